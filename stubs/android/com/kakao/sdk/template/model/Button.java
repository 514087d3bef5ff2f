// Stand-in for the Kakao SDK v2 template module (not served here): a button under a message.
package com.kakao.sdk.template.model;

public class Button {
    private final String m_strTitle;
    private final Link m_link;

    public Button(String title, Link link) {
        m_strTitle = title;
        m_link = link;
    }

    public String getTitle() {
        return m_strTitle;
    }

    public Link getLink() {
        return m_link;
    }
}
