/*
 * Operations a reading page view exposes: item refresh, paging within a page, font and spacing
 * settings, content height, scrolling and release. ContentRenderPageView implements them as one
 * unpaged, scrollable page.
 */
package com.talvolin.app.sisunapp.Readingmode;

public interface IContentPageView {
    public void OnContentPageItemUpdated(ContentPageItem cpi);
    public void removeSection();
    public void updateSection();
    // 이 페이지가 나누어서 보여질수 있는 경우,
    // 다음과 이전의 렌드링을 보여줄수 있게 한다.
    public boolean setNextRenderPage();
    public boolean setPrevRenderPage();
    public int getRenderedPageCount();
    public int getCurRenderPageIndex();

    public void setFontSize(float sf);
    public void setFont(int font_id);
    public float getFontSize();

    public float getSpacingSize();
    public void setSpacingSize(float sf);

    public int getMaxHeight();

    public void OnScroll(float xx, float yy);

    public void SetScroll(float o_x, float o_y);

    public void unload();
}
