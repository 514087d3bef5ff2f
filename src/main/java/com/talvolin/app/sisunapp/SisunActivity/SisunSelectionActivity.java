/*
 * Shows a web selection page in a WebView and steps back through it one level at a time before the
 * screen closes. onCreate starts at a top-level URL, or at a deeper page built from the "c" extra
 * when the "sn" extra is non-empty. WebClient hands "intent:" links to other apps, falling back to
 * a Play Store page, and tracks redirects so the progress dialog from onCreate is hidden only when
 * a non-redirect load finishes. m_c and m_sn are shared by onCreate, onPageFinished and
 * onBackPressed: while one is set, Back with empty history loads the parent page, and reaching
 * that page clears history and empties the field.
 */
package com.talvolin.app.sisunapp.SisunActivity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.talvolin.app.sisunapp.Common.APIConstants;
import com.talvolin.app.sisunapp.Common.CommonUtil;
import com.talvolin.app.sisunapp.R;
import com.talvolin.app.sisunapp.SisunApplication;

public class SisunSelectionActivity extends BaseActivity {

    private WebView m_webView;
    private View m_tvTitle;
    private int m_nCount = 2;
    /**
     * Both default to "" so the length checks in onPageFinished and onBackPressed work when no
     * extras arrive; a non-empty value means that navigation level has not yet been left.
     */
    private String m_c="";
    private String m_sn="";

    @Override
    protected int getToolbarTitleRes() {
        return R.string.menu_recommend_siuil_select;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try
        {
            m_context = this;
            m_strSisunSelectFrom = "";

            // Stays visible until WebClient.onPageFinished sees a load that was not a redirect.
            showProgressDialog("");

            m_webView = (WebView) findViewById(R.id.m_wvSisunSelection);
            m_webView.setWebViewClient(new WebClient());
            m_webView.getSettings().setJavaScriptEnabled(true);
            m_webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            m_webView.setWebChromeClient(new WebChromeClient());
            //기본적으로 웹뷰는 줌을 지원하지 않음
            m_webView.getSettings().setSupportZoom(true);

            // setSafeBrowsingEnabled exists only from API 26, so older devices skip the call.
            if (Build.VERSION.SDK_INT >=26) {
                m_webView.getSettings().setSafeBrowsingEnabled(false);
            }

            m_tvTitle = (View) findViewById(R.id.m_tvTitle);
            m_tvTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the title returns the WebView to the top-level selection page.
                    m_webView.loadUrl(String.format(APIConstants.URL_SISUNSELECTION2, "/"));
                }
            });

            // Stores the application's current selection count under "SELECTCOUNT" before any page
            // loads.
            CommonUtil.putEnv(m_context,"SELECTCOUNT", SisunApplication.getApp().getSisunSelectCount());

            Bundle extras = getIntent().getExtras();
            if(extras != null) {
                m_strSisunSelectFrom = (String)extras.get("from");
                m_c = extras.getString("c");
                m_sn = extras.getString("sn");

                // A non-empty "sn" opens the deeper page for category m_c; the return skips the
                // default top-level load below.
                if (m_sn.length() >0)
                {
                    m_webView.loadUrl(String.format(APIConstants.URL_SISUNSELECTION3, "c/"+m_c));
                    return;
                }

            }
            m_webView.loadUrl(APIConstants.URL_SISUNSELECTION2);
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    protected void initLayout() {
        try{
            m_title_layout = (ViewGroup) findViewById(R.id.m_toolbar_layout);      		/** 액티비티의 타이틀바 View */
            m_content_layout = (ViewGroup) findViewById(R.id.m_content_layout);			/** 액티비티의 콘텐츠 View */

            ViewGroup view_toobar = (ViewGroup) LayoutInflater.from(this).inflate(
                    R.layout.toolbar_commom, null);
            m_title_layout.addView(view_toobar);

            ViewGroup view_content = (ViewGroup) LayoutInflater.from(this).inflate(
                    R.layout.content_sisunweb, null);
            m_content_layout.addView(view_content);

            // 메뉴를 제외한 콘텐츠 영역을 콘텐츠 뷰로 변경
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Places the content area below the toolbar so the web view fills the rest of the
            // screen.
            param.addRule(RelativeLayout.BELOW, R.id.m_toolbar_layout);
            m_content_layout.setLayoutParams(param);

            // 타이틀바 부모 View의 Background Resource 설정
            ViewGroup VGSiyoil = (ViewGroup)m_title_layout.getParent();
            VGSiyoil.setBackgroundResource(R.drawable.img_bg_today_poem);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decides which URLs leave the WebView and tracks redirects. loadingFinished turns false when
     * a load starts, and redirect records an override that arrives before that load finished, so
     * onPageFinished can tell a final page from a redirect step.
     */
    class WebClient extends WebViewClient
    {
        boolean loadingFinished = true;
        boolean redirect = false;

        public static final String INTENT_PROTOCOL_START = "intent:";
        public static final String INTENT_PROTOCOL_INTENT = "#Intent;";
        public static final String INTENT_PROTOCOL_END = ";end;";
        public static final String GOOGLE_PLAY_STORE_PREFIX = "market://details?id=";

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // An override while a load is still running means the page redirected.
            if (!loadingFinished) {
                redirect = true;
            }

            loadingFinished = false;
            // intent: 스킴은 외부 앱으로 넘기고, 앱이 없으면 마켓으로 이동
            if( url.startsWith( INTENT_PROTOCOL_START ) ) {
                final int customUrlStartIndex = INTENT_PROTOCOL_START.length();
                final int customUrlEndIndex = url.indexOf( INTENT_PROTOCOL_INTENT );
                if( customUrlEndIndex < 0 ) {
                    // Without "#Intent;" the URL is left for the WebView to load.
                    return false;
                } else {
                    final String customUrl = url.substring( customUrlStartIndex, customUrlEndIndex );
                    try {
                        m_context.startActivity( new Intent( Intent.ACTION_VIEW, Uri.parse( customUrl ) ) );
                    } catch ( ActivityNotFoundException e ) {
                        // If no app handles the URI, the "package=" value (or, without it, all text
                        // between "#Intent;" and ";end;" or the end of the URL) is appended to the Play Store prefix.
                        final int packageParamIndex = url.indexOf( ";package=", customUrlEndIndex + INTENT_PROTOCOL_INTENT.length() - 1 );
                        // Continuing the example, the search starts at 20, the ';' that ends
                        // "#Intent;", and finds ";package=" there, so the name starts at 29 and
                        // ends at the next ';' (37), giving "pkg.name".
                        final int packageStartIndex = packageParamIndex < 0 ? customUrlEndIndex + INTENT_PROTOCOL_INTENT.length() : packageParamIndex + ";package=".length();
                        final int packageEndIndex = packageParamIndex < 0 ? url.indexOf( INTENT_PROTOCOL_END ) : url.indexOf( ";", packageStartIndex );

                        final String packageName = url.substring( packageStartIndex, packageEndIndex<0 ? url.length() : packageEndIndex );
                        try {
                            m_context.startActivity( new Intent( Intent.ACTION_VIEW, Uri.parse( GOOGLE_PLAY_STORE_PREFIX + packageName ) ) ); // Google Play에서 해당 앱 설치 유도
                        } catch ( ActivityNotFoundException storeNotFound ) {
                            storeNotFound.printStackTrace();
                        }
                    }
                    // The link is consumed even when both the app launch and the store launch
                    // fail, so the WebView never tries to load an "intent:" URL itself.
                    return true;
                }
            } else {
                // All other schemes load inside the WebView.
                return false;
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            loadingFinished = false;
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // When a redirect step finishes, the flag is cleared instead, so the dialog stays
            // until the final page finishes.
            if(!redirect){
                loadingFinished = true;
            }

            if(loadingFinished && !redirect){
                //hide loading image
                hideProgressDialog();
            } else{
                redirect = false;
            }

            // 상위 페이지에 도달하면 히스토리를 비움
            if (m_c.length() > 0 ) {
                // Reaching the parent page ends the deeper level: history is cleared so Back
                // cannot return to it, and m_c is emptied so the next level up applies.
                if( url.compareTo(String.format(APIConstants.URL_SISUNSELECTION3,m_sn)) == 0)
                {
                    m_webView.clearHistory();
                    m_c = "";
                }
            }else
            {
                // Only after m_c is empty is the top-level page checked, which ends the "sn" level
                // the same way.
                if (m_sn.length() > 0 )
                {
                    if( url.compareTo(APIConstants.URL_SISUNSELECTION2) == 0)
                    {
                        m_webView.clearHistory();
                        m_sn = "";
                    }
                }

            }

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The Back key goes through onBackPressed so the level handling there also applies to the
        // hardware key.
        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
            onBackPressed();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // WebView history is used first; the level fallbacks run only when it is empty.
        if(m_webView != null && m_webView.canGoBack()) {
            m_webView.goBack();
        } else{
            // m_c is checked before m_sn, so the deeper level is left first; the screen closes
            // only when both are empty.
            if (m_c.length() >0)
            {
                m_webView.loadUrl(String.format(APIConstants.URL_SISUNSELECTION3, m_sn));
                return;
            }
            if (m_sn.length() >0)
            {
                m_webView.loadUrl(APIConstants.URL_SISUNSELECTION2);
                return;
            }
            super.onBackPressed();
        }
    }

}
