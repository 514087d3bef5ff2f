/*
 * Shows a coupon web page in a WebView with JavaScript on, for the buy, register or gift view
 * chosen by the "type" extra. onCreate picks the toolbar title and the URL, loads it, shows a
 * progress dialog and re-applies the toolbar title. MyWebViewClient hides the dialog when a page
 * finishes. Links open inside the same WebView, and the back key walks the web history before
 * closing the screen.
 */
package com.talvolin.app.sisunapp.SisunActivity;

import android.graphics.Bitmap;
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
import com.talvolin.app.sisunapp.R;
import com.talvolin.app.sisunapp.SisunApplication;
import com.talvolin.app.sisunapp.SisunItem.UserInfo;

public class SisunEventActivity extends BaseActivity{

    private WebView m_webView;
    /**
     * Starts as the URL_SISUN_PAY template. It is filled in with the type, user id and key only
     * when a user with a non-empty id exists.
     */
    private String m_strUserPayInfo = "";
    /**
     * Title string returned by getToolbarTitleRes; it is set in onCreate before setToolbarTitle
     * runs.
     */
    private int m_nResTitle = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            m_context = this;
            m_webView = (WebView) findViewById(R.id.m_wvSisunSelection);
            m_webView.getSettings().setJavaScriptEnabled(true);
            m_webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

            m_webView.setWebViewClient(new MyWebViewClient());
            m_webView.setWebChromeClient(new WebChromeClient());

            Bundle bdl = this.getIntent().getExtras();
            m_strUserPayInfo = APIConstants.URL_SISUN_PAY;
            m_nResTitle = R.string.coupon_view_reg;
            // Type "0" shows the buy title, "2" the gift title, and "1" or any other value the
            // register title. Without the extra, the register title and the unformatted URL are
            // kept.
            if (bdl != null && bdl.containsKey("type")) {
                UserInfo userInfo = SisunApplication.getApp().getUserInfo();
                String strType = bdl.getString("type");

                if (bdl.getString("type").compareTo("0") == 0)
                    m_nResTitle = R.string.coupon_view_buy;
                else if (bdl.getString("type").compareTo("1") == 0)
                    m_nResTitle = R.string.coupon_view_reg;
                else if (bdl.getString("type").compareTo("2") == 0)
                    m_nResTitle = R.string.coupon_view_gift;

                if (userInfo != null) {
                    if (userInfo.getM_Userdbid().length() > 0) {
                        // The template's placeholders receive the type, the user db id and the
                        // user key, in that order.
                        m_strUserPayInfo = String.format(m_strUserPayInfo, strType, userInfo.getM_Userdbid(), userInfo.getM_UserKey());
                    }
                }
            }
            // The dialog is shown right after loading starts and stays up until onPageFinished.
            m_webView.loadUrl(m_strUserPayInfo);
            showProgressDialog("");
            // Called after m_nResTitle is chosen, since getToolbarTitleRes returns that field.
            super.setToolbarTitle();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getToolbarTitleRes() {
        return m_nResTitle;
    }

    /**
     * 화면을 초기화 해줍니다.
     */
    @Override
    protected void initLayout() {
        try
        {
            // Toolbar 를 설정해줍니다 반드시 넣어줘어야 합니다.
            m_title_layout = (ViewGroup) findViewById(R.id.m_toolbar_layout);
            m_content_layout = (ViewGroup) findViewById(R.id.m_content_layout);
            // 반드시 LayoutInflater를 사용해서 inflate해야 합니다.
            ViewGroup toolbar_view = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.toolbar_commom, null);
            m_title_layout.addView(toolbar_view);

            // inflater 통해서 View를 가져와야 하고 (ViewGroup) 타입으로 던져줍니다.
            ViewGroup item_view = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.content_sisunweb, null);
            // 자신의 Content 레이아웃에 부모 Frame 레이아웃을 넣어줍니다.
            m_content_layout.addView(item_view);

            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            param.addRule(RelativeLayout.BELOW, R.id.m_toolbar_layout);

            m_content_layout.setLayoutParams(param);
            ((View)m_title_layout.getParent()).setBackgroundResource(R.drawable.img_bg_today_poem);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here and sent to onBackPressed, so web history is used first;
        // other keys keep their default handling.
        if((keyCode == KeyEvent.KEYCODE_BACK)) {
            onBackPressed();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onBackPressed() {
        // Steps back through pages visited in the WebView and closes the screen only when there is
        // no history left.
        if(m_webView.canGoBack()) {
            m_webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Loads every requested link in this same WebView and hides the progress dialog after each
     * finished page.
     */
    class MyWebViewClient extends WebViewClient{
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true after loading the url here keeps navigation inside the WebView.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            hideProgressDialog();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }
    }

}
