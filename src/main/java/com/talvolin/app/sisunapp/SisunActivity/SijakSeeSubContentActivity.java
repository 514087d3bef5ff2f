/*
 * Shows one poem in full, with its author, tags and like, scrap, edit, delete and public-toggle
 * actions. onCreate reads the poem or its ids from the launching intent and requests the poem and
 * its parent collection. Every response arrives in the shared ikwHttpUrlConnectionListener, which
 * dispatches on the API constant the connection reports and then refreshes the views. Taps and
 * flings on the scroll view go through a GestureDetector: a tap toggles the toolbar and bottom
 * bar, and a horizontal fling swaps between the two pages of a ViewAnimator. Layout-change
 * callbacks then decide whether the tags sit under the text or in a fixed bottom strip, and
 * finish() hands the updated poem data and list position back to the caller.
 */
package com.talvolin.app.sisunapp.SisunActivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.GestureDetectorCompat;

import com.talvolin.app.sisunapp.Common.APIConstants;
import com.talvolin.app.sisunapp.Common.Sisun_JSONApiParser;
import com.talvolin.app.sisunapp.Controls.Views.McFontTextView;
import com.talvolin.app.sisunapp.Dialog.DialogSijakMsg;
import com.talvolin.app.sisunapp.R;
import com.talvolin.app.sisunapp.SisunAdapter.ISisunListener;
import com.talvolin.app.sisunapp.SisunApplication;
import com.talvolin.commonlibs.libs.network.IKWHttpUrlConnectionListener;
import com.talvolin.commonlibs.libs.network.KWHttpUrlConnection2;
import com.talvolin.commonlibs.libs.network.KWHttpUrlConnection2AsyncTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own touch, gesture, tag-click and layout-change listener, so every handler below
 * runs on the activity's shared fields.
 */
public class SijakSeeSubContentActivity extends SijakBaseActivity implements
        View.OnTouchListener, ISisunListener.ISisunListAdapterListener,
        GestureDetector.OnGestureListener,View.OnLayoutChangeListener{
    /**
     * Log tag used by onCreate when setup throws.
     */
    public static String TAG = "SijakSeeSubContentActivity";


    //스크롤위치 , json 아이디
    private static final int SWIPE_THRESHOLD_VELOCITY = 200;
    /**
     * Pixel and velocity limits read only by directionOfTravel. A fling must travel more than 180
     * px along an axis and exceed 200 in speed on that axis to count as a swipe.
     */
    private static final int SWIPE_MIN_DISTANCE = 180;

    /**
     * Start at "-1" and are overwritten in onCreate from intent extras, or in setLayoutData and
     * onFling. m_strContentID identifies the parent collection and m_strSubContentID the poem sent
     * in like, scrap, delete and exposition requests.
     */
    private String m_strContentID = "-1";
    private String m_strSubContentID = "-1";

    /**
     * Return codes of directionOfTravel. MOVING_DIAGONALLY is also the fallback when no swipe rule
     * matches.
     */
    public static final int MOVING_DIAGONALLY = 0;
    public static final int MOVING_LEFT = 1;
    public static final int MOVING_RIGHT = 2;
    public static final int MOVING_UP = 3;
    public static final int MOVING_DOWN = 4;

    private View m_ivDel = null;         //시 삭제
    private View m_rlEdit = null;        //시 편집
    private View m_ivEdit = null;        //시 편집
    private View m_llLike = null;        //조아요 버튼
    private View m_llScrap = null;       //스크랩 버튼
    /**
     * Its selected state mirrors whether the poem is public. It is read by DialogSijakTag and
     * flipped when an exposition request succeeds.
     */
    private View m_ivExposition = null; //태그버튼

    /**
     * Selected state means the current user has liked or scrapped this poem. setLike_Scrap and the
     * like/scrap responses set it, and onClick reads it to choose the value to request.
     */
    private ImageView m_ivLike = null;      //조아요 이미지 버튼
    private ImageView m_ivScrap = null;     //스크랩 이미지 버튼

    private TextView m_tvSijakAuthor = null;        //작부시인
    private TextView m_tvSubContentText = null;        //시본문
    private TextView m_tvSubContentTitle = null;      //시제목

    private TextView m_tvLikeCount = null;            //조아요 숫자
    private TextView m_tvScrapCount = null;           //스크랩한숫자

    private GestureDetectorCompat m_gestureDetector = null;

    /**
     * Holds the poem record, either from the intent or from the first LSTDICRESULT entry. Like and
     * scrap responses merge their DICRESULT into it, and finish() returns it to the caller.
     */
    private HashMap<String, Object> m_sijakData = null;
    /**
     * Holds the parent collection record from the content request. It is passed on when the
     * collection title is tapped.
     */
    private HashMap<String, Object> m_sijakContentData = null;
    private ScrollView m_detail_scrview;
    /**
     * Two tag layouts, one inside each ViewAnimator page, shown under the poem text when the text
     * is too long for the bottom strip to fit.
     */
    private FrameLayout m_sijak_tag_layout1_1 = null;

    private FrameLayout m_sijak_tag_layout1_2= null;
    private FrameLayout m_sijak_tag_layout2 = null;

    private ConstraintLayout m_clSubContentProView = null;
    private View  m_svSearchWord = null;

    /**
     * Index into m_Lst_Poem_map of the poem on screen. It is also returned to the caller in
     * finish(), as passed in the "position" extra.
     */
    private  boolean m_bEdit = false;

    private List<HashMap<String, Object>> m_Lst_Poem_map = null;
    /**
     * Which of the two ViewAnimator children (0 or 1) is the visible page. It flips on every
     * successful fling, so it picks which inline tag layout setTagInfo fills.
     */
    private int m_nIndex = 0;
    private int m_nPosition = 0;
    private int m_nTotalPoem = 0;
    /**
     * Raw '#'-separated tag string of the current poem, set in setLayoutData. It feeds the tag
     * count check and the tag views.
     */
    private String m_strInfo = "";
    private ViewAnimator m_viewanimator = null;
    private McFontTextView m_tagTextView = null;
    private View m_rlTitleBar = null;  //시 내용 타이틀  타이틀레이아웃
    private TextView m_tvContentTitle = null; //시 내용 타이틀
    private ViewGroup m_bottomTag = null;//  하단 태그 레이아웃
    private boolean m_bTagLayoutSizeChange = false;
    /**
     * Set by setLayoutData and cleared by setTagInfo, so tag placement is recalculated only once,
     * on the first layout pass after new data arrives.
     */
    private boolean m_bScrollLayoutSizeChange = false;
    /**
     * Created on the activity's thread and used only for the delayed hiding of the bars in
     * onCreate.
     */
    private Handler m_handler = new Handler();


    /**
     * 서버와 통신하고 난 값을 처리
     */
    IKWHttpUrlConnectionListener ikwHttpUrlConnectionListener = new IKWHttpUrlConnectionListener() {
        // Shared callback for every request this activity sends. Non-200 responses skip straight
        // to hideProgressDialog, so the spinner is dismissed for every response.
        @Override
        public void onCommFinished(KWHttpUrlConnection2AsyncTask task,
                                   KWHttpUrlConnection2 connection) {
            if (connection.getResponseCode() == 200) {
                String Url = connection.getAPI();

                // Dispatches by the API constant stored on the connection. Each branch reads
                // map["RESULT"]["RESULT"] as the status, and any parse or cast error is caught and
                // only printed.
                if (Url == APIConstants.API_SIJAK_SUBCONTENT) {
                    try {
                        Map<String, Object> map = (Map<String, Object>) connection.getResponseDateToMap();
                        Map<String, Object> result = (Map<String, Object>) map
                                .get("RESULT");
                        if (result.get("RESULT").equals(250)) {
                            /* 성공 코드 250 */
                            @SuppressWarnings("unchecked")
                            ArrayList<Object> arrayLIST = (ArrayList<Object>) map
                                    .get("LSTDICRESULT");
                            // The first entry is the poem to show. setLayoutData fills every view
                            // from it and sets the tag-layout flag.
                            if (arrayLIST != null && arrayLIST.size() > 0) {
                                m_sijakData = (HashMap<String, Object>) arrayLIST.get(0);
                                setLayoutData(m_sijakData);

                            }
                            else{       // 삭제/ 노공개 시 서버에서 값을 못가져 옴. 대책필요
                                // An empty list means the server returned no poem. Confirming the
                                // dialog leaves the screen through onBackPressed.
                                DialogSijakMsg dlgSijakMsg = new DialogSijakMsg(m_context);
                                dlgSijakMsg.setMessage(getString(R.string.sijak_subcontent_del_or_exposition));
                                dlgSijakMsg.setConfirmButton(new DialogSijakMsg.DialogSijakMsg_onClick() {
                                    @Override
                                    public void DialogSijakMsg_onClick(View v, final DialogSijakMsg dialogSijakMsg) {
                                        onBackPressed();
                                    }
                                });
                                dlgSijakMsg.show();

                            }
                        } else {
                            /* 실패 코드 */
                            String strErrMsg = String.format("ErrCode : %s\nErrMsg : %s",
                                    result.get("RESULT").toString(),
                                    result.get("RESULTDESC").toString());
                            SisunApplication.showMessage(m_context, strErrMsg);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                else if(Url == APIConstants.API_SIJAK_CONTENT) {
                    try {
                        Map<String, Object> map = (Map<String, Object>) connection.getResponseDateToMap();
                        Map<String, Object> result = (Map<String, Object>) map.get("RESULT");
                        if (result.get("RESULT").equals(250)) {
                            /* 성공 코드 250 */
                            @SuppressWarnings("unchecked")
                            ArrayList<Object> arrayLIST = (ArrayList<Object>) map.get("LSTDICRESULT");
                            if (arrayLIST != null && arrayLIST.size() > 0) {
                                // Only stored, not shown. It is what the m_tvContentTitle click
                                // forwards, so a failed or pending request leaves that extra null.
                                m_sijakContentData = (HashMap<String, Object>) arrayLIST.get(0);
                            }
                            else{       // 삭제/ 노공개 시 서버에서 값을 못가져 옴. 대책필요
                                DialogSijakMsg dlgSijakMsg = new DialogSijakMsg(m_context);
                                dlgSijakMsg.setMessage(getString(R.string.sijak_subcontent_del_or_exposition));
                                dlgSijakMsg.setConfirmButton(new DialogSijakMsg.DialogSijakMsg_onClick() {
                                    @Override
                                    public void DialogSijakMsg_onClick(View v, final DialogSijakMsg dialogSijakMsg) {
                                        onBackPressed();
                                    }
                                });
                                dlgSijakMsg.show();
                            }
                        } else {
                            /* 실패 코드 */
                            String strErrMsg = String.format("ErrCode : %s\nErrMsg : %s",
                                    result.get("RESULT").toString(),
                                    result.get("RESULTDESC").toString());
                            SisunApplication.showMessage(m_context, strErrMsg);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else if (Url == APIConstants.API_SIJAK_SUBCONTENT_EXPOSITION) {
                    try {
                        Map<String, Object> map = (Map<String, Object>) connection.getResponseDateToMap();
                        Map<String, Object> result = (Map<String, Object>) map.get("RESULT");
                        if (result.get("RESULT").equals(250)) {
                            // A successful exposition request flips the local public state. The
                            // new value is not read from the response.
                            boolean isSel = m_ivExposition.isSelected();
                            m_ivExposition.setSelected(!isSel);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (Url == APIConstants.API_SIJAK_DELETE_SUBCONTENT) {

                    try {
                        Map<String, Object> map = (Map<String, Object>) connection.getResponseDateToMap();
                        Map<String, Object> result = (Map<String, Object>) map.get("RESULT");

                        // After a successful delete the poem no longer exists, so the screen is
                        // closed. finish() still sends m_sijakData back to the caller.
                        if (result.get("RESULT").equals(250)) {
                            /* 성공 코드 250 */
                            onBackPressed();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                else if (Url == APIConstants.API_SIJAK_LIKE) {

                    try {
                        Map<String, Object> map = (Map<String, Object>) connection.getResponseDateToMap();
                        Map<String, Object> result = (Map<String, Object>) map.get("RESULT");

                        if (result.get("RESULT").equals(250)) {
                            /* 성공 코드 250 */
                            HashMap<String, Object> obj_Result = (HashMap<String, Object>) map.get("DICRESULT");
                            // Any islike value other than "0" counts as liked. The server's count
                            // replaces the displayed one.
                            if(obj_Result.get("islike").toString().compareTo("0") == 0)
                            {
                                m_ivLike.setSelected(false);
                            }
                            else
                            {
                                m_ivLike.setSelected(true);
                            }
                            m_tvLikeCount.setText(obj_Result.get("likecnt").toString());
                            // Merging islike and likecnt into m_sijakData keeps the data returned
                            // by finish() in step with the screen.
                            m_sijakData.putAll(obj_Result);
                        } else {
                            String strErrMsg = String.format("ErrCode : %s\nErrMsg : %s",
                                    result.get("RESULT").toString(),
                                    result.get("RESULTDESC").toString());
                            SisunApplication.showMessage(m_context, strErrMsg);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


                else if (Url == APIConstants.API_SIJAK_SCRAP) {

                    try {
                        Map<String, Object> map = (Map<String, Object>) connection.getResponseDateToMap();
                        Map<String, Object> result = (Map<String, Object>) map.get("RESULT");

                        if (result.get("RESULT").equals(250)) {
                            /* 성공 코드 250 */
                            HashMap<String, Object> obj_Result = (HashMap<String, Object>) map.get("DICRESULT");
                            // Same handling as like: "0" clears the selection, and the new count
                            // and flags are merged into m_sijakData for the caller.
                            if (obj_Result.get("isscrap").toString().compareTo("0") == 0) {
                                m_ivScrap.setSelected(false);
                            } else {
                                m_ivScrap.setSelected(true);
                            }
                            m_tvScrapCount.setText(obj_Result.get("scrapcnt").toString());
                            m_sijakData.putAll(obj_Result);
                        } else {
                            String strErrMsg = String.format("ErrCode : %s\nErrMsg : %s",
                                    result.get("RESULT").toString(),
                                    result.get("RESULTDESC").toString());
                            SisunApplication.showMessage(m_context, strErrMsg);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // Runs after every branch and for non-200 codes as well. Each of the two requests sent
            // from onCreate ends up here.
            hideProgressDialog();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The text views cleared below are looked up in initLayout via activationView. If they
        // were not bound yet, the catch at the end would swallow the failure.
        super.onCreate(savedInstanceState);
        try {
            Bundle b = getIntent().getExtras();
            if (b != null) {
                // Two ways to open this screen: a full poem map under "result", or plain ids under
                // "subcontentid" and "refcontentid". Either way both ids are known before the
                // requests below.
                if (b.containsKey("result")) {
                    m_sijakData = (HashMap<String, Object>) b.getSerializable("result");
                    // refcontentid is the parent collection id and id is this poem's id. A missing
                    // key throws and lands in the catch, which hides the spinner.
                    m_strContentID = m_sijakData.get("refcontentid").toString();//subcontentcontent 에 시 Id
                    m_strSubContentID = m_sijakData.get("id").toString();       //카드 시 id


                    m_tvSubContentTitle.setText("");
                    m_tvSubContentText.setText("");
                    m_tvSijakAuthor.setText("");
                } else if (b.containsKey("subcontentid")) {
                    m_strContentID = b.getString("refcontentid");
                    m_strSubContentID = b.getString("subcontentid");           //카드 시 id

                    m_tvSubContentTitle.setText("");
                    m_tvSubContentText.setText("");
                    m_tvSijakAuthor.setText("");
                }
                // The caller's list position is kept so that finish() can report it back
                // unchanged, or as moved by flings.
                if (b.containsKey("position")) {        //포지션값 가져와
                    m_nPosition = b.getInt("position");
                }
                // results 값은 사용하지 않음
                b.containsKey("results");
                // Both requests share one listener, so the spinner is dismissed by whichever
                // response comes back first.
                showProgressDialog("");

                Sisun_JSONApiParser.GetSijakContent(m_context, ikwHttpUrlConnectionListener,m_strContentID, m_strUserEmail, m_strSessionKey);
                Sisun_JSONApiParser.GetSijakSubContent(m_context, ikwHttpUrlConnectionListener,m_strSubContentID, m_strUserEmail, m_strSessionKey);
            }
            // Hides both bars 200 ms after creation, so the poem opens full screen. m_bMenuShow
            // starts false to match, and the first tap shows the bars again.
            m_handler.postDelayed(new Runnable(){

                public void run() {

                    m_title_layout.setVisibility(View.GONE);
                    m_bottom_layout.setVisibility(View.GONE);

                }}, 200);
        } catch (Exception e) {
            hideProgressDialog();
            Log.d(TAG, "Jsonapi parser : " + e.toString());
            e.printStackTrace();
        }
    }

    @Override
    protected void initLayout() {
        try {

            // Builds the screen by inflating the toolbar, the poem page and the like/scrap/tag bar
            // into the three containers.
            m_title_layout = findViewById(R.id.m_toolbar_layout);
            m_content_layout = findViewById(R.id.m_content_layout);
            m_bottom_layout = findViewById(R.id.m_bottom_layout);

            //툴바 부분 붙이기.
            ViewGroup layout_toolbar = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.toolbar_commom, null);
            m_title_layout.addView(layout_toolbar);

            //본문 부분 붙이기.
            ViewGroup sijak_SeeSubContent = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.sijak_page_see_subcontent_view_layout, null);
            m_content_layout.addView(sijak_SeeSubContent);

            //하단 부분 붙이기.
            ViewGroup layout_bottom_like_scrap_tag_write = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.sijak_item_bottom_like_scrap_tag_write, null);
            m_bottom_layout.addView(layout_bottom_like_scrap_tag_write);

            m_llLike = (View)findViewById(R.id.m_llLike);
            m_llScrap = (View)findViewById(R.id.m_llScrap);
            m_ivLike = (ImageView) findViewById(R.id.m_ivLike);
            m_ivScrap = (ImageView) findViewById(R.id.m_ivScrap);
            m_tvLikeCount = (TextView) findViewById(R.id.m_tvLikeCount);
            m_tvScrapCount = (TextView) findViewById(R.id.m_tvScrapCount);
            m_svSearchWord = findViewById(R.id.m_svSearchWord);
            m_svSearchWord.setVisibility(View.VISIBLE);
            m_bottomTag = findViewById(R.id.m_bottomTag);
            m_viewanimator = (ViewAnimator) findViewById(R.id.m_viewanimator);
            m_rlTitleBar  = findViewById(R.id.m_rlTitleBar);
            m_rlTitleBar.setVisibility(View.VISIBLE);

            m_tvContentTitle = (TextView) findViewById(R.id.m_tvContentTitle);
            m_ivDel = findViewById(R.id.m_ivDel);
            m_rlEdit = findViewById(R.id.m_rlEdit);
            m_ivEdit = findViewById(R.id.m_ivEdit);
            m_ivExposition = findViewById(R.id.m_ivExposition);
            m_clSubContentProView = (ConstraintLayout) findViewById(R.id.m_clSubContentProView);

            m_ivDel.setOnClickListener(this);
            m_ivEdit.setOnClickListener(this);

            m_llLike.setOnClickListener(this);
            m_llScrap.setOnClickListener(this);
            m_ivExposition.setOnClickListener(this);
            m_tvContentTitle.setOnClickListener(this);
            m_sijak_tag_layout2 = findViewById(R.id.m_sijak_tag_layout2);
            m_sijak_tag_layout2.addOnLayoutChangeListener(this);

            m_gestureDetector = new GestureDetectorCompat(m_context,this);


            // Both ViewAnimator pages use the same layout, so each holds a tag frame with the id
            // m_sijak_tag_layout1. Giving them distinct ids lets activationView find the right one
            // for each page.
            m_sijak_tag_layout1_1 = (FrameLayout) m_viewanimator.getChildAt(0).findViewById(R.id.m_sijak_tag_layout1);
            m_sijak_tag_layout1_1.setId(R.id.taglayout_1);
            m_sijak_tag_layout1_2 = (FrameLayout) m_viewanimator.getChildAt(1).findViewById(R.id.m_sijak_tag_layout1);
            m_sijak_tag_layout1_2.setId(R.id.taglayout_2);

            findViewById(R.id.m_iv).setVisibility(View.GONE);       // 젤위에 ivback 보는 부분
            // Binds the text, scroll and tag fields to page 0 first. Flings rebind them to
            // whichever page becomes visible.
            activationView(m_viewanimator.getChildAt(0));

            SisunApplication.ImageViewSetColorFilter(m_ivLike);
            SisunApplication.ImageViewSetColorFilter(m_ivScrap);

            SisunApplication.ImageViewSetColorFilter((ImageView)m_ivDel);
            SisunApplication.ImageViewSetColorFilter((ImageView)m_ivEdit);
            SisunApplication.ImageViewSetColorFilter((ImageView)m_ivExposition);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Points the page-specific fields at the views inside the given ViewAnimator child and
     * attaches the touch and layout listeners there.
     */
    private void activationView(View local){
        try{
            m_tvSijakAuthor = (TextView) local.findViewById(R.id.m_tvSijakAuthor);
            m_tvSubContentText = (TextView) local.findViewById(R.id.m_tvSubContentText);
            m_tvSubContentTitle = (TextView) local.findViewById(R.id.m_tvSubContentTitle);
            // Only the frame that belongs to this page is found here. The other page's field
            // becomes null, which is why setTagInfo checks each one for null.
            m_sijak_tag_layout1_1 = local.findViewById(R.id.taglayout_1);
            m_sijak_tag_layout1_2 = local.findViewById(R.id.taglayout_2);
            m_detail_scrview = local.findViewById(R.id.m_detail_scrview);
            m_detail_scrview.addOnLayoutChangeListener(this);

            m_detail_scrview.setOnTouchListener(this);
            m_tvSijakAuthor.setOnClickListener(this);
            // Each newly shown page starts scrolled to the top.
            m_detail_scrview.setScrollY(0);
        }catch (Exception e){
            e.printStackTrace();
        }

    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Touches on the scroll view go through the gesture detector. onDown returns false, so the
        // scroll view still handles its own scrolling.
        return m_gestureDetector.onTouchEvent(event);
    }

    @Override
    public void onSisunItemClick(View v, Object object) {

        try {
            String strSearchWord = object.toString();
            Intent myIntent = new Intent(m_context,SijakSeeSearchPoemListActivity.class);
            myIntent.putExtra("searchword",strSearchWord);
            startActivity(myIntent);
            return;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.m_ivDel:
                DialogSijakDel();
                break;
            case R.id.m_ivEdit:
                DialogSijakEdit();
                break;
            case R.id.m_ivExposition:
                DialogSijakTag();
                break;
            case R.id.m_llLike:     //like
                // Requests the opposite of the current state: "0" to unlike when already liked,
                // "1" to like. The view is only updated when the response arrives.
                String strCheck = m_ivLike.isSelected() ? "0" : "1";
                    Sisun_JSONApiParser.SetSijakLike(m_context,
                            ikwHttpUrlConnectionListener,m_ivLike,m_tvLikeCount,
                            m_strUserEmail, m_strSessionKey,"",m_strSubContentID,strCheck);
                break;
            case R.id.m_llScrap:
                // Same toggle as like. The extra "1" argument is passed unchanged to the scrap
                // request.
                String strScrapCheck = m_ivScrap.isSelected() ? "0" : "1";
                Sisun_JSONApiParser.SetSijakScrap(m_context,
                        ikwHttpUrlConnectionListener,m_ivScrap,m_tvScrapCount,
                        m_strUserEmail, m_strSessionKey,"",m_strSubContentID,"1",strScrapCheck);


                break;
            case R.id.m_tvContentTitle:
                Intent myIntent = new Intent(m_context,SijakSeeContentPoemsActivity.class);
                // Passes the collection record from the content request. It may still be null if
                // that response has not arrived or failed.
                myIntent.putExtra("result",m_sijakContentData);
                startActivity(myIntent);
                break;
            case R.id.m_tvSijakAuthor:
                Intent profileIntent = new Intent(m_context,SijakProfileActivity.class);
                // The author view's tag is the refuserid stored by setLayoutData, so this click
                // depends on a poem having been loaded.
                profileIntent.putExtra("userid",v.getTag().toString());
                startActivity(profileIntent);
                break;

            default:
                super.onClick(v);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void finish() {
        try
        {

            Intent intent = new Intent();
            intent.putExtra("result", m_sijakData);
            intent.putExtra("position", m_nPosition);

            setResult(RESULT_OK, intent);

        }catch (Exception e){}

        super.finish();
    }

    /**
     * Asks for confirmation before deleting. Only the confirm button sends the delete request, and
     * its success response closes the screen.
     */
    public void DialogSijakDel(){
        DialogSijakMsg dlgSijakMsg = new DialogSijakMsg(m_context);
        dlgSijakMsg.setCancelButton(new DialogSijakMsg.DialogSijakMsg_onClick() {
            @Override
            public void DialogSijakMsg_onClick(View v, final DialogSijakMsg dialogSijakMsg) {


            }
        });
        dlgSijakMsg.setConfirmButton(new DialogSijakMsg.DialogSijakMsg_onClick() {
            @Override
            public void DialogSijakMsg_onClick(View v, final DialogSijakMsg dialogSijakMsg) {

                Sisun_JSONApiParser.DeleteSijakSubContent(m_context, ikwHttpUrlConnectionListener, m_strUserEmail, m_strSessionKey, m_strSubContentID);

            }
        });
        dlgSijakMsg.setMessage("\uc2dc\ub97c \uc9c0\uc6b0\uace0\n\ub098\uac00\uc2dc\uaca0\uc2b5\ub2c8\uae4c?");
        dlgSijakMsg.show();
    }
    /**
     * On confirmation, opens the editor with the current poem. The "type" value "1" marks this
     * path, while the tag-writing path in DialogSijakTag uses "2".
     */
    public void DialogSijakEdit(){
        DialogSijakMsg dlgSijakMsg = new DialogSijakMsg(m_context);
        dlgSijakMsg.setCancelButton(new DialogSijakMsg.DialogSijakMsg_onClick() {
            @Override
            public void DialogSijakMsg_onClick(View v, final DialogSijakMsg dialogSijakMsg) {

            }
        });
        dlgSijakMsg.setConfirmButton(new DialogSijakMsg.DialogSijakMsg_onClick() {
            @Override
            public void DialogSijakMsg_onClick(View v, final DialogSijakMsg dialogSijakMsg) {
                if (m_sijakData != null) {
                    m_sijakData.put("type","1");
                    Intent myIntent = new Intent(m_context,SijakCreateSubContentActivity.class);
                    myIntent.putExtra("result",m_sijakData);
                    startActivity(myIntent);
                }
            }
        });
        dlgSijakMsg.setMessage("\uc2dc\ub97c \uc218\uc815\ud558\uc2dc\uaca0\uc2b5\ub2c8\uae4c?");
        dlgSijakMsg.show();
    }
    /**
     * Toggles whether the poem is public. Making it private is sent straight away, but making it
     * public needs at least three tags.
     */
    public void DialogSijakTag(){
        if(m_ivExposition.isSelected()){
            Sisun_JSONApiParser.setSijakSubcontentExposition(m_context,ikwHttpUrlConnectionListener, m_strUserEmail, m_strSessionKey, m_strSubContentID, "0");

        }
        else {
            // Counts non-blank tags. For example, "#sea #moon" splits into "", "sea ", "moon",
            // which gives 2 tags, while "#a#b#c" gives 3.
            String []strTags = m_strInfo.split("#");
            int nTags = 0;
            for(String strTag: strTags) {
                strTag = strTag.trim();
                if(strTag.length() > 0)
                {
                    nTags ++;
                }
            }
            // With fewer than three tags, a dialog offers to open the editor so the user can add
            // tags instead of sending the request.
            if(nTags >= 3){
                Sisun_JSONApiParser.setSijakSubcontentExposition(m_context, ikwHttpUrlConnectionListener, m_strUserEmail, m_strSessionKey, m_strSubContentID, "1");
            }else {
                DialogSijakMsg dlgSijakMsg = new DialogSijakMsg(m_context);
                dlgSijakMsg.setCancelButton(new DialogSijakMsg.DialogSijakMsg_onClick() {
                    @Override
                    public void DialogSijakMsg_onClick(View v, final DialogSijakMsg dialogSijakMsg) {

                    }
                });
                dlgSijakMsg.setConfirmButton(new DialogSijakMsg.DialogSijakMsg_onClick() {
                    @Override
                    public void DialogSijakMsg_onClick(View v, final DialogSijakMsg dialogSijakMsg) {
                        if(m_sijakData != null)
                        {
                            m_sijakData.put("type","2");
                            Intent myIntent = new Intent(m_context,SijakCreateSubContentActivity.class);
                            myIntent.putExtra("result",m_sijakData);
                            startActivity(myIntent);
                        }
                    }
                });
                dlgSijakMsg.setMessage("\uc2dc\ub97c \uacf5\uac1c\ud558\ub824\uba74\n\ucd5c\uc18c 3\uac1c\uc758 \ud0dc\uadf8\uac00 \ud544\uc694\ud569\ub2c8\ub2e4\n\ud0dc\uadf8\ub97c \uc791\uc131\ud558\uc2dc\uaca0\uc2b5\ub2c8\uae4c?");
                dlgSijakMsg.show();
            }




        }

    }


    /**
     * Fills every view of the current page from a poem record. It expects the keys id,
     * subcontenttitle, subcontenttext, usernickname, refuserid, content_title, tag, scrapcnt,
     * likecnt, isscrap and islike, and a missing one throws to the caller's catch.
     */
    public void setLayoutData(HashMap<String, Object> map)  //data가져와서 뿌려주기.
    {

        // The id is refreshed from the record, so later like, scrap and delete requests target the
        // poem being shown.
        m_strSubContentID = map.get("id").toString();
        String strTextOld = map.get("subcontenttitle").toString();
        String strOld = map.get("subcontenttext").toString();
        m_tvSijakAuthor.setText(map.get("usernickname").toString());
        m_tvSijakAuthor.setTag(map.get("refuserid"));
        m_tvSubContentTitle.invalidate();   //화면 다시 불러오기
        m_detail_scrview.setScrollY(0);
        //서브 컨텐츠의 제목이 없을시..
        if (strTextOld.trim().length() <= 0)
            strTextOld = getString(R.string.sijak_notitle);
        if (strOld.trim().length() <= 0)
            strOld = getString(R.string.sijak_nocontent);


        m_tvSubContentTitle.setText(strTextOld);

        m_tvSubContentText.setText(SisunApplication.getSpannableString(R.dimen.sijak_see_poems_poem_text, strOld));
        String strPoemsTitleFormat = getString(R.string.sijak_poem_poems_title);
        // The collection header is formatted from the author nickname and the collection title, in
        // the order the format string expects.
        String strPoemsTitle = String.format(strPoemsTitleFormat, map.get("usernickname"), map.get("content_title"));

        m_tvContentTitle.setText(strPoemsTitle);


        m_strInfo = map.get("tag").toString();              //태그부분
        if (m_sijak_tag_layout2 != null) {       // 하단 태그 글 부분
            m_tagTextView = (McFontTextView) m_sijak_tag_layout2.getChildAt(0);
            m_tagTextView.setText(m_strInfo);
        }
        SisunApplication.getApp().setTagTextViewLayout(m_strInfo,m_bottomTag,this);
        setLike_Scrap(map);
        // The value is compared as a string, so it counts as public whether the server sends 1 or
        // "1".
        m_ivExposition.setSelected("1".equals(String.valueOf(map.get("isexposition"))));
        // Arms onLayoutChange, so tag placement is decided once the new text has been laid out and
        // its height is known.
        m_bScrollLayoutSizeChange = true;

    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

        // Fires for both the scroll view and the bottom tag strip. Only the first call after
        // setLayoutData acts, because setTagInfo clears the flag.
        if(m_bScrollLayoutSizeChange) {
            setTagInfo(m_strInfo);
        }

    }
    /**
     * Places the tags either in the bottom strip or inline under the poem on the active page,
     * depending on whether the text leaves room on screen.
     */
    private void setTagInfo(String strInfo)
    {
        m_bScrollLayoutSizeChange = false;
        // For example, a scroll view 1200 px tall with 800 px of content and a 150 px strip gives
        // 1200 > 950, so the bottom strip is used. Empty tag strings always go inline.
        if((m_detail_scrview.getHeight() > m_detail_scrview.getChildAt(0).getHeight() + m_sijak_tag_layout2.getHeight()) && strInfo.length() > 0)       //스크롤이 화면보다 작을 때 태그 보여주기.
        {
            m_tagTextView = (McFontTextView) m_sijak_tag_layout2.getChildAt(0);
            m_tagTextView.setText(strInfo);
            if(m_sijak_tag_layout1_1 != null){
                m_sijak_tag_layout1_1.setVisibility(View.GONE);
            }
            if(m_sijak_tag_layout1_2 != null){
                m_sijak_tag_layout1_2.setVisibility(View.GONE);
            }
            m_sijak_tag_layout2.setVisibility(View.VISIBLE);
        }
        else
        {
            if(m_nIndex == 0){
                m_tagTextView = (McFontTextView) m_sijak_tag_layout1_1.getChildAt(0);
                m_tagTextView.setText(strInfo);
                m_sijak_tag_layout1_1.setVisibility(View.VISIBLE);
            }else{
                m_tagTextView = (McFontTextView) m_sijak_tag_layout1_2.getChildAt(0);
                m_tagTextView.setText(strInfo);
                m_sijak_tag_layout1_2.setVisibility(View.VISIBLE);
            }
            // INVISIBLE rather than GONE keeps the strip's measured height, so the height
            // comparison above still works on the next poem.
            m_sijak_tag_layout2.setVisibility(View.INVISIBLE);
        }
    }
    /**
     * Copies counts and flags from a poem record into the like and scrap views. Any flag value
     * other than "0" shows as selected.
     */
    private void setLike_Scrap( Map map) {
        m_tvScrapCount.setText(map.get("scrapcnt").toString());
        m_tvLikeCount.setText(map.get("likecnt").toString());
        if(map.get("isscrap").toString().compareTo("0") == 0) {
            m_ivScrap.setSelected(false);
        }
        else{
            m_ivScrap.setSelected(true);
        }
        if(map.get("islike").toString().compareTo("0") == 0) {
            m_ivLike.setSelected(false);
        }
        else{
            m_ivLike.setSelected(true);
        }
    }

    /**
     * Slides the toolbar and bottom bar out or in and flips m_bMenuShow. Each animation is set
     * before the visibility change so that it plays on that transition.
     */
    protected void toggleMenuView()
    {
        runOnUiThread(new Runnable() {
            public void run() {

                if( m_bMenuShow == true)
                {
                    m_bMenuShow = false;

                    Animation inTop =  AnimationUtils.loadAnimation(m_context, R.anim.slide_out_top);;
                    Animation inBottom =  AnimationUtils.loadAnimation(m_context, R.anim.slide_out_bottom);

                    m_title_layout.setAnimation(inTop);

                    m_title_layout.setVisibility(View.GONE);

                    m_bottom_layout.setAnimation(inBottom);
                    m_bottom_layout.setVisibility(View.GONE);
                }
                else
                {
                    m_bMenuShow = true;

                    Animation inTop =  AnimationUtils.loadAnimation(m_context, R.anim.slide_in_top);
                    Animation inBottom =  AnimationUtils.loadAnimation(m_context, R.anim.slide_in_bottom);

                    m_title_layout.setAnimation(inTop);

                    m_title_layout.setVisibility(View.VISIBLE);

                    m_bottom_layout.setAnimation(inBottom);
                    m_bottom_layout.setVisibility(View.VISIBLE);
                }
            }
        });

    }
    /**
     * Starts false to match the bars hidden in onCreate.
     */
    boolean m_bMenuShow = false;

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {

        toggleMenuView();

        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }
    /**
     * A fling shorter than 20 px on both axes is treated as a tap in onFling.
     */
    private static final int SINGLETAPUP_MIN_DISTANCE = 20;

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {


        try
        {

            // Nearly stationary flings, under 20 px on both axes, count as taps and toggle the
            // bars.
            if( Math.abs(e1.getX() - e2.getX()) < SINGLETAPUP_MIN_DISTANCE &&
                    Math.abs(e1.getY() - e2.getY()) < SINGLETAPUP_MIN_DISTANCE )
            {
                toggleMenuView();
                return false;
            }

            if(m_nTotalPoem <= 0)       return false;
            boolean bMoving = false;
            boolean bMovingScrollInit = false;
            switch (directionOfTravel(e1, e2,velocityX, velocityY)) {

                case MOVING_DIAGONALLY:
                    break;
                case MOVING_DOWN:
                    break;
                case MOVING_LEFT:
                    // Moves forward only if a next poem exists. m_nIndex flips between 0 and 1
                    // because the animator has exactly two pages that alternate.
                    if(m_nPosition < m_nTotalPoem - 1){


                        if(m_nIndex == 1) m_nIndex = 0;
                        else m_nIndex = 1;

                        m_nPosition++;
                        m_viewanimator.setOutAnimation(m_context, R.anim.push_left_out);
                        m_viewanimator.setInAnimation(m_context, R.anim.push_left_in);
                        m_viewanimator.showNext();
                        bMoving = true;
                    }
                    // Set even at the end of the list, so a swipe past the last poem reloads the
                    // current one.
                    bMovingScrollInit = true;
                    break;
                case MOVING_RIGHT:
                    if(m_nPosition > 0){

                        if(m_nIndex == 1) m_nIndex = 0;
                        else m_nIndex = 1;

                        m_nPosition--;
                        m_viewanimator.setOutAnimation(m_context,R.anim.push_right_out);
                        m_viewanimator.setInAnimation(m_context, R.anim.push_right_in);
                        m_viewanimator.showPrevious();

                        bMoving = true;
                    }
                    bMovingScrollInit = true;

                    break;
                case MOVING_UP:
                    break;
                default:
                    break;
            }

            // After the animator has switched pages, the fields are rebound to the page that is
            // now visible before the new data arrives.
            if(bMoving){    //올라가고 밑에있는 탑 시 뺏어오는 부분.
                activationView(m_viewanimator.getChildAt(m_nIndex));
            }
            if(bMovingScrollInit == true){

                // Clears the flag so a layout pass before the response does not place old tags.
                // setLayoutData sets it again.
                m_bScrollLayoutSizeChange = false;
                m_strSubContentID = m_Lst_Poem_map.get(m_nPosition).get("id").toString();
                Sisun_JSONApiParser.GetSijakSubContent(m_context, ikwHttpUrlConnectionListener, m_strSubContentID, m_strUserEmail, m_strSessionKey);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        return false;
    }

    /**
     * Classifies a fling by displacement and speed. Horizontal checks run first and also require
     * the vertical drift to stay under 200 px. For example, x moving from 500 to 250 at velocity
     * -900 with 40 px of vertical drift gives MOVING_LEFT.
     */
    private int directionOfTravel(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
    {


        // left 체크부터...
        if ((e1.getX() - e2.getX()) > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY && Math.abs(e1.getY() - e2.getY()) < SWIPE_THRESHOLD_VELOCITY)
        {
            return MOVING_LEFT;
        }
        else if ((e2.getX() - e1.getX()) > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY && Math.abs(e1.getY() - e2.getY()) < SWIPE_THRESHOLD_VELOCITY)
        {
            return MOVING_RIGHT;
        }
        else if ((e1.getY() - e2.getY()) > SWIPE_MIN_DISTANCE && Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY)
        {
            return MOVING_UP;
        }
        else if ((e2.getY() - e1.getY()) > SWIPE_MIN_DISTANCE && Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY)
        {
            return MOVING_DOWN;
        }

        // Anything that meets no rule, including slow or short flings, comes back as
        // MOVING_DIAGONALLY and is ignored by onFling.
        return MOVING_DIAGONALLY;
    }

    @Override
    protected int getToolbarTitleRes() {
        // Returns -1 instead of a string resource id.
        return -1;
    }


}
