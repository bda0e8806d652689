/*
 * Copies one stream into another in 2048-byte chunks until end of stream, logs the total byte
 * count, then closes both streams.
 */
package gpf.patch;

import gpf.SystemOut;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamCopy {
  /* Copy an InputStream directly into an OutputStream. */
  public static void copy(InputStream source, OutputStream target) throws IOException {
    byte[] buffer = new byte[2048];
    int read;
    int total = 0;

    // Only -1 ends the copy; a zero-byte read just loops again.
    while ((read = source.read(buffer)) >= 0) {
      target.write(buffer, 0, read);
      total += read;
    }

    SystemOut.println("StreamCopy: " + total + " bytes written.");

    source.close();
    target.close();
  }
}
