/*
 * Builds paths under external storage, creates temp files in the app cache, copies and reads
 * files, and maps MediaStore content Uris to File objects. The path helpers chain together:
 * getExternalPathFile calls getExternalPath, which uses getExternalRootPath and combinePaths and
 * creates missing directories along the way. The copy helpers report failure by returning false,
 * while readFile propagates IOException. No state is shared between methods.
 */
package com.talvolin.commonlibs.libs.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;

public class FilePathFunctions {
  /**
   * Creates the storage root's parent if it is missing; the returned path is the root itself.
   */
  public static String getExternalRootPath() {
    String leafPath = Environment.getExternalStorageDirectory().getAbsolutePath();

    File pathFile = new File(leafPath);
    File parentFolder = pathFile.getParentFile();

    if(!parentFolder.exists()) {
      parentFolder.mkdirs();
    }

    leafPath = pathFile.getAbsolutePath();

    return leafPath;
  }

  public static String getExternalPath(String leafPath) {
    String strRes = getExternalRootPath();

    // Joins root and leafPath, creates missing parents, then makes the leaf itself a directory;
    // mkdir's result is ignored, so the path is returned even if the leaf exists or cannot be
    // created. Root "/r" with "a/b" gives "/r/a/b".
    strRes = combinePaths(strRes, leafPath);
    File resFile = new File(strRes);
    File parentFolder = resFile.getParentFile();

    if(!parentFolder.exists()) {
      parentFolder.mkdirs();
    }

    resFile.mkdir();

    strRes = resFile.getAbsolutePath();

    return strRes;
  }

  public static String getExternalPathFile(String leafPath, String fname) {
    String strRes = getExternalPath(leafPath);

    // Only appends fname to the directory path; no file is created.
    strRes = combinePaths(strRes, fname);

    return strRes;
  }

  /**
   * Each later part is resolved against the result so far via File(parent, child); zero parts give
   * an empty string and one part is returned unchanged, so ("a","b","c.txt") becomes "a/b/c.txt"
   * with a '/' separator.
   */
  public static String combinePaths(String... paths){
    if (paths.length == 0){
      return "";
    }
    File combined = new File(paths[0]);

    int i = 1;
    while(i < paths.length){
      combined = new File(combined, paths[i]);
      ++i;
    }

    return combined.getPath();
  }

  public static String getExtension(String filePath)
  {
    File myFile = new File(filePath);
    String extension = "";

    String fileName = myFile.getName();
    int dotPos = fileName.lastIndexOf('.');
    // "Photo.JPG" gives "jpg", while ".hidden" and "name." give an empty string.
    if (0 < dotPos && dotPos < fileName.length() - 1) { // '.' is not first or last char.
      extension = fileName.substring(dotPos + 1).toLowerCase();
    }

    return extension;
  }

  public static String getfile(Context context)
  {
    return getfile(context, null);
  }

  // creates a temp file "tmp...<extension>" in the cache dir and returns its path
  // give it an extension like ".mp3"; null uses ".tmp"
  public static String getfile(Context context, String extension)
  {
    String res = "";

    File f = null;
    try {
      // createTempFile appends generated characters after "tmp"; any failure leaves res as an
      // empty string.
      f = File.createTempFile("tmp", extension, context.getCacheDir());
      res = f.getAbsolutePath();
    } catch (Exception e) {
      e.printStackTrace();
    }

    return res;
  }

  /**
   * transferTo may move fewer bytes than requested, so the loop advances pos until it reaches
   * size, and a non-positive transfer becomes an IOException. Every exception, including a missing
   * source, is caught and returned as false, even though IOException is declared. An empty source
   * copies as true.
   */
  public static boolean copy(File src, File dst) throws IOException {
    boolean res = true;
    try {
      FileInputStream inStream = new FileInputStream(src);
      FileOutputStream outStream = null;
      try {
        outStream = new FileOutputStream(dst);
        FileChannel inChannel = inStream.getChannel();
        FileChannel outChannel = outStream.getChannel();
        long size = inChannel.size();
        long pos = 0;
        while (pos < size) {
          long n = inChannel.transferTo(pos, size - pos, outChannel);
          if (n <= 0) throw new IOException("Copy incomplete");
          pos += n;
        }
      } finally {
        inStream.close();
        if (outStream != null) outStream.close();
      }

      res = true;
    } catch(Exception e) {
      res = false;
    }


    return res;
  }

  public static byte[] readFile(String path) throws IOException {
    return readFile(new File(path));
  }
  public static byte[] readFile(File file) throws IOException {
    // The cast-and-compare check rejects lengths that do not fit in an int; readFully throws if
    // fewer bytes than the length can be read.
    RandomAccessFile f = new RandomAccessFile(file, "r");
    try {
      long longlength = f.length();
      int length = (int) longlength;
      if (length != longlength)
        throw new IOException("File size >= 2 GB");
      byte[] data = new byte[length];
      f.readFully(data);
      return data;
    } finally {
      f.close();
    }
  }

  /**
   * Copies 4096-byte chunks until read returns -1; the output stream is closed here, but
   * inputStream is left for the caller to close.
   */
  public static boolean copyToFile(InputStream inputStream, File destFile) {
    try {
      OutputStream out = new FileOutputStream(destFile);
      try {
        // Transfer bytes from in to out
        byte[] buf = new byte[4096];
        int len;
        while ((len = inputStream.read(buf)) >= 0) {
          out.write(buf, 0, len);
        }
        return true;
      } finally {
        out.close();
      }
    } catch (IOException e) {
      return false;
    }
  }

  // returns the file of the newest row for the uri (external images when null)
  public static File UriToFile(Context instance, Uri source) {
    String[] filePath = {MediaStore.Images.Media.DATA};
    if (source == null) {
      source = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    }
    // Sorting by date_modified descending puts the most recently modified row first; the method
    // returns null when there is no cursor or the query has zero rows.
    Cursor c = instance.getContentResolver().query(source, filePath, null, null, "date_modified desc");
    if (c == null) return null;
    if (c.getCount() < 1) {
      c.close();
      return null;
    }

    int columnIndex = c.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
    c.moveToFirst();

    String path = c.getString(columnIndex);

    if (c != null) {
      c.close();
    }

    return new File(path);
  }

  public static File getPathFromUri(Context instance, Uri furi) {
    // Queries all columns and reads "_data" from the first row; the finally block closes the
    // cursor even if reading fails.
    Cursor cursor = instance.getContentResolver().query(furi, null, null, null, null);
    String path;
    try {
      cursor.moveToNext();
      path = cursor.getString(cursor.getColumnIndex("_data"));
    } finally {
      cursor.close();
    }

    return new File(path);
  }

}
