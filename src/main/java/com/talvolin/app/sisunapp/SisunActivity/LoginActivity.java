/*
 * Runs the login screen, which signs in either with an ID and password typed into the form or
 * through Facebook, Google or Naver OAuth. Each path records a login type in the application
 * object: "1" for the form, "2" for Facebook, "3" for Naver and "4" for Google. The SNS paths copy
 * the account's name, email and key into shared fields, start a background profile-image download,
 * and then call GoLogin. One HTTP listener chains the server's replies. If authentication
 * succeeds, it fetches and saves the profile image and opens MainActivity. Otherwise it checks
 * whether the ID is registered, then either reports the existing account type or opens
 * JoinActivity prefilled with the SNS data.
 */
package com.talvolin.app.sisunapp.SisunActivity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.talvolin.app.sisunapp.Common.APIConstants;
import com.talvolin.app.sisunapp.Common.CommonUtil;
import com.talvolin.app.sisunapp.Common.Sisun_JSONApiParser;
import com.talvolin.app.sisunapp.Controls.Views.McFontTextView;
import com.talvolin.app.sisunapp.Dialog.DialogConfirm;
import com.talvolin.app.sisunapp.Dialog.DialogShow;
import com.talvolin.app.sisunapp.R;
import com.talvolin.app.sisunapp.SisunApplication;
import com.talvolin.commonlibs.libs.network.IKWHttpUrlConnectionListener;
import com.talvolin.commonlibs.libs.network.JSONConvert;
import com.talvolin.commonlibs.libs.network.KWHttpUrlConnection2;
import com.talvolin.commonlibs.libs.network.KWHttpUrlConnection2AsyncTask;
import com.nhn.android.naverlogin.OAuthLogin;
import com.nhn.android.naverlogin.OAuthLoginHandler;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private GoogleApiClient mGoogleApiClient;
    /**
     * Static, so every LoginActivity instance shares one OAuthLogin object; initSNS re-initialises
     * it on each onCreate, and NaverLogin, RequestApiTask, DeleteTokenTask and NaverLogout all
     * read it.
     */
    private static OAuthLogin mOAuthLoginInstance; //네아로

    /**
     * Receives Facebook login results: onActivityResult forwards REQCODE_FACEBOOK results here,
     * and FacebookLogin registers its callback on it.
     */
    public CallbackManager m_callbackManager;

    private EditText m_etID;
    private EditText m_etPW;
    private Button btnLogin;
    private ImageButton btnFaceBook;
    private ImageButton btnGoogle;
    private ImageButton btnNaver;
    private ImageButton btnKakao;
    private ImageButton btnInform; // 공지사항
    private McFontTextView m_tvJoin;
    /**
     * Optional view: onCreate wires a click listener and makes it visible only when findViewById
     * finds it in the layout.
     */
    private View m_tvLibLogin;

    // facebook
    private LoginButton lb_btnFacebook;

    private static String TAG = "LoginActivity";
    /**
     * Assigned only in FacebookLogin and set back to null in FacebookLogout.
     */
    private LoginManager m_LoginManager;

    public static final int REQCODE_FACEBOOK = 0xFACE;  // 64206, 0xFACE

    // Google
    public static final int RECODE_GOOGLE = 9001;   // 로그인에 사용 if 구문

    /**
     * Account data from the latest SNS sign-in. The Google, Facebook and Naver paths write it, and
     * the auth listener reads it to prefill JoinActivity; nothing here resets it between attempts.
     */
    private String strName = "";
    private String strEmail = "";
    private String strKey = "";

    /**
     * Name and absolute path of the saved profile.jpg, written by ProcessSNSImgTask on its worker
     * thread and passed to JoinActivity as img_name and img_path; both stay "" until a download
     * reaches the save step.
     */
    private String m_ProFileName = "";
    private String m_ProFilePath = "";


    @Override
    protected int getToolbarTitleRes() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // m_context must be assigned before initSNS, which passes it to the GoogleApiClient
        // builder and uses it for error messages.
        m_context = this;
        try {
            // SNS setup runs before any listener is attached, so the callback manager and Google
            // client exist before an SNS button can be clicked.
            initSNS();

            // 로그인 화면 버튼
            btnLogin = (Button) findViewById(R.id.btn_login);
            btnLogin.setOnClickListener(this);

            btnFaceBook = (ImageButton) findViewById(R.id.iv_btnFacebook);
            btnFaceBook.setOnClickListener(this);

            btnGoogle = (ImageButton) findViewById(R.id.iv_btnGoogle);
            btnGoogle.setOnClickListener(this);

            btnKakao= (ImageButton) findViewById(R.id.iv_btnKakao);
            btnKakao.setOnClickListener(this);

            btnNaver = (ImageButton) findViewById(R.id.iv_btnNaver);
            btnNaver.setOnClickListener(this);

            btnInform = (ImageButton) findViewById(R.id.iv_btnInform);
            btnInform.setOnClickListener(this);

            m_tvJoin = (McFontTextView) findViewById(R.id.m_tvJoin);
            m_tvJoin.setOnClickListener(this);

            m_tvLibLogin = findViewById(R.id.m_tvLibLogin);
            if (m_tvLibLogin != null) {
                m_tvLibLogin.setOnClickListener(this);
                m_tvLibLogin.setVisibility(View.VISIBLE);
            }

            m_etID = (EditText) findViewById(R.id.m_etID) ;
            m_etPW = (EditText) findViewById(R.id.m_etPW) ;
            // The ID field drops typed spaces and Korean characters as they are entered; see
            // filterEmail.
            m_etID.setFilters(new InputFilter[]{new filterEmail()});

            lb_btnFacebook = (LoginButton) findViewById(R.id.lb_btnFacebook);
            // Clicks on the SDK LoginButton are routed to onClick, whose branch for it does
            // nothing; btnFaceBook is the button that starts the Facebook flow.
            lb_btnFacebook.setOnClickListener(this);

        }catch (Exception e){
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both fields are cleared every time the screen returns to the foreground, for example
        // after coming back from JoinActivity; their enabled state is not touched here.
        if( m_etID != null) {
            m_etID.setText("");
        }
        if( m_etPW != null ) {
            m_etPW.setText("");
        }
    }

    /**
     * On success, null account values become "", the login type becomes "4", the email and account
     * id are put into the now-locked fields, a photo download starts if there is a photo URL, and
     * GoLogin is called. On failure, any partial account data is still kept and a cancel message
     * is shown.
     */
    private void handleSignInResult(GoogleSignInResult result) {
        Log.d(TAG, "handleSignInResult:" + result.isSuccess());
        if (result.isSuccess()) {
            GoogleSignInAccount acct = result.getSignInAccount();
            strName = (acct.getDisplayName() == null ) ? "" : acct.getDisplayName();
            strEmail = (acct.getEmail() == null ) ? "" : acct.getEmail();
            strKey = (acct.getId() == null ) ? "" : acct.getId();
            SisunApplication.getApp().setLoginType("4");
            m_etID.setText(strEmail);
            m_etID.setEnabled(false);
            m_etPW.setText(strKey);
            m_etPW.setEnabled(false);

            String strImgPath = "";
            if ( acct.getPhotoUrl() != null) {
                strImgPath = acct.getPhotoUrl().toString();
                // The download runs alongside the login request; m_ProFileName and m_ProFilePath
                // are filled only once the task saves the file.
                new ProcessSNSImgTask().execute(strImgPath);
            }
            // The email is sent as both the ID and the password argument; the account id in strKey
            // only appears in the locked password field.
            GoLogin(strEmail, strEmail, strImgPath);
        } else {
            // A failed result can still carry an account, so its values are copied into the shared
            // fields before the message is shown.
            GoogleSignInAccount acct = result.getSignInAccount();
            if ( acct != null) {
                strName = (acct.getDisplayName() == null ) ? "" : acct.getDisplayName();
                strEmail = (acct.getEmail() == null ) ? "" : acct.getEmail();
                strKey = (acct.getId() == null ) ? "" : acct.getId();
            }
            SisunApplication.showMessage(m_context, "로그인이 취소되었습니다.");
        }
    }

    @Override
    protected void initLayout() {
        // 상단 텝
        try {
            // The common toolbar is inflated into m_toolbar_layout and content_login into
            // m_content_layout.
            m_title_layout = (ViewGroup) findViewById(R.id.m_toolbar_layout);
            m_content_layout = (ViewGroup) findViewById(R.id.m_content_layout);

            ViewGroup barMainView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.toolbar_commom, null );
            m_title_layout.addView(barMainView);

            ViewGroup contentView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.content_login, null );
            m_content_layout.addView(contentView);

            RelativeLayout.LayoutParams containerLayoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            );
            // Using RelativeLayout.LayoutParams requires the content container's parent to be a
            // RelativeLayout; the BELOW rule keeps the login content under the toolbar instead of
            // overlapping it.
            containerLayoutParams.addRule(RelativeLayout.BELOW, R.id.m_toolbar_layout);
            m_content_layout.setLayoutParams(containerLayoutParams);

            // The background is set on the shared parent of toolbar and content, so the login
            // colour fills the whole screen area.
            View layout_login = (View) m_content_layout.getParent();
            layout_login.setBackgroundResource(R.color.login_bg);

        }catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View v) {

        // Dispatch compares view identity; any view not matched here falls through to
        // BaseActivity's onClick at the end.
        if (v == btnLogin) {
            // The ID is trimmed but the password is not, and only an empty password is rejected
            // here; the ID goes to the server unchecked.
            String id = m_etID.getText().toString().trim();
            String pw = m_etPW.getText().toString();
            if( pw.length() <  1) {
                toast(getResources().getString(R.string.login_val_pw));
                return;
            }
            SisunApplication.getApp().setLoginType("1");
            GoLogin(id, pw, "" );
        }
        else if (v == btnFaceBook) {
            FacebookLogin();
        }
        else if( v == lb_btnFacebook) {
        }
        else if (v== btnNaver) {
            NaverLogin();
        }
        else if (v == btnGoogle) {
            GoogleLogin();
        }
        else if (v == btnKakao) {

        }
        else if( v == m_tvJoin ) {
            // Sign-up opened from the form path carries type "1", the same code the form login
            // uses.
            Intent intent = new Intent(LoginActivity.this, JoinActivity.class);
            intent.putExtra("type", "1") ;
            startActivity(intent);
        }
        else if( v == m_tvLibLogin ) {
            startActivity( new Intent( LoginActivity.this, LibraryListActivity.class ));
        }
        /*** 공지사항 ***/
        else if (v == btnInform){
            Intent intent = new Intent(LoginActivity.this, NewsActivity.class);
            intent.putExtra("from", "login");
            startActivity(intent);
        }
        else {
            super.onClick(v);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Facebook results must go through the callback manager, which invokes the callback
        // registered in FacebookLogin; Naver results never arrive here because its SDK reports
        // through its own handler.
        if (requestCode == REQCODE_FACEBOOK) {
            m_callbackManager.onActivityResult(requestCode, resultCode, data);
        } else if( requestCode == RECODE_GOOGLE) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);

            // A null result shows a non-cancelable dialog whose only button dismisses it.
            if ( result != null ) {
                handleSignInResult(result);
            }
            else if (result == null) {
                DialogConfirm dialogConfirm = new DialogConfirm();
                dialogConfirm.setContent(getResources().getString(R.string.google_login_not_value));
                dialogConfirm.setConfirmButton(new DialogConfirm.DialogConfirm_onClick() {
                    @Override
                    public void DialogConfirm_onClick(View v, DialogConfirm dialog) {
                        dialog.dismiss();
                    }
                });
                dialogConfirm.setCancelable(false);
                dialogConfirm.show(getSupportFragmentManager(), "");
                return;
            }
        } else{
            // Any other request code is only reported by showing the code number.
            SisunApplication.showMessage(m_context, requestCode + " 코드값");
        }
    }


    /*****************************************************************************************
     // SNS 로그인
     *****************************************************************************************/
    private void initSNS() {
        // All three SDKs are set up in one try, so an exception from an earlier one skips the
        // later ones and is shown as a message.
        try {
            // FACEBOOK
            FacebookSdk.sdkInitialize(this);
            m_callbackManager = CallbackManager.Factory.create();

            // NAVER
            mOAuthLoginInstance = OAuthLogin.getInstance();
            // The client ID and secret come from string resources; the fourth argument is the
            // client name passed to init.
            mOAuthLoginInstance.init(this,
                    getResources().getString(R.string.naver_client_id),
                    getResources().getString(R.string.naver_client_secret),
                    "시요일");

            // Google
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail()
                    .requestProfile()
                    .build();
            mGoogleApiClient = new GoogleApiClient.Builder(m_context)
                    .enableAutoManage(this, new GoogleApiClient.OnConnectionFailedListener() {
                        @Override
                        public void onConnectionFailed(ConnectionResult connectionResult) {
                            SisunApplication.showMessage(LoginActivity.this, "연결에 실패했습니다.");
                        }
                    })
                    .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                    .build();
        } catch (Exception e) {
            Log.e("INITSNS", e.getMessage());
            try {
                SisunApplication.showMessage(m_context, e.getMessage() );
            } catch (Exception eee) {
                eee.printStackTrace();
            }
        }
    }


    /***************************************************************
     이메일 형식 검사
     ***************************************************************/
    public boolean isValidEmail(String target) {
        boolean err = false ;
        // ^[_a-z0-9-]+(.[_a-z0-9-]+)*@(?:\w+\.)+\w+$
        String regex = "^[_a-z0-9-]+(.[_a-z0-9-]+)*@(?:\\w+\\.)+\\w+$";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(target);
        if (m.matches()) {
            err = true;
        }
        else {
            toast( getResources().getString(R.string.login_val_email2) );
        }
        return err;
    }

    public void setSigninPageButton(boolean bEnable) {
        // Applies bEnable to each direct child of login_layout, not to nested views, and then to
        // the four SNS image buttons, which are looked up separately.
        LinearLayout layout = (LinearLayout) findViewById(R.id.login_layout);

        for (int i = 0; i < layout.getChildCount(); i++)
        {
            View iv = layout.getChildAt(i);

            if (bEnable) {
                iv.setEnabled(bEnable);
            }
            else {
                iv.setEnabled(bEnable);
            }
        }
        btnFaceBook.setEnabled(bEnable);
        btnGoogle.setEnabled(bEnable);
        btnNaver.setEnabled(bEnable);
        btnKakao.setEnabled(bEnable);
    }


    /*****************************************************************************************
     // NAVER 로그인
     *****************************************************************************************/
    // LOGIN
    public void NaverLogin() {
        // On success, RequestApiTask fetches the profile with the stored access token. On failure,
        // the SDK's last error description is shown, replaced by a cancel message when the error
        // code is "user_cancel".
        mOAuthLoginInstance.startOauthLoginActivity(this, new OAuthLoginHandler() {
            @Override
            public void run(boolean success) {
                if (success) {
                    String accessToken = mOAuthLoginInstance.getAccessToken(m_context);
                    String refreshToken = mOAuthLoginInstance.getRefreshToken(m_context);
                    long expiresAt = mOAuthLoginInstance.getExpiresAt(m_context);
                    String tokenType = mOAuthLoginInstance.getTokenType(m_context);
                    new RequestApiTask().execute();
                } else {
                    String errorCode = mOAuthLoginInstance.getLastErrorCode(m_context).getCode();
                    String errorDesc = mOAuthLoginInstance.getLastErrorDesc(m_context);
                    if(errorCode.compareTo("user_cancel") == 0) {
                        errorDesc = "로그인이 취소되었습니다.";
                    }
                    SisunApplication.showMessage(m_context, errorDesc);
                }
            };
        });
    }

    // LOGOUT
    public void NaverLogout() {
        // Clears the local OAuthLogin session; the auth listener calls this after every auth
        // reply.
        try {
            if( mOAuthLoginInstance != null)
                mOAuthLoginInstance.logout(m_context);
        }
        catch (Exception e) {
            Log.d(TAG, e.getMessage());
        }
    }

    // REQUEST
    private class RequestApiTask extends AsyncTask<Void, Void, Map> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Map doInBackground(Void... params) {
            Map mapValue = null;
            try {
                String url = getResources().getString(R.string.naver_getuser_url2);
                String at = mOAuthLoginInstance.getAccessToken(m_context);
                String strRtnValue = mOAuthLoginInstance.requestApi(m_context, at, url);
                JSONObject jsonValue = new JSONObject(strRtnValue);
                // Only the nested "response" object is kept; onPostExecute reads name, email and
                // profile_image from it.
                mapValue = JSONConvert.jsonToMap( jsonValue.getJSONObject("response").toString() );
            } catch (Exception eee) {
                eee.printStackTrace();
            }
            return mapValue;
        }

        @Override
        protected void onPostExecute(Map map) {
            // Sets login type "3" even when the fetch failed. With an email, it fills the fields
            // with the email and the access token, starts an image download when profile_image is
            // non-empty, and calls GoLogin with the email as ID and password. Without an email, it
            // shows a dialog asking the user to allow the email item and deletes the token.
            super.onPostExecute(map);
            try {
                SisunApplication.getApp().setLoginType("3");
                if(map != null) {
                    if(map.containsKey("name"))
                        strName = map.get("name").toString();

                    if(map.containsKey("email"))
                        strEmail = map.get("email").toString();

                    if( strEmail.length() > 0 ) {
                        strKey = mOAuthLoginInstance.getAccessToken(m_context);
                        m_etID.setText(strEmail);
                        m_etPW.setText(strKey);

                        String strPath = (map.get("profile_image") == null) ? "" : map.get("profile_image").toString();
                        if (strPath.length() > 0) {
                            new ProcessSNSImgTask().execute(strPath);
                        }
                        GoLogin(strEmail, strEmail, strPath);
                    } else {
                        DialogShow dialog = new DialogShow();
                        dialog.setContent("추가제공 항목의 이메일을 선택해 주세요");
                        dialog.show(getFragmentManager(), "");
                        // The token is revoked in the background through DeleteTokenTask; the
                        // dialog stays up meanwhile.
                        new DeleteTokenTask().execute();
                    }
                } else {
                    SisunApplication.showMessage(m_context, "로그인에 실패했습니다.");
                }

            } catch (Exception eee) {
                eee.printStackTrace();
                SisunApplication.showMessage(m_context, "로그인에 실패했습니다.");
            }
        }

        /**
         * Runs logoutAndDeleteToken on a worker thread; if it returns false, only the SDK's last
         * error code and description are logged.
         */
        private class DeleteTokenTask extends AsyncTask<Void, Void, Void> {
            @Override
            protected Void doInBackground(Void... params) {
                boolean isSuccessDeleteToken = mOAuthLoginInstance.logoutAndDeleteToken(m_context);

                if (!isSuccessDeleteToken) {
                    Log.d(TAG, "errorCode:" + mOAuthLoginInstance.getLastErrorCode(m_context));
                    Log.d(TAG, "errorDesc:" + mOAuthLoginInstance.getLastErrorDesc(m_context));
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
            }
        }

        private Map Pasingversiondata(String xml) {
            Map returnval = new HashMap();

            try {
                XmlPullParserFactory xmlfactory = XmlPullParserFactory.newInstance();
                XmlPullParser xpp = xmlfactory.newPullParser();
                xpp.setInput( new ByteArrayInputStream( xml.getBytes("UTF-8") ), "UTF-8");
                int eventType = xpp.getEventType();
                String strTagName = "";

                boolean bXmlParsing = false;
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    switch( eventType ) {
                        case XmlPullParser.START_TAG:
                            strTagName = xpp.getName();
                            if (strTagName.compareTo("xml") == 0) {
                                bXmlParsing = false;
                            }
                            else if (strTagName.compareTo("data") == 0) {
                                bXmlParsing = false;
                            }
                            else if (strTagName.compareTo("result")  == 0) {
                                bXmlParsing = false;
                            }
                            else if (strTagName.compareTo("resultcode") == 0) {
                                bXmlParsing = false;
                            }
                            else if (strTagName.compareTo("message") == 0) {
                                bXmlParsing = false;
                            }
                            else if (strTagName.compareTo("response") == 0) {
                                bXmlParsing = false;
                            }  else  {
                                bXmlParsing = true;
                            }
                            break;
                        case XmlPullParser.END_TAG:
                            strTagName = xpp.getName();
                            // Disarming on every end tag keeps the whitespace between a closing
                            // tag and the next opening tag out of the map.
                            bXmlParsing = false;
                            break;
                        case XmlPullParser.TEXT:
                            if (bXmlParsing) {
                                String strTemp = "";

                                if( xpp.getText() != null)
                                    strTemp = xpp.getText().trim();

                                returnval.put(strTagName, strTemp);
                            }
                            bXmlParsing = false;
                            break;
                    }
                    eventType = xpp.next();
                }
            } catch (Exception e) {
                Log.e("e", e.getMessage());
                try {
                    SisunApplication.showMessage(m_context, e.getMessage() );
                } catch (Exception eee) {
                    eee.printStackTrace();
                }
            }
            return returnval;
        }
    }


    /**
     * Shows the progress dialog, which the listener hides, and sends the auth request with the
     * current login type and the Firebase token. The ID is saved in the application after
     * AuthSisunUser returns; the failure branch reads it when the task carries no tag.
     */
    private void GoLogin(String id,String pw, String strPath) {
        showProgressDialog("");
        String strType = SisunApplication.getApp().getLoginType();
        Sisun_JSONApiParser.AuthSisunUser(LoginActivity.this,ikwHttpUrlConnectionListener, id, strType, pw, SisunApplication.getApp().getFirebaseToken());
        SisunApplication.getApp().setID(id);
    }

    /**
     * Shared by every server request from this screen. Replies are told apart by getAPI, or by
     * getTag for the profile image. The progress dialog is hidden after every reply, including
     * those whose code is not 200.
     */
    IKWHttpUrlConnectionListener ikwHttpUrlConnectionListener = new IKWHttpUrlConnectionListener() {
        @Override
        public void onCommFinished( KWHttpUrlConnection2AsyncTask task, KWHttpUrlConnection2 response) {
            // 정보 확인 성공?
            if (response.getResponseCode() == 200 ) {
                if (response.getAPI() == (APIConstants.API_AUTH_USER)) {
                    // Whatever the outcome below, including an exception caught here, all three
                    // SNS sessions are logged out once this try/catch ends.
                    try {
                        Map mapResponce = response.getResponseDateToMap();
                        Map mapResultCode = (Map) mapResponce.get("RESULT");

                        // RESULT 250 stores the session info and uses its refuserid to request the
                        // profile image; that image reply, handled in the third branch, completes
                        // the login.
                        if ( mapResultCode.get("RESULT").equals(250) ) {
                            // 인증 성공
                            Map dicsessioninfo = (Map) mapResponce.get("dicsessioninfo");
                            final String UserDBID = JSONConvert.getValue(dicsessioninfo, "refuserid");

                            // 사용자 정보 저장
                            SisunApplication.getApp().setUserInfo(dicsessioninfo);

                            // 프로파일 이미지 가져오기
                            Sisun_JSONApiParser.getUAProfileImage(LoginActivity.this,ikwHttpUrlConnectionListener, UserDBID);


                        }
                        // 인증 실패
                        else {
                            // On any other code, the form is cleared and unlocked, and the server
                            // is asked whether the ID exists, using the task's tag or the ID saved
                            // by GoLogin.
                            m_etID.setText("");
                            m_etPW.setText("");
                            m_etID.setEnabled(true);
                            m_etPW.setEnabled(true);

                            if (task.getTag() != null) {
                                String strID = (String) task.getTag().toString();
                                Sisun_JSONApiParser.JoinSisunUserIDCheck(LoginActivity.this, ikwHttpUrlConnectionListener, strID);
                            } else {
                                String strID = SisunApplication.getApp().getID();
                                Sisun_JSONApiParser.JoinSisunUserIDCheck(LoginActivity.this, ikwHttpUrlConnectionListener, strID);
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        SisunApplication.showMessage(m_context, ex.getMessage());
                    }
                    // 네이버 로그아웃
                    NaverLogout();
                    // 페이스북 로그아웃
                    FacebookLogout();
                    // 구글 로그아웃
                    GoogleLogout();
                }
                // 2. 회원 여부 확인
                else if (response.getAPI() == (APIConstants.API_USER_CHKUSERID)) {
                    try {
                        Map mapResponce = response.getResponseDateToMap();
                        Map mapResultCode = (Map) mapResponce.get("RESULT");

                        // On 260, the message depends on AppUserType "1" to "4", the same codes
                        // this screen sets; any other value keeps the login_type1 default.
                        if ( mapResultCode.get("RESULT").equals(260) ) {
                            String strMsg = getResources().getString(R.string.login_type1);
                            String strType = mapResponce.get("AppUserType").toString();
                            if(strType.compareTo("1") == 0) {
                                strMsg = getResources().getString(R.string.login_type1);
                            } else if(strType.compareTo("2") == 0) {
                                strMsg = getResources().getString(R.string.login_type2);
                            } else if(strType.compareTo("3") == 0) {
                                strMsg = getResources().getString(R.string.login_type3);
                            } else if(strType.compareTo("4") == 0) {
                                strMsg = getResources().getString(R.string.login_type4);
                            }
                            SisunApplication.showMessage(LoginActivity .this, strMsg);
                        }
                        else if ( mapResultCode.get("RESULT").equals(250) ) {
                            // On 250 after an SNS login, JoinActivity opens prefilled from the
                            // shared fields, with the email as both id and pw. After a form login,
                            // only the login_type1 message is shown.
                            if( !SisunApplication.getApp().getLoginType().equals("1")) {
                                Intent intent = new Intent(LoginActivity.this, JoinActivity.class);
                                intent.putExtra("id", strEmail);
                                intent.putExtra("pw", strEmail);
                                intent.putExtra("name", strName);
                                intent.putExtra("type", SisunApplication.getApp().getLoginType() );
                                intent.putExtra("img_name", m_ProFileName);
                                intent.putExtra("img_path", m_ProFilePath);
                                startActivity(intent);
                            }
                            else {
                                SisunApplication.showMessage(m_context, getResources().getString(R.string.login_type1));
                            }

                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                        SisunApplication.showMessage(m_context, ex.getMessage());
                    }
                }
                // 3. 회원 프로파일 이미지 가져오기
                else if(response.getTag() != null && response.getTag().equals(APIConstants.API_PROFILE_IMAGE)) {
                    try {
                        // 다운로드 받은 이미지 저장
                        File file = CommonUtil.getInnerFile(LoginActivity.this, "Profile", "profile.jpg");

                        FileOutputStream out = new FileOutputStream(file);
                        ByteArrayOutputStream ss =  (ByteArrayOutputStream) response.getResponseDateToStream();
                        ss.writeTo(out);
                        out.close();
                        ss.close();

                        SisunApplication.getApp().UserLogin();
                        SisunApplication.getApp().setMainType("0");
                        Intent intent = new Intent( m_context, MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        SisunApplication.showMessage(m_context, ex.getMessage());
                    }
                }
            }
            hideProgressDialog();
        }
    };

    /*****************************************************************************************
     // GOOGLE 로그인
     *****************************************************************************************/
    // LOGIN
    public void GoogleLogin() {
        // The sign-in result comes back through onActivityResult under RECODE_GOOGLE.
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        startActivityForResult(signInIntent, RECODE_GOOGLE);
    }

    // 로그아웃
    public void GoogleLogout() {
        try{
            // Signs out only if the client was built; the returned result is not awaited.
            if( mGoogleApiClient != null)
                Auth.GoogleSignInApi.signOut(mGoogleApiClient);
        }
        catch (Exception e) {
            Log.d(TAG,e.getMessage());
        }
    }




    /*****************************************************************************************
     // FACEBOOK 로그인
     *****************************************************************************************/
    public void FacebookLogin() {
        // Starts login with the email and public_profile read permissions and registers a callback
        // on the shared callback manager each time it runs. The SDK's result reaches that callback
        // through onActivityResult and m_callbackManager.
        m_LoginManager = LoginManager.getInstance();
        m_LoginManager.logInWithReadPermissions(this, Arrays.asList("email", "public_profile"));
        m_LoginManager.registerCallback(m_callbackManager, new FacebookCallback<com.facebook.login.LoginResult>() {
            @Override
            public void onSuccess(final LoginResult loginResult) {
                // On success, a Graph "me" request fetches the listed fields asynchronously;
                // getFacebookData then reads only name, email and id.
                GraphRequest request = GraphRequest.newMeRequest(
                        loginResult.getAccessToken(),
                        new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(final JSONObject object, GraphResponse response) {
                                try {
                                    getFacebookData(object);
                                } catch (Exception e) {
                                    Log.e("", e.getMessage());
                                }
                            }

                        });
                Bundle parameters = new Bundle();
                parameters.putString("fields", "id, name, email, gender, birthday, location, picture.type(large)");
                request.setParameters(parameters);
                request.executeAsync();
            }
            @Override
            public void onCancel() {
                // Cancel and error both log out of Facebook before showing a message.
                FacebookLogout();
                SisunApplication.showMessage(m_context, "로그인이 취소되었습니다.");
            }
            @Override
            public void onError(FacebookException e) {
                try {
                    FacebookLogout();
                    SisunApplication.showMessage(m_context, e.getMessage() );
                } catch (Exception eee) {
                    eee.printStackTrace();
                }

            }
        });
    }

    public void FacebookLogout() {
        try {
            m_LoginManager.logOut();
            m_LoginManager = null;
        } catch(Exception e) {
            Log.d(TAG, e.getMessage());
        }
    }

    private void getFacebookData(JSONObject object) {
        try {
            // Sets login type "2" and requires a non-blank email. The picture URL is built by
            // putting strKey between the fixed prefix and "/picture?type=large", and is used both
            // for the download and as GoLogin's third argument. Without an email, only a message
            // is shown and no request is sent.
            SisunApplication.getApp().setLoginType("2");
            Map mapValue = CommonUtil.JSONtoMap(object);
            //name, email, key
            strName = (mapValue.get("name") == null ) ? "" : mapValue.get("name").toString();
            strEmail = (mapValue.get("email") == null ) ? "" : mapValue.get("email").toString();
            strKey = (mapValue.get("id") == null ) ? "" : mapValue.get("id").toString();

            if (strEmail.trim().length() > 0 ) {
                m_etID.setText(strEmail);
                m_etID.setEnabled(false);
                m_etPW.setText(strKey);
                m_etPW.setEnabled(false);
                new ProcessSNSImgTask().execute("https://graph.facebook.com/" + strKey +"/picture?type=large");
                GoLogin(strEmail, strEmail, "https://graph.facebook.com/" + strKey + "/picture?type=large");

            } else {
                SisunApplication.showMessage(m_context, "이메일 정보를 확인하지 못했습니다.\n이메일 정보가 필요합니다.");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            try {
                SisunApplication.showMessage(m_context, e.getMessage() );
            } catch (Exception eee) {
                eee.printStackTrace();
            }
        }
    }

    protected class filterEmail implements InputFilter {

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            Pattern ps = Pattern.compile(".*[ㄱ-ㅎㅏ-ㅣ가-힣]+.*");
            if (source.equals(" ") || ps.matcher(source).matches()) {
                return "";
            }
            return source;
        }
    }


    public class ProcessSNSImgTask extends AsyncTask<String, String, Bitmap> {
        @Override
        protected Bitmap doInBackground(String... arg0) {
            Bitmap bitmap = null;
            try {
                URL urlImg = new URL(arg0[0]);
                URLConnection conn  = urlImg.openConnection();
                InputStream is = conn.getInputStream();
                try {
                    bitmap = BitmapFactory.decodeStream(is);
                } finally {
                    is.close();
                }

                // 저장하기
                File file = CommonUtil.getInnerFile(LoginActivity.this, "Profile", "profile.jpg");

                // These fields are set before the write, so they point at the file even if the
                // compress or write step afterwards throws.
                m_ProFileName = file.getName();
                m_ProFilePath = file.getAbsolutePath();

                FileOutputStream out = new FileOutputStream(file.getAbsolutePath());
                try {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    out.flush();
                } finally {
                    out.close();
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
        }
    }
}
