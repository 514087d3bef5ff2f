/*
 * A CheckBox whose label font is chosen from six bundled font files by an integer code. Each
 * constructor calls init, which reads the code from the McFontCheckBoxView styleable and passes it
 * to setFontType. The same method can be called later to switch fonts at runtime.
 */
package com.talvolin.app.sisunapp.Controls.Views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.CheckBox;

import com.talvolin.app.sisunapp.Controls.Fonts;
import com.talvolin.app.sisunapp.R;

public class McFontCheckBoxView extends CheckBox {

    private int fontType;
    /**
     * Codes for setFontType; the other font views in this package use the same values, so a code
     * means the same font in each of them.
     */
    public static final int Normal = 0;
    public static final int KoPubBatangBold = 1;
    public static final int KoPubBatangLight = 2;
    public static final int KoPubBatangMedium = 3;
    public static final int KoPubDotumBold = 4;
    public static final int KoPubDotumLight = 5;
    public static final int KoPubDotumMedium = 6;

    public McFontCheckBoxView(Context context) {
        super(context);
        init(null, 0);
    }

    public McFontCheckBoxView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public McFontCheckBoxView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {


        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.McFontCheckBoxView, defStyle, 0);

        // Attribute 0 holds the font code; if it is absent the default 3 selects
        // KoPubBatangMedium.
        fontType = a.getInt(0, 3);

        a.recycle();

        setFontType(fontType);
    }

    /**
     * Codes 1 to 6 each load one asset path through Fonts.getFont in normal style; 0 and any
     * unknown value set a null typeface so the widget's default font is used.
     */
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
}
