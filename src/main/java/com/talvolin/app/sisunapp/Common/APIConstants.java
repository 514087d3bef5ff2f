/*
 * Holds server addresses as string constants: a content API host and a payments host, each chosen
 * once from a system property with a fixed default, plus endpoint and web-page URLs made by
 * appending a path to one of those hosts. Entries containing %s are String.format templates that
 * callers fill in the order the placeholders appear. All values are fixed when the class
 * initializes, so the properties must be set before any field here is first read.
 */
package com.talvolin.app.sisunapp.Common;

/**
 * The two base URLs are read at start from the system properties sisun.api.base and
 * sisun.pay.base (defaulting to API_REAL and API_SIYOIL_REAL); the endpoint and page URLs below
 * are built from them when this class loads.
 */
public class APIConstants {
    // API 설정
    private static final String API_SIYOIL_REAL = "https://www.payments.example";
    private static final String API_SIYOIL_TEST1 = "https://www.payments.example:843";
    private static final String API_SIYOIL_TEST2 = "http://203.0.113.10:1975";

    /**
     * This is read with System.getProperty once, during static initialization. It sits above the
     * endpoint fields because static fields initialize top to bottom, and a simple-name reference
     * to a later field does not compile. The value should have no trailing slash, since every
     * appended path starts with '/'.
     */
    public static final String API_SIYOIL_BASE_URL = System.getProperty("sisun.pay.base", API_SIYOIL_REAL);

    /**
     * Being a literal, this constant is copied at compile time into any class that reads it, while
     * API_BASE_URL is computed at run time. Code that needs the configured host should read
     * API_BASE_URL.
     */
    public static final String API_REAL = "https://content.example/sisun";
    public static final String API_TEST = "http://192.168.10.75:26115";
    public static final String API_BASE_URL = System.getProperty("sisun.api.base", API_REAL);

    //로그인
    public static final String API_AUTH_USER = API_BASE_URL + "/api/UA/AuthUser";
    public static final String API_LIBRARY_LOGIN = API_BASE_URL + "/api/UA/LIBAuthUser";
    public static final String API_LIBRARY_GETLIST = API_BASE_URL + "/api/UA/GetLIBList";
    public static final String API_USER_JOIN = API_BASE_URL + "/api/UA/CreateAccount";
    public static final String API_USER_CHKUSERID = API_BASE_URL + "/api/UA/CHKUSERID";
    public static final String API_PROFILE_UPDATE = API_BASE_URL + "/api/UA/UpdateProfile";
    /**
     * This template has one %s: String.format(API_PROFILE_IMAGE, "42") ends in ?userdbid=42. The
     * argument is inserted verbatim, so a value containing '&', '=' or spaces has to be encoded by
     * the caller.
     */
    public static final String API_PROFILE_IMAGE = API_BASE_URL + "/api/UA/GetUAProfileImage?userdbid=%s";

    // 메인
    public static final String API_SISUN_INFO = API_BASE_URL + "/api/Sisun/GetSisunInfo";
    public static final String API_SISUN_CONTENT_LIST = API_BASE_URL + "/api/Sisun/GetSisunList";
    public static final String API_CONTENT_COVER_GET = API_BASE_URL + "/api/Sisun/GetCoverImg?contentid=%s";
    public static final String API_SISUN_CONTENT_MEDIAINFO = API_BASE_URL + "/api/SisunContent/GetSisunContentMediaInfo";
    public static final String API_SISUN_CONTENT_INFO = API_BASE_URL + "/api/Sisun/GetSubContentItem";
    public static final String API_SISUN_RECOMMEND = API_BASE_URL + "/api/Sisun/v2_GetSisunRecommend";

    /**
     * This string stops at the parameter name with no '=' or %s, unlike API_SISUN_INTRO_IMG on the
     * next line. String.format therefore returns it unchanged, and any id would have to be
     * appended by the caller.
     */
    public static final String API_SISUN_INTRO_URL = API_BASE_URL + "/api/Sisun/GetIntroInfoImage?imageid";
    public static final String API_SISUN_INTRO_IMG = API_BASE_URL + "/api/Sisun/GetIntroInfoImage?imageid=%s";

    // newsfeed
    public static final String API_GET_NEWS_LIST = API_BASE_URL + "/api/Sisun/GetSisunNotice";
    public static final String API_GET_NEWS_IMAGE = API_BASE_URL + "/api/Sisun/GetSisunImage?noticeid=%s";
    public static final String API_GET_FAQ_LIST = API_BASE_URL + "/api/Sisun/GetSisunFaq";

    // author
    public static final String API_AUTHOR_LIST = API_BASE_URL + "/api/Author/GetAuthorList";
    public static final String API_AUTHOR_INFO_LIST = API_BASE_URL + "/api/Author/GetAuthorInfoList";
    public static final String API_AUTHOR_CONTENTLIST = API_BASE_URL + "/api/Author/GetContentListByAuthor";
    public static final String API_AUTHOR_IMAGE = API_BASE_URL + "/api/Author/GetAuthorImage?dbid=%s";
    public static final String API_AUTHOR_SEARCH = API_BASE_URL + "/api/Author/SearchAuthor";
    public static final String API_AUTHOR_READING = API_BASE_URL + "/api/SisunMedia/GetAuthorReadingMediaList";

    // intro
    public static final String API_INTRO_GET_CONTENT_POST = API_BASE_URL + "/api/Sisun/GetIntroContent_POST";

    // sub
    public static final String API_SUBCONTENT_PAGE = API_BASE_URL + "/api/SisunContent/GetSisunSubContentPage";
    public static final String API_SUBCONTENT_CONTENT_IMAGE = API_BASE_URL + "/api/SisunContent/GetSisunContentContent_Image?subcontent_resid=%s";

    // line board
    public static final String API_GET_BOARD_LIST = API_BASE_URL + "/api/UASimple/GetLineBoardList";
    public static final String API_GET_BOARD_LIST_BY_USER = API_BASE_URL + "/api/UASimple/GetLineBoardListByUser";
    public static final String API_WRITE_LINEBOARD = API_BASE_URL + "/api/UASimple/WriteLineBoard";
    public static final String API_EDIT_LINEBOARD = API_BASE_URL + "/api/UASimple/EditLineBoard";
    public static final String API_DELETE_LINEBOARD = API_BASE_URL + "/api/UASimple/DeleteLineBoard";
    public static final String API_LIKE_LIST = API_BASE_URL + "/api/UASimple/GetLikeList";
    public static final String API_DO_VOTE_LIKE = API_BASE_URL + "/api/UASimple/DoVoteLike";

    // vote
    public static final String API_GET_VOTE_RESULT = API_BASE_URL + "/api/UASimple/GetVoteResult";


    // search
    public static final String API_SEARCH_KEYWORD_LIST = API_BASE_URL + "/api/Sisun/GetKeywordList";
    public static final String API_SEARCH_CONTENT = API_BASE_URL + "/api/Sisun/SearchContent";
    public static final String API_SEARCH_POEMS = API_BASE_URL + "/api/Sisun/SearchSisun2";
    public static final String API_GET_REC_KEYWIRD = API_BASE_URL + "/api/CRM/GetSearchKeywordList";
    public static final String API_SEARCHBYTAGKEYWORD = API_BASE_URL + "/api/Sisun/SearchByTagKeyword";

    // sisun
    public static final String API_SISUN_SUBCONTENT_LIST = API_BASE_URL + "/api/Sisun/GetSubContentList";
    public static final String API_SISUN_SUBCONTENT_CONTENT = API_BASE_URL + "/api/SisunContent/GetSisunSubContentContent";
    /**
     * This is built on the payments host rather than API_BASE_URL, so sisun.pay.base, not
     * sisun.api.base, changes where this call goes.
     */
    public static final String API_SISUN_SAMSUNGINAPP = API_SIYOIL_BASE_URL + "/api/SiyoilAPI/DoPaySamsung_IAP";

    // sijak
    public static final String API_SIJAK_CONTENT = API_BASE_URL + "/api/sijak/Sijak_Content";
    public static final String API_SIJAK_CONTENT_LIST2 = API_BASE_URL + "/api/sijak/Sijak_ContentList2";
    public static final String API_SIJAK_SUBCONTENT = API_BASE_URL + "/api/sijak/Sijak_SubContent";
    public static final String API_SIJAK_SUBCONTENT_LIST3 = API_BASE_URL + "/api/sijak/Sijak_SubContentList3";
    public static final String API_SIJAK_SUBCONTENT_WRITE = API_BASE_URL + "/api/sijak/Sijak_CreateSubContent";
    public static final String API_SIJAK_CONTENT_WRITE = API_BASE_URL + "/api/sijak/Sijak_CreateContent";
    public static final String API_SIJAK_SETCONTENT = API_BASE_URL + "/api/sijak/Sijak_SetContent2";
    public static final String API_SIJAK_LIKE = API_BASE_URL + "/api/sijak/Sijak_SetLike";
    public static final String API_SIJAK_SEARCH_KEYWORD = API_BASE_URL + "/api/sijak/Sijak_SearchByKeyword3";
    public static final String API_SIJAK_SEARCH_TAG = API_BASE_URL + "/api/sijak/Sijak_SearchByTag3";
    public static final String API_SIJAK_SCRAP = API_BASE_URL + "/api/sijak/Sijak_SetScrap";
    public static final String API_SIJAK_DELETE_SUBCONTENT = API_BASE_URL + "/api/sijak/Sijak_DeleteSubContent";
    public static final String API_SIJAK_SETSUBCONTENT = API_BASE_URL + "/api/sijak/Sijak_SetSubContent";
    public static final String API_SIJAK_UPDATE_SUBCONTENT = API_BASE_URL + "/api/sijak/Sijak_UpdateSubContent";
    public static final String API_SIJAK_SUBCONTENT_EXPOSITION = API_BASE_URL + "/api/sijak/Sijak_UpdateSubContentExposition";
    public static final String API_SIJAK_UPDATE_CONTENT = API_BASE_URL + "/api/sijak/Sijak_UpdateContentTitle";
    public static final String API_SIJAK_UPDATE_SUBCONTENT_ORDERID = API_BASE_URL + "/api/sijak/Sijak_UpdateSubContentOrderId";
    public static final String API_SIJAK_DELETE_CONTENT = API_BASE_URL + "/api/sijak/Sijak_DeleteContent";
    public static final String API_SIJAK_GETFRIEND = API_BASE_URL + "/api/sijak/Sijak_GetFriendList";
    public static final String API_SIJAK_SETPROFILE = API_BASE_URL + "/api/sijak/Sijak_SetUserProfile";
    public static final String API_SIJAK_GETPROFILE = API_BASE_URL + "/api/sijak/Sijak_GetUserProfile";
    public static final String API_SIJAK_SETFRIEND = API_BASE_URL + "/api/sijak/Sijak_SetFriend";
    public static final String API_SIJAK_GETSCRAPLIST = API_BASE_URL + "/api/sijak/Sijak_GetScrapList";
    public static final String API_SIJAK_CREATE_CONTENTINFO = API_BASE_URL + "/api/sijak/Sijak_CreateContentInfo";
    public static final String API_SIJAK_GETTAGLIST = API_BASE_URL + "/api/sijak/Sijak_SearchTagList";
    public static final String API_SIJAK_CONTENTCOVER = API_BASE_URL + "/api/sijak/GetSijakCoverImage?contentid=%s";

    // gosijo
    public static final String API_GOSIJO_GETKEYWORDLIST = API_BASE_URL + "/api/sisun/op/GetKeywordList";
    public static final String API_GOSIJO_LITERATURE = API_BASE_URL + "/api/sisun/op/GetContentList";
    public static final String API_GOSIJO_LITERATURE_INFO = API_BASE_URL + "/api/sisun/op/GetSubContentList";
    public static final String API_GOSIJO_AUTHOR_LIST = API_BASE_URL + "/api/sisun/op/GetAuthorList";
    public static final String API_GOSIJO_AUTHOR_DETAIL = API_BASE_URL + "/api/sisun/op/GetAuthorDetail";
    public static final String API_GOSIJO_TITLE_INDEX = API_BASE_URL + "/api/sisun/op/GetSubContentListByIndexer";
    public static final String API_GOSIJO_SUBCOUNTLISTBYAUTHOR = API_BASE_URL + "/api/sisun/op/GetSubContentListByAuthor";
    public static final String API_GOSIJO_GETCONTENTINFO = API_BASE_URL + "/api/sisun/op/GetContenInfo";
    public static final String API_GOSIJO_SEARCHCONTENT = API_BASE_URL + "/api/sisun/op/SearchContent";
    public static final String API_GOSIJO_SEARCHCONTENTBYTAG = API_BASE_URL+"/api/sisun/op/SearchContentByTag";

 // web page urls


    public static final String URL_SISUN_PAYNEVENT_GUIDE = API_BASE_URL + "/man/pay/PayAndEventGuide.aspx";
    /**
     * The three policy URLs point at one page and differ only in the arg value 0, 1 or 2. All
     * three use the payments host.
     */
    public static final String URL_SISUN_TERMS = API_SIYOIL_BASE_URL + "/man/policy/policy.aspx?arg=0";
    public static final String URL_SISUN_POLICY = API_SIYOIL_BASE_URL + "/man/policy/policy.aspx?arg=1";
    public static final String URL_SISUN_EMAILPUSH = API_SIYOIL_BASE_URL + "/man/policy/policy.aspx?arg=2";
    /**
     * Four placeholders are filled in the order uid, usk, mcb_uid, mcb_email. The values isa=1 and
     * dev_mode=1 are fixed in the string, and any argument containing '&' or '=' would split the
     * query unless encoded first.
     */
    public static final String URL_SISUN_IAP = API_SIYOIL_BASE_URL + "/man/pay/IOSIAP.aspx?isa=1&uid=%s&usk=%s&mcb_uid=%s&mcb_email=%s&dev_mode=1";
    /**
     * Three placeholders are filled in the order op, uid, usk, so String.format(URL_SISUN_PAY, a,
     * b, c) puts a after op=. Passing fewer than three arguments throws
     * MissingFormatArgumentException.
     */
    public static final String URL_SISUN_PAY = API_SIYOIL_BASE_URL + "/man/pay/AndroidIAP.aspx?op=%s&uid=%s&usk=%s";
    /**
     * Like the pay-and-event guide above, this page uses the content API host, so it follows
     * sisun.api.base rather than sisun.pay.base.
     */
    public static final String URL_USERPAYINFO_FMT = API_BASE_URL + "/man/pay/UserPayInfo.aspx?uid=%s&usk=%s";
    /**
     * URL_SISUNSELECTION2 is the bare /sn page on the payments host. URL_SISUNSELECTION3 adds one
     * formatted value as the path segment after /sn/, which is inserted verbatim like the query
     * templates.
     */
    public static final String URL_SISUNSELECTION2 = API_SIYOIL_BASE_URL + "/sn";
    public static final String URL_SISUNSELECTION3 = API_SIYOIL_BASE_URL + "/sn/%s";

}
