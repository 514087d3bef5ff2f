/*
 * Shows one poem at a time in a reader view and lets the user page through a list of poems, adjust
 * reading settings, scrap, like, comment on and share selected text. onCreate copies the intent
 * extras into the content and sub-content id fields, may run an access check, then calls Loading,
 * which sends only the info request. That response sets m_strSisunType and calls Loading1, which
 * fires five more requests; each response is handled by its own branch of
 * ikwHttpUrlConnectionListener. Page changes reported by the reader view swap the current ids from
 * m_Lst_Poem_map and restart Loading, or request more list entries when the index is past the
 * loaded part. A failed core request is retried by sisunReaderConnection after three seconds, with
 * the remaining retries counted per API in m_dicConnectionReCount.
 */
package com.talvolin.app.sisunapp.SisunActivity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.gun0912.tedpermission.PermissionListener;
import com.talvolin.app.sisunapp.Common.APIConstants;
import com.talvolin.app.sisunapp.Common.CommonUtil;
import com.talvolin.app.sisunapp.Common.SisunDB;
import com.talvolin.app.sisunapp.Common.Sisun_JSONApiParser;
import com.talvolin.app.sisunapp.Controls.Views.AudioPlayerView;
import com.talvolin.app.sisunapp.Controls.Views.McFontTextView;
import com.talvolin.app.sisunapp.Controls.Views.SisunReaderView_3;
import com.talvolin.app.sisunapp.Dialog.CustomProgressDialog;
import com.talvolin.app.sisunapp.Dialog.DialogConfirm;
import com.talvolin.app.sisunapp.Dialog.DialogNewFolder;
import com.talvolin.app.sisunapp.Dialog.DialogScrap;
import com.talvolin.app.sisunapp.R;
import com.talvolin.app.sisunapp.SisunAdapter.CommentListAdapter;
import com.talvolin.app.sisunapp.SisunAdapter.ISisunListener;
import com.talvolin.app.sisunapp.SisunApplication;
import com.talvolin.app.sisunapp.SisunItem.UserInfo;
import com.talvolin.commonlibs.libs.network.IKWHttpUrlConnectionListener;
import com.talvolin.commonlibs.libs.network.JSONConvert;
import com.talvolin.commonlibs.libs.network.KWHttpUrlConnection2;
import com.talvolin.commonlibs.libs.network.KWHttpUrlConnection2AsyncTask;
import com.talvolin.commonlibs.libs.util.F;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

/**
 * The activity is its own listener for reader page and tap events, for every view wired with
 * setOnClickListener(this), for all four seek bars and for menu items, so each of those callbacks
 * below dispatches on the sender.
 */
public class SisunReaderActivity_1 extends AppCompatActivity implements SisunReaderView_3.SisunReaderViewListener, View.OnClickListener, SeekBar.OnSeekBarChangeListener, MenuItem.OnMenuItemClickListener {
    public static final String TAG = SisunReaderActivity_1.class.getSimpleName();
    /**
     * -1 means no content has been parsed yet; onCreate only calls Loading when
     * Long.parseLong(m_strContentID) has replaced it, otherwise it shows an error and finishes.
     */
    private long m_lContentID = -1;
    /**
     * Numeric form of m_strSubContentID, updated in onCreate and on every page change, and used
     * with m_lContentID when the fetched poem text is cached in SisunDB.
     */
    private long m_lSubContentID = 0; // 현재 보여지는 하위컨텐츠 아이디
    private String m_strContentTitle = "";
    private String m_strContentAuthor = "";
    private String m_strSubContentTitle = "";
    private String m_strContentPublisher = "";
    private String m_strContentPublishDate = "";
    private Context m_context;
    private AudioManager m_audioManager;
    private SisunReaderView_3 m_ctlSisunReaderView3;
    /**
     * Top and bottom menu bars, their buttons, the settings panel m_flSetting and the comment
     * panel m_flComment, all looked up once in onCreate.
     */
    private View m_flSetting, m_rlTop, m_rlBottom, m_ivBack, m_ivAudio, m_ivMedia, m_ivShare, m_ivSetting, m_llReadViewHome, m_llReadViewInfo, m_llReadViewHeart, m_llReadViewComment, m_ivCommentBack, m_iv_comment_heart, m_flComment, m_rlCommentEdit;
    private ImageView m_ivScrap, m_ivReadViewLike;
    private TextView m_tvLikeCount2, m_tvCommentBtn, m_tvMenuTitle, m_tvPublisherDate;
    private boolean m_bMenuShow = false;
    /**
     * String ids sent with every API call; the scrap code also parses them with Integer.parseInt,
     * so they must be numeric strings that fit in an int.
     */
    private String m_strContentID = "";
    private String m_strSubContentID = "";
    private SeekBar m_sbFontSize, m_sbMargin, m_sbScreenBrightness, m_sbFontSpace;
    private McFontTextView m_tvFontType01, m_tvFontType02, m_tvFontType03, m_tvDefault;
    /**
     * List that page changes index into; each entry either carries subcontent_id and related keys
     * directly or wraps them in the first element of a "result" list.
     */
    private List<HashMap<String, Object>> m_Lst_Poem_map;
    /**
     * Map passed in through the "result" extra; onCreate adds content_subject, url and name keys
     * to it after building the cover image address.
     */
    private HashMap<String, Object> m_Poem_map;
    private List<Map<String, Object>> m_mapScrap;
    private UserInfo m_userInfo;
    private SisunDB m_dbSisun;
    /**
     * Main-thread handler for all delayed UI steps: hiding the page number, removing slid-out
     * panels after their animation, and the first menu toggle.
     */
    private Handler m_hanlder = new Handler();
    private CustomProgressDialog m_pd = null;
    private boolean m_bLiked = false;
    /**
     * Total shown as the right side of the page label and passed to the reader view; it can exceed
     * the loaded list size, which makes page changes past the loaded entries request more entries.
     */
    private int m_nTotalPoemCount = 1;
    /**
     * Zero-based index of the current poem in m_Lst_Poem_map; the page label shows it plus one.
     */
    private int m_nPosition = 0;
    /**
     * True when opened from the recommend list or an alarm; finish then returns RESULT_OK to the
     * caller.
     */
    private boolean m_bFromRecommendList = false;
    /**
     * Gate checked in onCreate before Loading; isAuthentication clears it when it shows a login or
     * payment dialog, so no content request is sent behind that dialog.
     */
    private boolean m_bReadOK = false;
    /**
     * Saved reader settings as seek bar progress values; init loads them from CommonUtil.getEnv
     * and onStopTrackingTouch writes them back.
     */
    int m_nFontSizeProgress = 0, m_nSpaceSizeProgress = 0, m_nBackgroundValue = 0;
    int m_nMarginProgress = 0;
    /**
     * Stored brightness is progress plus 50, so a progress of 0 to 205 maps to a stored value of
     * 50 to 255.
     */
    int m_nScreenBrightnessProgress = 0;
    TextView m_tvPageNum = null;
    String m_strUserdbID = "";
    View m_rlBrightness = null;
    /**
     * Value of the "type" extra; 1 makes the current position be recorded with setTodayPosition,
     * anything else records -1.
     */
    int m_nFrom = -1;
    /**
     * Content type from the info response; "2" selects the alternate path for titles, author
     * display and the info button, "0" is used when the response has no content_type.
     */
    String m_strSisunType = "0";
    private ProgressBar m_progressbar = null;
    /**
     * Entries parsed from the moreitem JSON of the content info response; the media button opens
     * the itemdata of the first entry.
     */
    ArrayList<Map<String, Object>> m_arrMedia = null;
    /**
     * Set only for the "isalarm" extra; back then brings MainActivity to the front instead of
     * returning to the previous screen.
     */
    private boolean m_bBackToMain = false;
    /**
     * Page number for list paging, computed as loaded entries divided by m_nCountByPage; with 100
     * entries per page and 250 loaded it becomes 2.
     */
    private int n_PageIndex = 0;
    private int m_nCountByPage = 100;
    private AudioPlayerView m_audioPlayerView;

    /**
     * Which share flow a granted storage permission should continue: 0 clicks the share button, 1
     * does nothing further because selection sharing re-checks the permission itself.
     */
    private int m_nShareType = 0;

    /**
     * Hides the page number label; showPageNumber posts it one second after each display and
     * removes any pending copy first.
     */
    Runnable showPageNum = new Runnable() {
        @Override
        public void run() {
            m_tvPageNum.setVisibility(View.GONE);
        }
    };

    /**
     * Setup order matters: views and listeners first, then the extras that fill the id fields,
     * then Loading, then the scrap icon and saved settings, and finally the delayed menu toggle
     * and seek bar positions. Any exception in the whole method is only logged.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            // Slide-in transition for entry; onBackPressed plays the matching slide-out when
            // leaving normally.
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            setContentView(R.layout.activity_reader_1);

            m_context = this;

            m_ctlSisunReaderView3 = (SisunReaderView_3) findViewById(R.id.m_ctlSisunReaderView);
            m_flSetting = findViewById(R.id.m_flSetting);

            // Six background swatches; their tags 0 to 5 are read back in onClick and passed to
            // setBackground, whose switch cases use the same numbers.
            View m_ivBackGroudType1 = findViewById(R.id.m_bg_type1);
            View m_ivBackGroudType2 = findViewById(R.id.m_bg_type2);
            View m_ivBackGroudType3 = findViewById(R.id.m_bg_type3);
            View m_ivBackGroudType4 = findViewById(R.id.m_bg_type4);
            View m_ivBackGroudType5 = findViewById(R.id.m_bg_type5);
            View m_ivBackGroudType6 = findViewById(R.id.m_bg_type6);
            m_tvPageNum = (TextView) findViewById(R.id.m_tvPageNum);

            m_tvFontType01 = (McFontTextView) findViewById(R.id.m_tvFontType01);
            m_tvFontType02 = (McFontTextView) findViewById(R.id.m_tvFontType02);
            m_tvFontType03 = (McFontTextView) findViewById(R.id.m_tvFontType03);
            m_tvDefault = (McFontTextView) findViewById(R.id.m_tvDefault);
            // Overlay above the reader whose alpha darkens the text area; onProgressChanged sets
            // that alpha from the brightness bar instead of changing the window brightness.
            m_rlBrightness = findViewById(R.id.m_rlBrightness);
            m_rlBrightness.setVisibility(View.VISIBLE);

            m_ivBackGroudType1.setOnClickListener(this);
            m_ivBackGroudType2.setOnClickListener(this);
            m_ivBackGroudType3.setOnClickListener(this);
            m_ivBackGroudType4.setOnClickListener(this);
            m_ivBackGroudType5.setOnClickListener(this);
            m_ivBackGroudType6.setOnClickListener(this);
            // 배경읽기 타입 설정
            m_ivBackGroudType1.setTag(0);
            m_ivBackGroudType2.setTag(1);
            m_ivBackGroudType3.setTag(2);
            m_ivBackGroudType4.setTag(3);
            m_ivBackGroudType5.setTag(4);
            m_ivBackGroudType6.setTag(5);

            // m_tvDefault has no tag; onClick recognises it by id and resets all settings, while
            // the three font samples carry tags 0 to 2 for setFont.
            m_tvDefault.setOnClickListener(this);
            m_tvFontType01.setOnClickListener(this);
            m_tvFontType02.setOnClickListener(this);
            m_tvFontType03.setOnClickListener(this);

            // 글자체 타입 설정
            m_tvFontType01.setTag(0);
            m_tvFontType02.setTag(1);
            m_tvFontType03.setTag(2);

            m_sbFontSize = (SeekBar) findViewById(R.id.m_sbFontSize);
            // All seek bars start with the first drawable style; setBackgroundforColor swaps the
            // drawables and thumbs when a background is applied.
            m_sbFontSize.setProgressDrawable(getResources().getDrawable(R.drawable.progress_bar_type1));

            m_sbFontSpace = (SeekBar) findViewById(R.id.m_sbFontSpaceValue);
            m_sbFontSpace.setProgressDrawable(getResources().getDrawable(R.drawable.progress_bar_type1));

            // 스크린 밝기 조정
            m_sbScreenBrightness = (SeekBar) findViewById(R.id.m_sbScreenBrightness);
            m_sbScreenBrightness.setProgressDrawable(getResources().getDrawable(R.drawable.progress_bar_type1));

            m_sbMargin = (SeekBar) findViewById(R.id.m_sbMargin);
            m_sbMargin.setProgressDrawable(getResources().getDrawable(R.drawable.progress_bar_type1));

            m_rlTop = findViewById(R.id.m_rlTop);
            m_ivBack = findViewById(R.id.m_ivBack);
            m_ivShare = findViewById(R.id.m_ivShare);
            m_ivSetting = findViewById(R.id.m_ivSetting);
            m_ivScrap = findViewById(R.id.m_ivScrap);
            m_ivAudio = findViewById(R.id.m_ivAudio);
            m_ivMedia = findViewById(R.id.m_ivMedia);
            m_rlBottom = findViewById(R.id.m_rlBottom);
            m_llReadViewHome = findViewById(R.id.m_llReadViewHome);
            m_llReadViewInfo = findViewById(R.id.m_llReadViewInfo);
            m_llReadViewHeart = findViewById(R.id.m_llReadViewHeart);
            m_llReadViewComment = findViewById(R.id.m_llReadViewComment);
            m_ivReadViewLike = (ImageView) findViewById(R.id.m_ivReadViewLike);
            m_tvMenuTitle = (TextView) findViewById(R.id.m_tvMenuTitle);
            m_tvPublisherDate = (TextView) findViewById(R.id.m_tvPublisherDate);

            m_ivCommentBack = findViewById(R.id.m_ivCommentBack);
            m_iv_comment_heart = findViewById(R.id.m_iv_comment_heart);
            m_flComment = findViewById(R.id.m_flComment);
            m_tvCommentBtn = (TextView) findViewById(R.id.m_tvCommentBtn);
            m_etComment = (EditText) findViewById(R.id.m_etComment);
            m_listComment = (ListView) findViewById(R.id.m_listComment);
            m_tvLikeCount2 = (TextView) findViewById(R.id.m_tvLikeCount2);

            m_rlCommentEdit = findViewById(R.id.m_rlCommentEdit);
            m_tvCommentBtn.setOnClickListener(this);

            m_ivShareNoti = findViewById(R.id.m_ivShareNoti);
            m_ivShareNoti.setOnClickListener(this);

            // Only afterTextChanged does work: the send button turns bold when the trimmed text
            // has at least one character, so input made only of spaces keeps it normal.
            m_etComment.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    if (editable.toString().trim().length() >= 1)
                        m_tvCommentBtn.setTypeface(null, Typeface.BOLD);
                    else
                        m_tvCommentBtn.setTypeface(null, Typeface.NORMAL);
                }
            });


            m_ivCommentBack.setOnClickListener(this);
            m_ivBack.setOnClickListener(this);
            m_ivShare.setOnClickListener(this);
            m_ivSetting.setOnClickListener(this);
            m_ivScrap.setOnClickListener(this);

            m_ivAudio.setOnClickListener(this);
            m_ivMedia.setOnClickListener(this);

            // Audio and media buttons stay hidden until the media info and content info responses
            // find something to play or open.
            m_ivAudio.setVisibility(View.GONE);
            m_ivMedia.setVisibility(View.GONE);

            m_llReadViewHome.setOnClickListener(this);
            m_llReadViewInfo.setOnClickListener(this);
            m_llReadViewHeart.setOnClickListener(this);
            m_llReadViewComment.setOnClickListener(this);

            m_sbMargin.setOnSeekBarChangeListener(this);
            m_sbFontSize.setOnSeekBarChangeListener(this);
            m_sbFontSpace.setOnSeekBarChangeListener(this);
            m_sbScreenBrightness.setOnSeekBarChangeListener(this);

            m_progressbar = findViewById(R.id.m_progressbar);

            // m_strUserdbID is only assigned when the user has a database id, and it is passed to
            // the content, vote and board requests.
            m_userInfo = SisunApplication.getApp().getUserInfo();
            if (m_userInfo != null && m_userInfo.getM_Userdbid().length() > 0) {
                m_strUserdbID = m_userInfo.getM_Userdbid();
            }

            try {

                // If the activity was started without extras, b is null and the first containsKey
                // throws into the catch below, which shows a message; m_bReadOK then stays false
                // and no request is sent.
                Bundle b = getIntent().getExtras();

                // Opening from the recommend list or an alarm skips isAuthentication entirely and
                // always allows reading.
                if (b.containsKey("recommend")
                        || b.containsKey("isalarm"))
                {
                    m_bFromRecommendList = true;
                    m_bReadOK = true;

                    if (getIntent().getExtras().containsKey("isalarm"))
                        m_bBackToMain = true;

                } else {
                    m_bReadOK = true;
                    m_bFromRecommendList = false;
                    // issun ends up true only when poemstype is "2" and the application reports
                    // the event as open ("1"); in every other case isAuthentication goes on to its
                    // payment checks for logged-in users.
                    boolean issun = false;
                    // 유료, 프로모션 여부 체크
                    if (b.containsKey("poemstype"))
                        if (b.get("poemstype").toString().compareTo("2") == 0)
                            issun = true;

                    issun &= SisunApplication.getApp().getEventOpen().compareTo("1") == 0;

                    isAuthentication(issun);
                }

                // A serialized map supplies the ids; for each id the first of three alternative
                // keys that is present wins, so content_id takes precedence over refcontentid and
                // cid.
                if (b.containsKey("result")) {
                    m_Poem_map = (HashMap<String, Object>) b.getSerializable("result");

                    if (m_Poem_map.containsKey("content_id"))
                        m_strContentID = m_Poem_map.get("content_id").toString();
                    else if (m_Poem_map.containsKey("refcontentid"))
                        m_strContentID = m_Poem_map.get("refcontentid").toString();
                    else if (m_Poem_map.containsKey("cid"))
                        m_strContentID = m_Poem_map.get("cid").toString();

                    if (m_Poem_map.containsKey("subcontent_id"))
                        m_strSubContentID = m_Poem_map.get("subcontent_id").toString();
                    else if (m_Poem_map.containsKey("refsubcontentid"))
                        m_strSubContentID = m_Poem_map.get("refsubcontentid").toString();
                    else if (m_Poem_map.containsKey("sid"))
                        m_strSubContentID = m_Poem_map.get("sid").toString();

                    // subcontent_title is read without a containsKey check; when it is missing the
                    // exception jumps to the catch below and the rest of this block, including
                    // parsing m_lContentID, is skipped.
                    m_strSubContentTitle = m_Poem_map.get("subcontent_title").toString();

                    if (m_Poem_map.containsKey("content_title"))
                        m_strContentTitle = m_Poem_map.get("content_title").toString();
                    else if (m_Poem_map.containsKey("content_subject"))
                        m_strContentTitle = m_Poem_map.get("content_subject").toString();

                    if (m_Poem_map.containsKey("content_author"))
                        m_strContentAuthor = m_Poem_map.get("content_author").toString().trim();
                    else if (m_Poem_map.containsKey("display_author"))
                        m_strContentAuthor = m_Poem_map.get("display_author").toString().trim();

                    if (m_Poem_map.containsKey("content_publisher"))
                        m_strContentPublisher = m_Poem_map.get("content_publisher").toString().trim();
                    if (m_Poem_map.containsKey("content_publish_date"))
                        m_strContentPublishDate = m_Poem_map.get("content_publish_date").toString();
                } else {

                    // Without a "result" map the values come from separate string extras; a
                    // missing one leaves null, which makes the following parse throw into the same
                    // catch.
                    m_strContentID = b.getString("contentid");
                    m_strSubContentID = b.getString("subcontentid");
                    m_strSubContentTitle = b.getString("subcontenttitle");
                    m_strContentTitle = b.getString("contenttitle");
                    m_strContentAuthor = b.getString("contentauthor");
                    m_strContentPublisher = b.getString("contentpublisher");
                    m_strContentPublishDate = b.getString("contentpublishdate");
                }

                // Parsing here means a non-numeric sub-content id stops setup before the reader
                // view is configured.
                m_lSubContentID = Long.parseLong(m_strSubContentID);

                // With a "results" extra the list comes from the application's stored today list
                // and the starting index from "position"; the size is the default total, which
                // "poemcount" can override.
                if (b.containsKey("results")) {
                    m_Lst_Poem_map = SisunApplication.getApp().getTodatPoem();
                    m_nPosition = b.getInt("position");
                    m_nTotalPoemCount = m_Lst_Poem_map.size();

                    if (b.containsKey("type")) {
                        m_nFrom = b.getInt("type");
                        if (b.containsKey("poemcount")) {
                            m_nTotalPoemCount = b.getInt("poemcount");

                            // A "widget" extra replaces the stored list with its own serialized
                            // list, but the total stays the "poemcount" value.
                            if (b.containsKey("widget"))
                            {
                                if (m_Lst_Poem_map != null && !m_Lst_Poem_map.isEmpty())
                                    Log.d("aaaaaa", m_Lst_Poem_map.get(0).get("subcontent_id").toString() + m_Lst_Poem_map.get(0).get("subcontent_title").toString());
                                m_Lst_Poem_map = (List<HashMap<String, Object>>) b.getSerializable("widget");
                            }
                        }
                        // Only lists opened with type 1 record the current index in the
                        // application; other types record -1.
                        if (m_nFrom == 1) {
                            SisunApplication.getApp().setTodayPosition(m_nPosition);
                        } else {
                            SisunApplication.getApp().setTodayPosition(-1);
                        }
                    }
                }

                // 시 읽어 오는 곳 설정
                m_ctlSisunReaderView3.setListener(this);
                // The reader view is given its index and total before content arrives so it can
                // handle paging gestures against the same count shown in the label.
                m_ctlSisunReaderView3.setData(m_nPosition, m_nTotalPoemCount);
                m_ctlSisunReaderView3.setAuthor(m_strContentAuthor);
                m_ctlSisunReaderView3.setPoemTitle(m_strSubContentTitle);
                m_ctlSisunReaderView3.setSubContentID(m_strSubContentID);

                // Parsing the content id is the last fallible step before the headers; only when
                // it succeeds does m_lContentID leave -1 and allow Loading below.
                m_lContentID = Long.parseLong(m_strContentID);

                // Header texts: for author "A" and title "B" the menu title is "A 『B』", and the
                // publisher line is the publisher, a space and the year returned by
                // F.GetDisplayYear.
                String strPublishDate = F.GetDisplayYear(m_strContentPublishDate);
                String strContentPublisherDate = String.format("%s %s", m_strContentPublisher, strPublishDate);

                String strMenuTitle = String.format("%s 『%s』", m_strContentAuthor, m_strContentTitle);

                m_tvMenuTitle.setText(strMenuTitle);
                m_tvPublisherDate.setText(strContentPublisherDate);

                // The cover address is APIConstants.API_CONTENT_COVER_GET formatted with the
                // content id, and the file name follows it, so content id 42 gives
                // "COVERIMG_42.jpg".
                String strCoverImgURL = String.format(APIConstants.API_CONTENT_COVER_GET, m_strContentID);
                String strCoverImgFileTitle = "COVERIMG_" + m_strContentID + ".jpg";

                if (m_Poem_map != null) {
                    m_Poem_map.put("content_subject", m_strContentTitle);
                    m_Poem_map.put("url", strCoverImgURL);
                    m_Poem_map.put("name", strCoverImgFileTitle);
                }

            } catch (Exception e) {
                SisunApplication.showMessage(this, e + " Failed to get arguments");
            }

            // When isAuthentication showed a dialog, m_bReadOK is false and nothing loads; the
            // dialog buttons then finish the activity.
            if (m_bReadOK) {
                if (m_lContentID != -1) {
                    Loading();
                } else {
                    SisunApplication.showMessage(this, "잘못된 컨텐츠 입니다.");
                    finish();
                }
            }

            try {
                // The scrap icon is set from the local database check for the current content and
                // sub-content pair; an id that does not fit in an int throws here and is only
                // logged.
                m_dbSisun = new SisunDB(getApplicationContext(), null, 3);
                if (m_dbSisun.getIsScrap(Integer.parseInt(m_strContentID), Integer.parseInt(m_strSubContentID))) {
                    m_ivScrap.setImageResource(R.drawable.img_scrap_on);
                } else {
                    m_ivScrap.setImageResource(R.drawable.img_scrap_off);
                }
                // The settings panel gets the activity as click listener, which has no branch for
                // its id, so taps on the panel background are consumed without effect.
                View layoutSectionSetting = (FrameLayout) findViewById(R.id.m_flSetting);
                layoutSectionSetting.setOnClickListener(this);

            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // Saved settings are applied to the reader view before the first reload so the
                // first layout already uses them.
                init();
                m_ctlSisunReaderView3.reload();
            } catch (Exception e) {
            }

            try {
                m_audioPlayerView = (AudioPlayerView) findViewById(R.id.audioPlayerView);
                m_audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            } catch (Exception e) {
            }
            // Setting the flag to true makes the toggle 800 ms later take its hide branch, so the
            // menu bars slide out shortly after the screen opens.
            m_bMenuShow = true;
            m_hanlder.postDelayed(new Runnable() {
                @Override
                public void run() {
                    toggleMenuView();
                }
            }, 800);

            // Seek bars are positioned only after init has filled the progress fields; a change of
            // progress calls onProgressChanged, which applies the value again and reloads the
            // reader.
            m_sbMargin.setProgress(m_nMarginProgress);
            m_sbFontSize.setProgress(m_nFontSizeProgress);
            m_sbFontSpace.setProgress(m_nSpaceSizeProgress);


            SisunApplication.getApp().setMainType("");

            // FLAG_SECURE keeps the window out of screenshots and non-secure displays whenever the
            // application's limit flag is "1".
            if (SisunApplication.getApp().getDoLimit_Block_SC().compareTo("1") == 0) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The message argument is not displayed; the inline progress bar is shown and passed to the
     * reader view through setView.
     */
    public void showProgressDialog(String msg) {
        try {
            m_progressbar.setVisibility(View.VISIBLE);
            m_ctlSisunReaderView3.setView(m_progressbar);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hideProgressDialog() {
        try {
            m_progressbar.setVisibility(View.GONE);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the reader and shows progress, then sends only the info request; the remaining
     * requests wait for its response because they depend on the content type it returns.
     */
    void Loading() {
        m_ctlSisunReaderView3.setContent("");
        showProgressDialog("시 읽어오는 중...");

        // GetSisunInfo 호출(결과로 컨텐츠 타입을 가져옴)
        getSisunContent(APIConstants.API_SISUN_INFO);
    }

    /**
     * Fires five requests for the same ids; each response is handled by its own listener branch,
     * and the media info branch hides the progress bar in its finally block whatever the outcome.
     */
    void Loading1() {
        getSisunContent(APIConstants.API_SISUN_CONTENT_INFO);
        getSisunContent(APIConstants.API_SISUN_SUBCONTENT_CONTENT);
        getSisunContent(APIConstants.API_GET_BOARD_LIST);
        getSisunContent(APIConstants.API_GET_VOTE_RESULT);
        getSisunContent(APIConstants.API_SISUN_CONTENT_MEDIAINFO);

    }

    /**
     * Called by the reader view with the new index. Within the loaded list it switches all current
     * fields to that entry and reloads; beyond it, while more entries exist than are loaded, it
     * requests another page; otherwise it does nothing.
     */
    @Override
    public void SisunReaderViewListener_OnPageChanged(Object sender, int position) {
        try {
            int listCount = 0;
            if (m_Lst_Poem_map != null)
                listCount = m_Lst_Poem_map.size();

            // Example: 100 entries loaded and a total of 250; index 99 is switched to directly,
            // while index 100 falls to the paging branch below.
            if (listCount > position)
            {
                m_nPosition = position;
                HashMap<String, Object> dic = m_Lst_Poem_map.get(position);

                // Flat entries keep each existing field when a key is absent, so a missing
                // content_title leaves the previous poem's title in place.
                if (dic.containsKey("subcontent_id")) {
                    m_strSubContentID = dic.get("subcontent_id").toString();
                    if (dic.containsKey("content_id"))
                        m_strContentID = dic.get("content_id").toString();
                    if (dic.containsKey("subcontent_title"))
                        m_strSubContentTitle = dic.get("subcontent_title").toString();
                    if (dic.containsKey("content_publish_date"))
                        m_strContentPublishDate = dic.get("content_publish_date").toString();
                    if (dic.containsKey("content_publisher"))
                        m_strContentPublisher = dic.get("content_publisher").toString();
                    if (dic.containsKey("content_author"))
                        m_strContentAuthor = dic.get("content_author").toString();
                    if (dic.containsKey("content_title"))
                        m_strContentTitle = dic.get("content_title").toString();

                } else if (dic.containsKey("result")) {
                    // Wrapped entries are read from the first element of their "result" list and
                    // are only used when that element has content_id; otherwise the fields keep
                    // their old values.
                    List result = (List) dic.get("result");
                    if (((HashMap<String, Object>) result.get(0)).containsKey("content_id")) {

                        if (((HashMap<String, Object>) result.get(0)).containsKey("content_id"))
                            m_strContentID = ((HashMap<String, Object>) result.get(0)).get("content_id").toString();
                        if (((HashMap<String, Object>) result.get(0)).containsKey("subcontent_id"))
                            m_strSubContentID = ((HashMap<String, Object>) result.get(0)).get("subcontent_id").toString();
                        if (((HashMap<String, Object>) result.get(0)).containsKey("subcontent_title"))
                            m_strSubContentTitle = ((HashMap<String, Object>) result.get(0)).get("subcontent_title").toString();
                        if (((HashMap<String, Object>) result.get(0)).containsKey("content_publish_date"))
                            m_strContentPublishDate = ((HashMap<String, Object>) result.get(0)).get("content_publish_date").toString();
                        if (((HashMap<String, Object>) result.get(0)).containsKey("content_publisher"))
                            m_strContentPublisher = ((HashMap<String, Object>) result.get(0)).get("content_publisher").toString();
                        if (((HashMap<String, Object>) result.get(0)).containsKey("content_author"))
                            m_strContentAuthor = ((HashMap<String, Object>) result.get(0)).get("content_author").toString();
                        if (((HashMap<String, Object>) result.get(0)).containsKey("content_title"))
                            m_strContentTitle = ((HashMap<String, Object>) result.get(0)).get("content_title").toString();
                    }
                }

                m_ctlSisunReaderView3.setAuthor(m_strContentAuthor);
                m_ctlSisunReaderView3.setPoemTitle(m_strSubContentTitle);
                m_ctlSisunReaderView3.setSubContentID(m_strSubContentID);

                // Both ids are re-parsed so the cached-text check in the sub-content response uses
                // the new poem.
                m_lContentID = Long.parseLong(m_strContentID);
                m_lSubContentID = Long.parseLong(m_strSubContentID);

                String strPublishDate = F.GetDisplayYear(m_strContentPublishDate);
                String strContentPublisherDate = String.format("%s %s", m_strContentPublisher, strPublishDate);

                String strMenuTitle = String.format("%s 『%s』", m_strContentAuthor, m_strContentTitle);

                m_tvMenuTitle.setText(strMenuTitle);
                m_tvPublisherDate.setText(strContentPublisherDate);

                // The scrap icon is recomputed for the new pair because the previous poem's state
                // would otherwise remain shown.
                if (m_dbSisun.getIsScrap(Integer.parseInt(m_strContentID), Integer.parseInt(m_strSubContentID))) {
                    m_ivScrap.setImageResource(R.drawable.img_scrap_on);
                } else {
                    m_ivScrap.setImageResource(R.drawable.img_scrap_off);
                }

                if (m_nFrom == 1) {
                    SisunApplication.getApp().setTodayPosition(m_nPosition);
                } else {
                    SisunApplication.getApp().setTodayPosition(-1);
                }

                // Restarts the whole request chain for the new ids, which also clears the reader
                // and shows progress.
                Loading();
                // A total of 0 or less is shown as 1, so the label reads "1 / 1" rather than "1 /
                // 0".
                int count = m_nTotalPoemCount;
                if (m_nTotalPoemCount <= 0) {
                    count = 1;
                }
                showPageNumber(String.format("%d / %d", m_nPosition + 1, count));

            } else if(listCount < m_nTotalPoemCount){ //페이징 처리 필요할 때
                showProgressDialog("시 읽어오는 중...");
                m_ctlSisunReaderView3.setContent("");

                // Example: 100 loaded entries and 100 per page give page index 1; m_nPosition is
                // not changed here, so the reader keeps the index of the last shown poem until the
                // response handler re-enters this method.
                n_PageIndex = listCount / m_nCountByPage;
                Sisun_JSONApiParser.getSisunMainTodayANDRecommendContent(m_context, ikwHttpUrlConnectionListener, String.valueOf(1), m_nCountByPage, n_PageIndex);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removing the pending hide first means rapid page changes keep the label visible for one
     * second after the last change rather than the first.
     */
    private void showPageNumber(String pageNum) {
        m_hanlder.removeCallbacks(showPageNum);
        if (m_tvPageNum != null) {
            m_tvPageNum.setText(pageNum);
            m_tvPageNum.setVisibility(View.VISIBLE);
            m_hanlder.postDelayed(showPageNum, 1000);
        }
    }

    /**
     * A single tap first closes an open settings panel; only when it is closed does the tap toggle
     * the menu bars and flash the page number.
     */
    @Override
    public void SisunReaderViewListener_OnSingleTabUp(Object sender) {
        if (m_flSetting.getVisibility() == View.VISIBLE) {
            Animation animHide = AnimationUtils.loadAnimation(m_context, R.anim.slide_out_bottom);
            m_flSetting.setAnimation(animHide);
            // INVISIBLE keeps the view in place while the slide-out plays; the GONE 200 ms later
            // removes it from layout.
            m_flSetting.setVisibility(View.INVISIBLE);
            m_hanlder.postDelayed(new Runnable() {
                @Override
                public void run() {
                    m_flSetting.setVisibility(View.GONE);
                }
            }, 200);
        } else {
            toggleMenuView();
            int count = m_nTotalPoemCount;

            if (m_nTotalPoemCount <= 0) {
                count = 1;
            }
            showPageNumber(String.format("%d / %d", m_nPosition + 1, count));
        }
    }


    /**
     * Any exception from inflating the layout is printed instead of propagated; onCreate's own
     * catch then handles failures in the later lookups.
     */
    @Override
    public void setContentView(int layoutResID) {
        try {
            super.setContentView(layoutResID);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the liked state that the heart button reads to choose the next vote value, and
     * mirrors it on both heart icons through setSelected.
     */
    private void setLikeUI(String strLikeCount, boolean bLiked) {
        m_bLiked = bLiked;

        m_tvLikeCount2.setText(strLikeCount);

        if (m_bLiked == true) {
            m_iv_comment_heart.setSelected(true);
            m_ivReadViewLike.setSelected(true);
        } else {
            m_iv_comment_heart.setSelected(false);
            m_ivReadViewLike.setSelected(false);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    /**
     * Each setting is read as a string with a default and parsed, then applied to the reader view.
     * A stored brightness below 50 becomes 150, and the bar is set to the stored value minus 50,
     * so the default 255 gives progress 205 and 150 gives 100.
     */
    public void init() {
        try {
            setFont(Integer.parseInt(CommonUtil.getEnv(SisunApplication.getApp(), "READER_TEXT_FONT", "0")));
            m_nBackgroundValue = Integer.parseInt(CommonUtil.getEnv(SisunApplication.getApp(), "READER_BACKGROUND_COLOR", "0"));
            setBackground(m_nBackgroundValue);
            m_nMarginProgress = Integer.parseInt(CommonUtil.getEnv(SisunApplication.getApp(), "DEF_READER_MARGIN", "2"));
            setMargin(m_nMarginProgress);
            m_nSpaceSizeProgress = Integer.parseInt(CommonUtil.getEnv(SisunApplication.getApp(), "READER_TEXT_LINE_SPACING", "5"));
            setSpaceSize(m_nSpaceSizeProgress);
            m_nFontSizeProgress = Integer.parseInt(CommonUtil.getEnv(SisunApplication.getApp(), "READER_TEXT_FNT_SIZE", "5"));
            setFontSize(m_nFontSizeProgress);
            m_nScreenBrightnessProgress = Integer.parseInt(CommonUtil.getEnv(SisunApplication.getApp(), "SCREEN_BRIGHTNESS", "255"));
            if (m_nScreenBrightnessProgress < 50) {
                m_nScreenBrightnessProgress = 150;
            }
            m_sbScreenBrightness.setProgress(m_nScreenBrightnessProgress - 50);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies and saves the same defaults init uses. Setting the brightness bar to 205 corresponds
     * to the stored 255, which onProgressChanged turns into an overlay alpha of 0.
     */
    public void reset() {
        try {
            setFont(0);
            setMargin(2);
            setFontSize(5);
            setSpaceSize(5);
            setBackground(0);
            m_sbMargin.setProgress(2);
            m_sbFontSize.setProgress(5);
            m_sbFontSpace.setProgress(5);
            m_sbScreenBrightness.setProgress(205);
            CommonUtil.putEnv(SisunApplication.getApp(), "DEF_READER_MARGIN", "2");
            CommonUtil.putEnv(SisunApplication.getApp(), "SCREEN_BRIGHTNESS", "255");
            CommonUtil.putEnv(SisunApplication.getApp(), "READER_TEXT_FONT", "0");
            CommonUtil.putEnv(SisunApplication.getApp(), "READER_BACKGROUND_COLOR", "0");
            CommonUtil.putEnv(SisunApplication.getApp(), "READER_TEXT_LINE_SPACING", "5");
            CommonUtil.putEnv(SisunApplication.getApp(), "READER_TEXT_FNT_SIZE", "5");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Value 0 and 1 choose between two reader fonts and restyle the sample views; value 2 uses the
     * same font as 1 and also stores "1", which onClick then overwrites with "2". Any other value
     * changes nothing.
     */
    public void setFont(int value) {
        try {
            if (value == 0) {
                m_tvFontType01.setFontType(1);
                m_tvFontType02.setFontType(5);
                m_tvFontType03.setTypeface(null, Typeface.NORMAL);
                m_ctlSisunReaderView3.setFont("KoPubBatangLight");
            } else if (value == 1) {
                m_tvFontType01.setFontType(2);
                m_tvFontType02.setFontType(4);
                m_tvFontType03.setTypeface(null, Typeface.NORMAL);
                m_ctlSisunReaderView3.setFont("KoPubDotumLight");
            } else if (value == 2) {
                CommonUtil.putEnv(SisunApplication.getApp(), "READER_TEXT_FONT", "1");
                m_tvFontType01.setFontType(2);
                m_tvFontType02.setFontType(4);
                m_ctlSisunReaderView3.setFont("KoPubDotumLight");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Cases 0 to 3 use black text and the first settings style, 4 and 5 white text and the second;
     * a value outside 0 to 5 skips the switch and only resets the page number to black.
     */
    public void setBackground(int value) {
        String strTextColor = "#000000";
        try {
            switch (value) {
                case 0:
                    strTextColor = "#000000";
                    m_ctlSisunReaderView3.setBackground("#000000", R.color.read_bg_type1);
                    m_rlTop.setBackgroundResource(R.color.read_bg_type1);
                    setBackgroundforColor(0);
                    break;
                case 1:
                    strTextColor = "#000000";
                    m_ctlSisunReaderView3.setBackground("#000000", R.color.read_bg_type2);
                    m_rlTop.setBackgroundResource(R.color.read_bg_type2);
                    setBackgroundforColor(0);
                    break;
                case 2:
                    strTextColor = "#000000";
                    m_ctlSisunReaderView3.setBackground("#000000", R.color.read_bg_type3);
                    m_rlTop.setBackgroundResource(R.color.read_bg_type3);
                    setBackgroundforColor(0);
                    break;
                case 3:
                    strTextColor = "#000000";
                    m_ctlSisunReaderView3.setBackground("#000000", R.color.read_bg_type4);
                    m_rlTop.setBackgroundResource(R.color.read_bg_type4);
                    setBackgroundforColor(0);
                    break;
                case 4:
                    strTextColor = "#ffffff";
                    m_ctlSisunReaderView3.setBackground("#ffffff", R.color.read_bg_type5);
                    m_rlTop.setBackgroundResource(R.color.read_bg_type5);
                    setBackgroundforColor(1);
                    break;
                case 5:
                    strTextColor = "#ffffff";
                    m_ctlSisunReaderView3.setBackground("#ffffff", R.color.read_bg_type6);
                    m_rlTop.setBackgroundResource(R.color.read_bg_type6);
                    setBackgroundforColor(1);
                    break;


            }
            m_tvPageNum.setTextColor(Color.parseColor(strTextColor));


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 0 selects the three settings sections and applies the first text colours and seek bar
     * drawables; any other value deselects them and applies the second set.
     */
    public void setBackgroundforColor(int value) {
        if (value == 0) {
            findViewById(R.id.m_llReaderSettingTitle).setSelected(true);
            findViewById(R.id.m_llReaderSettingTop).setSelected(true);
            findViewById(R.id.m_llReaderSettingBottom).setSelected(true);

            m_tvFontType01.setTextColor(getResources().getColor(R.color.read_setting_text_type1));
            m_tvFontType02.setTextColor(getResources().getColor(R.color.read_setting_text_type1));
            m_tvFontType03.setTextColor(getResources().getColor(R.color.read_setting_text_type1));
            m_tvDefault.setTextColor(getResources().getColor(R.color.read_setting_text_type1));
            ((TextView) findViewById(R.id.m_t1)).setTextColor(getResources().getColor(R.color.read_setting_text_type1));
            ((TextView) findViewById(R.id.m_t2)).setTextColor(getResources().getColor(R.color.read_setting_text_type1));
            ((TextView) findViewById(R.id.m_t3)).setTextColor(getResources().getColor(R.color.read_setting_text_type1));
            ((TextView) findViewById(R.id.m_t4)).setTextColor(getResources().getColor(R.color.read_setting_text_type1));
            ((TextView) findViewById(R.id.m_t5)).setTextColor(getResources().getColor(R.color.read_setting_text_type1));
            ((TextView) findViewById(R.id.m_t6)).setTextColor(getResources().getColor(R.color.read_setting_text_type1));

            m_sbFontSize.setProgressDrawable(getResources().getDrawable(R.drawable.progress_bar_type1));
            m_sbFontSpace.setProgressDrawable(getResources().getDrawable(R.drawable.progress_bar_type1));
            m_sbScreenBrightness.setProgressDrawable(getResources().getDrawable(R.drawable.progress_bar_type1));
            m_sbMargin.setProgressDrawable(getResources().getDrawable(R.drawable.progress_bar_type1));

            m_sbFontSize.setThumb(getResources().getDrawable(R.drawable.seekbar_oval_type1));
            m_sbFontSpace.setThumb(getResources().getDrawable(R.drawable.seekbar_oval_type1));
            m_sbScreenBrightness.setThumb(getResources().getDrawable(R.drawable.seekbar_oval_type1));
            m_sbMargin.setThumb(getResources().getDrawable(R.drawable.seekbar_oval_type1));
        } else {

            findViewById(R.id.m_llReaderSettingTitle).setSelected(false);
            findViewById(R.id.m_llReaderSettingTop).setSelected(false);
            findViewById(R.id.m_llReaderSettingBottom).setSelected(false);

            m_tvDefault.setTextColor(getResources().getColor(R.color.read_setting_text_type2));
            m_tvFontType01.setTextColor(getResources().getColor(R.color.read_setting_text_type2));
            m_tvFontType02.setTextColor(getResources().getColor(R.color.read_setting_text_type2));
            m_tvFontType03.setTextColor(getResources().getColor(R.color.read_setting_text_type2));
            ((TextView) findViewById(R.id.m_t1)).setTextColor(getResources().getColor(R.color.read_setting_text_type2));
            ((TextView) findViewById(R.id.m_t2)).setTextColor(getResources().getColor(R.color.read_setting_text_type2));
            ((TextView) findViewById(R.id.m_t3)).setTextColor(getResources().getColor(R.color.read_setting_text_type2));
            ((TextView) findViewById(R.id.m_t4)).setTextColor(getResources().getColor(R.color.read_setting_text_type2));
            ((TextView) findViewById(R.id.m_t5)).setTextColor(getResources().getColor(R.color.read_setting_text_type2));
            ((TextView) findViewById(R.id.m_t6)).setTextColor(getResources().getColor(R.color.read_setting_text_type2));

            m_sbFontSize.setProgressDrawable(getResources().getDrawable(R.drawable.progress_bar_type2));
            m_sbFontSpace.setProgressDrawable(getResources().getDrawable(R.drawable.progress_bar_type2));
            m_sbScreenBrightness.setProgressDrawable(getResources().getDrawable(R.drawable.progress_bar_type2));
            m_sbMargin.setProgressDrawable(getResources().getDrawable(R.drawable.progress_bar_type2));

            m_sbFontSize.setThumb(getResources().getDrawable(R.drawable.seekbar_oval_type2));
            m_sbFontSpace.setThumb(getResources().getDrawable(R.drawable.seekbar_oval_type2));
            m_sbScreenBrightness.setThumb(getResources().getDrawable(R.drawable.seekbar_oval_type2));
            m_sbMargin.setThumb(getResources().getDrawable(R.drawable.seekbar_oval_type2));
        }
    }


    /**
     * Only screens opened from the recommend list or an alarm get RESULT_OK, with an empty intent;
     * other callers receive the default result.
     */
    @Override
    public void finish() {
        try {

            if (m_bFromRecommendList) {
                setResult(Activity.RESULT_OK, new Intent());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.finish();
    }


    /**
     * Dispatches by view id for the settings, back, share and scrap controls and by view identity
     * for the menu and comment controls; any exception is only logged.
     */
    @Override
    public void onClick(View v) {
        try {
            // Restores default settings and reloads the reader so they take effect at once.
            if (v.getId() == R.id.m_tvDefault) {
                reset();
                m_ctlSisunReaderView3.reload();

            } else if (v.getId() == R.id.m_tvFontType01 || v.getId() == R.id.m_tvFontType02 || v.getId() == R.id.m_tvFontType03) {
                // The tag set in onCreate gives the font index; it is applied and saved under
                // READER_TEXT_FONT before the reload.
                int n = (int) v.getTag();
                setFont(n);
                CommonUtil.putEnv(SisunApplication.getApp(), "READER_TEXT_FONT", "" + n);
                m_ctlSisunReaderView3.reload();

            } else if (v.getId() == R.id.m_bg_type1 || v.getId() == R.id.m_bg_type2 || v.getId() == R.id.m_bg_type3 || v.getId() == R.id.m_bg_type4 || v.getId() == R.id.m_bg_type5 || v.getId() == R.id.m_bg_type6) {
                // The swatch tag becomes the saved background index, so the next init applies the
                // same background.
                m_nBackgroundValue = (int) v.getTag();
                setBackground(m_nBackgroundValue);
                CommonUtil.putEnv(SisunApplication.getApp(), "READER_BACKGROUND_COLOR", "" + m_nBackgroundValue);
                m_ctlSisunReaderView3.reload();

            } else if (v.getId() == R.id.m_ivBack || v.getId() == R.id.m_ivCommentBack) {
                onBackPressed();

            } else if (v.getId() == R.id.m_ivSetting) {
                // Opening settings also toggles the menu bars, which hides them when they are
                // showing.
                Animation animSlideIn = AnimationUtils.loadAnimation(m_context, R.anim.slide_in_bottom);
                m_flSetting.startAnimation(animSlideIn);
                m_flSetting.setVisibility(View.VISIBLE);
                toggleMenuView();

            } else if (v.getId() == R.id.m_ivShareNoti) {
                m_ivShareNoti.setVisibility(View.GONE);
            } else if (v.getId() == R.id.m_ivShare) {
                m_ivShareNoti.setVisibility(View.VISIBLE);
            } else if (v.getId() == R.id.m_ivScrap) {

                try {

                    // Only a poem that is not yet scrapped opens the folder dialog; a tap on an
                    // already scrapped poem does nothing.
                    if (!m_dbSisun.getIsScrap(Integer.parseInt(m_strContentID), Integer.parseInt(m_strSubContentID))) {
                        // Scrapping needs a logged-in user; the dialog is filled with the current
                        // folder list and both of its buttons route to the handlers defined below.
                        if (m_userInfo != null && m_userInfo.getM_Userdbid().length() > 0) {
                            m_mapScrap = m_dbSisun.getScrapList();
                            DialogScrap dlg = new DialogScrap();
                            dlg.setSpinnerData(m_mapScrap);
                            dlg.setConfirmButton(dlgScrap_onClick);
                            dlg.setNewFolderButton(dlgNewFolder_onClick);
                            dlg.show(getSupportFragmentManager(), "");
                        } else {
                            SisunApplication.showMessage(m_context, getResources().getString(R.string.login_message));
                        }
                        toggleMenuView();
                    }
                } catch (Exception e) {
                    SisunApplication.showMessage(m_context, e.getMessage());
                }
            } else if (v == m_llReadViewInfo) {
                // For type "2" the author JSON stored on this view's tag by the sub-content
                // response is forwarded; other types request author data for the content id.
                if (m_strSisunType.compareTo("2") == 0) {
                    Intent i = new Intent(m_context, GosijoAuthorInfoActivity.class);
                    String strAuthor = m_llReadViewInfo.getTag().toString();
                    i.putExtra("display_author", strAuthor);
                    startActivity(i);
                } else {
                    Sisun_JSONApiParser.getAuthors(m_context, ikwHttpUrlConnectionListener, m_strContentID);
                }
            } else if (v == m_llReadViewHome) {


                // CLEAR_TASK with NEW_TASK starts MainActivity as the only activity of a fresh
                // task, dropping this reader and everything below it.
                SisunApplication.getApp().setMainType("0");
                Intent i = new Intent(SisunReaderActivity_1.this, MainActivity.class);

                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
            } else if (v == m_llReadViewHeart) {

                if (m_userInfo != null && m_userInfo.getM_Userdbid().length() > 0) {

                    // Sends "0" when currently liked and "1" otherwise; the do-like response
                    // branch then updates the count and hearts through setLikeUI.
                    String strlike = m_bLiked ? "0" : "1";
                    Sisun_JSONApiParser.DoVoteLike(SisunReaderActivity_1.this, ikwHttpUrlConnectionListener, m_strUserdbID, m_strContentID, m_strSubContentID, strlike);

                } else {

                    SisunApplication.showMessage(m_context, getResources().getString(R.string.login_message));
                }


            } else if (v == m_llReadViewComment) {

                Animation animSlideIn = AnimationUtils.loadAnimation(m_context, R.anim.push_left_in);
                m_flComment.startAnimation(animSlideIn);
                m_flComment.setVisibility(View.VISIBLE);

            } else if (v == m_tvCommentBtn) {

                if (m_userInfo != null && m_userInfo.getM_Userdbid().length() > 0) {
                    String strComment = m_etComment.getText().toString().trim();
                    // Only non-blank text is sent, but the field is cleared in both cases.
                    if (strComment.length() > 0)
                        Sisun_JSONApiParser.WriteLineBoard(SisunReaderActivity_1.this, ikwHttpUrlConnectionListener, m_strUserdbID, m_strContentID, m_strSubContentID, strComment, "", "", "");

                    m_etComment.setText("");
                } else {

                    SisunApplication.showMessage(m_context, getResources().getString(R.string.login_message));
                }


            } else if (v == m_ivAudio) {

                // The audio player and the bottom bar swap places; hiding the player goes through
                // resetAudioLayout, which also stops playback.
                if (m_audioPlayerView != null && m_audioPlayerView.getVisibility() == View.GONE) {
                    m_audioPlayerView.setVisibility(View.VISIBLE);
                    m_rlBottom.setVisibility(View.GONE);
                    m_ivAudio.setSelected(true);
                } else {
                    if (m_audioPlayerView != null) {
                        m_audioPlayerView.setVisibility(View.GONE);
                        m_rlBottom.setVisibility(View.VISIBLE);
                        m_ivAudio.setSelected(false);
                        resetAudioLayout();
                    }
                }
            } else if (v == m_ivMedia) {

                // Opens the first parsed media entry's itemdata as a URI with ACTION_VIEW; an
                // empty or null list makes the button do nothing.
                if (m_arrMedia != null && m_arrMedia.size() > 0) {

                    String strURL = m_arrMedia.get(0).get("itemdata").toString();
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(strURL));
                    startActivity(intent);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every change of the font size, margin or spacing bar is applied and reloads the reader
     * immediately; the values are saved only when the touch ends.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        try {
            if (seekBar == m_sbFontSize) {
                // Progress 0 on the font size bar is ignored, so the smallest size the reader
                // receives from this bar is 1.
                if (progress > 0) {
                    m_nFontSizeProgress = progress;
                    setFontSize(m_nFontSizeProgress);
                    m_ctlSisunReaderView3.reload();
                }
            } else if (seekBar == m_sbMargin) {
                m_nMarginProgress = progress;
                setMargin(m_nMarginProgress);
                m_ctlSisunReaderView3.reload();

            } else if (seekBar == m_sbFontSpace) {
                m_nSpaceSizeProgress = progress;
                setSpaceSize(m_nSpaceSizeProgress);
                m_ctlSisunReaderView3.reload();

            } else if (seekBar == m_sbScreenBrightness) {

                // Example: progress 100 stores 150 and gives alpha (255 - 150) / 255, about 0.41;
                // the maximum stored 255 makes the overlay fully transparent.
                m_nScreenBrightnessProgress = progress + 50;
                float alpha = (255.0f - m_nScreenBrightnessProgress) / 255.0f;
                m_rlBrightness.setAlpha(alpha);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Saving only when the finger is lifted writes each setting once per drag instead of once per
     * step.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (seekBar == m_sbFontSize) {
            CommonUtil.putEnv(SisunApplication.getApp(), "READER_TEXT_FNT_SIZE", "" + m_nFontSizeProgress);

        } else if (seekBar == m_sbFontSpace) {
            CommonUtil.putEnv(SisunApplication.getApp(), "READER_TEXT_LINE_SPACING", "" + m_nSpaceSizeProgress);
        } else if (seekBar == m_sbMargin) {
            CommonUtil.putEnv(SisunApplication.getApp(), "DEF_READER_MARGIN", "" + m_nMarginProgress);
        } else if (seekBar == m_sbScreenBrightness) {
            CommonUtil.putEnv(SisunApplication.getApp(), "SCREEN_BRIGHTNESS", "" + m_nScreenBrightnessProgress);
        }
    }

    public void setMargin(int value) {
        m_ctlSisunReaderView3.setMargin(value);
    }

    private void setFontSize(int value) {
        m_ctlSisunReaderView3.setFontSize(value);
    }

    private void setSpaceSize(int value) {
        m_ctlSisunReaderView3.setContentLineSpacingExtra(value);
    }

    /**
     * Back closes layers in order: the comment panel first, then the settings panel, and only then
     * the screen itself.
     */
    @Override
    public void onBackPressed() {
        if (m_flComment != null && m_flComment.getVisibility() == View.VISIBLE) {
            // Hiding the keyboard and clearing the draft before sliding the comment panel out; the
            // panel becomes GONE 200 ms later, after the animation.
            hideKeyboard(this);
            m_etComment.setText("");
            Animation animSlideOut = AnimationUtils.loadAnimation(m_context, R.anim.push_right_out);
            m_flComment.startAnimation(animSlideOut);
            m_flComment.setVisibility(View.INVISIBLE);
            m_hanlder.postDelayed(new Runnable() {
                @Override
                public void run() {
                    m_flComment.setVisibility(View.GONE);
                }
            }, 200);
        } else if (m_flSetting != null && m_flSetting.getVisibility() == View.VISIBLE) {
            m_flSetting.setVisibility(View.GONE);
        } else {
            //SisunAudio Stop
            resetAudioLayout();

            // REORDER_TO_FRONT brings an existing MainActivity forward instead of stacking another
            // one, and this reader is finished afterwards.
            if (m_bBackToMain) {
                SisunApplication.getApp().setMainType("0");
                Intent i = new Intent(SisunReaderActivity_1.this, MainActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(i);

                finish();
            } else {
                super.onBackPressed();
                try {
                    overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                } catch (Exception e) {
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Uses the token of whichever view has focus; with no focused view nothing is hidden.
     */
    public static void hideKeyboard(Activity activity) {
        try {
            View view = activity.getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
            Log.d(TAG, "EX22: " + e.getMessage());
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * Re-reads the user so a login made while this screen was in the background is used for later
     * requests; the stored database id is only overwritten when a new one is present.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            m_userInfo = SisunApplication.getApp().getUserInfo();
            if (m_userInfo != null && m_userInfo.getM_Userdbid().length() > 0) {
                m_strUserdbID = m_userInfo.getM_Userdbid();
            }
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    /**
     * Hides the progress bar and hands screen brightness back to the system setting through
     * BRIGHTNESS_OVERRIDE_NONE.
     */
    @Override
    protected void onPause() {
        super.onPause();
        hideProgressDialog();

        WindowManager.LayoutParams lpWindow = getWindow().getAttributes();
        lpWindow.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        getWindow().setAttributes(lpWindow);
    }

    @Override
    protected void onStop() {
        super.onStop();
        hideProgressDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * Runs on the UI thread so it can be called from the handler or any thread. Each call flips
     * m_bMenuShow and animates both bars; the bottom bar is only hidden or shown while the audio
     * player is GONE, because the audio toggle otherwise manages it.
     */
    protected void toggleMenuView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (m_bMenuShow == true) {
                    // Clearing running animations first prevents a slide that is still in progress
                    // from ending on the wrong state.
                    m_rlTop.clearAnimation();
                    m_rlBottom.clearAnimation();
                    m_bMenuShow = false;

                    Animation slide_out_top = AnimationUtils.loadAnimation(m_context, R.anim.slide_out_top);
                    Animation slide_out_bottom = AnimationUtils.loadAnimation(m_context, R.anim.slide_out_bottom);
                    slide_out_top.setFillAfter(true);    // after animation  visible (애니메이션 후 상태 유지)
                    slide_out_bottom.setFillAfter(true);    // after animation   visible (애니메이션 후 상태 유지)
                    m_rlTop.startAnimation(slide_out_top);
                    m_rlBottom.startAnimation(slide_out_bottom);

                    // INVISIBLE during the slide-out, then GONE after 200 ms so the bars stop
                    // taking layout space.
                    m_rlTop.setVisibility(View.INVISIBLE);
                    if (m_audioPlayerView != null && m_audioPlayerView.getVisibility() == View.GONE) {
                        m_rlBottom.setVisibility(View.INVISIBLE);
                    }
                    m_hanlder.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            m_rlTop.setVisibility(View.GONE);
                            if (m_audioPlayerView != null && m_audioPlayerView.getVisibility() == View.GONE) {
                                m_rlBottom.setVisibility(View.GONE);
                            }
                        }
                    }, 200);
                } else {
                    // The show branch sets VISIBLE at once, since the slide-in must be seen.
                    m_rlTop.clearAnimation();
                    m_rlBottom.clearAnimation();
                    m_bMenuShow = true;

                    Animation slide_in_top = AnimationUtils.loadAnimation(m_context, R.anim.slide_in_top);
                    Animation slide_in_bottom = AnimationUtils.loadAnimation(m_context, R.anim.slide_in_bottom);
                    slide_in_top.setFillAfter(true);    // after animation visible (애니메이션 후 상태 유지)
                    slide_in_bottom.setFillAfter(true);    // after animation visible (애니메이션 후 상태 유지)
                    m_rlTop.startAnimation(slide_in_top);
                    m_rlBottom.startAnimation(slide_in_bottom);
                    m_rlTop.setVisibility(View.VISIBLE);
                    if (m_audioPlayerView != null && m_audioPlayerView.getVisibility() == View.GONE) {
                        m_rlBottom.setVisibility(View.VISIBLE);
                    }

                }
            }
        });
    }

    // sunsunAudio 설정 원래대로
    void resetAudioLayout() {
        // Stops the player and hides it; the bottom bar returns only when the top bar is visible,
        // keeping both bars in step with the menu state.
        if (m_audioPlayerView != null) {
            m_ivAudio.setSelected(false);

            m_audioPlayerView.setVisibility(View.GONE);
            m_audioPlayerView.onStop();


        }
        // 상단 메뉴가 보일 때 아래 버튼도 표시
        if (m_rlTop != null && m_rlTop.getVisibility() == View.VISIBLE) {
            m_rlBottom.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Maps an API constant to the matching request using the current ids; an unknown string sends
     * nothing. It is called from the UI thread by Loading and Loading1 and from the retry task's
     * background thread.
     */
    public void getSisunContent(String result) {
        // 요청 API 주소에 맞는 파서 호출
        if (result.compareTo(APIConstants.API_SISUN_INFO) == 0) {
            Sisun_JSONApiParser.GetSisunInfo(m_context, ikwHttpUrlConnectionListener, m_strContentID);
        } else if (result.compareTo(APIConstants.API_SISUN_CONTENT_INFO) == 0) {
            Sisun_JSONApiParser.GetSisunContentInfo(m_context, ikwHttpUrlConnectionListener, m_strContentID, m_strSubContentID);
        } else if (result.compareTo(APIConstants.API_SISUN_SUBCONTENT_CONTENT) == 0) {
            Sisun_JSONApiParser.getSisunSubContent(m_context, ikwHttpUrlConnectionListener, m_strUserdbID, m_strContentID, m_strSubContentID);
        } else if (result.compareTo(APIConstants.API_GET_VOTE_RESULT) == 0) {
            Sisun_JSONApiParser.GetVoteResult(SisunReaderActivity_1.this, ikwHttpUrlConnectionListener, m_strUserdbID, m_strContentID, m_strSubContentID).DoProcess();
        } else if (result.compareTo(APIConstants.API_GET_BOARD_LIST) == 0) {
            Sisun_JSONApiParser.GetLineBoardList(SisunReaderActivity_1.this, ikwHttpUrlConnectionListener, m_strUserdbID, m_strContentID, m_strSubContentID);
        } else if (result.compareTo(APIConstants.API_SISUN_CONTENT_MEDIAINFO) == 0) {
            Sisun_JSONApiParser.GetSisunContentMediaInfo(m_context, ikwHttpUrlConnectionListener, m_strContentID, m_strSubContentID);
        }
    }

    /**
     * Runs only when the application's limit flag is "1". A user without an id gets the login
     * dialog; otherwise, when bIssun is false, a non-paying user or one whose paid-until string
     * compares lower than the server date gets the payment dialog. Each dialog clears m_bReadOK,
     * cannot be cancelled, and finishes the activity from both buttons.
     */
    private void isAuthentication(boolean bIssun) {
        if (SisunApplication.getApp().getDoLimit().compareTo("1") == 0) {
            if (m_userInfo == null || m_userInfo.getM_Userid().compareTo("") == 0) {
                m_bReadOK = false;
                DialogConfirm dlg = new DialogConfirm();
                dlg.setContent(m_context.getResources().getString(R.string.readview_login));
                dlg.setConfirmButtonName(m_context.getResources().getString(R.string.menu_login));
                dlg.setConfirmButton(new DialogConfirm.DialogConfirm_onClick() {
                    @Override
                    public void DialogConfirm_onClick(View v, DialogConfirm dialog) {
                        Intent i = new Intent(m_context, LoginActivity.class);
                        startActivity(i);
                        finish();
                    }
                });
                dlg.setCancelButton(new DialogConfirm.DialogCancel_onClick() {
                    @Override
                    public void DialogCancel_onClick(View v, DialogConfirm dialog) {
                        finish();
                    }
                });
                dlg.setCancelable(false);
                dlg.show(getSupportFragmentManager(), "");
            } else if (!bIssun) { //유료 시지만 이벤트 종료
                if (TextUtils.isEmpty(m_userInfo.getM_UserPayUser()) || m_userInfo.getM_UserPayUser().compareTo("1") != 0) {
                    m_bReadOK = false;
                    DialogConfirm dlg = new DialogConfirm();
                    dlg.setContent(m_context.getResources().getString(R.string.readview_pay));
                    dlg.setConfirmButtonName(m_context.getResources().getString(R.string.pay_but));
                    dlg.setConfirmButton(new DialogConfirm.DialogConfirm_onClick() {
                        @Override
                        public void DialogConfirm_onClick(View v, DialogConfirm dialog) {
                            Intent i = new Intent(m_context, UserPayInfoActivity.class);
                            i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            startActivity(i);
                            finish();
                        }
                    });
                    dlg.setCancelButton(new DialogConfirm.DialogCancel_onClick() {
                        @Override
                        public void DialogCancel_onClick(View v, DialogConfirm dialog) {
                            finish();
                        }
                    });
                    dlg.setCancelable(false);
                    dlg.show(getSupportFragmentManager(), "");
                } else if (!TextUtils.isEmpty(m_userInfo.getM_UserPayTodate()) && m_userInfo.getM_UserPayTodate().compareTo(SisunApplication.getApp().getServerDate()) < 0) {
                    m_bReadOK = false;
                    DialogConfirm dlg = new DialogConfirm();
                    dlg.setContent(m_context.getResources().getString(R.string.readview_pay));
                    dlg.setConfirmButtonName(m_context.getResources().getString(R.string.pay_but));
                    dlg.setConfirmButton(new DialogConfirm.DialogConfirm_onClick() {
                        @Override
                        public void DialogConfirm_onClick(View v, DialogConfirm dialog) {
                            Intent i = new Intent(m_context, UserPayInfoActivity.class);
                            i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            startActivity(i);
                            finish();
                        }
                    });
                    dlg.setCancelButton(new DialogConfirm.DialogCancel_onClick() {
                        @Override
                        public void DialogCancel_onClick(View v, DialogConfirm dialog) {
                            finish();
                        }
                    });
                    dlg.setCancelable(false);
                    dlg.show(getSupportFragmentManager(), "");
                }
            }
        }
    }

    /**
     * Closes the folder picker and opens the new-folder dialog; its confirm handler reopens the
     * picker afterwards.
     */
    DialogScrap.DialogScrap_onClick dlgNewFolder_onClick = new DialogScrap.DialogScrap_onClick() {
        @Override
        public void DialogScrap_onClick(View v, DialogScrap dialog) {
            dialog.dismiss();
            try {
                DialogNewFolder dlg = new DialogNewFolder();
                dlg.setConfirmButton(dlgMkFolder_onClick);
                dlg.show(getSupportFragmentManager(), "");
            } catch (Exception e) {
                SisunApplication.showMessage(m_context, e.getMessage());
            }
        }
    };


    /**
     * A blank name shows a toast and leaves the dialog open; an existing name shows a message and
     * returns. Otherwise the folder is added, the dialog closed, and onClick(m_ivScrap) reopens
     * the picker with the folder list re-read from the database.
     */
    DialogNewFolder.DialogNewFolder_onClick dlgMkFolder_onClick = new DialogNewFolder.DialogNewFolder_onClick() {
        @Override
        public void DialogNewFolder_onClick(View v, DialogNewFolder dialog) {
            try {
                if (dialog.m_strNewFolder.trim().length() <= 0) {
                    Toast.makeText(m_context, getResources().getString(R.string.insert_chaek), Toast.LENGTH_LONG).show();
                } else {
                    String strName = dialog.m_strNewFolder.trim();
                    if (m_dbSisun.ScrapFolderExist(strName)) {
                        SisunApplication.getApp();
                        SisunApplication.showMessage(m_context, getResources().getString(R.string.exist_folder));
                        return;
                    } else if (strName.length() <= 0) {
                        SisunApplication.getApp();
                        SisunApplication.showMessage(m_context, getResources().getString(R.string.not_gap_folder_name));
                        return;
                    }
                    String id = String.valueOf(m_dbSisun.addScrapFolder(strName));
                    HashMap<String, Object> dic = new HashMap<String, Object>();
                    dic.put(id, strName);
                    dialog.dismiss();

                    onClick(m_ivScrap);
                }
            } catch (Exception e) {
                SisunApplication.showMessage(m_context, e.getMessage());
                e.printStackTrace();
            }
        }
    };

    /**
     * The clicked view's tag is the selected folder map, whose numindex is the folder key for
     * addScrapPoem; without a selection a toast asks for one. After saving, the icon is set from a
     * fresh database check.
     */
    DialogScrap.DialogScrap_onClick dlgScrap_onClick = new DialogScrap.DialogScrap_onClick() {
        @Override
        public void DialogScrap_onClick(View v, DialogScrap dialog) {
            try {
                if (v.getTag() != null) {
                    String numIndex = ((Map<String, Object>) v.getTag()).get("numindex").toString();

                    int contentID = Integer.parseInt(m_strContentID);
                    int subcontentID = Integer.parseInt(m_strSubContentID);
                    int nNumIndex = Integer.parseInt(numIndex);

                    String strCotentPublisher = m_strContentPublisher;
                    String strContentPublishDate = m_strContentPublishDate;

                    m_dbSisun.addScrapPoem(nNumIndex, contentID, subcontentID, m_strContentTitle, m_strSubContentTitle, m_strContentAuthor, strCotentPublisher, strContentPublishDate);

                    dialog.dismiss();
                    SisunApplication.showMessage(m_context, getResources().getString(R.string.scrap_ok));

                    if (m_dbSisun.getIsScrap(Integer.parseInt(m_strContentID), Integer.parseInt(m_strSubContentID))) {
                        m_ivScrap.setImageResource(R.drawable.img_scrap_on);
                    } else {
                        m_ivScrap.setImageResource(R.drawable.img_scrap_off);
                    }

                } else {
                    Toast.makeText(m_context, getResources().getString(R.string.select_folder_please), Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                SisunApplication.showMessage(m_context, e.getMessage());
                e.printStackTrace();
            }
        }
    };

    /**
     * Handles every response for this screen. With HTTP 200 it dispatches on the API name and each
     * branch checks RESULT.RESULT; otherwise the core content APIs are retried. Error responses
     * from the server are shown as code and message.
     */
    IKWHttpUrlConnectionListener ikwHttpUrlConnectionListener = new IKWHttpUrlConnectionListener() {
        @Override
        public void onCommFinished(KWHttpUrlConnection2AsyncTask task, KWHttpUrlConnection2 result) {
            try {
                String sAPI = result.getAPI();

                if (result.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    if (sAPI.compareTo(APIConstants.API_GET_BOARD_LIST) == 0) {
                        try {
                            Map<String, Object> dic = result.getResponseDateToMap();
                            Map<String, Object> dtRESULT = (Map<String, Object>) dic.get("RESULT");
                            // equals(250) compares against an Integer, so only a parsed numeric
                            // 250 counts as success; a string "250" would take the error branch.
                            if (dtRESULT.get("RESULT").equals(250)) {
                                List<Map<String, Object>> map = (List<Map<String, Object>>) dic.get("lstlineboard");
                                // Each board response creates a new adapter, replacing the
                                // previous poem's comments entirely.
                                m_commentAdapter = new CommentListAdapter(m_context, map, iRefCommentListener);
                                m_listComment.setAdapter(m_commentAdapter);

                                String strCommentCount = dic.get("totalcount").toString();

                                m_etComment.setHint(SisunApplication.getApp().getM_strEmptyComment());
                                m_etComment.setHintTextColor(Color.parseColor(SisunApplication.getApp().getM_strEmptyCommentColor()));
                            } else {
                                String strErr = dtRESULT.get("RESULTDESC").toString();
                                String strErrCode = dtRESULT.get("RESULT").toString();
                                String strMessage = String.format("ErrCode : %s\nErrMsg : %s", strErrCode, strErr);
                                SisunApplication.showMessage(m_context, strMessage);
                            }
                        } catch (Exception e) {
                            hideProgressDialog();
                            e.printStackTrace();
                        }
                    } else if (sAPI.compareTo(APIConstants.API_WRITE_LINEBOARD) == 0) {
                        try {
                            Map<String, Object> dic = result.getResponseDateToMap();
                            Map<String, Object> dtRESULT = (Map<String, Object>) dic.get("RESULT");
                            if (dtRESULT.get("RESULT").equals(250)) {
                                // The write branch uses the adapter created by the board list
                                // response; with existing comments the new one is placed at index
                                // 0 through setItem(0, item) and the list scrolls to the top.
                                Map<String, Object> item = (Map<String, Object>) dic.get("diclineboardresult");

                                if (m_commentAdapter.getCount() > 0) {
                                    m_commentAdapter.setItem(0, item);
                                    m_listComment.setSelection(0);
                                } else {
                                    m_commentAdapter.setItem(item);
                                }

                                m_commentAdapter.notifyDataSetChanged();

                            } else {
                                String strErr = dtRESULT.get("RESULTDESC").toString();
                                String strErrCode = dtRESULT.get("RESULT").toString();
                                String strMessage = String.format("ErrCode : %s\nErrMsg : %s", strErrCode, strErr);
                                SisunApplication.showMessage(m_context, strMessage);
                            }
                        } catch (Exception e) {
                            hideProgressDialog();
                            e.printStackTrace();
                        }

                    } else if (sAPI.compareTo(APIConstants.API_GET_VOTE_RESULT) == 0) {
                        try {
                            Map<String, Object> dic = result.getResponseDateToMap();
                            Map<String, Object> dtRESULT = (Map<String, Object>) dic.get("RESULT");
                            if (dtRESULT.get("RESULT").equals(250)) {
                                Map<String, Object> dicDoLikeInfo = (Map<String, Object>) dic.get("dicvoteinfo");
                                Map<String, Object> dicMyLikeInfo = (Map<String, Object>) dic.get("dicmyvoteinfo");

                                // Liked is true only when the user's vote info is non-empty and
                                // dolike is "1"; a missing likecount is shown as "0".
                                boolean bLiked = false;
                                if (dicMyLikeInfo.size() > 0) {
                                    bLiked = dicMyLikeInfo.get("dolike").toString().equals("1");
                                }


                                String strResultCnt = "0";
                                if (dicDoLikeInfo.get("likecount") != null)
                                    strResultCnt = dicDoLikeInfo.get("likecount").toString();
                                setLikeUI(strResultCnt, bLiked);

                            } else {
                                String strErr = dtRESULT.get("RESULTDESC").toString();
                                String strErrCode = dtRESULT.get("RESULT").toString();
                                String strMessage = String.format("ErrCode : %s\nErrMsg : %s", strErrCode, strErr);
                                SisunApplication.showMessage(m_context, strMessage);
                            }
                        } catch (Exception e) {
                            hideProgressDialog();
                            e.printStackTrace();
                        }

                    } else if (sAPI.compareTo(APIConstants.API_DO_VOTE_LIKE) == 0) {
                        try {
                            Map<String, Object> dic = result.getResponseDateToMap();
                            Map<String, Object> dtRESULT = (Map<String, Object>) dic.get("RESULT");
                            if (dtRESULT.get("RESULT").equals(250)) {

                                // Same parsing as the vote result branch, so a like toggle
                                // immediately refreshes both the count and the heart state.
                                Map<String, Object> dicDoLikeInfo = (Map<String, Object>) dic.get("dicvoteinfo");
                                Map<String, Object> dicMyLikeInfo = (Map<String, Object>) dic.get("dicmyvoteinfo");

                                boolean bLiked = false;
                                if (dicMyLikeInfo.size() > 0) {
                                    bLiked = dicMyLikeInfo.get("dolike").toString().equals("1");
                                }

                                String strResultCnt = "0";
                                if (dicDoLikeInfo.get("likecount") != null)
                                    strResultCnt = dicDoLikeInfo.get("likecount").toString();
                                setLikeUI(strResultCnt, bLiked);

                            } else {
                                String strErr = dtRESULT.get("RESULTDESC").toString();
                                String strErrCode = dtRESULT.get("RESULT").toString();
                                String strMessage = String.format("ErrCode : %s\nErrMsg : %s", strErrCode, strErr);
                                SisunApplication.showMessage(m_context, strMessage);
                            }
                        } catch (Exception e) {
                            hideProgressDialog();
                            e.printStackTrace();
                        }

                    } else if (sAPI.compareTo(APIConstants.API_EDIT_LINEBOARD) == 0) {
                        try {
                            Map<String, Object> dic = result.getResponseDateToMap();
                            Map<String, Object> dtRESULT = (Map<String, Object>) dic.get("RESULT");
                            if (dtRESULT.get("RESULT").equals(250)) {

                                Map<String, Object> item = (Map<String, Object>) dic.get("diclineboardresult");

                                // The result tag carries the comment's index as text; only that
                                // adapter item's board_comment is replaced, and a blank tag just
                                // refreshes the list.
                                if (result.getTag() != null && result.getTag().toString().trim().length() > 0) {
                                    int index = Integer.parseInt(result.getTag().toString());
                                    Map<String, Object> map = m_commentAdapter.getItem(index);
                                    map.put("board_comment", item.get("board_comment"));
                                }
                                m_commentAdapter.notifyDataSetChanged();

                            } else {
                                String strErr = dtRESULT.get("RESULTDESC").toString();
                                String strErrCode = dtRESULT.get("RESULT").toString();
                                String strMessage = String.format("ErrCode : %s\nErrMsg : %s", strErrCode, strErr);
                                SisunApplication.showMessage(m_context, strMessage);
                            }
                        } catch (Exception e) {
                            hideProgressDialog();
                            e.printStackTrace();
                        }

                    } else if (sAPI.compareTo(APIConstants.API_DELETE_LINEBOARD) == 0) {
                        try {
                            Map<String, Object> dic = result.getResponseDateToMap();
                            Map<String, Object> dtRESULT = (Map<String, Object>) dic.get("RESULT");
                            if (dtRESULT.get("RESULT").equals(250)) {

                                Map<String, Object> item = (Map<String, Object>) dic.get("diclineboardresult");

                                // The tag index selects which adapter item to remove before the
                                // list is refreshed.
                                if (result.getTag() != null && result.getTag().toString().trim().length() > 0) {
                                    int index = Integer.parseInt(result.getTag().toString());
                                    m_commentAdapter.removeItem(index);
                                }
                                m_commentAdapter.notifyDataSetChanged();
                            } else {
                                String strErr = dtRESULT.get("RESULTDESC").toString();
                                String strErrCode = dtRESULT.get("RESULT").toString();
                                String strMessage = String.format("ErrCode : %s\nErrMsg : %s", strErrCode, strErr);
                                SisunApplication.showMessage(m_context, strMessage);
                            }
                        } catch (Exception e) {
                            hideProgressDialog();
                            e.printStackTrace();
                        }

                    } else if (sAPI.compareTo(APIConstants.API_AUTHOR_INFO_LIST) == 0) {
                        try {
                            Map<String, Object> dic = result.getResponseDateToMap();
                            Map<String, Object> dtRESULT = (Map<String, Object>) dic.get("RESULT");
                            if (dtRESULT.get("RESULT").equals(250)) {

                                // Only the first author entry is serialised back to JSON and
                                // passed to the detail screen under AUTHORINFO.
                                ArrayList<Map<String, Object>> list = (ArrayList<Map<String, Object>>) dic.get("lstresult");
                                String strAuthorInfo = JSONConvert.maptoJson(list.get(0));

                                Intent i = new Intent(m_context, AuthorDetailActivity.class);
                                i.putExtra("AUTHORINFO", strAuthorInfo);
                                startActivity(i);
                            } else {
                                String strErr = dtRESULT.get("RESULTDESC").toString();
                                String strErrCode = dtRESULT.get("RESULT").toString();
                                String strMessage = String.format("ErrCode : %s\nErrMsg : %s", strErrCode, strErr);
                                SisunApplication.showMessage(m_context, strMessage);
                            }
                        } catch (Exception e) {
                            hideProgressDialog();
                            e.printStackTrace();
                        }

                    } else if (sAPI.compareTo(APIConstants.API_SISUN_INFO) == 0) {
                        try {
                            Map<String, Object> dic = result.getResponseDateToMap();
                            Map<String, Object> dtRESULT = (Map<String, Object>) dic.get("RESULT");
                            if (dtRESULT.get("RESULT").equals(250)) {
                                Map<String, Object> dicItem = (Map<String, Object>) dic.get("ITEMRESULT");

                                // Missing publisher or date become empty strings; if both are
                                // empty the joined text is a single space, and the trimmed check
                                // keeps the label from onCreate.
                                String strContentPublisher = dicItem.containsKey("content_publisher") ? dicItem.get("content_publisher").toString().trim() : "";
                                String strContensPublishDate = dicItem.containsKey("content_publish_date") ? F.GetDisplayYear(dicItem.get("content_publish_date").toString().trim()) : "";

                                String strPublisherOrDate = String.format("%s %s", strContentPublisher, strContensPublishDate);
                                if (strPublisherOrDate.trim().length() > 0) {
                                    m_tvPublisherDate.setText(strPublisherOrDate);
                                }

                                // A null content_use is treated like "1"; any other value shows
                                // the not-exist dialog, whose confirm goes back, and the chain
                                // stops here.
                                final String strContentUse = (String) dicItem.get("content_use");
                                if (strContentUse == null || strContentUse.compareTo("1") == 0) {
                                    if (dicItem.containsKey("content_type")) {
                                        m_strSisunType = dicItem.get("content_type").toString();
                                        // For type "2" the title combines both subjects, so "X"
                                        // and "Y" give "X(Y)", while an empty second subject gives
                                        // just "X".
                                        if (m_strSisunType.compareTo("2") == 0) {
                                            String strTitleKor = dicItem.get("content_subject").toString();
                                            String strTitleEng = dicItem.get("content_subject2").toString();
                                            if (strTitleEng.trim().length() > 0) {
                                                strTitleEng = "(" + strTitleEng + ")";
                                            }
                                            m_strContentTitle = String.format("%s%s", strTitleKor, strTitleEng);
                                        }
                                    } else
                                        m_strSisunType = "0";

                                    // m_strSisunType must be set before Loading1, because the
                                    // sub-content response reads it to pick its display path.
                                    Loading1(); //<--GetSisunInfo 응답으로 컨텐츠 타입을 정한 뒤 나머지 API 호출
                                } else {
                                    String err = m_context.getResources().getString(R.string.content_not_exist);

                                    final DialogConfirm dlg = new DialogConfirm();
                                    dlg.setContent(err);

                                    dlg.setConfirmButton(new DialogConfirm.DialogConfirm_onClick() {
                                        @Override
                                        public void DialogConfirm_onClick(View v, DialogConfirm dialog) {
                                            onBackPressed();
                                        }
                                    });
                                    dlg.setCancelable(false);
                                    dlg.show(getSupportFragmentManager(), "");
                                    hideProgressDialog();
                                }
                            } else {
                                String strErr = dtRESULT.get("RESULTDESC").toString();
                                String strErrCode = dtRESULT.get("RESULT").toString();
                                String strMessage = String.format("ErrCode : %s\nErrMsg : %s", strErrCode, strErr);

                                final DialogConfirm dlg = new DialogConfirm();
                                // The error dialog repeats the result code in brackets and its
                                // confirm leaves the screen, since the rest of the chain was never
                                // sent.
                                dlg.setContent(strMessage + "(" + dtRESULT.get("RESULT") + ")\n");
                                dlg.setConfirmButton(new DialogConfirm.DialogConfirm_onClick() {
                                    @Override
                                    public void DialogConfirm_onClick(View v, DialogConfirm dialog) {
                                        onBackPressed();
                                    }
                                });
                                dlg.setCancelable(false);
                                dlg.show(getSupportFragmentManager(), "");
                                hideProgressDialog();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            hideProgressDialog();
                        }

                    } else if (sAPI.compareTo(APIConstants.API_SISUN_SUBCONTENT_CONTENT) == 0) {
                        try {
                            String strBody = "";

                            Map<String, Object> dic = result.getResponseDateToMap();
                            Map<String, Object> dtRESULT = (Map<String, Object>) dic.get("RESULT");
                            if (dtRESULT.get("RESULT").equals(250)) {
                                // Here content_use is read from the top level of the response
                                // rather than an item map; null again counts as usable.
                                final String strContentUse = (String) dic.get("content_use");
                                if (strContentUse == null || strContentUse.compareTo("1") == 0) {
                                    final String strContent = dic.get("content").toString();

                                    if (m_strSisunType.compareTo("2") == 0) {
                                        Map<String, Object> dicItem = (Map<String, Object>) dic.get("DICITEM");
                                        String strCordsarID = dicItem.get("display_author").toString();
                                        String strCordsarHanja = dicItem.get("display_author_hanja").toString();
                                        String strRefAuthorID = dicItem.get("ref_author_id").toString();

                                        // For type "2" the author shown is display_author plus the
                                        // hanja in brackets when present, e.g. "A" and "B" give
                                        // "A(B)"; an empty name is replaced by a fixed placeholder
                                        // in the header but stored as empty.
                                        m_strContentAuthor = strCordsarID.trim().length() > 0 ? strCordsarID : "";

                                        strBody = String.format("%s%s", strCordsarID.trim().length() > 0 ? strCordsarID : "미상", strCordsarHanja.trim().length() > 0 ? "(" + strCordsarHanja + ")" : "");

                                        m_ctlSisunReaderView3.setAuthor(strBody);
                                        m_ctlSisunReaderView3.setContent(strContent, false);

                                        // An author reference of "0" hides the info button;
                                        // otherwise the whole item is stored as JSON on the
                                        // button's tag for onClick to forward.
                                        if (strRefAuthorID.trim().compareTo("0") == 0)
                                            m_llReadViewInfo.setVisibility(View.GONE);
                                        else {
                                            m_llReadViewInfo.setVisibility(View.VISIBLE);
                                            String strJsonAuthor = JSONConvert.maptoJson(dicItem);
                                            m_llReadViewInfo.setTag(strJsonAuthor);
                                        }

                                        // This title format has no space before the bracket,
                                        // unlike the one built in onCreate and on page change.
                                        String strMenuTitle = String.format("%s『%s』", m_strContentAuthor, m_strContentTitle);
                                        m_tvMenuTitle.setText(strMenuTitle);
                                    } else {//보통시
                                        // The non-"2" path always shows the info button, which
                                        // then requests author data by content id.
                                        m_llReadViewInfo.setVisibility(View.VISIBLE);
                                        m_ctlSisunReaderView3.setContent(strContent);
                                    }

                                    int count = m_nTotalPoemCount;

                                    if (m_nTotalPoemCount <= 0) {
                                        count = 1;
                                    }
                                    showPageNumber(String.format("%d / %d", m_nPosition + 1, count));

                                    // The fetched text is written to the local database only when
                                    // that content and sub-content pair is not already stored, so
                                    // repeat visits do not add duplicates.
                                    if (m_dbSisun != null) {
                                        boolean isSubContentExist = m_dbSisun.isSubContentExist(m_lContentID, m_lSubContentID);
                                        if (!isSubContentExist) {
                                            m_dbSisun.addSubContent(m_lContentID, m_lSubContentID, m_strSubContentTitle, strContent);
                                        }
                                    }
                                } else {
                                    String err = m_context.getResources().getString(R.string.content_not_exist);
                                    final DialogConfirm dlg = new DialogConfirm();
                                    dlg.setContent(err);

                                    dlg.setConfirmButton(new DialogConfirm.DialogConfirm_onClick() {
                                        @Override
                                        public void DialogConfirm_onClick(View v, DialogConfirm dialog) {
                                            onBackPressed();
                                        }
                                    });

                                    dlg.setCancelable(false);
                                    dlg.show(getSupportFragmentManager(), "");
                                    hideProgressDialog();
                                }
                            } else {
                                String strErr = dtRESULT.get("RESULTDESC").toString();
                                String strErrCode = dtRESULT.get("RESULT").toString();
                                String strMessage = String.format("ErrCode : %s\nErrMsg : %s", strErrCode, strErr);

                                final DialogConfirm dlg = new DialogConfirm();
                                dlg.setContent(strMessage + "(" + dtRESULT.get("RESULT") + ")\n");
                                dlg.setConfirmButton(new DialogConfirm.DialogConfirm_onClick() {
                                    @Override
                                    public void DialogConfirm_onClick(View v, DialogConfirm dialog) {
                                        onBackPressed();
                                    }
                                });
                                dlg.setCancelable(false);
                                dlg.show(getSupportFragmentManager(), "");
                                hideProgressDialog();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            hideProgressDialog();
                        }

                    } else if (sAPI.compareTo(APIConstants.API_SISUN_CONTENT_MEDIAINFO) == 0) {
                        try {
                            Map<String, Object> dic = result.getResponseDateToMap();
                            Map<String, Object> dtRESULT = (Map<String, Object>) dic.get("RESULT");
                            if (dtRESULT.get("RESULT").equals(250)) {
                                if (dic.containsKey("DICRESULT")) {
                                    Map<String, Object> dicMedia = (Map<String, Object>) dic.get("DICRESULT");
                                    // The audio button appears only for a non-empty url, on API
                                    // levels above 17 and when the player view exists; a map
                                    // without a usable url hides it.
                                    if (dicMedia.size() > 0 && dicMedia.containsKey("url") && dicMedia.get("url").toString().length() > 0) {

                                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1 && m_audioPlayerView != null) {
                                            // 오디오 뷰 start
                                            m_ivAudio.setVisibility(View.VISIBLE);
                                            m_audioPlayerView.setVideoPath(dicMedia.get("url").toString());

                                        }
                                    } else {
                                        m_ivAudio.setVisibility(View.GONE);
                                    }
                                }
                            } else {
                                String strErr = dtRESULT.get("RESULTDESC").toString();
                                String strErrCode = dtRESULT.get("RESULT").toString();
                                String strMessage = String.format("ErrCode : %s\nErrMsg : %s", strErrCode, strErr);
                                SisunApplication.showMessage(m_context, strMessage);
                            }
                        } catch (Exception e) {
                            hideProgressDialog();
                            e.printStackTrace();
                        } finally {
                            // The finally block hides the progress bar whether this response
                            // succeeded, failed or threw.
                            hideProgressDialog();
                        }
                    } else if (sAPI.compareTo(APIConstants.API_SISUN_CONTENT_INFO) == 0) {
                        try {
                            Map<String, Object> dic = result.getResponseDateToMap();
                            Map<String, Object> dtRESULT = (Map<String, Object>) dic.get("RESULT");
                            if (dtRESULT.get("RESULT").equals(250)) {

                                if (dic.containsKey("ITEMRESULT")) {
                                    Map<String, Object> dicMore = (Map<String, Object>) dic.get("ITEMRESULT");
                                    String strMoreItem = (String) dicMore.get("moreitem");
                                    // When ITEMRESULT is present the list is replaced by an empty
                                    // one first, so a poem without moreitem leaves no entries from
                                    // the previous poem for the media button.
                                    m_arrMedia = new ArrayList<Map<String, Object>>();
                                    if (strMoreItem != null && strMoreItem.compareTo("") != 0) {
                                        m_ivMedia.setVisibility(View.VISIBLE);
                                        ObjectMapper mapper = new ObjectMapper();
                                        // moreitem is itself a JSON array string and is parsed
                                        // with Jackson into a list of maps.
                                        m_arrMedia = mapper.readValue(strMoreItem, new TypeReference<ArrayList<Map<String, Object>>>() {
                                        });
                                    } else
                                        m_ivMedia.setVisibility(View.GONE);
                                }
                            } else {
                                String strErr = dtRESULT.get("RESULTDESC").toString();
                                String strErrCode = dtRESULT.get("RESULT").toString();
                                String strMessage = String.format("ErrCode : %s\nErrMsg : %s", strErrCode, strErr);
                                SisunApplication.showMessage(m_context, strMessage);
                            }
                        } catch (Exception e) {
                            hideProgressDialog();
                            e.printStackTrace();
                        }
                    }
                    // Checked as a separate if rather than part of the chain above, still only for
                    // HTTP 200 responses.
                    if (sAPI.compareTo(APIConstants.API_SISUN_RECOMMEND) == 0) {
                        try {
                            Map<String, Object> dic = result.getResponseDateToMap();

                            Map<String, Object> dtRESULT = (Map<String, Object>) dic.get("RESULT");
                            if (dtRESULT.get("RESULT").equals(250)) {
                                ArrayList<HashMap<String, Object>> dicList = (ArrayList<HashMap<String, Object>>) dic.get("LSTDICRESULT");
                                if (dicList != null && dicList.size() > 0) {
                                    // Entries are appended only when the first one has rec_type
                                    // "1"; either way the method re-enters the page change handler
                                    // with the next index and hides progress, but only when the
                                    // list is non-empty.
                                    String strCode = dicList.get(0).get("rec_type").toString();
                                    if (strCode.compareTo("1") == 0) {
                                        m_Lst_Poem_map.addAll(dicList);
                                    }
                                    SisunReaderViewListener_OnPageChanged(this, m_nPosition + 1);
                                    hideProgressDialog();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                } else {
                    // Only these six API names are retried; failures of voting, board writes,
                    // edits, deletions, author info and paging are silently dropped.
                    if (result.getAPI().compareTo(APIConstants.API_SISUN_INFO) == 0 ||
                            result.getAPI().compareTo(APIConstants.API_GET_BOARD_LIST) == 0 ||
                            result.getAPI().compareTo(APIConstants.API_GET_VOTE_RESULT) == 0 ||
                            result.getAPI().compareTo(APIConstants.API_SISUN_CONTENT_INFO) == 0 ||
                            result.getAPI().compareTo(APIConstants.API_SISUN_CONTENT_MEDIAINFO) == 0 ||
                            result.getAPI().compareTo(APIConstants.API_SISUN_SUBCONTENT_CONTENT) == 0) {
                        // Retry trace: the first failure stores 8 and retries, leaving 7; each
                        // later failure decrements, and the failure that reads 0 still retries and
                        // leaves -1. The next failure after that shows the dialog, so nine retries
                        // follow the first failure.
                        int reConnectCnt = 8;
                        if (!m_dicConnectionReCount.containsKey(sAPI)) {
                            m_dicConnectionReCount.put(sAPI, reConnectCnt);
                        } else {
                            reConnectCnt = m_dicConnectionReCount.get(sAPI);
                        }

                        if (reConnectCnt >= 0) {
                            reConnectCnt--;
                            m_dicConnectionReCount.put(sAPI, reConnectCnt);

                            //Component Re-Connect
                            sisunReaderConnection asyncTaskAlarmReset = new sisunReaderConnection();
                            // The retry runs on a background task that waits three seconds before
                            // sending the same request again.
                            asyncTaskAlarmReset.execute(sAPI);
                        } else {
                            hideProgressDialog();
                            // The counter is restored to 8 only here, not after a successful
                            // response.
                            m_dicConnectionReCount.put(sAPI, 8); //초기값 복구시켜
                            String err = m_context.getResources().getString(R.string.network_err);
                            final DialogConfirm dlg = new DialogConfirm();
                            dlg.setContent(err + "(" + result.getResponseCode() + ")\n");
                            dlg.setConfirmButton(new DialogConfirm.DialogConfirm_onClick() {
                                @Override
                                public void DialogConfirm_onClick(View v, DialogConfirm dialog) {
                                    // Retry restarts the whole chain through Loading rather than
                                    // just the failed request; cancel leaves the screen through
                                    // onBackPressed.
                                    Loading();
                                }
                            });
                            dlg.setCancelButton(new DialogConfirm.DialogCancel_onClick() {
                                @Override
                                public void DialogCancel_onClick(View v, DialogConfirm dialog) {
                                    onBackPressed();
                                }
                            });
                            dlg.setCancelable(false);
                            dlg.show(getSupportFragmentManager(), "");
                        }
                    }
                }
            } catch (Exception e) {
                hideProgressDialog();
                e.printStackTrace();
            }
        }
    };

    /**
     * Callback from the comment adapter; nFlag 0 passes the item id to editCommentConfirm and
     * hides the edit area, 1 clears that state and sends the edited text, 2 asks for confirmation
     * and deletes, and 3 tags the view with the id and shows the edit area.
     */
    ISisunListener.IRefCommentListener iRefCommentListener = new ISisunListener.IRefCommentListener() {
        @Override
        public void onCommentRegClick(View v, Object arg, int nFlag) {
            final Map<String, Object> item = (Map<String, Object>) arg;

            if (nFlag == 0) {
                m_commentAdapter.editCommentConfirm(item.get("id").toString());
                m_commentAdapter.notifyDataSetChanged();
                m_rlCommentEdit.setVisibility(View.INVISIBLE);

            } else if (nFlag == 1) {

                // The position is sent with the edit request; the edit response branch reads an
                // index from the result's tag to update the matching adapter item.
                String strPosition = item.get("position").toString();
                String strUserDBID = item.get("ref_userid").toString();
                String strComment = item.get("edit_comment").toString();
                String strID = item.get("id").toString();
                String strContentID = item.get("content_id").toString();

                m_commentAdapter.editCommentConfirm("");
                m_commentAdapter.notifyDataSetChanged();

                m_rlCommentEdit.setVisibility(View.VISIBLE);

                hideKeyboard(SisunReaderActivity_1.this);

                Sisun_JSONApiParser.EditLineBoard(m_context, ikwHttpUrlConnectionListener, strUserDBID, strContentID, strID, strComment, strPosition);

            } else if (nFlag == 2) {

                // Deletion is sent only after confirmation, with the same position value used by
                // the delete response to remove the adapter item; cancel does nothing.
                final DialogConfirm dlg = new DialogConfirm();
                dlg.setContent(getResources().getString(R.string.comment_delete));
                dlg.setConfirmButton(new DialogConfirm.DialogConfirm_onClick() {
                    @Override
                    public void DialogConfirm_onClick(View v, DialogConfirm dialog) {
                        dialog.dismiss();

                        String strPosition = item.get("position").toString();
                        String strUserDBID = item.get("ref_userid").toString();
                        String strID = item.get("id").toString();
                        String strContentID = item.get("content_id").toString();

                        Sisun_JSONApiParser.DeleteLineBoard(m_context, ikwHttpUrlConnectionListener, strUserDBID, strContentID, strID, strPosition);
                    }
                });

                dlg.setCancelButton(new DialogConfirm.DialogCancel_onClick() {
                    @Override
                    public void DialogCancel_onClick(View v, DialogConfirm dialog) {
                    }
                });
                dlg.show(getSupportFragmentManager(), "");

            } else if (nFlag == 3) {
                v.setTag(item.get("id").toString());
                m_commentAdapter.notifyDataSetChanged();
                m_rlCommentEdit.setVisibility(View.VISIBLE);
                hideKeyboard(SisunReaderActivity_1.this);
            }
        }
    };

    /**
     * Fields read in onCreate and the listener branches; m_commentAdapter stays null until the
     * first board list response.
     */
    View m_ivShareNoti;
    private ListView m_listComment;
    private EditText m_etComment;
    CommentListAdapter m_commentAdapter;
    /**
     * The text-selection action mode currently customised; while it is set, further action modes
     * are not customised.
     */
    private ActionMode mActionMode = null;

    /**
     * For request 101 a single granted result sets the storage flag, anything else clears it and
     * shows a toast. When the flag is set, share type 0 clicks the share button and type 1 stops,
     * because selection sharing re-checks permission on its own.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        try {
            if (requestCode == 101) {
                Log.i(TAG, "Received response for contact permissions request.");

                if ((grantResults.length == 1)
                        && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    m_bStoragePermission = true;
                } else {
                    m_bStoragePermission = false;
                    Log.i(TAG, "Contacts permissions were NOT granted.");
                    Toast.makeText(m_context, "파일 쓰기 권한이 없습니다.\n설정에서 권한을 부여하세요", Toast.LENGTH_LONG).show();

                }
            } else {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }

            if (m_bStoragePermission) {
                if (m_nShareType == 0) {
                    // 구절공유
                    m_ivShare.performClick();
                } else if (m_nShareType == 1) {
                    return;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Only the first action mode is captured and customised; while one is tracked this method
     * returns without calling super. The permission check runs as soon as selection starts.
     */
    @Override
    public void onActionModeStarted(ActionMode mode) {
        if (mActionMode == null) {
            mActionMode = mode;
            m_nShareType = 1;
            m_bStoragePermission = SisunApplication.getApp().checkPermission(m_context, permissionlistener, getResources().getString(R.string.reader_share_permission_message)
                    , 101, Manifest.permission.WRITE_EXTERNAL_STORAGE);

            // The menu is replaced only while the comment panel is GONE, so text selection inside
            // comments keeps the system menu.
            if (m_flComment.getVisibility() == View.GONE) {
                Menu menu = mode.getMenu();
                menu.clear();

                final MenuItem item = menu.add("구절공유");
                item.setEnabled(true)
                        .setVisible(true)
                        .setOnMenuItemClickListener(menuItem -> {
                            // Tapping the share item re-checks permission and shares only if
                            // granted; the action mode is closed and the share view loses focus
                            // either way, which ends the selection.
                            m_nShareType = 1;
                            m_bStoragePermission = SisunApplication.getApp().checkPermission(m_context, permissionlistener, getResources().getString(R.string.reader_share_permission_message)
                                    , 101, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                            if (m_bStoragePermission) {
                                SelectText();
                            }
                            if (mActionMode != null) {
                                mActionMode.finish();
                                m_ctlSisunReaderView3.getShareView().clearFocus();
                            }
                            return true;
                        });
            }
            super.onActionModeStarted(mode);
        }
    }

    /**
     * Copies an item's group, id and title into the given menu at a position, always shown as an
     * action; global items route clicks to onMenuItemClick.
     */
    private void addMenuItem(Menu menu, MenuItem item, int position, boolean global) {
        MenuItem add = menu.add(item.getGroupId(), item.getItemId(), position, item.getTitle());
        add.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        if (global) {
            add.setOnMenuItemClickListener(this);
        }
    }

    /**
     * Only the share item starts sharing, but any item closes the current action mode; returning
     * false leaves the click unconsumed.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.m_menuShare) {
            m_nShareType = 1;
            m_bStoragePermission = SisunApplication.getApp().checkPermission(m_context, permissionlistener, getResources().getString(R.string.reader_share_permission_message)
                    , 101, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (m_bStoragePermission) {
                SelectText();
            }
        }

        if (mActionMode != null) {
            mActionMode.finish();
            m_ctlSisunReaderView3.getShareView().clearFocus();
        }
        return false;
    }

    //PERMISSION
    boolean m_bStoragePermission = false;
    /**
     * After a grant, the 100 ms delay runs the same follow-up as onRequestPermissionsResult: share
     * type 0 clicks the share button and type 1 does nothing more. A denial only shows a toast.
     */
    PermissionListener permissionlistener = new PermissionListener() {
        @Override
        public void onPermissionGranted() {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (m_nShareType == 0) {
                        // 구절공유
                        m_ivShare.performClick();
                    } else if (m_nShareType == 1) {
                        return;
                    }
                }
            }, 100);
        }

        @Override
        public void onPermissionDenied(ArrayList<String> deniedPermissions) {
            Toast.makeText(SisunReaderActivity_1.this, getResources().getString(R.string.permission_denied2), Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Reads the current text selection from the reader's web view and opens the share screen with
     * it and the poem's author and titles; an empty selection opens nothing.
     */
    public void SelectText() {
        try {
            WebView wv = (WebView) m_ctlSisunReaderView3.getShareView();
            final String strTitle = String.format(m_context.getResources().getString(R.string.share_title)
                    , m_strContentAuthor, m_strSubContentTitle, m_strContentTitle);

            // On API 19 and later the selection is read through evaluateJavascript; older versions
            // call a JavaScript bridge function with the selection and the formatted title.
            if (Build.VERSION.SDK_INT >= 19) { // KITKAT
                wv.evaluateJavascript("(function(){return window.getSelection().toString()})()",
                        new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String s) {
                                StringBuffer sb = new StringBuffer();
                                // The callback receives the result as a JSON string literal, so
                                // the first and last characters are the quotes that are cut off
                                // here.
                                s = s.substring(1, s.length() - 1);
                                // 유니코드 이스케이프(\\uXXXX)를 실제 문자로 변환
                                String regex = "\\\\u([0-9A-Fa-f]{4})";
                                boolean bEscaped = false;
                                Matcher m = Pattern.compile(regex).matcher(s);
                                while (m.find()) {
                                    try {
                                        int code = Integer.parseInt(m.group(1), 16);
                                        m.appendReplacement(sb, "");
                                        sb.appendCodePoint(code);
                                        bEscaped = true;
                                    } catch (NumberFormatException e) {
                                    }
                                }
                                m.appendTail(sb);

                                // Escaped backslash-n pairs become real newlines; doubled newlines
                                // are collapsed to one only when no unicode escape was found.
                                String strContent = sb.length() > 0 ? sb.toString() : s;
                                strContent = strContent.replace("\\n", "\n");
                                if (bEscaped == false)
                                    strContent = strContent.replace("\n" + "\n", "\n");
                                if (strContent.length() > 0) {

                                    Intent i = new Intent(m_context, SelectTextShareActivity.class);
                                    i.putExtra("content", strContent);
                                    i.putExtra("poem", m_strSubContentTitle);
                                    i.putExtra("poems", m_strContentTitle);
                                    i.putExtra("author", m_strContentAuthor);
                                    m_context.startActivity(i);
                                }
                            }
                        });
            } else {
                wv.loadUrl("javascript:window.js.callAndroid(window.getSelection().toString(), " + strTitle + ")");
            }

        } catch (Exception e) {
            // Unlike the other handlers, an exception here is rethrown as an AssertionError
            // instead of being logged.
            throw new AssertionError(e);
        }
    }

    /**
     * Remaining retries per API name for failed core requests; see the non-200 branch of the
     * listener.
     */
    private Map<String, Integer> m_dicConnectionReCount = new HashMap<>();

    /**
     * Waits three seconds on a background thread and then resends the named request through
     * getSisunContent.
     */
    class sisunReaderConnection extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... params) {
            try {
                Thread.sleep(3000);
                getSisunContent(params[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Clearing the tracked mode lets the next text selection get the custom share menu again.
     */
    @Override
    public void onActionModeFinished(ActionMode mode) {
        mActionMode = null;
        super.onActionModeFinished(mode);
    }
}
