/*
 * Fetches recommended keyword results from the server as soon as it is built and shows them in a
 * two-group expandable list, opening the reader or sub-list screen on a tap. The constructor binds
 * the views and starts the request through onCreate. The listener parses the reply into content
 * and subcontent lists and installs a new adapter. m_taskPrev holds the running request; AddTask
 * sets it, and CancelPrevTask or RemoveTask clear it. There is no keyword or sort state, and
 * onClick does nothing.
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
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RecKeywordLayout implements View.OnClickListener, ExpandableListView.OnChildClickListener, AdapterView.OnItemClickListener {
    private static String TAG = RecKeywordLayout.class.getSimpleName();

    private Context m_context = null;
    private Activity m_activity = null;

    // View Components
    public View m_contentView;
    private ExpandableListView m_elvPoem = null;
    private ProgressBar m_pbSearching = null;

    /**
     * Subcontent results, shown as group "1"; replaced on each successful reply.
     */
    private List<Map<String, Object>> m_resultPoemData = new ArrayList<>();
    /**
     * Content results, shown as group "0"; replaced on each successful reply.
     */
    private List<Map<String, Object>> m_resultPoemsData = new ArrayList<>();
    /**
     * The request still in flight, or null; it is only changed through the synchronized task
     * methods.
     */
    private KWHttpUrlConnection2AsyncTask m_taskPrev = null;
    private TextView m_tvEmptyMsg = null;


    private SearchPoemsAdapter1 m_poemAdapter1 = null;


    // region Constructors
    public RecKeywordLayout(Context context, View contentView) {
        super();

        this.m_context = context;
        this.m_contentView = contentView;
        // The context must be an Activity or this cast throws.
        this.m_activity = (Activity) this.m_context;
        // onCreate sends the request, so building this object starts network work immediately.
        onCreate();
    }
    // endregion



    // region Activity Creation
    public void onCreate() {
        try {

            // Keeps the soft keyboard hidden when this window gets focus.
            this.m_activity.getWindow().setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

            this.m_elvPoem = this.m_contentView.findViewById(R.id.m_elvPoem);

            m_pbSearching  = this.m_contentView.findViewById(R.id.m_pbSearching);
            m_pbSearching.setVisibility(View.GONE);

            m_tvEmptyMsg = this.m_contentView.findViewById(R.id.m_tvEmptyMsg);
            m_tvEmptyMsg.setVisibility(View.GONE);

            this.m_elvPoem.setOnItemClickListener(this);
            this.m_elvPoem.setOnChildClickListener(this);

            // The request starts only after the list and progress views are bound and the
            // listeners are set.
            goSearch();
        }
        catch (Exception ex) {
            // This is the method commonly called from Constructor.
            // If this method sould go wrong, program will crash severely.
            ex.printStackTrace();
        }
    }
    // endregion



    // region Search
    private void goSearch() {

            // Every call sends a new request with no repeat check; any earlier request is
            // cancelled first so only one is tracked.
            CancelPrevTask();
            KWHttpUrlConnection2AsyncTask task = Sisun_JSONApiParser.GetRecKeyword(m_context, ikwHttpUrlConnectionListener);
            AddTask(task);
            // The progress bar is shown directly here, while the listener hides it through
            // runOnUiThread.
            m_pbSearching.setVisibility(View.VISIBLE);
            task.DoProcess2();

    }

    /**
     * Success needs HTTP 200 and an inner RESULT equal to the Integer 250; other replies show a
     * message. Results are shown in the order the server sent them, with no sorting.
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
                    if (matchingInfo.get("RESULT").equals(250)) {
                        List<Map<String, Object>> m_poemDsData = (List<Map<String, Object>>) responseData.get("LSTDICRESULT");
                        int iTotalCount = (Integer) responseData.get("totalcount");
                        // Both lists are reset first, so an entry type missing from the reply
                        // leaves that group empty.
                        m_resultPoemData = new ArrayList<>();
                        m_resultPoemsData = new ArrayList<>();
                        // 데이터 가지고 와서 처리하는 구문
                        if (iTotalCount > 0) {
                            m_tvEmptyMsg.setVisibility(View.GONE);

                            List<LinkedHashMap<String, List<Map<String, Object>>>> responseList = (ArrayList) responseData.get("lstresult");

                            for(int i=0;i<responseList.size();i++) {
                                LinkedHashMap<String, List<Map<String, Object>>> sData = responseList.get(i);

                                // content_search fills group "0" and subcontent_search fills group
                                // "1"; other types are ignored, and a repeated type keeps the
                                // later entry.
                                if (sData.get("resulttype").equals("content_search")) {
                                    m_resultPoemsData = sData.get("lstresult");
                                } else if (sData.get("resulttype").equals("subcontent_search")) {
                                    m_resultPoemData = sData.get("lstresult");
                                }
                            }

                        } else {
                            // With a zero count the lists stay empty and the adapter below is
                            // still rebuilt, clearing the old results from the view.
                            m_tvEmptyMsg.setVisibility(View.VISIBLE);
                        }
                            // A LinkedHashMap keeps insertion order, so content results form the
                            // first group.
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

            // Runs on every outcome, clearing the tracked task once its reply is handled, before
            // the progress bar is hidden.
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
        // A groupposition of "1" opens the reader directly; any other value opens the sub-list
        // screen.
        if(detail.get("groupposition").toString().compareTo("1") == 0) {
            Intent intent2 = new Intent(m_context, SisunReaderActivity_1.class);
            intent2.putExtra("result", detail);
            view.getContext().startActivity(intent2);
        } else {
            Intent intent = new Intent(m_context, SisunSubListActivity.class);
            intent.putExtra("result", detail);


            view.getContext().startActivity(intent);
        }

        // Returning true marks the click as handled.
        return true;
    }
    // endregion



    // region Task Management
    protected synchronized void CancelPrevTask() {
        // Cancels the tracked task with interruption allowed and ignores any exception; the
        // finally block always clears the reference.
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

    protected synchronized void RemoveTask(KWHttpUrlConnection2AsyncTask task) {
        // Clears the reference only when it still points to the finishing task, so an older reply
        // cannot erase a newer request.
        if (this.m_taskPrev == task) {
            this.m_taskPrev = null;
        }
    }
    // endregion


    @Override
    public void onClick(View view) {
        
    }
}
