// Stand-in for the Naver login SDK (not served here): reaches no Naver account, so every login ends as not completed and no token is ever held.
package com.nhn.android.naverlogin;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.nhn.android.naverlogin.data.OAuthErrorCode;

public class OAuthLogin {
    private static OAuthLogin s_instance = null;

    private OAuthErrorCode m_lastErrorCode = OAuthErrorCode.NONE;
    private String m_strLastErrorDesc = "";

    public static synchronized OAuthLogin getInstance() {
        if (s_instance == null)
            s_instance = new OAuthLogin();
        return s_instance;
    }

    public void init(Context context, String clientId, String clientSecret, String clientName) {
    }

    /**
     * Opens no login screen, unlike the Naver SDK: it sets the error fields and posts
     * handler.run(false) to the main thread.
     */
    public void startOauthLoginActivity(Activity activity, final OAuthLoginHandler handler) {
        m_lastErrorCode = OAuthErrorCode.NOT_SERVED;
        m_strLastErrorDesc = "네이버 로그인을 쓸 수 없습니다.";
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                handler.run(false);
            }
        });
    }

    /**
     * Null here, where the SDK returns the stored token.
     */
    public String getAccessToken(Context context) {
        return null;
    }

    public String getRefreshToken(Context context) {
        return null;
    }

    public long getExpiresAt(Context context) {
        return 0;
    }

    public String getTokenType(Context context) {
        return null;
    }

    public OAuthErrorCode getLastErrorCode(Context context) {
        return m_lastErrorCode;
    }

    public String getLastErrorDesc(Context context) {
        return m_strLastErrorDesc;
    }

    // 토큰이 없으므로 API 를 부를 수 없다
    public String requestApi(Context context, String accessToken, String url) {
        return null;
    }

    public void logout(Context context) {
    }

    public boolean logoutAndDeleteToken(Context context) {
        return true;
    }
}
