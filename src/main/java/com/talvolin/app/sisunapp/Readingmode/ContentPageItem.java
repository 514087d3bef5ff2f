/*
 * Holds one page's raw text, title, author and a tag object, with m_bDoneParse starting false.
 */
package com.talvolin.app.sisunapp.Readingmode;

public class ContentPageItem {
    public String m_strContent;
    public boolean m_bDoneParse = false;
    /**
     * ContentRenderPageView casts this to HashMap and reads its "subcontent_title" entry.
     */
    public Object m_objTag;
    public String m_strTitle;
    public String m_strAuthor;
    public ContentPageItem(String strContent, String strTitle, String strAuthor, Object objTag) {
        m_strContent = strContent;
        m_objTag = objTag;
        m_bDoneParse = false;
        m_strTitle = strTitle;
        m_strAuthor = strAuthor;
    }
}
