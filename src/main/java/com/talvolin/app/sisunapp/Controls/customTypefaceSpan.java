/*
 * Applies a named font to a span of text with subpixel text positioning, both when text is
 * measured and when it is drawn. Typefaces come from Fonts.getFont and are kept in a static
 * least-recently-used cache of 12 entries shared by every span. A font that is already cached is
 * not loaded again.
 */
package com.talvolin.app.sisunapp.Controls;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;
import android.util.LruCache;

public class customTypefaceSpan extends MetricAffectingSpan {
    /**
     * Holds at most 12 fonts; adding a 13th evicts the one used longest ago.
     */
    private static LruCache<String, Typeface> sTypefaceCache = new LruCache<>(12);
    private Typeface mTypeface;

    public customTypefaceSpan(Context context, String font) {
        mTypeface = sTypefaceCache.get(font);

        if (mTypeface == null) {
            mTypeface = Fonts.getFont(context, font);
            // LruCache.put throws NullPointerException for a null value, so a font that
            // Fonts.getFont cannot produce makes the constructor throw.
            sTypefaceCache.put(font, mTypeface);
        }
    }

    @Override
    public void updateMeasureState(TextPaint p) {
        // Measuring and drawing set the same typeface and flag so the measured width matches the
        // drawn text.
        p.setTypeface(mTypeface);
        p.setFlags(p.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
    }

    @Override
    public void updateDrawState(TextPaint tp) {
        tp.setTypeface(mTypeface);
        tp.setFlags(tp.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
    }
}
