package com.talvolin.app.sisunapp.Controls;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

/**
 * Typefaces from assets (fonts/KoPub*.ttf), loaded once per path. A path that cannot be loaded
 * gives the platform font.
 */
public class Fonts {
    private static final HashMap<String, Typeface> m_cache = new HashMap<>();

    public static synchronized Typeface getFont(Context context, String strAssetPath) {
        Typeface font = m_cache.get(strAssetPath);
        if (font == null) {
            try {
                font = Typeface.createFromAsset(context.getAssets(), strAssetPath);
            } catch (Exception e) {
                font = Typeface.DEFAULT;
            }
            m_cache.put(strAssetPath, font);
        }
        return font;
    }
}
