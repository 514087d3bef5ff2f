// Stand-in for the Naver login SDK (not served here): the error code of the last login attempt.
package com.nhn.android.naverlogin.data;

public enum OAuthErrorCode {
    NONE(""),
    NOT_SERVED("not_served");

    private final String m_strCode;

    OAuthErrorCode(String strCode) {
        m_strCode = strCode;
    }

    public String getCode() {
        return m_strCode;
    }
}
