/*
 * Shows one user's poem profile: onCreate reads the target user id from the intent, decides
 * whether the signed-in user is viewing their own page, loads the avatar, and sends a profile
 * request and a content-list request through Sisun_JSONApiParser. Those replies, and the replies
 * to the friend button and the profile-edit dialog, all come back to the single listener
 * ikwHttpUrlConnectionListener, which branches on the connection's API and fills the header
 * counts, name, profile text, friend label and the RecyclerView. m_bUserEdit, set in onCreate,
 * decides whether the edit icon and write prompt appear, whether the friend button is hidden, and
 * whether the adapter is built in edit mode.
 */
package com.talvolin.app.sisunapp.SisunActivity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvolin.app.sisunapp.Common.APIConstants;
import com.talvolin.app.sisunapp.Common.Sisun_JSONApiParser;
import com.talvolin.app.sisunapp.Dialog.DialogSijakProfile;
import com.talvolin.app.sisunapp.R;
import com.talvolin.app.sisunapp.SisunAdapter.ISisunListener;
import com.talvolin.app.sisunapp.SisunAdapter.SijakContentListAdapter;
import com.talvolin.app.sisunapp.SisunApplication;
import com.talvolin.commonlibs.libs.network.IKWHttpUrlConnectionListener;
import com.talvolin.commonlibs.libs.network.KWHttpUrlConnection2;
import com.talvolin.commonlibs.libs.network.KWHttpUrlConnection2AsyncTask;

import java.util.ArrayList;
import java.util.Map;

public class SijakProfileActivity extends SijakBaseActivity implements ISisunListener.ISisunListAdapterListener {
    public static String TAG = SijakProfileActivity.class.getSimpleName();

    /**
     * Stays null until a list reply with at least one item arrives; each such reply builds a new
     * adapter. onResume checks for null before using it.
     */
    private SijakContentListAdapter m_sijakAdapter = null;

    private View m_rlWrite = null;
    private View m_llWrite = null;

    private View m_ivProfileEdit = null;
    private TextView m_tvPoemsCount = null;
    private RecyclerView m_listView = null;

    private ImageView m_ivUserImg = null;
    private TextView m_tvUserName = null;
    /**
     * Sent as strings with the content-list request, together with m_nPage; no code in this class
     * changes either value, so only the first request of 100 items is ever made.
     */
    private int m_nVItemCount = 100;
    private int m_nPage = 0;

    /**
     * True only when the intent's userid string equals the signed-in user's m_strUserDBID exactly,
     * as checked by compareTo in onCreate.
     */
    private boolean m_bUserEdit = false;
    /**
     * Keeps "-1" when the intent has no userid; that value then goes into the image URL and both
     * requests.
     */
    private String m_strcustomUserID = "-1";

    private TextView m_tvLikeCount = null;
    private TextView m_tvScrapCount = null;
    private TextView m_tvProfileText = null;
    private TextView m_tvFriend = null;

    private ImageView m_ivScrap = null;
    private ImageView m_ivLike = null;

    /**
     * Set to "1" for the user's own profile and "0" otherwise, and sent as a content-list request
     * argument.
     */
    private  String m_strMyList = "0";
    private String m_strPoemsDBID = "-1";

    /**
     * Runs when the profile dialog is confirmed: the dialog's text is sent as the new profile, and
     * the reply is handled in the API_SIJAK_SETPROFILE branch below.
     */
    DialogSijakProfile.DialogSijakProfile_onClick dialog_Click = new DialogSijakProfile.DialogSijakProfile_onClick() {
        @Override
        public void DialogSijakProfile_onClick(View view, DialogSijakProfile dialog) {
            String strNewProfile = dialog.getProfileText();
            Sisun_JSONApiParser.UpdateSijakProfile(m_context, ikwHttpUrlConnectionListener, m_strUserEmail, m_strSessionKey, strNewProfile);
        }
    };

    /**
     * Every reply ends at hideProgressDialog at the bottom, whatever its API or status code and
     * even when parsing threw, so the dialog shown in onCreate is closed by whichever reply
     * arrives.
     */
    IKWHttpUrlConnectionListener ikwHttpUrlConnectionListener = new IKWHttpUrlConnectionListener() {
        @Override
        public void onCommFinished(KWHttpUrlConnection2AsyncTask asyncTask, KWHttpUrlConnection2 connection) {
            // Replies whose status is not 200 skip every branch and are not reported to the user.
            if (connection.getResponseCode() == 200) {
                String strAPI = connection.getAPI();
                if (strAPI == APIConstants.API_SIJAK_CONTENT_LIST2) {
                    try {
                        Map<String, Object> responseMap = connection.getResponseDateToMap();
                        // Each reply nests its status at RESULT.RESULT. equals(250) compares with
                        // a boxed Integer, so the success branch runs only when the parser
                        // produced the Integer 250; any other value, including the string "250",
                        // takes the error branch.
                        Map dicMap = (Map)responseMap.get("RESULT");

                        if (dicMap.get("RESULT").equals(250)) {

                            ArrayList DICLSTRESULT = (ArrayList) responseMap.get("LSTDICRESULT");
                            int nCount = 0;
                            if (DICLSTRESULT != null && DICLSTRESULT.size() > 0) {
                                // Passing m_bUserEdit lets the adapter show editing for the owner.
                                // A missing or empty LSTDICRESULT leaves any earlier adapter in
                                // place.
                                m_sijakAdapter = new SijakContentListAdapter(m_context, DICLSTRESULT,false, m_bUserEdit);
                                m_listView.setAdapter(m_sijakAdapter);
                                nCount = DICLSTRESULT.size();
                            }

                            // With 3 items the write prompt is hidden and the list shown; with 0
                            // the list is hidden and the prompt appears only on the user's own
                            // profile, so visitors see neither.
                            if(nCount > 0) {
                                m_llWrite.setVisibility(View.GONE);

                                m_listView.setVisibility(View.VISIBLE);
                            }else {
                                if(m_bUserEdit)
                                    m_llWrite.setVisibility(View.VISIBLE);
                                m_listView.setVisibility(View.GONE);
                            }

                            // The count is the size of this reply's list, not a server-side total.
                            m_tvPoemsCount.setText(String.format(getResources().getString(R.string.sijak_profile_poems_count), nCount));
                        } else {
                            String strMessage = String.format("ErrCode : %s\nErrMsg : %s", dicMap.get("RESULT").toString(), dicMap.get("RESULTDESC").toString());
                            SisunApplication.showMessage(m_context, strMessage);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (strAPI == APIConstants.API_SIJAK_CONTENT_WRITE) {
                    try {
                        Map<String, Object> responseMap = connection.getResponseDateToMap();
                        Map dicMap = (Map)responseMap.get("RESULT");
                        if (dicMap.get("RESULT").equals(250)) {
                            // The server's new content id is handed to the cover screen under the
                            // "contentid" extra.
                            String strContentDbID = responseMap.get("contentid").toString();

                            Intent i = new Intent(m_context, SijakCreateContentCoverActivity.class);
                            i.putExtra("contentid",strContentDbID);
                            startActivity(i);
                        } else {
                            String strMessage = String.format("ErrCode : %s\nErrMsg : %s", dicMap.get("RESULT").toString(), dicMap.get("RESULTDESC").toString());
                            SisunApplication.showMessage(m_context, strMessage);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else if(strAPI == APIConstants.API_SIJAK_SETFRIEND){
                    try {
                        Map<String, Object> responseMap = connection.getResponseDateToMap();
                        Map code = (Map)responseMap.get("RESULT");
                        if (code.get("RESULT").equals(250)) {
                            // The friend label changes only when DICRESULT has an isfriend key;
                            // "1" shows the friend-on text, any other value the add text. Errors
                            // in this branch are ignored silently, without a message or a stack
                            // trace.
                            Map map = (Map)responseMap.get("DICRESULT");

                            if(map.containsKey("isfriend")){
                                if(map.get("isfriend").toString().compareTo("1") == 0){
                                    m_tvFriend.setText(R.string.sijak_profile_friend_on);
                                }else{
                                    m_tvFriend.setText(R.string.sijak_profile_friend_add);
                                }
                            }
                        }

                    }catch (Exception e){

                    }

                } else if(strAPI == APIConstants.API_SIJAK_GETPROFILE){
                    try {
                        Map<String, Object> responseMap = connection.getResponseDateToMap();
                        Map dicMap = (Map)responseMap.get("RESULT");

                        if (dicMap.get("RESULT").equals(250)) {

                            // Fills the header from DICRESULT. A profile text that is empty or
                            // only whitespace, such as "  " (trimmed length 0), hides the text
                            // view instead of showing a blank line.
                            Map map = (Map)responseMap.get("DICRESULT");
                            m_tvLikeCount.setText(map.get("likecnt").toString());
                            m_tvScrapCount.setText(map.get("scrapcnt").toString());
                            m_tvUserName.setText(map.get("usernickname").toString());

                            String strProfileText = map.get("userprofile").toString();

                            if(strProfileText.trim().length() > 0){
                                m_tvProfileText.setText(strProfileText);
                                m_tvProfileText.setVisibility(View.VISIBLE);
                            }else{
                                m_tvProfileText.setVisibility(View.GONE);
                            }

                            // Same isfriend rule as the friend-toggle branch, so the label matches
                            // the server state as soon as the profile loads.
                            if(map.containsKey("isfriend")){
                                if(map.get("isfriend").toString().compareTo("1") == 0){
                                    m_tvFriend.setText(R.string.sijak_profile_friend_on);
                                }else{
                                    m_tvFriend.setText(R.string.sijak_profile_friend_add);
                                }
                            }
                        } else {
                            String strMessage = String.format("ErrCode : %s\nErrMsg : %s", dicMap.get("RESULT").toString(), dicMap.get("RESULTDESC").toString());
                            SisunApplication.showMessage(m_context, strMessage);
                        }

                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if(strAPI == APIConstants.API_SIJAK_SETPROFILE) {
                    try {
                        Map<String, Object> responseMap = connection.getResponseDateToMap();
                        Map dicMap = (Map) responseMap.get("RESULT");

                        if (dicMap.get("RESULT").equals(250)) {
                            // The reply to a profile update refreshes the same header fields as
                            // the profile request, but leaves the friend label alone.
                            Map map = (Map)responseMap.get("DICRESULT");
                            m_tvLikeCount.setText(map.get("likecnt").toString());
                            m_tvScrapCount.setText(map.get("scrapcnt").toString());
                            m_tvUserName.setText(map.get("usernickname").toString());

                            String strProfileText = map.get("userprofile").toString();

                            if(strProfileText.trim().length() > 0){
                                m_tvProfileText.setText(strProfileText);
                                m_tvProfileText.setVisibility(View.VISIBLE);
                            }else{
                                m_tvProfileText.setVisibility(View.GONE);
                            }

                        } else {

                            String strMessage = String.format("ErrCode : %s\nErrMsg : %s", dicMap.get("RESULT").toString(), dicMap.get("RESULTDESC").toString());
                            SisunApplication.showMessage(m_context, strMessage);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            hideProgressDialog();
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        try {
            // A missing extras bundle or userid key leaves m_strcustomUserID at "-1", m_bUserEdit
            // false and m_strMyList "0", and the friend button keeps its layout visibility.
            Bundle extras = getIntent().getExtras();

            if (extras != null) {
                if (extras.containsKey("userid")) {
                    m_strcustomUserID = extras.get("userid").toString();

                    if(m_strUserDBID.compareTo(m_strcustomUserID) == 0){
                        m_bUserEdit = true;
                        m_strMyList = "1";

                        // These views are assigned in initLayout; if they were still null here,
                        // the NullPointerException would jump to the catch below and skip both
                        // requests.
                        m_tvFriend.setVisibility(View.GONE);
                    }else{
                        m_strMyList = "0";
                        m_tvFriend.setVisibility(View.VISIBLE);
                    }
                }
            }

            // Shown before the two requests; the listener hides it when a reply arrives, and the
            // catch below hides it if setup fails.
            showProgressDialog(getString(R.string.sijak_get_content));

            m_ivUserImg.setImageResource(R.drawable.ic_launcher);

            // profile image
            if(!m_bUserEdit) {
                // For another user the avatar is fetched from API_PROFILE_IMAGE formatted with the
                // user id and passed to the loader with a per-user file name, e.g. id 42 gives
                // "SijakUser_42.jpg". The owner's avatar comes from the bitmap already held in
                // m_userInfo.
                String strImgFileName = "SijakUser_" + m_strcustomUserID + ".jpg";
                String strUrl = String.format(APIConstants.API_PROFILE_IMAGE, m_strcustomUserID);

                KWHttpUrlConnection2 connection2 = new KWHttpUrlConnection2(this.m_context, strUrl, KWHttpUrlConnection2.HTTPMETHOD.GET);
                SisunApplication.ImageViewLoadBitmap(R.mipmap.ic_launcher, "Sijak", strImgFileName, m_ivUserImg, connection2);
            }else{
                m_ivUserImg.setImageBitmap(m_userInfo.getM_UserImg());
            }

            // Both requests report to the same listener. The profile and list branches update
            // separate views, so the order in which the replies arrive does not matter.
            Sisun_JSONApiParser.GetSijakProfile(m_context, ikwHttpUrlConnectionListener, m_strUserEmail, m_strSessionKey, m_strcustomUserID);
            Sisun_JSONApiParser.GetSijakContentList2(m_context, ikwHttpUrlConnectionListener, -1, null, m_strMyList, m_strcustomUserID , "1", "", String.valueOf(m_nVItemCount), String.valueOf(m_nPage),m_strPoemsDBID);

        } catch (Exception e) {
            hideProgressDialog();
            Log.d(TAG, "Jsonapi parser : " + e.toString());
            e.printStackTrace();
        }


    }

    @Override
    protected void initLayout(){
        try {
            m_title_layout = (ViewGroup)findViewById(R.id.m_toolbar_layout);
            m_content_layout = (ViewGroup)findViewById(R.id.m_content_layout);

            ViewGroup viewGroupTitle = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.toolbar_commom, null);
            m_title_layout.addView(viewGroupTitle); // 타이틀 삽입

            ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.sijak_page_profile, null);
            m_content_layout.addView(viewGroup); // 컨텐츠 삽입

            RelativeLayout.LayoutParams reParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            reParams.addRule(RelativeLayout.BELOW, R.id.m_toolbar_layout);
            m_content_layout.setLayoutParams(reParams);

            m_rlWrite = findViewById(R.id.m_rlWrite);
            m_llWrite = findViewById(R.id.m_llWrite);

            m_ivProfileEdit = findViewById(R.id.m_ivProfileEdit);
            m_tvPoemsCount = (TextView)findViewById(R.id.m_tvPoemsCount);
            m_listView =  (RecyclerView)findViewById(R.id.m_recyclerSijak);
            m_ivUserImg = (ImageView)findViewById(R.id.m_ivUserImg);
            m_tvUserName = (TextView)findViewById(R.id.m_tvUserName);

            m_ivLike = (ImageView)findViewById(R.id.m_ivLike);
            m_ivScrap = (ImageView)findViewById(R.id.m_ivScrap);
            m_tvLikeCount = (TextView)findViewById(R.id.m_tvLikeCount);
            m_tvScrapCount = (TextView)findViewById(R.id.m_tvScrapCount);
            m_tvProfileText = (TextView)findViewById(R.id.m_tvProfileText);
            m_tvFriend = (TextView)findViewById(R.id.m_tvFriend);

            // Lets the RecyclerView skip re-measuring itself when only its items change.
            m_listView.setHasFixedSize(true);

            SisunApplication.ImageViewSetColorFilter(m_ivLike);
            SisunApplication.ImageViewSetColorFilter(m_ivScrap);

            m_rlWrite.setOnClickListener(this);

            m_tvFriend.setOnClickListener(this);

            m_ivProfileEdit.setOnClickListener(this);
            // Hides the toolbar's m_iv view, which this screen does not use.
            findViewById(R.id.m_iv).setVisibility(View.GONE);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.m_rlWrite : {
                Intent addSijakIntnet = new Intent(m_context, SijakCreateContentCoverActivity.class);
                startActivity(addSijakIntnet);

                break;
            }case R.id.m_tvFriend:
                Sisun_JSONApiParser.SetSijakFriend(m_context, ikwHttpUrlConnectionListener, m_strUserEmail, m_strSessionKey, m_strcustomUserID);

                break;
            case R.id.m_ivProfileEdit:
                dlgSijakProfile();

                break;
            default :
                super.onClick(v);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if(m_sijakAdapter != null)
            m_sijakAdapter.notifyDataSetChanged();

        if(m_bUserEdit){
            m_ivProfileEdit.setVisibility(View.VISIBLE);
        }else{
            m_ivProfileEdit.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSisunItemClick(View v, Object item) {

    }

    /**
     * Builds a new dialog on each call and attaches dialog_Click, so confirming sends the profile
     * update.
     */
    public void dlgSijakProfile(){
        DialogSijakProfile dlgSijakProfile = new DialogSijakProfile(m_context);

        dlgSijakProfile.setConfirmButton(dialog_Click);
        dlgSijakProfile.show();
    }


    @Override
    protected int getToolbarTitleRes() {
        return -1;
    }


}
