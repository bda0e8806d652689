/*
 * Writes to a buffered target, XORing each byte with the next byte read from a buffered mask
 * stream, so output byte n uses mask byte n.
 */
package gpf.patch;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class XOROutputStream extends FilterOutputStream {
  InputStream mask;

  public XOROutputStream(OutputStream target, InputStream masksource) throws IOException {
    super(new BufferedOutputStream(target));
    mask = new BufferedInputStream(masksource);
  }

  public void write(int b) throws IOException {
    out.write(maskInt(b));
  }

  /**
   * Bytes go out one at a time so each draws its own mask byte; for example, 0x0F with mask byte
   * 0xFF is written as 0xF0.
   */
  public void write(byte b[], int off, int len) throws IOException {
    for (int i = 0; i < len; i++) {
      out.write(maskByte(b[off + i]));
    }
  }

  private byte maskByte(byte in) throws IOException {
    int m = mask.read();
    // Once the mask ends, bytes are written unmasked.
    if (m != -1)
      return (byte) (in ^ m);
    else
      return in;
  }

  private int maskInt(int in) throws IOException {
    int m = mask.read();
    if (m != -1 && in != -1)
      return in ^ m;
    else
      return in;
  }

  /**
   * Closes the mask as well as the output.
   */
  public void close() throws IOException {
    // super.close flushes the buffered output first; the finally block still closes the mask if
    // that throws.
    try {
      super.close();
    } finally {
      mask.close();
    }
  }

}
