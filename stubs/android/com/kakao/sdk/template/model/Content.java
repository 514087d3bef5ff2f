// Stand-in for the Kakao SDK v2 template module (not served here): the title and link of a feed message (the image URL is not kept: with no Kakao server nothing shows it).
package com.kakao.sdk.template.model;

public class Content {
    private final String m_strTitle;
    private final Link m_link;

    public Content(String title, String imageUrl, Link link) {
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
