/*
 * Writes infile to outfile with each byte XORed against the next byte of the gunzipped maskfile;
 * XOR undoes itself, so reading the result through the same mask gives back infile.
 */
package gpf.patch;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

class MakePatch {
  public static void main(String[] args) throws IOException {
    if (args.length != 3)
      throw new IllegalArgumentException("Usage: gpf.patch.MakePatch [infile] [maskfile] [outfile]");

    // The mask file must be gzip data; once it runs out, later bytes are copied unmasked.
    GZIPInputStream mask = new GZIPInputStream(new FileInputStream(args[1]));
    FileInputStream source = new FileInputStream(args[0]);
    FileOutputStream output = new FileOutputStream(args[2]);
    XOROutputStream masker = new XOROutputStream(output, mask);

    StreamCopy.copy(source, masker);
  }
}
