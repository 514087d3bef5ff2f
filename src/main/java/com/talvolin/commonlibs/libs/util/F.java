/*
 * Collects unrelated static Android helpers: recursive file deletion, app and OS version and
 * device id lookups, Base64 wrappers, dp/pixel conversion, date parsing and formatting, string
 * storage in SharedPreferences, content Uri to file path, and status bar height. The methods share
 * no state, and each SimpleDateFormat is built per call. The putEnv and getEnv families work as a
 * pair: each key is stored under itself in a preferences file of the same name, so getEnv with
 * that key reads back what either putEnv overload wrote.
 */
package com.talvolin.commonlibs.libs.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import androidx.loader.content.CursorLoader;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class F {
  public static void DeleteRecursive(String strPath) {
    File f = new File(strPath);

    DeleteRecursive(f);
  }
  /**
   * Deletes children depth first so a directory is empty before its own delete; a null listFiles
   * result (not a directory, or an I/O error) is skipped. A failed delete is queued with
   * deleteOnExit instead of being reported.
   */
  public static void DeleteRecursive(File f) {
    if(f.isDirectory()){
      File[] aFile = f.listFiles();
      if(aFile != null)
      for(File file : aFile) {
        DeleteRecursive(file);
      }
    }

    if(!f.delete()) {
      f.deleteOnExit();
    }
  }

  // 안드로이드 버젼 리턴
  public static String GetAndroidVersion() {
    String rVersion = android.os.Build.VERSION.RELEASE;
    // For example, SDK_INT 29 with release "10" gives "Android SDK: 29 (10)".
    String strVersionres = "Android SDK: " + android.os.Build.VERSION.SDK_INT + " (" + rVersion + ")";
    return strVersionres;
  }

  // App 버젼명 추출 (현재 App 버젼명 가져오기)
  public static String GetAppVersion(Context iContext) {
    try {
      String strPackageName = iContext.getPackageName();

      // Flags 0 asks only for basic package info; any failure, such as an unknown package, is
      // logged and yields an empty string.
      PackageInfo packageInfo = iContext.getPackageManager().getPackageInfo(strPackageName, 0);
      return packageInfo.versionName;
    } catch (Exception e) {
      e.printStackTrace();
      return "";
    }
  }

  // App 버젼코드 추출 (현재 App 버젼코드 가져오기)
  public static String getAppCode(Context context) {
    try {
      PackageManager pm 	= context.getPackageManager();
      PackageInfo pi 		= pm.getPackageInfo(context.getPackageName(), 0);
      // On failure this returns "0", not the empty string GetAppVersion uses.
      return Integer.toString(pi.versionCode);
    } catch (Exception e) {
      return "0";
    }
  }

  // 단말기 아이디 추출
  public static String GetDeviceUniqID(Context iContext) {
    return Settings.Secure.getString(iContext.getContentResolver(), Settings.Secure.ANDROID_ID);
  }

  public static String encode64(String iStrData) {
    // getBytes uses the platform default charset, and Base64.DEFAULT wraps lines and adds a
    // trailing newline to the output.
    return Base64.encodeToString(iStrData.getBytes(), Base64.DEFAULT);
  }

  public static byte[] decode64(String iStrData) {
    return Base64.decode(iStrData, Base64.DEFAULT);
  }

  // densityDpi 기준으로 dp 값을 pixel로 변환
  public static int getDPI(int pixel, DisplayMetrics metrics) {
    // Multiplies before the integer division by DENSITY_DEFAULT (160), so truncation happens once:
    // 10 at 480 dpi gives 10*480/160 = 30.
    return pixel * metrics.densityDpi/DisplayMetrics.DENSITY_DEFAULT;
  }

  // DPI를 pixel로 변환시켜주는 함수(dp -> px)
  public int dpToPx(int dp, DisplayMetrics displayMetrics) {
    // Uses the physical xdpi rather than densityDpi, so results can differ from getDPI; being an
    // instance method, it needs an F object. With xdpi 320f, 10 dp gives round(10*2.0) = 20.
    int pixels = Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
    return pixels;
  }

  // DPI를 pixel로 변환시켜주는 함수(dp -> px)
  public static int dpToPx(Context iContext, int dp) {
    // Fills the metrics from the default display, then applies the same xdpi formula as the
    // instance overload.
    DisplayMetrics displayMetrics = new DisplayMetrics();
    ((WindowManager)iContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);

    int pixels = Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
    return pixels;
  }

  // pixel을 DPI로 변환시켜주는 함수(px -> dp)
  public int pxToDp(int px, DisplayMetrics displayMetrics) {
    // Inverse of dpToPx: 30 px at xdpi 480f gives round(30/3.0) = 10.
    int dp = Math.round(px / (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
    return dp;
  }

  public static String GetFullDateTime1(Date dt) {
    // Formats with the default locale and time zone, as do the other formatters in this class.
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd, HH:mm:ss");
    return sdf.format(dt);
  }

  public static String GetFullDateTime2(Date dt) {
    // CRLF puts the time on a second line.
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd\r\nHH:mm:ss");
    return sdf.format(dt);
  }

  // 날짜 문자열을 opt에 따른 표시 형식으로 변환
  public static String GetDisplayDate(String src, int opt) {
    String displaydate = "";

    try {
      Date todayDate = null;
      // Strict match for "yyyy-MM-dd HH:mm:ss" with years 1900–2999 and valid month, day, hour,
      // minute and second ranges; any other input is parsed as compact yyyyMMddHHmmss.
      Pattern p = Pattern.compile("^(19[0-9]{2}|2[0-9]{3})-(0[1-9]|1[012])-([123]0|[012][1-9]|31) ([01][0-9]|2[0-3]):([0-5][0-9]):([0-5][0-9])$");
      Matcher m = p.matcher(src);

      SimpleDateFormat sdf = null;

      if(m.matches())
        sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
      else
        sdf = new SimpleDateFormat("yyyyMMddHHmmss");

      // A parse failure, or a null src reaching the matcher, is caught below and the method
      // returns an empty string.
      todayDate = sdf.parse(src);

      Calendar cal = Calendar.getInstance();
      cal.setTime(todayDate);
      // opt 0 gives a dotted date, opt 2 a dashed date, and any other value a dotted date followed
      // by an am/pm marker and 12-hour time.
      if(opt == 0)
        displaydate = new SimpleDateFormat("yyyy.MM.dd").format(cal.getTime());
      else if(opt == 2)
        displaydate = new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());
      else
        displaydate = new SimpleDateFormat("yyyy.MM.dd a h:mm").format(cal.getTime());
    } catch (Exception e) {
      e.printStackTrace();
    }

    return displaydate;
  }

  public static String GetDisplayYear(String src) {
    String displaydate = "";

    try {
      // Blank input returns early; a null src throws inside the try and also ends as an empty
      // string.
      if(src.trim().length() <= 0)
        return "";

      Date todayDate = null;
      SimpleDateFormat sdf = null;

      // Any dash selects the date-only pattern, and parse(String) ignores trailing text, so a time
      // after the date is still accepted.
      int pos = src.indexOf("-");
      if(pos > -1)
        sdf = new SimpleDateFormat("yyyy-MM-dd");
      else
        sdf = new SimpleDateFormat("yyyyMMddHHmmss");

      todayDate = sdf.parse(src);

      Calendar cal = Calendar.getInstance();
      cal.setTime(todayDate);
      displaydate = new SimpleDateFormat("yyyy").format(cal.getTime());
    } catch (Exception e) {
      e.printStackTrace();
    }

    return displaydate;
  }

  /**
   * Uses the same format choice as GetDisplayYear; on failure the exception is logged and the
   * Calendar keeps the current time set by getInstance.
   */
  public static Calendar GetDate(String src) {
    Calendar cal = Calendar.getInstance();
    try {
      Date todayDate = null;
      SimpleDateFormat sdf = null;
      int pos = src.indexOf("-");
      if(pos > -1)
        sdf = new SimpleDateFormat("yyyy-MM-dd");
      else
        sdf = new SimpleDateFormat("yyyyMMddHHmmss");

      todayDate = sdf.parse(src);

      cal.setTime(todayDate);
    } catch (Exception e) {
      e.printStackTrace();
    }

    return cal;
  }

  public static String GetDate(Date dt) {
    return new SimpleDateFormat("yyyy.MM.dd").format(dt);
  }
  public static String GetTime(Date dt) {
    return new SimpleDateFormat("HH:mm:ss").format(dt);
  }

  /**
   * Integer, Double and Float values become strings, and anything else is cast to String, so
   * another type such as Long throws ClassCastException. Each entry is written to its own
   * preferences file named after its key.
   */
  public static void putEnv(Context iContext, Map<String, Object> iParam) {
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    String key;
    String val;

    for(String key1: iParam.keySet()){
      key = key1;
      Object value = iParam.get(key);

      if(value instanceof Integer)
        val = Integer.toString((Integer)value);
      else if(value instanceof Double)
        val = Double.toString((Double)value);
      else if(value instanceof Float)
        val = Float.toString((Float)value);
      else
        val = (String)value;

      pref = iContext.getSharedPreferences(key, Context.MODE_PRIVATE);
      editor = pref.edit();
      editor.putString(key, val);
      // commit writes synchronously, once per entry.
      editor.commit();
    }
  }

  public static void putEnv(Context iContext, String sKey, String sVal) {
    SharedPreferences pref;
    SharedPreferences.Editor editor;

    pref = iContext.getSharedPreferences(sKey, Context.MODE_PRIVATE);
    editor = pref.edit();
    editor.putString(sKey, sVal);
    editor.commit();
  }

  /**
   * Map values act as defaults: numbers are stringified, looked up, and each entry is overwritten
   * with the stored string. put on an existing key is not a structural change, so iterating keySet
   * stays valid, and the caller's own map is both modified and returned.
   */
  public static Map<String, Object> getEnv(Context iContext, Map<String, Object> iParam) {
    String key;
    String val;

    for(String key1: iParam.keySet()){
      key = key1;

      Object value = iParam.get(key);

      if(value instanceof Integer){
        value = Integer.toString((Integer)value);
      }
      else if(value instanceof Double){
        value = Double.toString((Double)value);
      }
      else if(value instanceof Float){
        value = Float.toString((Float)value);
      }

      val = getEnv(iContext, key, (String)value);

      // 저장된 값은 항상 문자열로 넣는다.
      iParam.put(key, val);
    }

    return iParam;
  }

  /**
   * Reads the file named sKey, matching where both putEnv overloads write.
   */
  public static String getEnv(Context iContext, String sKey, String sDefault) {
    SharedPreferences pref = iContext.getSharedPreferences(sKey, Context.MODE_PRIVATE);

    return pref.getString(sKey, sDefault);
  }

  /**
   * A missing key yields an empty string.
   */
  public static String getEnv(Context iContext, String sKey) {
    return getEnv(iContext, sKey, "");
  }

  @SuppressLint("NewApi")
  public static String getRealPathFromURI_API19(Context context, Uri uri){
    String filePath = "";
    Cursor cursor = null;
    if (Build.VERSION.SDK_INT < 11) {
      String[] proj = { MediaStore.Images.Media.DATA };
      cursor = context.getContentResolver().query(uri, proj,  null, null, null);
      if(cursor != null){
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        filePath = cursor.getString(column_index);
      }
    }
    // Below Android KITKAT
    else if (Build.VERSION.SDK_INT < 19) {
      String[] proj = { MediaStore.Images.Media.DATA };
      CursorLoader cursorLoader = new CursorLoader(context, uri, proj, null, null, null);
      // loadInBackground is called directly, so the query runs synchronously on the calling
      // thread.
      cursor = cursorLoader.loadInBackground();
      if(cursor != null){
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        filePath = cursor.getString(column_index);
      }
    } else { // Android KITKAT and above
      String wholeID = DocumentsContract.getDocumentId(uri);
      // Split at colon, use second item in the array
      String id = wholeID.split(":")[1];
      String[] column = { MediaStore.Images.Media.DATA };
      // where id is equal to
      String sel = MediaStore.Images.Media._ID + "=?";
      cursor = context.getContentResolver().
          query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
              column, sel, new String[]{ id }, null);

      if(cursor != null){
        int columnIndex = cursor.getColumnIndex(column[0]);
        if(cursor.moveToFirst())
          filePath = cursor.getString(columnIndex);
      }
    }
    if(cursor != null)
      cursor.close();

    return filePath;
  }

  public static int getStatusBarHeight(Context context) {
    // Returns 0 on extra-large screen layouts; otherwise reads the framework dimen
    // status_bar_height, and returns 0 when that resource id is not found.
    if((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
      return 0;
    }
    int result = 0;
    int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
    if (resourceId > 0) {
      result = context.getResources().getDimensionPixelSize(resourceId);
    }
    return result;
  }
}
