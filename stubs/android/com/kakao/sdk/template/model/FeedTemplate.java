// Stand-in for the Kakao SDK v2 template module (not served here): a feed message (content, social counts, buttons).
package com.kakao.sdk.template.model;

import java.util.List;

public class FeedTemplate implements DefaultTemplate {
    private final Content m_content;
    private final List<Button> m_buttons;

    public FeedTemplate(Content content, Object social, List<Button> buttons) {
        m_content = content;
        m_buttons = buttons;
    }

    public Content getContent() {
        return m_content;
    }

    public List<Button> getButtons() {
        return m_buttons;
    }
}
