/*
 * Downloads an image through a KWHttpUrlConnection2 off the main thread and decodes it, then
 * either shows it in a weakly held ImageView, caching and optionally saving it, or, when built
 * with a Context and no view, only saves it. DoProcess hands the prepared connection to
 * doInBackground, which runs the request and returns a bitmap or null. onPostExecute picks its
 * branch by whether a view reference exists and a bitmap arrived. AsyncBitmapDrawable ties a view
 * to its pending task so cancelPotentialWork can stop a load whose id no longer matches the view.
 */
package com.talvolin.app.sisunapp.Task;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.util.LruCache;
import android.widget.ImageView;

import com.talvolin.app.sisunapp.R;
import com.talvolin.commonlibs.libs.network.KWHttpUrlConnection2;
import com.talvolin.commonlibs.libs.util.L;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.ref.WeakReference;

public class BitmapWorkerTaskFromNetwork extends AsyncTask<KWHttpUrlConnection2, Void, Bitmap> {

    private static final String TAG = BitmapWorkerTaskFromNetwork.class.getSimpleName();

    /**
     * Null for the Context constructor and when a null view is passed; onPostExecute treats null
     * as save-only mode.
     */
    private final WeakReference m_imageViewReference;
    private String m_strContentID;
    private String m_strImageFileName;
    private String m_strDirectory;
    private String m_strFullPath;
    private LruCache m_LruCache;
    private ImageView m_ivImage;
    /**
     * Only the view-based constructors set this; save-only mode saves whenever a bitmap arrives
     * and a file exists at the full path.
     */
    private boolean m_bSaveFile = false;
    private Context m_context;

    public BitmapWorkerTaskFromNetwork(Context context, String strImageFileName, String strFullPath, String strContentID, String strDirectory) {
        m_context               = context;
        m_strContentID          = strContentID;
        m_strImageFileName      = strImageFileName;
        m_strDirectory          = strDirectory;
        m_strFullPath           = strFullPath;
        m_imageViewReference    = null;
    }

    public BitmapWorkerTaskFromNetwork(String strImageFileName, String strFullPath, String strContentID, String strDirectory, ImageView imageView, android.util.LruCache LruCache, boolean bSaveFile) {
        m_strContentID          = strContentID;
        m_ivImage               = imageView;
        m_LruCache              = LruCache;
        m_strImageFileName      = strImageFileName;
        m_bSaveFile             = bSaveFile;
        m_strDirectory          = strDirectory;
        m_strFullPath           = strFullPath;

        if ( m_ivImage != null ) {
            m_imageViewReference = new WeakReference(m_ivImage);
        }else{
            m_imageViewReference    = null;
        }
    }
    /**
     * Optional; told through lodingBitmap(Bitmap) after every onPostExecute, with null when
     * loading failed or the task was cancelled.
     */
    private IBitmapLodingListener m_iBitmapLodingListener = null;

    public BitmapWorkerTaskFromNetwork(String strImageFileName, String strFullPath, String strContentID, String strDirectory, ImageView imageView, android.util.LruCache LruCache, boolean bSaveFile, IBitmapLodingListener iBitmapLodingListener) {
        m_strContentID          = strContentID;
        m_ivImage               = imageView;
        m_LruCache              = LruCache;
        m_strImageFileName      = strImageFileName;
        m_bSaveFile             = bSaveFile;
        m_strDirectory          = strDirectory;
        m_strFullPath           = strFullPath;

        if ( m_ivImage != null) {
            m_imageViewReference = new WeakReference(m_ivImage);
        }else{
            m_imageViewReference    = null;
        }
        m_iBitmapLodingListener = iBitmapLodingListener;
    }

    public void DoProcess(KWHttpUrlConnection2 KWHttpUrlConnection) throws Exception {
        // Thread pool from API 11 so downloads run in parallel instead of one at a time under the
        // default executor.
        if (Build.VERSION.SDK_INT >= 11) {
            executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, KWHttpUrlConnection);
        } else {
            execute(KWHttpUrlConnection);
        }
    }

    @Override
    protected Bitmap doInBackground(KWHttpUrlConnection2... KWHttpUrlConnections) {
        Bitmap bmpReturnBitmap = null;
        try {
            KWHttpUrlConnection2    KWHttpUrlConnection = KWHttpUrlConnections[0];
            // The request itself runs here, so the network call stays off the UI thread.
            KWHttpUrlConnection.DoProcess();

            // Any status other than 200 yields null; otherwise the whole response is copied into
            // memory and decoded at full size with sample size 1.
            if (KWHttpUrlConnection.getResponseCode() == 200) {
                ByteArrayInputStream is = new ByteArrayInputStream(((ByteArrayOutputStream) KWHttpUrlConnection.getResponseDateToStream()).toByteArray());
                BitmapFactory.Options bmpOptionProductThumbnail = new BitmapFactory.Options();
                bmpOptionProductThumbnail.inJustDecodeBounds      = false;
                bmpOptionProductThumbnail.inSampleSize            = 1;
                bmpOptionProductThumbnail.inPurgeable             = true;
                bmpOptionProductThumbnail.inDither                = false;

                bmpReturnBitmap = BitmapFactory.decodeStream(is, null, bmpOptionProductThumbnail);
            }
        } catch (Exception E) {
            // Connection or decode failures are logged and the task returns null, which
            // onPostExecute treats as no image.
            L.d(TAG, "EX22: " + E.getMessage());
        }
        return bmpReturnBitmap;
    }

    @Override
    protected void onPostExecute(Bitmap param) {
        if (isCancelled()) {
            param = null;
        }

        // Three outcomes: a view and a bitmap show, cache and maybe save it; a view without a
        // bitmap gets the plain tag "NOIMAGE"; no view at all means save-only mode.
        if (m_imageViewReference != null && param != null) {
            try {
                final ImageView              imageView                  = (ImageView) m_imageViewReference.get();
                final BitmapWorkerTaskFromNetwork bitmapWorkerTaskfromNetwork = getBitmapWorkerTaskFromNetwork(imageView);

                // The bitmap is applied only while the view's contentid tag still equals this
                // task's id, so a view recycled for other content keeps its newer image;
                // exceptions here are caught below.
                if (imageView.getTag(R.id.contentid).toString().compareTo(m_strContentID) == 0) {
                    imageView.setImageBitmap(param);
                    if (m_strImageFileName != null && m_LruCache != null) {
                        // The first bitmap stored for a file name wins; later loads of the same
                        // name leave the cache entry alone.
                        if (m_LruCache.get(m_strImageFileName) == null) {
                            m_LruCache.put(m_strImageFileName, param);
                        }

                        File flImageFile = new File(m_strFullPath);
                        // Saving is handed to SaveBitmapImageTask only when a file already exists
                        // at m_strFullPath and the constructor asked for saving.
                        if (flImageFile.exists() & m_bSaveFile) {
                            new SaveBitmapImageTask(imageView.getContext(), m_strFullPath).DoProcess(param);

                        }
                    }
                }
            } catch (Exception E) {
                E.printStackTrace();
            }
        }else if( m_imageViewReference != null ){
            ((ImageView) m_imageViewReference.get()).setTag( "NOIMAGE" );
        }else {
            try{
                // Save-only mode writes the bitmap with the Context given at construction and the
                // extra true flag, again only if a file exists at the full path.
                if( param != null ) {
                    File flImageFile = new File(m_strFullPath);
                    if( flImageFile.exists() ) {
                        new SaveBitmapImageTask(m_context, m_strFullPath, true).DoProcess(param);
                    }
                }

            }catch (Exception e){
                e.printStackTrace();
            }
        }

        // Called in every branch, including save-only mode, so listeners learn of failures as well
        // as successes.
        if( m_iBitmapLodingListener != null ){
            m_iBitmapLodingListener.lodingBitmap( param );
        }
    }

    /**
     * Compares the pending task's id with the view's plain tag, not the contentid tag; a null tag
     * compares as the empty string. Returns true to start new work when no task is attached, false
     * when the same id is already loading, otherwise the outcome of cancelling the old task.
     */
    public static boolean cancelPotentialWork(ImageView imageView) {
        final BitmapWorkerTaskFromNetwork bitmapWorkerTaskfromNetwork = getBitmapWorkerTaskFromNetwork(imageView);
        if (bitmapWorkerTaskfromNetwork != null) {
            final String bitmapStrId;
            if (imageView.getTag() != null) {
                bitmapStrId = imageView.getTag().toString();
            } else {
                bitmapStrId = "";
            }

            if (bitmapWorkerTaskfromNetwork.m_strContentID.equals(bitmapStrId) == false) {
                return bitmapWorkerTaskfromNetwork.cancel(true);
            } else {
                return false;
            }
        }

        return true;
    }

    public static BitmapWorkerTaskFromNetwork getBitmapWorkerTaskFromNetwork(ImageView imageView) {
        if (imageView != null) {
            final Drawable drawable = imageView.getDrawable();
            if (drawable instanceof AsyncBitmapDrawable) {
                final AsyncBitmapDrawable downloadedDrawable = (AsyncBitmapDrawable) drawable;
                return downloadedDrawable.getBitmapWorkerTaskFromNetwork();
            }
        }

        return null;
    }

    /**
     * Placeholder drawable, built from a bitmap or a stream, that points weakly back to the
     * loading task so getBitmapWorkerTaskFromNetwork can find it from the view.
     */
    public static class AsyncBitmapDrawable extends BitmapDrawable {
        private final WeakReference<BitmapWorkerTaskFromNetwork> bitmapWorkerTaskReference;

        public AsyncBitmapDrawable(Resources res, Bitmap bitmap, BitmapWorkerTaskFromNetwork bitmapWorkerTaskfromNetwork, int nUnused) {
            super(res, bitmap);
            bitmapWorkerTaskReference = new WeakReference<BitmapWorkerTaskFromNetwork>(bitmapWorkerTaskfromNetwork);
        }

        public AsyncBitmapDrawable(Resources res, InputStream inputStream, BitmapWorkerTaskFromNetwork bitmapWorkerTaskfromNetwork) {
            super(res, inputStream);
            bitmapWorkerTaskReference = new WeakReference<BitmapWorkerTaskFromNetwork>(bitmapWorkerTaskfromNetwork);
        }

        public BitmapWorkerTaskFromNetwork getBitmapWorkerTaskFromNetwork() {
            return bitmapWorkerTaskReference.get();
        }
    }
}
