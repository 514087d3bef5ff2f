package com.talvolin.app.sisunapp.Controls.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.talvolin.app.sisunapp.Controls.WebAppInterface;

/**
 * The reader's WebView: JavaScript on, with WebAppInterface registered as "js" for the page's
 * window.js.callAndroid(...) calls.
 */
public class CustomWebView extends WebView {

    public CustomWebView(Context context) {
        this(context, null);
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new WebAppInterface(context), "js");
    }
}
