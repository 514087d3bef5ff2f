/*
 * Shows the user's scrap folders in a list, lets them create folders and, in an edit mode, lets
 * them select and delete folders. Folder rows come once from SisunDB.getScrapList() and live in a
 * ScrapAdapter. Each row is a map whose "isselected" entry ("1" or "0") holds its selection, and
 * m_nSelectCount mirrors how many rows are selected. Three menus drive the screen: menu3 toggles
 * edit mode, menu2 (shown only while editing) selects or clears all, and menu1 (shown only outside
 * editing) opens the new-folder dialog. The current mode is read back from the label texts of
 * m_tvEdit and m_tvSelect rather than kept in a flag, so those labels must stay in step with the
 * rows.
 */
package com.talvolin.app.sisunapp.SisunActivity;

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
import android.widget.Toast;

import com.talvolin.app.sisunapp.Common.SisunDB;
import com.talvolin.app.sisunapp.Dialog.DialogConfirm;
import com.talvolin.app.sisunapp.Dialog.DialogNewFolder;
import com.talvolin.app.sisunapp.R;
import com.talvolin.app.sisunapp.SisunAdapter.ScrapAdapter;
import com.talvolin.app.sisunapp.SisunApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 나의 페이지 북마크 목록
 *
 */
public class UserPageScrapActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private static String TAG = "UserPageScrapActivity";
    
    /**
     * Shared database from the application object; used to read the folder list and to check, add
     * and delete folders.
     */
    private SisunDB m_dbSisun = null;

    /**
     * Holds the folder rows; row 0 is the default folder, which this screen never selects, edits
     * or deletes.
     */
    private ScrapAdapter m_scrapAdapter;
    private ListView m_listView = null;

    /**
     * Delete button, made visible only while at least one folder is selected.
     */
    private TextView m_tvDelete = null;
    private TextView m_tvEdit = null;
    private TextView m_tvSelect = null;

    private ImageView m_ivSelectAll = null;
    private ImageView m_ivEdit = null;
    private View menu1;
    private View menu2;
    private View menu3;

    /**
     * Number of selected folders, never counting row 0, so its maximum is getCount() - 1; with 5
     * rows, select-all sets it to 4.
     */
    private int m_nSelectCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        m_context = this;

        // Folders are loaded only here; later additions and deletions are applied to the adapter
        // directly instead of reloading from the database.
        m_dbSisun = SisunApplication.getApp().getSisunDB();
        List<Map<String, Object>> listScrap = m_dbSisun.getScrapList();

        m_scrapAdapter = new ScrapAdapter(m_context, listScrap);

        m_listView = (ListView)findViewById(R.id.m_listScrap);
        m_listView.setAdapter(m_scrapAdapter);
        m_listView.setOnItemClickListener(this);

        m_tvDelete = (TextView) findViewById(R.id.m_tvDelete);
        m_tvDelete.setOnClickListener(this);
        m_ivSelectAll = (ImageView) findViewById(R.id.m_ivSelectAll);
        m_tvSelect = (TextView) findViewById(R.id.m_mftvSelectFolder);
        m_ivEdit = (ImageView) findViewById(R.id.m_ivEdit);
        m_tvEdit = (TextView) findViewById(R.id.m_mftvEditFolder);

        menu1 = findViewById(R.id.m_rlMenu1);
        menu1.setOnClickListener(this);
        menu2 = findViewById(R.id.m_rlMenu2);
        menu2.setOnClickListener(this);
        // The select-all menu stays hidden until edit mode is entered through menu3.
        menu2.setVisibility(View.INVISIBLE);
        menu3 = findViewById(R.id.m_rlMenu3);
        menu3.setOnClickListener(this);
    }

    @Override
    protected int getToolbarTitleRes() {
        return R.string.user_page_menu01;
    }

    @Override
    protected void initLayout() {
        try{
            m_title_layout = (ViewGroup) findViewById(R.id.m_toolbar_layout);
            m_content_layout = (ViewGroup) findViewById(R.id.m_content_layout);

            ViewGroup mTitlebar = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.toolbar_commom, null);
            m_title_layout.addView(mTitlebar);

            // title은 toolbar_common.xml에 가지고 있음
            ViewGroup mContent = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.content_user_scrap, null);

            m_content_layout.addView(mContent);

            // Places the content area below the toolbar and lets it fill the rest of the screen.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            lp.addRule(RelativeLayout.BELOW, R.id.m_toolbar_layout);
            m_content_layout.setLayoutParams(lp);

            ((View) m_title_layout.getParent()).setBackgroundResource(R.drawable.img_bg_today_poem);
        } catch (Exception e) {
            // Any inflation or lookup failure is only logged, and the screen goes on without that
            // part.
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // The menu cases read the current mode from label texts, so comparing them with the string
        // resources decides which way each toggle goes.
        switch (v.getId()) {
            case R.id.m_rlMenu1: {
                // Reachable only outside edit mode, because menu1 is hidden while editing; the
                // folder itself is created in dlgMkFolder_onClick.
                DialogNewFolder dlgNewFolder = new DialogNewFolder();
                dlgNewFolder.setConfirmButton(dlgMkFolder_onClick);
                dlgNewFolder.show(getSupportFragmentManager(), "");
            }
            break;
            case R.id.m_rlMenu2: {
                String selectFlag = "0"; // 1 = select, 0 = deselect
                int total = m_scrapAdapter.getCount();

                // The label reads "select all" while not everything is selected, so this branch
                // selects every non-default row; the other branch clears them all.
                if (m_tvSelect.getText().equals(getResources().getString(R.string.mypage_scrap_all_select)) == true) {
                    m_ivSelectAll.setImageResource(R.drawable.img_icon_select_mypage_sel);
                    m_tvSelect.setText(R.string.mypage_scrap_dis_select);
                    m_tvSelect.setTextColor(Color.rgb(130, 6, 161));
                    // The default folder is left out: with 6 rows, 5 are counted, which matches
                    // onItemClick's comparison against getCount() - 1 for a fully selected list.
                    m_nSelectCount = total - 1;
                    m_tvDelete.setVisibility(View.VISIBLE);
                    selectFlag = "1";
                } else {
                    m_nSelectCount = 0;
                    m_tvDelete.setVisibility(View.GONE);
                    m_ivSelectAll.setImageResource(R.drawable.img_icon_select_mypage);
                    m_tvSelect.setText(R.string.mypage_scrap_all_select);
                    m_tvSelect.setTextColor(Color.rgb(16, 16, 16));
                }

                // from index 1. index 0 is the default folder
                for (int i = 1; i < total; ++i) {
                    Map<String, Object> item = m_scrapAdapter.getItem(i);
                    item.put("isselected", selectFlag);
                }

                // Forces the rows to redraw from their updated isselected values.
                m_scrapAdapter.notifyDataSetInvalidated();
            }
            break;
            case R.id.m_rlMenu3: {
                // Entering and leaving edit mode both clear every selection below, so a selection
                // never survives a mode change.
                if (m_tvEdit.getText().equals(getResources().getString(R.string.mypage_scrap_edit))) {
                    m_ivEdit.setImageResource(R.drawable.img_icon_edit_mypage_sel);
                    m_tvEdit.setText(R.string.mypage_scrap_edit_confirm);
                    m_tvEdit.setTextColor(Color.rgb(130, 5, 161));
                    // While editing, the select-all menu takes the place of the new-folder menu.
                    menu2.setVisibility(View.VISIBLE);
                    menu1.setVisibility(View.GONE);
                } else {
                    m_ivEdit.setImageResource(R.drawable.img_icon_edit_mypage);
                    m_tvEdit.setText(R.string.mypage_scrap_edit);
                    m_tvEdit.setTextColor(Color.rgb(16, 16, 16));

                    menu2.setVisibility(View.GONE);
                    menu1.setVisibility(View.VISIBLE);
                }

                for (int i = 1; i < m_scrapAdapter.getCount(); ++i) {
                    Map<String, Object> item = m_scrapAdapter.getItem(i);
                    item.put("isselected", "0");
                }
                m_nSelectCount = 0;
                m_ivSelectAll.setImageResource(R.drawable.img_icon_select_mypage);
                m_tvSelect.setText(R.string.mypage_scrap_all_select);
                m_tvSelect.setTextColor(Color.rgb(16, 16, 16));
                m_tvDelete.setVisibility(View.GONE);
                m_scrapAdapter.notifyDataSetInvalidated();
            }
            break;
            case R.id.m_tvDelete: {
                // Nothing is deleted until the user confirms, and setCancelable(false) stops back
                // presses from closing the dialog.
                DialogConfirm fdlg = new DialogConfirm();
                String scrapDeleteMsg = getResources().getString(R.string.DELETE_MESSAGE);
                fdlg.setContent(scrapDeleteMsg);
                fdlg.setCancelable(false);
                fdlg.setConfirmButton(new DialogConfirm.DialogConfirm_onClick() {

                    @Override
                    public void DialogConfirm_onClick(View v, DialogConfirm dialog) {
                        try {
                            List<Map<String, Object>> vDeleteItem = new ArrayList<>();
                            // Selected rows are collected first and removed from the adapter after
                            // the loop, so the indexes still being walked do not shift.
                            for (int i = 1; i < m_scrapAdapter.getCount(); i++) {
                                Map<String, Object> temp = m_scrapAdapter.getItem(i);
                                if (temp.containsKey("isselected") == true) {
                                    if (temp.get("isselected").toString().compareTo("1") == 0) {
                                        vDeleteItem.add(temp);
                                        // Each selected folder is deleted in the database by its
                                        // numindex as it is found; if parsing throws, folders
                                        // already deleted stay deleted, the adapter is not updated
                                        // and the dialog stays open.
                                        m_dbSisun.delScrapFolder(Integer.parseInt(temp.get("numindex").toString()));
                                    }
                                }
                            }

                            m_scrapAdapter.deleteItem(vDeleteItem);
                            m_scrapAdapter.notifyDataSetChanged();
                            m_nSelectCount = 0;
                            m_ivSelectAll.setImageResource(R.drawable.img_icon_select_mypage);
                            m_tvSelect.setText(R.string.mypage_scrap_all_select);
                            m_tvSelect.setTextColor(Color.rgb(16, 16, 16));
                            dialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // This sits outside the try block, so the delete button is hidden after a
                        // confirm whether or not the deletion succeeded.
                        m_tvDelete.setVisibility(View.GONE);
                    }
                });
                // Cancelling does nothing here, so the current selections are kept.
                fdlg.setCancelButton(new DialogConfirm.DialogCancel_onClick() {

                    @Override
                    public void DialogCancel_onClick(View v, DialogConfirm dialog) {
                    }
                });
                fdlg.show(getSupportFragmentManager(), "");
            }
            break;
            default:
                break;
        }
        // Every click, whether a case above handled it or not, is also passed to the base class
        // handler after the switch.
        super.onClick(v);
    }

    /**
     * Callback for the new-folder dialog's confirm button; it dismisses the dialog only when a
     * folder was actually added.
     */
    DialogNewFolder.DialogNewFolder_onClick dlgMkFolder_onClick = new DialogNewFolder.DialogNewFolder_onClick() {

        @Override
        public void DialogNewFolder_onClick(View v, DialogNewFolder dialog) {
            try {
                // A blank or whitespace-only name shows a toast and keeps the dialog open; the
                // trimmed name is the one that is checked and stored.
                if(dialog.m_strNewFolder.trim().length() > 0) {
                    String folderName = dialog.m_strNewFolder.trim();

                    // A duplicate name is rejected with a message, again leaving the dialog open
                    // so another name can be entered.
                    if(m_dbSisun.ScrapFolderExist(folderName)) {
                        SisunApplication.getApp().showMessage(m_context, getResources().getString(R.string.exist_folder));
                    } else {
                        if(folderName.length() <= 0) {
                            SisunApplication.getApp().showMessage(m_context, getResources().getString(R.string.not_gap_folder_name));
                        } else {
                            // The new row id returned by the database becomes the folder's key in
                            // the adapter, as a string.
                            long newidx = m_dbSisun.addScrapFolder(folderName);
                            HashMap<String, Object> groupItem = new HashMap<>();
                            groupItem.put(String.valueOf(newidx), folderName);
                            dialog.dismiss();
                            m_scrapAdapter.addGroup(String.valueOf(newidx), folderName);
                        }
                    }
                } else {
                    Toast.makeText(m_context, getResources().getString(R.string.insert_chaek), Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Outside edit mode, a tap on an unhighlighted row opens that folder; otherwise the tap
     * toggles the folder's selection and then updates the delete button and the select-all label.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 폴더 클릭 면서 수정 모드가 아닐 경우
        if (m_tvEdit.getText().equals(getResources().getString(R.string.mypage_scrap_edit)) && view.getBackground() == null) {
            // Each row view carries its data map under the R.id.data tag, and its numindex is the
            // folder id that the detail screen loads.
            Map<String, Object> result = (Map<String, Object>) view.getTag(R.id.data);
            Intent intent = new Intent(this, UserPageScrapDetailActivity.class);
            intent.putExtra("scrapid", result.get("numindex").toString()); // 스크랩 값의 인덱스 포함
            startActivityForResult(intent, 0);
        } else {
            // The default folder cannot be selected, so in edit mode a tap on it only shows a
            // message.
            if (position == 0) {
                SisunApplication.showMessage(m_context, getResources().getString(R.string.default_folder_not_edit));
                return;
            }

            // A non-null background marks the row as currently selected, so the background serves
            // as the toggle state.
            if (view.getBackground() != null) {
                // 폴더 선택 해제
                m_nSelectCount--;
                view.setBackground(null);
                Map<String, Object> item = m_scrapAdapter.getItem(position);
                item.put("isselected", "0");
            } else {
                // 폴더 선택
                m_nSelectCount++;
                Map<String, Object> item = m_scrapAdapter.getItem(position);
                item.put("isselected", "1");
            }

            m_scrapAdapter.notifyDataSetInvalidated();

            if (m_nSelectCount <= 0) {
                m_tvDelete.setVisibility(View.GONE);
            } else {
                m_tvDelete.setVisibility(View.VISIBLE);
                // The comparison uses getCount() - 1 because the default row is never counted:
                // with 5 rows, 4 selected shows the clear-all label and 3 selected shows
                // select-all.
                if (m_nSelectCount < m_scrapAdapter.getCount() - 1) {
                    m_ivSelectAll.setImageResource(R.drawable.img_icon_select_mypage);
                    m_tvSelect.setText(R.string.mypage_scrap_all_select);
                    m_tvSelect.setTextColor(Color.rgb(16, 16, 16));
                } else {
                    m_ivSelectAll.setImageResource(R.drawable.img_icon_select_mypage_sel);
                    m_tvSelect.setText(R.string.mypage_scrap_dis_select);
                    m_tvSelect.setTextColor(Color.rgb(130, 6, 161));
                }
            }
        }
    }
}
