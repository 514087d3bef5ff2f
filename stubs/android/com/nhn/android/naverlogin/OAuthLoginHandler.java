// Stand-in for the Naver login SDK (not served here): the callback that OAuthLogin.startOauthLoginActivity reports to.
package com.nhn.android.naverlogin;

public abstract class OAuthLoginHandler {
    public abstract void run(boolean success);
}
