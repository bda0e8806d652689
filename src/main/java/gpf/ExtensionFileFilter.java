package gpf;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * simple-minded filter for file names with canned extensions
 */
public class ExtensionFileFilter extends FileFilter {
String description;
String extension;

/**
 * accept all directories and the files that match the extension
 * passed at construction.
 */
public boolean accept(File f) {
  if (f == null)
    return false;
  else if (f.isDirectory())
    return true;
  String s = f.getName();
  int pos = s.lastIndexOf('.');
  if (pos < 0)
    return false;
  // Compares from the last dot, ignoring case, so "deal.old.BWS" matches ".bws" and a name without
  // a dot never matches.
  return s.substring(pos).equalsIgnoreCase(extension);
  }

/**
 * return file type passed at construction
 */
public String getDescription() {
  return description;
  }

/**
 * create filter with given extension and long name,
 * for example, "bws" (with or without the dot) and
 * "GIB BWS file"
 */
public ExtensionFileFilter(String ext, String desc) {
  description = desc;
  // The extension is stored with its leading dot so it can be compared to the name from its dot
  // onward.
  if (ext.startsWith("."))
    extension = ext;
  else
    extension = "." + ext;
  }

}
