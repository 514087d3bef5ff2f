/*
 * Fixed tables for the app's tab bars and its reading font sizes, all held in static arrays.
 */
package com.talvolin.app.sisunapp.Common;

import com.talvolin.app.sisunapp.R;

public class CommonConstants {
    // 탭 제목 (문자열 리소스 id), 길이가 페이지 수
    public static final int[] LIST_MENU = {R.string.list_author, R.string.list_poems};
    /**
     * Same layout as LIST_MENU: two ids, so the pager built from this table has two pages.
     */
    public static final int[] SEARCH_MENU = {R.string.search_integration, R.string.search_tag};
    public static final int[] SIJAK_LIST_MENU = {R.string.sijak_menu_see_poems, R.string.sijak_menu_see_contents};
    public static final int[] SIJAK_PUT_LIST_MENU = {R.string.sijak_menu_put_poems, R.string.sijak_menu_friend};
    public static final int[] SIJAK_SEARCH_LIST_MENU = {R.string.sijak_menu_search_keyword, R.string.sijak_menu_search_tag};

    // 읽기 글자 크기 (dp), 기본 인덱스 2
    public static final String[] READ_FONT_SIZE = {"14", "16", "18", "20", "22"};
}
