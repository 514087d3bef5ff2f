/*
 * A TextView that applies one of six bundled font files by integer code and can tell whether its
 * line limit is cutting off text. Constructors funnel into init, which reads the font code and
 * calls setFontType; a second overload also takes a Typeface style. isEllipsize measures through
 * getTextViewHeight twice, once with the line cap lifted and once with the saved cap restored, so
 * those steps must run in that order.
 */
package com.talvolin.app.sisunapp.Controls.Views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Display;
import android.view.WindowManager;
import android.widget.TextView;

import com.talvolin.app.sisunapp.Controls.Fonts;
import com.talvolin.app.sisunapp.R;

public class McFontTextView extends TextView {

    public static String TAG = "McFontTextView";
    /**
     * Starts at Normal, but init overwrites it during construction, so the effective default comes
     * from the styleable.
     */
    private int fontType = Normal;
    public static final int Normal = 0;
    public static final int KoPubBatangBold = 1;
    public static final int KoPubBatangLight = 2;
    public static final int KoPubBatangMedium = 3;
    public static final int KoPubDotumBold = 4;
    public static final int KoPubDotumLight = 5;
    public static final int KoPubDotumMedium = 6;

    public McFontTextView(Context context) {
        super(context);
        init(null, 0);
    }

    public McFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public McFontTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {


        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.McFontTextView, defStyle, 0);

        // An absent attribute gives KoPubBatangMedium.
        fontType = a.getInt(0, KoPubBatangMedium);

        a.recycle();

        setFontType(fontType);
    }

    /**
     * The style, such as Typeface.BOLD, goes to setTypeface along with the loaded font; for
     * unknown codes a null typeface with that style makes TextView pick the default font in that
     * style.
     */
    public void setFontType(int _type, int _style) {

        if (_type == KoPubBatangBold) {
            setTypeface(Fonts.getFont(getContext(), "fonts/KoPubBatangBold.ttf"), _style);
        } else if (_type == KoPubBatangLight) {
            setTypeface(Fonts.getFont(getContext(), "fonts/KoPubBatangLight.ttf"), _style);
        } else if (_type == KoPubBatangMedium) {
            setTypeface(Fonts.getFont(getContext(), "fonts/KoPubBatangMedium.ttf"), _style);
        } else if (_type == KoPubDotumBold) {
            setTypeface(Fonts.getFont(getContext(), "fonts/KoPubDotumBold.ttf"), _style);
        } else if (_type == KoPubDotumLight) {
            setTypeface(Fonts.getFont(getContext(), "fonts/KoPubDotumLight.ttf"), _style);
        } else if (_type == KoPubDotumMedium) {
            setTypeface(Fonts.getFont(getContext(), "fonts/KoPubDotumMedium.ttf"), _style);
        } else {
            setTypeface(null, _style);
        }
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
            setTypeface(null);
        }
    }

    private int m_nMeasuredHeight = 0;

    /**
     * Wraps the text at the screen width (AT_MOST) with unlimited height and returns the measured
     * height; the call overwrites the view's measured size until the next layout pass.
     */
    public int getTextViewHeight() {
        Display display = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        int displaywidth = 0;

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

    private int m_nMaxLine = 0;

    public boolean isEllipsize() {

        boolean bRt = false;

        // Saves the current cap so it can be restored after the uncapped measurement.
        m_nMaxLine = getMaxLines();

        setMaxLines(100000);

        // Height with an effectively unlimited line count, which covers the full text.
        int nCurHeight = getTextViewHeight();

        setMaxLines(m_nMaxLine);

        // Height under the restored cap; five 40px lines with maxLines 3 give 200 against 120, so
        // the method returns true.
        int nMaxHeight = getTextViewHeight();


        if (nCurHeight > nMaxHeight) {
            bRt = true;
        }


        return bRt;
    }

    public void initHight() {
        // Lifts the line cap to 100000 so the whole text can be laid out.
        setMaxLines(100000);
    }
}
