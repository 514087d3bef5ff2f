/*
 * An AppCompat ImageView that draws its image clipped to a circle or a rounded rectangle,
 * optionally framed by a translucent border in a set color. The XML constructors read the border
 * flag, shape type and color string and apply them through setters that each request a redraw and
 * relayout. onDraw turns the drawable into a bitmap, and getCroppedBitmap scales it to a square
 * and masks it to the shape. Both paths size the image from the view's width, so the shapes fit a
 * square view.
 */
package com.talvolin.app.sisunapp.Controls.Views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatImageView;

import com.talvolin.app.sisunapp.R;

public class RoundImageView extends AppCompatImageView {

    /**
     * True for views built in code; the XML constructors overwrite it with the attribute, whose
     * default is false.
     */
    private boolean m_bBorder = true;

    /**
     * Recomputed in onDraw as one eighteenth of the view width when the border is drawn.
     */
    private int m_nBorder = 0;

    private int m_borderColor = Color.parseColor("#FAFAFA");

    /**
     * Shape selector: Ovar (0) draws a circle, and any other value takes the rounded-rectangle
     * branches.
     */
    private int m_nType = 0;

    public static final int Ovar = 0;
    public static final int RoundRect = 1;

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = null;
        try {


            a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.RoundImageView, 0, 0);

            // Attribute indexes: 2 is the border flag, 1 the shape type and 0 the color string.
            boolean bBorder = a.getBoolean(2, false);
            int nType = a.getInt(1, 0);
            String color = a.getString(0);

            setBorder(bBorder);
            setType(nType);
            setBorderColor(color);
        } finally {
            if (a != null) {
                a.recycle();
            }
        }
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = null;
        try {


            a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.RoundImageView, defStyle, 0);

            boolean bBorder = a.getBoolean(2, false);
            int nType = a.getInt(1, 0);
            String color = a.getString(0);

            setBorder(bBorder);
            setType(nType);
            setBorderColor(color);
        } finally {
            if (a != null) {
                a.recycle();
            }
        }
    }

    public boolean isBorder() {
        return m_bBorder;
    }

    public void setBorder(boolean _bBorder) {
        m_bBorder = _bBorder;
        invalidate();
        requestLayout();
    }

    public void setBorderColor(String _color) {
        try {


            // Null or blank strings keep the current color; an unparsable string makes
            // Color.parseColor throw, which is caught and printed, and the redraw below is then
            // skipped.
            if (_color != null && _color.trim().length() > 0) {
                m_borderColor = Color.parseColor(_color);
            }

            invalidate();
            requestLayout();
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    public void setType(int _nType) {
        m_nType = _nType;
        invalidate();
        requestLayout();
    }


    @Override
    protected void onDraw(Canvas canvas) {

        Paint paint = new Paint();
        Drawable drawable = getDrawable();
        Bitmap source = null;

        if (drawable == null) {
            return;
        }

        // A view of zero size, as before layout, would lead to zero-sized bitmaps below, so
        // drawing stops here.
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }


        // Vector drawables have no backing bitmap, so the drawable is rendered, within its current
        // bounds, into an ARGB_8888 bitmap the size of the canvas.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && drawable instanceof VectorDrawable) {
            VectorDrawable vectorDrawable = (VectorDrawable) drawable;
            source = Bitmap.createBitmap((int) canvas.getWidth(), (int) canvas.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas sCanvas = new Canvas();
            sCanvas.setBitmap(source);
            vectorDrawable.draw(sCanvas);
        } else if (drawable instanceof BitmapDrawable) {
            source = ((BitmapDrawable) drawable).getBitmap();
        } else {
            // Any other drawable only gets the plain border circle
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);
            paint.setColor(m_borderColor);
            paint.setAlpha(142);


            canvas.drawARGB(0, 0, 0, 0);

            canvas.drawCircle(
                    getWidth() / 2 + 0.7f, getWidth() / 2 + 0.7f, getWidth() / 2 + 0.1f, paint
            );


            return;
        }

        if (source == null) {
            return;
        }

        Bitmap squaredBitmap = source.copy(Bitmap.Config.ARGB_8888, true);


        int size = 0;

        if (squaredBitmap.getWidth() > squaredBitmap.getHeight()) {
            size = squaredBitmap.getHeight();


        } else {
            size = squaredBitmap.getWidth();
        }


        if (m_bBorder) {
            // Example: a 180px wide view gets a 10px border, so the image is scaled to 160x160 and
            // drawn at (10,10) inside a border circle of radius about 90.
            m_nBorder = getWidth() / 18;

            // For the rounded shape, at density 2 a 180x180 view gives a 160px bitmap masked by a
            // 140px rectangle from its top-left, since 20dp is 40px.
            Bitmap sourceTemp = getCroppedBitmap(squaredBitmap, getWidth() - m_nBorder * 2, new RectF(0, 0, getWidth() - DP2PX(20), getHeight() - DP2PX(20)));

            Bitmap result = Bitmap.createBitmap((int) getWidth(), (int) getWidth(), Bitmap.Config.ARGB_8888);
            Canvas tempCanvas = new Canvas(result);


            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);
            paint.setColor(m_borderColor);
            paint.setAlpha(142);


            canvas.drawARGB(0, 0, 0, 0);

            RectF rectF = new RectF(0, 0, (int) getWidth(), (int) getHeight());

            if (m_nType == Ovar) {
                canvas.drawCircle(
                        getWidth() / 2 + 0.7f, getWidth() / 2 + 0.7f, getWidth() / 2 + 0.1f, paint
                );

                canvas.drawBitmap(sourceTemp, m_nBorder, m_nBorder, null);
            } else {
                // The frame fills the whole view with 20dp corners, and the masked image is offset
                // by half of 20dp so it sits inside the frame.
                canvas.drawRoundRect(rectF, DP2PX(20), DP2PX(20), paint);

                RectF rectF2 = new RectF(10, 10, (int) getWidth() - 20, (int) getHeight() - 20);

                canvas.drawBitmap(sourceTemp, DP2PX(20) / 2 - 0.7f, DP2PX(20) / 2 - 0.7f, null);
            }


            canvas.drawBitmap(result, 0, 0, null);
        } else {
            RectF rectF = new RectF(0, 0, getWidth(), getHeight());

            if (squaredBitmap != null) {
                // Without a border the image is scaled to the view width and masked by a shape
                // covering the whole view.
                canvas.drawBitmap(getCroppedBitmap(squaredBitmap, getWidth(), rectF), 0, 0, null);
            }
        }
    }

    /**
     * Scales the source to an _wh by _wh square without filtering, so a non-square source is
     * stretched rather than cropped. It then paints the mask shape onto a transparent bitmap of
     * that size and draws the source with SRC_IN, keeping only the pixels under the mask.
     */
    public Bitmap getCroppedBitmap(Bitmap sourceTemp, int _wh, RectF rectF) {

        if (sourceTemp.getWidth() != _wh || sourceTemp.getHeight() != _wh) {
            sourceTemp = Bitmap.createScaledBitmap(sourceTemp, _wh, _wh, false);
        }

        Bitmap result = Bitmap.createBitmap((int) sourceTemp.getWidth(), (int) sourceTemp.getWidth(), Bitmap.Config.ARGB_8888);
        Canvas tempCanvas = new Canvas(result);

        Paint paint = new Paint();
        Paint circlePaint = new Paint();
        Rect rect = new Rect(0, 0, sourceTemp.getWidth(), sourceTemp.getHeight());

        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);

        tempCanvas.drawARGB(0, 0, 0, 0);

        // Under SRC_IN only the mask's alpha matters, so this color never shows in the output.
        paint.setColor(Color.parseColor("#BAB399"));

        // Draw the mask shape, then keep only the source pixels inside it
        if (m_nType == Ovar) {
            tempCanvas.drawCircle(
                    sourceTemp.getWidth() / 2 + 0.7f, sourceTemp.getWidth() / 2 + 0.7f, sourceTemp.getWidth() / 2 + 0.1f, paint
            );
        } else {
            // The rounded mask uses the caller's rectangle with 20dp radii; parts of the square
            // outside that rectangle stay transparent.
            tempCanvas.drawRoundRect(rectF, DP2PX(20), DP2PX(20), paint);
        }

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        tempCanvas.drawBitmap(sourceTemp, rect, rect, paint);

        return result;
    }


    /**
     * Converts dp to px.
     */
    public float DP2PX(float _dp) {


        float resValue;

        // Scales by the display density: 20dp becomes 40px at density 2.0 and 30px at 1.5.
        resValue = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                _dp,
                getResources().getDisplayMetrics()
        );
        return resValue;
    }
}
