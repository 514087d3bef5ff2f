/*
 * Builds and dispatches the app's HTTP calls to its backend, one static method per endpoint, with
 * no instance state. A typical method takes an endpoint constant from APIConstants and creates a
 * KWHttpUrlConnection2 for it with POST or GET. It adds form fields under the keys that endpoint
 * expects, then wraps the request with the caller's IKWHttpUrlConnectionListener in a
 * KWHttpUrlConnection2AsyncTask. Most methods start that task at once through DoProcess,
 * DoProcess2 or FileUpload; those that return the task leave starting it to the caller. No method
 * returns a reply, and some attach tags to the request or the task: the endpoint URL, an int, a
 * View or keyed values.
 */
package com.talvolin.app.sisunapp.Common;

import android.content.Context;
import android.view.View;

import com.talvolin.commonlibs.libs.network.IKWHttpUrlConnectionListener;
import com.talvolin.commonlibs.libs.network.KWHttpUrlConnection2;
import com.talvolin.commonlibs.libs.network.KWHttpUrlConnection2AsyncTask;

/**
 * Holds no mutable state: its two fields are static final copies of APIConstants values, and every
 * method works only on the objects it creates and the arguments it receives.
 */
public class Sisun_JSONApiParser
{
	// getSisunSubContents, getAuthors 가 보내는 URL
	public static final String SISUNSUBCONTENTLIST_URL = APIConstants.API_SISUN_SUBCONTENT_LIST;
	public static final String AUTHORGETINFOLIST_URL = APIConstants.API_AUTHOR_INFO_LIST;
	/*
	 * 인트로 이미지 리스트 가져오기
	 */
	public static void getSisunIntroContent(Context context, IKWHttpUrlConnectionListener kwListener, String userdbid, String pushid)
	{
		// Sends the user's db id and push id, and tags the request with the endpoint URL itself,
		// as getSearchKeyword and GetGosijoTagList do, which gives a fixed value to compare
		// against.
		String apiUrl = APIConstants.API_INTRO_GET_CONTENT_POST;
		KWHttpUrlConnection2 kwReq = new KWHttpUrlConnection2(context, apiUrl, KWHttpUrlConnection2.HTTPMETHOD.POST);
		kwReq.setTag(apiUrl);
		kwReq.setBodyParam("userdbid", userdbid);
		kwReq.setBodyParam("pushid", pushid);

		// The task is started immediately; any result can only come back through kwListener, never
		// as a return value.
		KWHttpUrlConnection2AsyncTask ccRepo = new KWHttpUrlConnection2AsyncTask(kwListener, kwReq);
		ccRepo.DoProcess();
	}


	/*
	* 메인 서브 컨텐츠 목록 가져오기
	*/
	public static void getSisunMainTodayANDRecommendContent(Context context, IKWHttpUrlConnectionListener kwListener, String recommendType, int countByPage, int pageIndex)
	{
		// The two int paging arguments become decimal strings through String.valueOf, e.g.
		// countByPage 20 and pageIndex 3 go out as "20" and "3"; recommendType passes through
		// unchanged.
		String apiUrl = APIConstants.API_SISUN_RECOMMEND;
		KWHttpUrlConnection2 kwReq = new KWHttpUrlConnection2(context, apiUrl, KWHttpUrlConnection2.HTTPMETHOD.POST);
		kwReq.setTag(apiUrl);
		kwReq.setBodyParam("recommendtype", recommendType);
		kwReq.setBodyParam("countbypage", String.valueOf(countByPage));
		kwReq.setBodyParam("pageindex", String.valueOf(pageIndex));

		KWHttpUrlConnection2AsyncTask ccRepo = new KWHttpUrlConnection2AsyncTask(kwListener, kwReq);
		ccRepo.DoProcess();
	}

	/*
	 * 투표 결과
	 */
	public static KWHttpUrlConnection2AsyncTask GetVoteResult(Context context, IKWHttpUrlConnectionListener kwListener, String userdbid, String content_id, String subcontent_id)
	{
		// Builds the vote-result request with no tag and does not start it: the returned task
		// sends nothing until the caller starts it.
		String apiUrl = APIConstants.API_GET_VOTE_RESULT;
		KWHttpUrlConnection2 kwReq = new KWHttpUrlConnection2(context, apiUrl, KWHttpUrlConnection2.HTTPMETHOD.POST);
		kwReq.setBodyParam("userdbid", userdbid);
		kwReq.setBodyParam("content_id", content_id);
		kwReq.setBodyParam("subcontent_id", subcontent_id);

		KWHttpUrlConnection2AsyncTask ccRepo = new KWHttpUrlConnection2AsyncTask(kwListener, kwReq);
		return ccRepo;
	}
	

	/* 
	 *  시선 APP 찜 리스트 가져오기
	 */
	public static void GetLikeList(Context context, IKWHttpUrlConnectionListener kwListener, String userdbid)
	{
		// The only field is the user's db id, and the request carries no tag.
		String apiUrl = APIConstants.API_LIKE_LIST;
		KWHttpUrlConnection2 kwReq = new KWHttpUrlConnection2(context, apiUrl, KWHttpUrlConnection2.HTTPMETHOD.POST);
		kwReq.setBodyParam("userdbid", userdbid);

		KWHttpUrlConnection2AsyncTask ccRepo = new KWHttpUrlConnection2AsyncTask(kwListener, kwReq);
		ccRepo.DoProcess();
	}

	
	/* 
	 *  서브컨텐츠 같이 보기 이미지와 작가, 출판사 아이콘 이미지 가져오기
	 */
	public static void GetSisunContentContent_Image(Context context, IKWHttpUrlConnectionListener kwListener, String subcontent_resid)
	{
		// The endpoint constant is a format pattern: String.format puts subcontent_resid in place
		// of its specifier, e.g. a pattern ending in "/%s" with id "42" ends in "/42". A null id
		// is formatted as the text "null", and a pattern with more specifiers than arguments
		// throws MissingFormatArgumentException before any request exists.
		String apiUrl = APIConstants.API_SUBCONTENT_CONTENT_IMAGE;
		apiUrl = String.format(apiUrl, subcontent_resid);
		// The id travels in the URL path, so this GET sets no body fields.
		KWHttpUrlConnection2 kwReq = new KWHttpUrlConnection2(context, apiUrl, KWHttpUrlConnection2.HTTPMETHOD.GET);
		KWHttpUrlConnection2AsyncTask ccRepo = new KWHttpUrlConnection2AsyncTask(kwListener, kwReq);
		ccRepo.DoProcess();
	}
	


	/* 
	 *  작가의 서재
	 */
	public static void GetAuthorReadingMediaList(Context context, IKWHttpUrlConnectionListener kwListener)
	{
		// A POST with no body fields and no tag.
		String apiUrl = APIConstants.API_AUTHOR_READING;
		KWHttpUrlConnection2 kwReq = new KWHttpUrlConnection2(context, apiUrl, KWHttpUrlConnection2.HTTPMETHOD.POST);
		KWHttpUrlConnection2AsyncTask ccRepo = new KWHttpUrlConnection2AsyncTask(kwListener, kwReq);
		ccRepo.DoProcess();
	}

	
	/* 
	 *  한줄평 리스트
	 */
	public static void GetLineBoardList(Context context, IKWHttpUrlConnectionListener kwListener, String userdbid, String content_id, String subcontent_id)
	{
		// bd_type is fixed at "1" here, as in WriteLineBoard, EditLineBoard and DeleteLineBoard;
		// only getLineBoardListByUser lets the caller choose the board type.
		String apiUrl = APIConstants.API_GET_BOARD_LIST;
		KWHttpUrlConnection2 kwReq = new KWHttpUrlConnection2(context, apiUrl, KWHttpUrlConnection2.HTTPMETHOD.POST);
		kwReq.setBodyParam("bd_type",      "1");
		kwReq.setBodyParam("userdbid",      userdbid);
		kwReq.setBodyParam("content_id",    content_id);
		kwReq.setBodyParam("subcontent_id", subcontent_id);

		KWHttpUrlConnection2AsyncTask ccRepo = new KWHttpUrlConnection2AsyncTask(kwListener, kwReq);
		ccRepo.DoProcess();
	}

	
	/* 
	 *  나의 한줄평 리스트
	 */
	public static void getLineBoardListByUser(Context context, IKWHttpUrlConnectionListener kwListener, String bd_type, String userdbid)
	{
		// Unlike the other board calls, bd_type comes from the caller and no content ids are sent,
		// so the request names only the board type and the user.
		String apiUrl = APIConstants.API_GET_BOARD_LIST_BY_USER;
		KWHttpUrlConnection2 kwReq = new KWHttpUrlConnection2(context, apiUrl, KWHttpUrlConnection2.HTTPMETHOD.POST);
		kwReq.setBodyParam("bd_type", bd_type);
		kwReq.setBodyParam("userdbid", userdbid);
		KWHttpUrlConnection2AsyncTask ccRepo = new KWHttpUrlConnection2AsyncTask(kwListener, kwReq);
		ccRepo.DoProcess();
	}


	/* 
	 * 서브카테고리 리스트
	 */
	public static void getSisunSubContent(Context context, IKWHttpUrlConnectionListener kwListener, String userdbid, String contentid, String subcontentid)
	{
		// Keys here are written without underscores (contentid, subcontentid), while the vote,
		// like and board calls use content_id and subcontent_id; each must stay as its endpoint
		// reads it.
		String apiUrl = APIConstants.API_SISUN_SUBCONTENT_CONTENT;
		KWHttpUrlConnection2 kwReq = new KWHttpUrlConnection2(context, apiUrl, KWHttpUrlConnection2.HTTPMETHOD.POST);
		kwReq.setBodyParam("userdbid", userdbid);
		kwReq.setBodyParam("contentid", contentid);
		kwReq.setBodyParam("subcontentid", subcontentid);
		KWHttpUrlConnection2AsyncTask ccRepo = new KWHttpUrlConnection2AsyncTask(kwListener, kwReq);
		ccRepo.DoProcess();
	}

	
	/* 
	* 서브콘텐츠 미디어 파일 정보 리스트
	*/
	public static void GetSisunContentMediaInfo(Context context, IKWHttpUrlConnectionListener kwListener, String contentid, String subcontentid)
	{
		// Uses the same id keys as getSisunSubContent but sends no user id.
		String apiUrl = APIConstants.API_SISUN_CONTENT_MEDIAINFO;
		KWHttpUrlConnection2 kwReq = new KWHttpUrlConnection2(context, apiUrl, KWHttpUrlConnection2.HTTPMETHOD.POST);
		kwReq.setBodyParam("contentid", contentid);
		kwReq.setBodyParam("subcontentid", subcontentid);
		KWHttpUrlConnection2AsyncTask ccRepo = new KWHttpUrlConnection2AsyncTask(kwListener, kwReq);
		ccRepo.DoProcess();
	}

	
	/* 
	* 서브컨텐츠 이미지 가져오기
	*/
	public static void getSisunSubContentImg(Context context, IKWHttpUrlConnectionListener kwListener, String content_resid, String subcontent_resid, String imagetype, String debugstatus)
	{
		// The parameters named content_resid and subcontent_resid are sent under the keys
		// contentid and subcontentid, and debugstatus goes out unchanged as the debug field.
		String apiUrl = APIConstants.API_SUBCONTENT_PAGE;
		KWHttpUrlConnection2 kwReq = new KWHttpUrlConnection2(context, apiUrl, KWHttpUrlConnection2.HTTPMETHOD.POST);
		kwReq.setBodyParam("contentid", content_resid);
		kwReq.setBodyParam("subcontentid", subcontent_resid);
		kwReq.setBodyParam("imagetype", imagetype);
		kwReq.setBodyParam("debug", debugstatus);
		KWHttpUrlConnection2AsyncTask ccRepo = new KWHttpUrlConnection2AsyncTask(kwListener, kwReq);
		ccRepo.DoProcess();
	}
	
	/*
	 * 아티스트 가져오기
	 */
	public static void getAuthors(Context context, IKWHttpUrlConnectionListener kwListener, String contentid)
	{
		// Reads APIConstants.API_AUTHOR_INFO_LIST directly rather than the AUTHORGETINFOLIST_URL
		// field, though both hold the same value.
		String apiUrl = APIConstants.API_AUTHOR_INFO_LIST;
		KWHttpUrlConnection2 kwReq = new KWHttpUrlConnection2(context, apiUrl, KWHttpUrlConnection2.HTTPMETHOD.POST);
		kwReq.setBodyParam("contentid", contentid);
		KWHttpUrlConnection2AsyncTask ccRepo = new KWHttpUrlConnection2AsyncTask(kwListener, kwReq);
		ccRepo.DoProcess();
	}

	/*
	* 좋아요 설정
	*/
	public static void DoVoteLike(Context context, IKWHttpUrlConnectionListener kwListener, String userdbid, String content_id, String subcontent_id, String dolike)
	{
		// dolike is forwarded as given; nothing here checks or converts it, so the caller picks a
		// value the server understands.
		String apiUrl = APIConstants.API_DO_VOTE_LIKE;
		KWHttpUrlConnection2 kwReq = new KWHttpUrlConnection2(context, apiUrl, KWHttpUrlConnection2.HTTPMETHOD.POST);
		kwReq.setBodyParam("userdbid", userdbid);
		kwReq.setBodyParam("content_id", content_id);
		kwReq.setBodyParam("subcontent_id", subcontent_id);
		kwReq.setBodyParam("dolike", dolike);
		KWHttpUrlConnection2AsyncTask ccRepo = new KWHttpUrlConnection2AsyncTask(kwListener, kwReq);
		ccRepo.DoProcess();
	}

	

	/*
	* 한줄평 쓰기
	*/
	public static void WriteLineBoard(Context context, IKWHttpUrlConnectionListener kwListener, String userdbid, String content_id, String subcontent_id, String bd_comment, String bd_parentdbid, String bd_threadid, String tag)
	{
		// Tags the request with the caller's value instead of the URL. bd_parentdbid and
		// bd_threadid are sent as given, so a top-level comment and a reply differ only in the
		// values the caller passes for them.
		String apiUrl = APIConstants.API_WRITE_LINEBOARD;
		KWHttpUrlConnection2 kwReq = new KWHttpUrlConnection2(context, apiUrl, KWHttpUrlConnection2.HTTPMETHOD.POST);
		kwReq.setTag(tag);
		kwReq.setBodyParam("bd_type",       "1");
		kwReq.setBodyParam("userdbid",      userdbid);
		kwReq.setBodyParam("content_id",    content_id);
		kwReq.setBodyParam("subcontent_id", subcontent_id);
		kwReq.setBodyParam("bd_comment",    bd_comment);
		kwReq.setBodyParam("bd_parentdbid", bd_parentdbid);
		kwReq.setBodyParam("bd_threadid",   bd_threadid);
		KWHttpUrlConnection2AsyncTask ccRepo = new KWHttpUrlConnection2AsyncTask(kwListener, kwReq);
		ccRepo.DoProcess();
	}


	/*
	* 한줄평 수정하기
	*/
	public static void EditLineBoard(Context context, IKWHttpUrlConnectionListener kwListener, String userdbid, String content_id, String commentid, String bd_comment, String tag)
	{
		// The comment is named by commentid rather than by a sub-content id; bd_type is again
		// fixed at "1" and the caller's tag goes on the request.
		String apiUrl = APIConstants.API_EDIT_LINEBOARD;
		KWHttpUrlConnection2 kwReq = new KWHttpUrlConnection2(context, apiUrl, KWHttpUrlConnection2.HTTPMETHOD.POST);
		kwReq.setTag(tag);
		kwReq.setBodyParam("bd_type",       "1");
		kwReq.setBodyParam("userdbid",      userdbid);
		kwReq.setBodyParam("content_id",    content_id);
		kwReq.setBodyParam("commentid",     commentid);
		kwReq.setBodyParam("bd_comment",    bd_comment);
		KWHttpUrlConnection2AsyncTask ccRepo = new KWHttpUrlConnection2AsyncTask(kwListener, kwReq);
		ccRepo.DoProcess();
	}
	

	/* 
	* 태그 검색
	*/
	public static KWHttpUrlConnection2AsyncTask getSearchByTagKeyword(Context context, IKWHttpUrlConnectionListener kwListener, String searchkeyids, String pageindex, String countbypage)
	{
		// searchkeyids + "" turns a null argument into the four-letter text "null" instead of
		// passing null on; a non-null string is unchanged.
		String apiUrl = APIConstants.API_SEARCHBYTAGKEYWORD;
		KWHttpUrlConnection2 kwReq = new KWHttpUrlConnection2(context, apiUrl, KWHttpUrlConnection2.HTTPMETHOD.POST);
		kwReq.setBodyParam("searchkeyids", searchkeyids+"");
		kwReq.setBodyParam("pageindex", pageindex);
		kwReq.setBodyParam("countbypage", countbypage);
		KWHttpUrlConnection2AsyncTask ccRepo = new KWHttpUrlConnection2AsyncTask(kwListener, kwReq);
		// Nothing is sent until the caller starts the returned task.
		return ccRepo;
	}
	

	/*
	 * 검색 태그가져오기
	 */
	public static void getSearchKeyword(Context context, IKWHttpUrlConnectionListener kwListener)
	{
		// Fetched with GET and no body; the request tag is the endpoint URL.
		String apiUrl = APIConstants.API_SEARCH_KEYWORD_LIST;
		KWHttpUrlConnection2 kwReq = new KWHttpUrlConnection2(context, apiUrl, KWHttpUrlConnection2.HTTPMETHOD.GET);
		kwReq.setTag(apiUrl);
		KWHttpUrlConnection2AsyncTask ccRepo = new KWHttpUrlConnection2AsyncTask(kwListener, kwReq);
		ccRepo.DoProcess();
	}

	


	/* 
	* 아티스트 상세 정보
	*/
	public static void getAuthorContentList(Context context, IKWHttpUrlConnectionListener kwListener, String dbid)
	{
		// dbid + "" has the same null-to-"null" effect as in getSearchByTagKeyword.
		String apiUrl = APIConstants.API_AUTHOR_CONTENTLIST;
		KWHttpUrlConnection2 kwReq = new KWHttpUrlConnection2(context, apiUrl, KWHttpUrlConnection2.HTTPMETHOD.POST);
		kwReq.setBodyParam("dbid", dbid+"");
		KWHttpUrlConnection2AsyncTask ccRepo = new KWHttpUrlConnection2AsyncTask(kwListener, kwReq);
		// Started through DoProcess2 rather than DoProcess; JoinSisunUser is the only other method
		// here that uses it.
		ccRepo.DoProcess2();
	}

	

	/* 
	* 서브카테고리 리스트 정보 가져오기
	*/
	public static void getSisunSubContents(Context context, IKWHttpUrlConnectionListener kwListener, String userdbid, String contentid)
	{
		// Asks for the sub-content list of one content for one user; started at once with no tag.
		String apiUrl = APIConstants.API_SISUN_SUBCONTENT_LIST;
		KWHttpUrlConnection2 kwReq = new KWHttpUrlConnection2(context, apiUrl, KWHttpUrlConnection2.HTTPMETHOD.POST);
		kwReq.setBodyParam("userdbid", userdbid);
		kwReq.setBodyParam("contentid", contentid);
		KWHttpUrlConnection2AsyncTask ccRepo = new KWHttpUrlConnection2AsyncTask(kwListener, kwReq);
		ccRepo.DoProcess();
	}

	
	/* 
	* 아티스트 리스트 정보 가져오기
	*/
	public static KWHttpUrlConnection2AsyncTask getAuthorList(Context context, IKWHttpUrlConnectionListener kwListener, int countbypage, int pageindex, int ascdesc)
	{
		// The three ints are appended to "" to make decimal strings, e.g. countbypage 30,
		// pageindex 1, ascdesc 0 give "30", "1" and "0"; the task is returned unstarted.
		String apiUrl = APIConstants.API_AUTHOR_LIST;
		KWHttpUrlConnection2 kwReq = new KWHttpUrlConnection2(context, apiUrl, KWHttpUrlConnection2.HTTPMETHOD.POST);
		kwReq.setBodyParam("countbypage", countbypage+"");
		kwReq.setBodyParam("pageindex", pageindex+"");
		kwReq.setBodyParam("ascdesc", ascdesc+"");
		KWHttpUrlConnection2AsyncTask ccRepo = new KWHttpUrlConnection2AsyncTask(kwListener, kwReq);
		return ccRepo;
	}

	
	/*
	 * 서브 컨텐츠 목록 가져오기
	 */
	public static KWHttpUrlConnection2AsyncTask getSisunContents(Context context, IKWHttpUrlConnectionListener kwListener, String pageindex, String contentdiv)
	{
		// countbypage is fixed at "10000", so the caller varies only pageindex; orderway and
		// ascdesc are both fixed at "0", which leaves contentdiv as the only filter the caller
		// controls.
		String apiUrl = APIConstants.API_SISUN_CONTENT_LIST;
		KWHttpUrlConnection2 kwReq = new KWHttpUrlConnection2(context, apiUrl, KWHttpUrlConnection2.HTTPMETHOD.POST);
		kwReq.setBodyParam("countbypage", "10000");
		kwReq.setBodyParam("pageindex", pageindex);
		kwReq.setBodyParam("orderway", "0");
		kwReq.setBodyParam("ascdesc", "0");
		kwReq.setBodyParam("contentdiv", contentdiv);
		KWHttpUrlConnection2AsyncTask ccRepo = new KWHttpUrlConnection2AsyncTask(kwListener, kwReq);
		return ccRepo;
	}
	
	/*
	 * 검색 가져오기
	 */
	public static KWHttpUrlConnection2AsyncTask getSisunSearchContents(Context context, IKWHttpUrlConnectionListener kwListener, String searchword, String searchtargettype, String searchkeytype, int maxfetchrecord)
	{
		// maxfetchrecord is converted with String.valueOf, e.g. 50 becomes "50", and the three
		// search strings pass through unchanged; getSisunSearchAuthor and getSisunSearchPoems send
		// the same four fields to other endpoints.
		String apiUrl = APIConstants.API_SEARCH_CONTENT;
		KWHttpUrlConnection2 kwReq = new KWHttpUrlConnection2(context, apiUrl, KWHttpUrlConnection2.HTTPMETHOD.POST);
		kwReq.setBodyParam("searchword", searchword);
		kwReq.setBodyParam("searchtargettype", searchtargettype);
		kwReq.setBodyParam("searchkeytype", searchkeytype);
		kwReq.setBodyParam("maxfetchrecord", String.valueOf(maxfetchrecord));
		KWHttpUrlConnection2AsyncTask ccRepo = new KWHttpUrlConnection2AsyncTask(kwListener, kwReq);
		return ccRepo;
	}

	/*
	 * 시선 회원 로그인
	 */
	public static void AuthSisunUser(Context context, IKWHttpUrlConnectionListener kwListener, String userid, String usertype, String userpwd, String pushid)
	{
		// Sends id, user type, password and push id in the body.
		String apiUrl = APIConstants.API_AUTH_USER;
		KWHttpUrlConnection2 kwReq = new KWHttpUrlConnection2(context, apiUrl, KWHttpUrlConnection2.HTTPMETHOD.POST);
		kwReq.setBodyParam("userid",   userid);
		kwReq.setBodyParam("usertype", usertype);
		kwReq.setBodyParam("userpwd",  userpwd);
		kwReq.setBodyParam("pushid",  pushid);
		KWHttpUrlConnection2AsyncTask ccRepo = new KWHttpUrlConnection2AsyncTask(kwListener, kwReq);
		// Here the tag goes on the task rather than the request and holds the user id, so the
		// account name stays attached to the task that carries the reply.
		ccRepo.setTag(userid);
		ccRepo.DoProcess();
	}
	

	/*
	 * 시선 회원 프로파일 이미지
	 */
	public static void getUAProfileImage(Context context, IKWHttpUrlConnectionListener kwListener, String userdbid)
	{
		// 태그에는 포맷 적용 전의 URL을 넣는다
		String apiUrlFormat = APIConstants.API_PROFILE_IMAGE;
		// Formats the user's db id into the profile image URL pattern; a null id becomes the text
		// "null" inside the URL.
		String apiUrl = String.format(apiUrlFormat, userdbid);
		KWHttpUrlConnection2 kwReq = new KWHttpUrlConnection2(context, apiUrl, KWHttpUrlConnection2.HTTPMETHOD.GET);
		// The Accept header lists only png, gif, bmp and jpeg, asking for an image body;
		// GetSisunIntor_Image sends the same list.
		kwReq.setAccept("image/png,image/gif,image/bmp,image/jpeg");
		// Because the formatted URL differs per user, the constant pattern is used as the tag
		// instead, so every profile image request carries the same tag, equal to
		// APIConstants.API_PROFILE_IMAGE.
		kwReq.setTag(apiUrlFormat);
		KWHttpUrlConnection2AsyncTask ccRepo = new KWHttpUrlConnection2AsyncTask(kwListener, kwReq);
		ccRepo.DoProcess();
	}

	
	/* 
	* 회원가입 id 체크
	*/
	public static void JoinSisunUserIDCheck(Context context, IKWHttpUrlConnectionListener kwListener, String strcheck)
	{
		// The candidate id is the only field, sent under strcheck.
		String apiUrl = APIConstants.API_USER_CHKUSERID;
		KWHttpUrlConnection2 kwReq = new KWHttpUrlConnection2(context, apiUrl, KWHttpUrlConnection2.HTTPMETHOD.POST);
		kwReq.setBodyParam("strcheck", strcheck);
		KWHttpUrlConnection2AsyncTask ccRepo = new KWHttpUrlConnection2AsyncTask(kwListener, kwReq);
		ccRepo.DoProcess();
	}

	
	/*
	* 회원가입
	*/
	public static void JoinSisunUser(Context context, IKWHttpUrlConnectionListener kwListener, String usertype, String userid, String userpwd
			, String username, String usernickname, String userphonenum, String userbirthday, String usersex, String uemail, String rec_userid)
	{
		// All ten sign-up fields are sent as given with no checks; the phone key here is
		// userphonenum, whereas setUserProfile sends a phone value under userphone.
		String apiUrl = APIConstants.API_USER_JOIN;
		KWHttpUrlConnection2 kwReq = new KWHttpUrlConnection2(context, apiUrl, KWHttpUrlConnection2.HTTPMETHOD.POST);
		kwReq.setBodyParam("usertype", usertype);
		kwReq.setBodyParam("userid", userid);
		kwReq.setBodyParam("userpwd", userpwd);
		kwReq.setBodyParam("username", username);
		kwReq.setBodyParam("usernickname", usernickname);
		kwReq.setBodyParam("userphonenum", userphonenum);
		kwReq.setBodyParam("userbirthday",  userbirthday);
		kwReq.setBodyParam("usersex", usersex);
		kwReq.setBodyParam("uemail", uemail);
		kwReq.setBodyParam("rec_userid", rec_userid);		
		KWHttpUrlConnection2AsyncTask ccRepo = new KWHttpUrlConnection2AsyncTask(kwListener, kwReq);
		// Started with DoProcess2, like getAuthorContentList.
		ccRepo.DoProcess2();
	}
	
	
	/*
	* 프로필 수정
	*/
	public static void setUserProfile(Context context, IKWHttpUrlConnectionListener kwListener, String uid, String usersessionkey, String userpwd, String groupguid, String username, String usernickname, String userphone,
										String userbirthday, String usersex, String uemail,String rec_userid)
	{
		// Sends the profile fields to the same endpoint as the image overload below; the two
		// overloads differ in which fields they fill.
		String apiUrl = APIConstants.API_PROFILE_UPDATE;
		KWHttpUrlConnection2 kwReq = new KWHttpUrlConnection2(context, apiUrl, KWHttpUrlConnection2.HTTPMETHOD.POST);
		kwReq.setBodyParam("uid", uid);
		kwReq.setBodyParam("usersessionkey", usersessionkey);
		kwReq.setBodyParam("userpwd", userpwd);
		kwReq.setBodyParam("username", username);
		kwReq.setBodyParam("usernickname", usernickname);
		kwReq.setBodyParam("userphone", userphone);
		kwReq.setBodyParam("userbirthday", userbirthday);
		kwReq.setBodyParam("usersex", usersex);
		kwReq.setBodyParam("uemail", uemail);
		kwReq.setBodyParam("groupguid", groupguid);
		kwReq.setBodyParam("rec_userid", rec_userid);
		KWHttpUrlConnection2AsyncTask ccRepo = new KWHttpUrlConnection2AsyncTask(kwListener, kwReq);
		// Dispatched through FileUpload like the image overload, here with an empty path argument.
		ccRepo.FileUpload("");
	}


	/*
	* 프로필 이미지 수정
	*/
	public static void setUserProfile(Context context, IKWHttpUrlConnectionListener kwListener, String uid, String usersessionkey, String usernickname, String userprofileimagefile, String userprofileimagepath)
	{
		// Sends only uid, session key, nickname and the image file name as fields; the password
		// and other profile fields that the text overload sets are not included.
		String apiUrl = APIConstants.API_PROFILE_UPDATE;
		KWHttpUrlConnection2 kwReq = new KWHttpUrlConnection2(context, apiUrl, KWHttpUrlConnection2.HTTPMETHOD.POST);
		kwReq.setBodyParam("uid", uid);
		kwReq.setBodyParam("usersessionkey", usersessionkey);
		kwReq.setBodyParam("usernickname", usernickname);
		kwReq.setBodyParam("userprofileimagefile", userprofileimagefile);
		KWHttpUrlConnection2AsyncTask ccRepo = new KWHttpUrlConnection2AsyncTask(kwListener, kwReq);
		// The local image path goes to FileUpload, apart from the file name field set above.
		ccRepo.FileUpload(userprofileimagepath);
	}
	
	
	/*
	* 한줄평 삭제하기
	*/
	public static void DeleteLineBoard(Context context, IKWHttpUrlConnectionListener kwListener, String userdbid, String content_id, String commentid, String tag)
	{
		// Names the comment by commentid and puts the caller's tag on the request, as
		// EditLineBoard does.
		String apiUrl = APIConstants.API_DELETE_LINEBOARD;
		KWHttpUrlConnection2 kwReq = new KWHttpUrlConnection2(context, apiUrl, KWHttpUrlConnection2.HTTPMETHOD.POST);
		kwReq.setTag(tag);
		kwReq.setBodyParam("bd_type",       "1");
		kwReq.setBodyParam("userdbid",      userdbid);
		kwReq.setBodyParam("content_id",    content_id);
		kwReq.setBodyParam("commentid",     commentid);
		KWHttpUrlConnection2AsyncTask ccRepo = new KWHttpUrlConnection2AsyncTask(kwListener, kwReq);
		ccRepo.DoProcess();
	}
	
	/*
	 * 작가 검색
	 */
	public static KWHttpUrlConnection2AsyncTask getSisunSearchAuthor(Context context, IKWHttpUrlConnectionListener kwListener, String searchword, String searchtargettype, String searchkeytype, int maxfetchrecord)
	{
		// Sends the same four fields as getSisunSearchContents, to the author search endpoint, and
		// returns the task unstarted.
		String apiUrl = APIConstants.API_AUTHOR_SEARCH;
		KWHttpUrlConnection2 kwReq = new KWHttpUrlConnection2(context, apiUrl, KWHttpUrlConnection2.HTTPMETHOD.POST);
		kwReq.setBodyParam("searchword",       searchword);
		kwReq.setBodyParam("searchtargettype", searchtargettype);
		kwReq.setBodyParam("searchkeytype",    searchkeytype);
		kwReq.setBodyParam("maxfetchrecord",   String.valueOf(maxfetchrecord));
		KWHttpUrlConnection2AsyncTask ccRepo = new KWHttpUrlConnection2AsyncTask(kwListener, kwReq);
		return ccRepo;
	}
	
	
	/*
	 * 시 검색
	 */
	public static KWHttpUrlConnection2AsyncTask getSisunSearchPoems(Context context, IKWHttpUrlConnectionListener kwListener, String searchword, String searchtargettype, String searchkeytype, int maxfetchrecord)
	{
		// Same fields as getSisunSearchAuthor; only the endpoint differs, and the task is returned
		// unstarted.
		String apiUrl = APIConstants.API_SEARCH_POEMS;
		KWHttpUrlConnection2 kwReq = new KWHttpUrlConnection2(context, apiUrl, KWHttpUrlConnection2.HTTPMETHOD.POST);
		kwReq.setBodyParam("searchword",       searchword);
		kwReq.setBodyParam("searchtargettype", searchtargettype);
		kwReq.setBodyParam("searchkeytype",    searchkeytype);
		kwReq.setBodyParam("maxfetchrecord",   String.valueOf(maxfetchrecord));
		KWHttpUrlConnection2AsyncTask ccRepo = new KWHttpUrlConnection2AsyncTask(kwListener, kwReq);
		return ccRepo;
	}


	/*
	* 컨텐츠 정보 가져오기
	*/
	public static void GetSisunInfo(Context context, IKWHttpUrlConnectionListener kwListener, String contentid)
	{
		// Looks up content info by content id alone.
		String apiUrl = APIConstants.API_SISUN_INFO;
		KWHttpUrlConnection2 kwReq = new KWHttpUrlConnection2(context, apiUrl, KWHttpUrlConnection2.HTTPMETHOD.POST);
		kwReq.setBodyParam("contentid", contentid);
		KWHttpUrlConnection2AsyncTask ccRepo = new KWHttpUrlConnection2AsyncTask(kwListener, kwReq);
		ccRepo.DoProcess();
	}


	/*
	* 공지사항
	*/
	public static void GetSisunNotice(Context context, String noticetype, int resultoutdiv, IKWHttpUrlConnectionListener kwListener, View view, String countbypage, String pageindex)
	{
		// noticetype, countbypage and pageindex arrive as strings and are sent without conversion.
		String apiUrl = APIConstants.API_GET_NEWS_LIST;
		KWHttpUrlConnection2 kwReq = new KWHttpUrlConnection2(context, apiUrl, KWHttpUrlConnection2.HTTPMETHOD.POST);
		kwReq.setBodyParam("noticetype"  , noticetype);
		kwReq.setBodyParam("countbypage" , countbypage);
		kwReq.setBodyParam("pageindex"   , pageindex);
		// Two tags are used: the int resultoutdiv goes on the request and the View on the task;
		// GetSijakSubContentList3, GetSijakContentList2, the Sijak searches, GetSijakScrapList and
		// GetSijakFriend use the same pairing.
		kwReq.setTag(resultoutdiv);

		KWHttpUrlConnection2AsyncTask ccRepo = new KWHttpUrlConnection2AsyncTask(kwListener, kwReq);
		ccRepo.setTag(view);
		ccRepo.DoProcess();
	}


	/*
	* 서브 컨텐츠 정보 가져오기
	*/
	public static void GetSisunContentInfo(Context context, IKWHttpUrlConnectionListener kwListener, String contentid, String subcontentid)
	{
		// Keyed by content and sub-content ids, with no user id.
		String apiUrl = APIConstants.API_SISUN_CONTENT_INFO;
		KWHttpUrlConnection2 kwReq = new KWHttpUrlConnection2(context, apiUrl, KWHttpUrlConnection2.HTTPMETHOD.POST);
		kwReq.setBodyParam("contentid",    contentid);
		kwReq.setBodyParam("subcontentid", subcontentid);
		KWHttpUrlConnection2AsyncTask ccRepo = new KWHttpUrlConnection2AsyncTask(kwListener, kwReq);
		ccRepo.DoProcess();
	}


	/*
	* 인트로 이미지 가져오기
	*/
	public static void GetSisunIntor_Image(Context context, IKWHttpUrlConnectionListener kwListener, String imageid)
	{
		String apiUrl = APIConstants.API_SISUN_INTRO_IMG;
		// Uses the same format-pattern scheme as GetSisunContentContent_Image, with the image id
		// placed in the URL; unlike getUAProfileImage, no tag is set.
		apiUrl = String.format(apiUrl, imageid);
		KWHttpUrlConnection2 kwReq = new KWHttpUrlConnection2(context, apiUrl, KWHttpUrlConnection2.HTTPMETHOD.GET);
		kwReq.setAccept("image/png,image/gif,image/bmp,image/jpeg");
		KWHttpUrlConnection2AsyncTask ccRepo = new KWHttpUrlConnection2AsyncTask(kwListener, kwReq);
		ccRepo.DoProcess();
	}


	/*
	* 삼성 IN_APP결제상태 업데이트
	*/
	public static void SetSamsungInappData(Context context, IKWHttpUrlConnectionListener kwListener, String userid, String usersessionkey, String useriapinfo, String productid , String transactionid, String appkey)
	{
		// Purchase data go in the body together with the user's id and session key.
		String apiUrl = APIConstants.API_SISUN_SAMSUNGINAPP;

		KWHttpUrlConnection2 kwReq = new KWHttpUrlConnection2(context, apiUrl, KWHttpUrlConnection2.HTTPMETHOD.POST);
		kwReq.setBodyParam("userid", userid);
		kwReq.setBodyParam("usersessionkey", usersessionkey);
		kwReq.setBodyParam("useriapinfo", useriapinfo);
		kwReq.setBodyParam("productid", productid);
		kwReq.setBodyParam("transactionid", transactionid);
		// These two values are sent as HTTP headers rather than body fields; appid is a fixed
		// literal, while appkey comes from the caller.
		kwReq.setHeaderParam("appid", "YOUR_IAP_APP_ID");
		kwReq.setHeaderParam("appkey", appkey);
		KWHttpUrlConnection2AsyncTask ccRepo = new KWHttpUrlConnection2AsyncTask(kwListener, kwReq);
		ccRepo.DoProcess();
	}


	/*
	 * 시작 글 생성
	 */
	public static void CreateSijakContent(Context context, IKWHttpUrlConnectionListener kwListener, String userid, String usersessionkey, String contenttitle)
	{
		// Creates content with only a title; SetSijakCoverImg and SetSijakContent are the calls
		// here that send a cover image.
		String apiUrl;
		apiUrl = APIConstants.API_SIJAK_CONTENT_WRITE;

		KWHttpUrlConnection2 kwReq = new KWHttpUrlConnection2(context, apiUrl, KWHttpUrlConnection2.HTTPMETHOD.POST);
		kwReq.setBodyParam("userid", userid);
		kwReq.setBodyParam("usersessionkey", usersessionkey);
		kwReq.setBodyParam("contenttitle", contenttitle);
		KWHttpUrlConnection2AsyncTask ccRepo = new KWHttpUrlConnection2AsyncTask(kwListener, kwReq);
		ccRepo.DoProcess();
	}


	/*
	* 시작 글 커버 이미지 설정
	*/
	public static void SetSijakCoverImg(Context context, IKWHttpUrlConnectionListener kwListener, String contentid, String coverimagefile, String coverimagepath)
	{
		String apiUrl;
		apiUrl = APIConstants.API_SIJAK_CREATE_CONTENTINFO;

		KWHttpUrlConnection2 kwReq = new KWHttpUrlConnection2(context, apiUrl, KWHttpUrlConnection2.HTTPMETHOD.POST);
		// Only the content id and image file name are fields; the file itself is given to
		// FileUpload by its local path.
		kwReq.setBodyParam("contentid", contentid);
		kwReq.setBodyParam("coverimagefile", coverimagefile);

		KWHttpUrlConnection2AsyncTask ccRepo = new KWHttpUrlConnection2AsyncTask(kwListener, kwReq);
		ccRepo.FileUpload(coverimagepath);
	}

	
	/*
	* 시작 서브 글 목록
	*/
	public static void GetSijakSubContentList3(Context context, IKWHttpUrlConnectionListener kwListener, int resultoutdiv, View view, String mylist, String contentid, String userid, String usersessionkey, String searchword, String SortWay, String countbypage, String pageindex, String lastdbid)
	{
		// lastdbid is sent alongside pageindex and countbypage, and mylist, searchword and SortWay
		// pass through as given; the SortWay key keeps its capital letters.
		String apiUrl;
		apiUrl = APIConstants.API_SIJAK_SUBCONTENT_LIST3;

		KWHttpUrlConnection2 kwReq = new KWHttpUrlConnection2(context, apiUrl, KWHttpUrlConnection2.HTTPMETHOD.POST);
		kwReq.setBodyParam("mylist", mylist);
		kwReq.setBodyParam("userid", userid);
		kwReq.setBodyParam("usersessionkey", usersessionkey);
		kwReq.setBodyParam("searchword", searchword);
		kwReq.setBodyParam("contentid", contentid);
		kwReq.setBodyParam("countbypage", countbypage);
		kwReq.setBodyParam("pageindex", pageindex);
		kwReq.setBodyParam("SortWay", SortWay);
		kwReq.setBodyParam("lastdbid", lastdbid);
		// Uses the same int-on-request, View-on-task tag pairing as GetSisunNotice.
		kwReq.setTag(resultoutdiv);
		KWHttpUrlConnection2AsyncTask ccRepo = new KWHttpUrlConnection2AsyncTask(kwListener, kwReq);
		ccRepo.setTag(view);
		ccRepo.DoProcess();
	}

	/*
	* 시작 글 목록
	*/
	public static void GetSijakContentList2(Context context, IKWHttpUrlConnectionListener kwListener, int resultoutdiv, View view, String mylist, String userDbId, String sortWay, String countByPage, String pageIndex, String lastdbid)
	{
		// Forwards to the full overload with isprofile fixed at "0", e.g. a call with sortWay "1"
		// sends isprofile "0" and SortWay "1".
		GetSijakContentList2(context, kwListener, resultoutdiv, view, mylist, userDbId, "0", sortWay, countByPage, pageIndex, lastdbid);
	}

	/*
	* 시작 글 목록
	*/
	public static void GetSijakContentList2(Context context, IKWHttpUrlConnectionListener kwListener, int resultoutdiv, View view, String mylist, String userDbId, String isprofile, String sortWay, String countByPage, String pageIndex, String lastdbid)
	{
		String apiUrl;
		apiUrl = APIConstants.API_SIJAK_CONTENT_LIST2;

		KWHttpUrlConnection2 kwReq = new KWHttpUrlConnection2(context, apiUrl, KWHttpUrlConnection2.HTTPMETHOD.POST);
		// This list sends the user as userdbid with no session key, unlike
		// GetSijakSubContentList3, which sends userid and usersessionkey.
		kwReq.setBodyParam("mylist", mylist);
		kwReq.setBodyParam("userdbid", userDbId);
		kwReq.setBodyParam("isprofile", isprofile);
		kwReq.setBodyParam("countbypage", countByPage);
		kwReq.setBodyParam("pageindex", pageIndex);
		kwReq.setBodyParam("SortWay", sortWay);
		kwReq.setBodyParam("lastdbid", lastdbid);
		kwReq.setTag(resultoutdiv);
		KWHttpUrlConnection2AsyncTask ccRepo = new KWHttpUrlConnection2AsyncTask(kwListener, kwReq);
		ccRepo.setTag(view);
		ccRepo.DoProcess();
	}


	/*
	* 시작 글 수정
	*/
	public static void UpdateSijakContent(Context context, IKWHttpUrlConnectionListener kwListener, String userid, String usersessionkey, String contentid, String contenttitle)
	{
		// Sends the same fields as CreateSijakContent plus the id of the content being retitled.
		String apiUrl;
		apiUrl = APIConstants.API_SIJAK_UPDATE_CONTENT;

		KWHttpUrlConnection2 kwReq = new KWHttpUrlConnection2(context, apiUrl, KWHttpUrlConnection2.HTTPMETHOD.POST);
		kwReq.setBodyParam("userid", userid);
		kwReq.setBodyParam("usersessionkey", usersessionkey);
		kwReq.setBodyParam("contentid", contentid);
		kwReq.setBodyParam("contenttitle", contenttitle);
		KWHttpUrlConnection2AsyncTask ccRepo = new KWHttpUrlConnection2AsyncTask(kwListener, kwReq);
		ccRepo.DoProcess();
	}


	/*
	* 시작 서브 글 생성
	*/
	public static void CreateSijakSubContent(Context context, IKWHttpUrlConnectionListener kwListener, String contentid, String userid, String usersessionkey, String subcontenttitle, String subcontenttext, String taginfo, String openstatus)
	{
		// openstatus is sent under the key exposition, as in UpdateSijakSubContent,
		// SetSijakSubContent and setSijakSubcontentExposition.
		String apiUrl;
		apiUrl = APIConstants.API_SIJAK_SUBCONTENT_WRITE;

		KWHttpUrlConnection2 kwReq = new KWHttpUrlConnection2(context, apiUrl, KWHttpUrlConnection2.HTTPMETHOD.POST);
		kwReq.setBodyParam("contentid", contentid);
		kwReq.setBodyParam("userid", userid);
		kwReq.setBodyParam("usersessionkey", usersessionkey);
		kwReq.setBodyParam("subcontenttitle", subcontenttitle);
		kwReq.setBodyParam("subcontenttext", subcontenttext);
		kwReq.setBodyParam("taginfo", taginfo);
		kwReq.setBodyParam("exposition", openstatus);
		KWHttpUrlConnection2AsyncTask ccRepo = new KWHttpUrlConnection2AsyncTask(kwListener, kwReq);
		ccRepo.DoProcess();
	}

	
	/*
	* 시작 서브 글 수정
	*/
	public static void UpdateSijakSubContent(Context context, IKWHttpUrlConnectionListener kwListener,String subcontentid, String userid, String usersessionkey, String subcontenttitle, String subcontenttext, String taginfo, String openstatus)
	{
		String apiUrl;
		apiUrl = APIConstants.API_SIJAK_UPDATE_SUBCONTENT;

		KWHttpUrlConnection2 kwReq = new KWHttpUrlConnection2(context, apiUrl, KWHttpUrlConnection2.HTTPMETHOD.POST);

		// Names the sub-content by subcontentid only and sends no contentid.
		kwReq.setBodyParam("subcontentid", subcontentid);
		kwReq.setBodyParam("userid", userid);
		kwReq.setBodyParam("usersessionkey", usersessionkey);
		kwReq.setBodyParam("subcontenttitle", subcontenttitle);
		kwReq.setBodyParam("subcontenttext", subcontenttext);
		kwReq.setBodyParam("taginfo", taginfo);
		kwReq.setBodyParam("exposition", openstatus);

		KWHttpUrlConnection2AsyncTask ccRepo = new KWHttpUrlConnection2AsyncTask(kwListener, kwReq);
		ccRepo.DoProcess();
	}

	
	/*
	* 시작 서브 글 수정
	*/
	public static void SetSijakSubContent(Context context, IKWHttpUrlConnectionListener kwListener,  String contentid, String subcontentid, String userid, String usersessionkey, String subcontenttitle, String subcontenttext, String taginfo, String openstatus)
	{
		// Sends both contentid and subcontentid with the same text fields as create and update, to
		// its own endpoint.
		String apiUrl;
		apiUrl = APIConstants.API_SIJAK_SETSUBCONTENT;

		KWHttpUrlConnection2 kwReq = new KWHttpUrlConnection2(context, apiUrl, KWHttpUrlConnection2.HTTPMETHOD.POST);
		kwReq.setBodyParam("contentid", contentid);
		kwReq.setBodyParam("userid", userid);
		kwReq.setBodyParam("usersessionkey", usersessionkey);
		kwReq.setBodyParam("subcontenttitle", subcontenttitle);
		kwReq.setBodyParam("subcontenttext", subcontenttext);
		kwReq.setBodyParam("taginfo", taginfo);
		kwReq.setBodyParam("exposition", openstatus);
		kwReq.setBodyParam("subcontentid", subcontentid);

		KWHttpUrlConnection2AsyncTask ccRepo = new KWHttpUrlConnection2AsyncTask(kwListener, kwReq);
		ccRepo.DoProcess();
	}

	
	/*
	* 시작 글 삭제
	*/
	public static void DeleteSijakContent(Context context, IKWHttpUrlConnectionListener kwListener,  String userid, String usersessionkey, String contentids)
	{
		// contentids is one string sent as is; if several ids are meant, the caller must already
		// have joined them in the form the server reads.
		String apiUrl;
		apiUrl = APIConstants.API_SIJAK_DELETE_CONTENT;

		KWHttpUrlConnection2 kwReq = new KWHttpUrlConnection2(context, apiUrl, KWHttpUrlConnection2.HTTPMETHOD.POST);
		kwReq.setBodyParam("userid", userid);
		kwReq.setBodyParam("usersessionkey", usersessionkey);
		kwReq.setBodyParam("contentids", contentids);
		KWHttpUrlConnection2AsyncTask ccRepo = new KWHttpUrlConnection2AsyncTask(kwListener, kwReq);
		ccRepo.DoProcess();
	}

	
	/*
	* 시작 서브 글 삭제
	*/
	public static void DeleteSijakSubContent(Context context, IKWHttpUrlConnectionListener kwListener,  String userid, String usersessionkey, String subcontentid)
	{
		String apiUrl;
		apiUrl = APIConstants.API_SIJAK_DELETE_SUBCONTENT;

		KWHttpUrlConnection2 kwReq = new KWHttpUrlConnection2(context, apiUrl, KWHttpUrlConnection2.HTTPMETHOD.POST);
		kwReq.setBodyParam("userid", userid);
		kwReq.setBodyParam("usersessionkey", usersessionkey);
		kwReq.setBodyParam("subcontentid", subcontentid);
		KWHttpUrlConnection2AsyncTask ccRepo = new KWHttpUrlConnection2AsyncTask(kwListener, kwReq);
		ccRepo.DoProcess();
	}

	
	/*
	* 시작 글 순서 수정
	*/
	public static void UpdateSijakSubContentOrderId(Context context, IKWHttpUrlConnectionListener kwListener,  String userid, String usersessionkey, String subcontentids)
	{
		String apiUrl;
		// subcontentids is likewise one caller-built string; nothing here sorts or splits it.
		apiUrl = APIConstants.API_SIJAK_UPDATE_SUBCONTENT_ORDERID;

		KWHttpUrlConnection2 kwReq = new KWHttpUrlConnection2(context, apiUrl, KWHttpUrlConnection2.HTTPMETHOD.POST);
		kwReq.setBodyParam("userid", userid);
		kwReq.setBodyParam("usersessionkey", usersessionkey);
		kwReq.setBodyParam("subcontentids", subcontentids);
		KWHttpUrlConnection2AsyncTask ccRepo = new KWHttpUrlConnection2AsyncTask(kwListener, kwReq);
		ccRepo.DoProcess();
	}

	
	/*
	* 시작 글 내용보기
	*/
	public static void GetSijakContent(Context context, IKWHttpUrlConnectionListener kwListener,  String contentid, String userid, String usersessionkey)
	{
		String apiUrl;
		// Reads one content by id, with the caller's id and session key.
		apiUrl = APIConstants.API_SIJAK_CONTENT;

		KWHttpUrlConnection2 kwReq = new KWHttpUrlConnection2(context, apiUrl, KWHttpUrlConnection2.HTTPMETHOD.POST);
		kwReq.setBodyParam("userid", userid);
		kwReq.setBodyParam("usersessionkey", usersessionkey);
		kwReq.setBodyParam("contentid", contentid);
		KWHttpUrlConnection2AsyncTask ccRepo = new KWHttpUrlConnection2AsyncTask(kwListener, kwReq);
		ccRepo.DoProcess();
	}

	/*
	* 시작 서브 글 내용보기
	*/
	public static void GetSijakSubContent(Context context, IKWHttpUrlConnectionListener kwListener,  String subcontentid, String userid, String usersessionkey)
	{
		String apiUrl;
		// Reads one sub-content by id, with the caller's id and session key, like GetSijakContent
		// does for a content.
		apiUrl = APIConstants.API_SIJAK_SUBCONTENT;

		KWHttpUrlConnection2 kwReq = new KWHttpUrlConnection2(context, apiUrl, KWHttpUrlConnection2.HTTPMETHOD.POST);
		kwReq.setBodyParam("userid", userid);
		kwReq.setBodyParam("usersessionkey", usersessionkey);
		kwReq.setBodyParam("subcontentid", subcontentid);
		KWHttpUrlConnection2AsyncTask ccRepo = new KWHttpUrlConnection2AsyncTask(kwListener, kwReq);
		ccRepo.DoProcess();
	}
	
	
	/*
	* 시작 프로파일
	*/
	public static void UpdateSijakProfile(Context context, IKWHttpUrlConnectionListener kwListener,  String userid, String usersessionkey, String userprofile)
	{
		String apiUrl;
		// Saves the profile text under the userprofile field.
		apiUrl = APIConstants.API_SIJAK_SETPROFILE;

		KWHttpUrlConnection2 kwReq = new KWHttpUrlConnection2(context, apiUrl, KWHttpUrlConnection2.HTTPMETHOD.POST);
		kwReq.setBodyParam("userid", userid);
		kwReq.setBodyParam("usersessionkey", usersessionkey);
		kwReq.setBodyParam("userprofile", userprofile);
		KWHttpUrlConnection2AsyncTask ccRepo = new KWHttpUrlConnection2AsyncTask(kwListener, kwReq);
		ccRepo.DoProcess();
	}



	/*
	 * 시작 프로파일 가져오기
	 */
	public static void GetSijakProfile(Context context, IKWHttpUrlConnectionListener kwListener,  String userid, String usersessionkey, String profileuserid)
	{
		String apiUrl;
		// profileuserid names the profile to read, while userid and usersessionkey identify the
		// caller.
		apiUrl = APIConstants.API_SIJAK_GETPROFILE;

		KWHttpUrlConnection2 kwReq = new KWHttpUrlConnection2(context, apiUrl, KWHttpUrlConnection2.HTTPMETHOD.POST);
		kwReq.setBodyParam("userid", userid);
		kwReq.setBodyParam("usersessionkey", usersessionkey);
		kwReq.setBodyParam("profileuserid", profileuserid);
		KWHttpUrlConnection2AsyncTask ccRepo = new KWHttpUrlConnection2AsyncTask(kwListener, kwReq);
		ccRepo.DoProcess();
	}

	
	/*
	* update publish state
	*/
	public static void setSijakSubcontentExposition(Context context, IKWHttpUrlConnectionListener kwListener,  String userid, String usersessionkey, String subcontentid, String exposure)
	{
		String apiUrl;
		// Changes only the exposition value of one sub-content.
		apiUrl = APIConstants.API_SIJAK_SUBCONTENT_EXPOSITION;

		KWHttpUrlConnection2 kwReq = new KWHttpUrlConnection2(context, apiUrl, KWHttpUrlConnection2.HTTPMETHOD.POST);

		kwReq.setBodyParam("usersessionkey", usersessionkey);
		kwReq.setBodyParam("userid", userid);
		kwReq.setBodyParam("subcontentid", subcontentid);
		kwReq.setBodyParam("exposition", exposure);
		KWHttpUrlConnection2AsyncTask ccRepo = new KWHttpUrlConnection2AsyncTask(kwListener, kwReq);
		ccRepo.DoProcess();
	}
	
	
	/*
	 * 시작 보기 좋아요
	 */
	public static void SetSijakLike(Context context, IKWHttpUrlConnectionListener kwListener, View viewIvLike, View viewTvLikeCount, String userid, String usersessionkey, String contentid, String subcontentid, String likestate)
	{
		// Forwards with position -1, so a handler reading the "position" tag gets -1 from callers
		// that pass no list position.
		SetSijakLike(context, kwListener, viewIvLike, viewTvLikeCount, userid, usersessionkey, contentid, subcontentid, likestate, -1);
	}
	/**
	 * Sends the like state and stores both views and the list position on the task under string
	 * keys, so they stay attached to the task for whoever handles the reply.
	 */
	public static void SetSijakLike(Context context, IKWHttpUrlConnectionListener kwListener, View viewIvLike, View viewTvLikeCount, String userid, String usersessionkey, String contentid, String subcontentid, String likestate, int position)
	{
		String apiUrl;
		apiUrl = APIConstants.API_SIJAK_LIKE;

		KWHttpUrlConnection2 kwReq = new KWHttpUrlConnection2(context, apiUrl, KWHttpUrlConnection2.HTTPMETHOD.POST);
		kwReq.setBodyParam("usersessionkey", usersessionkey);
		kwReq.setBodyParam("userid", userid);
		kwReq.setBodyParam("contentid", contentid);
		kwReq.setBodyParam("subcontentid", subcontentid);
		kwReq.setBodyParam("likestate", likestate);
		// 여러 개의 tag를 string key로 세팅
		KWHttpUrlConnection2AsyncTask ccRepo = new KWHttpUrlConnection2AsyncTask(kwListener, kwReq);
		// The int position is boxed to Integer when stored; tvLikeCount, ivLike and position are
		// the keys under which these values sit on the task.
		ccRepo.setTag("tvLikeCount", viewTvLikeCount);
		ccRepo.setTag("ivLike", viewIvLike);
		ccRepo.setTag("position", position);
		ccRepo.DoProcess();
	}
	
	
	/*
	 * 시작 보기 스크랩
	 */
	public static void SetSijakScrap(Context context, IKWHttpUrlConnectionListener kwListener,  View viewIvScrap, View viewTvLikeCount, String userid, String usersessionkey, String contentid, String subcontentid, String scraptype, String scrapstate)
	{
		// Forwards with position -1, as the short SetSijakLike does.
		SetSijakScrap(context, kwListener, viewIvScrap, viewTvLikeCount, userid, usersessionkey, contentid, subcontentid, scraptype, scrapstate, -1);
	}

	/*
	 * 시작 보기 스크랩
	 */
	public static void SetSijakScrap(Context context, IKWHttpUrlConnectionListener kwListener,  View viewIvScrap, View viewTvLikeCount, String userid, String usersessionkey, String contentid, String subcontentid, String scraptype, String scrapstate, int position)
	{
		String apiUrl;
		apiUrl = APIConstants.API_SIJAK_SCRAP;

		KWHttpUrlConnection2 kwReq = new KWHttpUrlConnection2(context, apiUrl, KWHttpUrlConnection2.HTTPMETHOD.POST);
		kwReq.setBodyParam("usersessionkey", usersessionkey);
		kwReq.setBodyParam("userid", userid);
		kwReq.setBodyParam("contentid", contentid);
		kwReq.setBodyParam("subcontentid", subcontentid);
		// scraptype and scrapstate are forwarded unchanged.
		kwReq.setBodyParam("scraptype", scraptype);
		kwReq.setBodyParam("scrapstate", scrapstate);

		KWHttpUrlConnection2AsyncTask ccRepo = new KWHttpUrlConnection2AsyncTask(kwListener, kwReq);
		// The count view is stored under tvScrapCount even though its parameter is named
		// viewTvLikeCount; the view keys differ from SetSijakLike, while position uses the same
		// key.
		ccRepo.setTag("tvScrapCount", viewTvLikeCount);
		ccRepo.setTag("ivScrap", viewIvScrap);
		ccRepo.setTag("position", position);
		ccRepo.DoProcess();
	}

	/*
	 * 시작 보기 검색
	 */
	public static void SijakSearckByKeyWord(Context context, IKWHttpUrlConnectionListener kwListener, int resultoutdiv, View view, String userid, String usersessionkey, String searchword, String countbypage, String pageindex)
	{
		String apiUrl;
		// Paged keyword search, with the same int-on-request, View-on-task tags as GetSisunNotice.
		apiUrl = APIConstants.API_SIJAK_SEARCH_KEYWORD;

		KWHttpUrlConnection2 kwReq = new KWHttpUrlConnection2(context, apiUrl, KWHttpUrlConnection2.HTTPMETHOD.POST);
		kwReq.setBodyParam("usersessionkey", usersessionkey);
		kwReq.setBodyParam("userid", userid);
		kwReq.setBodyParam("countbypage", countbypage);
		kwReq.setBodyParam("pageindex", pageindex);
		kwReq.setBodyParam("searchword", searchword);
		kwReq.setTag(resultoutdiv);
		KWHttpUrlConnection2AsyncTask ccRepo = new KWHttpUrlConnection2AsyncTask(kwListener, kwReq);
		ccRepo.setTag(view);
		ccRepo.DoProcess();
	}
	

	/*
	 * 시작 보기 검색
	 */
	public static void SijakSearckByTag(Context context, IKWHttpUrlConnectionListener kwListener, int resultoutdiv, View view, String userid, String usersessionkey, String tag, String countbypage, String pageindex)
	{
		String apiUrl;
		// Same as SijakSearckByKeyWord except that the term is sent under tag instead of
		// searchword.
		apiUrl = APIConstants.API_SIJAK_SEARCH_TAG;

		KWHttpUrlConnection2 kwReq = new KWHttpUrlConnection2(context, apiUrl, KWHttpUrlConnection2.HTTPMETHOD.POST);
		kwReq.setBodyParam("usersessionkey", usersessionkey);
		kwReq.setBodyParam("userid", userid);
		kwReq.setBodyParam("countbypage", countbypage);
		kwReq.setBodyParam("pageindex", pageindex);
		kwReq.setBodyParam("tag", tag);
		kwReq.setTag(resultoutdiv);
		KWHttpUrlConnection2AsyncTask ccRepo = new KWHttpUrlConnection2AsyncTask(kwListener, kwReq);
		ccRepo.setTag(view);
		ccRepo.DoProcess();
	}

	
	/*
	 * 시작 보기 스크랩리스트
	 */
	public static void GetSijakScrapList(Context context, IKWHttpUrlConnectionListener kwListener, int resultoutdiv, View view, String userid, String usersessionkey, String searchword, String countbypage, String pageindex)
	{
		String apiUrl;
		// Scrap list filtered by searchword and paged by countbypage and pageindex.
		apiUrl = APIConstants.API_SIJAK_GETSCRAPLIST;

		KWHttpUrlConnection2 kwReq = new KWHttpUrlConnection2(context, apiUrl, KWHttpUrlConnection2.HTTPMETHOD.POST);
		kwReq.setBodyParam("usersessionkey", usersessionkey);
		kwReq.setBodyParam("userid", userid);
		kwReq.setBodyParam("searchword", searchword);
		kwReq.setBodyParam("countbypage", countbypage);
		kwReq.setBodyParam("pageindex", pageindex);
		kwReq.setTag(resultoutdiv);
		KWHttpUrlConnection2AsyncTask ccRepo = new KWHttpUrlConnection2AsyncTask(kwListener, kwReq);
		ccRepo.setTag(view);
		ccRepo.DoProcess();
	}


	/*
	* 시작 친구 요청보내기
	*/
	public static void SetSijakFriend(Context context, IKWHttpUrlConnectionListener kwListener,  String userid, String usersessionkey, String profileuserid)
	{
		String apiUrl;
		// Sends a friend request from userid, checked with usersessionkey, to profileuserid.
		apiUrl = APIConstants.API_SIJAK_SETFRIEND;

		KWHttpUrlConnection2 kwReq = new KWHttpUrlConnection2(context, apiUrl, KWHttpUrlConnection2.HTTPMETHOD.POST);
		kwReq.setBodyParam("usersessionkey", usersessionkey);
		kwReq.setBodyParam("userid", userid);
		kwReq.setBodyParam("profileuserid", profileuserid);
		KWHttpUrlConnection2AsyncTask ccRepo = new KWHttpUrlConnection2AsyncTask(kwListener, kwReq);
		ccRepo.DoProcess();
	}

	
	/*
	 * Tag 리스트
	 */
	public static void SearchTagList(Context context, IKWHttpUrlConnectionListener kwListener, String tag)
	{
		String apiUrl;
		// The caller's text is the single field tag, and no tag is set on request or task.
		apiUrl = APIConstants.API_SIJAK_GETTAGLIST;

		KWHttpUrlConnection2 kwReq = new KWHttpUrlConnection2(context, apiUrl, KWHttpUrlConnection2.HTTPMETHOD.POST);
		kwReq.setBodyParam("tag", tag);
		KWHttpUrlConnection2AsyncTask ccRepo = new KWHttpUrlConnection2AsyncTask(kwListener, kwReq);
		ccRepo.DoProcess();
	}


	/*
	* 시작 친구 리스트
	*/
	public static void GetSijakFriend(Context context, IKWHttpUrlConnectionListener kwListener, int resultoutdiv, View view, String userid, String usersessionkey, String searchword, String countbypage, String pageindex)
	{
		String apiUrl;
		// Sends the same fields with the same tag pairing as GetSijakScrapList, to the friend list
		// endpoint.
		apiUrl = APIConstants.API_SIJAK_GETFRIEND;

		KWHttpUrlConnection2 kwReq = new KWHttpUrlConnection2(context, apiUrl, KWHttpUrlConnection2.HTTPMETHOD.POST);
		kwReq.setBodyParam("usersessionkey", usersessionkey);
		kwReq.setBodyParam("userid", userid);
		kwReq.setBodyParam("searchword", searchword);
		kwReq.setBodyParam("countbypage", countbypage);
		kwReq.setBodyParam("pageindex", pageindex);
		kwReq.setTag(resultoutdiv);
		KWHttpUrlConnection2AsyncTask ccRepo = new KWHttpUrlConnection2AsyncTask(kwListener, kwReq);
		ccRepo.setTag(view);
		ccRepo.DoProcess();
	}


	/*
	* 시작 글타이틀 및 컨텐츠 이미지 설정하기
	*/
	public static void SetSijakContent(Context context, IKWHttpUrlConnectionListener kwListener,  String userid, String usersessionkey, String contentid, String contenttitle, String settitle, String sijakcoverimgfilepath)
	{
		String apiUrl;
		// settitle is forwarded as given alongside the new title; the cover image is uploaded
		// through FileUpload from sijakcoverimgfilepath.
		apiUrl = APIConstants.API_SIJAK_SETCONTENT;

		KWHttpUrlConnection2 kwReq = new KWHttpUrlConnection2(context, apiUrl, KWHttpUrlConnection2.HTTPMETHOD.POST);
		kwReq.setBodyParam("usersessionkey", usersessionkey);
		kwReq.setBodyParam("userid", userid);
		kwReq.setBodyParam("contentid", contentid);
		kwReq.setBodyParam("contenttitle", contenttitle);
		kwReq.setBodyParam("settitle", settitle);

		KWHttpUrlConnection2AsyncTask ccRepo = new KWHttpUrlConnection2AsyncTask(kwListener, kwReq);
		// Unlike SetSijakCoverImg, no file name field is set; only the local path reaches
		// FileUpload.
		ccRepo.FileUpload(sijakcoverimgfilepath);
	}

	


	/*
	 * 사서함 목록 가져오기
	 */
	public static void GetLibList(Context context, IKWHttpUrlConnectionListener kwListener)
	{
		String apiUrl;
		// A POST with no fields and no tag.
		apiUrl = APIConstants.API_LIBRARY_GETLIST;

		KWHttpUrlConnection2 kwReq = new KWHttpUrlConnection2(context, apiUrl, KWHttpUrlConnection2.HTTPMETHOD.POST);

		KWHttpUrlConnection2AsyncTask ccRepo = new KWHttpUrlConnection2AsyncTask(kwListener, kwReq);
		ccRepo.DoProcess();
	}


	/*
	 * 사서함 로그인하기
	 */
	public static void LibLogin(Context context, IKWHttpUrlConnectionListener kwListener,  String aguid, String userid, String userpwd, String pushid)
	{
		// Calls the full overload with empty strings for session key, group id, name, nickname,
		// email, phone, birthday and sex, and with checklogin "1"; aguid, userid, userpwd and
		// pushid pass through.
		LibLogin(context, kwListener, aguid, userid, userpwd, "", "","1","", "",  "","", "", "", pushid);
	}


	/**
	 * Puts all thirteen values into the body unchanged, including whatever the short overload
	 * filled in.
	 */
	public static void LibLogin(Context context, IKWHttpUrlConnectionListener kwListener,  String aguid, String userid, String userpwd, String usersessionkey, String usergroupid, String checklogin, String username, String usernickname
			, String uemail, String userphonenum, String userbirthday, String usersex, String pushid)
	{
		String apiUrl;
		apiUrl = APIConstants.API_LIBRARY_LOGIN;

		KWHttpUrlConnection2 kwReq = new KWHttpUrlConnection2(context, apiUrl, KWHttpUrlConnection2.HTTPMETHOD.POST);
		kwReq.setBodyParam("aguid", aguid);
		kwReq.setBodyParam("userid", userid);
		kwReq.setBodyParam("userpwd", userpwd);
		kwReq.setBodyParam("usersessionkey", usersessionkey);
		kwReq.setBodyParam("usergroupid", usergroupid);
		kwReq.setBodyParam("checklogin", checklogin);
		kwReq.setBodyParam("username", username);
		kwReq.setBodyParam("usernickname", usernickname);
		kwReq.setBodyParam("uemail", uemail);
		kwReq.setBodyParam("userphonenum", userphonenum);
		kwReq.setBodyParam("userbirthday", userbirthday);
		kwReq.setBodyParam("usersex", usersex);
		kwReq.setBodyParam("pushid", pushid);

		KWHttpUrlConnection2AsyncTask ccRepo = new KWHttpUrlConnection2AsyncTask(kwListener, kwReq);
		ccRepo.DoProcess();
	}

    /*
    * 시인찾기  index 리스트
    */
    public static KWHttpUrlConnection2AsyncTask GetGosijoTitleIndex(Context context, IKWHttpUrlConnectionListener listener, String userDbId, String searchWord)
    {
        // Returned unstarted; the listener parameter is named listener here rather than kwListener
        // and plays the same role.
        String apiUrl;
        apiUrl = APIConstants.API_GOSIJO_TITLE_INDEX;

        KWHttpUrlConnection2 kwReq = new KWHttpUrlConnection2(context, apiUrl, KWHttpUrlConnection2.HTTPMETHOD.POST);
        kwReq.setBodyParam("userdbid", userDbId);
        kwReq.setBodyParam("searchword", searchWord);
        KWHttpUrlConnection2AsyncTask ccRepo = new KWHttpUrlConnection2AsyncTask(listener, kwReq);
        return ccRepo;
    }


    /*
    * 주제별찾기  주제 리스트
    */
    public static KWHttpUrlConnection2AsyncTask GetGosijoLiterature(Context context, IKWHttpUrlConnectionListener listener, String userDbId, String orderWay)
    {
        // Sends the user id and orderWay; the task is returned unstarted.
        String apiUrl;
        apiUrl = APIConstants.API_GOSIJO_LITERATURE;

        KWHttpUrlConnection2 kwReq = new KWHttpUrlConnection2(context, apiUrl, KWHttpUrlConnection2.HTTPMETHOD.POST);
        kwReq.setBodyParam("userdbid", userDbId);
        kwReq.setBodyParam("orderway", orderWay);
        KWHttpUrlConnection2AsyncTask ccRepo = new KWHttpUrlConnection2AsyncTask(listener, kwReq);
        return ccRepo;
    }


    /*
    * 시선계 소개글  정보 리스트
    */
    public static void GetGosijoLiteratureInfo(Context context, IKWHttpUrlConnectionListener listener, String userDbId, String contentId)
    {
        // Reads info for one content id and starts at once.
        String apiUrl;
        apiUrl = APIConstants.API_GOSIJO_LITERATURE_INFO;

        KWHttpUrlConnection2 kwReq = new KWHttpUrlConnection2(context, apiUrl, KWHttpUrlConnection2.HTTPMETHOD.POST);
        kwReq.setBodyParam("userdbid", userDbId);
        kwReq.setBodyParam("contentid", contentId);
        KWHttpUrlConnection2AsyncTask ccRepo = new KWHttpUrlConnection2AsyncTask(listener, kwReq);
        ccRepo.DoProcess();
    }


    /*
    * 시인찾기  시인 리스트
    */
    public static void GetGosijoAuthorList(Context context, IKWHttpUrlConnectionListener listener, String userDbId, String searchWord)
    {
        // Starts at once, unlike GetGosijoTitleIndex, which sends the same two fields but returns
        // its task.
        String apiUrl;
        apiUrl = APIConstants.API_GOSIJO_AUTHOR_LIST;

        KWHttpUrlConnection2 kwReq = new KWHttpUrlConnection2(context, apiUrl, KWHttpUrlConnection2.HTTPMETHOD.POST);
        kwReq.setBodyParam("userdbid", userDbId);
        kwReq.setBodyParam("searchword", searchWord);
        KWHttpUrlConnection2AsyncTask ccRepo = new KWHttpUrlConnection2AsyncTask(listener, kwReq);
        ccRepo.DoProcess();
    }


    /*
    * 시인 상세 정보
    */
    public static void GetGosijoAuthorDetail(Context context, IKWHttpUrlConnectionListener listener, String userDbId, String contentId)
    {
        // Reads detail for one content id with the user's db id.
        String apiUrl;
        apiUrl = APIConstants.API_GOSIJO_AUTHOR_DETAIL;

        KWHttpUrlConnection2 kwReq = new KWHttpUrlConnection2(context, apiUrl, KWHttpUrlConnection2.HTTPMETHOD.POST);
        kwReq.setBodyParam("userdbid", userDbId);
        kwReq.setBodyParam("contentid", contentId);
        KWHttpUrlConnection2AsyncTask ccRepo = new KWHttpUrlConnection2AsyncTask(listener, kwReq);
        ccRepo.DoProcess();
    }


    /*
    * 작가  리스트
    */
    public static void GetGosijoSubContentListByAuthor(Context context, IKWHttpUrlConnectionListener listener, String userDbId, String dbId)
    {
        // Lists sub-contents for the author given by dbId.
        String apiUrl;
        apiUrl = APIConstants.API_GOSIJO_SUBCOUNTLISTBYAUTHOR;

        KWHttpUrlConnection2 kwReq = new KWHttpUrlConnection2(context, apiUrl, KWHttpUrlConnection2.HTTPMETHOD.POST);
        kwReq.setBodyParam("userdbid", userDbId);
        kwReq.setBodyParam("dbid", dbId);
        KWHttpUrlConnection2AsyncTask ccRepo = new KWHttpUrlConnection2AsyncTask(listener, kwReq);
        ccRepo.DoProcess();
    }

    /*
    * 검색
    */
    public static KWHttpUrlConnection2AsyncTask GetGosijoSearch(Context context, IKWHttpUrlConnectionListener listener, String searchWord, String searchTargetType, String pgIdx, String pgCount)
    {
        String apiUrl;
        apiUrl = APIConstants.API_GOSIJO_SEARCHCONTENT;

        // Paging keys here are pgidx and pgcount, not pageindex and countbypage as in the other
        // searches.
        KWHttpUrlConnection2 kwReq = new KWHttpUrlConnection2(context, apiUrl, KWHttpUrlConnection2.HTTPMETHOD.POST);
        kwReq.setBodyParam("searchword", searchWord);
        kwReq.setBodyParam("searchtargettype", searchTargetType);
        kwReq.setBodyParam("pgidx", pgIdx);
        kwReq.setBodyParam("pgcount", pgCount);

        KWHttpUrlConnection2AsyncTask ccRepo = new KWHttpUrlConnection2AsyncTask(listener, kwReq);
        // Nothing is sent until the caller starts the returned task.
        return ccRepo;
    }


    /*
    * 검색 태그 리스트
    */
    public static void GetGosijoTagList(Context context, IKWHttpUrlConnectionListener listener)
    {
        String apiUrl;
        apiUrl = APIConstants.API_GOSIJO_GETKEYWORDLIST;

        // A GET with no body, tagged with its own URL like getSearchKeyword.
        KWHttpUrlConnection2 kwReq = new KWHttpUrlConnection2(context, apiUrl, KWHttpUrlConnection2.HTTPMETHOD.GET);
        kwReq.setTag(apiUrl);
        KWHttpUrlConnection2AsyncTask ccRepo = new KWHttpUrlConnection2AsyncTask(listener, kwReq);
        ccRepo.DoProcess();
    }


    /*
    * 태그 검색
    */
    public static KWHttpUrlConnection2AsyncTask GetGosijoSearchByTag(Context context, IKWHttpUrlConnectionListener listener, String searckkeyids, String pgIdx, String pgCount)
    {
        String apiUrl;
        apiUrl = APIConstants.API_GOSIJO_SEARCHCONTENTBYTAG;

        KWHttpUrlConnection2 kwReq = new KWHttpUrlConnection2(context, apiUrl, KWHttpUrlConnection2.HTTPMETHOD.POST);
        // The key stays searchkeyids though the parameter is spelled searckkeyids; unlike
        // getSearchByTagKeyword, no + "" is applied, so a null argument reaches setBodyParam as
        // null.
        kwReq.setBodyParam("searchkeyids", searckkeyids);
        kwReq.setBodyParam("pgidx", pgIdx);
        kwReq.setBodyParam("pgcount", pgCount);

        KWHttpUrlConnection2AsyncTask ccRepo = new KWHttpUrlConnection2AsyncTask(listener, kwReq);
        return ccRepo;
    }

    /*
    * 서브카테고리 정보 가져오기
    */
    public static KWHttpUrlConnection2AsyncTask GetGosijoGetContentInfo(Context context, IKWHttpUrlConnectionListener listener, String contentId)
    {
        String apiUrl;
        apiUrl = APIConstants.API_GOSIJO_GETCONTENTINFO;

        // Sends only the content id and returns the task unstarted.
        KWHttpUrlConnection2 kwReq = new KWHttpUrlConnection2(context, apiUrl, KWHttpUrlConnection2.HTTPMETHOD.POST);
        kwReq.setBodyParam("contentid", contentId);
        KWHttpUrlConnection2AsyncTask ccRepo = new KWHttpUrlConnection2AsyncTask(listener, kwReq);
        return ccRepo;
    }


    /*
   * 추천 검색 키워드 가져오기
   */
    public static KWHttpUrlConnection2AsyncTask GetRecKeyword(Context context, IKWHttpUrlConnectionListener listener)
    {
        String apiUrl;
        apiUrl = APIConstants.API_GET_REC_KEYWIRD;

        // A POST with no fields, returned unstarted.
        KWHttpUrlConnection2 kwReq = new KWHttpUrlConnection2(context, apiUrl, KWHttpUrlConnection2.HTTPMETHOD.POST);
        KWHttpUrlConnection2AsyncTask ccRepo = new KWHttpUrlConnection2AsyncTask(listener, kwReq);
        return ccRepo;
    }
}
