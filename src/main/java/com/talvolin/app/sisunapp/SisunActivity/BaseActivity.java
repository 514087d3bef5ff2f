/*
 * Shared base for the app's screens. onCreate attaches a right-side overlay slide menu whose
 * content view is the common base layout. The subclass then fills its layers through initLayout
 * and names a title resource through getToolbarTitleRes. After that, onCreate looks up the toolbar
 * and bottom-bar views and routes their clicks, along with the slide-menu items, to one onClick
 * switch. Back handling closes an open menu first, asks to quit on the main screen, and otherwise
 * pops the screen with a reversed slide animation. The bottom bar's shown or hidden state is
 * shared by onClick, bottomMenuHide and the pause and stop callbacks.
 */
package com.talvolin.app.sisunapp.SisunActivity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.talvolin.app.sisunapp.Common.CommonUtil;
import com.talvolin.app.sisunapp.Dialog.CustomProgressDialog;
import com.talvolin.app.sisunapp.Dialog.DialogConfirm;
import com.talvolin.app.sisunapp.R;
import com.talvolin.app.sisunapp.SisunApplication;
import com.talvolin.app.sisunapp.SisunItem.UserInfo;
import net.simonvt.menudrawer.MenuDrawer;
import net.simonvt.menudrawer.Position;

import java.util.ArrayList;
import java.util.Random;

/**
 * Subclasses must implement getToolbarTitleRes and initLayout. onCreate calls both only after
 * setSlideMenu has installed activity_base as the content view, so any findViewById inside them
 * searches the base layout and the slide menu.
 */
public abstract class BaseActivity extends AppCompatActivity implements SharedPreferences.OnSharedPreferenceChangeListener , View.OnClickListener, View.OnTouchListener
{
    /**
     * Set to this in onCreate. It is used to load the bottom-bar animations and as the context
     * handed to the application's progress dialog.
     */
    protected  Context m_context = null;

    protected ViewGroup m_title_layout = null;				//상단 레이어. 타이틀 등 가로 넓은 레이어
    protected ViewGroup m_bottom_layout = null;			//하단 레이어. 하단 메뉴
    protected ViewGroup m_content_layout = null;			//그 중간 출력 레이어 ListView 등

    /**
     * Built from BaseActivity itself rather than getClass, so log lines from every subclass carry
     * the same base class name.
     */
    private static String TAG = BaseActivity.class.getName();

    /**
     * Created in setSlideMenu. onClick calls openMenu and closeMenu on it without a null check, so
     * setSlideMenu must have run before any click can arrive.
     */
    protected MenuDrawer m_MenuDrawer = null;
    protected TextView m_tvSlideMenuHot = null;
    protected View m_hotEvent = null;
    /**
     * m_rlMainBottom and m_ivBottomMenuShow are toggled as a pair: while the bar is visible the
     * show button is gone, and the reverse. bottomMenuHide decides what to do only from the bar's
     * visibility.
     */
    protected View m_rlMainBottom = null;
    protected View m_ivBottomMenuShow = null;

    private View m_llSearch_sub = null;
    private View m_llRecommend_sub = null;
    private View m_ivBack = null;
    private View m_ivHome = null;
    private View m_ivMenu = null;

    private View m_llMainBottomHome = null;
    private View m_llMainBottomList = null;
    private View m_llMainBottomSearch = null;
    private View m_llMainBottomUserInfo = null;
    private View  m_llMainBottomRecommend = null;

    /**
     * Badge shown next to the news menu entry when the stored notice count differs from the
     * current one. Hidden again when the news screen is opened from the menu.
     */
    private View m_ivSlideMenuNew = null;
    /**
     * Same kind of badge for the selection menu entry, driven by the stored selection count.
     */
    private View m_ivSlideMenuSisunSelectionNew = null;

    /**
     * Static, so one list is shared by every screen in the process. sisunEnd finishes each entry
     * in it, and onBackPressed checks its size when leaving SisunSelectionActivity.
     */
    public static ArrayList<Activity> m_actList = new ArrayList<>();

    private ImageView m_ivSlideMenuSisunConponHot = null;

    /**
     * Kept between calls so that repeated messages replace the text of one Toast instead of
     * queuing several.
     */
    protected Toast toast = null;
    private CustomProgressDialog m_pd;
    protected FragmentActivity m_fragmentAct = null;
    protected UserInfo m_userInfo;

    /**
     * Empty by default. A non-empty value makes back on SisunSelectionActivity go to the main
     * screen instead of the previous one, and that path resets it to empty.
     */
    protected String m_strSisunSelectFrom = "";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Called right after super.onCreate so this screen enters with the push-left animation
        // pair.
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

        // All setup runs in one try block. An exception is printed and the remaining steps are
        // skipped, leaving later view fields null; setOnClick and bottomMenuHide check for null
        // for that reason.
        try {
            m_fragmentAct = this;
            m_context = this;
            // Must run first: it sets the content view through the drawer, and initLayout,
            // setToolbarTitle and the lookups below search that view tree.
            setSlideMenu();

            //상단, 본문, 하단 레이어 등등... 열자.
            initLayout();
            setToolbarTitle();

            // A snapshot taken once at creation. The bottom user-info button and sijak_menu read
            // this copy, while setSlideMenu and the coupon entry ask the application for the user
            // each time.
            m_userInfo = SisunApplication.getApp().getUserInfo();

            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
            // Registered here and unregistered in onDestroy. The callback is empty in this class,
            // so subclasses that care about preference changes override it.
            pref.registerOnSharedPreferenceChangeListener(this);

            //ExceptionCatch 팝업 처리
            SisunApplication.getApp().CheckAndShowLastError(this);

            // The bottom-bar views are looked up after initLayout. A layout that lacks them yields
            // null, which setOnClick and bottomMenuHide skip.
            m_rlMainBottom = findViewById(R.id.m_rlMainBottom);
            m_ivBottomMenuShow = findViewById(R.id.m_ivBottomMenuShow);

            // m_iv is the toolbar button that opens the drawer in onClick.
            m_ivMenu = findViewById(R.id.m_iv);
            m_ivBack = findViewById(R.id.m_ivBack);
            m_ivHome = findViewById(R.id.m_ivHome);

            m_llMainBottomHome = findViewById(R.id.m_llMainBottomHome);
            m_llMainBottomList = findViewById(R.id.m_llMainBottomList);
            m_llMainBottomSearch = findViewById(R.id.m_llMainBottomSearch);
            m_llMainBottomUserInfo = findViewById(R.id.m_llMainBottomUserInfo);
            m_llMainBottomRecommend = findViewById(R.id.m_llMainBottomRecommend);

            setOnClick(m_ivMenu);
            setOnClick(m_ivBack);
            setOnClick(m_ivHome);

            setOnClick(m_ivBottomMenuShow);
            setOnClick(m_llMainBottomHome);
            setOnClick(m_llMainBottomList);
            setOnClick(m_llMainBottomSearch);
            setOnClick(m_llMainBottomUserInfo);
            setOnClick(m_llMainBottomRecommend);

        }catch(Exception e){e.printStackTrace();}
    }
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Only logs, then leaves the event to the default handling.
        Log.d(TAG , "onTouchEvent");

        return super.onTouchEvent(event);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        Log.d(TAG , "onTouch");
        // Returning false leaves the touch unconsumed, so the view's own handling, including click
        // detection, still runs.
        return false;
    }

    /**
     * The null check lets a subclass layout leave out any of the toolbar or bottom-bar views
     * without failing.
     */
    private void setOnClick(final View view)
    {
        if(view != null)
        {
            view.setOnClickListener(this);
        }
    }
    /**
     * Applies the title only when the layout has m_tvTitle and the subclass returns an id above 0.
     * A return of 0 leaves the text as laid out. The color comes from getToolbarTitleColorRes,
     * which defaults to intro_title.
     */
    public void setToolbarTitle()
    {
        int TitleResId  = getToolbarTitleRes();
        TextView tv = (TextView)findViewById(R.id.m_tvTitle);
        if(tv != null && TitleResId > 0)
        {
            int Color = getToolbarTitleColorRes();
            tv.setText(TitleResId);
            tv.setTextColor(getResources().getColor(Color));

        }
    }
    /**
     * Attaches the drawer as an overlay on the right. activity_base becomes the content view and
     * menu_slide the menu view, so the lookups that follow search both. The menu-item lookups are
     * not null-checked, so menu_slide must contain each listed id; otherwise a
     * NullPointerException ends onCreate's try block.
     */
    protected void setSlideMenu()
    {
        m_MenuDrawer = MenuDrawer.attach(this, MenuDrawer.Type.OVERLAY, Position.RIGHT, 0);
        m_MenuDrawer.setContentView(R.layout.activity_base);
        m_MenuDrawer.setMenuView(R.layout.menu_slide);

        m_MenuDrawer.setDropShadowSize(3);

        // The width read from the dimension resource is passed through DP2PX1 before it is given
        // to setMenuSize.
        int slide_menu_width = (int) SisunApplication.getApp().DP2PX1(getResources().getDimension(R.dimen.slide_menu_width));
        m_MenuDrawer.setMenuSize(slide_menu_width);

        //리소스 열자
        findViewById(R.id.m_ivSlideMenuHome).setOnClickListener(BaseActivity.this);
        findViewById(R.id.m_ivSlideMenuClose).setOnClickListener(BaseActivity.this);
        findViewById(R.id.m_tvSlideMenuLogin).setOnClickListener(BaseActivity.this);
        findViewById(R.id.m_tvSlideMenuJoin).setOnClickListener(BaseActivity.this);
        findViewById(R.id.m_tvSlideMenuMyPage).setOnClickListener(BaseActivity.this);
        findViewById(R.id.m_tvSlideMenuConponGuide).setOnClickListener(BaseActivity.this);
        findViewById(R.id.m_tvSlideMenuLogout).setOnClickListener(BaseActivity.this);

        findViewById(R.id.m_tvSlideMenuTodayPoem).setOnClickListener(BaseActivity.this);

        findViewById(R.id.m_tvSlideMenuRecommend).setOnClickListener(BaseActivity.this);
        findViewById(R.id.m_tvSlideMenuRecommendTodayPoem).setOnClickListener(BaseActivity.this);	//서브 오늘의시조
        findViewById(R.id.m_tvSlideMenuRecommendPoem).setOnClickListener(BaseActivity.this);
        findViewById(R.id.m_tvSlideMenuRecommendReading).setOnClickListener(BaseActivity.this);

        findViewById(R.id.m_tvSlideMenuSisunSelection).setOnClickListener(BaseActivity.this);

        findViewById(R.id.m_tvSlideMenuSearch).setOnClickListener(BaseActivity.this);
        findViewById(R.id.m_tvSlideMenuSearchTag).setOnClickListener(BaseActivity.this);
        findViewById(R.id.m_tvSlideMenuSearchIntegration).setOnClickListener(BaseActivity.this);

        findViewById(R.id.m_tvSlideMenuAuthorList).setOnClickListener(BaseActivity.this);//작가리스트, 시조리스트
        findViewById(R.id.m_tvSlideMenuPoemsList).setOnClickListener(BaseActivity.this);

        findViewById(R.id.m_llSlideMenuNews).setOnClickListener(BaseActivity.this);

        findViewById(R.id.m_tvSlideMenuSetting).setOnClickListener(BaseActivity.this);

        findViewById(R.id.m_tvSlideMenuSijakSee).setOnClickListener(BaseActivity.this);		//시보기
        findViewById(R.id.m_tvSlideMenuSijakWrite).setOnClickListener(BaseActivity.this);	//시쓰기
        findViewById(R.id.m_tvSlideMenuSijakPut).setOnClickListener(BaseActivity.this);

        TextView tvSijak = (TextView)findViewById(R.id.m_tvSlideMenuSijak);
        tvSijak.setOnClickListener(BaseActivity.this);
        findViewById(R.id.m_tvSlideMenuGosijoTitle).setOnClickListener(BaseActivity.this);
        findViewById(R.id.m_tvSlideMenuGosijoLiterature).setOnClickListener(BaseActivity.this);
        findViewById(R.id.m_tvSlideMenuGosijoAuthor).setOnClickListener(BaseActivity.this);
        findViewById(R.id.m_tvSlideMenuGosijoSearch).setOnClickListener(BaseActivity.this);


        m_hotEvent				= findViewById(R.id.m_hotEvent);
        m_tvSlideMenuHot 		= (TextView)findViewById(R.id.m_tvSlideMenuHot);

        m_ivSlideMenuNew = findViewById(R.id.m_ivSlideMenuNew);
        m_ivSlideMenuSisunSelectionNew = findViewById(R.id.m_ivSlideMenuSisunSelectionNew);

        // Picks one of two images at random. nextInt(50) returns 0 to 49, which holds 25 even and
        // 25 odd values, so each image has an equal chance. For example, 12 shows the sale image
        // and 7 shows the hot image.
        m_ivSlideMenuSisunConponHot = (ImageView)findViewById(R.id.m_ivSlideMenuSisunConponHot);
        if (m_ivSlideMenuSisunConponHot != null)
        {
            m_ivSlideMenuSisunConponHot.setVisibility(View.VISIBLE);
            Random r= new Random();
            int i = r.nextInt(50);
            if (i % 2 == 0)
            {
                m_ivSlideMenuSisunConponHot.setImageResource(R.drawable.img_slide_sale);
            }
            else
            {
                m_ivSlideMenuSisunConponHot.setImageResource(R.drawable.img_slide_hot);
            }
        }

        // A user counts as logged in only when present with a non-empty db id. In that case
        // m_llSlideMenuUserLoginView is hidden; otherwise m_llSlideMenuUserLogoutView is hidden.
        // Exactly one of the two keeps its laid-out visibility.
        UserInfo userInfo = SisunApplication.getApp().UserLogin();
        if(userInfo != null  && userInfo.getM_Userdbid().length() > 0)
        {
            View loginLayer = findViewById(R.id.m_llSlideMenuUserLoginView);
            loginLayer.setVisibility(View.GONE);
        }
        else
        {
            View logoutLayer = findViewById(R.id.m_llSlideMenuUserLogoutView);
            logoutLayer.setVisibility(View.GONE);
        }

        findViewById(R.id.m_llsijak).setVisibility(View.VISIBLE);			//시보기, 시쓰기, 내시, 고시조메뉴 on, off
        findViewById(R.id.m_llgosijo).setVisibility(View.VISIBLE);

        // The last seen count is stored under NOTICOUNT and defaults to "0". It is compared as
        // text with the current count, so only identical strings hide the badge. For example, "5"
        // against "5" hides it, while "5" against "6", or even "05" against "5", shows it.
        String notiLastCount = CommonUtil.getEnv(this, "NOTICOUNT", "0");
        String notiCount = SisunApplication.getApp().getNoteCount();
        if(notiCount.compareTo(notiLastCount) == 0)
        {
            m_ivSlideMenuNew.setVisibility(View.GONE);
        }
        else
        {
            m_ivSlideMenuNew.setVisibility(View.VISIBLE);
        }

        // Same text comparison for the selection badge, using the count stored under SELECTCOUNT.
        String selectionCount = CommonUtil.getEnv(this, "SELECTCOUNT", "0");
        String selectionCurCount = SisunApplication.getApp().getSisunSelectCount();
        if(selectionCurCount.compareTo(selectionCount) == 0)
        {
            m_ivSlideMenuSisunSelectionNew.setVisibility(View.GONE);
        }
        else
        {
            m_ivSlideMenuSisunSelectionNew.setVisibility(View.VISIBLE);
        }

        //시 보기,쓰기,내시 textSize처리
        String strTvSijak = getResources().getString(R.string.menu_sijak);
        SpannableString ssTvSijak = new SpannableString(strTvSijak);
        // Shrinks the text from index 6 to the end to 70 percent size. menu_sijak must be at least
        // 6 characters long, or setSpan throws. With exactly 6 characters, the span covers
        // nothing.
        ssTvSijak.setSpan(new RelativeSizeSpan(0.7f), 6, strTvSijak.length(), 0);
        tvSijak.setText(ssTvSijak);
    }
    @Override
    public void onClick(View v)
    {
        switch(v.getId()) {
            case R.id.m_iv:
                m_MenuDrawer.openMenu(true);
                break;
            case R.id.m_ivBack:
                onBackPressed();
                break;
            case R.id.m_ivSlideMenu:
                m_MenuDrawer.openMenu(true);
                break;
            case R.id.m_ivSlideMenuClose:
                m_MenuDrawer.closeMenu();
                break;
            case R.id.m_tvSlideMenuLogin: {
                // REORDER_TO_FRONT brings an existing LoginActivity in the task forward instead of
                // creating a second one.
                if (!(this instanceof LoginActivity)) {
                    Intent intent = new Intent(BaseActivity.this, LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(intent);
                }
                m_MenuDrawer.closeMenu();
                break;
            }
            case R.id.m_tvSlideMenuJoin:	//회원가입
            {
                if(!(this instanceof JoinActivity))
                {
                    Intent intent = new Intent(BaseActivity.this, JoinActivity.class);
                    intent.putExtra("type","1");
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(intent);
                }
                m_MenuDrawer.closeMenu();
                break;
            }
            case R.id.m_tvSlideMenuTodayPoem:
            {
                // Sets the main type before launching, with no check on the current screen, so a
                // new MainActivity starts even when MainActivity is already showing.
                SisunApplication.getApp().setMainType("0");
                startActivity(new Intent(BaseActivity.this, MainActivity.class));
                m_MenuDrawer.closeMenu();
                break;
            }
            case R.id.m_tvSlideMenuRecommendPoem:   //서브 추천시조
            {
                SisunApplication.getApp().setMainType("1");
                startActivity(new Intent(BaseActivity.this, MainActivity.class));
                m_MenuDrawer.closeMenu();
                break;
            }
            case R.id.m_tvSlideMenuRecommendTodayPoem:	//서브 오늘의시조
            {
                if(!(this instanceof SisunTodayActivity))
                {
                    startActivity(new Intent(BaseActivity.this, SisunTodayActivity.class));
                }
                m_MenuDrawer.closeMenu();
                break;
            }
            case R.id.m_tvSlideMenuRecommendReading:
            {
                if(!(this instanceof SisunAuthorReadingActivity))
                {
                    startActivity(new Intent(BaseActivity.this, SisunAuthorReadingActivity.class));
                }
                m_MenuDrawer.closeMenu();
                break;
            }
            case R.id.m_tvSlideMenuSisunSelection:
            {
                // When selection is opened from another screen, its new badge is hidden at once.
                // When already on the selection screen, the screen is finished and started again,
                // so it is rebuilt with fresh content.
                if(!(this instanceof SisunSelectionActivity))
                {
                    startActivity(new Intent(BaseActivity.this, SisunSelectionActivity.class));
                    if(m_ivSlideMenuSisunSelectionNew != null)
                        m_ivSlideMenuSisunSelectionNew.setVisibility(View.GONE);
                }
                else{
                    finish();
                    startActivity(new Intent(BaseActivity.this, SisunSelectionActivity.class));
                }
                m_MenuDrawer.closeMenu();
                break;
            }
            case R.id.m_tvSlideMenuSearch:			//분류별 검색
            {
                if(!(this instanceof SisunSearchActivity))
                {
                    startActivity(new Intent(BaseActivity.this, SisunSearchActivity.class));
                }
                m_MenuDrawer.closeMenu();
                break;
            }
            case R.id.m_tvSlideMenuSearchTag:		//태그 검색
            {
                // The index extra is 1 here and 0 for integrated search. Both entries do nothing
                // on the search screen itself except close the menu.
                if(!(this instanceof SisunSearchActivity))
                {
                    Intent intent = new Intent(BaseActivity.this, SisunSearchActivity.class);
                    intent.putExtra("index",1);
                    startActivity(intent);
                }
                m_MenuDrawer.closeMenu();
                break;
            }
            case R.id.m_tvSlideMenuSearchIntegration:	//통합 검색
            {
                if(!(this instanceof SisunSearchActivity))
                {
                    Intent intent = new Intent(BaseActivity.this, SisunSearchActivity.class);
                    intent.putExtra("index",0);
                    startActivity(intent);
                }
                m_MenuDrawer.closeMenu();
                break;
            }
            case R.id.m_tvSlideMenuAuthorList:		//작가리스트
            {
                // The author list and the poem list share SisunListActivity and differ only by the
                // index extra, 0 or 1.
                if(!(this instanceof SisunListActivity))
                {
                    Intent intent = new Intent(BaseActivity.this, SisunListActivity.class);
                    intent.putExtra("index",0);
                    startActivity(intent);
                }
                m_MenuDrawer.closeMenu();
                break;
            }
            case R.id.m_tvSlideMenuPoemsList:			//시조리스트
            {
                if(!(this instanceof SisunListActivity))
                {
                    Intent intent = new Intent(BaseActivity.this, SisunListActivity.class);
                    intent.putExtra("index",1);
                    startActivity(intent);
                }
                m_MenuDrawer.closeMenu();
                break;
            }
            case R.id.m_tvSlideMenuConponGuide:
            {
                if(!(this instanceof SisunEventActivity))
                {
                    Intent intent;

                    // Logged-out users, with no user or an empty db id, are sent to login instead
                    // of the pay info screen.
                    UserInfo login = SisunApplication.getApp().getUserInfo();
                    if(login == null || login.getM_Userdbid().length() == 0 )
                    {
                        intent = new Intent(BaseActivity.this, LoginActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    }
                    else
                    {
                        intent = new Intent(BaseActivity.this, UserPayInfoActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    }

                    startActivity(intent);
                }
                m_MenuDrawer.closeMenu();
                break;
            }
            //setting
            case R.id.m_tvSlideMenuSetting:
            {
                if(!(this instanceof SettingActivity))
                {
                    startActivity(new Intent(BaseActivity.this, SettingActivity.class));
                }
                m_MenuDrawer.closeMenu();

                break;
            }
            //시소식
            case R.id.m_llSlideMenuNews:				//NewsActivity
            {
                // Opening news from another screen hides the new badge. Opening it from the news
                // screen only closes the menu.
                if(!(this instanceof NewsActivity))
                {
                    startActivity(new Intent(BaseActivity.this, NewsActivity.class));
                    if (m_ivSlideMenuNew != null)
                        m_ivSlideMenuNew.setVisibility(View.GONE);
                }
                m_MenuDrawer.closeMenu();
                break;
            }
            //시보기,시쓰기,내시 클릭 이벤트!!
            case R.id.m_tvSlideMenuSijakSee:
            {
                sijak_menu(SijakSeeContentListActivity.class);
                m_MenuDrawer.closeMenu();
                break;
            }
            case R.id.m_tvSlideMenuSijakWrite:
            {
                sijak_menu(SijakCreateContentListActivity.class);
                m_MenuDrawer.closeMenu();
                break;
            }
            case R.id.m_tvSlideMenuSijakPut:
            {
                sijak_menu(SijakPutContentListActivity.class);
                m_MenuDrawer.closeMenu();
                break;
            }
            case R.id.m_tvSlideMenuSijak:
            {
                // The group header has no action of its own; the click only reaches the bottom-bar
                // collapse after the switch.
                break;
            }
            //고시조 메뉴
            case R.id.m_tvSlideMenuGosijoAuthor:
            {
                // The four entries in this group start their screen unconditionally and leave the
                // drawer open.
                startActivity(new Intent(BaseActivity.this, GosijoAuthorActivity.class));
                break;
            }
            case R.id.m_tvSlideMenuGosijoLiterature:
            {
                startActivity(new Intent(BaseActivity.this, GosijoLiteratureActivity.class));
                break;
            }
            case R.id.m_tvSlideMenuGosijoSearch:
            {
                startActivity(new Intent(BaseActivity.this, GosijoSearchActivity.class));
                break;
            }
            case R.id.m_tvSlideMenuGosijoTitle:
            {
                startActivity(new Intent(BaseActivity.this, GosijoTitleIndexActivity.class));
                break;
            }
            //시엔 홈
            case R.id.m_ivSlideMenuHome:
            {
                // CLEAR_TASK with NEW_TASK empties the current task so the new MainActivity
                // becomes its only screen. On MainActivity itself, only the menu closes.
                if(!(this instanceof MainActivity))
                {
                    SisunApplication.getApp().setMainType("0");

                    Intent intent = new Intent(BaseActivity.this, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }

                m_MenuDrawer.closeMenu();
                break;
            }
            case R.id.m_ivHome:
            case R.id.m_llMainBottomHome:
            {
                // Same home behavior as the slide-menu entry, except that it does not close the
                // drawer.
                if(!(this instanceof MainActivity))
                {
                    SisunApplication.getApp().setMainType("0");

                    Intent intent = new Intent(BaseActivity.this, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
                break;
            }
            case R.id.m_llMainBottomList:
            {
                if(!(this instanceof SisunListActivity))
                {
                    startActivity(new Intent(BaseActivity.this, SisunListActivity.class));
                }

                break;
            }
            case R.id.m_llMainBottomRecommend:
            {
                // Always starts a new MainActivity with main type "1", even from MainActivity.
                SisunApplication.getApp().setMainType("1");
                startActivity(new Intent(BaseActivity.this, MainActivity.class));

                break;
            }
            case R.id.m_llMainBottomSearch:
            {
                if(!(this instanceof SisunSearchActivity))
                {
                    startActivity(new Intent(BaseActivity.this, SisunSearchActivity.class));
                }
                break;
            }
            case R.id.m_llMainBottomUserInfo:
            {
                // Uses the snapshot's user id, not its db id. An empty id or no user sends the
                // click to login.
                if(m_userInfo != null && m_userInfo.getM_Userid().length() > 0)
                {
                    if(!(this instanceof UserPageActivity))
                    {
                        startActivity(new Intent(BaseActivity.this, UserPageActivity.class));
                    }
                }
                else
                {
                    Intent intent = new Intent(BaseActivity.this, LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(intent);
                }



                break;
            }
            case R.id.m_ivBottomMenuShow:
            {
                // Slides the bar in and hides the show button. This id is excluded from the
                // collapse after the switch, which would otherwise undo the change at once.
                Animation anim = AnimationUtils.loadAnimation(m_context, R.anim.slide_in_bottom);

                m_rlMainBottom.setAnimation(anim);
                m_rlMainBottom.setVisibility(View.VISIBLE);
                m_ivBottomMenuShow.setVisibility(View.GONE);
                break;
            }
            //로그아웃
            case R.id.m_tvSlideMenuLogout:
            {
                // After the session is cleared, MainActivity is restarted as the root of a new
                // task, so no screen built with the old login state stays on the back stack.
                SisunApplication.getApp().UserLogout();
                toast(getResources().getString(R.string.logout)); //로그아웃되었습니다.

                SisunApplication.getApp().setMainType("0");
                Intent intent = new Intent(BaseActivity.this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);

                m_MenuDrawer.closeMenu();
                break;
            }
            //마이페이지
            case R.id.m_tvSlideMenuMyPage:
            {
                if(!(this instanceof UserPageActivity))
                {
                    Intent intent = new Intent(BaseActivity.this, UserPageActivity.class);

                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(intent);
                }
                m_MenuDrawer.closeMenu();
                break;
            }
        }

        // Any other click collapses the bar, so it never stays open after the user moves on.
        if(v.getId() != R.id.m_ivBottomMenuShow)
        {
            bottomMenuHide();
        }

        Log.d(TAG , "View ID : " + v.getId());
    }
    //인자로 받은 Class로 로그인을 체크후 해당 클래스로 startActivity한다.
    public void sijak_menu(Class activityClass)
    {
        UserInfo userInfo = m_userInfo;
        if(userInfo != null && userInfo.getM_Userid().length() > 0)
        {
            String run = CommonUtil.getEnv(getApplicationContext(),"SIJAK_RUNED","N");
            if("Y".equals(run))
            {
                startActivity(new Intent(BaseActivity.this, activityClass));
            }
            else
            {
                Intent intent = new Intent(BaseActivity.this, SijakStartActivity.class);
                intent.putExtra("startClass",activityClass);
                startActivity(intent);
            }
        }
        else
        {
            Intent intent = new Intent(BaseActivity.this, LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
        }
    }
    /**
     * Shows a non-cancelable confirm dialog. Confirm finishes each activity in m_actList, catching
     * failures one by one so the loop continues, then finishes this task's activities and ends the
     * process with System.exit. Cancel only dismisses the dialog.
     */
    public void sisunEnd()
    {
        DialogConfirm dialog = new DialogConfirm();
        dialog.setContent("시요일을 종료합니다.");
        dialog.setConfirmButton(new DialogConfirm.DialogConfirm_onClick()
        {
            @Override
            public void DialogConfirm_onClick(View v, DialogConfirm dialog)
            {
                dialog.dismiss();

                for (int i = 0; i < m_actList.size(); i++)
                {
                    try
                    {
                        Activity act = m_actList.get(i);
                        act.finish();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }

                ActivityCompat.finishAffinity(BaseActivity.this);
                System.exit(0);     //강제적으로 close
            }
        });
        dialog.setCancelButton(new DialogConfirm.DialogCancel_onClick() {
            @Override
            public void DialogCancel_onClick(View v, DialogConfirm dialog) {
                dialog.dismiss();
            }
        });
        dialog.setCancelable(false);
        dialog.show(getSupportFragmentManager(), "");
    }

    @Override
    public void onBackPressed()
    {
        // Checks run in order: an open drawer is closed first, then the main screen asks to quit,
        // then the selection screen applies its own rule, and any other screen may first close a
        // visible recommend list.
        try
        {
            if(m_MenuDrawer != null && m_MenuDrawer.isMenuVisible())
            {
                m_MenuDrawer.closeMenu();
            }
            else
            {
                if(this instanceof MainActivity)
                {
                    sisunEnd();
                }
                else
                {
                    if(this instanceof SisunSelectionActivity)
                    {
                        // Normal back happens only when m_actList has entries and no entry origin
                        // is recorded. For example, with an empty list, back opens a new
                        // MainActivity with type "0" and finishes this screen.
                        if(m_actList.size() > 0 && m_strSisunSelectFrom.length() <= 0)
                        {
                            super.onBackPressed();
                            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                        }
                        else
                        {
                            //액티비티 목록이 비었거나 다른 곳에서 진입한 경우 메인으로 이동
                            m_strSisunSelectFrom = "";
                            SisunApplication.getApp().setMainType("0");
                            startActivity(new Intent(BaseActivity.this, MainActivity.class));
                            (BaseActivity.this).finish();
                        }
                    }
                    else
                    {
                        View vg = findViewById(R.id.m_icRecommendListView);
                        // While the recommend list overlay is visible, back only animates it out
                        // and returns, so the screen stays open.
                        if (vg != null && vg.getVisibility() == View.VISIBLE)
                        {
                            SisunApplication.getApp().ViewAniBottomInOut(vg, false);
                            return;
                        }
                        else
                        {
                            super.onBackPressed();
                            // This call runs after super.onBackPressed has already called finish,
                            // so the push-right pair replaces the push-left pair set in finish.
                            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                        }
                    }
                }
            }
        } catch(Exception e){}
    }
    @Override
    public void finish()
    {
        // Every finish, including the one inside super.onBackPressed, sets the push-left pair.
        // Callers that want another animation must call overridePendingTransition after this.
        super.finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
    /**
     * Static, so it works for any activity. The focused view's window token is needed to hide the
     * keyboard, so nothing happens when no view has focus. Errors are logged instead of thrown.
     */
    public static void hideKeyboard(Activity activity)
    {
        try {
            // Check if no view has focus
            View view = activity.getCurrentFocus();
            if (view != null)
            {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }catch(Exception e){ Log.d(TAG , "EX22: " + e.getMessage());}
    }

    @Override
    protected void onPause()
    {
        // Collapses the bar before the screen leaves the foreground, so it is closed when the user
        // returns.
        bottomMenuHide();
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        try {
            // Runs on each return to the foreground, not only the first. Failures are printed and
            // do not stop the resume.
            SisunApplication.getApp().DeleteSijakCacheData();
        }catch(Exception e){e.printStackTrace();}
    }

    @Override
    protected void onStop()
    {
        bottomMenuHide();
        super.onStop();
    }

    @Override
    protected void onDestroy()
    {
        // Matches the registration in onCreate, so the preference manager holds no listener for a
        // destroyed activity.
        PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    public void bottomMenuHide()
    {
        // Only acts when the bar is showing, so repeated calls from onClick, onPause and onStop
        // are harmless. It plays the slide-out animation and brings back the show button.
        if(m_rlMainBottom != null && m_rlMainBottom.getVisibility() == View.VISIBLE)
        {
            Animation anim = AnimationUtils.loadAnimation(m_context, R.anim.slide_out_bottom);
            m_rlMainBottom.setAnimation(anim);
            m_rlMainBottom.setVisibility(View.GONE);
            m_ivBottomMenuShow.setVisibility(View.VISIBLE);
        }
    }

    public void goActivity(Class<?> GotoActivity, int flag)
    {
        goActivity(GotoActivity, null, flag);
    }
    /**
     * A null bundle adds no extras, and a flag of 0 adds no flags. For example, goActivity(X, 0)
     * starts X plainly.
     */
    public void goActivity(Class<?> GotoActivity, Bundle bundle, int flag)
    {
        Intent intent = new Intent(this, GotoActivity);
        if(bundle != null)
        {
            intent.putExtras(bundle);
        }
        if(flag != 0) intent.addFlags(flag);
        startActivity(intent);
    }

    public void toast(String string)
    {
        toast(string, -1);
    }
    /**
     * dir is not used. Every message is shown for the short duration on the one reused Toast.
     */
    public void toast(String string, int dir)
    {
        if(toast == null)
        {
            toast = Toast.makeText(this, string, Toast.LENGTH_SHORT);
        }
        else
        {
            toast.setText(string);
        }

        toast.show();
    }

    public void showProgressDialog(String strWait)
    {
        // The dialog belongs to the application object and is shown with this activity's context,
        // so hideProgressDialog can close it from any screen.
        SisunApplication.getApp().showProgressDialog(m_context, strWait);
    }
    public void hideProgressDialog()
    {
        SisunApplication app = SisunApplication.getApp();
        // Checked because getApp may return null here; hiding is then skipped.
        if(app != null)
            app.hideProgressDialog();
    }
    /**
     * Empty in this class, although onCreate registers it; subclasses override it to react.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String s)
    {
    }

    /**
     * Return a string resource id above 0 to set the toolbar title, or 0 to leave it unchanged.
     */
    protected abstract int getToolbarTitleRes();
    /**
     * Override to change the title color; it is only used when a title is set.
     */
    protected int getToolbarTitleColorRes()
    {
        return R.color.intro_title;
    }
    /**
     * 상단, 본문, 하단 레이어를 각각 추출해온다.
     *
     * **/
    protected abstract void initLayout();

    /**
     * Returns true only when Play services report SUCCESS. A user-recoverable error shows the
     * library's error dialog with PLAY_SERVICES_RESOLUTION_REQUEST as its request code. Any other
     * error logs and finishes this screen. Both failure paths return false.
     */
    private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS)
        {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, this, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            }
            else
            {
                Log.i(TAG , "This device is not supported.");
                finish();
            }
            return false;
        }
        return true;
    }

    private BroadcastReceiver m_RegistrationBroadcastReceiver;
    /**
     * The request code passed to getErrorDialog, so any result of the resolution dialog comes back
     * to this activity with this code.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
}
