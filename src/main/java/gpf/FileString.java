package gpf;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;

/**
 * Get contents of a disk file in a String.
 */
public class FileString {
private String contents;

/**
 * return contents of file
 */
public String toString() {
  return contents;
  }

/**
 * read whole file
 */
public static String read(String fn) throws IOException {
  return new FileString(fn).toString();
  }

/**
 * read contents of file.  No wildcards allowed.  Uses
 * Reader.read method repeatedly to build the file contents.
 */
public FileString(String fn) throws IOException {
  // FileReader decodes the file with the platform default charset.
  Reader in = new BufferedReader(new FileReader(fn));
  StringBuffer result = new StringBuffer();
  char[] buf = new char[1024];
  int nchars;
  try {
    // read returns -1 at end of file, and each pass appends only the nchars actually read.
    while ((nchars = in.read(buf)) >= 0) {
      result.append(buf, 0, nchars);
      }
    }
  finally {
    in.close();
    }
  contents = result.toString();
  }

}
