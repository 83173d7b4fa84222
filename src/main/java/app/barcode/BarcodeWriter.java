/*
 * Picks a concrete Writer for the requested barcode format and passes all five arguments to it
 * unchanged. A new writer is created on each call, so no state carries over between encodes.
 */
package app.barcode;

import app.aztec.AztecWriter;
import app.common.BitMatrix;
import app.datamatrix.DataMatrixWriter;
import app.oned.CodaBarWriter;
import app.oned.Code128Writer;
import app.oned.Code39Writer;
import app.oned.Code93Writer;
import app.oned.EAN13Writer;
import app.oned.EAN8Writer;
import app.oned.ITFWriter;
import app.oned.UPCAWriter;
import app.oned.UPCEWriter;
import app.pdf417.PDF417Writer;
import app.qrcode.QrCodeWriter;

import java.util.Map;

/**
 * This is a factory class which finds the appropriate Writer subclass for the BarcodeFormat
 * requested and encodes the barcode with the supplied contents.
 */
public final class BarcodeWriter implements Writer {

  @Override
  public BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map<EncodeHintType, ?> hints) throws WriterException {

    Writer writer;
    // A null format throws NullPointerException when the enum is switched on. A format with no
    // case here throws IllegalArgumentException instead of WriterException.
    switch (format) {
      // 编码成一维码
      case EAN_8:
        writer = new EAN8Writer();
        break;
      case UPC_E:
        writer = new UPCEWriter();
        break;
      case EAN_13:
        writer = new EAN13Writer();
        break;
      case UPC_A:
        writer = new UPCAWriter();
        break;
      case CODE_39:
        writer = new Code39Writer();
        break;
      case CODE_93:
        writer = new Code93Writer();
        break;
      case CODE_128:
        writer = new Code128Writer();
        break;
      case ITF:
        writer = new ITFWriter();
        break;
      case CODABAR:
        writer = new CodaBarWriter();
        break;
      // 编码成二维码
      case PDF_417:
        writer = new PDF417Writer();
        break;
      case QR_CODE:
        writer = new QrCodeWriter();
        break;
      case DATA_MATRIX:
        writer = new DataMatrixWriter();
        break;
      case AZTEC:
        writer = new AztecWriter();
        break;
      default:
        throw new IllegalArgumentException("No encoder available for format " + format);
    }
    // Errors in the contents for the chosen format come back from the delegate as WriterException.
    return writer.encode(contents, format, width, height, hints);
  }
}
