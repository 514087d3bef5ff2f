/*
 * Static helpers shared across screens, with no state of their own. Settings and file copy are
 * handed on to F and FilePathFunctions. The rest find files in internal and external app folders,
 * convert dp to pixels, decode bitmaps at a reduced size, turn JSON into Maps and Lists, and
 * highlight a search word in HTML. The folder getters create their folder on demand; the
 * share-file getters return null instead of a File when the folder is missing and cannot be
 * created.
 */
package com.talvolin.app.sisunapp.Common;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;
import android.util.TypedValue;

import com.talvolin.commonlibs.libs.util.F;
import com.talvolin.commonlibs.libs.util.FilePathFunctions;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CommonUtil {
    // 설정값 저장 (키마다 SharedPreferences 파일 하나, F 와 같음)
    public static String getEnv(Context context, String key, String def) {
        return F.getEnv(context, key, def);
    }

    public static void putEnv(Context context, String key, String value) {
        F.putEnv(context, key, value);
    }

    // 앱 내부 폴더의 파일 (폴더가 없으면 만든다)
    public static File getInnerFile(Context context, String dir, String name) {
        // Creates the folder as a side effect before the File is returned; the file itself is not
        // created.
        return new File(getInnerDirPath(context, dir), name);
    }

    public static File getInnerDirPath(Context context, String dir) {
        File path = new File(context.getFilesDir(), dir);
        if (!path.exists()) {
            // The result of mkdirs is ignored, so a File is returned even if the folder could not
            // be made; getShareFile checks this instead.
            path.mkdirs();
        }
        return path;
    }

    public static void DeleteRecursive(File file) {
        F.DeleteRecursive(file);
    }

    // 작업용 임시 파일 (외부 앱 폴더의 Siyoil/Temp: 공유 다이얼로그가 다른 앱에 이 폴더의 share.jpg 를 건넨다)
    public static File getWorkTempFile(Context context, String name) {
        File dir = new File(context.getExternalFilesDir(null), "Siyoil/Temp");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, name);
    }

    // 공유 이미지를 저장할 다운로드 폴더의 파일, 폴더를 쓸 수 없으면 null
    public static File getDownloadShareFile(Context context, String name) {
        return getShareFile(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), name);
    }

    // 공유 이미지를 저장할 앱 작업 폴더의 파일, 폴더를 쓸 수 없으면 null
    public static File getWorkShareFile(Context context, String name) {
        return getShareFile(new File(context.getFilesDir(), "share"), name);
    }

    private static File getShareFile(File dir, String name) {
        // null covers both an unavailable external folder, since getExternalFilesDir can return
        // null, and a failed mkdirs.
        if (dir == null || (!dir.exists() && !dir.mkdirs())) {
            return null;
        }
        return new File(dir, name);
    }

    public static boolean copy(File src, File dst) {
        try {
            return FilePathFunctions.copy(src, dst);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static float getPixByDp(Context context, float dp) {
        // Scales by screen density: for example, 16dp on a screen with density 3.0 gives 48 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    // 요청한 크기에 맞게 줄여서 리소스 이미지를 읽는다
    public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the image size and allocates no pixel memory.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        int inSampleSize = 1;
        // Doubles the factor while the image divided by twice the factor still covers the request
        // in both directions, so the result is never smaller than requested. For example, a
        // 2000x1000 image asked for at 300x300 stops at 2: a factor of 4 would give 250 in height,
        // which is below 300.
        while (options.outHeight / (inSampleSize * 2) >= reqHeight && options.outWidth / (inSampleSize * 2) >= reqWidth) {
            inSampleSize *= 2;
        }
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }

    public static Map<String, Object> JSONtoMap(JSONObject object) throws JSONException {
        Map<String, Object> map = new HashMap<>();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // Nested objects and arrays are converted recursively, so the Map holds only Maps,
            // Lists, plain JSON values and null.
            map.put(key, fromJSON(object.get(key)));
        }
        return map;
    }

    private static Object fromJSON(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            return JSONtoMap((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(fromJSON(array.get(i)));
            }
            return list;
        }
        // JSONObject.NULL becomes a Java null, so a key with a JSON null stays in the map with a
        // null value.
        return value == JSONObject.NULL ? null : value;
    }

    // 글 안의 검색어마다 강조 글꼴을 씌우고 나머지 글은 HTML로 이스케이프한다
    public static String keywordBoldHtml(String text, String keyword) {
        StringBuilder sbFontText = new StringBuilder();
        int nStart = 0;
        int nFound;
        // Matches are taken left to right without overlap: for example, the text "aaa" with the
        // keyword "aa" highlights the first two characters and leaves the last one plain.
        while ((nFound = text.indexOf(keyword, nStart)) >= 0) {
            // Each piece of text between matches is escaped on its own, so the added font tags are
            // the only markup in the result.
            sbFontText.append(TextUtils.htmlEncode(text.substring(nStart, nFound)));
            sbFontText.append("<font color='#5878bb'><strong>").append(TextUtils.htmlEncode(keyword)).append("</strong></font>");
            nStart = nFound + keyword.length();
        }
        return sbFontText.append(TextUtils.htmlEncode(text.substring(nStart))).toString();
    }
}
