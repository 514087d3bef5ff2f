/*
 * Shows the main poem screen: a pager with two tabbed lists (today's poems and recommended poems)
 * and a bottom menu bar that can be swiped away and brought back. onCreate wires the views and
 * sends both list requests. The shared listener stores each reply by its rec_type and calls
 * setData, which builds a new MainTodayAdapter for whichever tab m_nType names. Tab clicks change
 * m_nType and the header colours. A GestureDetector on the bottom bar turns taps into onClick
 * calls and a rightward fling into hiding the bar.
 */
package com.talvolin.app.sisunapp.SisunActivity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.talvolin.app.sisunapp.Common.APIConstants;
import com.talvolin.app.sisunapp.Common.Sisun_JSONApiParser;
import com.talvolin.app.sisunapp.R;
import com.talvolin.app.sisunapp.SisunAdapter.MainTodayAdapter;
import com.talvolin.commonlibs.libs.network.IKWHttpUrlConnectionListener;
import com.talvolin.commonlibs.libs.network.KWHttpUrlConnection2;
import com.talvolin.commonlibs.libs.network.KWHttpUrlConnection2AsyncTask;

import java.util.ArrayList;
import java.util.HashMap;

public class MainActivity_ extends BaseActivity implements View.OnClickListener {
    private static String TAG = "MainActivity_";

    private ViewPager m_ViewPager = null;
    private MainTodayAdapter m_adapter = null;

    private View m_rlToolbar = null; // 투데이 시순 상단
    private View m_rlMainBottom = null; //투데이 시순 하단
    private View m_ivMainBottomHome = null; //투데이 시순 하단 홈
    private View m_ivBottomMenuShow = null;
    private View m_ivMainBottomList = null; //투데이 시순 하단 메뉴
    private View m_ivMainBottomSearch = null; //투데이 시순 하단 돋보기
    private View m_ivMainBottomUserInfo = null; //투데이 시순 하단 유저정보
    private View m_ivMainBottomRecommend = null; //투데이 시순 하단 추천

    private TextView m_tvTitleTodayPoem = null; // 투데이 시순 제목
    private TextView m_tvTitleRecommendPoem = null; // 추천시순 제목

    private ImageView m_ivSlideMenu = null; // 슬라이드 메뉴 열기 버튼

    /**
     * Each list stays null until its reply arrives and is replaced by every later reply of the
     * same rec_type; setData skips a tab whose list is still null.
     */
    private ArrayList<HashMap<String, Object>> m_lstTodayMap;
    private ArrayList<HashMap<String, Object>> m_lstRecommendMap;

    private int m_nType = 1; //오늘의 시 1, 추천시 2

    private GestureDetector m_gestureScanner = null; // 제스쳐

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The requests below and the animation loads in the click and fling handlers all use this
        // context.
        m_context = this;

        // Any missing view or failed cast throws here and skips all the remaining listener wiring
        // and the requests.
        try {
            // ViewPager
            m_ViewPager = (ViewPager) findViewById(R.id.view_pager);

            m_rlToolbar = findViewById(R.id.m_rlToolbar);
            m_rlMainBottom = findViewById(R.id.m_rlMainBottom);
            m_ivBottomMenuShow = findViewById(R.id.m_ivBottomMenuShow);
            m_ivMainBottomHome = findViewById(R.id.m_ivMainBottomHome);
            m_ivMainBottomList = findViewById(R.id.m_ivMainBottomList);
            m_ivMainBottomSearch = findViewById(R.id.m_ivMainBottomSearch);
            m_ivMainBottomUserInfo = findViewById(R.id.m_ivMainBottomUserInfo);
            m_ivMainBottomRecommend = findViewById(R.id.m_ivMainBottomRecommend);

            m_tvTitleTodayPoem = (TextView) findViewById(R.id.m_tvTitleTodayPoem);
            m_tvTitleRecommendPoem = (TextView) findViewById(R.id.m_tvTitleRecommendPoem);

            m_ivSlideMenu = (ImageView) findViewById(R.id.m_ivSlideMenu);

            //기본이미지로 처리
            ((ImageView)m_ivBottomMenuShow).setImageResource(R.drawable.img_bottommenu_type1);

            m_tvTitleTodayPoem.setOnClickListener(this);
            m_tvTitleRecommendPoem.setOnClickListener(this);
            m_ivSlideMenu.setOnClickListener(this);

            m_ivBottomMenuShow.setOnClickListener(this);

            // 리스너
            m_gestureScanner = new GestureDetector(m_rlMainBottom.getContext(), m_GestureListener);
            // The bar's touches go only through the gesture detector, so taps on its icons are
            // found by hit-testing in onSingleTapUp and not by click listeners on the icons.
            m_rlMainBottom.setOnTouchListener(new View.OnTouchListener()
            {
                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    return m_gestureScanner.onTouchEvent(event);
                }
            });

            // Today's poems (type "1") and the recommended poems (type "2"); both replies reach
            // ikwHttpUrlConnectionListener, which fills the pager.
            Sisun_JSONApiParser.getSisunMainTodayANDRecommendContent(m_context, ikwHttpUrlConnectionListener, "1", 7, 0);
            // The two replies may arrive in either order. Each one calls setData(m_nType), so a
            // reply for the tab that is not shown still rebuilds the shown tab's adapter.
            Sisun_JSONApiParser.getSisunMainTodayANDRecommendContent(m_context, ikwHttpUrlConnectionListener, "2", 10000, 0);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void initLayout() {
        try {
            m_title_layout = (ViewGroup) findViewById(R.id.m_toolbar_layout);
            m_bottom_layout = (ViewGroup) findViewById(R.id.m_bottom_layout);
            m_content_layout = (ViewGroup) findViewById(R.id.m_content_layout);

            ViewGroup toolbar = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.toolbar_main, null);
            m_title_layout.addView(toolbar);

            ViewGroup bottom = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.bottom_main, null);
            m_bottom_layout.addView(bottom);

            ViewGroup contents = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.content_main, null);
            m_content_layout.addView(contents);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getToolbarTitleRes() {
        return 0;
    }

    @Override
    public void onClick(View v) {

        super.onClick(v);

        // Bottom-bar taps forwarded from the gesture listener have no case here, so anything they
        // do comes from super.onClick.
        switch (v.getId()) {

            case R.id.m_tvTitleTodayPoem:{
                m_ivSlideMenu.setImageResource(R.drawable.img_topmenu_type1);
                m_rlToolbar.setBackgroundResource(R.color.main_today_toolbar);
                m_tvTitleTodayPoem.setTypeface(Typeface.DEFAULT_BOLD);
                m_tvTitleRecommendPoem.setTypeface(Typeface.DEFAULT);
                m_tvTitleTodayPoem.setTextColor(getResources().getColor(R.color.main_today_title_selected));
                m_tvTitleRecommendPoem.setTextColor(getResources().getColor(R.color.main_today_title_unselected));

                // If this tab's list has not arrived, setData returns early and the pager keeps
                // the other list until a reply comes in. That reply then calls setData with the
                // new m_nType.
                m_nType = 1;
                setData(m_nType);
            }
            break;

            case R.id.m_tvTitleRecommendPoem:{
                m_ivSlideMenu.setImageResource(R.drawable.img_topmenu_type2);
                m_rlToolbar.setBackgroundResource(R.color.main_recommend_toolbar);
                m_tvTitleTodayPoem.setTypeface(Typeface.DEFAULT);
                m_tvTitleRecommendPoem.setTypeface(Typeface.DEFAULT_BOLD);
                m_tvTitleTodayPoem.setTextColor(getResources().getColor(R.color.main_recommend_title_unselected));
                m_tvTitleRecommendPoem.setTextColor(getResources().getColor(R.color.main_recommend_title_selected));

                m_nType = 2;
                setData(m_nType);
            }

                break;

            case R.id.m_ivSlideMenu:{
                // MENU OPEN
                m_MenuDrawer.openMenu(true);
            }
            break;

            case R.id.m_ivBottomMenuShow:{
                // This is the reverse of onFling: the bar slides in from the left and the show
                // button is hidden.
                Animation animIn;
                animIn = AnimationUtils.loadAnimation(m_context, R.anim.push_left_in);

                m_rlMainBottom.setAnimation(animIn);

                m_rlMainBottom.setVisibility(View.VISIBLE);
                m_ivBottomMenuShow.setVisibility(View.GONE);
            }
            break;
        }
    }

    // 리스트 세팅
    IKWHttpUrlConnectionListener ikwHttpUrlConnectionListener = new IKWHttpUrlConnectionListener() {
        @Override
        public void onCommFinished(KWHttpUrlConnection2AsyncTask task, KWHttpUrlConnection2 result) {

            String strURL;
            int nResponceCode = result.getResponseCode();
            strURL = result.getAPI();

            // A reply is dropped if its code is not 200 or its getAPI() fails this check. A
            // dropped reply leaves both lists and the pager as they were.
            if (nResponceCode != 200 || strURL != APIConstants.API_SISUN_RECOMMEND) {
                return;
            }

            try {
                HashMap<String, Object> map = result.getResponseDateToMap();

                // A missing LSTDICRESULT key or an empty list leaves everything unchanged; any
                // cast or lookup failure is caught below.
                ArrayList<HashMap<String, Object>> row = (ArrayList<HashMap<String, Object>>) map.get("LSTDICRESULT");

                // Only row 0's rec_type decides where the whole list goes. If row 0 has no
                // rec_type, toString throws and the reply is ignored.
                if(row != null) {
                    if(row.size() > 0) {
                        // For example, rec_type "1" stores the rows as today's list, while "2" or
                        // any other value stores them as the recommended list.
                        String strRecType = row.get(0).get("rec_type").toString();

                        // 투데이, 추천순 MAP 분류
                        if (strRecType.compareTo("1") == 0) {
                            m_lstTodayMap = row;
                        } else {
                            m_lstRecommendMap = row;
                        }

                        // 리스트 분류에 따라서 셋팅
                        setData(m_nType);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    // 데이터 셋팅 오늘/추천순
    public void setData(int nType) {
        // Values of nType other than 1 or 2 do nothing. Callers here always pass m_nType, so the
        // adapter's type argument matches nType.
        if(nType==1) {
            // 오늘의 시가 없으면 리턴
            if(m_lstTodayMap == null) {
                return;
            }

            // A new adapter is set on every call, so each reply or tab click rebuilds the pages,
            // including the current position.
            m_adapter = new MainTodayAdapter(this, m_nType, m_lstTodayMap, (MainTodayAdapter.IBookMarkChanged) null);
            m_ViewPager.setAdapter(m_adapter);
        }
        else if(nType==2) {
            // 추천시가 없으면 리턴
            if(m_lstRecommendMap == null) {
                return;
            }

            m_adapter = new MainTodayAdapter(this, m_nType, m_lstRecommendMap, (MainTodayAdapter.IBookMarkChanged) null);
            m_ViewPager.setAdapter(m_adapter);
        }
    }

    // 하단 메뉴 제스처 처리
    final GestureDetector.OnGestureListener m_GestureListener = new GestureDetector.OnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true on the down event makes the touch listener claim the gesture, so the
            // detector goes on to receive the later events it needs for taps and flings.
            return true;
        }

        @Override
        public void onShowPress(MotionEvent e) {
            return;
        }

        // The tap point is tested against each icon's getTop/getBottom/getLeft/getRight bounds
        // with strict comparisons. For example, an icon with left 0 and right 100 matches x = 50
        // but not x = 0 or x = 100. The first icon that matches wins.
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // 홈 버튼 눌렀을 경우
            if (m_ivMainBottomHome.getTop() < e.getY() &&
                    m_ivMainBottomHome.getBottom() > e.getY() &&
                    m_ivMainBottomHome.getLeft() < e.getX() &&
                    m_ivMainBottomHome.getRight() > e.getX()) {
                Log.d(TAG, "Home Click !!!!");
                onClick(m_ivMainBottomHome);
            }

            // 메뉴 버튼 눌렀을 경우
            else if (m_ivMainBottomList.getTop() < e.getY() &&
                    m_ivMainBottomList.getBottom() > e.getY() &&
                    m_ivMainBottomList.getLeft() < e.getX() &&
                    m_ivMainBottomList.getRight() > e.getX()) {
                Log.d(TAG, "Home Click !!!!");
                onClick(m_ivMainBottomList);
            }

            // 돋보기 눌렀을 경우
            else if (m_ivMainBottomSearch.getTop() < e.getY() &&
                    m_ivMainBottomSearch.getBottom() > e.getY() &&
                    m_ivMainBottomSearch.getLeft() < e.getX() &&
                    m_ivMainBottomSearch.getRight() > e.getX()) {
                Log.d(TAG, "Home Click !!!!");
                onClick(m_ivMainBottomSearch);
            }

            // 유저프로필 눌렀을 경우
            else if (m_ivMainBottomUserInfo.getTop() < e.getY() &&
                    m_ivMainBottomUserInfo.getBottom() > e.getY() &&
                    m_ivMainBottomUserInfo.getLeft() < e.getX() &&
                    m_ivMainBottomUserInfo.getRight() > e.getX()) {
                Log.d(TAG, "Home Click !!!!");
                onClick(m_ivMainBottomUserInfo);
            }

            // 추천 버튼 눌렀을 경우
            else if (m_ivMainBottomRecommend.getTop() < e.getY() &&
                    m_ivMainBottomRecommend.getBottom() > e.getY() &&
                    m_ivMainBottomRecommend.getLeft() < e.getX() &&
                    m_ivMainBottomRecommend.getRight() > e.getX()) {
                Log.d(TAG, "Home Click !!!!");
                onClick(m_ivMainBottomRecommend);
            }
            // A tap always reports false here, whether or not an icon was hit.
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
        }

        // 하단 메뉴를 오른쪽으로 밀면 메뉴를 숨기고 메뉴 표시 버튼을 보여줌
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Both the start and end y must be below the bar's getTop(). Speed is not checked, and
            // only the horizontal direction matters.
            if (m_rlMainBottom.getTop() < e1.getY() &&
                    m_rlMainBottom.getTop() < e2.getY()) {
                // Any rightward move counts. For example, e1.x = 50 and e2.x = 51 still hides the
                // bar, while a leftward fling does nothing.
                if (e2.getX() - e1.getX() > 0) {
                    Animation animIn;
                    Animation animOut;

                    animIn = AnimationUtils.loadAnimation(m_context, R.anim.push_right_in);
                    animOut = AnimationUtils.loadAnimation(m_context, R.anim.push_right_out);

                    m_rlMainBottom.setAnimation(animOut);
                    m_ivBottomMenuShow.setAnimation(animIn);

                    m_rlMainBottom.setVisibility(View.GONE);
                    m_ivBottomMenuShow.setVisibility(View.VISIBLE);
                }

                return false;
            }
            return false;
        }
    };

}
