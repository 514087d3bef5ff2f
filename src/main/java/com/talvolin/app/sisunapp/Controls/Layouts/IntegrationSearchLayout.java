/*
 * Runs a keyword search against the server and shows the results in an expandable list with two
 * groups, which the user can re-sort and open. Search reads the keyword from the application's
 * shared search field and passes it to goSearch, which starts one network task at a time. The
 * listener parses the reply into two lists, sorts them by the current sort key and installs a new
 * adapter. The radio buttons change m_strSearchSort and re-sort the lists already held, without a
 * new request. m_taskPrev holds the running task; AddTask sets it, and CancelPrevTask or
 * RemoveTask clear it.
 */
package com.talvolin.app.sisunapp.Controls.Layouts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import com.talvolin.app.sisunapp.Common.Sisun_JSONApiParser;
import com.talvolin.app.sisunapp.R;
import com.talvolin.app.sisunapp.SisunActivity.SisunReaderActivity_1;
import com.talvolin.app.sisunapp.SisunActivity.SisunSubListActivity;
import com.talvolin.app.sisunapp.SisunAdapter.SearchPoemsAdapter1;
import com.talvolin.app.sisunapp.SisunApplication;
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

public class IntegrationSearchLayout implements View.OnClickListener, ExpandableListView.OnChildClickListener, AdapterView.OnItemClickListener {
    private static String TAG = IntegrationSearchLayout.class.getSimpleName();

    private Context m_context = null;
    private Activity m_activity = null;

    // View Components
    public View m_contentView;
    private View m_flSearchOption;
    private View m_ivSortOptionClose = null;
    private RadioButton m_rbTitle;
    private RadioButton m_rbAuthor;
    private RadioButton m_rbDefault;
    private RadioButton m_rbPublishDate;
    private ExpandableListView m_elvPoem = null;
    private ProgressBar m_pbSearching = null;

    /**
     * Subcontent search results, shown as group "1"; replaced by a new list on every successful
     * reply and sorted in place.
     */
    private List<Map<String, Object>> m_resultPoemData = new ArrayList<>();
    /**
     * Content search results, shown as group "0"; handled the same way as m_resultPoemData.
     */
    private List<Map<String, Object>> m_resultPoemsData = new ArrayList<>();
    /**
     * The request still in flight, or null; it is only changed through the synchronized task
     * methods, so a newer search can cancel an older one.
     */
    private KWHttpUrlConnection2AsyncTask m_taskPrev = null;
    private TextView m_tvEmptyMsg = null;

    /**
     * Current sort key, one of the radio tags "0" to "3"; it starts at "0", so fresh results are
     * sorted by title until another option is picked.
     */
    private String m_strSearchSort = "0";
    private SearchPoemsAdapter1 m_poemAdapter1 = null;

    /**
     * Keyword of the last request sent; goSearch compares against it to skip repeats.
     */
    private String m_strLastSearchWord = "";



    // region Constructors
    public IntegrationSearchLayout(Context context, View contentView) {
        super();

        this.m_context = context;
        this.m_contentView = contentView;
        // The context must be an Activity or this cast throws; the window call and runOnUiThread
        // depend on it.
        this.m_activity = (Activity) this.m_context;
        // All views are bound here, so the content view must already contain the ids below when
        // this object is built.
        onCreate();
    }
    // endregion



    // region Activity Creation
    public void onCreate() {
        // Any exception while binding views is only printed, which leaves the remaining fields
        // null for later calls.
        try {
            // Keeps the soft keyboard hidden when this window gets focus.
            this.m_activity.getWindow().setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

            this.m_elvPoem = this.m_contentView.findViewById(R.id.m_elvPoem);

            m_pbSearching  = this.m_contentView.findViewById(R.id.m_pbSearching);
            m_pbSearching.setVisibility(View.GONE);

            m_tvEmptyMsg = this.m_contentView.findViewById(R.id.m_tvEmptyMsg);
            m_tvEmptyMsg.setVisibility(View.GONE);

            this.m_flSearchOption = this.m_contentView.findViewById(R.id.m_flSearchOption);
            this.m_rbTitle = this.m_contentView.findViewById(R.id.m_rbTitle);
            this.m_rbAuthor = this.m_contentView.findViewById(R.id.m_rbAuthor);
            this.m_rbDefault = this.m_contentView.findViewById(R.id.m_rbDefault);
            this.m_rbPublishDate = this.m_contentView.findViewById(R.id.m_rbPublishDate);
            this.m_ivSortOptionClose = this.m_contentView.findViewById(R.id.m_ivSortOptionClose);

            this.m_flSearchOption.setOnClickListener(this);
            this.m_ivSortOptionClose.setOnClickListener(this);
            this.m_rbTitle.setOnClickListener(this);
            this.m_rbAuthor.setOnClickListener(this);
            this.m_rbDefault.setOnClickListener(this);
            this.m_rbPublishDate.setOnClickListener(this);
            this.m_elvPoem.setOnItemClickListener(this);
            this.m_elvPoem.setOnChildClickListener(this);

            // These tags are the sort keys DoSort reads: title "0", author "1", publish date "2",
            // series number "3". onClick copies the tapped button's tag into m_strSearchSort.
            this.m_rbTitle.setTag("0");
            this.m_rbAuthor.setTag("1");
            this.m_rbDefault.setTag("3");
            this.m_rbPublishDate.setTag("2");

            // No Search Now
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    // endregion



    // region Search
    private void goSearch(String strKeyword) {
        // Only a keyword different from the last one sends a request. The keyword is recorded
        // before any reply arrives, so searching the same word again does nothing, whatever the
        // earlier request returned.
        if(this.m_strLastSearchWord.compareTo(strKeyword) != 0) {

            m_activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    m_pbSearching.setVisibility(View.VISIBLE);
                }
            });

            this.m_strLastSearchWord = strKeyword;
            // The old task is cancelled before the new one is created, so at most one search is
            // tracked. If a reply from the older task still arrives, RemoveTask finds m_taskPrev
            // changed and leaves it alone.
            CancelPrevTask();
            KWHttpUrlConnection2AsyncTask task = Sisun_JSONApiParser.getSisunSearchContents(m_context, ikwHttpUrlConnectionListener,
                    strKeyword, "65535", "65535", 50);
            // The task carries the keyword it searched for.
            task.setTag(strKeyword);
            AddTask(task);
            task.DoProcess2();
        }
    }

    /**
     * Handles the reply of every search task. Success needs HTTP 200 and an inner RESULT code
     * equal to 250. Any other reply shows a message built either from the status or from RESULT
     * and RESULTDESC.
     */
    IKWHttpUrlConnectionListener ikwHttpUrlConnectionListener = new IKWHttpUrlConnectionListener() {
        @Override
        public void onCommFinished(KWHttpUrlConnection2AsyncTask task, KWHttpUrlConnection2 conn) {
            conn.getAPI();

            if (conn.getResponseCode() == 200) {
                try {
                    Map<String, Object> responseData;
                    responseData = conn.getResponseDateToMap();
                    Map<String, Object> matchingInfo = (Map<String, Object>) responseData.get("RESULT");
                    // equals(250) compares against a boxed Integer, so the parsed value must be an
                    // Integer of 250 and not a Long or a String.
                    if (matchingInfo.get("RESULT").equals(250)) {
                        List<Map<String, Object>> m_poemDsData = (List<Map<String, Object>>) responseData.get("LSTDICRESULT");
                        int iTotalCount = (Integer) responseData.get("totalcount");
                        // Both lists are reset before parsing, so a reply that lacks one entry
                        // type leaves that group empty instead of showing old results.
                        m_resultPoemData = new ArrayList<>();
                        m_resultPoemsData = new ArrayList<>();
                        // 데이터 가지고 와서 처리하는 구문
                        if (iTotalCount > 0) {
                            m_tvEmptyMsg.setVisibility(View.GONE);

                            // Each entry of lstresult carries a resulttype: content_search fills
                            // group "0" and subcontent_search fills group "1". Other types are
                            // ignored, and when a type appears twice the later entry wins.
                            List<LinkedHashMap<String, List<Map<String, Object>>>> responseList = (ArrayList) responseData.get("lstresult");

                            for(int i=0;i<responseList.size();i++) {
                                LinkedHashMap<String, List<Map<String, Object>>> sData = responseList.get(i);

                                if (sData.get("resulttype").equals("content_search")) {
                                    m_resultPoemsData = sData.get("lstresult");
                                } else if (sData.get("resulttype").equals("subcontent_search")) {
                                    m_resultPoemData = sData.get("lstresult");
                                }
                            }
                            // The new results are sorted by the current key, so they follow the
                            // option last picked.
                            DoSort(m_resultPoemsData);
                            DoSort(m_resultPoemData);
                        } else {
                            // With a zero count both lists stay empty, but the adapter below is
                            // still rebuilt, which clears the previous results from the view.
                            m_tvEmptyMsg.setVisibility(View.VISIBLE);
                        }
                            // A LinkedHashMap keeps insertion order, so content results form the
                            // first group and subcontent results the second.
                            Map<String, List<Map<String, Object>>> groupData = new LinkedHashMap<String, List<Map<String, Object>>>();

                            groupData.put("0", m_resultPoemsData);
                            groupData.put("1", m_resultPoemData);


                            m_poemAdapter1 = new SearchPoemsAdapter1((Activity) m_context, groupData);
                               m_elvPoem.setAdapter(m_poemAdapter1);
                    } else {
                        String strMessage = String.format("ErrCode : %s\nErrMsg : %s", matchingInfo.get("RESULT").toString(), matchingInfo.get("RESULTDESC").toString());
                        SisunApplication.showMessage(m_context, strMessage);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    SisunApplication.showMessage(m_context, conn.getMessage() + "(" + conn.getResponseCode() + ")");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Runs on every outcome, so the tracked task is cleared once its reply has been
            // handled.
            RemoveTask(task);

            m_activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    m_pbSearching.setVisibility(View.GONE);
                }
            });
        }
    };

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The row's data map is read from the R.id.data tag and passed whole to the reader screen.
        HashMap<String, String> detail = (HashMap<String, String>) view.getTag(R.id.data);
        Intent intent = new Intent(m_context, SisunReaderActivity_1.class);

        intent.putExtra("result", detail);

        view.getContext().startActivity(intent);
    }

    @Override
    public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long id) {

        HashMap<String, String> detail = (HashMap<String, String>) view.getTag(R.id.data);
        // The groupposition value in the tagged map picks the target: "1" opens the reader
        // directly with an empty type extra, and any other value opens the sub-list screen.
        if(detail.get("groupposition").toString().compareTo("1") == 0) {
            Intent intent2 = new Intent(m_context, SisunReaderActivity_1.class);
            intent2.putExtra("type", "");
            intent2.putExtra("result", detail);
            view.getContext().startActivity(intent2);
        } else {
            Intent intent = new Intent(m_context, SisunSubListActivity.class);
            intent.putExtra("result", detail);


            view.getContext().startActivity(intent);
        }

        // Returning true marks the click as handled by this listener.
        return true;
    }

    // endregion



    // region Task Management
    protected synchronized void CancelPrevTask() {
        // Cancels the tracked task with interruption allowed and ignores any exception. The
        // finally block clears the reference even when cancel throws.
        try {
            if (this.m_taskPrev != null) {
                this.m_taskPrev.cancel(true);
            }
        } catch (Exception ex) {
        } finally {
            this.m_taskPrev = null;
        }
    }

    protected synchronized void AddTask(KWHttpUrlConnection2AsyncTask task) {
        this.m_taskPrev = task;
    }

    /**
     * The reference is cleared only while it still points to the finishing task, so an older reply
     * cannot erase the newer search started after it.
     */
    protected synchronized void RemoveTask(KWHttpUrlConnection2AsyncTask task) {
        if (this.m_taskPrev == task) {
            this.m_taskPrev = null;
        }
    }


    @Override
    public void onClick(View view) {

        // Tapping the option panel itself or its close icon hides the panel.
        if (view == m_flSearchOption || view == m_ivSortOptionClose) {
            this.m_flSearchOption.setVisibility(View.GONE);
        } else if (
                view == m_rbTitle     ||
                view == m_rbAuthor    ||
                view == m_rbDefault   ||
                view == m_rbPublishDate) {

            // A sort button stores its tag as the new key, sorts the held lists in place and
            // rebuilds the adapter; no request is sent.
            m_strSearchSort = view.getTag().toString();
            DoSort(m_resultPoemData);
            DoSort(m_resultPoemsData);
            Map<String, List<Map<String, Object>>> groupData = new LinkedHashMap<String, List<Map<String, Object>>>();

            groupData.put("0", m_resultPoemsData);
            groupData.put("1", m_resultPoemData);

            this.m_poemAdapter1 = new SearchPoemsAdapter1((Activity) m_context, groupData);
            m_elvPoem.setAdapter(m_poemAdapter1);
        }
    }

    public void Search() {
        // The untrimmed text is passed on, so leading or trailing spaces count as a different
        // keyword in the repeat check. Blank or whitespace-only input sends nothing.
        String strKeyword = SisunApplication.getApp().getSearchEditText().getText().toString();

        if (strKeyword.trim().length() > 0) {
            goSearch(strKeyword);
        }
    }

    public void SearchOptionShow() {
        // Only shows the sort panel; a sort button or the close icon hides it again in onClick.
        this.m_flSearchOption.setVisibility(View.VISIBLE);
    }

    /**
     * Sorts the given list in place by the key in m_strSearchSort; an unknown key leaves the order
     * unchanged. Keys "0" to "2" compare trimmed strings in natural String order, so publish dates
     * are ordered by their text, not by a parsed date.
     */
    public void DoSort(List<Map<String, Object>> mTotalList) {
        if (m_strSearchSort.compareTo("0") == 0) {

            Collections.sort(mTotalList, new Comparator<Map<String, Object>>() {
                @Override
                public int compare(Map<String, Object> o1, Map<String, Object> o2) {
                    String strStringObj1;
                    String strStringObj2;
                    strStringObj1 = (String) o1.get("content_subject");

                    // A subcontent_title, when present, takes precedence over content_subject, so
                    // subcontent rows sort by their own title.
                    if (o1.containsKey("subcontent_title"))
                        strStringObj1 = (String) o1.get("subcontent_title");

                    strStringObj2 = (String) o2.get("content_subject");

                    if (o2.containsKey("subcontent_title"))
                        strStringObj2 = (String) o2.get("subcontent_title");

                    return strStringObj1.trim().compareTo(strStringObj2.trim());
                }
            });
        } else if (m_strSearchSort.compareTo("1") == 0) {
            Collections.sort(mTotalList, new Comparator<Map<String, Object>>() {
                @Override
                public int compare(Map<String, Object> o1, Map<String, Object> o2) {
                    String strSearchLatestDate1 = (String) o1.get("content_author");
                    String strSearchLatestDate2 = (String) o2.get("content_author");

                    return strSearchLatestDate1.trim().compareTo(strSearchLatestDate2.trim());
                }
            });
        } else if(m_strSearchSort.compareTo("2") == 0) {
            Collections.sort(mTotalList, new Comparator<Map<String, Object>>() {
                @Override
                public int compare(Map<String, Object> o1, Map<String, Object> o2) {
                    String strSearchLatestDate1 = (String) o1.get("content_publish_date");
                    String strSearchLatestDate2 = (String) o2.get("content_publish_date");

                    return strSearchLatestDate1.trim().compareTo(strSearchLatestDate2.trim());
                }
            });
        } else if(m_strSearchSort.compareTo("3") == 0) {
            Collections.sort(mTotalList, new Comparator<Map<String, Object>>() {
                @Override
                public int compare(Map<String, Object> o1, Map<String, Object> o2) {
                    String strNumber1 = (String) o1.get("content_seriesnum");
                    String strNumber2 = (String) o2.get("content_seriesnum");

                    String strInt1 = strNumber1.trim();
                    String strInt2 = strNumber2.trim();

                    // Series numbers are parsed as ints, and -1 is replaced by 90000 so those rows
                    // go last. For example, "3", "-1" and "12" give keys 3, 90000 and 12 and sort
                    // to 3, 12, -1.
                    int iIntNum1 = Integer.parseInt(strInt1);
                    int iIntNum2 = Integer.parseInt(strInt2);

                    return ((iIntNum1 == -1) ? 90000 : iIntNum1) - ((iIntNum2 == -1) ? 90000 : iIntNum2);
                }
            });
        }
    }
    // endregion
}
