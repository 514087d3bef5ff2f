// Stand-in for the Kakao SDK v2 link module (not served here): the intent that opens KakaoTalk with a message.
package com.kakao.sdk.link.model;

import android.content.Intent;

public class LinkResult {
    private final Intent m_intent;

    public LinkResult(Intent intent) {
        m_intent = intent;
    }

    public Intent getIntent() {
        return m_intent;
    }
}
