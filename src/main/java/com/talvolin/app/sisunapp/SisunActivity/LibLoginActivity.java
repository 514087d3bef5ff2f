/*
 * Signs a user in with a library account chosen earlier, whose guid, name and group id arrive as
 * intent extras. A tap on the login button sends the trimmed ID and password with the push token.
 * One listener then handles two replies in turn: the login result and the profile image download.
 * A new user goes to JoinActivity with the entered details, while a known user's session is
 * stored, the image saved and MainActivity opened as a fresh task. m_blogining blocks repeat taps
 * until a reply arrives.
 */
package com.talvolin.app.sisunapp.SisunActivity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.talvolin.app.sisunapp.Common.APIConstants;
import com.talvolin.app.sisunapp.Common.CommonUtil;
import com.talvolin.app.sisunapp.Common.Sisun_JSONApiParser;
import com.talvolin.app.sisunapp.R;
import com.talvolin.app.sisunapp.SisunApplication;
import com.talvolin.commonlibs.libs.network.IKWHttpUrlConnectionListener;
import com.talvolin.commonlibs.libs.network.KWHttpUrlConnection2;
import com.talvolin.commonlibs.libs.network.KWHttpUrlConnection2AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

public class LibLoginActivity extends BaseActivity
{
    private static String TAG = LibLoginActivity.class.getSimpleName();
    private Spinner m_libSpinner = null;
    private View btn_login = null;
    private EditText m_etID = null;
    private EditText m_etPW = null;
    private TextView m_tvLibName = null;
    private String m_strGuid = "";
    private String m_strGroupId = "";
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        m_context = this;
        try
        {
            btn_login = findViewById(R.id.btn_login);
            m_etID = (EditText) findViewById(R.id.m_etID);
            m_etPW = (EditText) findViewById(R.id.m_etPW);
            m_tvLibName = (TextView) findViewById(R.id.m_tvLibName);
            // The activity itself is the click listener; onClick filters for this button.
            btn_login.setOnClickListener(this);
            setTitleColor(Color.BLACK);
            Bundle data = getIntent().getExtras();
            if ( data != null )
            {
                // Each extra is read with toString, so a missing key throws; the exception is only
                // printed and the fields keep their empty defaults.
                m_strGuid = data.get("guid").toString();
                m_tvLibName.setText(data.get("libname").toString());
                m_strGroupId = data.get("usergroupid").toString();
            }
            else
            {
                // Without extras there is no library to sign in to, so a message is shown and the
                // screen closes.
                SisunApplication.showMessage(m_context, "도서관 정보가 없습니다.");
                finish();
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    @Override
    protected int getToolbarTitleRes()
    {
        return R.string.login_libbut;
    }

    @Override
    protected int getToolbarTitleColorRes()
    {
        return R.color.setting_ver_color;
    }
    protected void initLayout()
    {
        try
        {
            m_title_layout = (ViewGroup) findViewById(R.id.m_toolbar_layout);
            m_content_layout = (ViewGroup) findViewById(R.id.m_content_layout);
            ViewGroup main_title_view = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.toolbar_commom, null);
            m_title_layout.addView(main_title_view);
            ViewGroup views = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.content_lib_login, null);
            m_content_layout.addView(views);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.BELOW, R.id.m_toolbar_layout);
            m_content_layout.setLayoutParams(layoutParams);
            View parent = (View)m_content_layout.getParent();
            parent.setBackgroundResource(R.color.login_bg);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
    /**
     * Set when a login request is sent and cleared on the next reply, whatever its code, so a
     * second tap in between is ignored.
     */
    private boolean m_blogining = false;
    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        if ( v == btn_login && !m_blogining)
        {
            showProgressDialog(getResources().getString(R.string.logining));
            // Login type "10" is recorded before the request and later passed to JoinActivity as
            // its type.
            SisunApplication.getApp().setLoginType("10");
            Sisun_JSONApiParser.LibLogin(m_context, ikwHttpUrlConnectionListener, m_strGuid, m_etID.getText().toString().trim(), m_etPW.getText().toString().trim(), SisunApplication.getApp().getFirebaseToken());
            m_blogining = true;
        }
    }
    IKWHttpUrlConnectionListener ikwHttpUrlConnectionListener = new IKWHttpUrlConnectionListener()
    {
        public void onCommFinished(KWHttpUrlConnection2AsyncTask task, KWHttpUrlConnection2 kwHttpUrlConnection2) {
            int nResponsecode = kwHttpUrlConnection2.getResponseCode();
            if (nResponsecode == 200)
            {
                try
                {
                    // Cleared first so the button works again even if reading the reply throws.
                    m_blogining = false;
                    // A reply tagged with the profile-image API is the image download started
                    // after login, not a login reply.
                    if ( kwHttpUrlConnection2.getTag() != null && kwHttpUrlConnection2.getTag().equals(APIConstants.API_PROFILE_IMAGE) )
                    {
                        // Writes the downloaded bytes to Profile/profile.jpg in app storage, then
                        // completes the login; CLEAR_TASK with NEW_TASK leaves MainActivity as the
                        // only activity in a new task.
                        File file = CommonUtil.getInnerFile(m_context, "Profile", "profile.jpg");
                        FileOutputStream fos = new FileOutputStream(file);
                        ByteArrayOutputStream baos = (ByteArrayOutputStream) kwHttpUrlConnection2.getResponseDateToStream();
                        baos.writeTo(fos);
                        fos.close();baos.close();
                        SisunApplication.getApp().UserLogin();
                        SisunApplication.getApp().setMainType("0");
                        finish();
                        Intent intent = new Intent(m_context, MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } else {
                        Map<String, Object> responsemap = kwHttpUrlConnection2.getResponseDateToMap();
                        Map result = (Map) responsemap.get("RESULT");
                        // Only the library-login reply is handled here; other replies pass without
                        // action.
                        if ( kwHttpUrlConnection2.getAPI() == APIConstants.API_LIBRARY_LOGIN ) {
                            if (result.get("RESULT").equals(250)) {
                                Map dicSessionInfo = (Map) responsemap.get("dicsessioninfo");
                                // An alreadyexistuser value of "0" routes to JoinActivity; any
                                // other value, or a missing key, is treated as an existing
                                // account.
                                if ( dicSessionInfo.containsKey("alreadyexistuser") && dicSessionInfo.get("alreadyexistuser").toString().compareTo("0") == 0 )
                                {
                                    Intent intent = new Intent(LibLoginActivity.this, JoinActivity.class);
                                    // These extras carry the raw field text, not the trimmed
                                    // values sent with the login.
                                    intent.putExtra("id", m_etID.getText().toString());
                                    intent.putExtra("groupguid", m_strGuid);
                                    intent.putExtra("groupid", m_strGroupId);
                                    intent.putExtra("pwd", m_etPW.getText().toString());
                                    intent.putExtra("type", SisunApplication.getApp().getLoginType());
                                    LibLoginActivity.this.startActivity(intent);
                                }
                                else
                                {
                                    // The session map is stored before the image request, whose
                                    // reply comes back to this same listener through the tag
                                    // branch above.
                                    String strRefUserId = dicSessionInfo.get("refuserid").toString();
                                    SisunApplication.getApp().setUserInfo(dicSessionInfo);
                                    Sisun_JSONApiParser.getUAProfileImage(m_context, ikwHttpUrlConnectionListener, strRefUserId);
                                }
                            } else if (result.get("RESULT").equals(20)) {
                                SisunApplication.showMessage(m_context, "인증을 실패했습니다.\n계정정보를 확인해 주세요");
                            } else {
                                String message = String.format("ErrCode : %s\nErrMsg : %s", result.get("RESULT").toString(), result.get("RESULTDESC").toString());
                                SisunApplication.showMessage(m_context, message);
                            }
                        }
                    }
                }
                catch (Exception ex)
                {
                    // Any failure, including writing the image file, ends with a generic failure
                    // message.
                    ex.printStackTrace();
                    SisunApplication.showMessage(m_context, "로그인에 실패했습니다.\n다시 시도해 주세요");
                }
            }
            else
            {
                m_blogining = false;
            }
            // Hides the dialog after every callback, including a login reply that starts the image
            // download.
            hideProgressDialog();
        }
    };
}
