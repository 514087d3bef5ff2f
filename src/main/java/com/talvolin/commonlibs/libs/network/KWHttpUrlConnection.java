/*
 * Sends one blocking GET or POST request and turns the body of a 200 response into a map with
 * JSONConvert.jsonToMap. Both static methods build the connection the same way: the same JSON and
 * device headers, then any caller headers. POST also writes the given string as a UTF-8 body
 * before the status is read. For any other status the body is not read, and an empty string goes
 * to the parser. Network, I/O and parse errors are passed on to the caller as exceptions.
 */
package com.talvolin.commonlibs.libs.network;

import android.content.Context;
import android.provider.Settings;

import com.talvolin.commonlibs.libs.util.F;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class KWHttpUrlConnection {

    static String GET = "GET";
    static String POST = "POST";
    static String TAG = "JSONConnector";

    /**
     * Values are in milliseconds, as HttpURLConnection expects. The connect phase may wait this
     * long, and each read may separately wait this long.
     */
    static final int READ_TIMEOUT = 10 * 1000;
    static final int CONN_TIMEOUT = 10 * 1000;

    Context m_context;

    public KWHttpUrlConnection(Context context) {
    }

    /**
     * Does network I/O on the calling thread and returns only after the whole body has been read.
     * The device id, app version and code, and server app id and key all go out as request
     * headers, not as query parameters.
     */
    @SuppressWarnings({"deprecation", "resource"})
    public static Map<String, Object> getJasonFromUrl_GetMethod(Context context, String url, Map<String, String> listHeaderParam) throws Exception {
        Map<String, Object> objMap = null;
        URL u = null;
        HttpURLConnection conn = null;
        String json = "";

        u = new URL(url);

        //Set WebServer Info
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        conn = (HttpURLConnection) u.openConnection();
        // CONN_TIMEOUT and READ_TIMEOUT are the connect and read limits passed here.
        conn.setConnectTimeout(CONN_TIMEOUT);
        conn.setReadTimeout(READ_TIMEOUT);
        conn.setRequestMethod(GET);
        conn.setRequestProperty("Accept", "application/json");
        conn.setRequestProperty("AcceptCharset", "UTF-8");
        conn.setRequestProperty("Content-Type", "application/json");
        conn.setRequestProperty("Accept", "application/json");
        conn.setRequestProperty("AcceptCharset", "UTF-8");
        conn.setRequestProperty("deviceversion", F.GetAndroidVersion());
        conn.setRequestProperty("devicedesc", "");
        conn.setRequestProperty("appversion", F.GetAppVersion(context));
        conn.setRequestProperty("devicecode", F.getAppCode(context));
        conn.setRequestProperty("devicetype", "android");
        conn.setRequestProperty("deviceid", androidId);
        conn.setRequestProperty("appid", StringConfig.getSERVER_APPID());
        conn.setRequestProperty("appkey", StringConfig.getSERVER_KEY());

        // Caller headers are applied after the defaults. Because setRequestProperty replaces an
        // existing value, a caller key such as "Accept" overrides the default.
        if (listHeaderParam != null && listHeaderParam.size() > 0) {
            for(String keys : listHeaderParam.keySet()){
                conn.setRequestProperty(keys, listHeaderParam.get(keys));
            }
        }

        conn.setDoOutput(false);
        conn.setDoInput(true);

        // Reading the status sends the request. Only 200 leads to a body read, so 201 or 204 leave
        // json as "".
        if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
            InputStream is2 = conn.getInputStream();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            int nRead;
            byte[] data = new byte[1024];
            try {
                // Copies in chunks of up to 1024 bytes until read returns -1. A 5,000-byte body
                // needs at least five reads: four full chunks and one of 904 bytes.
                while ((nRead = is2.read(data, 0, data.length)) != -1) {
                    buffer.write(data, 0, nRead);
                }
            } finally {
                // The finally block closes the stream and drops the connection even if a read
                // throws part way through.
                is2.close();
                conn.disconnect();
            }

            byte[] abc = buffer.toByteArray();
            // Decodes with the platform default charset, which is UTF-8 on Android.
            json = new String(abc);
        }

        // A non-200 response reaches this point with json still set to "".
        objMap = JSONConvert.jsonToMap(json);

        return objMap;
    }

    /**
     * Same header setup as the GET method, but the body in data is sent before the status is
     * checked. data must not be null.
     */
    @SuppressWarnings({"deprecation", "resource"})
    public static Map<String, Object> getJasonFromUrl_PostMethod(Context context, String url, String data, Map<String, String> listHeaderParam) throws Exception {
        Map<String, Object> objMap = null;
        URL u = null;
        HttpURLConnection conn = null;
        String json = "";

        u = new URL(url);

        //Set WebServer Info
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        conn = (HttpURLConnection) u.openConnection();
        conn.setConnectTimeout(CONN_TIMEOUT);
        // Both the connect and read limits are 10,000 ms.
        conn.setReadTimeout(READ_TIMEOUT);
        conn.setRequestMethod(POST);
        conn.setRequestProperty("Accept", "application/json");
        conn.setRequestProperty("AcceptCharset", "UTF-8");
        conn.setRequestProperty("Content-Type", "application/json");
        conn.setRequestProperty("Accept", "application/json");
        conn.setRequestProperty("AcceptCharset", "UTF-8");
        conn.setRequestProperty("deviceversion", F.GetAndroidVersion());
        conn.setRequestProperty("devicedesc", "");
        conn.setRequestProperty("appversion", F.GetAppVersion(context));
        conn.setRequestProperty("devicecode", F.getAppCode(context));
        conn.setRequestProperty("devicetype", "android");
        conn.setRequestProperty("deviceid", androidId);
        conn.setRequestProperty("appid", StringConfig.getSERVER_APPID());
        conn.setRequestProperty("appkey", StringConfig.getSERVER_KEY());

        if (listHeaderParam != null && listHeaderParam.size() > 0) {
            for(String keys : listHeaderParam.keySet()){
                conn.setRequestProperty(keys, listHeaderParam.get(keys));
            }
        }

        // setDoOutput(true) must come before getOutputStream; otherwise HttpURLConnection refuses
        // to give an output stream.
        conn.setDoOutput(true);
        conn.setDoInput(true);
        OutputStream os = conn.getOutputStream();
        // The body is encoded as UTF-8 to match the "AcceptCharset" header sent above.
        os.write(data.getBytes("UTF-8"));
        os.flush();
        os.close();

        // The output stream is already closed here, so the full body has been sent before the
        // status is read.
        if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
            InputStream is2 = conn.getInputStream();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            int nRead;
            byte[] imgData = new byte[1024];
            try {
                while ((nRead = is2.read(imgData, 0, imgData.length)) != -1) {
                    buffer.write(imgData, 0, nRead);
                }
            } finally {
                is2.close();
                conn.disconnect();
            }

            byte[] abc = buffer.toByteArray();
            json = new String(abc);
        }

        objMap = JSONConvert.jsonToMap(json);

        return objMap;
    }

}
