package org.talbetec.eclipse.editors;

import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;

/**
 * A directory traverser.  Override the <code>handleFile()</code>
 * method to easily run a file handling operation for each
 * file in the specified directory or its subdirectories
 * that optionally match the given filter.
 *
 */
public abstract class RecursiveFileTraverser
{
  private File fParentDir = null;
  private FilenameFilter fFilenameFilter = null;
  
  /**
   * Creates a new directory traverser.
   * 
   * @param parentDir the directory to be traversed
   */
  public RecursiveFileTraverser(File parentDir)
  {
    fParentDir = parentDir;
  }
  
  /**
   * Creates a new directory traverser.
   * 
   * @param parentDir the directory to be traversed
   * @param filter a filename filter that restricts the files to be handled in
   * the call to <code>handleFile(File)</code> 
   */
  public RecursiveFileTraverser(File parentDir, FilenameFilter filter)
  {
    fParentDir = parentDir;
    fFilenameFilter = filter;
  }
  
  /**
   * Traverse the previously specified parent directory
   * and perform the handling operation on each file found
   * in the parent directory or one of its subdirectories.
   * You should not override this method.
   */
  public void traverse()
  {
    // Returns without calling handleFile when the parent is a plain file or does not exist.
    if (!fParentDir.isDirectory()) {
      return;
    }
    traverseDir(fParentDir);
  }

  /**
   * Recursively traverse directories and perform the
   * file handling operation on each file.
   * 
   * @param dir the base directory of the recursion
   */
  private void traverseDir(File dir)
  {
    if (!dir.isDirectory()) {
      return;
    }
    // handle files in this directory
    File[] allFiles = null;
    // The filter only narrows which files are handled; subdirectories are listed again below
    // without it, so recursion reaches every subdirectory.
    if (fFilenameFilter == null) {
      allFiles = dir.listFiles();
    } else {
      allFiles = dir.listFiles(fFilenameFilter);
    }
    // null for a directory that cannot be read: it is skipped
    if (allFiles == null) {
      return;
    }
    // All files of a directory are handled before any of its subdirectories are entered.
    for (int i = 0; i < allFiles.length; ++i) {
      // Directories that pass the filter, and unreadable files, are skipped here.
      if (allFiles[i].isFile() && allFiles[i].canRead()) {
        handleFile(allFiles[i]);
      }
    }
    // recursive call
    File[] dirs = dir.listFiles(new
        FileFilter(){public boolean accept(File f){return f.isDirectory();}}
      );
    for (int i = 0; i < dirs.length; ++i) {
      traverseDir(dirs[i]);
    }
  }
  
  /**
   * The file handling operation to run on each file found.
   * 
   * @param file the file to be handled
   */
  protected abstract void handleFile(File file);
}
