package app.barcode;

/**
 * 枚举，编码（二维码生成）时的一些可选的设置
 */
public enum  EncodeHintType {
  /**
   * Specifies what degree of error correction to use.
   */
  ERROR_CORRECTION,

  /**
   * Specifies what character encoding to use where applicable.
   */
  CHARACTER_SET,

  /**
   * Specifies the matrix shape for Data Matrix.
   */
  DATA_MATRIX_SHAPE,

  /**
   * Specifies minimal dimensions to use.
   *
   * 指定最小的长宽
   */
  @Deprecated
  MIN_SIZE,

  /**
   * Specifies maximal dimensions to use.
   *
   * 指定最大的长宽
   */
  @Deprecated
  MAX_SIZE,

  /**
   * Specifies margin to use when generating the barcode.
   */
  MARGIN,

  /**
   * Specifies whether to use compact mode for PDF417.
   */
  PDF417_COMPACT,

  /**
   * Specifies what compaction mode to use for PDF417.
   */
  PDF417_COMPACTION,

  /**
   * Specifies the dimensions for PDF417.
   */
  PDF417_DIMENSIONS,

  /**
   * Specifies the number of layers for an Aztec code.
   */
  AZTEC_LAYERS,

  /**
   * Specifies the exact version of QR code to be encoded.
   */
  QR_VERSION,

  /**
   * Specifies whether to use the GS1 format.
   */
  GS1_FORMAT,
}
