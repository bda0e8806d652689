/*
 * A list model of the files in a JFileChooser's current directory, filled asynchronously. Each
 * relevant property change drops the caches and starts a LoadFilesThread, which lists, filters and
 * sorts the directory and posts its entries to the event thread in DoChangeContents batches.
 * fetchID tags each load, so batches from a superseded load skip themselves. fileCache holds the
 * entries delivered so far, while files and directories are split views rebuilt lazily from it.
 */
package javax.swing.plaf.basic;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.Vector;

import javax.swing.AbstractListModel;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;
import javax.swing.event.ListDataEvent;

public class BasicDirectoryModel extends AbstractListModel implements PropertyChangeListener {

  private JFileChooser filechooser = null;
  private Vector fileCache = null;
  private LoadFilesThread loadThread = null;

  private Vector files = null;
  private Vector directories = null;
  private int fetchID = 0;

  public void propertyChange(PropertyChangeEvent e) {
    String prop = e.getPropertyName();

    // Any of these changes can alter which entries are listed, so the listing is rebuilt from
    // scratch.
    if (prop == "directoryChanged" || prop == "fileViewChanged" || prop == "fileFilterChanged" || prop == "FileHidingChanged"
        || prop == "fileSelectionChanged") {
      invalidateFileCache();
      validateFileCache();
    }
  }

  /**
   * With fileCache cleared, getSize reports 0 until a new load delivers entries.
   */
  public void invalidateFileCache() {
    files = null;
    directories = null;
    fileCache = null;
  }

  /**
   * Filled as a side effect of getFiles, which builds both vectors together.
   */
  public Vector getDirectories() {
    if (directories != null) {
      return directories;
    }

    getFiles();

    return directories;
  }

  /**
   * Splits fileCache into traversable entries and the rest; it needs fileCache set, as it is after
   * validateFileCache finds a current directory.
   */
  public Vector getFiles() {
    if (files != null) {
      return files;
    }

    files = new Vector();
    directories = new Vector();

    // A parent entry named .. heads the directory list, ahead of every cached entry.
    directories.addElement(filechooser.getFileSystemView().createFileObject(filechooser.getCurrentDirectory(), ".."));

    for (int i = 0; i < fileCache.size(); i++) {
      File f = (File) fileCache.elementAt(i);
      if (filechooser.isTraversable(f)) {
        directories.addElement(f);
      } else {
        files.addElement(f);
      }
    }

    return files;
  }

  public void validateFileCache() {
    File currentDirectory = filechooser.getCurrentDirectory();

    if (currentDirectory == null) {
      invalidateFileCache();
      return;
    }

    // The old loader cancels the batches it queued once it notices the interrupt; the fetchID bump
    // below also makes any of its batches still pending skip themselves.
    if (loadThread != null) {
      loadThread.interrupt();
    }

    fetchID++;

    invalidateFileCache();

    // New, empty cache that the new load's batches append to.
    fileCache = new Vector(50);

    loadThread = new LoadFilesThread(currentDirectory, fetchID);
    loadThread.start();
  }

  /**
   * Clearing the split views makes getFiles rebuild them with the newly appended entries; the
   * event covers index 0 to size-1, which is -1 when the cache is empty.
   */
  public void fireContentsChanged() {
    files = null;
    directories = null;

    fireContentsChanged(this, 0, fileCache.size() - 1);
  }

  public int getSize() {
    if (fileCache != null) {
      return fileCache.size();
    } else {
      return 0;
    }
  }

  public boolean contains(Object o) {
    if (fileCache != null) {
      return fileCache.contains(o);
    } else {
      return false;
    }
  }

  public int indexOf(Object o) {
    if (fileCache != null) {
      return fileCache.indexOf(o);
    } else {
      return -1;
    }
  }

  public Object getElementAt(int index) {
    if (fileCache != null) {
      return fileCache.elementAt(index);
    } else {
      return null;
    }
  }

  public void intervalAdded(ListDataEvent e) {
  }

  public void intervalRemoved(ListDataEvent e) {
  }

  protected void sort(Vector v) {
    quickSort(v, 0, v.size() - 1);
  }

  /**
   * Quicksort by lt with the middle element as pivot: lo and hi scan toward each other, swap
   * out-of-place pairs, then sort each side that still spans more than one index. For c,a,b the
   * pivot a swaps with c giving a,c,b, then the right half c,b swaps to a,b,c.
   */
  private void quickSort(Vector v, int lo0, int hi0) {
    int lo = lo0;
    int hi = hi0;
    File mid;

    if (hi0 > lo0) {
      mid = (File) v.elementAt((lo0 + hi0) / 2);
      while (lo <= hi) {
        while ((lo < hi0) && (lt((File) v.elementAt(lo), mid))) {
          ++lo;
        }
        while ((hi > lo0) && (lt(mid, (File) v.elementAt(hi)))) {
          --hi;
        }
        if (lo <= hi) {
          swap(v, lo, hi);
          ++lo;
          --hi;
        }
      }
      if (lo0 < hi) {
        quickSort(v, lo0, hi);
      }
      if (lo < hi0) {
        quickSort(v, lo, hi0);
      }
    }
  }

  private void swap(Vector a, int i, int j) {
    Object T;
    T = a.elementAt(i);
    a.setElementAt(a.elementAt(j), i);
    a.setElementAt(T, j);
  }

  /**
   * On Windows and Mac, names compare case-insensitively, so b.txt sorts before C.txt; elsewhere
   * it sorts after, since uppercase letters come before lowercase in String.compareTo.
   */
  protected boolean lt(File a, File b) {
    if (isWindows() || isMacOS()) {
      return a.getName().toLowerCase().compareTo(b.getName().toLowerCase()) < 0;
    } else {
      return a.getName().compareTo(b.getName()) < 0;
    }
  }

  private static boolean isWindows() {
    String os = System.getProperty("os.name");
    if (os != null && os.indexOf("Windows") != -1) {
      return true;
    } else {
      return false;
    }
  }

  private static boolean isMacOS() {
    String os = System.getProperty("os.name");
    // Mac must start os.name, while Windows may appear anywhere in it.
    if (os != null && os.indexOf("Mac") == 0) {
      return true;
    } else {
      return false;
    }
  }

  public BasicDirectoryModel(JFileChooser filechooser) {
    this.filechooser = filechooser;

    // The first load starts as soon as the model is built.
    validateFileCache();
  }

  /**
   * Keeps the fetchID current at its start and stamps every batch it posts with it.
   */
  class LoadFilesThread extends Thread {
    File currentDirectory = null;
    int fid;

    public LoadFilesThread(File currentDirectory, int fid) {
      super("Basic L&F File Loading Thread");
      this.currentDirectory = currentDirectory;
      this.fid = fid;
    }

    public void run() {
      Vector runnables = new Vector(10);
      // With hiding enabled, the file system view leaves hidden files out.
      File[] list = filechooser.getFileSystemView().getFiles(currentDirectory, filechooser.isFileHidingEnabled());

      Vector result = new Vector();

      // keep only the files the chooser accepts
      for (int i = 0; i < list.length; i++) {
        if (filechooser.accept(list[i])) {
          result.addElement(list[i]);
        }
      }

      sort(result);

      // directories are delivered in chunks of ten, plain files all at the end
      Vector chunk = new Vector(10);
      Vector newFiles = new Vector();

      // Plain files are dropped unless the chooser allows file selection.
      for (int i = 0; i < result.size(); i++) {
        File f = (File) result.elementAt(i);
        boolean isTraversable = filechooser.isTraversable(f);
        if (isTraversable) {
          chunk.addElement(f);
        } else if (!isTraversable && filechooser.isFileSelectionEnabled()) {
          newFiles.addElement(f);
        }
        // A batch is posted at ten directories or at the last entry; with 23 directories that
        // gives batches of 10, 10 and 3, and the final one may be empty.
        if (chunk.size() == 10 || i == result.size() - 1) {
          DoChangeContents runnable = new DoChangeContents(chunk, fid);
          runnables.addElement(runnable);
          SwingUtilities.invokeLater(runnable);
          chunk = new Vector(10);
        }
        // Checked after each entry, so a superseded load stops early and withdraws every batch it
        // queued, including those not yet run.
        if (isInterrupted()) {
          cancelRunnables(runnables);
          return;
        }
      }

      // Plain files come in one batch after every directory batch; invokeLater runs them in order,
      // so directories precede files in fileCache.
      DoChangeContents runnable = new DoChangeContents(newFiles, fid);
      runnables.addElement(runnable);
      SwingUtilities.invokeLater(runnable);

      if (isInterrupted()) {
        cancelRunnables(runnables);
        return;
      }
    }

    public void cancelRunnables(Vector runnables) {
      for (int i = 0; i < runnables.size(); i++) {
        ((DoChangeContents) runnables.elementAt(i)).cancel();
      }
    }
  }

  /**
   * Appends one batch to fileCache on the event thread and fires a change, provided its load is
   * still current and it was not cancelled.
   */
  class DoChangeContents implements Runnable {
    private Vector files = null;
    private boolean doFire = true;
    private Object lock = new Object();
    private int fid;

    /**
     * run holds lock for the whole append, so a cancel either takes effect before the append
     * starts or waits until it ends.
     */
    synchronized void cancel() {
      synchronized (lock) {
        doFire = false;
      }
    }

    public void run() {
      if (fetchID == fid) {
        synchronized (lock) {
          if (doFire) {
            for (int i = 0; i < files.size(); i++) {
              fileCache.addElement(files.elementAt(i));
            }
          }
          // The event fires even when doFire is false, as long as the fid still matches.
          fireContentsChanged();
        }
      }
    }

    public DoChangeContents(Vector files, int fid) {
      this.files = files;
      this.fid = fid;
    }
  }
}
