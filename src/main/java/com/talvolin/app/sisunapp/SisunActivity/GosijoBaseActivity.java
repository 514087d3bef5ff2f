/*
 * Base for the screens in this package. It builds a shared layout with a drawer menu, lets each
 * subclass add its own toolbar and content in initLayout, and handles back, menu and drawer clicks
 * in one onClick. onCreate runs in a fixed order: setSlideMenu sets the content view and drawer,
 * initLayout fills the title and content containers, setToolbarTitle applies the subclass's title
 * resource, the back and menu buttons get their listeners, and m_userInfo is loaded for
 * subclasses. Screen transitions are set in onCreate, onBackPressed and finish, and toast reuses a
 * single Toast.
 */
package com.talvolin.app.sisunapp.SisunActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.talvolin.app.sisunapp.Controls.Views.McFontTextView;
import com.talvolin.app.sisunapp.R;
import com.talvolin.app.sisunapp.SisunApplication;
import com.talvolin.app.sisunapp.SisunItem.UserInfo;

public abstract class GosijoBaseActivity extends AppCompatActivity implements View.OnClickListener {

    private static String TAG =GosijoBaseActivity.class.getName();
    private DrawerLayout m_drawer = null;
    private View m_llRightSlideMenuLayout = null;
    protected Context m_context = null;
    protected UserInfo m_userInfo = null;

    protected abstract void initLayout();

    protected ViewGroup m_title_layout = null;
    protected ViewGroup m_bottom_layout = null;
    protected ViewGroup m_content_layout = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the enter animation for this screen; finish and onBackPressed set the matching exit
        // animation.
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

        try {
            m_context = this;
            // Must run first because it calls setContentView; initLayout and every findViewById
            // below depend on that layout.
            setSlideMenu();
            initLayout();
            setToolbarTitle();
            // m_ivBack and m_iv must exist once initLayout has run. If either is missing,
            // findViewById returns null, the exception is caught, and m_userInfo is never
            // assigned.
            this.findViewById(R.id.m_ivBack).setOnClickListener(this);
            this.findViewById(R.id.m_iv).setOnClickListener(this);
            // Subclasses read m_userInfo after super.onCreate returns, for example to pass the
            // user id with their requests.
            m_userInfo = SisunApplication.getApp().getUserInfo();
        }catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Accepts null, so callers can pass the result of findViewById directly.
     */
    protected void setOnClick(View v) {
        if ( v != null ) {
            v.setOnClickListener(this);
        }
    }

    public void setToolbarTitle() {
        int strResource = getToolbarTitleRes();
        int installtext = 0;
        McFontTextView tvTitle = (McFontTextView) this.findViewById(R.id.m_tvTitle);
        // A resource id of 0 or less leaves the title untouched; a subclass that returns 0 from
        // getToolbarTitleRes shows no title text.
        if ( tvTitle != null && strResource > 0) {
            installtext = getToolbarTitleColorRes();

            tvTitle.setText(strResource);
            tvTitle.setFontType(6);
            tvTitle.setTextColor(this.getResources().getColor(installtext));
        }
    }

    public void setToolbarTitle( int strResource ) {
        int installtext = 0;
        TextView tvTitle = (TextView) this.findViewById(R.id.m_tvTitle);
        if ( tvTitle != null && strResource > 0) {
            installtext = getToolbarTitleColorRes();

            tvTitle.setText(strResource);
            tvTitle.setTextColor(this.getResources().getColor(installtext));
        }
    }

    /**
     * Subclasses may override this to change the title color for all three setToolbarTitle
     * variants.
     */
    protected int getToolbarTitleColorRes() {
        return R.color.intro_publisher;
    }

    public void setToolbarTitle( String strResource ) {
        int installtext = 0;
        TextView tvTitle = (TextView) this.findViewById(R.id.m_tvTitle);
        // An empty string leaves the existing title unchanged.
        if ( tvTitle != null && strResource.length() > 0) {

            installtext = getToolbarTitleColorRes();

            tvTitle.setText(strResource);
            tvTitle.setTextColor(this.getResources().getColor(installtext));
        }
    }

    abstract protected int getToolbarTitleRes();

    protected void setSlideMenu() {
        setContentView(R.layout.gosijo_base_activity);

        this.findViewById(R.id.m_tvSlideMenuGosijoTitle).setOnClickListener(this);
        this.findViewById(R.id.m_tvSlideMenuGosijoLiterature).setOnClickListener(this);
        this.findViewById(R.id.m_tvSlideMenuGosijoAuthor).setOnClickListener(this);
        this.findViewById(R.id.m_tvSlideMenuGosijoSearch).setOnClickListener(this);
        this.findViewById(R.id.m_ivSlideMenuClose).setOnClickListener(this);
        this.findViewById(R.id.m_rlSlideMenuHome).setOnClickListener(this);

        m_drawer = (DrawerLayout)this.findViewById(R.id.drawer_layout);
        m_llRightSlideMenuLayout = this.findViewById(R.id.m_llRightSlideMenuLayout);
        m_drawer.setScrimColor(Color.parseColor("#41dedede"));
    }

    /**
     * Uses ContextCompat on API 23 and later, and falls back to the deprecated
     * Resources.getColor(int) on older versions.
     */
    public final static int getColor(int id, Context context)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return ContextCompat.getColor(context, id);
        } else {
            @SuppressWarnings("deprecation")
            int color = context.getResources().getColor(id);
            return color;
        }
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.m_ivBack: // 네비게이션 백 버튼
                    onBackPressed();
                    break;
                // Returns instead of breaking, so the closeDrawers call below does not close the
                // drawer right after it opens.
                case R.id.m_iv: // 슬라이드 메뉴 오픈
                    m_drawer.openDrawer(m_llRightSlideMenuLayout);
                    return;
                // Does nothing in the switch; the closeDrawers call after the switch closes the
                // drawer.
                case R.id.m_ivSlideMenuClose:   // 슬라이드 메뉴 클로즈
                    break;
                case R.id.m_tvSlideMenuGosijoTitle:
                    // The instanceof check keeps the current screen from starting another copy of
                    // itself; the drawer still closes.
                    if ( !(this instanceof GosijoTitleIndexActivity ) )
                        startActivity(new Intent(this, GosijoTitleIndexActivity.class));
                    break;
                case R.id.m_tvSlideMenuGosijoLiterature:
                    if ( !(this instanceof GosijoLiteratureActivity ) )
                        startActivity(new Intent(this, GosijoLiteratureActivity.class));
                    break;
                case R.id.m_tvSlideMenuGosijoAuthor:
                    if ( !(this instanceof GosijoAuthorActivity ) )
                        startActivity(new Intent(this, GosijoAuthorActivity.class));
                    break;
                case R.id.m_tvSlideMenuGosijoSearch:
                    if ( !(this instanceof GosijoSearchActivity ) )
                        startActivity(new Intent(this, GosijoSearchActivity.class));
                    break;
                case R.id.m_rlSlideMenuHome:
                    SisunApplication.getApp().setMainType("0");
                    Intent gotoHome = new Intent(this, MainActivity.class);
                    // CLEAR_TASK only takes effect together with NEW_TASK; together they empty the
                    // back stack and make MainActivity its root.
                    gotoHome.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    gotoHome.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(gotoHome);
                    break;
            }
            Log.d(TAG, "View ID : " + v.getId() );
            m_drawer.closeDrawers();
        }catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // While the drawer is open, back closes the drawer instead of leaving the screen; any
            // exception is swallowed.
            if ( m_llRightSlideMenuLayout != null && m_drawer.isDrawerOpen(m_llRightSlideMenuLayout) ) {
                m_drawer.closeDrawers();
            } else {
                super.onBackPressed();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            }
        }catch(Exception ex) {
        }
    }

    @Override
    public void finish() {
        // Every call to finish, including the one made by the back button, gets the exit
        // animation.
        super.finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    /**
     * Hides the keyboard through the focused view's window token; if no view has focus, nothing
     * happens.
     */
    public static void hideKeyboard(Activity activity) {
        try {
            View view = activity.getCurrentFocus();
            if(view != null) {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }catch(Exception ex) {
            Log.d(TAG, "EX22: " + ex.getMessage());
        }
    }

    public static void showKeyboard(Activity activity, View view) {
        try {
            // When no view is given, the currently focused view is used instead; if neither
            // exists, nothing happens.
            if (view == null) view = activity.getCurrentFocus();
            if(view != null) {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(view, 0 );
            }
        }catch(Exception ex) {
            Log.d(TAG, "EX22: " + ex.getMessage());
        }
    }

    /**
     * The single Toast shared by both toast methods, created on the first call.
     */
    private Toast toast;

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    public void goActivity(Class<?> cls, int flags ) {
        goActivity(cls, null, flags);
    }

    public void goActivity(Class<?> cls, Bundle bundle, int flags ) {
        Intent intent = new Intent(this, cls);
        if ( bundle != null ) intent.putExtras(bundle);
        // A flags value of 0 adds no flags, and a null bundle adds no extras.
        if ( flags != 0 ) intent.addFlags(flags);
        startActivity(intent);
    }

    public void toast( String msg ) {
        toast( msg, -1 );
    }

    public void toast( String msg, int duration ) {
        // Any value other than LENGTH_LONG, such as the -1 passed by toast(String), becomes
        // LENGTH_SHORT.
        int length = ( duration == Toast.LENGTH_LONG ) ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
        // Reusing the instance replaces the text of a toast that is already showing instead of
        // queuing a new one.
        if ( toast == null ) toast = Toast.makeText(this, msg, length);
        else toast.setText(msg);
        toast.setDuration(length);
        toast.show();
    }
}
