/*
 * Represents one configurable request. The constructors record the URL, method and listener, and
 * init fills default header and body maps with app and device fields. Callers may add or replace
 * entries, then run DoProcess (a JSON POST or a GET over HTTPS) or FileUpload (a multipart request
 * with the body map plus one file). The getResponseDateTo* accessors then read what was stored.
 * Status code, message and buffered body live in instance fields and are overwritten by each run.
 * STREAM_TYPE_FILE is false and nothing here changes it, so responses are kept in memory.
 */
package com.talvolin.commonlibs.libs.network;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import com.talvolin.commonlibs.libs.util.F;
import com.talvolin.commonlibs.libs.util.FilePathFunctions;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Dictionary;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public class KWHttpUrlConnection2 {

    private static final String TAG = KWHttpUrlConnection2.class.getSimpleName();

    public static List<Dictionary<String, String>> g_lstStaticValue = new ArrayList<>();
    /**
     * Chooses between buffering the response in m_baosResult (false) and writing it to the
     * m_strTmpFile path (true). It is static, so it applies to every instance.
     */
    private static boolean STREAM_TYPE_FILE = false;

    /**
     * Both are in milliseconds and default to 10,000. A setter only affects a DoProcess or
     * FileUpload call made after it.
     */
    private int Read_TimeOut = 10 * 1000;
    private int Conn_TimeOut = 10 * 1000;
    private String m_strTmpFile = "";

    private ByteArrayOutputStream m_baosResult = null;
    /**
     * Stays 204 until a status is actually read, so it still reads 204 if the request fails
     * earlier or is never run.
     */
    private int m_responseCode = 204;   //204 : No Content
    /**
     * Sent as request properties. init fills Accept, AcceptCharset, appid and appkey, and
     * DoProcess adds Content-Type, which stays in the map for later runs.
     */
    private Map<String, String> m_listHeaderParam = new HashMap<>();
    /**
     * Device fields for the request body: DoProcess serializes them to JSON for POST, and
     * FileUpload sends each as a form field. A GET sends none of them.
     */
    private Map<String, String> m_listBodyParam = new HashMap<>();
    private String m_strUrl = null;
    private HTTPMETHOD m_httpMethod = HTTPMETHOD.POST;
    private IProgressListener m_Iprogress = null;

    private String m_strMessage = "";
    private Object m_obj = null;
    private Map<String, Object> m_objMap;

    /**
     * Used only by the GET branch of DoProcess, where it sets both the Accept and Content-Type
     * headers.
     */
    private String m_strAccept = "application/json";

    /**
     * Every constructor goes through init. The two without a method argument default to POST.
     */
    public KWHttpUrlConnection2(Context context, String url) {
        init(context, url, HTTPMETHOD.POST, null);
    }

    public KWHttpUrlConnection2(Context context, String url, IProgressListener progressListener) {
        init(context, url, HTTPMETHOD.POST, progressListener);
    }

    public KWHttpUrlConnection2(Context context, String url, HTTPMETHOD httpMethod) {
        init(context, url, httpMethod, null);
    }

    public KWHttpUrlConnection2(Context context, String url, HTTPMETHOD httpMethod, IProgressListener progressListener) {
        init(context, url, httpMethod, progressListener);
    }


    public int getConn_TimeOut() {
        return Conn_TimeOut;
    }

    public void setConn_TimeOut(int conn_TimeOut) {
        this.Conn_TimeOut = conn_TimeOut;
    }

    public int getRead_TimeOut() {
        return Read_TimeOut;
    }

    public void setRead_TimeOut(int read_TimeOut) {
        this.Read_TimeOut = read_TimeOut;
    }

    public String getAPI() {
        return m_strUrl;
    }

    public void setAccept(String strAccept) {
        m_strAccept = strAccept;
    }

    public void setTag(Object objTag) {
        m_obj = objTag;
    }

    public Object getTag() {
        return m_obj;
    }

    /**
     * The keyed tag map is created in init, so it is ready as soon as construction finishes.
     */
    public void setTag(String strKey, Object objValue) {
        m_objMap.put(strKey, objValue);
    }

    public Object getTag(String strKey) {
        return m_objMap.get(strKey);
    }

    public void SetProgressListener(IProgressListener progressListener) {
        m_Iprogress = progressListener;
    }

    public String getMessage() {
        return m_strMessage;
    }

    public void setMessage(String strMessage) {
        this.m_strMessage = strMessage;
    }

    public int getResponseCode() {
        return this.m_responseCode;
    }

    public String getStreamFilePath() {
        return m_strTmpFile;
    }

    /**
     * Call only after a run that got a 200 response: m_baosResult is assigned only when such a
     * body is read. In file mode the temp file is parsed and then scheduled for deletion when the
     * VM exits.
     */
    @SuppressWarnings({"resource"})
    public Map<String, Object> getResponseDateToMap() throws Exception {
        Map<String, Object> retMap = null;

        if (!STREAM_TYPE_FILE) {
            retMap = JSONConvert.bytesToMap(m_baosResult.toByteArray());

            // Closing a ByteArrayOutputStream has no effect, so the other accessors can still read
            // the buffer afterwards.
            m_baosResult.close();
        } else {
            File f = new File(m_strTmpFile);
            retMap = JSONConvert.fileToMap(f);

            f.deleteOnExit();
        }

        return retMap;
    }

    @SuppressWarnings("resource")
    public OutputStream getResponseDateToStream() throws Exception {
        OutputStream output = null;
        int read = 0;

        try {
            if (!STREAM_TYPE_FILE) {
                output = this.m_baosResult;
            } else {   //For Big Data
                try {
                    byte[] data = new byte[1024];

                    File f = new File(m_strTmpFile);

                    FileInputStream fis = new FileInputStream(f);

                    try {
                        int size = fis.available();

                        this.m_baosResult = new ByteArrayOutputStream(size);

                        while ((read = fis.read(data, 0, data.length)) != -1) {
                            this.m_baosResult.write(data, 0, read);
                        }
                    } finally {
                        fis.close();
                    }

                    f.deleteOnExit();
                } catch (Exception e) {
                    this.m_baosResult = null;
                    e.printStackTrace();
                }

                output = this.m_baosResult;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return output;
    }

    /**
     * Decodes with the platform default charset and returns "" when no body has been buffered.
     */
    public String getResponseDateToString() throws Exception {
        String str = "";

        byte[] bytes = this.m_baosResult != null ? this.m_baosResult.toByteArray() : null;

        if (bytes != null) {
            str = new String(bytes);
        }

        return str;
    }

    /**
     * toByteArray returns a fresh copy, so changing the returned array leaves the buffer
     * untouched. Returns null when nothing has been buffered.
     */
    public byte[] getResponseDateToByteArray() throws Exception {
        byte[] bts = this.m_baosResult != null ? this.m_baosResult.toByteArray() : null;

        return bts;
    }

    private void init(Context context, String strUrl, HTTPMETHOD httpMethod, IProgressListener progressListener) {
        m_obj = null;

        this.m_strUrl = strUrl;
        this.m_httpMethod = httpMethod;
        this.m_Iprogress = progressListener;
        m_objMap = new HashMap<>();

        String strAndroidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String strDeviceName = "";
        // getDefaultAdapter returns null on a device without Bluetooth, and the resulting
        // exception is swallowed. The name then stays "", so with model X1 devicedesc becomes "(
        // X1 )", and with name Tab it becomes "Tab( X1 )".
        try {
            BluetoothAdapter myDevice = BluetoothAdapter.getDefaultAdapter();
            strDeviceName = myDevice.getName();
        } catch (Exception e) {
        }

        // This path is only written to or read from when STREAM_TYPE_FILE is true.
        String strFileName = FilePathFunctions.getfile(context);
        m_strTmpFile = strFileName;

        String strModel = android.os.Build.MODEL;

        m_listHeaderParam.put("Accept", "application/json");
        m_listHeaderParam.put("AcceptCharset", "UTF-8");

        m_listHeaderParam.put("appid", StringConfig.getSERVER_APPID());
        m_listHeaderParam.put("appkey", StringConfig.getSERVER_KEY());

        m_listBodyParam.put("deviceversion", F.GetAndroidVersion());
        m_listBodyParam.put("devicedesc", strDeviceName + "( " + strModel + " )");
        m_listBodyParam.put("appversion", F.GetAppVersion(context));
        m_listBodyParam.put("devicecode", F.getAppCode(context));
        m_listBodyParam.put("devicetype", "android");
        m_listBodyParam.put("deviceid", strAndroidId);
    }

    /**
     * put replaces any existing key, so callers can override defaults such as appid. It must be
     * called before DoProcess or FileUpload.
     */
    public void setHeaderParam(String strKey, String strValue) {
        m_listHeaderParam.put(strKey, strValue);
    }

    public void setBodyParam(String strKey, String strValue) {
        m_listBodyParam.put(strKey, strValue);
    }

    @SuppressWarnings("resource")
    public void DoProcess() throws Exception {
        URL url = new URL(m_strUrl);
        InputStream is = null;
        HttpsURLConnection conn = null;

        if (m_httpMethod == HTTPMETHOD.POST) {
            conn = (HttpsURLConnection) url.openConnection();

            // Timeouts are taken in ms. With the default 10 * 1000 this is 10,000 ms.
            conn.setConnectTimeout(Conn_TimeOut);
            conn.setReadTimeout(Read_TimeOut);
            conn.setRequestMethod(m_httpMethod.Name());

            m_listHeaderParam.put("Content-Type", "application/json");

            conn.setDoInput(true);

            if (m_listHeaderParam != null && m_listHeaderParam.size() > 0) {
                for (String strKey : m_listHeaderParam.keySet()) {
                    conn.setRequestProperty(strKey, m_listHeaderParam.get(strKey));
                }
            }

            conn.setDoOutput(true);
            // The request is a JSON object built from the body map, written as UTF-8. Closing the
            // stream completes the request body.
            String strOutput = JSONConvert.maptoJson(m_listBodyParam);
            OutputStream os = conn.getOutputStream();
            os.write(strOutput.getBytes("UTF-8"));
            os.flush();
            os.close();

        } else {
            conn = (HttpsURLConnection) url.openConnection();
            conn.setConnectTimeout(Conn_TimeOut);
            conn.setReadTimeout(Read_TimeOut);
            conn.setRequestMethod(m_httpMethod.Name());
            conn.setDoInput(true);

            // GET writes no body, so m_listBodyParam is ignored, and these entries replace the
            // defaults from init.
            m_listHeaderParam.put("Accept", m_strAccept);
            m_listHeaderParam.put("Content-Type", m_strAccept);

            if (m_listHeaderParam != null && m_listHeaderParam.size() > 0) {
                for (String strKey : m_listHeaderParam.keySet()) {
                    conn.setRequestProperty(strKey, m_listHeaderParam.get(strKey));
                }
            }
        }

        try {
            m_responseCode = conn.getResponseCode();

            // Only a 200 response reads the body. For any other status the reason phrase goes to
            // m_strMessage, and m_baosResult keeps whatever an earlier run left in it.
            if (m_responseCode == HttpsURLConnection.HTTP_OK) {
                is = conn.getInputStream();

                if (!STREAM_TYPE_FILE) {
                    this.m_baosResult = new ByteArrayOutputStream();

                    byte[] data = new byte[1024];
                    int nRead;

                    //Processing on Memory
                    while ((nRead = is.read(data, 0, data.length)) > 0) {
                        this.m_baosResult.write(data, 0, nRead);
                    }
                } else {    //Processing on storage file
                    File storageFile = new File(m_strTmpFile);
                    OutputStream os = new FileOutputStream(storageFile);

                    try {
                        byte[] data = new byte[1024];
                        int nRead = 0;

                        while ((nRead = is.read(data)) > 0) {
                            os.write(data, 0, nRead);
                        }
                    } finally {
                        os.close();
                    }
                }
            } else {
                m_strMessage = conn.getResponseMessage();
            }

            // The logged size may belong to an earlier run when this one did not get a 200
            // response.
            if (m_baosResult != null) {
                Log.d("m_baosResult Size1 : ", m_baosResult.size() + "");
            }
        } finally {
            if (is != null) {
                is.close();
            }
            conn.disconnect();
        }
    }

    private void setProgress(int progress, String message, long procDataSize) {
        if (m_Iprogress != null)
            m_Iprogress.onProgress(progress, message, procDataSize);
    }

    @SuppressWarnings("null")
    public void FileUpload(String strFilePath) throws Exception {
        HttpURLConnection httpUrlConn = null;
        DataOutputStream request = null;

        String lineEnd = "\r\n";
        String twoHyphens = "--";
        String boundary = "^******^";

        StringBuffer sb = new StringBuffer();

        //Set multipart form parameters
        if (m_listBodyParam != null && m_listBodyParam.size() > 0) {
            for (String strKey : m_listBodyParam.keySet()) {
                // Each field starts with CRLF, "--", the boundary and CRLF. For example,
                // devicetype produces "\r\n--^******^\r\nContent-Disposition: form-data;
                // name=\"devicetype\"\r\n\r\nandroid".
                sb.append(lineEnd + twoHyphens + boundary + lineEnd);
                sb.append(KWHttpUrlConnection2.setValue(strKey, m_listBodyParam.get(strKey)));
            }
        }

        sb.append(lineEnd + twoHyphens + boundary + lineEnd);
        // The file part always uses the field name "uploadedFile" and filename "userImg.jpg",
        // whatever the real path. A path that is blank after trimming leaves the file part header
        // out.
        if (strFilePath.trim().length() > 0) {
            sb.append(KWHttpUrlConnection2.setFile("uploadedFile", "userImg.jpg"));
            sb.append("\r\n");
        }

        URL connectURL = new URL(m_strUrl);
        httpUrlConn = (HttpURLConnection) connectURL.openConnection();

        httpUrlConn.setConnectTimeout(Conn_TimeOut);
        httpUrlConn.setReadTimeout(Read_TimeOut);

        httpUrlConn.setDoInput(true);
        httpUrlConn.setDoOutput(true);
        httpUrlConn.setUseCaches(false);
        httpUrlConn.setRequestMethod(m_httpMethod.Name());
        httpUrlConn.setRequestProperty("Connection", "Keep-Alive");
        httpUrlConn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);

        // These headers are applied after the multipart Content-Type, so a Content-Type entry in
        // the map (for example one left by an earlier DoProcess) replaces it.
        if (m_listHeaderParam != null && m_listHeaderParam.size() > 0) {
            for (String strKey : m_listHeaderParam.keySet()) {
                httpUrlConn.setRequestProperty(strKey, m_listHeaderParam.get(strKey));
            }
        }

        request = new DataOutputStream(new BufferedOutputStream(httpUrlConn.getOutputStream()));

        request.write(sb.toString().getBytes("UTF-8"));     //parameter

        if (strFilePath.length() > 0) {
            FileInputStream fis = new FileInputStream(strFilePath);
            try {
                int bytesAvailable = fis.available();
                int maxBufferSize = 1024;
                // Chunk size is the smaller of available() and 1024. For 2,500 bytes the reads are
                // 1024, 1024 and 452; then available() is 0, a zero-length read returns 0, and the
                // loop ends. An empty file sends no bytes.
                int bufferSize = Math.min(bytesAvailable, maxBufferSize);

                byte[] buffer = new byte[bufferSize];

                int bytesRead = fis.read(buffer, 0, bufferSize);

                while (bytesRead > 0) {
                    // Write the bytes read to the output stream
                    request.write(buffer, 0, bytesRead);
                    bytesAvailable = fis.available();
                    bufferSize = Math.min(bytesAvailable, maxBufferSize);

                    bytesRead = fis.read(buffer, 0, bufferSize);
                }
            } finally {
                fis.close();
            }
        }

        // send multipart form data necessary after file data
        request.writeBytes(lineEnd);
        request.writeBytes(twoHyphens + boundary + lineEnd);

        // close streams
        request.flush();
        // Closing the stream finishes the request body before the status is read.
        request.close();

        InputStream responseStream = null;

        // get response
        m_responseCode = httpUrlConn.getResponseCode();

        // As with DoProcess, only a 200 response fills m_baosResult. Here no message is recorded
        // for other statuses.
        if (m_responseCode == HttpsURLConnection.HTTP_OK) {
            responseStream = httpUrlConn.getInputStream();

            try {
                // Read response
                this.m_baosResult = new ByteArrayOutputStream();

                byte[] data = new byte[1024];
                int nRead;
                while ((nRead = responseStream.read(data, 0, data.length)) != -1) {
                    this.m_baosResult.write(data, 0, nRead);
                }
            } finally {
                responseStream.close();
            }
        }

        httpUrlConn.disconnect();
    }

    /**
     * Builds a form field's header and value. For example, ("a", "1") becomes
     * "Content-Disposition: form-data; name=\"a\"\r\n\r\n1".
     */
    public static String setValue(String key, String value) {
        return "Content-Disposition: form-data; name=\"" + key + "\"" + "\r\n\r\n" + value;
    }

    /**
     * Ends with a single CRLF. FileUpload appends the second CRLF that separates this header from
     * the file bytes.
     */
    public static String setFile(String key, String fileName) {
        return "Content-Disposition: form-data; name=\"" + key + "\";filename=\"" + fileName + "\"\r\n";
    }

    /**
     * Name() returns the token passed to setRequestMethod, which matches each constant's own name.
     */
    public enum HTTPMETHOD {
        POST {
            public String Name() {
                return "POST";
            }
        }, GET {
            public String Name() {
                return "GET";
            }
        };

        public abstract String Name();
    }
}
