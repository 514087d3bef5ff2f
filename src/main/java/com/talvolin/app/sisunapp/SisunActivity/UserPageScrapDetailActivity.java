/*
 * Lists the poems scrapped into one folder and, in an edit mode, lets the user select and delete
 * them. The folder id arrives as the "scrapid" extra, and that folder's poem rows are taken from
 * the map returned by SisunDB.getScrapListPoem() and held by a ScrapDetailAdapter. Edit mode is
 * signalled by the visibility of m_vSelect: while it is invisible a tap opens
 * SisunReaderActivity_1, and while it is visible taps toggle each row's "isselected" value and
 * m_nSelectCount. The edit, select-all and delete buttons share onClick, and a confirmed delete
 * removes the selected poems from both the database and the adapter. Unlike the folder list, every
 * row here can be selected, because there is no default row.
 */
package com.talvolin.app.sisunapp.SisunActivity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvolin.app.sisunapp.Common.SisunDB;
import com.talvolin.app.sisunapp.Dialog.DialogConfirm;
import com.talvolin.app.sisunapp.R;
import com.talvolin.app.sisunapp.SisunAdapter.ScrapDetailAdapter;
import com.talvolin.app.sisunapp.SisunApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 나의 페이지 북마크 상세 목록
 *
 */
public class UserPageScrapDetailActivity extends BaseActivity implements View.OnClickListener {
    private Context m_context = null;

    private TextView m_tvDelete = null;

    private View m_vSelect = null;
    private View m_vEdit = null;

    private ImageView m_ivEdit = null;
    private ImageView m_ivSelectAll;
    private TextView m_tvEdit = null;
    private TextView m_tvSelect;

    private ListView m_lv = null;

    private SisunDB m_dbSisun = null;
    /**
     * Folder id used as the key into getScrapListPoem(); it is kept as a string because that map
     * is keyed by strings, and "1" is used when no extra is given.
     */
    private String m_scrapid = "1";
    /**
     * Number of selected poems, from 0 to getCount(); it is compared with getCount() to choose the
     * select-all label.
     */
    private int m_nSelectCount = 0;

    private ScrapDetailAdapter m_scrapAdapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        m_context = this;

        m_vSelect = findViewById(R.id.m_selecctAll);
        m_vSelect.setOnClickListener(this);
        // Hidden until edit mode is entered; its visibility is the edit-mode flag read by the item
        // listener and by onClick.
        m_vSelect.setVisibility(View.INVISIBLE);

        m_vEdit = findViewById(R.id.m_edit);
        m_vEdit.setOnClickListener(this);

        m_tvEdit = (TextView) findViewById(R.id.m_mftvEditFolder);
        m_ivEdit = (ImageView) findViewById(R.id.m_ivEdit);

        m_tvDelete = (TextView) findViewById(R.id.m_tvDelete);
        m_tvDelete.setOnClickListener(this);

        m_ivSelectAll = (ImageView) findViewById(R.id.m_ivSelectAll);
        m_tvSelect = (TextView) findViewById(R.id.m_mftvSelectFolder);

        // The extra is converted with toString(), so a value of any type sent under this key is
        // accepted as the folder id.
        Bundle param = getIntent().getExtras();
        if(param != null && param.containsKey("scrapid") == true) {
            m_scrapid = param.get("scrapid").toString();
        }

        m_dbSisun = SisunApplication.getApp().getSisunDB();
        Map<String, List<Map<String, Object>>> listScrap = m_dbSisun.getScrapListPoem();
        // Only this folder's list is taken from the whole map, and the adapter works on that list.
        List<Map<String, Object>> itemList = listScrap.get(m_scrapid);

        m_scrapAdapter = new ScrapDetailAdapter(this, itemList);

        m_lv = (ListView) findViewById(R.id.m_listView);
        m_lv.setAdapter(m_scrapAdapter);
        m_lv.setOnItemClickListener(mItemClickListener);
    }

    /**
     * Browsing taps open the poem and edit-mode taps toggle its selection; the row's background
     * shows whether the row is selected.
     */
    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if(UserPageScrapDetailActivity.this.m_vSelect.getVisibility() == View.INVISIBLE) {
                // 수정 중이 아닐 경우
                HashMap<String, Object> result = (HashMap<String, Object>) view.getTag(R.id.data);
                Intent intent = new Intent(UserPageScrapDetailActivity.this, SisunReaderActivity_1.class);
                intent.putExtra("result", result);
                // Started from the row view's context rather than for a result, so nothing comes
                // back to this screen.
                view.getContext().startActivity(intent);
            } else {
                // 수정 중일 경우 선택기능
                if(view.getBackground() != null) {
                    // 항목 선택 해제
                    UserPageScrapDetailActivity.this.m_nSelectCount--;
                    view.setBackground(null);
                    Map<String, Object> item = UserPageScrapDetailActivity.this.m_scrapAdapter.getItem(position);
                    item.put("isselected", "0");
                } else {
                    // 항목 선택
                    UserPageScrapDetailActivity.this.m_nSelectCount++;
                    Map<String, Object> item = UserPageScrapDetailActivity.this.m_scrapAdapter.getItem(position);
                    item.put("isselected", "1");
                    // Highlighting the row keeps its background in step with the isselected value
                    // that was just set.
                    view.setBackgroundResource(R.color.search_integration_title_bg);
                }

                UserPageScrapDetailActivity.this.m_lv.deferNotifyDataSetChanged();

                if(UserPageScrapDetailActivity.this.m_nSelectCount <= 0) {
                    UserPageScrapDetailActivity.this.m_tvDelete.setVisibility(View.GONE);
                } else {
                    UserPageScrapDetailActivity.this.m_tvDelete.setVisibility(View.VISIBLE);
                    // With 3 rows, 1 or 2 selected shows the select-all label, and 3 selected
                    // shows the clear-all label.
                    if(UserPageScrapDetailActivity.this.m_nSelectCount < UserPageScrapDetailActivity.this.m_scrapAdapter.getCount()) {
                        UserPageScrapDetailActivity.this.m_ivSelectAll.setImageResource(R.drawable.img_icon_select_mypage);
                        UserPageScrapDetailActivity.this.m_tvSelect.setText(R.string.mypage_scrap_all_select);
                        UserPageScrapDetailActivity.this.m_tvSelect.setTextColor(Color.rgb(16, 16, 16));
                    } else {
                        UserPageScrapDetailActivity.this.m_ivSelectAll.setImageResource(R.drawable.img_icon_select_mypage_sel);
                        UserPageScrapDetailActivity.this.m_tvSelect.setText(R.string.mypage_scrap_dis_select);
                        UserPageScrapDetailActivity.this.m_tvSelect.setTextColor(Color.rgb(130, 6, 161));
                    }
                }

                // Redraws the rows from their isselected values.
                UserPageScrapDetailActivity.this.m_scrapAdapter.notifyDataSetInvalidated();
            }
        }

    };

    @Override
    protected int getToolbarTitleRes() {
        return R.string.user_page_menu01;
    }

    @Override
    protected void initLayout() {
        try{
            // Builds the screen in the same way as the folder list but with
            // content_user_scrap_detail, placing the content below the toolbar; any failure is
            // only logged.
            m_title_layout = (ViewGroup) findViewById(R.id.m_toolbar_layout);
            m_content_layout = (ViewGroup) findViewById(R.id.m_content_layout);

            ViewGroup mTitlebar = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.toolbar_commom, null);
            m_title_layout.addView(mTitlebar);

            // title은 toolbar_common.xml에 가지고 있음
            ViewGroup mContent = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.content_user_scrap_detail, null);

            m_content_layout.addView(mContent);

            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            lp.addRule(RelativeLayout.BELOW, R.id.m_toolbar_layout);
            m_content_layout.setLayoutParams(lp);

            ((View) m_title_layout.getParent()).setBackgroundResource(R.drawable.img_bg_today_poem);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {

        // The base class handler runs before these checks, and the checks compare view identity,
        // so only the views stored in these fields match.
        super.onClick(v);
        if(v == m_vEdit) {
            // Entering and leaving edit mode both clear every selection and hide delete; leaving
            // also resets the select-all label.
            if(m_vSelect.getVisibility() == View.VISIBLE) {
                m_vSelect.setVisibility(View.INVISIBLE);
                m_ivEdit.setImageResource(R.drawable.img_icon_edit_mypage);
                m_tvEdit.setText(R.string.mypage_scrap_edit);
                m_tvEdit.setTextColor(Color.rgb(16, 16, 16));

                m_ivSelectAll.setImageResource(R.drawable.img_icon_select_mypage);
                m_tvSelect.setText(R.string.mypage_scrap_all_select);
                m_tvSelect.setTextColor(Color.rgb(16, 16, 16));
            } else {
                m_vSelect.setVisibility(View.VISIBLE);
                m_ivEdit.setImageResource(R.drawable.img_icon_edit_mypage_sel);
                m_tvEdit.setText(R.string.mypage_scrap_edit_confirm);
                m_tvEdit.setTextColor(Color.rgb(130, 5, 161));
            }

            for(int i = 0; i < m_scrapAdapter.getCount(); ++i) {
                Map<String, Object> item = m_scrapAdapter.getItem(i);
                item.put("isselected", "0");
            }

            m_nSelectCount = 0;
            m_tvDelete.setVisibility(View.GONE);

            m_scrapAdapter.notifyDataSetInvalidated();
        }

        if(v == m_vSelect) {
            String selectFlag = "0"; //선택 해제
            // The count is reset first and is set to the full total only when every row is being
            // selected.
            m_nSelectCount = 0;
            int total = m_scrapAdapter.getCount();

            // The label text decides the direction: "select all" selects every row, and the other
            // label clears every row.
            if(m_tvSelect.getText().equals(this.getResources().getString(R.string.mypage_scrap_all_select))) {
                selectFlag = "1";
                m_nSelectCount = total;
                m_tvDelete.setVisibility(View.VISIBLE);

                m_ivSelectAll.setImageResource(R.drawable.img_icon_select_mypage_sel);
                m_tvSelect.setText(R.string.mypage_scrap_dis_select);
                m_tvSelect.setTextColor(Color.rgb(130, 6, 161));
            } else {
                m_ivSelectAll.setImageResource(R.drawable.img_icon_select_mypage);
                m_tvSelect.setText(R.string.mypage_scrap_all_select);
                m_tvSelect.setTextColor(Color.rgb(16, 16, 16));
            }

            for(int i = 0; i < m_scrapAdapter.getCount(); ++i) {
                Map<String, Object> item = m_scrapAdapter.getItem(i);
                item.put("isselected", selectFlag);
            }

            m_scrapAdapter.notifyDataSetInvalidated();
        }

        if(v == m_tvDelete) {
            DialogConfirm fdlg = new DialogConfirm();

            String scrapDeleteMsg = getResources().getString(R.string.DELETE_MESSAGE);
            fdlg.setContent(scrapDeleteMsg);
            // Nothing is deleted until the user confirms, and setCancelable(false) stops back
            // presses from closing the dialog.
            fdlg.setCancelable(false);

            fdlg.setConfirmButton(new DialogConfirm.DialogConfirm_onClick() {

                @Override
                public void DialogConfirm_onClick(View v, DialogConfirm dialog) {
                    try {
                        List<Map<String, Object>> vDeleteItem = new ArrayList<>();
                        // Selected rows are gathered first and removed from the adapter after the
                        // loop, so the indexes stay valid while the list is walked.
                        for(int i = 0; i < m_scrapAdapter.getCount(); i++) {
                            Map<String, Object> temp = m_scrapAdapter.getItem(i);
                            if(temp.containsKey("isselected") == true) {
                                if(temp.get("isselected").toString().compareTo("1") == 0) {
                                    vDeleteItem.add(temp);
                                    int scrapid = Integer.parseInt(temp.get("numindex").toString());

                                    // Each poem is deleted in the database by its numindex; a
                                    // parse failure stops the loop, keeps the earlier deletions,
                                    // leaves the adapter unchanged and leaves the dialog open.
                                    m_dbSisun.delScrapPoem(scrapid);
                                }
                            }
                        }

                        m_scrapAdapter.deleteItem(vDeleteItem);
                        // After a normal delete this subtracts exactly the rows that were
                        // selected, which brings the count back to zero.
                        m_nSelectCount -= vDeleteItem.size();
                        m_scrapAdapter.notifyDataSetChanged();
                        dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // This sits outside the try block, so delete is hidden whether or not the
                    // deletion succeeded.
                    m_tvDelete.setVisibility(View.GONE);
                }
            });
            // Cancelling changes nothing, so the selections remain.
            fdlg.setCancelButton(new DialogConfirm.DialogCancel_onClick() {

                @Override
                public void DialogCancel_onClick(View v, DialogConfirm dialog) {

                }
            });
            fdlg.show(getSupportFragmentManager(), "");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only passes results on to the base class; this screen handles none itself.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
