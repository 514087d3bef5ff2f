/*
 * Drives a screen that fetches a content list from a server, groups it into lettered sections for
 * a sectioned grid, and lets the user re-sort it, switch category, jump to a section and open an
 * item. The constructor runs onCreate, which wires the views and posts the first fetch.
 * DoGetSisunList sends the request, and the shared listener's onCommFinished parses the reply,
 * builds sections with Sort, keeps a copy in m_resultDataBack and hands each item to a background
 * task that writes it to a local SisunDB. The sort controls act on that stored copy: DoSort
 * reorders m_resultDataBack and passes it to Sort, while the category buttons clear the list and
 * fetch again. m_bPopulating blocks overlapping fetches, and m_listTask tracks running AsyncTasks
 * so that a new fetch cancels the old ones.
 */
package com.talvolin.app.sisunapp.Controls.Layouts;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import androidx.appcompat.widget.SwitchCompat;

import com.talvolin.app.sisunapp.Common.APIConstants;
import com.talvolin.app.sisunapp.Common.SisunDB;
import com.talvolin.app.sisunapp.Common.Sisun_JSONApiParser;
import com.talvolin.app.sisunapp.Controls.Fonts;
import com.talvolin.app.sisunapp.Controls.Views.DHIndexListView;
import com.talvolin.app.sisunapp.Controls.Views.McFontTextView;
import com.talvolin.app.sisunapp.Dialog.DialogConfirm;
import com.talvolin.app.sisunapp.R;
import com.talvolin.app.sisunapp.SectionedgridView.OnItemClickListener;
import com.talvolin.app.sisunapp.SectionedgridView.SisunSectionedGridViewAdapter;
import com.talvolin.app.sisunapp.SisunActivity.SisunListActivity;
import com.talvolin.app.sisunapp.SisunActivity.SisunSubListActivity;
import com.talvolin.app.sisunapp.SisunApplication;
import com.talvolin.app.sisunapp.util.DHStringMatcher;
import com.talvolin.commonlibs.libs.network.IKWHttpUrlConnectionListener;
import com.talvolin.commonlibs.libs.network.KWHttpUrlConnection2;
import com.talvolin.commonlibs.libs.network.KWHttpUrlConnection2AsyncTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as the click listener for every button and radio button on the screen, dispatching in
 * onClick by view identity, and as the grid adapter's item listener through onGridItemClicked.
 */
public class SisunLayout implements  OnItemClickListener, View.OnClickListener{
    private static String TAG = "SisunLayout";
    public View m_contentView;
    private Context m_context = null;
    private SisunListActivity m_activity;
    private ProgressDialog m_pd = null;
    private DHIndexListView m_listViewSisun = null;
    private int n_PageIndex = 0;
    private int m_nTotalItemCount = -1;
    /**
     * Category code sent with each list request: the left button uses "0", the center button "2"
     * and the right button "1". It starts at "0" to match the left button, which onCreate marks as
     * selected.
     */
    private String m_strContentDiv = "0";
    private boolean m_LockListView = true;
    private boolean m_bClick = false;
    private SisunDB m_dbSisun = null;

    private Handler m_handler = new Handler();
    private View m_flSearchOption;
    private View m_ivSortOptionClose = null;

    private RadioButton m_rbTitle;
    private RadioButton m_rbAuthor;
    private RadioButton m_rbDefault;
    private RadioButton m_rbPublishDate;
    /**
     * True makes DoSort order descending. It starts true whatever the switch's initial state is,
     * and only follows the switch after the switch's first change.
     */
    private  boolean m_bInverseOrder = true;

    private SwitchCompat m_swInverseOrder;
    private McFontTextView m_leftBtn;
    private McFontTextView m_centerBtn;
    private McFontTextView m_rightBtn;

    /**
     * Re-entry guard for DoGetSisunList. It is set when a request is sent and cleared by the
     * response handler's finally block, by the network-error retry, or directly by the category
     * buttons.
     */
    private boolean m_bPopulating = false;
    private boolean m_lastitemVisibleFlag = false;

    /**
     * Rebuilt on every Sort call. Search does nothing while this is still null.
     */
    private SisunSectionedGridViewAdapter m_adapter = null;

    /**
     * Maps each section key to its item list. Because it is a LinkedHashMap, the adapter sees the
     * sections in the order they were put. The same map object is handed to each new adapter, and
     * the next Sort clears and refills it.
     */
    private LinkedHashMap<String, Object> m_cursorMap = new LinkedHashMap<>();
    // 정렬 타입
    String m_strSortType = "0";

    /**
     * Separate copy of the last list loaded into an empty view. DoSort sorts it in place. It stays
     * null until the first successful content-list response.
     */
    List<LinkedHashMap<String , Object>> m_resultDataBack;

    /**
     * The context must be a SisunListActivity; otherwise the cast throws a ClassCastException
     * before onCreate runs.
     */
    public SisunLayout(Context context, View contentView) {
        super();
        m_context = context;
        m_contentView = contentView;
        m_activity =(SisunListActivity) m_context;
        onCreate();
    }

    /**
     * Called from the constructor. A failure during view setup is printed and swallowed, and the
     * database is still created afterwards.
     */
    public void onCreate() {
        try {
            m_listViewSisun = (DHIndexListView) m_contentView.findViewById(R.id.m_listSisun);
            m_contentView.findViewById(R.id.include2).setVisibility(View.VISIBLE);
            m_listViewSisun.setFastScrollEnabled(true);
            Typeface m_typeface = Fonts.getFont(m_context,"fonts/KoPubDotumLight.ttf");
            m_listViewSisun.setTypeface(m_typeface);

            m_ivSortOptionClose = m_contentView.findViewById(R.id.m_ivSortOptionClose); // 옵션 닫기
            m_flSearchOption = m_contentView.findViewById(R.id.m_flSearchOption); // 옵션 버튼

            m_rbTitle = (RadioButton) m_contentView.findViewById(R.id.m_rbTitle); // 제목 순
            m_rbAuthor = (RadioButton) m_contentView.findViewById(R.id.m_rbAuthor); // 작가 순
            m_rbDefault = (RadioButton) m_contentView.findViewById(R.id.m_rbDefault); //  기본 순
            m_rbPublishDate = (RadioButton) m_contentView.findViewById(R.id.m_rbPublishDate);   // 출판일 순

            m_leftBtn = (McFontTextView) m_contentView.findViewById(R.id.m_leftBtn);
            m_centerBtn = (McFontTextView) m_contentView.findViewById(R.id.m_centerBtn);
            m_rightBtn = (McFontTextView) m_contentView.findViewById(R.id.m_rightBtn);

            m_leftBtn.setText("전체");
            m_centerBtn.setText("청소년");
            m_rightBtn.setText("동시");


            m_swInverseOrder = (SwitchCompat) m_contentView.findViewById(R.id.m_swInverseOrder);

            m_flSearchOption.setOnClickListener(this);
            m_ivSortOptionClose.setOnClickListener(this);

            m_leftBtn.setOnClickListener(this);
            m_centerBtn.setOnClickListener(this);
            m_rightBtn.setOnClickListener(this);

            m_rbTitle.setOnClickListener(this);
            m_rbAuthor.setOnClickListener(this);
            m_rbDefault.setOnClickListener(this);
            m_rbPublishDate.setOnClickListener(this);

            // 좌측 버튼 선택상태로 초기화
            m_leftBtn.setSelected(true);

            // Flipping the switch re-sorts immediately, using the sort type chosen last.
            m_swInverseOrder.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    m_bInverseOrder = isChecked;
                    DoSort(m_strSortType);
                }
            });

            // These tags are the sort codes that onClick reads and that DoSort and Sort compare
            // against. Title is "0" and author is "1".
            m_rbTitle.setTag("0");
            m_rbAuthor.setTag("1");
            m_rbDefault.setTag("3");
            m_rbPublishDate.setTag("2");

            // Posts the first fetch 100 ms later. Handler() binds to the looper of the thread that
            // built this layout, so the fetch starts on that thread.
            m_handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    DoGetSisunList();
                }
            }, 100);
        } catch (Exception ex) {
            ex.printStackTrace();
            if (m_pd != null) {
                m_pd.cancel();
                m_pd = null;
            }
        }

        // This sits outside the try above, so a view setup failure does not stop the database from
        // being created. The null check keeps a single instance if onCreate is called again.
        if(m_dbSisun == null) {
            try {
                m_dbSisun = new SisunDB(m_context, null, 3);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View view) {

        // Both the option button and the close icon hide the option panel; SearchOptionShow is the
        // only way to show it again.
        if (view == m_flSearchOption ||
                view == m_ivSortOptionClose) {

            m_flSearchOption.setVisibility(View.GONE);

        } else if(view == m_rbTitle || view == m_rbAuthor ||
                view == m_rbDefault ||view == m_rbPublishDate) {

            // Tags are set in onCreate: 출판일 순 is "2", which DoSort sorts by content_publish_date,
            // and 기본 순 is "3", sorted by content_seriesnum.
            m_strSortType = view.getTag().toString();
            DoSort(m_strSortType);

        } else if(view == m_leftBtn) {
            m_leftBtn.setSelected(true);
            m_centerBtn.setSelected(false);
            m_rightBtn.setSelected(false);
            // Clearing the adapter empties the list view, so the response handler's
            // getChildCount() == 0 check passes and the new category is sectioned from scratch.
            // Resetting m_bPopulating lets the fetch go through even while an earlier request is
            // pending; CancelAllAndAddTask then cancels that request.
            m_listViewSisun.setAdapter(null);

            m_strContentDiv = "0";
            m_bPopulating = false;
            DoGetSisunList();
        } else if(view == m_centerBtn) {
            m_leftBtn.setSelected(false);
            m_centerBtn.setSelected(true);
            m_rightBtn.setSelected(false);
            m_listViewSisun.setAdapter(null);

            m_strContentDiv = "2";
            m_bPopulating = false;
            DoGetSisunList();

        } else if(view == m_rightBtn) {

            m_leftBtn.setSelected(false);
            m_centerBtn.setSelected(false);
            m_rightBtn.setSelected(true);

            m_listViewSisun.setAdapter(null);
            m_strContentDiv = "1";
            m_bPopulating = false;
            DoGetSisunList();
        }
    }

    /**
     * Blank or whitespace-only input is ignored, and nothing happens before the first adapter
     * exists. The adapter returns a list position; a negative result means no match, and the list
     * stays where it is.
     */
    public void Search(String str){
        if (m_adapter != null) {
            if(str.trim().length() > 0){
                int idx = m_adapter.SearchKeyInSection(str);
                if (idx >= 0) {
                    m_listViewSisun.setSelection(idx);
                }
            }
        }
    }

    /**
     * n_PageIndex is never changed in this class, so every request asks for page 0. The task is
     * registered through CancelAllAndAddTask before DoProcess2 starts it, which cancels any
     * earlier fetch or database task first.
     */
    protected void DoGetSisunList() {
        if (m_bPopulating)
            return;
        m_bPopulating = true;
        KWHttpUrlConnection2AsyncTask task = Sisun_JSONApiParser.getSisunContents(m_context, ikwHttpUrlConnectionListener, String.valueOf(n_PageIndex), m_strContentDiv);
        CancelAllAndAddTask(task);
        task.DoProcess2();
    }

    public void SearchOptionShow(){
        m_flSearchOption.setVisibility(View.VISIBLE);
    }

    /**
     * Builds m_cursorMap from the given list and installs a new adapter. Codes "0" and "1" group
     * items by the first character of the title or the author, with one pass per key character.
     * Codes "2" and "3" keep the list as a single section.
     */
    public void Sort(List<LinkedHashMap<String , Object>> poemInfoList, String sortkey) {
        try {
            m_cursorMap.clear();
            // work on a copy so the caller's list keeps all items
            poemInfoList = new ArrayList<>(poemInfoList);
            // Equals the length of sortKeyChar: 19 Hangul jamo plus 26 Latin letters make 45, so
            // there is one pass per key character.
            int count = 45;
            String sortKeyChar = "ㄱㄲㄴㄷㄸㄹㅁㅂㅃㅅㅆㅇㅈㅉㅊㅋㅌㅍㅎABCDEFGHIJKLMNOPQRSTUVWXYZ";
            // items already placed in a section, removed before the next pass
            List<Map<String, Object>> sortList = new ArrayList<>();;
            if (sortkey.compareTo("0") == 0) {
                for (int i = 0; i < count; i++) {
                    List<LinkedHashMap<String , Object>> sItemList = new ArrayList<>();
                    // Removing the previous pass's matches at the start of each pass means an item
                    // lands only under the first key it matches. For example, an item that matches
                    // both the pass-0 and pass-1 characters appears only under the pass-0
                    // character.
                    poemInfoList.removeAll(sortList);
                    sortList.clear();

                    for(int j=0; j<poemInfoList.size(); j++) {
                        LinkedHashMap<String, Object> item1 = poemInfoList.get(j);
                        String check = (String)item1.get("content_subject");
                        // An empty title is skipped on every pass and never enters sortList, so it
                        // ends up in "*". A null title throws instead, which ends in the catch
                        // below before any adapter is built.
                        if (check.length() == 0) {
                            continue;
                        }

                        // Items keep their input order within a section, so an ordering applied
                        // earlier by DoSort carries into each section. The section order itself
                        // always follows sortKeyChar, whichever direction was chosen.
                        if (DHStringMatcher.match(String.valueOf(check.charAt(0)), String.valueOf(sortKeyChar.charAt(i)))) {
                            sItemList.add(item1);
                            sortList.add(item1);
                        }
                    } // for(int j=0; j<poemInfoList.size(); j++)

                    if (sItemList.size() > 0) {
                        // Only keys with at least one match get a section, so characters that
                        // nothing matches leave no header.
                        m_cursorMap.put(String.valueOf(sortKeyChar.charAt(i)), sItemList);
                    }
                } // for (int i = 0; i < count; i++)

                // 마지막 글자(Z)에 든 항목도 빼고 남은 것만 "*" 로 간다
                poemInfoList.removeAll(sortList);
                if (poemInfoList.size() > 0) {
                    m_cursorMap.put("*", poemInfoList);
                }
            } else if (sortkey.compareTo("1") == 0) {
                for (int i = 0; i < count; i++) {
                    List<LinkedHashMap<String , Object>> sItemList = new ArrayList<>();
                    poemInfoList.removeAll(sortList);
                    sortList.clear();

                    for(int j=0; j<poemInfoList.size(); j++) {
                        LinkedHashMap<String, Object> item1 = poemInfoList.get(j);
                        // Same grouping as the title branch, keyed on the author's first character
                        // instead.
                        String check = (String)item1.get("content_author");
                        if (check.length() == 0) {
                            continue;
                        }

                        if (DHStringMatcher.match(String.valueOf(check.charAt(0)), String.valueOf(sortKeyChar.charAt(i)))) {
                            sItemList.add(item1);
                            sortList.add(item1);
                        }
                    } // for(int j=0; j<poemInfoList.size(); j++)

                    if (sItemList.size() > 0) {
                        m_cursorMap.put(String.valueOf(sortKeyChar.charAt(i)), sItemList);
                    }
                } // for (int i = 0; i < count; i++)

                // 마지막 글자(Z)에 든 항목도 빼고 남은 것만 "*" 로 간다
                poemInfoList.removeAll(sortList);
                if (poemInfoList.size() > 0) {
                    m_cursorMap.put("*", poemInfoList);
                }
            } else if (sortkey.compareTo("2") == 0) {
                // Publish-date and series-number modes put the whole list, already ordered by
                // DoSort, into a single section "a".
                m_cursorMap.put("a", poemInfoList);
            } else if (sortkey.compareTo("3") == 0) {
                m_cursorMap.put("a", poemInfoList);
            }

            // The adapter receives the list view's current pixel size, the grid item dimension and
            // the sort code. The width and height read as 0 if the view has not been laid out yet.
            m_adapter = new SisunSectionedGridViewAdapter(m_context, m_cursorMap, m_listViewSisun.getWidth(), m_listViewSisun.getHeight(), m_context.getResources().getDimensionPixelSize(R.dimen.grid_item_size), sortkey);
            // Registering this layout routes grid taps to onGridItemClicked.
            m_adapter.setListener(this);
            m_listViewSisun.setAdapter(m_adapter);

        } catch(Exception e) {

        }
    }

    /*
     * 정렬 수행 함수
     * */
    void DoSort(String sort) {
        // Sorts m_resultDataBack in place by the field for the given code: ascending when
        // m_bInverseOrder is false, descending when it is true. It then regroups the result
        // through Sort. If m_resultDataBack is still null, or a field is missing or not numeric,
        // the exception is swallowed and the display is unchanged. Unknown codes do nothing.
        try {
            if (sort.compareTo("0") == 0) {
                if(m_bInverseOrder == false) {
                    Collections.sort(m_resultDataBack, new Comparator<Map<String, Object>>() {
                        @Override
                        public int compare(Map<String, Object> lhs, Map<String, Object> rhs) {
                            // Prefers subcontent_title when the key exists, while Sort groups by
                            // content_subject. In that case an item's section comes from
                            // content_subject, but its place within the section comes from
                            // subcontent_title.
                            String lp = (String) lhs.get("content_subject");
                            if (lhs.containsKey("subcontent_title"))
                                lp = (String) lhs.get("subcontent_title");
                            String rp = (String) rhs.get("content_subject");
                            if (rhs.containsKey("subcontent_title"))
                                rp = (String) rhs.get("subcontent_title");

                            // Compares the trimmed strings by UTF-16 code unit, with no locale
                            // collation. For example, "B" sorts before "a" because uppercase Latin
                            // letters have lower code values.
                            return lp.trim().compareTo(rp.trim());
                        }
                    });
                } else {
                    Collections.sort(m_resultDataBack, new Comparator<Map<String, Object>>() {
                        @Override
                        public int compare(Map<String, Object> lhs, Map<String, Object> rhs) {
                            String lp = (String) lhs.get("content_subject");
                            if (lhs.containsKey("subcontent_title"))
                                lp = (String) lhs.get("subcontent_title");
                            String rp = (String) rhs.get("content_subject");
                            if (rhs.containsKey("subcontent_title"))
                                rp = (String) rhs.get("subcontent_title");

                            return rp.trim().compareTo(lp.trim());
                        }
                    }) ;
                }
                // Fast scroll is turned on for the two lettered modes and off for the two
                // single-section modes.
                m_listViewSisun.setFastScrollEnabled(true);
                Sort(m_resultDataBack, sort);

            } else if (sort.compareTo("1") == 0) {
                if(m_bInverseOrder == false) {
                    Collections.sort(m_resultDataBack, new Comparator<Map<String, Object>>() {
                        @Override
                        public int compare(Map<String, Object> lhs, Map<String, Object> rhs) {
                            String lp = (String) lhs.get("content_author");
                            String rp = (String) rhs.get("content_author");

                            return lp.trim().compareTo(rp.trim());
                        }
                    });
                } else {
                    Collections.sort(m_resultDataBack, new Comparator<Map<String, Object>>() {
                        @Override
                        public int compare(Map<String, Object> lhs, Map<String, Object> rhs) {
                            String lp = (String) lhs.get("content_author");
                            String rp = (String) rhs.get("content_author");

                            return rp.trim().compareTo(lp.trim());
                        }
                    }) ;
                }
                m_listViewSisun.setFastScrollEnabled(true);
                Sort(m_resultDataBack, sort);

            } else if (sort.compareTo("2") == 0) {
                if(m_bInverseOrder == false) {
                    Collections.sort(m_resultDataBack, new Comparator<Map<String, Object>>() {
                        @Override
                        public int compare(Map<String, Object> lhs, Map<String, Object> rhs) {
                            // Dates compare as text, character by character, so the result is
                            // chronological only when every value uses the same fixed-width
                            // layout.
                            String lp = (String) lhs.get("content_publish_date");
                            String rp = (String) rhs.get("content_publish_date");

                            return lp.trim().compareTo(rp.trim());
                        }
                    });
                } else {
                    Collections.sort(m_resultDataBack, new Comparator<Map<String, Object>>() {
                        @Override
                        public int compare(Map<String, Object> lhs, Map<String, Object> rhs) {
                            String lp = (String) lhs.get("content_publish_date");
                            String rp = (String) rhs.get("content_publish_date");

                            return rp.trim().compareTo(lp.trim());
                        }
                    }) ;
                }
                m_listViewSisun.setFastScrollEnabled(false);
                Sort(m_resultDataBack, sort);
            } else if (sort.compareTo("3") == 0) {
                if(m_bInverseOrder == false) {
                    // 시리즈 번호 -1 은 맨 뒤로 보냄
                    Collections.sort(m_resultDataBack, new Comparator<Map<String, Object>>() {
                        @Override
                        public int compare(Map<String, Object> lhs, Map<String, Object> rhs) {
                            String lp = (String) lhs.get("content_seriesnum");
                            String rp = (String) rhs.get("content_seriesnum");

                            // parseInt throws on a blank or non-numeric value, which aborts the
                            // sort and is swallowed by DoSort's catch.
                            int l = Integer.parseInt(lp.trim());
                            int r = Integer.parseInt(rp.trim());

                            // Mapping -1 to 90000 pushes it past ordinary numbers. Ascending, [3,
                            // -1, 1] becomes 1, 3, -1; descending, it becomes -1, 3, 1.
                            if (l == -1)
                                l = 90000;

                            if (r == -1)
                                r = 90000;

                            // The sign of the difference gives the order: a negative result places
                            // the left item first.
                            return l - r;
                        }
                    });
                } else {
                    Collections.sort(m_resultDataBack, new Comparator<Map<String, Object>>() {
                        @Override
                        public int compare(Map<String, Object> lhs, Map<String, Object> rhs) {
                            String lp = (String) lhs.get("content_seriesnum");
                            String rp = (String) rhs.get("content_seriesnum");

                            int l = Integer.parseInt(lp.trim());
                            int r = Integer.parseInt(rp.trim());

                            if (l == -1)
                                l = 90000;

                            if (r == -1)
                                r = 90000;

                            return r - l;
                        }
                    }) ;
                }
                m_listViewSisun.setFastScrollEnabled(false);
                Sort(m_resultDataBack, sort);
            }
        } catch(Exception e) {
        }
    }

    /**
     * Writes each received item to SisunDB off the main thread. It reads the same list object the
     * response handler passed in.
     */
    private class ContentAddTask extends AsyncTask<Void, Void, Void> {

        List<LinkedHashMap<String, Object>> m_poemInfoList = null;
        public ContentAddTask(List<LinkedHashMap<String, Object>> poemInfoList) {
            m_poemInfoList = poemInfoList;
        }

        long _lContentID;
        int _nSeriesnum;

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                for (LinkedHashMap<String, Object> itemData : m_poemInfoList) {
                    // The per-item try means that a missing field (toString on null) or a
                    // non-numeric id or series number skips only that item; the loop continues
                    // with the rest.
                    try {
                        _lContentID = Long.valueOf(itemData.get("content_id").toString());
                        _nSeriesnum = Integer.valueOf(itemData.get("content_seriesnum").toString());
                        m_dbSisun.addContent(_lContentID,
                                itemData.get("content_subject").toString(),
                                itemData.get("content_author").toString(),
                                itemData.get("content_publish_date").toString(),
                                itemData.get("content_publisher").toString(),
                                _nSeriesnum);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Nothing is reported back to the UI. The task stays in m_listTask until the next
         * CancelAllAndAddTask clears the list.
         */
        @Override
        protected void onPostExecute(Void vo) {
        }
    }

    /**
     * One listener is shared by every fetch. It receives the finished task and its connection, and
     * branches on the API name and the HTTP status.
     */
    IKWHttpUrlConnectionListener ikwHttpUrlConnectionListener = new IKWHttpUrlConnectionListener() {
        @Override
        public void onCommFinished(final KWHttpUrlConnection2AsyncTask connTask, KWHttpUrlConnection2 conn) {
            try {
                String api = conn.getAPI();

                Log.d(TAG, api);
                // If a progress dialog is present, the callback thread pauses 100 ms before
                // closing it and dropping the reference.
                if(m_pd != null) {
                    Thread.sleep(100);
                    m_pd.cancel();
                    m_pd = null;
                }

                int responseCode = conn.getResponseCode();
                // Only HTTP 200 for the content-list API is parsed; a 200 for any other API is
                // ignored. Any other status code opens the retry dialog below.
                if (responseCode == 200) {
                    if (api.equals(APIConstants.API_SISUN_CONTENT_LIST)) {
                        try {
                            Map<String, Object> response = conn.getResponseDateToMap();
                            Map<String, Object> result = (Map<String, Object>) response.get("RESULT");

                            // equals is called with a boxed Integer 250, so only an Integer value
                            // of 250 counts as success. Anything else shows the server's RESULT
                            // and RESULTDESC as a message.
                            if (result.get("RESULT").equals(250)) {
                                List<LinkedHashMap<String, Object>> poemInfoList = (List<LinkedHashMap<String, Object>>) response.get("LISTRESULT");

                                Log.d(TAG, "Sisun Count : " + poemInfoList.size() );

                                // The finished request is dropped from m_listTask before the
                                // database task is added.
                                RemoveTask(connTask);
                                // 목록이 비어 있을 때만 전체 개수와 정렬 원본 목록을 설정
                                if (m_listViewSisun.getChildCount() == 0) {
                                    m_nTotalItemCount = Integer.parseInt(response.get("totalcount").toString());
                                    // Sort copies its input, and m_resultDataBack is filled as a
                                    // separate list afterwards. DoSort's in-place sorting
                                    // therefore never reorders the list the database task reads.
                                    // The first sectioning uses the server's order under the title
                                    // code, regardless of the switch.
                                    Sort(poemInfoList, "0");
                                    m_resultDataBack = new ArrayList<>();
                                    m_resultDataBack.addAll(poemInfoList);
                                }
                                // 받은 시선 정보를 로컬 디비에 저장
                                ContentAddTask contentAddTask = new ContentAddTask(poemInfoList);
                                // Tracking this task lets a later category fetch cancel it through
                                // CancelAllTask.
                                addWorkTask(contentAddTask);
                                contentAddTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                m_listViewSisun.deferNotifyDataSetChanged();

                                m_LockListView = false;
                            } else {
                                String strMessage = String.format("ErrCode : %s\nErrMsg : %s", result.get("RESULT").toString(),  result.get("RESULTDESC").toString());
                                SisunApplication.showMessage(m_context, strMessage);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        } finally {
                            // The re-entry guard is cleared only on this path and by the retry
                            // below; other responses leave m_bPopulating as it was.
                            m_bPopulating = false;
                        }
                    }
                } else {
                    // On a non-200 status, the user chooses between retrying the fetch and leaving
                    // the screen.
                    DialogConfirm dialogConfirm = new DialogConfirm();
                    dialogConfirm.setContent(m_context.getResources().getString(R.string.network_err));
                    dialogConfirm.setConfirmButton(new DialogConfirm.DialogConfirm_onClick() {
                        @Override
                        public void DialogConfirm_onClick(View view, DialogConfirm dialogConfirm) {
                            // The finally block above never ran on this path, so the guard is
                            // cleared here before fetching again.
                            m_bPopulating = false;
                            DoGetSisunList();
                        }
                    });
                    dialogConfirm.setCancelButton(new DialogConfirm.DialogCancel_onClick() {
                        @Override
                        public void DialogCancel_onClick(View view, DialogConfirm dialogConfirm) {
                            dialogConfirm.dismiss();
                            m_activity.onBackPressed();
                        }
                    });
                    // Not cancelable, so back presses and outside touches cannot close the dialog
                    // without a choice.
                    dialogConfirm.setCancelable(false);
                    dialogConfirm.show(m_activity.getSupportFragmentManager(), "");
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    @Override
    public void onGridItemClicked(Object adapter, View view) {
        // The tapped view's tag is cast to HashMap; a LinkedHashMap item qualifies because it
        // extends HashMap. The map is passed to the sub-list screen as the Serializable extra
        // "result".
        HashMap<String, Object>itemData = (HashMap)  view.getTag();

        final Intent intent = new Intent(m_context, SisunSubListActivity.class);
        intent.putExtra("result",itemData);
        m_context.startActivity(intent);
    }

    /**
     * AsyncTask 목록
     */
    private List<AsyncTask> m_listTask = new ArrayList<AsyncTask>();

    /**
     * Every method touching m_listTask locks on this layout, because tasks are added and removed
     * from callbacks as well as from UI actions.
     */
    private synchronized void addWorkTask(AsyncTask comWork) {
        m_listTask.add(comWork);
    }

    private synchronized void RemoveTask(AsyncTask task) {

        m_listTask.remove(task);
    }

    /**
     * Cancelling and adding under one lock means no other task can be registered between the two
     * steps.
     */
    private synchronized void CancelAllAndAddTask(AsyncTask task) {
        CancelAllTask();
        m_listTask.add(task);
    }

    /**
     * synchronized(this) takes the same monitor as the methods above. Java monitors are reentrant,
     * so calling this from CancelAllAndAddTask does not block.
     */
    private void CancelAllTask() {
        synchronized (this) {
            for(int i = 0; i < m_listTask.size(); ++i) {
                try {
                    // cancel(true) may interrupt a running task. Exceptions are ignored so the
                    // remaining tasks still get cancelled, and the list is cleared afterwards even
                    // for tasks that ignore cancellation.
                    m_listTask.get(i).cancel(true);
                } catch (Exception e) {

                }
            }
            m_listTask.clear();
        }
    }
}
