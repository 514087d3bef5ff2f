/*
 * Builds the settings screen: app version, cache delete, help, logout and a morning push option
 * kept in the default SharedPreferences. The morning switch stores "1" or "0" under the
 * setting_mirning key and shows or hides the push-type panel. The three checkboxes act as one
 * single-choice group stored as "0", "1" or "2" under setting_mirning_type. onCreate reads both
 * keys back to restore the controls, then picks one of two notification rows by SDK level. On API
 * 26 and up, that row opens the system notification settings for this app.
 */
package com.talvolin.app.sisunapp.SisunActivity;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.talvolin.app.sisunapp.Dialog.CustomProgressDialog;
import com.talvolin.app.sisunapp.R;
import com.talvolin.app.sisunapp.SisunApplication;
import com.talvolin.app.sisunapp.SisunItem.UserInfo;
import com.talvolin.commonlibs.libs.util.F;
import com.talvolin.commonlibs.libs.util.FilePathFunctions;

import java.io.File;
import java.io.FileWriter;
import java.util.List;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Tag used by the Log.d calls in getRunningProcessList.
     */
    private static String TAG = "SettingActivity";
    /**
     * Dialog owned by this screen's own show/hide overrides, set when shown and nulled when
     * hidden.
     */
    private CustomProgressDialog m_pd = null;
    private Button m_btnLogout = null;
    private View m_ll_helper = null;
    private View m_llPushSetting = null;
    /**
     * Alternative notification rows; onCreate leaves exactly one visible depending on the SDK
     * level.
     */
    private View m_notify25 = null, m_notify26 = null;
    private SwitchCompat m_morning_setting = null;
    private CheckBox m_pushtype1 = null, m_pushtype2 = null, m_pushtype3 = null;

    @Override
    protected int getToolbarTitleRes() {return R.string.menu_setting;}
    @Override
    protected int getToolbarTitleColorRes() { return R.color.setting_ver_color; }

    /**
     * Maps the clicked checkbox to "0", "1" or "2" and unchecks the other two, so the boxes behave
     * like a radio group. For example, a tap on m_pushtype2 stores "1" and leaves only that box
     * checked.
     */
    View.OnClickListener optionOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String vol = "0";
            AudioManager audioManager = (AudioManager) m_context.getSystemService(AUDIO_SERVICE);

            if (v.getId() == R.id.m_pushtype1) {
                vol = "0";
                m_pushtype1.setChecked(true);
                m_pushtype2.setChecked(false);
                m_pushtype3.setChecked(false);
            } else if (v.getId() == R.id.m_pushtype2) {
                vol = "1";
                m_pushtype1.setChecked(false);
                m_pushtype2.setChecked(true);
                m_pushtype3.setChecked(false);
            } else if (v.getId() == R.id.m_pushtype3) {
                vol = "2";
                m_pushtype1.setChecked(false);
                m_pushtype2.setChecked(false);
                m_pushtype3.setChecked(true);
            }
            // commit() writes synchronously, so the value is stored before the click returns.
            // onCreate reads this same key with default "0".
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(SisunApplication.getApp());
            SharedPreferences.Editor edit = sp.edit();
            edit.putString("com.talvolin.app.sisunapp.setting_mirning_type", vol);
            edit.commit();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Used by the option listener, cache deletion, the help intent and the progress dialog.
        m_context = this;

        // These lookups depend on content_setting already having been inflated into
        // m_content_layout by initLayout.
        TextView m_tvDelete = (TextView) findViewById(R.id.m_tvDelete);
        TextView m_tvVersion = (TextView) findViewById(R.id.m_tvVersion);
        m_tvVersion.setText(F.GetAppVersion(m_context));
        m_tvDelete.setOnClickListener(this);

        m_llPushSetting = findViewById(R.id.m_llPushSetting);
        m_notify25 = findViewById(R.id.m_notify25);
        m_notify26 = findViewById(R.id.m_notify26);
        m_pushtype1 = findViewById(R.id.m_pushtype1);
        m_pushtype2 = findViewById(R.id.m_pushtype2);
        m_pushtype3 = findViewById(R.id.m_pushtype3);
        m_pushtype1.setOnClickListener(optionOnClickListener);
        m_pushtype2.setOnClickListener(optionOnClickListener);
        m_pushtype3.setOnClickListener(optionOnClickListener);
        m_notify26.setOnClickListener(this);

        m_ll_helper = findViewById(R.id.m_ll_helper);
        m_ll_helper.setOnClickListener(this);

        m_morning_setting = (SwitchCompat) findViewById(R.id.m_morning_setting);

        m_btnLogout = (Button) findViewById(R.id.btn_logout);
        m_btnLogout.setOnClickListener(this);
        UserInfo theUserInfo = SisunApplication.getApp().getUserInfo();
        // With no user, or an empty user db id, there is nothing to log out of, so the button is
        // removed. The null check comes first so getM_Userdbid is never called on null.
        if (theUserInfo == null || theUserInfo.getM_Userdbid().length() == 0) {
            m_btnLogout.setVisibility(View.GONE);
        }

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(SisunApplication.getApp());
        // Default "0" checks the first box on first run. Any value other than "0" or "1", such as
        // "2", falls to the else branch and checks the third.
        String sType = sp.getString("com.talvolin.app.sisunapp.setting_mirning_type", "0");
        if (sType.compareTo("0") == 0) {
            m_pushtype1.setChecked(true);
            m_pushtype2.setChecked(false);
            m_pushtype3.setChecked(false);
        } else if (sType.compareTo("1") == 0) {
            m_pushtype1.setChecked(false);
            m_pushtype2.setChecked(true);
            m_pushtype3.setChecked(false);
        } else {
            m_pushtype1.setChecked(false);
            m_pushtype2.setChecked(false);
            m_pushtype3.setChecked(true);
        }
        // Default "1" means the push panel starts visible before the switch has ever been touched.
        final String sNotify  = sp.getString("com.talvolin.app.sisunapp.setting_mirning", "1");
        boolean blNotify = sNotify.equals("1") ? true : false;
        if (blNotify) {
            m_llPushSetting.setVisibility(View.VISIBLE);
        } else {
            m_llPushSetting.setVisibility(View.GONE);
        }
        // The state is restored before the listener is attached, so restoring does not fire a
        // write back to preferences.
        m_morning_setting.setChecked(blNotify);
        m_morning_setting.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // This local shadows the final sNotify read in onCreate; only this one is written.
                String sNotify = "0";
                if (isChecked) {
                    // The toggle is enabled
                    sNotify = "1";
                    m_llPushSetting.setVisibility(View.VISIBLE);
                } else {
                    // The toggle is disabled
                    sNotify = "0";
                    m_llPushSetting.setVisibility(View.GONE);
                }

                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(SisunApplication.getApp());
                SharedPreferences.Editor edit = sp.edit();
                edit.putString("com.talvolin.app.sisunapp.setting_mirning", sNotify);
                edit.commit();
            }
        });


        // Notification channels exist from API 26. Only m_notify26 gets a click handler, leading
        // to the channel settings screen; m_notify25 has none here.
        if (Build.VERSION.SDK_INT >= 26) {
            m_notify26.setVisibility(View.VISIBLE);
            m_notify25.setVisibility(View.GONE);
        } else {
            m_notify25.setVisibility(View.VISIBLE);
            m_notify26.setVisibility(View.GONE);
        }
    }

    /**
     * On API 26 and up, creates the "todaysiyoil" channel when blState is true and deletes it
     * otherwise. Below API 26 nothing happens.
     */
    private void set_unSet_Noti (final boolean blState) {
        if (Build.VERSION.SDK_INT >= 26) {
            String CHANNEL_ID = "todaysiyoil";
            String title = "시요일";
            String description = "지친 하루 점심 시간에 배달되는 시 한편으로 마음의 평온을";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, title, importance);
            notificationChannel.setDescription(description);
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            if (blState == true) {
                notificationManager.createNotificationChannel(notificationChannel);
            } else {
                notificationManager.deleteNotificationChannel(CHANNEL_ID);
            }
        }
    }

    private void test()
    {
        // Appends one line holding the application context's class name, plus CRLF, to test.txt
        // under the external "zzz" path. Any I/O error is only printed.
        String path = FilePathFunctions.getExternalPathFile("zzz", "test.txt");

        try
        {
            File theFile = new File(path);
            if (theFile.exists() == false)
            {
                theFile.createNewFile();
            }

            // The second argument true opens the file in append mode, so earlier lines are kept.
            FileWriter pw = new FileWriter(theFile, true);

            String context = getApplicationContext().getClass().getName();

            pw.write(context + "\r\n");

            pw.close();
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
    }

    /**
     * Inflates the common toolbar into m_title_layout and content_setting into m_content_layout.
     * It then positions the content below the toolbar with a RelativeLayout BELOW rule and sets
     * the parent's background. Any exception, such as a missing view, is only printed.
     */
    @Override
    protected void initLayout() {
        try {
            m_title_layout = (ViewGroup) findViewById(R.id.m_toolbar_layout);
            m_content_layout = (ViewGroup) findViewById(R.id.m_content_layout);
            ViewGroup addView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.toolbar_commom, null);
            m_title_layout.addView(addView);
            addView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.content_setting, null);
            m_content_layout.addView(addView);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.BELOW, R.id.m_toolbar_layout);
            m_content_layout.setLayoutParams(layoutParams);
            ((View)m_content_layout.getParent()).setBackgroundResource(R.color.author_text);

            Button btn =(Button)findViewById(R.id.btn_test);
            btn.setOnClickListener(this);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each click is handled here first and then always forwarded to super.onClick, so the base
     * navigation handling also runs.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_test) {

        } else if (view.getId() == R.id.m_tvDelete) {
            SisunApplication.getApp().DeleteCacheData(m_context);
        } else if (view.getId() == R.id.btn_logout) {
            // Logs out, resets the main type to "0" and starts MainActivity with CLEAR_TASK and
            // NEW_TASK. This leaves MainActivity alone in a fresh task; finish() then closes this
            // screen.
            SisunApplication.getApp().UserLogout();
            SisunApplication.getApp().setMainType("0");
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        } else if (view.getId() == R.id.m_ll_helper) {
            Intent intent = new Intent(m_context, HelperActivity.class);
            startActivity(intent);
        } else if (view.getId() == R.id.m_notify26) {
            // m_notify26 is only visible on API 26 and up, so this branch has no work.
            if (Build.VERSION.SDK_INT < 26) {

            } else {
                Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                // EXTRA_APP_PACKAGE selects this app's notification page, and the push channel
                // "todaysiyoil" is passed as the channel id.
                intent.putExtra(Settings.EXTRA_CHANNEL_ID, "todaysiyoil");
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
                startActivity(intent);
            }
        }
        super .onClick(view) ;
    }

    /**
     * Replaces the inherited dialog handling with a CustomProgressDialog held in m_pd.
     */
    @Override
    public void showProgressDialog(String message){
        m_pd = new CustomProgressDialog(m_context);
        m_pd.setTitle(message);
        m_pd.show();
    }

    @Override
    public void hideProgressDialog(){
        // The null check and reset make repeat calls do nothing.
        if (m_pd != null) {
            m_pd.cancel();
            m_pd = null;
        }
    }

    /**
     * Logs one line per running process, giving its label, process name and importance name.
     */
    void getRunningProcessList(){
        ActivityManager actMng = (ActivityManager)getSystemService(ACTIVITY_SERVICE) ;
        List<ActivityManager.RunningAppProcessInfo> list = actMng.getRunningAppProcesses() ;

        for(int i = 0; i < list.size(); i++)
        {
            Log.d(TAG, "["+getApplicationName(list.get(i).processName)+"] processName:"+list.get(i).processName+", importance: "+getProcessImportance(list.get(i).importance));
        }
    }

    /**
     * Scans installed packages linearly for a package name equal to processName. A process named
     * like "pkg:remote" matches nothing, so null is returned and logged as "[null]".
     */
    String getApplicationName(String processName)
    {
        PackageManager pageManager = getPackageManager();

        List<PackageInfo> listPackageInfo = pageManager.getInstalledPackages(PackageManager.GET_ACTIVITIES);
        for (int i = 0; i < listPackageInfo.size(); i++)
        {
            PackageInfo pack =  listPackageInfo.get(i);
            String packageName = pack.packageName;
            if ( processName.equals(packageName) )
            {
                CharSequence applicationName = pack.applicationInfo.loadLabel(pageManager);
                return applicationName.toString();
            }
        }
        return null;
    }

    /**
     * Only five importance levels get a name; any other value returns null.
     */
    String getProcessImportance(int importance)
    {
        String importanceString = null;

        if (ActivityManager.RunningAppProcessInfo.IMPORTANCE_EMPTY == importance)
            importanceString = "IMPORTANCE_EMPTY";
        else if (ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND == importance)
            importanceString = "IMPORTANCE_BACKGROUND";
        else if (ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE == importance)
            importanceString = "IMPORTANCE_SERVICE";
        else if (ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE == importance)
            importanceString = "IMPORTANCE_VISIBLE";
        else if (ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND == importance)
            importanceString = "IMPORTANCE_FOREGROUND";

        return importanceString;
    }
}
