/*
 * Writes one Bitmap to a file as a JPEG on a background thread, with the target given either as a
 * full path or as a directory and file name pair. A caller builds the task with one constructor,
 * then calls DoProcess once with the bitmap. doInBackground does the write, and onPostExecute, on
 * the main thread, can then record the saved path for a popup through CommonUtil.putEnv. The write
 * is skipped when the file already has content, so an existing image is left as it is.
 */
package com.talvolin.app.sisunapp.Task;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;

import com.talvolin.app.sisunapp.Common.CommonUtil;

import java.io.File;
import java.io.FileOutputStream;

public class SaveBitmapImageTask extends AsyncTask<Bitmap, Void, Boolean> {
    static String TAG = "SaveBitmapImageTask";
    Context m_context;

    String m_strSaveName;
    String m_strFullPath;
    File m_filePath;

    String m_strDirectory;
    String m_strFileName;


    /**
     * Only the three-argument constructor sets this; when true, a successful save stores the
     * file's absolute path under the "popupimage" key.
     */
    boolean m_bPopImage = false;


    public SaveBitmapImageTask(Context context, String full_path) {
        m_context = context;
        m_strFullPath = full_path;
        m_filePath = new File(m_strFullPath);
    }


    public SaveBitmapImageTask(Context context, String directory, String file_name)
    {
        m_context = context;
        m_strDirectory = directory;
        m_strFileName = file_name;

        m_filePath = CommonUtil.getInnerFile(m_context, m_strDirectory, m_strFileName);
    }

    public SaveBitmapImageTask(Context context, String full_path, boolean bPopImage) {
        m_context = context;
        m_strFullPath = full_path;
        m_filePath = new File(m_strFullPath);

        m_bPopImage = bPopImage;
    }

    public void DoProcess(Bitmap bitmap) throws Exception
    {
        // From Honeycomb on, plain execute runs tasks one at a time, so the thread pool lets
        // several saves proceed in parallel.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, bitmap);
        }
        else
        {
            execute(bitmap);
        }
    }


    @Override
    protected Boolean doInBackground(Bitmap... params) {
        boolean bResult = false;

        Bitmap bitmap = params[0];
        try
        {
            // File.length returns 0 for a missing file, so the write happens only when the file is
            // absent or empty, and bResult stays false otherwise.
            if(m_filePath.length() <= 0) {
                FileOutputStream fos = new FileOutputStream(m_filePath);
                bResult = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.close();
                Log.d(TAG, m_filePath + " : " + bResult);
            }

        }
        catch (Exception e) {
            Log.e("ex", e.getMessage());
            e.printStackTrace();
        }

        return bResult;
    }


    @Override
    protected void onPostExecute(Boolean bResult) {

        if(m_bPopImage && bResult) {
            CommonUtil.putEnv(m_context, "popupimage", m_filePath.getAbsolutePath());
        }

        super.onPostExecute(bResult);
    }

}
