// Stand-in for the Kakao SDK v2 template module (not served here): where a message or button leads.
package com.kakao.sdk.template.model;

import java.util.Map;

public class Link {
    private final String m_strWebUrl;

    public Link(String webUrl, String mobileWebUrl) {
        this(webUrl, mobileWebUrl, null, null);
    }

    // 앱 실행 파라미터는 카카오톡 앱 없이는 쓸 데가 없다
    public Link(String webUrl, String mobileWebUrl, Map<String, String> androidExecutionParams, Map<String, String> iosExecutionParams) {
        m_strWebUrl = webUrl != null ? webUrl : mobileWebUrl;
    }

    public String getWebUrl() {
        return m_strWebUrl;
    }
}
