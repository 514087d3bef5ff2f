/*
 * Callback the adapter invokes for each page it binds.
 */
package com.talvolin.app.sisunapp.Readingmode;

public interface IContentPageItemParser {
    // 한개의 페이지를 조작한다.
    public void doParse(int position, ContentPageItem cpi);
}
