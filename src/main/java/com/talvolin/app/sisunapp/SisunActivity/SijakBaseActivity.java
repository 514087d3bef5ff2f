/*
 * Abstract base for the Sijak screens. onCreate first sets the drawer shell via setSlideMenu, then
 * lets the subclass fill it through initLayout, then applies the toolbar title and wires the back
 * and menu buttons. When a user with a non-empty db id is present, it copies their id, email and
 * key and fills the drawer header. The class registers itself on the default SharedPreferences in
 * onCreate and unregisters in onDestroy. Drawer clicks navigate between screens, while progress
 * dialogs are delegated to SisunApplication.
 */
package com.talvolin.app.sisunapp.SisunActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.talvolin.app.sisunapp.Controls.Views.RoundImageView;
import com.talvolin.app.sisunapp.R;
import com.talvolin.app.sisunapp.SisunApplication;
import com.talvolin.app.sisunapp.SisunItem.UserInfo;

import java.util.ArrayList;

public abstract class SijakBaseActivity extends AppCompatActivity implements SharedPreferences.OnSharedPreferenceChangeListener, View.OnClickListener, View.OnTouchListener {
    /**
     * Tag for this class's log lines, built from the canonical class name.
     */
    private static String TAG = SijakBaseActivity.class.getCanonicalName();

    /**
     * Set to this in onCreate; bottomMenuHide and showProgressDialog depend on it.
     */
    protected Context m_context = null;
    protected View m_ivBack = null;
    protected View m_ivMenu = null;
    protected View m_rlAuthor = null;
    /**
     * Not assigned in this class. bottomMenuHide acts only once a subclass sets m_rlMainBottom,
     * and it then also uses m_ivBottomMenuShow.
     */
    protected View m_rlMainBottom = null, m_ivBottomMenuShow = null;
    protected ViewGroup m_title_layout = null;
    protected ViewGroup m_bottom_layout = null;
    protected ViewGroup m_content_layout = null;

    private TextView m_tvSlideMenuSijakUserName = null;
    private RoundImageView m_rivSlideMenuSijakUserImg = null;

    /**
     * Static, so one list is shared by every activity instance.
     */
    public static ArrayList<Activity> m_actList = new ArrayList<Activity>();

    /**
     * One Toast is reused, so repeated messages replace the text instead of queueing new toasts.
     */
    protected Toast toast = null;
    protected DrawerLayout m_drawer = null;
    protected View m_llLeftSlideMenuLayout = null, m_llRightSlideMenuLayout = null;
    protected UserInfo m_userInfo = null;
    /**
     * These stay empty unless onCreate finds a user with a non-empty db id.
     */
    protected String m_strUserEmail = ""
            ,m_strUserDBID = ""
            ,m_strSessionKey = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Entry animation; finish and onBackPressed use the reverse pair.
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        // An exception anywhere in setup is printed and skips the remaining steps. For example, a
        // missing m_iv view leaves the user fields empty and the preference listener unregistered.
        try {
            m_context = this;
            // Must run first because it calls setContentView; initLayout then finds the layout
            // containers inside that content.
            setSlideMenu();
            initLayout();
            setToolbarTitle();

            findViewById(R.id.m_ivBack).setOnClickListener(this);
            findViewById(R.id.m_iv).setOnClickListener(this);

            m_userInfo = SisunApplication.getApp().getUserInfo();
            m_rivSlideMenuSijakUserImg = (RoundImageView) findViewById(R.id.m_rivSlideMenuSijakUserImg);
            // m_tvSlideMenuSijakUserName must already have been found by setSlideMenu.
            if (m_userInfo != null && m_userInfo.getM_Userdbid().length() > 0) {
                m_strUserDBID = m_userInfo.getM_Userdbid();
                m_strUserEmail = m_userInfo.getM_Userid();
                m_strSessionKey = m_userInfo.getM_UserKey();

                m_tvSlideMenuSijakUserName.setText(m_userInfo.getM_Usernick());
                m_rivSlideMenuSijakUserImg.setImageBitmap(m_userInfo.getM_UserImg());
            }
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
            sharedPreferences.registerOnSharedPreferenceChangeListener(this);
            SisunApplication.getApp().CheckAndShowLastError(this);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives callbacks from the registration in onCreate; here it does nothing.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.d(TAG,"onTouchEvent");
        return super.onTouchEvent(event);
    }

    /**
     * Returning false leaves the touch event unconsumed, so normal handling continues.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Log.d(TAG,"onTouch");
        return false;
    }

    protected void setOnClick(View view) {
        if (view != null)
            view.setOnClickListener(this);
    }

    protected abstract void initLayout();

    /**
     * Takes the title from getToolbarTitleRes and its color from getToolbarTitleColorRes. A
     * non-positive id such as 0, or a missing m_tvTitle, leaves the title as it is.
     */
    public void setToolbarTitle() {
        int titleId = getToolbarTitleRes();

        TextView theTitleView = (TextView)findViewById(R.id.m_tvTitle);
        if (theTitleView != null && titleId > 0) {
            int titleColor = getToolbarTitleColorRes();
            theTitleView.setText(titleId);
            theTitleView.setTextColor(getResources().getColor(titleColor));
        }
    }

    public void setToolbarTitle(int titleId) {
        TextView theTitleView = (TextView)findViewById(R.id.m_tvTitle);
        if (theTitleView != null && titleId > 0) {
            int titleColor = getToolbarTitleColorRes();
            theTitleView.setText(titleId);
            theTitleView.setTextColor(getResources().getColor(titleColor));
        }
    }

    /**
     * An empty string leaves the current title unchanged.
     */
    public void setToolbarTitle(String strTitle) {
        TextView theTitleView = (TextView)findViewById(R.id.m_tvTitle);
        if (theTitleView != null && strTitle.length() > 0) {
            int titleColor = getToolbarTitleColorRes();
            theTitleView.setText(strTitle);
            theTitleView.setTextColor(getResources().getColor(titleColor));
        }
    }

    /**
     * Sets sijak_base_activity as the root content and attaches this activity as click listener to
     * each drawer item. The left drawer is locked closed, so only the right drawer is used, opened
     * from m_iv.
     */
    protected void setSlideMenu() {

        setContentView(R.layout.sijak_base_activity);

        findViewById(R.id.m_rlSlideMenuHome).setOnClickListener(this);
        findViewById(R.id.m_ivSlideMenuClose).setOnClickListener(this);
        findViewById(R.id.m_tvSlideMenuSijakSee).setOnClickListener(this);
        findViewById(R.id.m_tvSlideMenuSijakWrite).setOnClickListener(this);
        findViewById(R.id.m_tvSlideMenuSijakPut).setOnClickListener(this);
        findViewById(R.id.m_tvSlideMenuSijakUserName).setOnClickListener(this);
        findViewById(R.id.m_rlAuthor).setOnClickListener(this);

        m_drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        m_llLeftSlideMenuLayout = findViewById(R.id.m_llLeftSlideMenuLayout);
        m_llRightSlideMenuLayout = findViewById(R.id.m_llRightSlideMenuLayout);
        m_tvSlideMenuSijakUserName = (TextView)findViewById(R.id.m_tvSlideMenuSijakUserName);

        m_drawer.setScrimColor(Color.parseColor("#41dedede"));
        m_drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, m_llLeftSlideMenuLayout);
    }

    /**
     * Returns ContextCompat.getColor for the resource on every SDK level.
     */
    public static final int getColor(int id, Context context) {
        final int version = Build.VERSION.SDK_INT;
        if (version >= Build.VERSION_CODES.M) {
            return ContextCompat.getColor(context, id);
        } else {
            return ContextCompat.getColor(context, id);
        }
    }

    protected abstract int getToolbarTitleRes();

    /**
     * Default title color; subclasses may override it.
     */
    protected int getToolbarTitleColorRes() { return R.color.intro_publisher;}

    @Override
    public void onClick(View v) {

        try {

            int viewId = v.getId();
            // Returns early so the closeDrawers and bottomMenuHide steps below do not run after
            // the drawer has just been opened.
            if (viewId == R.id.m_iv) {
                m_drawer.openDrawer(m_llRightSlideMenuLayout);
                return;

            } else if (viewId == R.id.m_ivBack) {
                onBackPressed();

            } else if (viewId == R.id.m_ivSlideMenuClose) {

            } else if (viewId == R.id.m_tvSlideMenuSijakUserName || viewId == R.id.m_rlAuthor) {
                Intent profileIntent = new Intent(this, SijakProfileActivity.class);
                // Uses m_userInfo directly; when it is null the exception is caught and the click
                // ends without navigating.
                profileIntent.putExtra("userid", m_userInfo.getM_Userdbid());
                startActivity(profileIntent);

            } else if (viewId == R.id.m_rlSlideMenuHome) {
                // Resets the main type to "0" and restarts MainActivity in a cleared task.
                SisunApplication.getApp().setMainType("0");
                Intent intent = new Intent(this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);

            } else if (viewId == R.id.m_tvSlideMenuSijakSee) {
                // The instanceof guard keeps a menu tap from stacking another copy of the screen
                // already showing.
                if (!(this instanceof SijakSeeContentListActivity))
                    startActivity(new Intent(this, SijakSeeContentListActivity.class));

            } else if (viewId == R.id.m_tvSlideMenuSijakWrite) {
                if (!(this instanceof SijakCreateContentListActivity))
                    startActivity(new Intent(this, SijakCreateContentListActivity.class));

            } else if (viewId == R.id.m_tvSlideMenuSijakPut) {
                if (!(this instanceof SijakPutContentListActivity))
                    startActivity(new Intent(this, SijakPutContentListActivity.class));

            }
            // Every click except m_ivBottomMenuShow collapses the bottom menu, and the drawers are
            // closed afterwards.
            if (v.getId() != R.id.m_ivBottomMenuShow) {
                bottomMenuHide();
            }
            Log.d(TAG, "View ID : " + v.getId());
            m_drawer.closeDrawers();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // An open drawer absorbs the back press; only when both drawers are closed does the
            // activity go back, with the reverse animation.
            if (m_llRightSlideMenuLayout != null && m_drawer.isDrawerOpen(m_llRightSlideMenuLayout)) {
                m_drawer.closeDrawers();
            } else if (m_llLeftSlideMenuLayout != null && m_drawer.isDrawerOpen(m_llLeftSlideMenuLayout)) {
                m_drawer.closeDrawers();
            } else {
                super.onBackPressed();

                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            }

        } catch (Exception e) { }
    }

    @Override
    public void finish() {
        // Every finish, including ones started from navigation code, plays the right-push exit
        // animation.
        super.finish();

        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    /**
     * Needs a focused view for its window token; with no focus it does nothing, and errors are
     * only logged.
     */
    public static void hideKeyboard(Activity activity) {
        try {
            View view = activity.getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception ex) {
            Log.d(TAG, "EX22: " + ex.getMessage());
        }
    }

    @Override
    protected void onPause() {
        // Collapsing the bottom menu on pause and stop means it is hidden when the screen returns.
        bottomMenuHide();
        super.onPause();
    }

    @Override
    protected void onStop() {
        bottomMenuHide();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Matches the registration made in onCreate.
        PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    /**
     * Acts only while the menu is visible: it slides the menu out and shows the toggle icon in its
     * place.
     */
    public void bottomMenuHide() {
        if (m_rlMainBottom != null) {
            if (m_rlMainBottom.getVisibility() == View.VISIBLE) {
                Animation pushDownout = AnimationUtils.loadAnimation(m_context, R.anim.slide_out_bottom);
                m_rlMainBottom.setAnimation(pushDownout);
                m_rlMainBottom.setVisibility(View.GONE);
                m_ivBottomMenuShow.setVisibility(View.VISIBLE);
            }
        }
    }

    public void goActivity(Class<?> cls, int flags) {
        goActivity(cls, null, flags);
    }

    /**
     * A null bundle or zero flags are simply not applied to the intent.
     */
    public void goActivity(Class<?> cls, Bundle b, int flags) {
        Intent intent = new Intent(this, cls);

        if(b!=null)
            intent.putExtras(b);

        if(flags!=0)
            intent.addFlags(flags);

        startActivity(intent);
    }

    public void toast(String msg) {
        toast(msg,-1);
    }

    /**
     * The len argument is not read; every toast uses LENGTH_SHORT.
     */
    public void toast(String msg, int len) {
        if(toast==null)
            toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
        else
            toast.setText(msg);
        toast.show();
    }

    /**
     * Passes this activity's context to SisunApplication, which shows the dialog.
     */
    public void showProgressDialog(String message){

        SisunApplication.getApp().showProgressDialog(m_context, message);
    }

    public void setProgressDialog(String message){

        SisunApplication.getApp().setProgressDialog(message);
    }

    public void hideProgressDialog(){
        SisunApplication.getApp().hideProgressDialog();
    }

    // check google play service is available
    private boolean checkPlayServices() {
        // Request code passed to the error dialog so its result can be matched.
        int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        // On failure, a recoverable error shows the resolution dialog, while any other error
        // finishes the activity; both paths return false.
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, this, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Log.i(TAG, "This device is not supported.");
                finish();
            }
            return false;
        }
        return true;
    }
}
