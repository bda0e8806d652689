/*
 * Reads a stream while XORing each byte with the next byte of a parallel mask stream, both
 * buffered, so data masked by XOROutputStream with the same mask reads back as it was.
 */
package gpf.patch;

import java.io.BufferedInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class XORInputStream extends FilterInputStream {
  InputStream mask;

  public XORInputStream(InputStream source, InputStream masksource) throws IOException {
    super(new BufferedInputStream(source));
    mask = new BufferedInputStream(masksource);
  }

  public int read() throws IOException {
    return maskInt(in.read());
  }

  public int read(byte b[], int off, int len) throws IOException {
    // Only the bytes actually read are masked, keeping the mask position in step with the data; at
    // end of stream count is -1 and the loop does nothing.
    int count = in.read(b, off, len);

    for (int i = 0; i < count; i++) {
      b[off + i] = maskByte(b[off + i]);
    }

    return count;
  }

  private byte maskByte(byte in) throws IOException {
    int m = mask.read();
    // An exhausted mask leaves bytes as they are.
    if (m != -1)
      return (byte) (in ^ m);
    else
      return in;
  }

  private int maskInt(int in) throws IOException {
    int m = mask.read();
    // -1 means end of data and is returned unchanged so callers still see end of stream.
    if (m != -1 && in != -1)
      return in ^ m;
    else
      return in;
  }
}
