/*
 * A Button that takes one of six bundled font files, picked by an integer code, and can measure
 * how tall its text wants to be. Each constructor funnels into init, which reads the font code,
 * applies it through setFontType and centres the text vertically. isEllipsize compares the height
 * from getTextViewHeight with the height the button has after layout.
 */
package com.talvolin.app.sisunapp.Controls.Views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Display;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Button;

import com.talvolin.app.sisunapp.Controls.Fonts;
import com.talvolin.app.sisunapp.R;

public class McFontButton extends Button {

    private int fontType;
    /**
     * Font codes for setFontType: 1 to 6 each map to one asset file, and 0 or any other value
     * falls back to the default typeface.
     */
    public static final int Normal = 0;
    public static final int KoPubBatangBold = 1;
    public static final int KoPubBatangLight = 2;
    public static final int KoPubBatangMedium = 3;
    public static final int KoPubDotumBold = 4;
    public static final int KoPubDotumLight = 5;
    public static final int KoPubDotumMedium = 6;

    public McFontButton(Context context) {
        super(context);
        init(null, 0);
    }

    public McFontButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public McFontButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {


        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.McFontEditTextView, defStyle, 0);

        // The first styleable attribute holds the font code; when it is absent the default 3
        // selects KoPubBatangMedium.
        fontType = a.getInt(0, 3);

        a.recycle();

        setFontType(fontType);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public void setFontType(int _type) {

        if (_type == KoPubBatangBold) {
            setTypeface(Fonts.getFont(getContext(), "fonts/KoPubBatangBold.ttf"), Typeface.NORMAL);
        } else if (_type == KoPubBatangLight) {
            setTypeface(Fonts.getFont(getContext(), "fonts/KoPubBatangLight.ttf"), Typeface.NORMAL);
        } else if (_type == KoPubBatangMedium) {
            setTypeface(Fonts.getFont(getContext(), "fonts/KoPubBatangMedium.ttf"), Typeface.NORMAL);
        } else if (_type == KoPubDotumBold) {
            setTypeface(Fonts.getFont(getContext(), "fonts/KoPubDotumBold.ttf"), Typeface.NORMAL);
        } else if (_type == KoPubDotumLight) {
            setTypeface(Fonts.getFont(getContext(), "fonts/KoPubDotumLight.ttf"), Typeface.NORMAL);
        } else if (_type == KoPubDotumMedium) {
            setTypeface(Fonts.getFont(getContext(), "fonts/KoPubDotumMedium.ttf"), Typeface.NORMAL);
        } else {
            // A null typeface hands the choice back to TextView, which then uses its default font.
            setTypeface(null);
        }
    }

    private int m_nMeasuredHeight = 0;

    /**
     * Measures with the screen width as an upper bound and no height limit, giving the height the
     * wrapped text needs; calling measure outside a layout pass replaces the view's measured size
     * until the next layout.
     */
    public int getTextViewHeight() {
        Display display = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        int displaywidth = 0;

        // Display.getSize exists from API 13; older devices read the width directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point size = new Point();
            display.getSize(size);
            displaywidth = size.x;
        } else {
            displaywidth = display.getWidth();  // deprecated
        }

        int widthMeasureSpec = MeasureSpec.makeMeasureSpec(displaywidth,
                MeasureSpec.AT_MOST);
        int heightMeasureSpec = MeasureSpec.makeMeasureSpec(0,
                MeasureSpec.UNSPECIFIED);

        measure(widthMeasureSpec, heightMeasureSpec);

        m_nMeasuredHeight = getMeasuredHeight();

        return m_nMeasuredHeight;
    }

    public boolean isEllipsize() {

        boolean bRt = false;


        int nCurHeight = getTextViewHeight();

        int nMaxHeight = getHeight();


        // A measured 120px against a 96px laid-out button returns true; before the first layout
        // getHeight is 0, so any text that measures above 0px returns true.
        if (nCurHeight > nMaxHeight) {
            bRt = true;
        }


        return bRt;
    }

    public void initHight() {
        // Raising the line cap to 1000 lets the text grow instead of stopping at the earlier
        // maxLines.
        setMaxLines(1000);
        invalidate();
    }
}
