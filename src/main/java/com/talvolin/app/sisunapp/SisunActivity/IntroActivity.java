/*
 * Runs the splash screen: it goes full screen, sends one request for the recommended and today
 * content and one for the intro and user data, and copies both replies into the SisunApplication
 * object. A single listener, ikwHttpUrlConnectionListener, dispatches each finished connection by
 * its API string. A reply other than HTTP 200 is retried through introConnection after 3 seconds.
 * The intro reply sets m_strIntro_info, may show an update prompt, and posts goMain. goMain calls
 * setIntroinfo, which may request a new intro background image; the download reply stores the file
 * and its id in preferences and posts goMain again. When setIntroinfo returns true, goMain waits 3
 * seconds and opens an activity chosen from the launch extras or the APP_RUNED preference.
 */
package com.talvolin.app.sisunapp.SisunActivity;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.google.firebase.messaging.FirebaseMessaging;
import com.talvolin.app.sisunapp.Common.APIConstants;
import com.talvolin.app.sisunapp.Common.CommonUtil;
import com.talvolin.app.sisunapp.Common.SisunDB;
import com.talvolin.app.sisunapp.Common.Sisun_JSONApiParser;
import com.talvolin.app.sisunapp.Controls.Views.McFontTextView;
import com.talvolin.app.sisunapp.Dialog.CustomProgressDialog;
import com.talvolin.app.sisunapp.Dialog.DialogConfirm;
import com.talvolin.app.sisunapp.R;
import com.talvolin.app.sisunapp.SisunApplication;
import com.talvolin.app.sisunapp.Task.BitmapWorkerTaskFromNetwork;
import com.talvolin.commonlibs.libs.network.IKWHttpUrlConnectionListener;
import com.talvolin.commonlibs.libs.network.JSONConvert;
import com.talvolin.commonlibs.libs.network.KWHttpUrlConnection2;
import com.talvolin.commonlibs.libs.network.KWHttpUrlConnection2AsyncTask;
import com.talvolin.commonlibs.libs.util.F;
import com.talvolin.commonlibs.libs.util.FilePathFunctions;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

public class IntroActivity extends AppCompatActivity {

    private String TAG = IntroActivity.class.getSimpleName();
    private Context m_context;
    private Animation m_down = null;

    /**
     * Set to a new Handler before every post of goMain or of a delayed navigation, so
     * onBackPressed clears the queue of the most recent one.
     */
    private Handler m_handler = null;

    private boolean m_bSelectTextShareTest = false;
    private SisunDB m_dbSisun;
    private McFontTextView m_mftvIntroTitle = null;
    private McFontTextView m_mftvIntroSubTitle = null;

    /**
     * Background image view; onResume and setIntroinfo load the stored intro file into it, or the
     * bundled img_bg_intro when there is none.
     */
    private ImageView m_ivIntroBG;
    private View m_rlTextView;
    /**
     * True once onResume has put a stored intro file on screen, so setIntroinfo does not load it
     * again; the download reply sets it false so the newly written file gets loaded.
     */
    private boolean m_bIVIntroShow = false;
    /**
     * Set when saving a downloaded intro image throws; setIntroinfo then stops requesting the
     * image and lets navigation go on without it.
     */
    private boolean m_bIntroDownloadFailed = false;
    /**
     * Taken from ref_imgpath in the intro info; the download reply uses it as the file name inside
     * the internal Intro directory.
     */
    private String m_strIntroName = "";
    private CustomProgressDialog m_pd;

    /**
     * Launch extras; goMain reads their contenttype to choose the next screen.
     */
    private Bundle bundle = null;
    private int m_nRetryCount = 5;
    /**
     * JSON text from the intro_info field of the intro reply; goMain passes it to setIntroinfo
     * each time it runs.
     */
    private String m_strIntro_info;

    /**
     * Parsed intro_info, whose keys id, ref_imgpath, extension and hideoview are read. It starts
     * empty, so the image request in getSisunIntroContent throws on get("id") until setIntroinfo
     * has filled it, and that catch only prints the error.
     */
    private Map<String,Object> m_mapIntroInfo = new HashMap<>();

    /**
     * Retries left per API string after a failed reply. The first failure stores 8, and every
     * failure while the count is 0 or more lowers it by one and retries. Counts 8 down to 0 give 9
     * automatic retries, and the 10th failure in a row shows the dialog and stores 8 again.
     */
    private Map<String, Integer> m_dicConnectionReCount = new HashMap<>();



    //앱버전
    private String m_strVer, m_strCode;
    /**
     * Builds the views and reads the app version name and code, which the update check compares
     * with the server values. Then it sends both requests. They run independently; only the intro
     * reply leads on to goMain.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try{



            // Below API 16 the window flag gives full screen; from 16 the decor view's system UI
            // flag is used instead.
            if(Build.VERSION.SDK_INT < 16){
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);

                // getActionBar returns the platform action bar, which is null when the theme
                // provides none, hence the check.
                ActionBar actionBar = getActionBar();

                if(actionBar != null)
                    actionBar.hide();

            }
            setContentView(R.layout.activity_intro);
            m_context = this;



            bundle = getIntent().getExtras();


            m_mftvIntroTitle = findViewById(R.id.m_mftvIntroTitle);
            m_mftvIntroSubTitle = findViewById(R.id.m_mftvIntroSubTitle);





            m_down = AnimationUtils.loadAnimation(this, R.anim.down);


            m_down.setFillAfter(true);




            m_dbSisun = new SisunDB(this.getApplicationContext(), null, 3);


            // Version name and code read here are later compared with chk_app_nv and chk_app_code
            // from the intro reply.
            m_strVer = F.GetAppVersion(this);
            m_strCode = F.getAppCode(this);
            m_ivIntroBG = findViewById(R.id.m_ivIntroBG);
            m_rlTextView = findViewById(R.id.m_rlTextView);

            
            // Each call opens the progress dialog, and showProgressDialog first closes any open
            // one, so both requests share a single visible dialog.
            getSisunIntroContent(APIConstants.API_SISUN_RECOMMEND);
            getSisunIntroContent(APIConstants.API_INTRO_GET_CONTENT_POST);




        }catch (Exception e){e.printStackTrace();}
    }


    /**
     * Shows the intro image saved by an earlier download, so it is on screen before the network
     * replies arrive. The file name comes from the intro preference and the image type from
     * INTRO_IMAGE_EXT.
     */
    @Override
    protected void onResume() {
        super.onResume();

        try {
            m_nRetryCount = 5;
            String strtmp = CommonUtil.getEnv(m_context,"intro","");

            // Any failure while loading clears m_bIVIntroShow, so setIntroinfo tries to load the
            // stored file again.
            try {
                strtmp = CommonUtil.getEnv(m_context,"intro","");
                String strExt = CommonUtil.getEnv(m_context,"INTRO_IMAGE_EXT","");

                // An empty stored name means no intro image has been saved, so the bundled
                // background is used.
                if(strtmp != "") {

                    File imgFile = CommonUtil.getInnerFile(m_context, "Intro", strtmp);
                    // A file of 10 bytes or less is treated like a missing one.
                    if (imgFile.exists() && imgFile.length() > 10) {

                        // A gif goes through GlideDrawableImageViewTarget so that it can animate;
                        // other types load directly into the view.
                        if(strExt.compareTo("gif") == 0){
                            GlideDrawableImageViewTarget imageViewTarget = new GlideDrawableImageViewTarget(m_ivIntroBG);
                            Glide.with(m_context).load(imgFile).into(imageViewTarget);
                        }else{
                            Glide.with(m_context).load(imgFile).into(m_ivIntroBG);
                        }
                        m_bIVIntroShow = true;

                    }else{
                        m_ivIntroBG.setImageResource(R.drawable.img_bg_intro);
                        m_bIVIntroShow = false;
                    }
                }else{
                    m_ivIntroBG.setImageResource(R.drawable.img_bg_intro);
                    m_bIVIntroShow = false;
                }

            }catch (Exception e){m_bIVIntroShow=false;}

        }catch (Exception e){e.printStackTrace();}
    }

    @Override
    protected void onDestroy() {
        // Closes the dialog before the activity goes away, so its window does not outlive the
        // activity.
        hideProgressDialog();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {


        if(m_handler != null){
            // Drops goMain and any delayed navigation still queued, so the intro logic does not
            // run after the user leaves.
            m_handler.removeCallbacksAndMessages(null);

        }

        super.onBackPressed();
        try {
            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        }catch (Exception e){}
    }



    /**
     * Closes any dialog already held before creating a new one, so m_pd refers to at most one
     * dialog. The dialog is not cancelable, so it stays until hideProgressDialog closes it.
     */
    public void showProgressDialog(String strMsg) {
        try {
            if (m_pd != null) {
                m_pd.dismiss();
                m_pd.cancel();
                m_pd = null;

            }

            m_pd = new CustomProgressDialog(m_context);
            m_pd.setTitle(strMsg);
            m_pd.setCancelable(false);
            m_pd.show();
        } catch (Exception e) {}
    }


    /**
     * Calling this with no open dialog does nothing, and setIntroinfo, the download reply and the
     * failure path may all call it.
     */
    public void hideProgressDialog() {
        try {
            if (m_pd != null) {
                m_pd.dismiss();
                m_pd.cancel();
                m_pd = null;
            }
        } catch (Exception e) {}
    }


    /**
     * API 주소에 따라 관련 데이터 불러오기.
     * @param strAPI
     */
    void getSisunIntroContent(String strAPI){
        // Chooses the request by the API string. The listener later reads the same string back
        // from the connection to decide how to handle the reply.
        try {

            showProgressDialog("");

            // The URL strings act as request keys. The listener matches connection.getAPI()
            // against the same APIConstants fields.
            if (strAPI==APIConstants.API_INTRO_GET_CONTENT_POST) {
                // Intro and user data; its reply sets the intro text, the stored counts, the popup
                // and the update check, and then starts navigation.
                SisunApplication.getApp().getUserInfo(ikwHttpUrlConnectionListener);
            }else if (strAPI.startsWith(APIConstants.API_SISUN_INTRO_URL)){
                // Image download for the current intro info, sent by setIntroinfo. It needs
                // m_mapIntroInfo to hold an id.
                Sisun_JSONApiParser.GetSisunIntor_Image(m_context, ikwHttpUrlConnectionListener, m_mapIntroInfo.get("id").toString());
            }
            else if (strAPI.startsWith(APIConstants.API_SISUN_RECOMMEND)){
                // Its reply fills the today poem list that goMain reads when contenttype is 0.
                Sisun_JSONApiParser.getSisunMainTodayANDRecommendContent(m_context, ikwHttpUrlConnectionListener,"1",7,0);
            }
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * An empty map leaves the user info already held by the application as it is.
     */
    void setUserInfo(Map<String,Object> DICUSER) {

        if (DICUSER.size() > 0) {
            SisunApplication.getApp().setUserInfo(DICUSER);
        }
    }


    /**
     * Copies the six sp_ fields into a new map for the application, then downloads sp_imgurl to a
     * local path named after the popup id. For example, sp_id 12 gives the key pupimage12.
     */
    void setPopupImage(Map<String,Object> pop) {

        String id = "pupimage";

        Map<String, Object> Popupdata = new HashMap<>();
        String sp_show      = JSONConvert.getValue(pop, "sp_show");
        String sp_id        = JSONConvert.getValue(pop, "sp_id");
        String sp_title     = JSONConvert.getValue(pop, "sp_title");
        String sp_backcolor = JSONConvert.getValue(pop, "sp_backcolor");
        String sp_imgurl    = JSONConvert.getValue(pop, "sp_imgurl");
        String sp_linkurl   = JSONConvert.getValue(pop, "sp_linkurl");

        // The id makes the local file name differ for every popup, so a new popup does not reuse
        // an older image.
        id = id + sp_id;

        Popupdata.put("sp_show", sp_show);
        Popupdata.put("sp_id", sp_id);
        Popupdata.put("sp_title", sp_title);
        Popupdata.put("sp_backcolor", sp_backcolor);
        Popupdata.put("sp_imgurl", sp_imgurl);
        Popupdata.put("sp_linkurl", sp_linkurl);


        SisunApplication.getApp().setPopupData(Popupdata);

        String localpath = FilePathFunctions.getfile(m_context, id);

        String sURL = sp_imgurl;

        Log.d("setPopupImage", "ImageUrl 1: " +sp_imgurl);
        Log.d("setPopupImage", "LinkUrl 1: " +sp_linkurl);

        try {

            KWHttpUrlConnection2 kwHttpUrlConnection = new KWHttpUrlConnection2(this, sURL, KWHttpUrlConnection2.HTTPMETHOD.GET);
            // The Accept header asks the server for png, gif, bmp or jpeg only.
            kwHttpUrlConnection.setAccept("image/png,image/gif,image/bmp,image/jpeg");


            BitmapWorkerTaskFromNetwork bitmapWorkerTaskFromNetwork = new BitmapWorkerTaskFromNetwork(getApplicationContext(), "", localpath, "", "");

            // A failed download is only printed; the popup data set above stays stored either way.
            bitmapWorkerTaskFromNetwork.DoProcess(kwHttpUrlConnection);

        } catch (Exception e) {e.printStackTrace();}

    }




    /**
     * Returns true when navigation may go on. It returns false only while a new intro image still
     * has to be downloaded. The download response posts goMain again, and by then INTROIMAGE_ID
     * matches and m_bIVIntroShow is false, so the new file is loaded and the second call returns
     * true. A failed download also lets the second call return true.
     */
    boolean setIntroinfo(String strIntro) {

        boolean bSetIntroImage = false;
        //인트로 정보가 없거나 처리 중 오류가 나면 그대로 진행한다.
        boolean bReturn = true;

        try {

            if (strIntro != null && strIntro.length() > 0) {
                ObjectMapper mapper = new ObjectMapper();

                // Every value is read as a string. A missing key such as extension or hideoview
                // makes toString throw, and the catch closes the dialog and returns the initial
                // true, so navigation goes on.
                m_mapIntroInfo = (Map) mapper.readValue(strIntro, new TypeReference<Map<String,String>>(){});



                m_strIntroName = m_mapIntroInfo.get("ref_imgpath").toString();

                // The default 0 stands for no image downloaded yet, so any real id differs and a
                // download follows.
                String strIntroID = CommonUtil.getEnv(getApplicationContext(),"INTROIMAGE_ID","0");

                // A matching id means the file saved by an earlier download belongs to this intro.
                if(m_mapIntroInfo.get("id").toString().compareTo(strIntroID) == 0) {
                    //이미 이미지 생성 되엇남.


                    if(!m_bIVIntroShow){

                        // Not yet on screen, for example when onResume failed or this is the
                        // second call after a download, so the stored file is loaded now.
                        String strtmp = CommonUtil.getEnv(m_context,"intro","");
                        if(strtmp != "") {

                            File imgFile = CommonUtil.getInnerFile(m_context, "Intro", strtmp);
                            if (imgFile.exists() && imgFile.length() > 10) {
                                if (m_mapIntroInfo.get("extension").toString().compareTo("gif") == 0) {
                                    GlideDrawableImageViewTarget imageViewTarget = new GlideDrawableImageViewTarget(m_ivIntroBG);
                                    Glide.with(m_context).load(imgFile).into(imageViewTarget);
                                }else {
                                    Glide.with(m_context).load(imgFile).into(m_ivIntroBG);
                                }
                                bSetIntroImage = true;

                                hideProgressDialog();
                            }

                        }

                    }else{
                        // onResume already shows the stored file, so only the dialog needs
                        // closing.
                        bSetIntroImage = true;
                        hideProgressDialog();
                    }


                    // hideoview equal to 1 hides the text overlay. It is checked only when the id
                    // matches, so with a new id the text stays until the call after the download.
                    if(m_mapIntroInfo.get("hideoview").toString().compareTo("1") == 0){

                        m_rlTextView.setVisibility(View.GONE);
                    }
                }


                // Reached when the id differs, or when the id matches but the file is missing or
                // 10 bytes or less, unless a download already failed. The download response then
                // continues the flow.
                if(!bSetIntroImage && !m_bIntroDownloadFailed){
                    getSisunIntroContent(APIConstants.API_SISUN_INTRO_URL);
                }

                bReturn = bSetIntroImage || m_bIntroDownloadFailed;

            } else {
                //intro 삭제 해야 한다.

                m_rlTextView.setVisibility(View.VISIBLE);
                // No intro info, so the stored name is cleared and the Intro directory deleted,
                // and onResume falls back to the bundled background. INTROIMAGE_ID is kept, but
                // the empty name still causes a new download if the same id returns.
                CommonUtil.putEnv(m_context,"intro","");
                CommonUtil.DeleteRecursive(CommonUtil.getInnerDirPath(m_context,"Intro"));

                hideProgressDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
            hideProgressDialog();
        }

        return bReturn;
    }


    /**
     * Handles every request sent by this activity on one path: HTTP 200 replies are dispatched by
     * API string, and any other status goes to the retry logic.
     */
    IKWHttpUrlConnectionListener ikwHttpUrlConnectionListener = new IKWHttpUrlConnectionListener() {

        @Override
        public void onCommFinished(KWHttpUrlConnection2AsyncTask kwHttpUrlConnection2AsyncTask, KWHttpUrlConnection2 connection) {

            try {
                // The API string is final so that the retry dialog's click handler can send the
                // same request again.
                final String finalStrApi = connection.getAPI();

                if(connection.getResponseCode() == HttpURLConnection.HTTP_OK) {


                    // Replies are matched by string identity for the two fixed APIs and by prefix
                    // for the image URL, the same way getSisunIntroContent chooses the request.
                    if(finalStrApi == APIConstants.API_SISUN_RECOMMEND){
                        try {


                            Map<String, Object> DICRESULT = connection.getResponseDateToMap();
                            Map<String, Object> RESULT = (Map<String, Object>) DICRESULT.get("RESULT");

                            // Both JSON replies may carry the server date, which is passed to the
                            // application whenever it is present.
                            if(RESULT.containsKey("serverdate")){
                                SisunApplication.getApp().setServerDate(JSONConvert.getValue(RESULT,"serverdate"));
                            }

                            // A result code equal to the Integer 250 counts as success; a Long or
                            // the string "250" would not match equals.
                            if (RESULT.get("RESULT").equals(250)) {


                                ArrayList<HashMap<String, Object>> LSTDICRESULT = (ArrayList<HashMap<String, Object>>) DICRESULT.get("LSTDICRESULT");
                                if (LSTDICRESULT != null && LSTDICRESULT.size() > 0) {


                                    SisunApplication.getApp().setTodayPoem(LSTDICRESULT);

                                }

                            }
                            else {
                                // The error text combines the result code and RESULTDESC; this
                                // reply does not affect navigation.
                                String strErrmsg = String.format("ErrCode : %s\nErrMsg : %s", RESULT.get("RESULT").toString(), RESULT.get("RESULTDESC").toString());
                                SisunApplication.showMessage(m_context, strErrmsg);
                            }

                        }catch (Exception e){e.printStackTrace();}

                    }else if( finalStrApi == APIConstants.API_INTRO_GET_CONTENT_POST) {
                        //인트로 정보 , 회원정보
                        try {

                            Map<String, Object> DICRESULT = connection.getResponseDateToMap();
                            Map<String, Object> RESULT = (Map<String, Object>) DICRESULT.get("RESULT");
                            Map<String, Object> DICUSER = (Map<String, Object>) DICRESULT.get("DICUSER");

                            if(RESULT.containsKey("serverdate")){
                                SisunApplication.getApp().setServerDate(JSONConvert.getValue(RESULT,"serverdate"));
                            }

                            if (RESULT.get("RESULT").equals(250)) {
                                // The payload lives under DICRESULT, while RESULT only holds the
                                // status and the server date.
                                Map<String, Object> DICINTRO = (Map<String, Object>) DICRESULT.get("DICRESULT");
                                if (DICINTRO.containsKey("introcontent")) {
                                    String strIntroContent = DICINTRO.get("introcontent").toString();
                                    // Removes one space in front of each CRLF line break, so "
                                    // \r\n" becomes "\r\n".
                                    strIntroContent = strIntroContent.replace(" \r\n", "\r\n");
                                    m_mftvIntroSubTitle.setText(strIntroContent);
                                }
                                // The subtitle is made visible even when introcontent is missing.
                                m_mftvIntroSubTitle.setVisibility(View.VISIBLE);





                                //알림 수 업데이트
                                if(DICINTRO.containsKey("noticount")){
                                    // The casts expect strings. Any other type throws, and the
                                    // catch below shows the exception text and skips the rest of
                                    // this reply, including navigation.
                                    SisunApplication.getApp().setNoteCount((String)DICINTRO.get("noticount"));
                                }

                                //오시쁜 선정 수 업데이트
                                if(DICINTRO.containsKey("sscount")){
                                    SisunApplication.getApp().setSisunSelectCount((String)DICINTRO.get("sscount"));
                                }

                                //푸시 처리 , 기존사용자용
                                if(DICINTRO.containsKey("push_old_expired")){
                                    // The topic is left whenever the key is present, whatever its
                                    // value, and the value is stored in the preferences.
                                    FirebaseMessaging.getInstance().unsubscribeFromTopic("siyoil_fcm_A");
                                    CommonUtil.putEnv(m_context,"push_old_expired",JSONConvert.getValue(DICINTRO,"push_old_expired"));
                                }


                                setUserInfo(DICUSER);

                                setPopupImage(DICINTRO);
                                
                                SisunApplication.getApp().setEventOldPoet(DICINTRO);
                                // Must be stored before goMain is posted below, because goMain
                                // hands it to setIntroinfo.
                                m_strIntro_info = JSONConvert.getValue(DICINTRO, "intro_info");
                                SisunApplication.getApp().setDoLimit(JSONConvert.getValue(DICINTRO, "chk_dolimit"));
                                SisunApplication.getApp().setDoLimit_Block_SC(JSONConvert.getValue(DICINTRO, "chk_dolimit_block_sc"));
                                SisunApplication.getApp().setM_strEmptyComment(JSONConvert.getValue(DICINTRO, "msg_emptycomment"));
                                SisunApplication.getApp().setM_strEmptyCommentSize(JSONConvert.getValue(DICINTRO, "msg_emptycomment_fntsize"));
                                SisunApplication.getApp().setM_strEmptyCommentColor(JSONConvert.getValue(DICINTRO, "msg_emptycomment_color"));

                                //업데이트 관련
                                if (DICINTRO.containsKey("chk_app_r") && DICINTRO.get("chk_app_r") != null) {
                                    // A missing key or 0 skips the update check and posts goMain.
                                    // A value of 300 shows a notice whose confirm posts goMain.
                                    // Any other value offers an update whose confirm opens the
                                    // store link and closes this screen.
                                    if (DICINTRO.get("chk_app_r").toString().compareTo("0") != 0) {
                                        String chk_app_r = DICINTRO.get("chk_app_r").toString();
                                        String chk_app_msg = DICINTRO.get("chk_app_msg").toString();
                                        // With a nonzero chk_app_r, both the message and the link
                                        // must be present, or toString throws and the catch shows
                                        // the error without posting goMain.
                                        final String strUrl = DICINTRO.get("chk_app_link_android").toString();


                                        // A 300 notice has no cancel button, so its confirm button
                                        // is the only way on.
                                        if(chk_app_r.compareTo("300") == 0){
                                            DialogConfirm dialogOK = new DialogConfirm();
                                            dialogOK.setContent(chk_app_msg);

                                            dialogOK.setConfirmButton(new DialogConfirm.DialogConfirm_onClick() {
                                                @Override
                                                public void DialogConfirm_onClick(View v, DialogConfirm dialogOK) {
                                                    dialogOK.dismiss();

                                                    m_handler = new Handler();

                                                    m_handler.post(goMain);

                                                }
                                            });


                                            dialogOK.setCancelable(false);
                                            dialogOK.show(getSupportFragmentManager(), "");
                                        }else {

                                            // Built before the version checks; it is shown only
                                            // when the server code or version differs from this
                                            // app's.
                                            DialogConfirm dialogConfirm = new DialogConfirm();
                                            dialogConfirm.setContent(chk_app_msg);
                                            dialogConfirm.setConfirmButton(new DialogConfirm.DialogConfirm_onClick() {
                                                @Override
                                                public void DialogConfirm_onClick(View v, DialogConfirm dialogConfirm) {

                                                    // Opens the link from chk_app_link_android with
                                                    // ACTION_VIEW, for example a store page, and then
                                                    // closes the splash.
                                                    Uri marketUri = Uri.parse(strUrl);
                                                    Intent _ator;
                                                    _ator = new Intent(Intent.ACTION_VIEW, marketUri);
                                                    startActivity(_ator);
                                                    finish();

                                                }
                                            });

                                            if (DICINTRO.containsKey("chk_app_code") && DICINTRO.get("chk_app_code") != null) {

                                                // The codes are compared as numbers, e.g. 10 is
                                                // greater than 9.
                                                if (Integer.parseInt(DICINTRO.get("chk_app_code").toString().trim()) > Integer.parseInt(m_strCode.trim())) {

                                                    // With 100 the cancel button closes the app, so the
                                                    // update is mandatory. Any other value lets cancel
                                                    // continue to goMain. For example, r 200, server
                                                    // code 15 and app code 14 show the dialog, and
                                                    // cancel continues.
                                                    if (chk_app_r.compareTo("100") == 0) {
                                                        dialogConfirm.setCancelButton(new DialogConfirm.DialogCancel_onClick() {
                                                            @Override
                                                            public void DialogCancel_onClick(View v, DialogConfirm dialogConfirm) {
                                                                dialogConfirm.dismiss();
                                                                finish();
                                                            }
                                                        });
                                                    } else {
                                                        dialogConfirm.setCancelButton(new DialogConfirm.DialogCancel_onClick() {
                                                            @Override
                                                            public void DialogCancel_onClick(View v, DialogConfirm dialogConfirm) {

                                                                dialogConfirm.dismiss();
                                                                m_handler = new Handler();

                                                                m_handler.post(goMain);
                                                            }
                                                        });
                                                    }


                                                    dialogConfirm.setCancelable(false);
                                                    dialogConfirm.show(getSupportFragmentManager(), "");
                                                } else {
                                                    m_handler = new Handler();

                                                    m_handler.post(goMain);
                                                }
                                            } else if (DICINTRO.containsKey("chk_app_nv") && DICINTRO.get("chk_app_nv") != null) {


                                                // Version names are compared as text, so any
                                                // difference, older or newer, shows the dialog.
                                                if (DICINTRO.get("chk_app_nv").toString().compareTo(m_strVer) != 0) {

                                                    if (chk_app_r.compareTo("100") == 0) {
                                                        dialogConfirm.setCancelButton(new DialogConfirm.DialogCancel_onClick() {
                                                            @Override
                                                            public void DialogCancel_onClick(View v, DialogConfirm dialogConfirm) {
                                                                dialogConfirm.dismiss();
                                                                finish();
                                                            }
                                                        });
                                                    } else {
                                                        dialogConfirm.setCancelButton(new DialogConfirm.DialogCancel_onClick() {
                                                            @Override
                                                            public void DialogCancel_onClick(View v, DialogConfirm dialogConfirm) {

                                                                dialogConfirm.dismiss();
                                                                m_handler = new Handler();

                                                                m_handler.post(goMain);
                                                            }
                                                        });
                                                    }


                                                    dialogConfirm.setCancelable(false);
                                                    dialogConfirm.show(getSupportFragmentManager(), "");


                                                } else {
                                                    m_handler = new Handler();

                                                    m_handler.post(goMain);
                                                }

                                            } else {
                                                // No code or version to compare, so navigation goes
                                                // on without a prompt.
                                                m_handler = new Handler();

                                                m_handler.post(goMain);
                                            }

                                        }
                                    } else {

                                        // chk_app_r is 0, so no prompt is needed.
                                        m_handler = new Handler();

                                        m_handler.post(goMain);
                                    }
                                } else {

                                    // No chk_app_r key or a null value, so navigation starts at
                                    // once.
                                    m_handler = new Handler();

                                    m_handler.post(goMain);
                                }

                            } else {
                                // With a failed result code no goMain is posted, so the splash
                                // stays until the user leaves it.
                                String strErrmsg = String.format("ErrCode : %s\nErrMsg : %s", RESULT.get("RESULT").toString(), RESULT.get("RESULTDESC").toString());
                                SisunApplication.showMessage(m_context, strErrmsg);
                            }
                        }catch (Exception e){
                            // Any exception while handling the intro reply is shown as text, and
                            // navigation does not start.
                            SisunApplication.showMessage(m_context,e.toString());
                            e.printStackTrace();
                        }
                    }
                    else if( finalStrApi.startsWith(APIConstants.API_SISUN_INTRO_URL)){

                        try {
                            //기존 인트로 이미지 삭제
                            String strtmp = CommonUtil.getEnv(m_context,"intro","");
                            // The old file is removed before the new one is written, even when the
                            // name is the same.
                            if(strtmp != "") {
                                File outFile = CommonUtil.getInnerFile(m_context, "Intro", strtmp);
                                if (outFile.exists()) {
                                    if (!outFile.delete()) {
                                        // When deletion fails, the file is marked for removal when
                                        // the virtual machine exits.
                                        outFile.deleteOnExit();
                                    }
                                }
                            }
                            // The new file takes the ref_imgpath name parsed by setIntroinfo.
                            strtmp = m_strIntroName;
                            File outFile = CommonUtil.getInnerFile(m_context, "Intro", strtmp);
                            FileOutputStream fileOutputStream = new FileOutputStream(outFile);
                            try {
                                // The whole buffered response body is written to the file in one
                                // step.
                                ByteArrayOutputStream baos = (ByteArrayOutputStream) connection.getResponseDateToStream();

                                baos.writeTo(fileOutputStream);

                                baos.close();
                            } finally {
                                fileOutputStream.close();
                            }
                            // The preferences are updated only after the write succeeds. If it
                            // throws, the intro name still points at the deleted file, so later
                            // launches fall back to the bundled background.
                            CommonUtil.putEnv(m_context,"intro",strtmp);
                            CommonUtil.putEnv(m_context,"INTRO_IMAGE_EXT",m_mapIntroInfo.get("extension").toString());
                            CommonUtil.putEnv(getApplicationContext(),"INTROIMAGE_ID",m_mapIntroInfo.get("id").toString());

                        }catch (Exception e){e.printStackTrace();m_bIntroDownloadFailed = true;}finally {
                            hideProgressDialog();
                            // Cleared so the next setIntroinfo loads the new file instead of
                            // treating the old one as shown.
                            m_bIVIntroShow = false;

                            m_handler = new Handler();
                            // Posted whether the download succeeded or failed, so the flow
                            // continues in both cases.
                            m_handler.post(goMain);
                        }
                    }
                }else{

                    //연결 실패 시 재시도하고, 횟수를 다 쓰면 확인과 취소 메시지를 띄운다.

                    int nConnecCount = 8;

                    // Counts are kept per API string, so the intro, recommend and image requests
                    // each have their own budget.
                    if(!m_dicConnectionReCount.containsKey(finalStrApi)){
                        nConnecCount = 8;
                        m_dicConnectionReCount.put(finalStrApi,nConnecCount);
                    }else{
                        nConnecCount = m_dicConnectionReCount.get(finalStrApi);
                    }

                    if(nConnecCount >=0){
                        nConnecCount--;
                        m_dicConnectionReCount.put(finalStrApi,nConnecCount);
                        // introConnection waits 3 seconds off the main thread, then sends the same
                        // request again.
                        new introConnection().execute(finalStrApi);
                    }else {

                        hideProgressDialog();
                        // Reset so that a retry from the dialog gets the full 9 automatic retries
                        // again.
                        m_dicConnectionReCount.put(finalStrApi,8);
                        DialogConfirm dialogConfirm = new DialogConfirm();
                        dialogConfirm.setContent(getResources().getString(R.string.network_err));
                        dialogConfirm.setConfirmButton(new DialogConfirm.DialogConfirm_onClick() {
                            @Override
                            public void DialogConfirm_onClick(View v, DialogConfirm dialogConfirm) {

                                try{
                                    // Confirm sends the same request again, restarting the cycle
                                    // with the reset count.
                                    getSisunIntroContent(finalStrApi);
                                }catch(Exception e){e.printStackTrace();}




                            }
                        });




                        dialogConfirm.setCancelButton(new DialogConfirm.DialogCancel_onClick() {
                            @Override
                            public void DialogCancel_onClick(View v, DialogConfirm dialogConfirm) {
                                dialogConfirm.dismiss();

                                finish();
                            }
                        });

                        // Not cancelable, so the user has to choose retry or quit.
                        dialogConfirm.setCancelable(false);
                        dialogConfirm.show(getSupportFragmentManager(), "");

                    }
                }
            }catch (Exception e){SisunApplication.showMessage(m_context,e.toString());e.printStackTrace();}
        }
    };

    /**
     * Delays a retry: the background step sleeps and returns the API string unchanged, and
     * onPostExecute, on the main thread, sends the request again.
     */
    class introConnection extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... urls) {

            try{
                // 3000 ms between retries; with 9 automatic retries a request keeps failing for
                // about 27 seconds, plus the request times, before the dialog appears.
                Thread.sleep(3000);
            }catch (Exception e){e.printStackTrace();}

            // The same String object is returned, so the identity checks in getSisunIntroContent
            // and in the listener still match.
            return urls[0];
        }

        @Override
        protected void onPostExecute(String url) {
            // Runs on the main thread, where the progress dialog and the views may be used.
            getSisunIntroContent(url);
        }
    }

    /**
     * Navigation step. It goes ahead only when setIntroinfo returns true and then opens the next
     * activity after 3 seconds. When setIntroinfo returns false, the image download reply posts
     * this runnable again.
     */
    Runnable goMain = new Runnable()
    {
        public void run()
        {
            // Does nothing once the activity is finishing, for example after the user pressed back
            // or the update confirm opened the store.
            if(isFinishing()) return;
            // Every call parses m_strIntro_info again and may start the image download, which is
            // why a false result posts nothing.
            if(setIntroinfo(m_strIntro_info)){

                m_handler = new Handler();

                // A contenttype extra picks the screen: 1 opens SisunSelectionActivity with the
                // same extras, 0 opens today's poem, and any other value opens MainActivity.
                if(bundle != null && bundle.containsKey("contenttype")){

                    if(bundle.getString("contenttype").compareTo("1") == 0){
                        m_handler = new Handler();

                        // The extras are captured now, so the delayed runnable forwards them as
                        // they are.
                        final Bundle extras = bundle;

                        m_handler.postDelayed(new Runnable() {
                            public void run() {

                                Intent intent = new Intent(m_context, SisunSelectionActivity.class);

                                intent.putExtras(extras);

                                startActivity(intent);

                                finish();

                            }
                        }, 3000);


                    }else if(bundle.getString("contenttype").compareTo("0") == 0){
                        //오늘의 시로 가자.
                        m_handler = new Handler();

                        m_handler.postDelayed(new Runnable() {
                            public void run() {

                                try {
                                    Intent intent = new Intent(m_context, SisunReaderActivity_1.class);

                                    // Takes the result list of the first today poem entry stored
                                    // by the recommend reply and passes its first item. A missing
                                    // reply or an empty list throws, and the catch opens
                                    // MainActivity instead.
                                    ArrayList<Map<String, Object>> arysupyte = (ArrayList<Map<String, Object>>) ((HashMap) SisunApplication.getApp().getTodatPoem().get(0)).get("result");

                                    Map<String, Object> map = arysupyte.get(0);
                                    intent.putExtra("type", 1);
                                    intent.putExtra("isalarm", "");
                                    intent.putExtra("recommend", "");
                                    intent.putExtra("results", 1);
                                    intent.putExtra("position", 0);
                                    intent.putExtra("result", (Serializable) map);
                                    intent.putExtra("poemcount", 7);
                                    startActivity(intent);
                                    finish();
                                }catch (Exception e){
                                    // Any failure building the reader intent still leaves the
                                    // splash, going to the main screen.
                                    startActivity(new Intent(m_context, MainActivity.class));
                                    finish();
                                }



                            }
                        }, 3000);
                    }else{
                        //메인으로 가야된다.

                        m_handler = new Handler();

                        // Unknown contenttype values open the main screen after the same 3 second
                        // delay.
                        m_handler.postDelayed(new Runnable() {
                            public void run() {


                                startActivity(new Intent(m_context, MainActivity.class));
                                finish();

                            }
                        }, 3000);

                    }


                }else{

                    // No contenttype extra, so the APP_RUNED preference decides between
                    // MainActivity and StartActivity.
                    m_handler.postDelayed(new Runnable() {
                        public void run() {


                            // When APP_RUNED has never been stored, the default N leads to
                            // StartActivity.
                            String strReturn = CommonUtil.getEnv(getApplicationContext(),"APP_RUNED","N");

                            if("Y".equals(strReturn)){
                                startActivity(new Intent(m_context, MainActivity.class));
                                finish();
                                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                            }else{
                                startActivity(new Intent(m_context, StartActivity.class));
                                finish();
                                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);




                            }
                        }
                    }, 3000);
                }
            }

        }
    };

    /**
     * Opens GosijoAuthorActivity without finishing this activity.
     */
    void test(){
        startActivity(new Intent(m_context, GosijoAuthorActivity.class));
    }

}
