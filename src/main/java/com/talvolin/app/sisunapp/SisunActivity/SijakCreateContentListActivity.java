/*
 * Shows the signed-in user's own list of contents, loaded from the server each time the screen
 * resumes, and lets the user mark items for deletion in an edit mode. Every request goes out with
 * a progress dialog shown. The single listener below handles both responses and always hides that
 * dialog in its finally block. A list response replaces the adapter and updates the count label. A
 * delete response removes the marked items from the current adapter instead of asking for the list
 * again. The m_bEdit flag and the m_sijakAdapter reference are shared by the click handlers,
 * EditMode, DeleteContent and the listener, so each newly built adapter is given the current edit
 * flag.
 */
package com.talvolin.app.sisunapp.SisunActivity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.talvolin.app.sisunapp.Common.APIConstants;
import com.talvolin.app.sisunapp.Common.Sisun_JSONApiParser;
import com.talvolin.app.sisunapp.Controls.ItemTouchHelperCallback;
import com.talvolin.app.sisunapp.Dialog.DialogSijakMsg;
import com.talvolin.app.sisunapp.R;
import com.talvolin.app.sisunapp.SisunAdapter.ISisunListener;
import com.talvolin.app.sisunapp.SisunAdapter.SijakContentListAdapter;
import com.talvolin.app.sisunapp.SisunApplication;
import com.talvolin.commonlibs.libs.network.IKWHttpUrlConnectionListener;
import com.talvolin.commonlibs.libs.network.KWHttpUrlConnection2;
import com.talvolin.commonlibs.libs.network.KWHttpUrlConnection2AsyncTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SijakCreateContentListActivity extends SijakBaseActivity
        implements ISisunListener.ISisunListAdapterListener {
    static public String TAG = SijakCreateContentListActivity.class.getSimpleName();

    public SijakContentListAdapter m_sijakAdapter = null;
    public RecyclerView m_listView = null;
    public View m_btnCreateContent = null;
    public TextView m_tvEdit = null;
    public TextView m_tvConfirm = null;
    public TextView m_tvSijakContentCount = null;

    /**
     * The page size, page number and last-id cursor are sent as strings by onResume and are not
     * changed anywhere in this class, so every reload asks for page 0 with cursor "-1" and at most
     * 200 items.
     */
    private int m_nVItemCount = 200;
    private int m_nPage = 0;
    /**
     * Kept across reloads: each adapter built from a list response is handed this flag, so edit
     * mode survives a trip away and back.
     */
    private boolean m_bEdit = false;
    private String m_strLastPoemsDBID = "-1";
    private ItemTouchHelper m_ItemTouchHelper = null;
    private ItemTouchHelperCallback m_Callback = null;

    /**
     * One listener serves both the list request and the delete request; the branch is chosen by
     * the API the finished connection was sent to.
     */
    IKWHttpUrlConnectionListener ikwHttpUrlConnectionListener = new IKWHttpUrlConnectionListener() {
        @Override
        public void onCommFinished(KWHttpUrlConnection2AsyncTask kwHttpUrlConnection2AsyncTask, KWHttpUrlConnection2 KWHttpUrlConnection) {
            int responseCode;

            try {
                responseCode = KWHttpUrlConnection.getResponseCode();
                // Only HTTP 200 is examined; any other code falls through to the finally block,
                // which just closes the progress dialog.
                if (responseCode == 200) {

                    String strAPI = KWHttpUrlConnection.getAPI();

                    if (strAPI == APIConstants.API_SIJAK_CONTENT_LIST2) {
                        // 응답 Json을 자바 Map으로 변환
                        Map responseData = KWHttpUrlConnection.getResponseDateToMap();
                        Map<String, Object> mapResult = (Map<String, Object>) responseData.get("RESULT");
                        // A nested RESULT value of 250 marks success; any other value is shown to
                        // the user together with RESULTDESC.
                        if (mapResult.get("RESULT").equals(250)) {
                            ArrayList<HashMap<String, Object>> alContents = (ArrayList<HashMap<String, Object>>) responseData.get("LSTDICRESULT");
                            int nContentCount = 0;
                            // An empty list also replaces the adapter, so removed items are not
                            // kept on screen.
                            if (alContents != null) {
                                // A new adapter is built for every list response rather than
                                // updating the old one, so items deleted elsewhere vanish after a
                                // resume.
                                m_sijakAdapter = new SijakContentListAdapter(m_context, alContents, false);
                                // The edit flag is applied before the adapter is attached, so the
                                // list draws in the current mode from its first frame.
                                m_sijakAdapter.setEditMode(m_bEdit);
                                m_listView.setAdapter(m_sijakAdapter);
                                nContentCount = alContents.size();
                            }

                            // The count comes from the list size, or stays 0 when LSTDICRESULT is
                            // missing.
                            m_tvSijakContentCount.setText(String.format(getResources().getString(R.string.sijak_content_count), nContentCount));
                        } else {
                            String strMsg = String.format("ErrCode : %s\nErrMsg : %s", mapResult.get("RESULT").toString(),
                                    mapResult.get("RESULTDESC").toString());
                            SisunApplication.showMessage(m_context, strMsg);
                        }
                    } else if (strAPI == APIConstants.API_SIJAK_DELETE_CONTENT) {
                        Map responseData = KWHttpUrlConnection.getResponseDateToMap();
                        Map<String, Object> mapResult = (Map<String, Object>) responseData.get("RESULT");
                        if (mapResult.get("RESULT").equals(250)) {
                            // On success the marked items are dropped locally and the label is
                            // recounted from what the adapter still holds; no new list request is
                            // sent.
                            m_sijakAdapter.deleteItems();
                            int nItemCount = m_sijakAdapter.getItemCount();
                            m_tvSijakContentCount.setText(String.format(getResources().getString(R.string.sijak_content_count), nItemCount));
                        } else {
                            String strMsg = String.format("ErrCode : %s\nErrMsg : %s", mapResult.get("RESULT").toString(),
                                    mapResult.get("RESULTDESC").toString());
                            SisunApplication.showMessage(m_context, strMsg);
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure while reading the response, such as a missing RESULT map, is only
                // printed; the finally block still closes the progress dialog.
                e.printStackTrace();
            } finally {
                hideProgressDialog();
            }
        }
    };

    /**
     * 화면을 처음 시작할 때 한번 실행
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 화면 layout을 초기화 하는 곳
     */
    @Override
    protected void initLayout() {
        // Inflates the toolbar, the list page and the bottom action bar into the three containers
        // held by the base activity, then looks up the views that the rest of the class uses.
        try {
            // 타이틀 레이아웃
            m_title_layout = (ViewGroup) findViewById(R.id.m_toolbar_layout);
            m_content_layout = (ViewGroup) findViewById(R.id.m_content_layout);

            m_bottom_layout = (ViewGroup) findViewById(R.id.m_bottom_layout);

            ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(this).inflate(
                    R.layout.toolbar_commom, null);

            m_title_layout.addView(viewGroup);

            ViewGroup viewGroup2 = (ViewGroup) LayoutInflater.from(this).inflate(
                    R.layout.sijak_page_create_content_list, null);

            m_content_layout.addView(viewGroup2);

            ViewGroup viewGroup3 = (ViewGroup) LayoutInflater.from(this).inflate(
                    R.layout.sijak_bottom_poems_subcontent_list, null);

            m_bottom_layout.addView(viewGroup3);

            // The content area fills the space between the toolbar and the bottom bar; the BELOW
            // and ABOVE rules only take effect because these containers sit in a RelativeLayout.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            layoutParams.addRule(RelativeLayout.BELOW, R.id.m_toolbar_layout);
            layoutParams.addRule(RelativeLayout.ABOVE, R.id.m_bottom_layout);

            m_content_layout.setLayoutParams(layoutParams);

            // The bottom bar, which holds the delete button, stays hidden until edit mode is
            // turned on.
            m_bottom_layout.setVisibility(View.GONE);

            m_listView = (RecyclerView) findViewById(R.id.m_recyclerSijak);
            m_btnCreateContent = findViewById(R.id.m_btnCreateContent);
            m_tvEdit = findViewById(R.id.m_tvEdit);
            m_tvSijakContentCount = findViewById(R.id.m_tvSijakContentCount);
            m_tvConfirm = findViewById(R.id.m_tvConfirm);
            // The confirm view of the bottom bar is relabelled as the delete action and routed to
            // DeleteContent through onClick.
            m_tvConfirm.setText(R.string.mypage_scrap_del);
            setOnClick(m_tvConfirm);
            m_btnCreateContent.setOnClickListener(this);
            m_listView.setHasFixedSize(true);
            m_tvEdit.setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.m_btnCreateContent:
                // The list is not refreshed here; onResume reloads it when the user comes back
                // from the cover screen.
                Intent intent = new Intent(m_context, SijakCreateContentCoverActivity.class);
                startActivity(intent);
                break;
            case R.id.m_tvEdit:
                // Each tap flips the flag, so the same label works as both the edit and the finish
                // button.
                m_bEdit = !m_bEdit;
                EditMode(m_bEdit);
                break;
            case R.id.m_tvConfirm:
                DeleteContent();
                break;
            default:
                // Ids not handled here, such as toolbar buttons, go to the base activity.
                super.onClick(v);
                break;
        }
    }

    @Override
    public void onSisunItemClick(View v, Object obj) {

    }

    /**
     * Switches the edit label text, passes the flag to the adapter when one exists, and slides the
     * bottom bar in or out. Any exception is swallowed without a trace.
     */
    public void EditMode(boolean isSet) {
        try {
            if (isSet) {
                m_tvEdit.setText(R.string.sijak_finish);
                // Before the first response the adapter is null; a loaded list takes the edit
                // flag when it is created.
                if (m_sijakAdapter != null) {
                    m_sijakAdapter.setEditMode(true);
                }
                Animation animation = AnimationUtils.loadAnimation(m_context, R.anim.slide_in_bottom);
                // Setting the animation right before the visibility change makes the bar slide as
                // it appears or disappears.
                m_bottom_layout.setAnimation(animation);
                m_bottom_layout.setVisibility(View.VISIBLE);
            } else {
                m_tvEdit.setText(R.string.sijak_edit2);
                if (m_sijakAdapter != null) {
                    m_sijakAdapter.setEditMode(false);
                }
                Animation animation = AnimationUtils.loadAnimation(m_context, R.anim.slide_out_bottom);
                m_bottom_layout.setAnimation(animation);
                m_bottom_layout.setVisibility(View.GONE);
            }
        } catch (Exception e) {

        }
    }

    private void DeleteContent() {
        // With no adapter yet, an empty list is used, so the "nothing selected" dialog is shown
        // instead of a null pointer error.
        final ArrayList<HashMap<String, Object>> datas = m_sijakAdapter != null
                ? m_sijakAdapter.getDeleteItems() : new ArrayList<HashMap<String, Object>>();

        if (datas.size() > 0) {
            DialogSijakMsg dialog = new DialogSijakMsg(m_context);
            dialog.setCancelButton(new DialogSijakMsg.DialogSijakMsg_onClick() {
                @Override
                public void DialogSijakMsg_onClick(View view, DialogSijakMsg dialogSijakMsg) {

                }
            });
            // The delete request is sent only after the user confirms; cancelling sends nothing.
            dialog.setConfirmButton(new DialogSijakMsg.DialogSijakMsg_onClick() {
                @Override
                public void DialogSijakMsg_onClick(View view, DialogSijakMsg dialogSijakMsg) {
                    // Joins the selected ids with ", ", for example ids 12, 15 and 20 give "12,
                    // 15, 20".
                    StringBuffer strBuf = new StringBuffer();
                    for(int i = 0; i < datas.size(); i++) {
                        HashMap<String, Object> item = datas.get(i);

                        if(i == 0) {
                            strBuf.append(item.get("id").toString());
                        } else {
                            strBuf.append(", " + item.get("id").toString());
                        }
                    }
                    // The delete branch of the listener hides this dialog when the response
                    // arrives.
                    showProgressDialog("시집 삭제중...");
                    Sisun_JSONApiParser.DeleteSijakContent(m_context, ikwHttpUrlConnectionListener, m_strUserEmail, m_strSessionKey, strBuf.toString());
                }
            });
            dialog.setMessage(getString(R.string.sijak_select_poems_delete));
            dialog.show();
        } else {
            // With no selection, an information dialog with a single button that does nothing is
            // shown.
            DialogSijakMsg dialog = new DialogSijakMsg(m_context);
            dialog.setConfirmButton(new DialogSijakMsg.DialogSijakMsg_onClick() {
                @Override
                public void DialogSijakMsg_onClick(View view, DialogSijakMsg dialogSijakMsg) {

                }
            });
            dialog.setMessage(getString(R.string.sijak_no_select_poems));
            dialog.show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        try {
            // Loading here rather than in onCreate refreshes the list on first start and every
            // time the user returns to this screen.
            showProgressDialog(getString(R.string.sijak_get_content));
            Sisun_JSONApiParser.GetSijakContentList2(m_context, ikwHttpUrlConnectionListener, -1, null, "1", m_strUserDBID, "", String.valueOf(m_nVItemCount), String.valueOf(m_nPage), m_strLastPoemsDBID);
        } catch (Exception e) {
            // If building the request throws, no callback will come, so the dialog is closed here.
            hideProgressDialog();
            Log.d(TAG, "Jsonapi parser : " + e.toString());
            e.printStackTrace();
        }
    }

    @Override
    protected int getToolbarTitleRes() {
        return R.string.menu_sijak_write;
    };
}
