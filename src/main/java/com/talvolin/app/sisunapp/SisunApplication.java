/*
 * Holds process-wide state reached through the static getApp(): the user, values from the intro
 * request, the today-poem list, a bitmap memory cache, and one shared progress dialog. onCreate
 * sets the singleton and installs the crash handler that writes lasterror.txt. It then sizes the
 * cache, starts the image loader, counts resumed activities and restores the saved user. getApp()
 * returns null until Application.onCreate has run. Image loading tries memory, then a file in an
 * app-internal folder, then the network.
 */
package com.talvolin.app.sisunapp;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.talvolin.app.sisunapp.Common.CommonUtil;
import com.talvolin.app.sisunapp.Common.SisunDB;
import com.talvolin.app.sisunapp.Common.Sisun_JSONApiParser;
import com.talvolin.app.sisunapp.Dialog.CustomProgressDialog;
import com.talvolin.app.sisunapp.Dialog.DialogConfirm;
import com.talvolin.app.sisunapp.SisunActivity.LoginActivity;
import com.talvolin.app.sisunapp.SisunActivity.UserPayInfoActivity;
import com.talvolin.app.sisunapp.SisunAdapter.ISisunListener;
import com.talvolin.app.sisunapp.SisunItem.UserInfo;
import com.talvolin.app.sisunapp.Task.BitmapWorkerTaskFromFile;
import com.talvolin.app.sisunapp.Task.BitmapWorkerTaskFromNetwork;
import com.talvolin.app.sisunapp.Task.IBitmapLodingListener;
import com.talvolin.commonlibs.exception.DHUncaughtExceptionHandler;
import com.talvolin.commonlibs.libs.network.IKWHttpUrlConnectionListener;
import com.talvolin.commonlibs.libs.network.JSONConvert;
import com.talvolin.commonlibs.libs.network.KWHttpUrlConnection2;
import com.talvolin.commonlibs.libs.util.FilePathFunctions;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 앱 전역 상태: 로그인 사용자, 인트로에서 받은 설정값, 오늘의 시 목록, 이미지 캐시, 진행 다이얼로그.
 * 사용자 정보는 서버의 사용자 맵(JSON)을 "USERINFO" 설정값으로 저장하고 UserLogin 에서 되살린다.
 */
public class SisunApplication extends Application {

    /**
     * Set in onCreate, so static helpers that call getApp() need the application to have been
     * created.
     */
    private static SisunApplication m_app = null;

    /**
     * Shared image-loader options: loaded images go to both the loader's memory and disk caches.
     */
    public static DisplayImageOptions m_options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
    // 처음 받은 이미지만 페이드 인
    public ImageLoadingListener m_animateFirstListener = new SimpleImageLoadingListener() {
        // URIs already faded in during this process, so reloading the same URI shows it without
        // the animation.
        private final List<String> m_lstShown = new ArrayList<>();

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null && !m_lstShown.contains(imageUri)) {
                FadeInBitmapDisplayer.animate(view, 500);
                m_lstShown.add(imageUri);
            }
        }
    };

    /**
     * Keys are the file names given to ImageViewLoadBitmap, and sizes are in KB, matching sizeOf.
     */
    private LruCache<String, Bitmap> m_memCache;
    private SisunDB m_dbSisun = null;
    private UserInfo m_userInfo = new UserInfo();
    private CustomProgressDialog m_pd = null;
    /**
     * The number of hideProgressDialog calls still needed before m_pd is dismissed.
     */
    private int m_nProgressCount = 0;
    /**
     * Resumes minus pauses, kept by the lifecycle callbacks. Above 0 means one of this app's
     * activities is in front.
     */
    private int m_nResumed = 0;

    private String m_strDoLimit = "";
    private String m_strDoLimit_Block_SC = "";
    private String m_strEventOpen = "";
    private String m_strServerDate = "";
    private String m_strNoteCount = "0";
    private String m_strSisunSelectCount = "0";
    private String m_strEmptyComment = "";
    private String m_strEmptyCommentColor = "";
    private String m_strEmptyCommentSize = "";
    private Map m_mapPopupData = new HashMap<String, Object>();
    private boolean m_bShowPopup = false;
    private ArrayList<HashMap<String, Object>> m_lstTodayPoem = new ArrayList<>();
    /**
     * Stays -1 until setTodayPosition is called.
     */
    private int m_nTodayPosition = -1;
    private String m_strMainType = "0";
    private String m_strLoginType = "";
    private String m_strID = "";
    private String m_strFirebaseToken = "";
    private String m_strTmpFileName = "";
    private String m_strCropImg = "";
    private EditText m_etSearch = null;

    @Override
    public void onCreate() {
        super.onCreate();
        m_app = this;

        // 마지막 오류를 파일로 남긴다 (CheckAndShowLastError 가 보여준다)
        Thread.setDefaultUncaughtExceptionHandler(new DHUncaughtExceptionHandler(this, getLastErrorFile().getAbsolutePath()));

        // The budget is an eighth of the heap limit in KB. A 256 MB limit gives 262144 / 8 = 32768
        // KB. sizeOf must use the same unit, so a 1000x1000 ARGB_8888 bitmap (4,000,000 bytes)
        // counts as 3906.
        m_memCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getByteCount() / 1024;
            }
        };

        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));

        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity a, Bundle b) {}
            public void onActivityStarted(Activity a) {}
            public void onActivityResumed(Activity a) { m_nResumed++; }
            public void onActivityPaused(Activity a) { m_nResumed--; }
            public void onActivityStopped(Activity a) {}
            public void onActivitySaveInstanceState(Activity a, Bundle b) {}
            public void onActivityDestroyed(Activity a) {}
        });

        // Runs last, after the cache and loader are set up, and before any activity starts, so
        // activities find the restored user.
        UserLogin();
    }

    public static SisunApplication getApp() {
        return m_app;
    }

    public static void showMessage(Context context, String strMsg) {
        Toast.makeText(context, strMsg, Toast.LENGTH_SHORT).show();
    }

    public static void showMessage(Context context, int nResId) {
        showMessage(context, context.getString(nResId));
    }

    /*
     * 이미지 읽기: 메모리 캐시 -> 내부 폴더의 파일 -> 네트워크 (받은 이미지는 파일로 저장)
     */
    public static void ImageViewLoadBitmap(String strUrl, String strCacheKey, ImageView imageView) {
        // The Accept header asks only for image types. The file goes to Display_Image, and -1
        // means no placeholder resource.
        KWHttpUrlConnection2 conn = new KWHttpUrlConnection2(getApp(), strUrl, KWHttpUrlConnection2.HTTPMETHOD.GET);
        conn.setAccept("image/png,image/gif,image/bmp,image/jpeg");
        ImageViewLoadBitmap(-1, "Display_Image", strCacheKey, imageView, conn, null);
    }

    public static void ImageViewLoadBitmap(String strDir, String strFileName, ImageView imageView, KWHttpUrlConnection2 conn) {
        ImageViewLoadBitmap(-1, strDir, strFileName, imageView, conn, null);
    }

    public static void ImageViewLoadBitmap(String strDir, String strFileName, ImageView imageView, KWHttpUrlConnection2 conn, IBitmapLodingListener listener) {
        ImageViewLoadBitmap(-1, strDir, strFileName, imageView, conn, listener);
    }

    public static void ImageViewLoadBitmap(int nDefResId, String strDir, String strFileName, ImageView imageView, KWHttpUrlConnection2 conn) {
        ImageViewLoadBitmap(nDefResId, strDir, strFileName, imageView, conn, null);
    }

    /**
     * Every overload ends here. It tags the view, then tries the memory cache under strFileName,
     * then the file in strDir, then the network. Each path that finds the image returns early.
     */
    public static void ImageViewLoadBitmap(int nDefResId, String strDir, String strFileName, ImageView imageView, KWHttpUrlConnection2 conn, IBitmapLodingListener listener) {
        SisunApplication app = getApp();
        // A tag already on the view wins, such as the author id set by AuthorDetailActivity.
        // Otherwise the file name becomes the tag. The worker tasks get the tag as a string.
        Object objID = imageView.getTag(R.id.contentid);
        if (objID == null) {
            objID = strFileName;
            imageView.setTag(R.id.contentid, objID);
        }

        // On a cache hit, the image and the listener are served at once. The file and network
        // paths hand the listener to their worker tasks.
        Bitmap bmp = app.m_memCache.get(strFileName);
        if (bmp != null) {
            imageView.setImageBitmap(bmp);
            if (listener != null) listener.lodingBitmap(bmp);
            return;
        }

        File file = CommonUtil.getInnerFile(app, strDir, strFileName);
        try {
            // Only a non-empty file counts as cached. Length 0 covers both a missing file and the
            // empty file made below, so a download that left an empty file is tried again.
            if (file.length() > 0) {
                new BitmapWorkerTaskFromFile(strFileName, objID.toString(), imageView, app.m_memCache, listener).DoProcess(file.getAbsolutePath());
                return;
            }
            // The placeholder is set only for ids above 0, so the -1 from the shorter overloads
            // leaves the current image in place.
            if (nDefResId > 0) imageView.setImageResource(nDefResId);
            // 빈 파일이 있어야 받은 이미지가 저장된다 (SaveBitmapImageTask)
            file.createNewFile();
            // Any exception before this point, including one from createNewFile, skips the
            // download and is only logged.
            new BitmapWorkerTaskFromNetwork(strFileName, file.getAbsolutePath(), objID.toString(), strDir, imageView, app.m_memCache, true, listener).DoProcess(conn);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 선택된 아이콘(좋아요, 담기)에 색을 입힌다
    public static void ImageViewSetColorFilter(ImageView imageView) {
        if (imageView.isSelected()) {
            imageView.setColorFilter(Color.parseColor("#E8553E"), PorterDuff.Mode.SRC_ATOP);
        } else {
            imageView.clearColorFilter();
        }
    }

    public static CharSequence getSpannableString(int nDimenResId, String strText) {
        SpannableString ss = new SpannableString(strText);
        // The span covers the whole text, from 0 to its length, at the dimen resource's size in
        // pixels.
        ss.setSpan(new AbsoluteSizeSpan(getApp().getResources().getDimensionPixelSize(nDimenResId)), 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    public ImageLoader getImageLoader() {
        return ImageLoader.getInstance();
    }

    public LruCache<String, Bitmap> getMemCache() {
        return m_memCache;
    }

    public SisunDB getSisunDB() {
        // Created on the first call and reused after that.
        if (m_dbSisun == null) m_dbSisun = new SisunDB(this, null, 3);
        return m_dbSisun;
    }

    /*
     * 사용자 정보
     */
    public UserInfo getUserInfo() {
        return m_userInfo;
    }

    // 인트로 정보 요청 (저장된 사용자의 dbid 와 푸시 토큰)
    public void getUserInfo(IKWHttpUrlConnectionListener listener) {
        Sisun_JSONApiParser.getSisunIntroContent(this, listener, m_userInfo.getM_Userdbid(), m_strFirebaseToken);
    }

    /**
     * A null map is ignored. The map is saved as JSON under USERINFO and the in-memory user is
     * rebuilt from it. The profile bitmap is carried over because toUserInfo does not set one. If
     * saving fails, it is only logged and the user is still replaced.
     */
    public void setUserInfo(Map<String, Object> mapUser) {
        if (mapUser == null) return;
        try {
            CommonUtil.putEnv(this, "USERINFO", JSONConvert.maptoJson(mapUser));
        } catch (Exception e) {
            e.printStackTrace();
        }
        Bitmap img = m_userInfo.getM_UserImg();
        m_userInfo = toUserInfo(mapUser);
        m_userInfo.setM_UserImg(img);
    }

    private UserInfo toUserInfo(Map<String, Object> m) {
        // The argument order must match the parameter order of the UserInfo constructor.
        return new UserInfo(JSONConvert.getValue(m, "username"), JSONConvert.getValue(m, "usersessionkey"), JSONConvert.getValue(m, "userid"),
                JSONConvert.getValue(m, "refuserid"), JSONConvert.getValue(m, "usernickname"), JSONConvert.getValue(m, "userphonenum"),
                JSONConvert.getValue(m, "usersex"), JSONConvert.getValue(m, "userbirthday"), JSONConvert.getValue(m, "payuser"),
                JSONConvert.getValue(m, "paytodate"), JSONConvert.getValue(m, "loginkind"), JSONConvert.getValue(m, "usertype"),
                JSONConvert.getValue(m, "uemail"), JSONConvert.getValue(m, "rec_userid"));
    }

    // 저장된 사용자와 프로필 이미지를 되살린다
    public UserInfo UserLogin() {
        try {
            String strUser = CommonUtil.getEnv(this, "USERINFO", "");
            // An empty value means no saved user, as after UserLogout, and m_userInfo is left as
            // it is.
            if (strUser.length() > 0) {
                m_userInfo = toUserInfo(JSONConvert.jsonToMap(strUser));
                File img = CommonUtil.getInnerFile(this, "Profile", "profile.jpg");
                // The profile image is decoded only when its file is non-empty.
                if (img.length() > 0) m_userInfo.setM_UserImg(BitmapFactory.decodeFile(img.getAbsolutePath()));
                // A login type set earlier is kept. The saved one fills it only when it is empty.
                if (m_strLoginType.length() == 0) m_strLoginType = m_userInfo.getM_UserLoginType();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return m_userInfo;
    }

    /**
     * Reverses setUserInfo: clears the saved value, deletes the profile image file, and resets the
     * user and the login type.
     */
    public void UserLogout() {
        CommonUtil.putEnv(this, "USERINFO", "");
        CommonUtil.getInnerFile(this, "Profile", "profile.jpg").delete();
        m_userInfo = new UserInfo();
        m_strLoginType = "";
    }

    public void setUserImg(Bitmap bitmap) {
        m_userInfo.setM_UserImg(bitmap);
    }

    // <0 로그인 안 함, 0 로그인 (이용권 없음 또는 만료), >0 이용권 사용자
    public int validUser() {
        // No dbid returns -1 before pay status is checked.
        if (m_userInfo.getM_Userdbid().length() == 0) return -1;
        if (m_userInfo.getM_UserPayUser().compareTo("1") != 0) return 0;
        // A paid user whose paytodate sorts before the server date gets 0, and an empty paytodate
        // counts as no end date. This is a string comparison, so both dates must use the same
        // format.
        if (m_userInfo.getM_UserPayTodate().length() > 0 && m_userInfo.getM_UserPayTodate().compareTo(m_strServerDate) < 0) return 0;
        return 1;
    }

    // 제한이 걸려 있으면 로그인, 이용권 순서로 안내한다. true 면 계속 진행
    public boolean showLoginAndPay(final Activity activity) {
        final int nValid = validUser();
        // Nothing is shown when the limit flag is not "1" or the user holds a valid pass.
        if (m_strDoLimit.compareTo("1") != 0 || nValid > 0) return true;

        DialogConfirm dlg = new DialogConfirm();
        // -1 asks for login and opens LoginActivity. 0 asks for payment and opens
        // UserPayInfoActivity.
        dlg.setContent(activity.getString(nValid < 0 ? R.string.readview_login : R.string.readview_pay));
        dlg.setConfirmButtonName(activity.getString(nValid < 0 ? R.string.menu_login : R.string.pay_but));
        dlg.setConfirmButton((v, dialog) -> {
            Intent intent = new Intent(activity, nValid < 0 ? LoginActivity.class : UserPayInfoActivity.class);
            // REORDER_TO_FRONT brings an existing instance forward instead of stacking a new one.
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            activity.startActivity(intent);
        });
        dlg.setCancelButton((v, dialog) -> {});
        // activity must be a FragmentActivity, or this cast throws.
        dlg.show(((FragmentActivity) activity).getSupportFragmentManager(), "");
        // Returns before the user answers, so the caller must stop here and leave the next step to
        // the dialog buttons.
        return false;
    }

    /*
     * 인트로에서 받은 값
     */
    public String getDoLimit() { return m_strDoLimit; }
    public void setDoLimit(String str) { m_strDoLimit = str; }
    public String getDoLimit_Block_SC() { return m_strDoLimit_Block_SC; }
    public void setDoLimit_Block_SC(String str) { m_strDoLimit_Block_SC = str; }
    public String getEventOpen() { return m_strEventOpen; }
    // 고시조 무료 이벤트 여부 ("1" 진행 중)
    public void setEventOldPoet(Map<String, Object> dicIntro) { m_strEventOpen = JSONConvert.getValue(dicIntro, "chk_event_oldpoet"); }
    public String getServerDate() { return m_strServerDate; }
    public void setServerDate(String str) { m_strServerDate = str; }
    public String getNoteCount() { return m_strNoteCount; }
    public void setNoteCount(String str) { m_strNoteCount = str; }
    public String getSisunSelectCount() { return m_strSisunSelectCount; }
    public void setSisunSelectCount(String str) { m_strSisunSelectCount = str; }
    public String getM_strEmptyComment() { return m_strEmptyComment; }
    public void setM_strEmptyComment(String str) { m_strEmptyComment = str; }
    public String getM_strEmptyCommentColor() { return m_strEmptyCommentColor; }
    public void setM_strEmptyCommentColor(String str) { m_strEmptyCommentColor = str; }
    public void setM_strEmptyCommentSize(String str) { m_strEmptyCommentSize = str; }
    public Map getPopupData() { return m_mapPopupData; }
    public void setPopupData(Map<String, Object> map) { m_mapPopupData = map; }
    public boolean getShowPopup() { return m_bShowPopup; }
    public void setShowPopup(boolean b) { m_bShowPopup = b; }

    // 팝업을 보여줄 차례인지 (sp_show "1", "다시 보지 않기"를 누르지 않은 팝업)
    public boolean isPopupShow() {
        String strID = JSONConvert.getValue(m_mapPopupData, "sp_id");
        // The dismiss flag is stored under the popup's own sp_id, so a popup with a new id shows
        // again even after an earlier one was hidden.
        return JSONConvert.getValue(m_mapPopupData, "sp_show").compareTo("1") == 0 && strID.length() > 0
                && CommonUtil.getEnv(this, strID, "").compareTo("POPUPSHOW") != 0;
    }

    public ArrayList<HashMap<String, Object>> getTodatPoem() { return m_lstTodayPoem; }
    /**
     * Copies into a new ArrayList, so later additions to or removals from the caller's list are
     * not seen here.
     */
    public void setTodayPoem(List<? extends Map<String, Object>> list) { m_lstTodayPoem = new ArrayList(list); }
    public int getTodayPosition() { return m_nTodayPosition; }
    public void setTodayPosition(int n) { m_nTodayPosition = n; }
    public String getMainType() { return m_strMainType; }
    public void setMainType(String str) { m_strMainType = str; }
    public String getLoginType() { return m_strLoginType; }
    public void setLoginType(String str) { m_strLoginType = str; }
    public String getID() { return m_strID; }
    public void setID(String str) { m_strID = str; }
    public String getFirebaseToken() { return m_strFirebaseToken; }
    public void setFirebaseToken(String str) { m_strFirebaseToken = str; }
    public String getTmpFileName() { return m_strTmpFileName; }
    public void setTmpFileName(String str) { m_strTmpFileName = str; }
    public String getCropImg() { return m_strCropImg; }
    public void setCropImg(String str) { m_strCropImg = str; }
    public EditText getSearchEditText() { return m_etSearch; }
    public void setSearchEditText(EditText et) { m_etSearch = et; }

    /*
     * 진행 다이얼로그: nCount 는 닫기 전에 받을 hideProgressDialog 횟수
     */
    public void showProgressDialog(Context context, String strMsg) {
        showProgressDialog(context, strMsg, 1);
    }

    /**
     * Any open dialog is dismissed and replaced, and the counter is reset to nCount, not added to.
     * For example, nCount 2 needs two hideProgressDialog calls. If creating or showing fails, m_pd
     * is null and later hides do nothing.
     */
    public void showProgressDialog(Context context, String strMsg, int nCount) {
        try {
            if (m_pd != null) m_pd.dismiss();
            m_pd = new CustomProgressDialog(context);
            m_pd.setTitle(strMsg);
            m_pd.setCancelable(false);
            m_pd.show();
            m_nProgressCount = nCount;
        } catch (Exception e) {
            m_pd = null;
        }
    }

    public void setProgressDialog(String strMsg) {
        if (m_pd != null) m_pd.setTitle(strMsg);
    }

    public void hideProgressDialog() {
        // Counts down only while a dialog exists. m_pd is cleared even if dismiss throws.
        if (m_pd != null && --m_nProgressCount <= 0) {
            try {
                m_pd.dismiss();
            } catch (Exception e) {}
            m_pd = null;
        }
    }

    /*
     * 화면
     */
    public DisplayMetrics getDisplayMetrics() {
        return getResources().getDisplayMetrics();
    }

    public float DP2PX(float fDP) {
        // For example, 10 dp at density 2.0 gives 20.0 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, fDP, getDisplayMetrics());
    }

    // 이미 px 인 dimen 값을 정수 px 로 맞춘다
    public float DP2PX1(float fPX) {
        // For example, 12.6 becomes 13.0.
        return Math.round(fPX);
    }

    public void ViewAniBottomInOut(View view, boolean bShow) {
        // The animation starts and the visibility changes in the same call, without waiting for
        // the animation to end.
        view.startAnimation(AnimationUtils.loadAnimation(this, bShow ? R.anim.slide_in_bottom : R.anim.slide_out_bottom));
        view.setVisibility(bShow ? View.VISIBLE : View.GONE);
    }

    // 태그 문자열 "#a#b" 를 누를 수 있는 TextView 로 채운다
    public void setTagTextViewLayout(String strTags, ViewGroup container, final ISisunListener.ISisunListAdapterListener listener) {
        // Splitting "#a# b##" gives "", "a" and " b". Trimming and skipping empties leaves "#a"
        // and "#b". The listener gets the tag without its "#", and each tag has 10 dp of right
        // padding.
        container.removeAllViews();
        for (String strTag : strTags.split("#")) {
            final String tag = strTag.trim();
            if (tag.length() == 0) continue;
            TextView tv = new TextView(container.getContext());
            tv.setText("#" + tag);
            tv.setPadding(0, 0, (int) DP2PX(10), 0);
            tv.setOnClickListener(v -> listener.onSisunItemClick(v, tag));
            container.addView(tv);
        }
    }

    public boolean appInstalledOrNot(String strPackage) {
        try {
            // Only whether NameNotFoundException is thrown matters; the returned package info is
            // not used.
            getPackageManager().getPackageInfo(strPackage, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    // 권한이 모두 있으면 true, 없으면 요청하고 결과는 listener 로 받는다
    public boolean checkPermission(Context context, PermissionListener listener, String strMsg, int nReqCode, String... permissions) {
        boolean bGranted = true;
        for (String permission : permissions) {
            // &= checks every permission, and one missing permission makes the result false.
            bGranted &= ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
        }
        if (!bGranted) {
            // The request lists all given permissions, not only the missing ones. The answer comes
            // later through listener, so a false return means wait for it.
            TedPermission.with(context).setPermissionListener(listener).setDeniedMessage(strMsg).setPermissions(permissions).check();
        }
        return bGranted;
    }

    private File getLastErrorFile() {
        return CommonUtil.getInnerFile(this, "Log", "lasterror.txt");
    }

    // 지난 실행에서 DHUncaughtExceptionHandler 가 남긴 오류를 한 번 보여준다
    public void CheckAndShowLastError(Activity activity) {
        File file = getLastErrorFile();
        // Length is 0 when the file does not exist, so nothing is shown.
        if (file.length() <= 0) return;
        try {
            String strError = new String(FilePathFunctions.readFile(file), "UTF-8");
            // Deleted before the dialog is shown, so each error appears at most once, even if
            // showing fails.
            file.delete();
            DialogConfirm dlg = new DialogConfirm();
            dlg.setContent(strError);
            dlg.setConfirmButton((v, dialog) -> {});
            dlg.show(((FragmentActivity) activity).getSupportFragmentManager(), "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the bitmap LRU, both image-loader caches, the Display_Image and Sijak folders, then
     * every entry in getCacheDir(), and finally shows a toast.
     */
    public void DeleteCacheData(Context context) {
        m_memCache.evictAll();
        ImageLoader.getInstance().clearMemoryCache();
        ImageLoader.getInstance().clearDiskCache();
        CommonUtil.DeleteRecursive(CommonUtil.getInnerDirPath(this, "Display_Image"));
        DeleteSijakCacheData();
        for (File file : getCacheDir().listFiles()) {
            CommonUtil.DeleteRecursive(file);
        }
        showMessage(context, "캐시를 삭제했습니다.");
    }

    public void DeleteSijakCacheData() {
        CommonUtil.DeleteRecursive(CommonUtil.getInnerDirPath(this, "Sijak"));
    }

    public boolean isForground() {
        // True while at least one activity is between onResume and onPause.
        return m_nResumed > 0;
    }
}
