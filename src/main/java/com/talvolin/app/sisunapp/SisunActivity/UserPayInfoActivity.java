/*
 * Shows the user's payment page in a WebView and offers views that open payment pages outside the
 * app. onCreate sets up the WebView and the clickable views and shows a progress dialog, which
 * MyWebViewClient hides when a page finishes. onResume reads the current user from
 * SisunApplication, builds the page URL from the user's db id and key, and loads it, so the page
 * is fetched again on every return to the screen. The buy, register and gift views start an
 * external view with request code 19750, and onActivityResult reloads the page when that code
 * comes back. MyWebViewClient decides which links stay in the WebView and which open outside it.
 */
package com.talvolin.app.sisunapp.SisunActivity;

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

public class UserPayInfoActivity extends BaseActivity {

	private WebView m_webView;
	/**
	 * URL last built in onResume, rebuilt from the current user on each resume.
	 */
	private String m_strUserPayInfo;
	private View m_tvCouponBuy;
	private View m_tvCouponSamsungBuy;
	private View m_tvCouponReg;
	private View m_tvCouponGift;
	private View m_tvRefaire;
	/**
	 * Refreshed from SisunApplication in onResume, onStop and onActivityResult and read by
	 * onClick; with no user, the payment views throw inside onClick and its catch only prints the
	 * error.
	 */
	private UserInfo m_userInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			m_context = this;
			m_webView = (WebView) findViewById(R.id.m_wvSisunSelection);
			
			// Script is enabled and may open windows without a user gesture.
			m_webView.getSettings().setJavaScriptEnabled(true);
			m_webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
			m_webView.setWebViewClient(new MyWebViewClient());
			m_webView.setWebChromeClient(new WebChromeClient());
			m_webView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);

			m_tvCouponBuy		= (View) findViewById(R.id.m_tvCouponBuy);
			m_tvCouponSamsungBuy = (View) findViewById(R.id.m_tvCouponSamsungBuy);
			m_tvCouponReg		= (View) findViewById(R.id.m_tvCouponReg);
			m_tvCouponGift		= (View) findViewById(R.id.m_tvCouponGift);
			m_tvRefaire			= (View) findViewById(R.id.m_tvRefaire);
			// The reload view is made visible here; clicking it reloads the WebView.
			m_tvRefaire.setVisibility(View.VISIBLE);
			m_tvCouponBuy.setOnClickListener(this);
			m_tvCouponSamsungBuy.setOnClickListener(this);
			m_tvCouponReg.setOnClickListener(this);
			m_tvCouponGift.setOnClickListener(this);
			m_tvRefaire.setOnClickListener(this);

			// MyWebViewClient.onPageFinished hides this dialog once the page loaded by onResume
			// finishes.
			showProgressDialog("");
			m_tvCouponSamsungBuy.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			// A failure in any setup step is printed, and the steps after it are skipped.
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		m_userInfo = SisunApplication.getApp().getUserInfo();
		// With no user or an empty db id, the URL is still built, with empty strings in place of
		// the id and key.
		if (m_userInfo != null && m_userInfo.getM_Userdbid().length() > 0) {
			m_strUserPayInfo = String.format(APIConstants.URL_USERPAYINFO_FMT, m_userInfo.getM_Userdbid(), m_userInfo.getM_UserKey());
		} else {
			m_strUserPayInfo = String.format(APIConstants.URL_USERPAYINFO_FMT, "", "");
		}
		// A login kind of exactly "lib" hides both purchase views: the external buy link and the
		// link to ProductsBuyActivity.
		if (m_userInfo != null && m_userInfo.getLoginKind().length() > 0 && m_userInfo.getLoginKind().compareTo("lib") == 0) {
			m_tvCouponSamsungBuy.setVisibility(View.GONE);
			m_tvCouponBuy.setVisibility(View.GONE);
		}
		// Loading here rather than in onCreate means the page is fetched again whenever the
		// activity resumes, including after an external payment view closes.
		m_webView.loadUrl(m_strUserPayInfo);
	}

	@Override
	protected void onStop() {
		// Reads the user again before stopping, so the field reflects any change made while this
		// screen was shown.
		m_userInfo = SisunApplication.getApp().getUserInfo();
		super.onStop();
	}

	@Override
	protected void initLayout() {
		try
		{
			// Builds the screen from two inflated layouts: the common toolbar goes into
			// m_title_layout and the web content into m_content_layout.
			m_title_layout   = (ViewGroup) findViewById(R.id.m_toolbar_layout);
			m_content_layout = (ViewGroup) findViewById(R.id.m_content_layout);

			ViewGroup title   = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.toolbar_commom, null);
			m_title_layout.addView(title);

			ViewGroup content = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.content_sisunweb, null);
			m_content_layout.addView(content);

			// The BELOW rule keeps the content under the toolbar and lets it fill the rest, but it
			// takes effect only when m_content_layout sits in a RelativeLayout.
			RelativeLayout.LayoutParams pram1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			pram1.addRule(RelativeLayout.BELOW, R.id.m_toolbar_layout);
			m_content_layout.setLayoutParams(pram1);

			((View)m_title_layout.getParent()).setBackgroundResource(R.drawable.img_bg_today_poem);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		try {
			// The first argument to URL_SISUN_PAY selects the page for each view: "0" for buy, "1"
			// for register and "2" for gift. The user's db id and key follow it.
			if (v.getId() == R.id.m_tvCouponBuy) {
				Uri uri = Uri.parse(String.format(APIConstants.URL_SISUN_PAY, "0", m_userInfo.getM_Userdbid(), m_userInfo.getM_UserKey()));
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				// Started for a result with 19750, so onActivityResult reloads the page when the
				// user comes back.
				startActivityForResult(it, 19750);
			}else if (v.getId() == R.id.m_tvCouponSamsungBuy) {
				// Opens the in-app purchase screen with no request code, so only the next onResume
				// refreshes the page afterwards.
				Intent it = new Intent(this, ProductsBuyActivity.class);
				startActivity(it);
			}else if (v.getId() == R.id.m_tvCouponReg) {
				Uri uri = Uri.parse(String.format(APIConstants.URL_SISUN_PAY, "1", m_userInfo.getM_Userdbid(), m_userInfo.getM_UserKey()));
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				startActivityForResult(it, 19750);
			} else if (v.getId() == R.id.m_tvCouponGift) {
				Uri uri = Uri.parse(String.format(APIConstants.URL_SISUN_PAY, "2", m_userInfo.getM_Userdbid(), m_userInfo.getM_UserKey()));
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				startActivityForResult(it, 19750);
			} else if (v.getId() == R.id.m_tvRefaire) {
				m_webView.reload();
			} else if (v.getId() == R.id.m_tvOrderPayment) {
				Uri uri = Uri.parse(String.format(APIConstants.URL_SISUN_PAY, "0", m_userInfo.getM_Userdbid(), m_userInfo.getM_UserKey()));
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(it);
			}

		}catch (Exception e) {
			e.printStackTrace();
		}
		// The base handler runs for every click, after this method's own branch and even when that
		// branch threw.
		super.onClick(v);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the request code is checked and resultCode is ignored, so backing out of the
		// external view still refreshes the user and reloads the page.
		if (requestCode == 19750){
			m_userInfo = SisunApplication.getApp().getUserInfo();
			m_webView.reload();
		}
	}

	@Override
	protected int getToolbarTitleRes() {
		return R.string.user_page_menu04;
	}

	/**
	 * Keeps navigation inside the WebView only for https pages on the API_BASE_URL host under its
	 * path and for https pages on the API_SIYOIL_BASE_URL host.
	 */
	class MyWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
			Uri target = Uri.parse(url);
			String strPath = target.getPath();
			if (isHttpsHost(target, Uri.parse(APIConstants.API_BASE_URL).getHost()) && strPath != null && strPath.startsWith(Uri.parse(APIConstants.API_BASE_URL).getPath())) {
				// Both in-view branches call loadUrl themselves and then reach the final return
				// false.
				view.loadUrl(url);
			}
			else if (isHttpsHost(target, Uri.parse(APIConstants.API_SIYOIL_BASE_URL).getHost())) {
				view.loadUrl(url);
			} else {
				// Other links carry an embedded target written as "https__..."; open it externally
				int nFindOf = url.indexOf("https__");
				// A link without the marker is swallowed: returning true stops the WebView, and
				// nothing opens.
				if (nFindOf < 0) {
					return true;
				}
				String strFindUrl = url.substring(nFindOf);
				strFindUrl = strFindUrl.replace("__",":");
				Uri external = Uri.parse(strFindUrl);
				// A converted target that is not https is dropped in the same way.
				if (!"https".equalsIgnoreCase(external.getScheme())) {
					return true;
				}
				Intent it = new Intent(Intent.ACTION_VIEW, external);
				it.addCategory(Intent.CATEGORY_BROWSABLE);
				// With no explicit component and the BROWSABLE category, the system picks an app
				// that handles browsable links.
				it.setComponent(null);
				startActivity(it);
				return true;
			}
			return false;
		}

		private boolean isHttpsHost(Uri uri, String host) {
			// Both checks ignore case, and a URI without a host never matches because
			// equalsIgnoreCase(null) is false.
			return "https".equalsIgnoreCase(uri.getScheme()) && host.equalsIgnoreCase(uri.getHost());
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Runs after every finished load, including reloads and in-view navigation, not just
			// the first one.
			hideProgressDialog();
		}
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}
	}
}
