package app.barcode;

import app.common.BitMatrix;

import java.util.Map;

/**
 * 可以将一个字符串编码成一个二维点阵对象，对这个二维点阵中每一个点设置阴影后，就可呈现二维码或者条形码
 *
 */
public interface Writer {

  /**
   * @param contents The contents to encode in the barcode
   * @param format The barcode format to generate
   * @param widht The preferred width
   * @param height The preferred height
   * @param hints Additional parameters to supply to the encoder
   * @return {@link BitMatrix} representing encoded barcode image
   * @throws WriterException if contents cannot be encoded in the given format
   */
  BitMatrix encode(String contents,
                   BarcodeFormat format,
                   int widht,
                   int height,
                   Map<EncodeHintType,?> hints) throws WriterException;

}
