/*
 * Shows a web guide page in a WebView, with a bar of buttons whose visibility depends on whether
 * the app holds a logged-in user. initLayout adds the toolbar and web content areas. onCreate then
 * configures the WebView, loads the guide URL and opens a progress dialog, which the inner
 * MyWebViewClient closes when a page finishes. MyWebViewClient keeps links under the API base URL
 * inside the WebView and hands every other link to an external app. onClick sends the join button
 * to the login screen and the refresh button to a page reload.
 */
package com.talvolin.app.sisunapp.SisunActivity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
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

public class SisunEventGuideActivity extends BaseActivity {
    private WebView m_webView;

    private View m_tvJoin;
    private View m_tvRefaire;
    private View m_tvOrderPayment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            m_context = this;

            m_webView = (WebView) findViewById(R.id.m_wvSisunSelection);
            // Pages may run JavaScript and open windows without a user gesture; link handling and
            // page-finish events go through MyWebViewClient below.
            m_webView.getSettings().setJavaScriptEnabled(true);
            m_webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            m_webView.setWebViewClient(new MyWebViewClient());
            m_webView.getSettings().setSupportZoom(true);
            m_webView.setWebChromeClient(new WebChromeClient());
            m_webView.loadUrl(APIConstants.URL_SISUN_PAYNEVENT_GUIDE);
            m_tvJoin = findViewById(R.id.m_tvJoin);
            m_tvRefaire = findViewById(R.id.m_tvRefaire);
            m_tvOrderPayment = findViewById(R.id.m_tvOrderPayment);


            // A user counts as logged in when user info exists and its key compares unequal to the
            // empty string. Then the order-payment button is hidden; otherwise the join button is
            // made visible and order-payment keeps its layout visibility.
            UserInfo userInfo = SisunApplication.getApp().getUserInfo();
            if(userInfo != null && userInfo.getM_UserKey().compareTo("") != 0){
                m_tvOrderPayment.setVisibility(View.GONE);
            }else{
                m_tvJoin.setVisibility(View.VISIBLE);
            }


            m_tvJoin.setOnClickListener(this);
            m_tvRefaire.setOnClickListener(this);
            m_tvOrderPayment.setOnClickListener(this);
            // The dialog opened here stays up until MyWebViewClient.onPageFinished hides it; if an
            // earlier step throws, the catch skips this call and no dialog is shown.
            showProgressDialog("");
        }catch (Exception e){
            e.printStackTrace();

        }
    }


    @Override
    protected int getToolbarTitleRes() {
        return R.string.coupon_view_reg;
    }


    /**
     * Inflates the shared toolbar into the title area and the web content layout into the content
     * area. It then anchors the content below the toolbar so it fills the rest of the screen, and
     * sets a background image on the toolbar area's parent.
     */
    @Override
    protected void initLayout()
    {
        try {
            m_title_layout = findViewById(R.id.m_toolbar_layout);
            m_content_layout = findViewById(R.id.m_content_layout);

            ViewGroup content =(ViewGroup)(LayoutInflater.from(this)).inflate(R.layout.toolbar_commom, null);
            m_title_layout.addView(content);

            ViewGroup content2 = (ViewGroup) (LayoutInflater.from(this)).inflate(R.layout.content_sisunweb, null);
            m_content_layout.addView(content2);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.BELOW, R.id.m_toolbar_layout);
            m_content_layout.setLayoutParams(params);
            ((View) m_title_layout.getParent()).setBackgroundResource(R.drawable.img_bg_today_poem);
        }catch (Exception e){
            e.printStackTrace();
        }
    }



    @Override
    public void onClick(View view) {
        // REORDER_TO_FRONT brings a login activity already in the task to the front instead of
        // stacking a second one.
        if(view.getId() == R.id.m_tvJoin){
            Intent intent = new Intent(this, LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
        }else if(view.getId() == R.id.m_tvRefaire){
            m_webView.reload();
        }else if(view.getId() == R.id.m_tvOrderPayment){

        }

        // The base class handling runs after the cases above for every click, including ids this
        // method does not match.
        super.onClick(view);
    }

    /**
     * Decides for each link whether navigation stays in the WebView, and ends the progress dialog
     * opened in onCreate once a page has loaded.
     */
    class MyWebViewClient extends WebViewClient
    {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            // Example: a link beginning with API_BASE_URL is loaded in this view; any other host
            // or scheme, such as a mail or phone link, goes to an ACTION_VIEW intent below.
            if (url.startsWith(APIConstants.API_BASE_URL))
            {
                view.loadUrl(url);
                return false; //Do not override; let WebView load the page
            }
            // Links outside the site are handed to an external app
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
            // Returning true keeps the WebView from navigating to the outside link, even when no
            // app could open it and the exception was only printed.
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url)
        {
            super.onPageFinished(view, url);
            hideProgressDialog();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon)
        {
            super.onPageStarted(view, url, favicon);
        }
    }
}
