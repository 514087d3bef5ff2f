/*
 * A View with the same page hooks as ContentRenderPageView but with no drawing of its own. The
 * hooks and RenderPage are empty, and onDraw, onLayout and onMeasure only defer to View. Its only
 * work is in unload, which releases the bitmap field and requests garbage collection.
 */
package com.talvolin.app.sisunapp.Readingmode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.Log;
import android.view.View;

public class ContentPageView1 extends View {
    public static final String TAG = ContentPageView1.class.getSimpleName();

    private Context m_context = null;
    private Bitmap m_bmRender = null;
    private Paint m_painter = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public void OnContentPageItemUpdated(ContentPageItem cpi) { }

    public void removeSection() { }
    public void updateSection() { }

    public ContentPageView1(Context context, Point ptSize) {
        super(context);
        m_context = context;
        System.gc();
    }
    public void unload()
    {
        if (m_bmRender != null) {
            // The bitmap's pixel memory is freed, and the field is nulled so a later unload does
            // not recycle it twice.
            m_bmRender.recycle();
            m_bmRender = null;
        }

        try {
            System.gc();
            Runtime.getRuntime().gc();
        }
        catch (Exception ex) {
            Log.d(TAG, "EX22: " + ex.getMessage());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }
    @Override
    protected void onMeasure(int arg0, int arg1) {
        super.onMeasure(arg0, arg1);
    }
    public void RenderPage() {
    }
}
