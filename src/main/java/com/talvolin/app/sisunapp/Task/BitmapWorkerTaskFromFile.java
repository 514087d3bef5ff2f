/*
 * Decodes an image file off the main thread, shows it in a weakly held ImageView and stores it in
 * a shared LruCache keyed by file name. DoProcess starts the task with the path, doInBackground
 * returns the bitmap or null, and onPostExecute applies it on the main thread. An
 * AsyncBitmapDrawable in a view links it back to its pending task, so cancelPotentialWork can stop
 * a load once the view is reused for another content id.
 */
package com.talvolin.app.sisunapp.Task;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import com.talvolin.app.sisunapp.R;
import com.talvolin.commonlibs.libs.util.L;

import java.io.File;
import java.io.InputStream;
import java.lang.ref.WeakReference;

public class BitmapWorkerTaskFromFile extends AsyncTask<String, Void, Bitmap> {
    private static final String TAG = BitmapWorkerTaskFromFile.class.getSimpleName();

    /**
     * Weak so a pending task does not keep a discarded view from being collected; null when the
     * second constructor gets no view.
     */
    private final WeakReference m_imageViewReference;
    private String                                                               m_strContentID;
    private String                                                               m_strFileName;
    private android.util.LruCache m_LruCache;

    public BitmapWorkerTaskFromFile(final String strFileName, String strContentID, ImageView imageView, android.util.LruCache lruCache){
        m_strContentID          = strContentID;
        m_LruCache              = lruCache;
        m_strFileName           = strFileName;

        m_imageViewReference    = new WeakReference(imageView);
        Log.d("bbbb",imageView.getTag(R.id.contentid).toString());
    }

    /**
     * Optional; told through lodingBitmap(ImageView, Bitmap) once a decoded bitmap reaches
     * onPostExecute.
     */
    private IBitmapLodingListener m_iBitmapLodingListener = null;

    public BitmapWorkerTaskFromFile(final String strFileName, String strContentID, ImageView imageView, android.util.LruCache lruCache, IBitmapLodingListener iBitmapLodingListener){
        m_strContentID          = strContentID;
        m_LruCache              = lruCache;
        m_strFileName           = strFileName;
        if( imageView != null){
            Log.d("bbbbbbbbbbb",imageView.getTag(R.id.contentid).toString());
        }
        if( imageView != null){
            m_imageViewReference    = new WeakReference(imageView);
        }else{
            m_imageViewReference    = null;
        }

        m_iBitmapLodingListener = iBitmapLodingListener;
    }

    public void DoProcess(String strImagePath) {
        // From API 11 the default execute runs tasks one at a time, so the thread pool executor is
        // named to let several images decode in parallel.
        if (Build.VERSION.SDK_INT >= 11) {
            executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, strImagePath);
        } else {
            execute(strImagePath);
        }
    }

    @Override
    protected Bitmap doInBackground(String... strParams) {
        Bitmap bmpReturnBitmap      = null;
        String strImageLoadRealPath = strParams[0];

        BitmapFactory.Options bmpOptionImage = null;
        try{
                bmpOptionImage = new BitmapFactory.Options();
                // Full-size decode: bounds-only mode off and a sample size of 1, so no
                // downscaling.
                bmpOptionImage.inJustDecodeBounds      = false;
                bmpOptionImage.inSampleSize            = 1;
                bmpOptionImage.inPurgeable             = true;
                bmpOptionImage.inDither                = false;

                // A missing file is not an error: the task yields null and nothing is shown or
                // cached.
                if (new File(strImageLoadRealPath).exists()) {
                    bmpReturnBitmap = BitmapFactory.decodeFile(strImageLoadRealPath, bmpOptionImage);
                }
        }catch (Exception E){
            // Any exception while decoding deletes the file at that path, and the bitmap returned
            // stays null.
            L.d(TAG, "EX22: " + E.getMessage());
            try {
                new File(strImageLoadRealPath).delete();
            }catch (Exception e){

            }
        }
        return bmpReturnBitmap;
    }

    @Override
    protected void onPostExecute(Bitmap param) {
        // A cancelled task drops its result, so nothing below is shown, cached or reported.
        if (isCancelled()) {
            param = null;
        }

        if (m_imageViewReference != null && param != null) {
            final ImageView imageView = (ImageView) m_imageViewReference.get();
            final BitmapWorkerTaskFromFile bitmapWorkerTaskFromFile = getBitmapWorkerTaskFromFile(imageView);
            if ( imageView != null && param != null) {
                imageView.setImageBitmap(param);

                Log.d("cccccccc",m_strContentID);
                Log.d("dddddddd",imageView.getTag(R.id.contentid).toString());

                // The cache gains an entry only if the file name has none yet, so the first bitmap
                // stored for a name stays until the cache evicts it.
                if( m_strFileName != null && m_LruCache != null ){
                    if( m_LruCache.get(m_strFileName) == null ){
                        m_LruCache.put(m_strFileName, param);
                    }
                }



            }

            // Reached only with a non-null bitmap, but imageView may be null here if the view was
            // already collected.
            if( m_iBitmapLodingListener != null ){
                m_iBitmapLodingListener.lodingBitmap(imageView, param);
            }

        }
    }

    /**
     * Returns true when the caller should start new work: no task attached gives true, a task for
     * a different id gives the result of cancelling it, a task already loading strID gives false.
     * A view recycled from id A to id B therefore cancels A's task.
     */
    public static boolean cancelPotentialWork(ImageView imageView, String strID) {
        final BitmapWorkerTaskFromFile bitmapWorkerTaskFromFile = getBitmapWorkerTaskFromFile(imageView);

        if (bitmapWorkerTaskFromFile != null) {
            if( bitmapWorkerTaskFromFile.m_strContentID.equals(strID) == false ){
                return bitmapWorkerTaskFromFile.cancel(true);
            }else{
                return false;
            }
        }

        return true;
    }


    public static BitmapWorkerTaskFromFile getBitmapWorkerTaskFromFile(ImageView imageView) {
        if (imageView != null) {
            final Drawable drawable = imageView.getDrawable();
            if (drawable instanceof AsyncBitmapDrawable) {
                final AsyncBitmapDrawable downloadedDrawable = (AsyncBitmapDrawable) drawable;
                return downloadedDrawable.getBitmapWorkerTaskFromFile();
            }
        }

        return null;
    }


    /**
     * Drawable placed in a view while its load is pending, holding the task weakly so the
     * view-to-task link does not keep a finished task alive.
     */
    public static class AsyncBitmapDrawable extends BitmapDrawable {
        private final WeakReference<BitmapWorkerTaskFromFile> bitmapWorkerTaskReference;


        public AsyncBitmapDrawable(Resources res, InputStream inputStream, BitmapWorkerTaskFromFile bitmapWorkerTaskReference) {
            super(res, inputStream);
            this.bitmapWorkerTaskReference = new WeakReference<BitmapWorkerTaskFromFile>(bitmapWorkerTaskReference);
        }


        public BitmapWorkerTaskFromFile getBitmapWorkerTaskFromFile() {
            return bitmapWorkerTaskReference.get();
        }
    }
}
