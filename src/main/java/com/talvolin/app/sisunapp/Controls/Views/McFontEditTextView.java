/*
 * An AppCompat EditText that applies one of six bundled font files chosen by an integer code.
 * init, called from every constructor, reads the font code and an indentation flag from the
 * McFontEditTextView styleable. It then applies the font through setFontType, which callers may
 * also use later.
 */
package com.talvolin.app.sisunapp.Controls.Views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.talvolin.app.sisunapp.Controls.Fonts;
import com.talvolin.app.sisunapp.R;

public class McFontEditTextView extends AppCompatEditText {

    private int fontType;
    public static final int Normal = 0;
    public static final int KoPubBatangBold = 1;
    public static final int KoPubBatangLight = 2;
    public static final int KoPubBatangMedium = 3;
    public static final int KoPubDotumBold = 4;
    public static final int KoPubDotumLight = 5;
    public static final int KoPubDotumMedium = 6;

    public McFontEditTextView(Context context) {
        super(context);
        init(null, 0);
    }

    public McFontEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public McFontEditTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private int m_nMeasuredHeight = 0;
    /**
     * Set from the second styleable attribute in init; false when that attribute is absent.
     */
    private boolean m_bIndentation = false;

    private void init(AttributeSet attrs, int defStyle) {


        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.McFontEditTextView, defStyle, 0);

        // A missing font attribute gives 3, which is KoPubBatangMedium.
        fontType = a.getInt(0, 3);
        m_bIndentation = a.getBoolean(1, false);

        a.recycle();

        setFontType(fontType);
    }

    /**
     * Codes 1 to 6 each pick one asset file in normal style; every other value passes null, which
     * resets to the default typeface.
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

    /**
     * Passes gravity straight to the superclass, so gravity behaves as in a plain EditText.
     */
    @Override
    public void setGravity(int gravity) {
        super.setGravity(gravity);
    }
}
