/*
 * Shows one poem of a book full-screen and handles the actions around it. The sub-content text is
 * requested first, and only its successful response starts the like, comment-board and audio
 * requests; every reply arrives at one HTTP listener that branches on the API it answered. The IDs
 * and display strings come from intent extras in onCreate, and an optional "results" list plus
 * position lets the reader view page to neighbouring poems, each page change re-running the same
 * load chain. A settings panel changes font, size, line spacing, background palette and
 * brightness, persisting most choices through CommonUtil env keys. Scrapping into local SisunDB
 * folders, comments, likes, author info and image sharing with a drawn link text are reached from
 * top and bottom bars that slide in and out on taps.
 */
package com.talvolin.app.sisunapp.SisunActivity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.ShareApi;
import com.facebook.share.Sharer;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.gun0912.tedpermission.PermissionListener;
import com.talvolin.app.sisunapp.Common.APIConstants;
import com.talvolin.app.sisunapp.Common.CommonUtil;
import com.talvolin.app.sisunapp.Common.SisunDB;
import com.talvolin.app.sisunapp.Common.Sisun_JSONApiParser;
import com.talvolin.app.sisunapp.Controls.Views.AudioPlayerView;
import com.talvolin.app.sisunapp.Controls.Views.McFontTextView;
import com.talvolin.app.sisunapp.Controls.Views.SisunReaderView;
import com.talvolin.app.sisunapp.Dialog.CustomProgressDialog;
import com.talvolin.app.sisunapp.Dialog.DialogConfirm;
import com.talvolin.app.sisunapp.Dialog.DialogNewFolder;
import com.talvolin.app.sisunapp.Dialog.DialogScrap;
import com.talvolin.app.sisunapp.R;
import com.talvolin.app.sisunapp.Readingmode.ContentPageAdapter;
import com.talvolin.app.sisunapp.Readingmode.ContentPageItem;
import com.talvolin.app.sisunapp.SisunAdapter.CommentListAdapter;
import com.talvolin.app.sisunapp.SisunAdapter.ISisunListener;
import com.talvolin.app.sisunapp.SisunApplication;
import com.talvolin.app.sisunapp.SisunItem.UserInfo;
import com.talvolin.commonlibs.libs.network.IKWHttpUrlConnectionListener;
import com.talvolin.commonlibs.libs.network.JSONConvert;
import com.talvolin.commonlibs.libs.network.KWHttpUrlConnection2;
import com.talvolin.commonlibs.libs.network.KWHttpUrlConnection2AsyncTask;
import com.talvolin.commonlibs.libs.util.F;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own listener for reader-view page changes and taps, for every button click and for
 * the three setting seek bars, so each callback tells its source apart by view id or by comparing
 * against the stored view fields.
 */
public class SisunReaderActivity extends AppCompatActivity implements SisunReaderView.SisunReaderViewListener, View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Log tag used by hideKeyboard and onRequestPermissionsResult.
     */
    public static final String TAG = "SisunReaderActivity";
    /**
     * Set to this at the start of onCreate; dialogs, animations, toasts and API calls all read it,
     * so it must be assigned before any of them run.
     */
    private Context m_context;

    /**
     * Settings panel; slid in by the setting button and hidden again by a single tap on the reader
     * or by the back key.
     */
    private View m_flSetting;
    /**
     * Top and bottom menu bars; toggleMenuView slides both together, but the bottom bar stays as
     * it is while the audio player is showing in its place.
     */
    private View m_rlTop, m_rlBottom;
    private SisunReaderView m_ctlSisunReaderView;
    private ImageView m_ivScrap;
    private View m_background;

    private TextView m_tvMenuTitle, m_tvPublisherDate, m_tvLikeCount2, m_tvCommentBtn;
    private ImageView m_ivReadViewLike;


    // For FontStyle
    private McFontTextView m_tvFontType01, m_tvFontType02, m_tvFontType03;

    // For FontSize
    private SeekBar m_sbFontSize;

    // For FontLineSpace
    private SeekBar m_sbFontSpace;

    // For ScreenBrightness
    private SeekBar m_sbScreenBrightness;

    /**
     * Both back buttons share one branch in onClick, so the comment panel's back acts like the
     * main one.
     */
    private View m_ivBack, m_ivCommentBack;

    private View m_llReadViewHome, m_llReadViewInfo, m_llReadViewHeart, m_llReadViewComment;

    private View m_iv_comment_heart;


    private View m_ivShare, m_ivSetting, m_ivAudio;



    /**
     * Stays -1 unless the content ID string parses in onCreate; that value decides whether the
     * first load runs or the activity finishes.
     */
    private long m_lContentID = -1;
    /**
     * Parsed from m_strSubContentID in onCreate and on each page change. It keys the local sub-content cache in the
     * content response handler.
     */
    private long m_lSubContentID = 0;

    private String m_strContentTitle = "";
    private String m_strContentID = "";
    private String m_strSubContentID = "";


    /**
     * Starts at zero; nothing in this class updates it.
     */
    private int m_nSubcontentCount = 0;


    private ArrayList<HashMap<String, Object>> m_alSubContent = new ArrayList<>();
    private ArrayList<ContentPageItem> m_lstContentPageItem = new ArrayList<>();
    private ContentPageAdapter m_pageAdapter = null;



    private String m_strContentAuthor = "";
    private String m_strSubContentTitle = "";
    private String m_strContentPublisher = "";

    private String m_strContentPublishDate = "";


    private float m_fFontSize = 20.0f;
    private float m_fFontSpace = 10.0f;

    private UserInfo m_userInfo;
    /**
     * True while the top and bottom bars are shown; toggleMenuView flips it before animating, so
     * the next call goes the other way.
     */
    private boolean m_bMenuShow = false;

    /**
     * Used to delay the GONE step after slide-out animations and the first menu hide.
     */
    private Handler m_hanlder = new Handler();

    /**
     * A non-blank value makes the back buttons open MainActivity instead of going back in the
     * stack.
     */
    private String m_strIsAlarm = "";


    /**
     * Taken only from the "subcontentindex" extra.
     */
    private int m_nCurPageIndex = -1;


    private int m_nSelectedFont = 0;
    private SisunDB m_dbSisun;


    /**
     * At most one progress dialog lives at a time; showProgressDialog cancels any earlier one
     * before making a new one.
     */
    private CustomProgressDialog m_pd = null;


    /**
     * Replaces any open progress dialog with a new, non-cancelable one, so the user can only leave
     * it through hideProgressDialog, which the HTTP listener calls in its finally block after
     * every response.
     */
    public void showProgressDialog(String msg)
    {
        // Cancelling first keeps a second Loading call (page change or retry) from stacking
        // dialogs.
        if(m_pd!=null)
        {
            m_pd.cancel();
            m_pd = null;
        }
        m_pd = new CustomProgressDialog(m_context);
        m_pd.setTitle(msg);
        m_pd.setCancelable(false);
        m_pd.show();
    }

    /**
     * Idempotent: a second call finds m_pd null and does nothing, which matters because the
     * listener, onPause, onStop and shareDialog may all call it for the same dialog.
     */
    public void hideProgressDialog()
    {
        if(m_pd!=null)
        {
            m_pd.cancel();
            m_pd = null;
        }
    }

    /**
     * Absolute path of share.jpg, the plain screenshot that shareDialog writes and then decodes
     * again to draw the link text on.
     */
    private String m_strTmpPath = "";


    private View m_flComment;
    private EditText m_etComment;
    private ListView m_listComment;


    /**
     * Edit bar of the comment panel; the comment-action listener shows or hides it depending on
     * the action.
     */
    private View m_rlCommentEdit;

    CommentListAdapter m_commentAdapter;

    /**
     * Mirrors the server's view of whether this user liked the poem; it is only set through
     * setLikeUI from vote responses and decides whether the heart sends "0" or "1".
     */
    private boolean m_bLiked = false;

    /**
     * Window brightness override captured in onCreate, written back in finish so the reader's
     * changes do not outlive it.
     */
    private float m_fScreenBrightness = 0.0f;
    /**
     * System brightness (0 to 255) read in onCreate; it is also the starting seek bar position and
     * is written back in finish below API 23.
     */
    private int m_now_bright_status = 10;

    /**
     * May stay null if the lookup in onCreate throws; every use checks for null first.
     */
    private AudioPlayerView m_audioPlayerView;
    private AudioManager m_audioManager;

    /**
     * Size of the "results" list passed in; stays 0 when the caller gives no list, and is handed
     * to the reader view with m_nPosition.
     */
    private int m_nTotalPoemCount = 0;
    /**
     * Index of the opening poem inside the "results" list, from the "position" extra.
     */
    private int m_nPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        try {
            // The whole setup runs in one try, so an exception at any step prints its trace and
            // skips every later step, including the Facebook setup and the font-size progress.
            super.onCreate(savedInstanceState);
            // Slides this screen in from the right; onBackPressed plays the reverse pair when
            // leaving.
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            setContentView(R.layout.activity_reader);
            // Must come before any call that passes m_context, such as the progress dialog in
            // Loading.
            m_context = this;

            m_background = findViewById(R.id.m_background);
            m_ctlSisunReaderView = (SisunReaderView) findViewById(R.id.m_ctlSisunReaderView);

            m_flSetting = findViewById(R.id.m_flSetting);

            // For Background Type
            View bg_type1 = findViewById(R.id.m_bg_type1);
            View bg_type2 = findViewById(R.id.m_bg_type2);
            View bg_type3 = findViewById(R.id.m_bg_type3);
            View bg_type4 = findViewById(R.id.m_bg_type4);
            View bg_type5 = findViewById(R.id.m_bg_type5);
            View bg_type6 = findViewById(R.id.m_bg_type6);

            m_tvFontType01 = (McFontTextView) findViewById(R.id.m_tvFontType01);
            m_tvFontType02 = (McFontTextView) findViewById(R.id.m_tvFontType02);
            m_tvFontType03 = (McFontTextView) findViewById(R.id.m_tvFontType03);

            bg_type1.setOnClickListener(this);
            bg_type2.setOnClickListener(this);
            bg_type3.setOnClickListener(this);
            bg_type4.setOnClickListener(this);
            bg_type5.setOnClickListener(this);
            bg_type6.setOnClickListener(this);

            bg_type1.setTag(0);
            bg_type2.setTag(1);
            bg_type3.setTag(2);
            bg_type4.setTag(3);
            bg_type5.setTag(4);
            bg_type6.setTag(5);


            m_tvFontType01.setOnClickListener(this);
            m_tvFontType02.setOnClickListener(this);
            m_tvFontType03.setOnClickListener(this);

            // The three font samples carry the type index 0, 1 or 2 that onClick hands to setFont.
            m_tvFontType01.setTag(0);
            m_tvFontType02.setTag(1);
            m_tvFontType03.setTag(2);


            m_sbFontSize = (SeekBar) findViewById(R.id.m_sbFontSize);
            // These drawables are the light-palette ones; setBackgroundforColor swaps them for the
            // dark set when a dark background is stored.
            m_sbFontSize.setProgressDrawable(getResources().getDrawable(R.drawable.progress_bar_type1));

            m_sbFontSpace = (SeekBar) findViewById(R.id.m_sbFontSpaceValue);
            m_sbFontSpace.setProgressDrawable(getResources().getDrawable(R.drawable.progress_bar_type1));

            m_sbScreenBrightness = (SeekBar) findViewById(R.id.m_sbScreenBrightness);
            m_sbScreenBrightness.setProgressDrawable(getResources().getDrawable(R.drawable.progress_bar_type1));


            // For Top Menu
            m_rlTop = findViewById(R.id.m_rlTop);
            m_ivBack = findViewById(R.id.m_ivBack);
            m_ivShare = findViewById(R.id.m_ivShare);
            m_ivSetting = findViewById(R.id.m_ivSetting);
            m_ivScrap = (ImageView) findViewById(R.id.m_ivScrap);

            m_ivAudio = findViewById(R.id.m_ivAudio);


            // For Bottom Menu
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
            m_listComment = (ListView)findViewById(R.id.m_listComment);

            m_tvLikeCount2 = (TextView)findViewById(R.id.m_tvLikeCount2);

            m_rlCommentEdit = findViewById(R.id.m_rlCommentEdit);

            m_tvCommentBtn.setOnClickListener(this);
            // Makes the send label bold once the comment has at least one non-blank character; for
            // example "  " trims to length 0 and keeps it normal, "a" turns it bold.
            m_etComment.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if(s.toString().trim().length()>=1)
                    {
                        m_tvCommentBtn.setTypeface(null,Typeface.BOLD);

                    }
                    else
                    {
                        m_tvCommentBtn.setTypeface(null,Typeface.NORMAL);
                    }
                }
            });




            m_ivCommentBack.setOnClickListener(this);

            m_ivBack.setOnClickListener(this);
            m_ivShare.setOnClickListener(this);
            m_ivSetting.setOnClickListener(this);
            m_ivScrap.setOnClickListener(this);

            m_ivAudio.setOnClickListener(this);
            // The audio button stays hidden until a media-info response carries a non-empty url.
            m_ivAudio.setVisibility(View.GONE);

            m_llReadViewHome.setOnClickListener(this);
            m_llReadViewInfo.setOnClickListener(this);
            m_llReadViewHeart.setOnClickListener(this);
            m_llReadViewComment.setOnClickListener(this);

            m_sbFontSize.setOnSeekBarChangeListener(this);
            m_sbFontSpace.setOnSeekBarChangeListener(this);
            m_sbScreenBrightness.setOnSeekBarChangeListener(this);

            // The window attribute is -1 when no override is set, meaning the system brightness
            // applies; finish restores whatever value was read here.
            m_fScreenBrightness = getWindow().getAttributes().screenBrightness;
            // Seeds the brightness seek bar with the device setting, so moving it starts from the
            // current level.
            m_now_bright_status = Settings.System.getInt(getContentResolver() , Settings.System.SCREEN_BRIGHTNESS);
            m_sbScreenBrightness.setProgress(m_now_bright_status);

            m_userInfo = SisunApplication.getApp().getUserInfo();
            Bundle extras = getIntent().getExtras();
            try
            {
                // Callers from the recommendation list or an alarm skip the login gate, and finish
                // returns RESULT_OK to them.
                if(extras.containsKey("recommend") || extras.containsKey("isalarm")) {
                    m_bFromRecommendList = true;

                    if(getIntent().getExtras().containsKey("isalarm")) {
                        m_strIsAlarm = getIntent().getStringExtra("isalarm");
                    }

                }
                else {
                    m_bFromRecommendList = false;
                    // 열람 제한이 있고 로그인하지 않았으면 로그인 화면으로 보낸다.
                    if (SisunApplication.getApp().getDoLimit().compareTo("1")==0 && m_userInfo.getM_Userid().compareTo("")==0) {
                        Intent intent = new Intent(this, LoginActivity.class);
                        startActivity(intent);
                        finish();
                        return;
                    }
                }


                // A whole poem map under "result" takes priority over the separate string extras.
                if(extras.containsKey("result")) {
                    m_Poem_map = (HashMap<String, Object>) extras.getSerializable("result");
                    // Content and sub-content IDs each accept two key spellings, the plain key
                    // first, then the ref key.
                    if(m_Poem_map.containsKey("content_id")) {
                        m_strContentID = m_Poem_map.get("content_id").toString();
                    } else if(m_Poem_map.containsKey("refcontentid")) {
                        m_strContentID = m_Poem_map.get("refcontentid").toString();
                    }

                    if(m_Poem_map.containsKey("subcontent_id")) {
                        m_strSubContentID = m_Poem_map.get("subcontent_id").toString();
                    } else if(m_Poem_map.containsKey("refsubcontentid")) {
                        m_strSubContentID = m_Poem_map.get("refsubcontentid").toString();
                    }
                    // The title, author, publisher and date keys are read without a containsKey
                    // check, so a map lacking one throws here; the catch below then runs before
                    // the IDs are parsed, m_lContentID stays -1 and the activity finishes.
                    m_strSubContentTitle = m_Poem_map.get("subcontent_title").toString();

                    if(m_Poem_map.containsKey("content_title")) {
                        m_strContentTitle = m_Poem_map.get("content_title").toString();
                    } else if(m_Poem_map.containsKey("content_subject")) {
                        m_strContentTitle = m_Poem_map.get("content_subject").toString();
                    }


                    m_strContentAuthor = m_Poem_map.get("content_author").toString().trim();
                    m_strContentPublisher = m_Poem_map.get("content_publisher").toString().trim();
                    m_strContentPublishDate = m_Poem_map.get("content_publish_date").toString();
                } else {
                    // Flat string extras used when no poem map was passed.
                    m_strContentID = extras.getString("contentid");
                    m_strSubContentID = extras.getString("subcontentid");
                    m_strSubContentTitle = extras.getString("subcontenttitle");
                    m_strContentTitle = extras.getString("contenttitle");
                    m_strContentAuthor = extras.getString("contentauthor");
                    m_strContentPublisher = extras.getString("contentpublisher");
                    m_strContentPublishDate = extras.getString("contentpublishdate");
                }
                // A non-numeric sub-content ID throws here and ends this block the same way as a
                // missing key.
                m_lSubContentID = Long.parseLong(m_strSubContentID);

                // With a "results" list the reader view can page through that list; without it the
                // total stays 0.
                if (extras.containsKey("results")) {
                    m_Lst_Poem_map = (List<HashMap<String, Object>>) extras.getSerializable("results");
                    m_nPosition = extras.getInt("position");

                    m_nTotalPoemCount = m_Lst_Poem_map.size();
                }

                m_ctlSisunReaderView.setListener(this);
                // Gives the reader view the start index and list size before the author, title and
                // ID for that page.
                m_ctlSisunReaderView.setData(m_nPosition, m_nTotalPoemCount);

                m_ctlSisunReaderView.setAuthor(m_strContentAuthor);
                m_ctlSisunReaderView.setPoemTitle(m_strSubContentTitle);
                m_ctlSisunReaderView.setSubContentID(m_strSubContentID);

                if(extras.containsKey("subcontentindex"))
                    m_nCurPageIndex = extras.getInt("subcontentindex");


                // Parsed last of the IDs; only a successful parse here lets the check after the
                // catch call Loading.
                m_lContentID = Long.parseLong(m_strContentID);


                // The publisher line reads as the publisher followed by the value F.GetDisplayYear
                // returns for the stored date, separated by a space.
                String strPublisher = F.GetDisplayYear(m_strContentPublishDate);

                String strPublishDate = String.format("%s %s", m_strContentPublisher, strPublisher);
                // The menu title shows the author followed by the book title in corner brackets,
                // for example an author A and title T give "A 『T』".
                String strWriter = String.format("%s 『%s』", m_strContentAuthor, m_strContentTitle);
                m_tvMenuTitle.setText(strWriter);
                m_tvPublisherDate.setText(strPublishDate);


                // For content ID 123 this stores the cover address formatted from
                // APIConstants.API_CONTENT_COVER_GET and the file name "COVERIMG_123.jpg" back
                // into the poem map.
                String strCoverImage_Src = String.format(APIConstants.API_CONTENT_COVER_GET, m_strContentID);
                String strCoverImage_FileName = "COVERIMG_" + m_strContentID + ".jpg";

                // m_Poem_map is only non-null when the "result" extra was given.
                if(m_Poem_map!=null)
                {
                    m_Poem_map.put("content_subject", m_strContentTitle);
                    m_Poem_map.put("url", strCoverImage_Src);
                    m_Poem_map.put("name", strCoverImage_FileName);

                }
            }
            catch(Exception ex)
            {
                // The error is shown but setup continues; the ID check below decides whether to
                // stay.
                SisunApplication.showMessage(this, ex + " Failed to get arguments");
            }


            // -1 here means the content ID never parsed, so the screen shows an invalid-content
            // message and closes.
            if(m_lContentID!=-1)
            {
                Loading();
            }
            else
            {
                SisunApplication.showMessage(this, "잘못된 컨텐츠 입니다.");
                finish();
            }
            try {
                // Scrap state is looked up by the integer forms of the two ID strings, so the icon
                // reflects whether this poem is already in any scrap folder.
                m_dbSisun = new SisunDB(getApplicationContext(), null, 3);
                if (m_dbSisun.getIsScrap(Integer.parseInt(m_strContentID), Integer.parseInt(m_strSubContentID) ) ) {
                    m_ivScrap.setImageResource(R.drawable.img_scrap_on);
                } else {
                    m_ivScrap.setImageResource(R.drawable.img_scrap_off);
                }

                FrameLayout ll_setting  =  (FrameLayout) findViewById( R.id.m_flSetting);
                // onClick has no branch for this id, so taps on the panel's own background change
                // nothing.
                ll_setting.setOnClickListener(this);
            } catch (Exception e) {e.printStackTrace();}

            try {
                // Size and spacing progress default to 3 when no value was saved; a value that
                // does not parse leaves the matching field at 0.
                m_nFontSizeProgress = Integer.parseInt(CommonUtil.getEnv(SisunApplication.getApp().getApplicationContext(), "READER_TEXT_FNT_SIZE", "3"));
                m_nSpaceSizeProgress = Integer.parseInt(CommonUtil.getEnv(SisunApplication.getApp().getApplicationContext(), "READER_TEXT_LINE_SPACING", "3"));
            } catch (Exception e) {}


            try
            {
                m_audioPlayerView = (AudioPlayerView)findViewById(R.id.audioPlayerView);
                m_audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
            }
            catch(Exception ex)
            {
            }

            // Starts as shown so the delayed toggle slides both bars out after 800 ms, giving the
            // reader a brief look at them.
            m_bMenuShow = true;
            m_hanlder.postDelayed(new Runnable() {
                @Override
                public void run() {
                    toggleMenuView();
                }
            },800);
            // Sets the preview fonts of the three samples; setFont right after adjusts them again
            // for the stored font type.
            m_tvFontType01.setFontType(1);
            m_tvFontType02.setFontType(5);
            m_tvFontType03.setFontType(0);

            // Applies the stored font and background; setBackground also re-saves the stored
            // value.
            setFont();
            setBackground();

            // The SDK is initialised before the callback manager and share dialog that
            // onActivityResult and Facebook sharing rely on.
            FacebookSdk.sdkInitialize(getApplicationContext());
            m_callbackManager = CallbackManager.Factory.create();
            m_ShareDialog = new ShareDialog(this);

            // setProgress triggers onProgressChanged, which applies the stored size to the reader
            // view when it is above 0; line spacing is applied later, after content arrives.
            m_sbFontSize.setProgress(m_nFontSizeProgress);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
     }

    /**
     * True for recommendation or alarm launches; finish then sets RESULT_OK for the caller.
     */
    private boolean m_bFromRecommendList = false;

    /**
     * Poem list from the "results" extra; null when the caller gave none, which disables page
     * switching in the page-change callback.
     */
    private List<HashMap<String, Object>> m_Lst_Poem_map;
    private HashMap<String, Object> m_Poem_map;


    /**
     * Current font-size and spacing progress; applied on seek bar moves and saved to env keys when
     * the thumb is released.
     */
    int m_nFontSizeProgress = 0;
    int m_nSpaceSizeProgress = 0;
    /**
     * Starts the load chain for the current IDs: shows the blocking progress dialog, reapplies the
     * background, and requests the sub-content text, whose success branch in the listener calls
     * Loading1.
     */
    void Loading() {
        showProgressDialog("시 읽어오는 중...");
        setBackground(m_nBackgroundValue);
        Sisun_JSONApiParser.getSisunSubContent(m_context, ikwHttpUrlConnectionListener, m_userInfo.getM_Userdbid(),m_strContentID, m_strSubContentID);
    }


    /**
     * Second stage of the load chain, called only after the text arrives: requests the vote
     * result, the comment board list and the media info, each answered by its own branch of the
     * shared listener.
     */
    void Loading1()
    {
        Sisun_JSONApiParser.GetVoteResult(this,ikwHttpUrlConnectionListener, m_userInfo.getM_Userdbid(),m_strContentID,m_strSubContentID).DoProcess();
        Sisun_JSONApiParser.GetLineBoardList(this,ikwHttpUrlConnectionListener,m_userInfo.getM_Userdbid(),m_strContentID,m_strSubContentID);

        Sisun_JSONApiParser.GetSisunContentMediaInfo(m_context,ikwHttpUrlConnectionListener, m_strContentID,m_strSubContentID);

    }

    /**
     * Called by the reader view when the user pages; switches the sub-content ID and title to the
     * list entry at nPos and reloads everything for it.
     */
    @Override
    public void SisunReaderViewListener_OnPageChanged(Object sender, int nPos) {

        // Without a poem list, or with nPos at or past its end, no reload happens, but the view is
        // still reset below.
        if(m_Lst_Poem_map!=null && m_Lst_Poem_map.size()>nPos) {
            HashMap<String, Object> map = m_Lst_Poem_map.get(nPos);

            m_strSubContentID = map.get("subcontent_id").toString();
            m_lSubContentID = Long.parseLong(m_strSubContentID);
            m_strSubContentTitle = map.get("subcontent_title").toString();
            m_ctlSisunReaderView.setPoemTitle(m_strSubContentTitle);

            // The scrap icon is re-evaluated because scrap state is per poem, not per book.
            if (m_dbSisun.getIsScrap(Integer.parseInt(m_strContentID), Integer.parseInt(m_strSubContentID))) {
                m_ivScrap.setImageResource(R.drawable.img_scrap_on);
            } else {
                m_ivScrap.setImageResource(R.drawable.img_scrap_off);
            }

            Loading();
        }
        // Runs whether or not the page was valid, clearing the reader view's image and data state
        // for the new page.
        m_ctlSisunReaderView.resetImage();
        m_ctlSisunReaderView.setDataReset();
    }

    /**
     * A single tap closes the settings panel if it is open; only when it is closed does the tap
     * toggle the menu bars.
     */
    @Override
    public void SisunReaderViewListener_OnSingleTabUp(Object sender) {
        if(m_flSetting.getVisibility() == View.VISIBLE) {
            Animation anim = AnimationUtils.loadAnimation(m_context, R.anim.slide_out_bottom);
            m_flSetting.setAnimation(anim);
            // INVISIBLE first lets the slide-out animation play; the delayed GONE then removes it
            // from layout after 200 ms.
            m_flSetting.setVisibility(View.INVISIBLE);


            m_hanlder.postDelayed(new Runnable() {
                public void run() {m_flSetting.setVisibility(View.GONE);}
            }, 200);
        } else {
            toggleMenuView();
        }

    }

    /**
     * Inflation errors are printed instead of thrown, so onCreate keeps going.
     */
    @Override
    public void setContentView(int layoutResID) {
        try {
            super.setContentView(layoutResID);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private boolean m_bReadOnlyOne = false;

    /**
     * Keeps m_bLiked and both heart icons (bottom bar and comment panel) in step, and shows the
     * count string exactly as the server sent it.
     */
    private void setLikeUI(String likeCount,boolean bLiked)
    {
        m_bLiked = bLiked;
        m_tvLikeCount2.setText(likeCount);
        if(m_bLiked)
        {
            m_iv_comment_heart.setSelected(true);
            m_ivReadViewLike.setSelected(true);
        }
        else
        {
            m_iv_comment_heart.setSelected(false);
            m_ivReadViewLike.setSelected(false);
        }

    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);


    }

    /**
     * Reads the stored font type, defaulting to "0"; a non-numeric stored value throws from
     * parseInt here, outside setFont's own catch.
     */
    public void setFont(){
        setFont(Integer.parseInt(CommonUtil.getEnv(SisunApplication.getApp(), "READER_TEXT_FONT", "0")));
    }

    /**
     * Loads the stored palette index, defaulting to 0, into m_nBackgroundValue before applying it.
     */
    public void setBackground(){
        m_nBackgroundValue = Integer.parseInt(CommonUtil.getEnv(SisunApplication.getApp(), "READER_BACKGROUND_COLOR", "0"));
        setBackground(m_nBackgroundValue);
    }


    /**
     * Maps the settings font type to the reader view's font numbers: type 0 uses font 2, type 1
     * uses 5, type 2 uses 0; only type 2 bolds the third sample. The value is saved even when it
     * matches none of the three, in which case nothing visible changes.
     */
    public void setFont(int nType) {
        try {
            if(nType==0) {
                m_tvFontType01.setFontType(1);
                m_tvFontType02.setFontType(5);
                m_tvFontType03.setTypeface(null, Typeface.NORMAL);

                m_ctlSisunReaderView.setFont(2);
            } else if(nType==1) {
                m_tvFontType01.setFontType(2);
                m_tvFontType02.setFontType(4);
                m_tvFontType03.setTypeface(null, Typeface.NORMAL);

                m_ctlSisunReaderView.setFont(5);
            } else if(nType==2) {
                m_tvFontType01.setFontType(2);
                m_tvFontType02.setFontType(5);
                m_tvFontType03.setTypeface(null, Typeface.BOLD);

                m_ctlSisunReaderView.setFont(0);
            }

            CommonUtil.putEnv(SisunApplication.getApp(), "READER_TEXT_FONT", "" + nType);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    int m_nBackgroundValue = 0;

    /**
     * Six palettes, 0 to 5, each giving the reader view a text and background colour and painting
     * the top bar and backdrop; palettes 0 to 3 use the first settings style and 4 and 5 the
     * second. Any other value changes nothing but is still saved.
     */
    public void setBackground(int nValue) {
        try {
            if(nValue==0) {
                m_ctlSisunReaderView.setBackground(R.color.read_text_type1, R.color.read_bg_type1);
                m_rlTop.setBackgroundResource(R.color.read_bg_type1);
                m_background.setBackgroundResource(R.color.read_bg_type1);
                setBackgroundforColor(0);
            } else if(nValue==1) {
                m_ctlSisunReaderView.setBackground(R.color.read_text_type2, R.color.read_bg_type2);
                m_rlTop.setBackgroundResource(R.color.read_bg_type2);
                m_background.setBackgroundResource(R.color.read_bg_type2);
                setBackgroundforColor(0);
            } else if(nValue==2) {
                m_ctlSisunReaderView.setBackground(R.color.read_text_type3, R.color.read_bg_type3);
                m_rlTop.setBackgroundResource(R.color.read_bg_type3);
                m_background.setBackgroundResource(R.color.read_bg_type3);

                setBackgroundforColor(0);
            } else if(nValue==3) {
                m_ctlSisunReaderView.setBackground(R.color.read_text_type4, R.color.read_bg_type4);
                m_rlTop.setBackgroundResource(R.color.read_bg_type4);
                m_background.setBackgroundResource(R.color.read_bg_type4);

                setBackgroundforColor(0);
            } else if(nValue==4) {
                m_ctlSisunReaderView.setBackground(R.color.read_text_type5, R.color.read_bg_type5);
                m_rlTop.setBackgroundResource(R.color.read_bg_type5);
                m_background.setBackgroundResource(R.color.read_bg_type5);

                setBackgroundforColor(1);
            } else if(nValue==5) {
                m_ctlSisunReaderView.setBackground(R.color.read_text_type6, R.color.read_bg_type6);
                m_rlTop.setBackgroundResource(R.color.read_bg_type6);
                m_background.setBackgroundResource(R.color.read_bg_type6);

                setBackgroundforColor(1);
            }
            // Saving here means every palette change, including the reapply in each Loading call,
            // writes the env key again.
            CommonUtil.putEnv(SisunApplication.getApp(), "READER_BACKGROUND_COLOR", "" + nValue);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Restyles the settings panel to match the page: 0 marks both panel halves selected and uses
     * the type1 text colour, seek bar track and thumb; any other value unselects them and uses the
     * type2 set.
     */
    public void setBackgroundforColor(int nValue) {
        if (nValue == 0) {
            findViewById(R.id.m_llReaderSettingTop).setSelected(true);
            findViewById(R.id.m_llReaderSettingBottom).setSelected(true);
            m_tvFontType01.setTextColor(getResources().getColor(R.color.read_setting_text_type1));
            m_tvFontType02.setTextColor(getResources().getColor(R.color.read_setting_text_type1));
            m_tvFontType03.setTextColor(getResources().getColor(R.color.read_setting_text_type1));
            ((TextView) findViewById(R.id.m_t1)).setTextColor(getResources().getColor(R.color.read_setting_text_type1));
            ((TextView) findViewById(R.id.m_t2)).setTextColor(getResources().getColor(R.color.read_setting_text_type1));
            ((TextView) findViewById(R.id.m_t3)).setTextColor(getResources().getColor(R.color.read_setting_text_type1));
            ((TextView) findViewById(R.id.m_t4)).setTextColor(getResources().getColor(R.color.read_setting_text_type1));
            ((TextView) findViewById(R.id.m_t5)).setTextColor(getResources().getColor(R.color.read_setting_text_type1));

            m_sbFontSize.setProgressDrawable(getResources().getDrawable(R.drawable.progress_bar_type1));
            m_sbFontSpace.setProgressDrawable(getResources().getDrawable(R.drawable.progress_bar_type1));
            m_sbScreenBrightness.setProgressDrawable(getResources().getDrawable(R.drawable.progress_bar_type1));

            m_sbFontSize.setThumb(getResources().getDrawable(R.drawable.seekbar_oval_type1));
            m_sbFontSpace.setThumb(getResources().getDrawable(R.drawable.seekbar_oval_type1));
            m_sbScreenBrightness.setThumb(getResources().getDrawable(R.drawable.seekbar_oval_type1));
        } else {
            findViewById(R.id.m_llReaderSettingTop).setSelected(false);
            findViewById(R.id.m_llReaderSettingBottom).setSelected(false);
            m_tvFontType01.setTextColor(getResources().getColor(R.color.read_setting_text_type2));
            m_tvFontType02.setTextColor(getResources().getColor(R.color.read_setting_text_type2));
            m_tvFontType03.setTextColor(getResources().getColor(R.color.read_setting_text_type2));

            ((TextView) findViewById(R.id.m_t1)).setTextColor(getResources().getColor(R.color.read_setting_text_type2));
            ((TextView) findViewById(R.id.m_t2)).setTextColor(getResources().getColor(R.color.read_setting_text_type2));
            ((TextView) findViewById(R.id.m_t3)).setTextColor(getResources().getColor(R.color.read_setting_text_type2));
            ((TextView) findViewById(R.id.m_t4)).setTextColor(getResources().getColor(R.color.read_setting_text_type2));
            ((TextView) findViewById(R.id.m_t5)).setTextColor(getResources().getColor(R.color.read_setting_text_type2));

            m_sbFontSize.setProgressDrawable(getResources().getDrawable(R.drawable.progress_bar_type2));
            m_sbFontSpace.setProgressDrawable(getResources().getDrawable(R.drawable.progress_bar_type2));
            m_sbScreenBrightness.setProgressDrawable(getResources().getDrawable(R.drawable.progress_bar_type2));

            m_sbFontSize.setThumb(getResources().getDrawable(R.drawable.seekbar_oval_type2));
            m_sbFontSpace.setThumb(getResources().getDrawable(R.drawable.seekbar_oval_type2));
            m_sbScreenBrightness.setThumb(getResources().getDrawable(R.drawable.seekbar_oval_type2));
        }
    }

    /**
     * Restores the brightness override captured in onCreate before closing, whatever route leads
     * here.
     */
    @Override
    public void finish() {
        try {
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            layoutParams.screenBrightness = m_fScreenBrightness;
            getWindow().setAttributes(layoutParams);
            // Writing system settings needs a separate user grant from API 23, so the system value
            // is only restored below it.
            if (Build.VERSION.SDK_INT < 23) {
                Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, m_now_bright_status);
            }


            // Recommendation and alarm callers get RESULT_OK with an empty intent.
            if (m_bFromRecommendList ) {
                setResult(Activity.RESULT_OK, new Intent());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Outside the try so the activity closes even if restoring brightness failed.
        super.finish();
    }

    /**
     * Dispatches every click: font samples and background swatches by id with their tag as the
     * index, the top buttons by id, and bottom-bar and comment views by comparing with the stored
     * fields.
     */
    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == R.id.m_tvFontType01 || v.getId() == R.id.m_tvFontType02 || v.getId() == R.id.m_tvFontType03) {

                // The tags were set as Integer objects in onCreate, so the cast unboxes them to
                // the index.
                int nType = (int) v.getTag();
                setFont(nType);

            } else if (v.getId() == R.id.m_bg_type1 || v.getId() == R.id.m_bg_type2 || v.getId() == R.id.m_bg_type3 || v.getId() == R.id.m_bg_type4 || v.getId() == R.id.m_bg_type5 || v.getId() == R.id.m_bg_type6) {
                // Kept in the field as well so a later Loading call reapplies the same palette.
                m_nBackgroundValue = (int)v.getTag();
                setBackground((int)v.getTag());
            }

            else if(v.getId() == R.id.m_ivBack || v.getId() == R.id.m_ivCommentBack) {
                // Alarm launches have no reader history to go back to, so both back buttons bring
                // MainActivity to the front with main type "0" and close this screen.
                if(m_strIsAlarm!=null && m_strIsAlarm.trim().length()>0)
                {
                    SisunApplication.getApp().setMainType("0");
                    Intent intent = new Intent(this, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(intent);
                    finish();
                }
                else {
                    // onBackPressed closes the comment or settings panel first if one is open, so
                    // the first press may not leave the screen.
                    onBackPressed();
                }
            }
            else if(v.getId() == R.id.m_ivSetting) {
                // Slides the settings panel in and toggles the bars, which hides them when they
                // were showing.
                Animation anim = AnimationUtils.loadAnimation(m_context, R.anim.slide_in_bottom);
                m_flSetting.startAnimation(anim);
                m_flSetting.setVisibility(View.VISIBLE);

                toggleMenuView();
            }

            else if(v.getId() == R.id.m_ivShare) {

                // Request code 101 matches the branch in onRequestPermissionsResult; when
                // checkPermission returns true the share dialog opens right away, otherwise the
                // listener passed in opens it after a grant.
                m_bStoragePermission = SisunApplication.getApp().checkPermission(m_context,permissionlistener,getResources().getString(R.string.reader_share_permission_message),101, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if(m_bStoragePermission)
                {
                    shareDialog();
                }

            }


            else if(v.getId() == R.id.m_ivScrap) {

                try {
                    // Scrapping is one-way here: an already scrapped poem's icon click does
                    // nothing.
                    if(m_dbSisun.getIsScrap(Integer.parseInt(m_strContentID), Integer.parseInt(m_strSubContentID) ) == false) {
                        if(m_userInfo.getM_Userid().length()>0) {
                            // The current folder list from SisunDB feeds the dialog's spinner.
                            m_mapScrap  = m_dbSisun.getScrapList();

                            DialogScrap dialog = new DialogScrap();
                            dialog.setSpinnerData(m_mapScrap);
                            dialog.setConfirmButton(dlgScrap_onClick);
                            dialog.setNewFolderButton(dlgNewFolder_onClick);
                            dialog.show(getSupportFragmentManager(),"");
                        }
                        else
                        {
                            SisunApplication.showMessage(m_context, getResources().getString(R.string.login_message));
                        }
                        // Runs after both the dialog and the login message, toggling the menu
                        // bars.
                        toggleMenuView();
                    }
                } catch (Exception e) {SisunApplication.showMessage(m_context, e.getMessage());}
            }

            // For Bottom Menu
            else if(v == m_llReadViewInfo) {

                // The reply comes back under API_AUTHOR_INFO_LIST, which opens the author detail
                // screen.
                Sisun_JSONApiParser.getAuthors(m_context,ikwHttpUrlConnectionListener, m_strContentID);

            }

            else if(v == m_llReadViewHome) {

                // Clears the task and starts MainActivity in a new one, so this reader is gone
                // from the back stack afterwards.
                SisunApplication.getApp().setMainType("0");
                Intent intent = new Intent(this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
            else if(v == m_llReadViewHeart) {

                if(m_userInfo.getM_Userid().length()>0) {
                    String strDoLike = "";
                    // The request asks for the opposite of the current state; the icons only
                    // change once the vote response calls setLikeUI.
                    if (m_bLiked) strDoLike = "0";
                    else strDoLike = "1";
                    Sisun_JSONApiParser.DoVoteLike(this,ikwHttpUrlConnectionListener,m_userInfo.getM_Userdbid(),m_strContentID,m_strSubContentID,strDoLike);
                }
                else
                {
                    SisunApplication.showMessage(m_context, getResources().getString(R.string.login_message));
                }

            }
            else if(v == m_llReadViewComment) {
                // Slides the comment panel in; onBackPressed is what slides it out again.
                Animation anim = AnimationUtils.loadAnimation(m_context, R.anim.push_left_in);
                m_flComment.startAnimation(anim);
                m_flComment.setVisibility(View.VISIBLE);
             }

            else if(v == m_tvCommentBtn) {

                if(m_userInfo.getM_Userid().length()>0) {


                    // Whitespace-only text sends nothing, but the field is cleared either way.
                    String user_comment = m_etComment.getText().toString().trim();

                    if (user_comment.length() > 0) {
                        Sisun_JSONApiParser.WriteLineBoard(this,ikwHttpUrlConnectionListener,m_userInfo.getM_Userdbid(),m_strContentID,m_strSubContentID,user_comment,"","","");
                    }


                    m_etComment.setText("");
                }
                else
                {
                    SisunApplication.showMessage(m_context, getResources().getString(R.string.login_message));
                }
            }
            else if(v == m_ivAudio) {

                // First click shows the audio player in place of the bottom bar; the next click
                // hides it and stops playback through resetAudioLayout.
                if(m_audioPlayerView!=null && m_audioPlayerView.getVisibility()==View.GONE)
                {
                    m_audioPlayerView.setVisibility(View.VISIBLE);
                    m_rlBottom.setVisibility(View.GONE);

                    m_ivAudio.setSelected(true);

                }
                else if(m_audioPlayerView!=null)
                {
                    m_audioPlayerView.setVisibility(View.GONE);
                    m_rlBottom.setVisibility(View.VISIBLE);
                    m_ivAudio.setSelected(false);
                    resetAudioLayout();


                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }





    /**
     * The scrap dialog's new-folder button closes that dialog and opens the folder-name dialog in
     * its place.
     */
    DialogScrap.DialogScrap_onClick dlgNewFolder_onClick = new DialogScrap.DialogScrap_onClick() {
        @Override
        public void DialogScrap_onClick(View v, DialogScrap dialog) {
            dialog.dismiss();

            try {
                DialogNewFolder dialogNew = new DialogNewFolder();
                dialogNew.setConfirmButton(dlgMkFolder_onClick);
                dialogNew.show(getSupportFragmentManager(), "");
            } catch (Exception e) {SisunApplication.showMessage(m_context, e.getMessage());}
        }
    };

    /**
     * Creates a scrap folder from the trimmed name; blank names and names SisunDB already has are
     * refused with a message, and after a successful add the scrap dialog is reopened through
     * onClick so the new folder is listed.
     */
    DialogNewFolder.DialogNewFolder_onClick dlgMkFolder_onClick = new DialogNewFolder.DialogNewFolder_onClick() {
        @Override
        public void DialogNewFolder_onClick(View v, DialogNewFolder dialog) {
            try {
                // Trimming first means "  " counts as empty and is refused with the insert
                // message.
                if(dialog.m_strNewFolder.trim().length()>0) {
                    String folderName = dialog.m_strNewFolder.trim();

                    if(!m_dbSisun.ScrapFolderExist(folderName)) {

                        if (folderName.length() > 0) {
                            long mLastNum = m_dbSisun.addScrapFolder(folderName);
                            Map<String, Object> map = new HashMap<>();
                            map.put(String.valueOf(mLastNum), folderName);

                            dialog.dismiss();
                            // Reopening goes through the scrap click path, so it repeats the
                            // already-scrapped and login checks.
                            onClick(m_ivScrap);
                        } else {
                            SisunApplication.getApp().showMessage(m_context, getResources().getString(R.string.not_gap_folder_name));
                        }

                    } else {SisunApplication.getApp().showMessage(m_context, getResources().getString(R.string.exist_folder));}
                } else {Toast.makeText(m_context, getResources().getString(R.string.insert_chaek), Toast.LENGTH_LONG).show();}
            } catch (Exception e) {
                SisunApplication.showMessage(m_context, e.getMessage());
                e.printStackTrace();
            }
        }
    };

    /**
     * Folder list read from SisunDB each time the scrap dialog opens.
     */
    private List<Map<String, Object>> m_mapScrap;

    /**
     * Confirm button of the scrap dialog: the clicked view's tag holds the chosen folder as a map
     * whose "numindex" value is the folder index; without a tag the user is asked to pick a
     * folder.
     */
    DialogScrap.DialogScrap_onClick dlgScrap_onClick = new DialogScrap.DialogScrap_onClick() {
        @Override
        public void DialogScrap_onClick(View v, DialogScrap dialog) {
            try {
                if(v.getTag() != null) {
                    String strIndex = ((Map<String, String>) v.getTag()).get("numindex").toString();
                    int contId = Integer.parseInt(m_strContentID);
                    int subcontId = Integer.parseInt(m_strSubContentID);

                    int nFolderIdx = Integer.parseInt(strIndex);

                    String contentPublisher = m_strContentPublisher;
                    String contentDate = m_strContentPublishDate;
                    // Stores the poem with its book title, poem title, author, publisher and date,
                    // so the scrap list can show it without another request.
                    m_dbSisun.addScrapPoem(nFolderIdx, contId, subcontId, m_strContentTitle, m_strSubContentTitle, m_strContentAuthor, contentPublisher, contentDate);

                    dialog.dismiss();
                    SisunApplication.showMessage(m_context, getResources().getString(R.string.scrap_ok));

                    // Re-reads scrap state rather than assuming success, so the icon matches what
                    // the database now holds.
                    if(m_dbSisun.getIsScrap(Integer.parseInt(m_strContentID), Integer.parseInt(m_strSubContentID) )) {
                        m_ivScrap.setImageResource(R.drawable.img_scrap_on);
                    } else {
                        m_ivScrap.setImageResource(R.drawable.img_scrap_off);
                    }
                } else {Toast.makeText(m_context, getResources().getString(R.string.select_folder_please), Toast.LENGTH_LONG).show();}
            } catch (Exception e) {
                SisunApplication.showMessage(m_context, e.getMessage());
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Runs for programmatic setProgress calls too, since fromUser is not checked; that is how
     * onCreate and the content response apply stored values.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        try {
            if(seekBar == m_sbFontSize)
            {
                // A font-size progress of 0 is ignored, so the smallest size passed on is 1.
                if (progress > 0) {
                    m_nFontSizeProgress = progress;
                    setFontSize(m_nFontSizeProgress);
                }
            }
            else if(seekBar == m_sbFontSpace) {
                m_nSpaceSizeProgress = progress;
                setSpaceSize(m_nSpaceSizeProgress);
            } else if(seekBar == m_sbScreenBrightness) {
                int nProgress = progress;
                // Brightness is clamped to at least 10 so the screen cannot go fully dark;
                // progress 5 becomes 10.
                if(nProgress < 10) nProgress = 10;

                if (Build.VERSION.SDK_INT < 23) {Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, nProgress);}

                WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
                // Window brightness runs from 0 to 1, so progress 10 gives 10/255, about 0.04, and
                // progress 255 gives 1.0.
                layoutParams.screenBrightness = (float)nProgress / 255;
                getWindow().setAttributes(layoutParams);
            }
        } catch (Exception e) {e.printStackTrace();}
    }

    /**
     * The seek bar progress goes to the reader view unchanged; how it maps to a text size is up to
     * SisunReaderView.
     */
    private void setFontSize(int nSize) {
        m_ctlSisunReaderView.setContentFontSize(nSize);
    }
    private void setSpaceSize(int nSize) {
        m_ctlSisunReaderView.setContentLineSpacingExtra(nSize);
    }

    void setCommentCount(int nCount)
    {
    }

    /**
     * Single callback for every request this screen makes; a 200 status routes by API constant,
     * anything else opens a retry dialog, and the finally block closes the progress dialog after
     * each response.
     */
    IKWHttpUrlConnectionListener ikwHttpUrlConnectionListener = new IKWHttpUrlConnectionListener() {
        @Override
        public void onCommFinished(KWHttpUrlConnection2AsyncTask task, KWHttpUrlConnection2 httpConn) {
            try {
                if (httpConn.getResponseCode()==200) {
                    if(httpConn.getAPI()==APIConstants.API_GET_BOARD_LIST)
                    {
                        try {
                            Map<String, Object> map = httpConn.getResponseDateToMap();
                            Map<String, Object> mapresult = (Map<String, Object>) map.get("RESULT");
                            // The server result code is compared with equals(250), which boxes 250
                            // to Integer, so it only matches when the parsed value is an Integer;
                            // any other code shows ErrCode and ErrMsg.
                            if (mapresult.get("RESULT").equals(250)) {

                                List<Map<String,Object>> lstcommentlist = (List<Map<String,Object>>)map.get("lstlineboard");
                                // A fresh adapter replaces the old one on each list load, so
                                // comments from a previous page do not linger.
                                m_commentAdapter = new CommentListAdapter(m_context,lstcommentlist,iRefCommentListener);
                                m_listComment.setAdapter(m_commentAdapter);

                                String strCommentCount = map.get("totalcount").toString();

                            } else {
                                String strErrMsg = "ErrCode : " + mapresult.get("RESULT").toString() + "\nErrMsg : " + mapresult.get("RESULTDESC").toString();
                                SisunApplication.showMessage(m_context, strErrMsg);
                            }

                        }
                        catch(Exception ex)
                        {
                            ex.printStackTrace();
                        }

                    }

                    else if(httpConn.getAPI()==APIConstants.API_WRITE_LINEBOARD)
                    {
                        try {
                            Map<String, Object> map = httpConn.getResponseDateToMap();
                            Map<String, Object> mapresult = (Map<String, Object>) map.get("RESULT");
                            if (mapresult.get("RESULT").equals(250)) {

                                Map<String,Object> itemcomment = (Map<String,Object>)map.get("diclineboardresult");

                                // A new comment goes in at index 0 and the list scrolls to the
                                // top; with an empty list it is added through the single-argument
                                // setItem instead. If the list response has not arrived yet the
                                // adapter is null and the exception is printed.
                                if(m_commentAdapter.getCount()>0) {
                                    m_commentAdapter.setItem(0, itemcomment);
                                    m_listComment.setSelection(0);
                                }
                                else
                                {
                                    m_commentAdapter.setItem(itemcomment);
                                }

                                setCommentCount(1);
                                m_commentAdapter.notifyDataSetChanged();

                            } else {
                                String strErrMsg = "ErrCode : " + mapresult.get("RESULT").toString() + "\nErrMsg : " + mapresult.get("RESULTDESC").toString();
                                SisunApplication.showMessage(m_context, strErrMsg);
                            }

                        }
                        catch(Exception ex)
                        {
                            ex.printStackTrace();
                        }

                    }

                    else if(httpConn.getAPI()== APIConstants.API_GET_VOTE_RESULT)
                    {
                        try {
                            Map<String, Object> map = httpConn.getResponseDateToMap();
                            Map<String, Object> mapresult = (Map<String, Object>) map.get("RESULT");
                            if (mapresult.get("RESULT").equals(250)) {
                                Map<String,Object> dicvoteinfo = (Map<String,Object>)map.get("dicvoteinfo");
                                Map<String,Object> dicmyvoteinfo = (Map<String,Object>)map.get("dicmyvoteinfo");
                                boolean dolike = false;

                                // An empty personal vote map means the user has not voted, so the
                                // heart stays off; otherwise "dolike" equal to "1" marks it liked.
                                if(dicmyvoteinfo.size()>0)
                                    dolike = dicmyvoteinfo.get("dolike").toString().equals("1") ? true : false;


                                // A missing like count shows as "0".
                                String likecount="0";
                                if(dicvoteinfo.get("likecount")!=null) {
                                    likecount = dicvoteinfo.get("likecount").toString();
                                }

                                setLikeUI(likecount,dolike);


                            } else {
                                String strErrMsg = "ErrCode : " + mapresult.get("RESULT").toString() + "\nErrMsg : " + mapresult.get("RESULTDESC").toString();
                                SisunApplication.showMessage(m_context, strErrMsg);
                            }

                        }
                        catch(Exception ex)
                        {
                            ex.printStackTrace();
                        }

                    }

                    else if(httpConn.getAPI()== APIConstants.API_DO_VOTE_LIKE)
                    {
                        try {
                            Map<String, Object> map = httpConn.getResponseDateToMap();
                            Map<String, Object> mapresult = (Map<String, Object>) map.get("RESULT");
                            if (mapresult.get("RESULT").equals(250)) {
                                // Parsed the same way as a vote-result reply, so a like toggle and
                                // a page load update the hearts identically.
                                Map<String,Object> dicvoteinfo = (Map<String,Object>)map.get("dicvoteinfo");
                                Map<String,Object> dicmyvoteinfo = (Map<String,Object>)map.get("dicmyvoteinfo");
                                boolean dolike = false;

                                if(dicmyvoteinfo.size()>0)
                                    dolike = dicmyvoteinfo.get("dolike").toString().equals("1") ? true : false;


                                String likecount="0";
                                if(dicvoteinfo.get("likecount")!=null) {
                                    likecount = dicvoteinfo.get("likecount").toString();
                                }

                                setLikeUI(likecount,dolike);


                            } else {
                                String strErrMsg = "ErrCode : " + mapresult.get("RESULT").toString() + "\nErrMsg : " + mapresult.get("RESULTDESC").toString();
                                SisunApplication.showMessage(m_context, strErrMsg);
                            }

                        }
                        catch(Exception ex)
                        {
                            ex.printStackTrace();
                        }

                    }

                    else if(httpConn.getAPI()== APIConstants.API_EDIT_LINEBOARD)
                    {
                        try {
                            Map<String, Object> map = httpConn.getResponseDateToMap();
                            Map<String, Object> mapresult = (Map<String, Object>) map.get("RESULT");
                            if (mapresult.get("RESULT").equals(250)) {
                                Map<String,Object> diclineboardresult = (Map<String,Object>)map.get("diclineboardresult");
                                // The request tag carries the list position given to
                                // EditLineBoard; only that row's board_comment is replaced with
                                // the server's text.
                                if(httpConn.getTag()!=null && httpConn.getTag().toString().trim().length()>0)
                                {
                                    int nPos = Integer.parseInt(httpConn.getTag().toString());
                                    m_commentAdapter.getItem(nPos).put("board_comment",diclineboardresult.get("board_comment"));
                                }
                                m_commentAdapter.notifyDataSetChanged();

                            } else {
                                String strErrMsg = "ErrCode : " + mapresult.get("RESULT").toString() + "\nErrMsg : " + mapresult.get("RESULTDESC").toString();
                                SisunApplication.showMessage(m_context, strErrMsg);
                            }

                        }
                        catch(Exception ex)
                        {
                            ex.printStackTrace();
                        }

                    }

                    else if(httpConn.getAPI()== APIConstants.API_DELETE_LINEBOARD)
                    {
                        try {
                            Map<String, Object> map = httpConn.getResponseDateToMap();
                            Map<String, Object> mapresult = (Map<String, Object>) map.get("RESULT");
                            if (mapresult.get("RESULT").equals(250)) {
                                Map<String,Object> diclineboardresult = (Map<String,Object>)map.get("diclineboardresult");
                                // The tag again carries the row position given to DeleteLineBoard,
                                // and that row is removed locally.
                                if(httpConn.getTag()!=null && httpConn.getTag().toString().trim().length()>0)
                                {
                                    int nPos = Integer.parseInt(httpConn.getTag().toString());
                                    m_commentAdapter.removeItem(nPos);
                                }
                                setCommentCount(-1);
                                m_commentAdapter.notifyDataSetChanged();

                            } else {
                                String strErrMsg = "ErrCode : " + mapresult.get("RESULT").toString() + "\nErrMsg : " + mapresult.get("RESULTDESC").toString();
                                SisunApplication.showMessage(m_context, strErrMsg);
                            }

                        }
                        catch(Exception ex)
                        {
                            ex.printStackTrace();
                        }

                    }

                   else if(httpConn.getAPI()== APIConstants.API_AUTHOR_INFO_LIST)
                    {
                        try {
                            Map<String, Object> map = httpConn.getResponseDateToMap();
                            Map<String, Object> mapresult = (Map<String, Object>) map.get("RESULT");
                            if (mapresult.get("RESULT").equals(250)) {

                                List<Map<String,Object>> lstresult = (List<Map<String,Object>>)map.get("lstresult");


                                // Only the first author in the list is shown; an empty list throws
                                // here and the exception is printed.
                                String jsondata = JSONConvert.maptoJson(lstresult.get(0));

                                Intent intent = new Intent(m_context, AuthorDetailActivity.class);
                                intent.putExtra("AUTHORINFO",jsondata);
                                startActivity(intent);

                            } else {
                                String strErrMsg = "ErrCode : " + mapresult.get("RESULT").toString() + "\nErrMsg : " + mapresult.get("RESULTDESC").toString();
                                SisunApplication.showMessage(m_context, strErrMsg);
                            }

                        }
                        catch(Exception ex)
                        {
                            ex.printStackTrace();
                        }

                    }


                    else if (httpConn.getAPI()== APIConstants.API_SISUN_SUBCONTENT_CONTENT) {
                        try {
                            Map<String, Object> map = httpConn.getResponseDateToMap();
                            Map<String, Object> mapresult = (Map<String, Object>) map.get("RESULT");
                            if (mapresult.get("RESULT").equals(250)) {

                                String strContent = map.get("content").toString();
                                m_ctlSisunReaderView.setContent(strContent);
                                // Reapplying spacing after the text is set lets onProgressChanged
                                // apply the stored line spacing to the new text.
                                m_sbFontSpace.setProgress(m_nSpaceSizeProgress);

                                if(m_dbSisun!=null) {
                                    // Caches the text in SisunDB once per content and sub-content
                                    // pair; an existing row is left as it was.
                                    if(!m_dbSisun.isSubContentExist(m_lContentID,m_lSubContentID))
                                    {
                                        m_dbSisun.addSubContent(m_lContentID,m_lSubContentID,m_strSubContentTitle,strContent);
                                    }
                                }

                                Loading1();//좋아요, 덧글 내용은 추가로 읽는다.

                            } else {
                                String strErrMsg = "ErrCode : " + mapresult.get("RESULT").toString() + "\nErrMsg : " + mapresult.get("RESULTDESC").toString();
                                SisunApplication.showMessage(m_context, strErrMsg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    else if (httpConn.getAPI()== APIConstants.API_SISUN_CONTENT_MEDIAINFO) {
                        try {
                            // Stops and hides any player left from the previous poem before
                            // deciding whether this one has audio.
                            resetAudioLayout();

                            Map<String, Object> map = httpConn.getResponseDateToMap();
                            Map<String, Object> mapresult = (Map<String, Object>) map.get("RESULT");
                            if (mapresult.get("RESULT").equals(250)) {


                                if(map.containsKey("DICRESULT"))
                                {
                                    Map<String, Object> mapmedia = (Map<String, Object>) map.get("DICRESULT");
                                    // The audio button appears only for a non-empty url; otherwise
                                    // it stays hidden.
                                    if (mapmedia.size()>0 && mapmedia.containsKey("url") && mapmedia.get("url").toString().length()>0) {

                                        if(m_audioPlayerView!=null) {
                                            m_ivAudio.setVisibility(View.VISIBLE);
                                            m_audioPlayerView.setVideoPath(mapmedia.get("url").toString());
                                        }
                                    }
                                    else
                                    {
                                        m_ivAudio.setVisibility(View.GONE);
                                    }
                                    m_sbFontSpace.setProgress(m_nSpaceSizeProgress);
                                }
                            } else {
                                String strErrMsg = "ErrCode : " + mapresult.get("RESULT").toString() + "\nErrMsg : " + mapresult.get("RESULTDESC").toString();
                                SisunApplication.showMessage(m_context, strErrMsg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                } else {

                    // Shows the network error with the status code, for example "(500)"; confirm
                    // runs Loading again, which restarts the whole chain from the text request,
                    // and cancel goes back.
                    String msg = getResources().getString(R.string.network_err);

                    DialogConfirm dialog = new DialogConfirm();
                    dialog.setContent(msg+"("+httpConn.getResponseCode()+")"+"\n");
                    dialog.setConfirmButton(new DialogConfirm.DialogConfirm_onClick() {
                        @Override
                        public void DialogConfirm_onClick(View v, DialogConfirm dialog) {
                            Loading();
                        }
                    });

                    dialog.setCancelButton(new DialogConfirm.DialogCancel_onClick() {
                        @Override
                        public void DialogCancel_onClick(View v, DialogConfirm dialog) {
                            onBackPressed();
                        }
                    });
                    dialog.setCancelable(false);
                    dialog.show(getSupportFragmentManager(),"");
                    hideProgressDialog();

                }
            }catch (Exception e) {
                e.printStackTrace();
            }

            finally
            {
                // Runs for every reply, so a vote or comment reply also closes a progress dialog
                // still open from another request.
                hideProgressDialog();
            }
        }
    };

    /**
     * Size and spacing are saved only when the thumb is released, not on each step; brightness is
     * not saved at all.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if(seekBar == m_sbFontSize)
        {
            CommonUtil.putEnv(SisunApplication.getApp(), "READER_TEXT_FNT_SIZE", "" + m_nFontSizeProgress);
        }
        else if(seekBar == m_sbFontSpace) {
            CommonUtil.putEnv(SisunApplication.getApp(), "READER_TEXT_LINE_SPACING", ""  + m_nSpaceSizeProgress);
        }

    }

    @Override
    public void onBackPressed() {
        // Closes the comment panel first: hides the keyboard, drops any draft, slides it out and
        // removes it from layout after 200 ms.
        if(m_flComment.getVisibility()==View.VISIBLE)
        {
            hideKeyboard(this);

            m_etComment.setText("");
            Animation anim = AnimationUtils.loadAnimation(m_context, R.anim.push_right_out);
            m_flComment.startAnimation(anim);
            m_flComment.setVisibility(View.INVISIBLE);

            m_hanlder.postDelayed(new Runnable() {
                public void run() {m_flComment.setVisibility(View.GONE);}
            }, 200);
            return;
        }

        // An open settings panel closes without animation and the back press ends there.
        if(m_flSetting.getVisibility() == View.VISIBLE) {
            m_flSetting.setVisibility(View.GONE);
            return;
        }

        // Stops audio before leaving, then plays the reverse of the entry transition.
        resetAudioLayout();
        super.onBackPressed();
        try {
            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        } catch (Exception e) {}
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Hides the soft keyboard using the focused view's window token; with no focused view it does
     * nothing.
     */
    public static void hideKeyboard(Activity activity) {
        try {
            View currentFocused = activity.getCurrentFocus();
            if (currentFocused != null) {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(currentFocused.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception ex) {
            Log.d(TAG, "EX22: "+ex.getMessage());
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

    @Override
    protected void onResume() {
        super.onResume();

        // Refreshes the user so a login made elsewhere counts for likes, comments and scraps on
        // return.
        m_userInfo = SisunApplication.getApp().getUserInfo();

    }

    @Override
    protected void onPause() {
        super.onPause();

        // Closes any progress dialog when the screen leaves the foreground.
        hideProgressDialog();

        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // -1 drops the window override so the system brightness applies while the reader is not in
        // front.
        layoutParams.screenBrightness = -1;
        getWindow().setAttributes(layoutParams);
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
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }



    ISisunListener.ISisunListAdapterListener iSisunListener = new ISisunListener.ISisunListAdapterListener() {
        @Override
        public void onSisunItemClick(View v, Object item) {
            if(item!=null && item instanceof Map)
            {
                Map<String,Object> map = (Map<String,Object>)item;
            }
        }
    };

    /**
     * Handles actions from comment rows by nAction: 0 passes the row id to editCommentConfirm and
     * hides the edit bar, 1 sends the edited text, 2 asks before deleting, 3 starts editing and
     * shows the edit bar.
     */
    ISisunListener.IRefCommentListener iRefCommentListener = new ISisunListener.IRefCommentListener() {
        @Override
        public void onCommentRegClick(View v, Object item, int nAction) {

            Map<String,Object> map = (Map<String,Object>)item;

            String position;
            String ref_userid;
            String edit_comment;
            String board_id;
            String content_id;

            if(nAction==0)
            {
                m_commentAdapter.editCommentConfirm(map.get("id").toString());
                m_commentAdapter.notifyDataSetChanged();
                m_rlCommentEdit.setVisibility(View.INVISIBLE);

            }
            else if(nAction==1) //수정
            {
                position = map.get("position").toString();
                ref_userid = map.get("ref_userid").toString();
                edit_comment = map.get("edit_comment").toString();
                board_id = map.get("id").toString();
                content_id = map.get("content_id").toString();

                // Clearing the edit state before sending lets the row show the saved text once the
                // edit reply updates it.
                m_commentAdapter.editCommentConfirm("");
                m_commentAdapter.notifyDataSetChanged();
                m_rlCommentEdit.setVisibility(View.VISIBLE);

                hideKeyboard((Activity)m_context);

                // The position string becomes the request tag that the edit branch of the listener
                // reads to find the row.
                Sisun_JSONApiParser.EditLineBoard(m_context,ikwHttpUrlConnectionListener,ref_userid, content_id,board_id, edit_comment,position);

            }
            else if(nAction==2) //삭제
            {
                DialogConfirm dialog = new DialogConfirm();
                dialog.setContent(getResources().getString(R.string.comment_delete));
                dialog.setConfirmButton(new DialogConfirm.DialogConfirm_onClick() {
                    @Override
                    public void DialogConfirm_onClick(View v, DialogConfirm dialog) {

                        dialog.dismiss();
                        // The values are read from the row map only after the user confirms, then
                        // the position rides along as the tag for the delete branch.
                        String position = map.get("position").toString();
                        String ref_userid = map.get("ref_userid").toString();
                        String board_id = map.get("id").toString();
                        String content_id = map.get("content_id").toString();

                        Sisun_JSONApiParser.DeleteLineBoard(m_context,ikwHttpUrlConnectionListener,ref_userid,content_id, board_id,position);


                    }
                });
                dialog.setCancelButton(new DialogConfirm.DialogCancel_onClick() {
                    @Override
                    public void DialogCancel_onClick(View v, DialogConfirm dialog) {

                    }
                });
                dialog.show(getSupportFragmentManager(),"");

            }

            else if(nAction==3) //수정등록시작
            {
                // The row's id goes on the clicked view's tag before the list is refreshed.
                v.setTag(map.get("id").toString());
                m_commentAdapter.notifyDataSetChanged();
                m_rlCommentEdit.setVisibility(View.VISIBLE);
                hideKeyboard((Activity)m_context);
            }
        }




    };

    /**
     * Slides both bars out or in according to m_bMenuShow and flips it; the work is posted to the
     * UI thread, and fillAfter keeps each bar on its final animation frame.
     */
    protected void toggleMenuView() {
        runOnUiThread(new Runnable() {
            public void run() {
                if (m_bMenuShow) {
                    m_rlTop.clearAnimation();
                    m_rlBottom.clearAnimation();
                    m_bMenuShow = false;

                    Animation animationTop = AnimationUtils.loadAnimation(m_context, R.anim.slide_out_top);
                    Animation animationBottom = AnimationUtils.loadAnimation(m_context, R.anim.slide_out_bottom);

                    animationTop.setFillAfter(true);
                    animationBottom.setFillAfter(true);
                    m_rlTop.startAnimation(animationTop);
                    m_rlBottom.startAnimation(animationBottom);

                    m_rlTop.setVisibility(View.INVISIBLE);
                    // The bottom bar is only hidden when the audio player is hidden, because the
                    // player sits where the bar is.
                    if(m_audioPlayerView!=null && m_audioPlayerView.getVisibility()==View.GONE) {
                        m_rlBottom.setVisibility(View.INVISIBLE);
                    }

                    // The GONE step waits 200 ms so the slide-out can play before the bars leave
                    // layout.
                    m_hanlder.postDelayed(new Runnable() {
                        public void run() {
                            m_rlTop.setVisibility(View.GONE);
                            if (m_audioPlayerView != null && m_audioPlayerView.getVisibility() == View.GONE) {
                                m_rlBottom.setVisibility(View.GONE);
                            }
                        }
                    }, 200);
                } else {
                    m_rlTop.clearAnimation();
                    m_rlBottom.clearAnimation();
                    m_bMenuShow = true;

                    Animation animationTop = AnimationUtils.loadAnimation(m_context, R.anim.slide_in_top);
                    Animation animationBottom = AnimationUtils.loadAnimation(m_context, R.anim.slide_in_bottom);

                    animationTop.setFillAfter(true);
                    animationBottom.setFillAfter(true);
                    m_rlTop.startAnimation(animationTop);
                    m_rlBottom.startAnimation(animationBottom);
                    m_rlTop.setVisibility(View.VISIBLE);
                    // On show, the bottom bar returns only if the audio player is hidden;
                    // otherwise the player stays in its place.
                    if(m_audioPlayerView!=null && m_audioPlayerView.getVisibility()==View.GONE) {
                        m_rlBottom.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * Hides and stops the audio player and clears the button's selected state; the bottom bar
     * comes back only if the top bar is visible, so a hidden menu stays hidden.
     */
    void resetAudioLayout()
    {
        if(m_audioPlayerView!=null) {
            m_ivAudio.setSelected(false);
            m_audioPlayerView.setVisibility(View.GONE);
            m_audioPlayerView.onStop();
        }
        if(m_rlTop.getVisibility()==View.VISIBLE)
        {
            m_rlBottom.setVisibility(View.VISIBLE);
        }
    }

    //간편공유하기 페이스북 때문에
    private CallbackManager m_callbackManager;
    private ShareDialog m_ShareDialog;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results with REQCODE_FACEBOOK are forwarded to the Facebook callback manager; all
        // results still go to super.
        if(requestCode==REQCODE_FACEBOOK)
            m_callbackManager.onActivityResult(requestCode, resultCode, data);

        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * 화면을 비트맵으로 얻기
     *
     * @return 비트맵 이미지
     */
    public Bitmap loadBitmapFromView() {
        // Measures and lays out the reader view at its current size and draws it into a new
        // ARGB_8888 bitmap of that size; a view with zero width or height makes createBitmap
        // throw, which shareDialog catches.
        View view = (View)m_ctlSisunReaderView;
        int w = view.getWidth();
        int h = view.getHeight();

        int measuredWidth = View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY);
        int measuredHeight = View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY);
        view.measure(measuredWidth, measuredHeight);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

        Bitmap returnBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // Bind a canvas to it
        Canvas canvas = new Canvas(returnBitmap);

        // Draw the view on the canvas
        view.draw(canvas);
        return returnBitmap;
    }
    /**
     * Request code that onActivityResult uses to pick out results for the Facebook callback
     * manager.
     */
    public static final int REQCODE_FACEBOOK = 64206;
    /**
     * Share text built in shareDialog; sent with the SMS and chooser targets, not with the
     * Facebook photo.
     */
    String m_strShareMsg = "";
    /**
     * Path of share1.jpg, the screenshot with the link text drawn on it, which every share target
     * receives.
     */
    String m_strTmpPath1;

    /**
     * Set from checkPermission on each share click and updated by onRequestPermissionsResult for
     * request code 101.
     */
    boolean m_bStoragePermission = false;

    PermissionListener permissionlistener = new PermissionListener() {
        @Override
        public void onPermissionGranted() {

            // Waits 300 ms after a grant before opening the share dialog.
            new Handler().postDelayed(new Runnable() {
                public void run() {

                    shareDialog();
                }
            }, 300);




        }

        @Override
        public void onPermissionDenied(ArrayList<String> deniedPermissions) {
            Toast.makeText(SisunReaderActivity.this, getResources().getString(R.string.permission_denied2), Toast.LENGTH_SHORT).show();
        }
    };
    /**
     * Builds the share text, saves a screenshot of the reader as share.jpg, decodes it again,
     * draws the link string on a mutable copy and saves that as share1.jpg, then offers three
     * share targets. The dialog opens even if any image step throws, since the catch comes before
     * it.
     */
    private void shareDialog() {

        try {
            m_strShareMsg = String.format(getResources().getString(R.string.shared_message), m_strSubContentTitle,getResources().getString(R.string.siyoil_link));

                Bitmap bm = loadBitmapFromView();

                BitmapFactory.Options opts = new BitmapFactory.Options();

                File file = CommonUtil.getWorkTempFile(m_context.getApplicationContext(), "share.jpg");
                m_strTmpPath = file.getAbsolutePath();

                File file1 = CommonUtil.getWorkTempFile(m_context.getApplicationContext(), "share1.jpg");
                m_strTmpPath1 = file1.getAbsolutePath();

                int scale = 1;
                while (opts.outWidth / scale / 2 >= 800 && opts.outHeight / scale / 2 >= 800) {
                    scale *= 2;
                }

                opts.inSampleSize = scale;
                opts.inJustDecodeBounds = false;

                FileOutputStream stream = new FileOutputStream(m_strTmpPath);
                // JPEG quality 100 keeps the saved screenshot as close to the screen as the format
                // allows.
                bm.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                stream.close();

                float logoSizeDp = 12.0f;
                // The text size is the default reader font size plus three rise steps, then
                // converted with DP2PX; the 12.0f start value is replaced at once.
                logoSizeDp = getResources().getDimension(R.dimen.reader_font_default_size);
                logoSizeDp = logoSizeDp + (getResources().getDimension(R.dimen.reader_font_rise) * 3.0f);



                float logoSizePx = SisunApplication.getApp().DP2PX(logoSizeDp);
                Bitmap bitmap = BitmapFactory.decodeFile(m_strTmpPath, opts);

                // 워터마크를 그리려면 수정 가능한 비트맵이 필요하다.
                boolean mutable = bitmap.isMutable();
                Bitmap rawBitmap = null;
                if(mutable)
                {
                    rawBitmap = bitmap;
                }
                else
                    rawBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);



                String logoString = getResources().getString(R.string.siyoil_link);

                Canvas canvas = new Canvas(rawBitmap);
                Typeface typeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);


                Paint paint = new Paint();
                paint.setTextSize(logoSizePx);
                paint.setAntiAlias(true);

                paint.setColor(Color.BLACK);

                paint.setTypeface(typeface);


                Rect textRect = new Rect();

                paint.getTextBounds(logoString, 0, logoString.length(), textRect);

                // The text starts 20 px from the left; its baseline sits at twice the sum of the
                // bounds' bottom and the margin, so a bottom of 5 puts it 50 px from the top.
                int margin = 20;

                int canvasWidth = bitmap.getWidth();
                int canvasHeight = bitmap.getHeight();
                canvas.drawText(logoString, margin,    (textRect.bottom + margin)*2, paint);


                FileOutputStream stream1 = new FileOutputStream(m_strTmpPath1);
                rawBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream1);
                stream1.close();


                // Releases the bitmap memory once share1.jpg is written.
                bitmap.recycle();
                rawBitmap.recycle();
        } catch(Exception e) {
            e.printStackTrace();
        }


        // Share chooser dialog with no title bar; cancel only closes it.
        final Dialog dialog = new Dialog(m_context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_share);
        dialog.findViewById(R.id.m_tvCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {dialog.dismiss();}
        });
        // Each target shares the watermarked image (share1.jpg) and the message, then the dialog closes.
        View.OnClickListener shareTarget = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(v.getId() == R.id.m_vFacebook) Facebook(m_strTmpPath1);
                else if(v.getId() == R.id.m_vSmsMms) SendMMS(m_strShareMsg, m_strTmpPath1);
                else Etc(m_strShareMsg, m_strTmpPath1);
                dialog.dismiss();
            }
        };
        dialog.findViewById(R.id.m_vFacebook).setOnClickListener(shareTarget);
        dialog.findViewById(R.id.m_vSmsMms).setOnClickListener(shareTarget);
        dialog.findViewById(R.id.m_vEtc).setOnClickListener(shareTarget);

        hideProgressDialog();

        dialog.show();

    }

    /**
     * Returns true when the package manager knows the trimmed package name and false on
     * NameNotFoundException.
     */
    private boolean isInstallPackage(String strPackage) {
        boolean result = false;

        try {
            PackageInfo pkgInfo = getPackageManager().getPackageInfo(strPackage.trim(), PackageManager.GET_META_DATA);
            ApplicationInfo appInfo = pkgInfo.applicationInfo;

            result = true;
        } catch (PackageManager.NameNotFoundException e) {
            result = false;
        }

        return result;
    }

    /**
     * Loads the given image at a reduced size and shares it as a photo through the Facebook share
     * API, showing the callback outcome as a message.
     */
    public void Facebook(String strFilePath) {
        try {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                // Decoding bounds first reads the image size without loading pixels.
                opts.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(strFilePath, opts);

                int scale = 1;
                // Doubles the sample size while halving again would keep both sides at or above
                // 600; a 2400 by 1800 image gives scale 2 and decodes to 1200 by 900.
                while (opts.outWidth / scale / 2 >= 600 && opts.outHeight / scale / 2 >= 600) {
                    scale *= 2;
                }

                opts.inSampleSize = scale;
                opts.inJustDecodeBounds = false;
                Bitmap rawBitmap = BitmapFactory.decodeFile(strFilePath, opts);

                SharePhoto photo = new SharePhoto.Builder().setBitmap(rawBitmap).build();
                SharePhotoContent content = new SharePhotoContent.Builder().addPhoto(photo).build();



                // canShare is checked first; when it is false the user sees a cannot-share message
                // instead of an error callback.
                if(new ShareApi(content).canShare()) {
                    new ShareApi(content).share(new FacebookCallback<Sharer.Result>() {
                        @Override
                        public void onSuccess(Sharer.Result result) {
                            SisunApplication.showMessage(m_context, "onSuccess");
                        }
                        @Override
                        public void onCancel() {
                            SisunApplication.showMessage(m_context, "onCancel");
                        }
                        @Override
                        public void onError(FacebookException error) {
                            SisunApplication.showMessage(m_context, "onErr : "+error.toString());
                        }
                    });
                } else
                    SisunApplication.showMessage(m_context, "공유할 수 없습니다.");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the text and image through the system chooser, with a fixed subject.
     */
    private void Etc(String strMessage, String strFilePath) {
        try {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "시요일공유");
            sendIntent.putExtra(Intent.EXTRA_TEXT, strMessage);

            Uri uri;
            // From Android 7 a file path handed to another app throws, so the image goes out as a
            // FileProvider content URI with read and write grants.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(m_context, "com.talvolin.app.sisunapp.fileprovider", new File(strFilePath));
            } else {
                uri = Uri.fromFile(new File(strFilePath));
            }
            sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            sendIntent.putExtra(Intent.EXTRA_STREAM, uri);

            sendIntent.setType("image/jpg");
            sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(sendIntent, "send"));
        } catch (Exception e) {e.printStackTrace();}
    }

    /**
     * Finds the activities that handle an mmsto: view intent and sends the text (as sms_body) and
     * the image straight to one of them.
     */
    private void SendMMS(String strMessage, String strFilePath) {
        try {
            PackageManager pm = getPackageManager();

            Intent mainIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("mmsto:"));
            List appList = pm.queryIntentActivities(mainIntent, 0);

            List<ActivityInfo> lstAppList = new ArrayList<ActivityInfo>();

            String strPackageName = "";

            // Skips one package name; the loop ends with the package of the last other match, and
            // with no match the name stays "".
            for(int i=0; i < appList.size(); i++) {
                ResolveInfo info = (ResolveInfo)appList.get(i);

                if(!info.activityInfo.applicationInfo.packageName.equals("com.google.android.talk")) {
                    strPackageName = info.activityInfo.applicationInfo.packageName;
                    lstAppList.add(((ResolveInfo)appList.get(i)).activityInfo);
                }

                Log.d("packageName", "packageName = " + strPackageName);
            }

            String strPackage = strPackageName;
            // From Android 7 a file: path handed to another app throws, so the image goes out as a
            // content URI, as in Etc.
            Uri curUri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                curUri = FileProvider.getUriForFile(m_context, "com.talvolin.app.sisunapp.fileprovider", new File(strFilePath));
            } else {
                curUri = Uri.parse("file://" + ((new File(strFilePath)).getAbsolutePath()));
            }

            Intent shareIntent = new Intent(Intent.ACTION_SEND);

            shareIntent.setData(Uri.parse(""));
            shareIntent.putExtra("sms_body", strMessage);
            shareIntent.putExtra(Intent.EXTRA_STREAM, curUri);
            shareIntent.setType("image/jpg");
            shareIntent.setPackage(strPackage);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(shareIntent);
        } catch (Exception e) {e.printStackTrace();}
    }


    /**
     * Only request code 101 is handled here: a single granted result sets the storage flag,
     * anything else clears it and shows a toast. The share dialog is not opened from here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        try {
            if (requestCode == 101) {
                Log.i(TAG, "Received response for contact permissions request.");

                // Exactly one result is expected because the share click asks for one permission.
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    m_bStoragePermission = true;
                } else {

                    m_bStoragePermission = false;

                    Log.i(TAG, "Contacts permissions were NOT granted.");
                    Toast.makeText(m_context,"파일 쓰기 권한이 없습니다.\n설정에서 권한을 부여하세요",Toast.LENGTH_LONG).show();
                }
            } else
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } catch (Exception e) {e.printStackTrace();}
    }
}
