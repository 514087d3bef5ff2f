/*
 * Main screen that pages through poems in a ViewPager, in one of two modes: today's poems (m_nType
 * 1) or a recommended list (m_nType 2). onCreate requests both lists at once through the same
 * listener. Each successful response is routed into m_lstTodayMap or m_lstRecommendMap by the
 * rec_type of its first entry, and setData rebuilds the pager adapter for the mode on screen. The
 * two title tabs switch modes through onClick, which restyles the toolbar and saves the choice so
 * onResume can restore it. Failed responses reload both lists after three seconds until the retry
 * budget runs out. Page callbacks show or hide the today-list button around the last pages, except
 * while a jump is being made in code.
 */
package com.talvolin.app.sisunapp.SisunActivity;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.view.GestureDetectorCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.messaging.FirebaseMessaging;
import com.gun0912.tedpermission.PermissionListener;
import com.talvolin.app.sisunapp.Common.APIConstants;
import com.talvolin.app.sisunapp.Common.CommonUtil;
import com.talvolin.app.sisunapp.Common.Sisun_JSONApiParser;
import com.talvolin.app.sisunapp.Controls.Views.McFontTextView;
import com.talvolin.app.sisunapp.R;
import com.talvolin.app.sisunapp.SisunAdapter.MainTodayAdapter;
import com.talvolin.app.sisunapp.SisunApplication;
import com.talvolin.commonlibs.libs.network.IKWHttpUrlConnectionListener;
import com.talvolin.commonlibs.libs.network.JSONConvert;
import com.talvolin.commonlibs.libs.network.KWHttpUrlConnection2;
import com.talvolin.commonlibs.libs.network.KWHttpUrlConnection2AsyncTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MainActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, android.view.GestureDetector.OnGestureListener {

    private static String TAG = "MainActivity";
    private ViewPager m_ViewPager = null;
    /**
     * Rebuilt by every setData call; onBackPressed asks it whether the recommended list view was
     * hidden.
     */
    private MainTodayAdapter m_adapter = null;


    private View m_rlToolbar = null;
    private McFontTextView m_tvTitleTodayPoem = null;
    private McFontTextView m_tvTitleRecommendPoem = null;
    private ImageView m_ivSlideMenu = null;

    /**
     * Current mode: 1 for today's poems, 2 for recommended. It starts at 1 and changes only
     * through the tab clicks in onClick. It picks which list setData shows and whether the page
     * callbacks act.
     */
    private int m_nType = 1;
    private GestureDetectorCompat m_gestureScanner;
    /**
     * Retries left, shared by both requests, so a failure of either list uses one. Example:
     * starting at 5, failures one to five each schedule a reload, and the sixth takes it to -1 and
     * shows the network message instead.
     */
    private int m_nRetryCount = 5;
    /**
     * Today's list. It is seeded in onCreate from the copy stored in the application, so pages can
     * appear before the network answers. It is replaced by each today response, and it may be
     * null, in which case setData shows nothing for mode 1.
     */
    private ArrayList<HashMap<String, Object>> m_lstTodayMap;
    private ArrayList<HashMap<String, Object>> m_lstRecommendMap;

    private Handler m_handler;

    /**
     * True while set_View moves the pager in code. It mutes onPageScrolled and onPageSelected
     * until the pager goes idle, which onPageScrollStateChanged detects.
     */
    private boolean m_bSelectedFromView = false;

    /**
     * Shows a short toast when permissions are denied; a grant needs no action.
     */
    PermissionListener permissionlistener = new PermissionListener() {
        @Override
        public void onPermissionGranted() {

        }

        @Override
        public void onPermissionDenied(ArrayList<String> deniedPermissions) {
            Toast.makeText(MainActivity.this, getResources().getString(R.string.permission_denied2), Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        m_actList.add(this);

        m_context = this;

        try {

            m_strSisunSelectFrom = "";

            m_ViewPager = (ViewPager) findViewById(R.id.view_pager);
            m_rlToolbar = (View) findViewById(R.id.m_rlToolbar);
            m_tvTitleTodayPoem = (McFontTextView) findViewById(R.id.m_tvTitleTodayPoem);
            m_tvTitleRecommendPoem = (McFontTextView) findViewById(R.id.m_tvTitleRecommendPoem);
            m_ivSlideMenu = (ImageView) findViewById(R.id.m_ivSlideMenu);


            ((ImageView) m_ivBottomMenuShow).setImageResource(R.drawable.img_bottommenu_type1);

            m_tvTitleTodayPoem.setFontType(6);
            m_tvTitleRecommendPoem.setFontType(6);

            m_tvTitleTodayPoem.setOnClickListener(this);
            m_tvTitleRecommendPoem.setOnClickListener(this);
            m_ivSlideMenu.setOnClickListener(this);
            m_ivBottomMenuShow.setOnClickListener(this);

            // The activity is its own gesture listener. Of those callbacks only onDown does
            // anything: it hides the bottom menu.
            m_gestureScanner = new GestureDetectorCompat(this, this);
            // Pager touches are fed to the gesture detector. The listener returns false so the
            // ViewPager still handles the swipe itself.
            m_ViewPager.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    Log.d(TAG, "m_ViewPager.setOnTouchListener");
                    m_gestureScanner.onTouchEvent(event);
                    return false;
                }
            });

            // Created on the main thread, so the runnables the page callbacks post through it run
            // there after their 100 ms delay.
            m_handler = new Handler();
            m_ViewPager.setOnPageChangeListener(this);

            // getTodatPoem is the application's stored copy of today's list, kept across screens.
            m_lstTodayMap = SisunApplication.getApp().getTodatPoem();

        } catch (Exception e) {
            Log.d(TAG, e.toString());
            e.printStackTrace();
        }

        try{
            // Notification channels exist only from Android O onward. Both channels share the name
            // and importance, but only the first gets a description.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String channelId = "todaysiyoil";
                String channelName = "시요일";
                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                NotificationChannel mChannel = new NotificationChannel(
                        channelId, channelName, importance);
                mChannel.setDescription("지친 하루 점심 시간에 배달되는 시 한편으로 마음의 평온을");
                NotificationManager notificationManager = getSystemService(NotificationManager.class);

                notificationManager.createNotificationChannel(mChannel);
                notificationManager.createNotificationChannel(new NotificationChannel("siyoilselect", channelName, importance));
            }

            // This shows the progress dialog, so the catch below hides it again if anything in
            // this block throws.
            getSisunMainContent();

            // After 500 ms, NotifyActivity opens only when the application reports a popup and its
            // shown-flag is still false. The flag is set before starting the activity, so later
            // creations of this screen skip the popup.
            m_ivSlideMenu.postDelayed(new Runnable() {
                @Override
                public void run() {

                    boolean shown = SisunApplication.getApp().isPopupShow();
                    boolean showPopup = SisunApplication.getApp().getShowPopup();
                    if (shown && !showPopup) {
                        SisunApplication.getApp().setShowPopup(true);
                        Intent intent = new Intent(MainActivity.this, NotifyActivity.class);
                        startActivity(intent);
                    }
                }
            }, 500);

        } catch (Exception e) {
            hideProgressDialog();
            Log.d(TAG, "Jsonapi parser : " + e.toString());
            e.printStackTrace();
        }

        try {
            // A stored push_old_expired of "1" leaves the siyoil_fcm_A topic. Any other value,
            // including the default "0", subscribes to it.
            String strOldPush = CommonUtil.getEnv(getApplicationContext(), "push_old_expired", "0");
            if(strOldPush.compareTo("1") == 0) {
                FirebaseMessaging.getInstance().unsubscribeFromTopic("siyoil_fcm_A");
            } else {
                FirebaseMessaging.getInstance().subscribeToTopic("siyoil_fcm_A");
            }

            // The FCM token arrives later and is stored in the application object; only success is
            // listened for.
            FirebaseMessaging.getInstance().getToken().addOnSuccessListener(new OnSuccessListener<String>() {
                @Override
                public void onSuccess(String token) {
                    SisunApplication.getApp().setFirebaseToken(token);
                }
            });

        } catch(Exception e) {


        }
    }

    /**
     * This and onTouchEvent both pass events to the gesture detector before the normal handling,
     * so touches outside the pager also reach onDown.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Log.d(TAG, "setOnTouch");

        m_gestureScanner.onTouchEvent(event);
        return super.onTouch(v, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.d(TAG, "onTouchEvent");

        m_gestureScanner.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    /**
     * Restores the saved mode from the application. "1" clicks the recommended tab only while
     * today is showing; "0" always re-clicks today, which rebuilds its adapter. set_View then
     * applies any pending today position. Exceptions are swallowed.
     */
    @Override
    protected void onResume() {
        super.onResume();

        try {
            if (SisunApplication.getApp().getMainType().compareTo("1") == 0) {
                if (m_nType == 1)
                    m_tvTitleRecommendPoem.performClick();
            } else if (SisunApplication.getApp().getMainType().compareTo("0") == 0) {
                m_tvTitleTodayPoem.performClick();
            }

            set_View();
        } catch (Exception e) {

        }
    }

    /**
     * Applies a pending jump stored in the application, and only in today mode. A position above
     * -1 is set on the pager in a posted runnable and then reset to -1, so each stored jump is
     * used once. The flag is raised first so the page callbacks ignore the move. Example: a stored
     * 3 moves the pager to page 3 and leaves -1 behind.
     */
    private void set_View() {
        if (m_nType == 1) {
            final int nPosition = SisunApplication.getApp().getTodayPosition();
            if (nPosition > -1) {
                m_bSelectedFromView = true;
                m_ViewPager.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        m_ViewPager.setCurrentItem(nPosition);
                        SisunApplication.getApp().setTodayPosition(-1);
                    }
                }, 0);
            }
        }
    }

    /**
     * Fills the toolbar, bottom and content containers with the main layouts. Where the content
     * sits relative to the toolbar is set later by the tab clicks in onClick.
     */
    @Override
    protected void initLayout() {
        try {
            m_title_layout = (ViewGroup) findViewById(R.id.m_toolbar_layout);
            m_bottom_layout = (ViewGroup) findViewById(R.id.m_bottom_layout);
            m_content_layout = (ViewGroup) findViewById(R.id.m_content_layout);

            ViewGroup viewToolbar = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.toolbar_main, null);
            ViewGroup viewBottom = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.bottom_main, null);

            ViewGroup viewContent = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.content_main, null);

            m_title_layout.addView(viewToolbar);
            m_bottom_layout.addView(viewBottom);
            m_content_layout.addView(viewContent);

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
        switch (v.getId()) {

            // Today tab. The content is aligned to the parent's top instead of below the toolbar,
            // so it starts at the top, and the tab fonts, colours and icons swap to the today
            // style.
            case R.id.m_tvTitleTodayPoem:

                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

                lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                m_content_layout.setLayoutParams(lp);

                m_ivSlideMenu.setImageResource(R.drawable.img_topmenu_type1);
                m_rlToolbar.setBackgroundResource(R.color.main_today_toolbar);

                m_tvTitleTodayPoem.setFontType(4);
                m_tvTitleRecommendPoem.setFontType(5);

                m_tvTitleTodayPoem.setTextColor(getResources().getColor(R.color.main_today_title_selected));
                m_tvTitleRecommendPoem.setTextColor(getResources().getColor(R.color.main_today_title_unselected));

                ((ImageView) m_ivBottomMenuShow).setImageResource(R.drawable.img_bottommenu_type1);

                m_nType = 1;

                // The saved main type uses "0" for today, while m_nType uses 1. onResume relies on
                // this mapping.
                setData(m_nType);

                SisunApplication.getApp().setMainType("0");
                break;

            // Recommended tab. The content goes below the toolbar, the styles swap, and the saved
            // main type becomes "1".
            case R.id.m_tvTitleRecommendPoem:

                RelativeLayout.LayoutParams lpRecommend = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

                lpRecommend.addRule(RelativeLayout.BELOW, R.id.m_toolbar_layout);
                m_content_layout.setLayoutParams(lpRecommend);

                m_ivSlideMenu.setImageResource(R.drawable.img_topmenu_type2);
                m_rlToolbar.setBackgroundResource(R.color.main_recommend_toolbar);

                m_tvTitleTodayPoem.setFontType(5);
                m_tvTitleRecommendPoem.setFontType(4);

                m_tvTitleTodayPoem.setTextColor(getResources().getColor(R.color.main_recommend_title_unselected));
                m_tvTitleRecommendPoem.setTextColor(getResources().getColor(R.color.main_recommend_title_selected));

                ((ImageView) m_ivBottomMenuShow).setImageResource(R.drawable.img_bottommenu_type2);

                m_nType = 2;

                setData(m_nType);

                SisunApplication.getApp().setMainType("1");
                break;

            default:
                break;
        }

    }

    /**
     * Builds a new MainTodayAdapter from the chosen mode's list and sets it on the pager,
     * replacing the old adapter. It returns without change while that list is still null. Only
     * today mode then applies a pending jump through set_View. The adapter receives m_nType rather
     * than nType; in every shown call the two are equal.
     */
    public void setData(int nType) {
        if (nType == 1) {
            if (m_lstTodayMap == null)
                return;

            m_adapter = new MainTodayAdapter(MainActivity.this, m_nType, m_lstTodayMap, null);
            m_ViewPager.setAdapter(m_adapter);

            set_View();

        } else if (nType == 2) {

            if (m_lstRecommendMap == null)
                return;

            m_adapter = new MainTodayAdapter(MainActivity.this, m_nType, m_lstRecommendMap, null);
            m_ViewPager.setAdapter(m_adapter);

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shows the progress dialog and sends two requests with the same listener: type "1" with 7 and
     * type "2" with 10000 as the numeric arguments. It is called from onCreate and again after
     * each retry delay.
     */
    void getSisunMainContent() {
        try {
            showProgressDialog("");
            Sisun_JSONApiParser.getSisunMainTodayANDRecommendContent(m_context, ikwHttpUrlConnectionListener, "1", 7, 0);
            Sisun_JSONApiParser.getSisunMainTodayANDRecommendContent(m_context, ikwHttpUrlConnectionListener, "2", 10000, 0);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both requests report here. Only API_SISUN_RECOMMEND responses are read. With code 200 and
     * RESULT 250 the list is stored; any other RESULT shows its code and description. The progress
     * dialog is hidden after each finished request, except when a retry was just scheduled.
     */
    IKWHttpUrlConnectionListener ikwHttpUrlConnectionListener = new IKWHttpUrlConnectionListener() {
        @Override
        public void onCommFinished(KWHttpUrlConnection2AsyncTask _asyncTask, KWHttpUrlConnection2 _connection) {
            String strApi = _connection.getAPI();

            if (_connection.getResponseCode() == 200) {
                if (strApi == APIConstants.API_SISUN_RECOMMEND) {
                    try {
                        Map<String, Object> inputMap = _connection.getResponseDateToMap();                   //결과 map
                        Map<String, Object> resultMap = (Map<String, Object>) inputMap.get("RESULT");
                        // serverdate is saved whenever it is present, whatever RESULT holds.
                        if (resultMap.containsKey("serverdate"))
                            SisunApplication.getApp().setServerDate(JSONConvert.getValue(resultMap, "serverdate"));

                        if (resultMap.get("RESULT").equals(250)) {
                            ArrayList<HashMap<String, Object>> lstTodayMap = (ArrayList<HashMap<String, Object>>) inputMap.get("LSTDICRESULT");
                            // An empty or missing list leaves the stored data and the pager as
                            // they were.
                            if (lstTodayMap != null && lstTodayMap.size() > 0) {
                                // rec_type "1" is today's poems, anything else the recommended list
                                if (lstTodayMap.get(0).get("rec_type").toString().compareTo("1") == 0) {
                                    m_lstTodayMap = lstTodayMap;
                                    SisunApplication.getApp().setTodayPoem(m_lstTodayMap);
                                } else {
                                    m_lstRecommendMap = lstTodayMap;
                                }

                                // setData uses the current mode, so a response for the other list
                                // still rebuilds the visible adapter from its unchanged data.
                                setData(m_nType);
                            }
                        } else {
                            String strErrMsg = String.format("ErrCode : %s\nErrMsg : %s", resultMap.get("RESULT").toString(), resultMap.get("RESULTDESC").toString());
                            SisunApplication.showMessage(m_context, strErrMsg);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            } else {
                // Pre-decrement: with the budget at 5, failures one to five schedule a retry and
                // the sixth shows the message. A retry returns early, keeping the dialog up, and
                // reloads both lists after introConnection's three-second wait.
                if(--m_nRetryCount < 0) {
                    SisunApplication.showMessage(m_context, "네트워크 연결이 원활하지 않습니다.");
                } else {
                    new introConnection().execute(new String[] {strApi});
                    return;
                }
            }

            hideProgressDialog();
        }
    };

    /**
     * Every touch-down hides the bottom menu. Returning false leaves the gesture unconsumed.
     */
    @Override
    public boolean onDown(MotionEvent motionEvent) {
        bottomMenuHide();
        return false;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
        return false;
    }

    /**
     * In recommended mode, back never leaves this screen. If the adapter's
     * setRecommendListViewGONE returns false, the screen switches to today; otherwise nothing more
     * happens. In today mode the normal back handling runs.
     */
    @Override
    public void onBackPressed() {
        try {
            if (m_nType == 2) {
                if (m_adapter != null) {
                    if (!m_adapter.setRecommendListViewGONE()) {
                        onClick(m_tvTitleTodayPoem);
                    }
                }
                return;
            } else
                super.onBackPressed();
        } catch(Exception e) {

        }

    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Sleeps three seconds on a background thread, then calls getSisunMainContent on the main
     * thread from onPostExecute.
     */
    class introConnection extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... strings) {
            try {
                Thread.sleep(3000);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);

            getSisunMainContent();

        }
    }

    /**
     * Only today mode reacts. The button calls go through the handler 100 ms later and cast the
     * pager's adapter to MainTodayAdapter. The hide path leaves the flag false, so it posts again
     * on each scroll frame below the threshold.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (m_nType == 1) {

            if (!m_bSelectedFromView) {
                // Near page 5, an offset below 0.8 hides the list button and one above 0.82 shows
                // it and sets the visible flag. Offsets from 0.8 to 0.82 change nothing. None of
                // this runs during programmatic jumps.
                if (position == 5 && positionOffset < 0.8) {
                    if (!m_bTodayListBtnVisible) {
                        m_handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ((MainTodayAdapter) m_ViewPager.getAdapter()).SisunListBtnHide();
                            }
                        }, 100);
                    }
                } else if (position == 5 && positionOffset > 0.82) {
                    if (!m_bTodayListBtnVisible) {

                        m_bTodayListBtnVisible = true;
                        m_handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ((MainTodayAdapter) m_ViewPager.getAdapter()).SisunListBtn();
                            }
                        }, 100);
                    }
                }
            }
        }
    }
    /**
     * Records whether a page callback last showed the today-list button. The show paths set it,
     * and selecting any page but 6 clears it. It stops the show call from being posted twice.
     */
    boolean m_bTodayListBtnVisible = false;

    /**
     * In today mode, selecting page 6 shows the list button once, and any other page clears the
     * flag. Example: swiping 5 to 6 shows it, 6 to 5 clears it, and 5 to 6 again shows it. If
     * scrolling past 0.82 on page 5 already showed it, the flag stops a second call.
     */
    @Override
    public void onPageSelected(int position) {
        if (!m_bSelectedFromView) {
            if (m_nType == 1) {
                if (position == 6) {
                    if (!m_bTodayListBtnVisible) {
                        m_bTodayListBtnVisible = true;
                        m_handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ((MainTodayAdapter) m_ViewPager.getAdapter()).SisunListBtn();
                            }
                        }, 100);
                    }
                } else {
                    m_bTodayListBtnVisible = false;
                }
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Idle marks the end of a jump made in code and turns the page callbacks back on.
        if (state == ViewPager.SCROLL_STATE_IDLE)
            m_bSelectedFromView = false;

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        try {
            // For request 101 the toast appears unless exactly one result came back and it is a
            // grant. Other request codes go to the base class.
            if (requestCode == 101) {
                Log.i(TAG, "Received response for contact permissions request.");

                if (grantResults.length != 1 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Log.i(TAG, "Contacts permissions were NOT granted.");
                    Toast.makeText(m_context, "파일 쓰기 권한이 없습니다.\n" + "설정에서 권한을 부여하세요", Toast.LENGTH_LONG).show();

                }

            } else {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
