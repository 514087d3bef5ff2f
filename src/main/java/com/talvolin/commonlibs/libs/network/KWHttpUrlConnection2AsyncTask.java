/*
 * Runs a KWHttpUrlConnection2 request on a background thread through AsyncTask, then hands the
 * connection to IKWHttpUrlConnectionListener.onCommFinished on the main thread. m_nType chooses
 * the work: 0 runs DoProcess and 1 runs FileUpload, with the file path carried in the connection's
 * plain tag. doInBackground catches every exception and stores its message on the connection. The
 * listener therefore always gets the connection and must check getResponseCode and getMessage
 * itself. As with any AsyncTask, an instance can be executed only once.
 */
package com.talvolin.commonlibs.libs.network;

import android.accounts.NetworkErrorException;
import android.os.AsyncTask;
import android.os.Build;

import com.talvolin.commonlibs.libs.util.L;

import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

public class KWHttpUrlConnection2AsyncTask extends AsyncTask<KWHttpUrlConnection2, Void, KWHttpUrlConnection2> {
    private static final String TAG = KWHttpUrlConnection2AsyncTask.class.getSimpleName();

    private IKWHttpUrlConnectionListener m_kwHttpUrlConnectionListener = null;
    private KWHttpUrlConnection2 m_kwHttpUrlConnection2 = null;
    private int m_nType = 0;

    private Object m_obj = null;
    private Map<String, Object> m_objMap = new HashMap<>();

    public KWHttpUrlConnection2AsyncTask(IKWHttpUrlConnectionListener kwHttpUrlConnectionListener, KWHttpUrlConnection2 kwHttpUrlConnection2) {
        this.m_kwHttpUrlConnectionListener = kwHttpUrlConnectionListener;
        this.m_kwHttpUrlConnection2 = kwHttpUrlConnection2;
    }

    public KWHttpUrlConnection2 getKWHttpUrlConnection() {
        return this.m_kwHttpUrlConnection2;
    }

    /**
     * On Honeycomb and later the thread pool lets several tasks run at once. DoProcess2 uses plain
     * execute, which on those versions runs tasks one after another.
     */
    public void DoProcess() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new KWHttpUrlConnection2[]{m_kwHttpUrlConnection2});
        } else {
            this.execute(new KWHttpUrlConnection2[]{m_kwHttpUrlConnection2});
        }
    }

    public void DoProcess2() {
        this.execute(new KWHttpUrlConnection2[]{m_kwHttpUrlConnection2});
    }

    /**
     * m_nType must be set before execution because doInBackground reads it on the worker thread.
     * The path replaces any plain tag the caller had set on the connection.
     */
    public void FileUpload(String strFilePath) {
        this.m_nType = 1;

        m_kwHttpUrlConnection2.setTag(strFilePath);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new KWHttpUrlConnection2[]{m_kwHttpUrlConnection2});
        } else {
            this.execute(new KWHttpUrlConnection2[]{m_kwHttpUrlConnection2});
        }
    }

    public void setTag(Object objTag) {
        m_obj = objTag;
    }

    public Object getTag() {
        return m_obj;
    }

    /**
     * Tags stored here belong to the task and are separate from the connection's own tags.
     */
    public void setTag(Map<String, Object> objMap) {
        m_objMap.putAll(objMap);
    }

    public void setTag(String strKey, Object objValue) {
        m_objMap.put(strKey, objValue);
    }

    public Object getTag(String strKey) {
        Object objRet = null;
        objRet = m_objMap.get(strKey);
        return objRet;
    }

    @Override
    protected KWHttpUrlConnection2 doInBackground(KWHttpUrlConnection2... kwHttpUrlConnection2Param) {
        KWHttpUrlConnection2 kwHttpUrlConnection2 = kwHttpUrlConnection2Param[0];

        try {
            if (this.m_nType == 0) {
                kwHttpUrlConnection2.DoProcess();
            } else if (this.m_nType == 1) {
                kwHttpUrlConnection2.FileUpload(kwHttpUrlConnection2.getTag().toString());
            }
        } catch (NetworkErrorException e) {
            L.d(TAG, "EX11: " + e.getMessage());
            kwHttpUrlConnection2.setMessage(e.getMessage());
        } catch (UnknownHostException e) {
            L.d(TAG, "EX22: " + e.getMessage());
            kwHttpUrlConnection2.setMessage(e.getMessage());
        } catch (Exception e) {
            L.d(TAG, "EX33: " + e.getMessage());
            kwHttpUrlConnection2.setMessage(e.getMessage());
        }

        return kwHttpUrlConnection2;
    }

    @Override
    protected void onPostExecute(KWHttpUrlConnection2 kwHttpUrlConnection2) {
        if (this.m_kwHttpUrlConnectionListener != null) {
            this.m_kwHttpUrlConnectionListener.onCommFinished(this, kwHttpUrlConnection2);
        }
    }
}
