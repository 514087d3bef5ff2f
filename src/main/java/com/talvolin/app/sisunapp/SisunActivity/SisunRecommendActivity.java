/*
 * Shows recommended poem groups in a grid. Tapping a group slides up a list panel of that group's
 * poems, and tapping a poem opens the reader. onCreate wires the views and then calls
 * getRecommend, which asks the server for page n_PageIndex of type "2" content, m_nCountByPage
 * items at a time. The shared listener parses the reply into m_lstRecommendMap and rebuilds the
 * grid through setData. The poem list's scroll callbacks share m_lastitemVisibleFlag,
 * m_LockListView and n_PageIndex to decide when to request another page. A progress dialog covers
 * each request and is hidden when the listener finishes.
 */
package com.talvolin.app.sisunapp.SisunActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvolin.app.sisunapp.Common.APIConstants;
import com.talvolin.app.sisunapp.Common.Sisun_JSONApiParser;
import com.talvolin.app.sisunapp.R;
import com.talvolin.app.sisunapp.SisunAdapter.MainRecommendAdapter;
import com.talvolin.app.sisunapp.SisunAdapter.SisunRecommendPoemAdapter;
import com.talvolin.app.sisunapp.SisunApplication;
import com.talvolin.commonlibs.libs.network.IKWHttpUrlConnectionListener;
import com.talvolin.commonlibs.libs.network.KWHttpUrlConnection2;
import com.talvolin.commonlibs.libs.network.KWHttpUrlConnection2AsyncTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SisunRecommendActivity extends BaseActivity implements AdapterView.OnItemClickListener , View.OnClickListener, ListView.OnScrollListener {
    private GridView m_ivPoemList;
    /**
     * Each accepted response replaces this list outright rather than appending to it. It stays
     * null until the first accepted response, so setData does nothing before then.
     */
    private ArrayList<HashMap<String, Object>>	m_lstRecommendMap;
    private static String TAG = SisunRecommendActivity.class.getSimpleName();
    private MainRecommendAdapter m_adapter;

    private TextView m_tvTotalCount = null;
    private ListView m_lvPoem;
    private View m_icRecommendListView = null;
    /**
     * Set by onScroll and read by onScrollStateChanged. It is true only when the last row is on
     * screen and the list is unlocked.
     */
    private boolean	m_lastitemVisibleFlag = false;
    /**
     * Starts locked and is set again before each page request. While it is true, onScroll cannot
     * raise the load-more flag.
     */
    private boolean m_LockListView = true;
    /**
     * onScroll compares the list's size against this value. Starting at -1 it matches no real
     * size, because onScroll also requires a size above zero.
     */
    private int		m_nTotalItemCount = -1;
    /**
     * Zero-based page number sent with each request; it is increased by one before each load-more
     * request.
     */
    private int n_PageIndex = 0;
    /**
     * Number of items requested per page.
     */
    int m_nCountByPage = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        m_context = this;

	    // All lookups share one guard, so a missing view skips the rest of the wiring, but
	    // getRecommend below still runs.
	    try {
		    m_ivPoemList = (GridView) findViewById(R.id.m_gvMainRecommend);
		    ((ImageView) m_ivBottomMenuShow).setImageResource(R.drawable.img_bottommenu_type2);
		    m_tvTotalCount = (TextView) findViewById(R.id.m_tvTotalCount);
		    m_icRecommendListView = findViewById(R.id.m_icRecommendListView);
		    m_lvPoem = (ListView)findViewById(R.id.m_lvPoem);

		    // Cancel slides the poem panel back out; its adapter and count stay as they were.
		    findViewById(R.id.m_tvCancel).setOnClickListener(new View.OnClickListener() {
			    @Override
			    public void onClick(View view) {
				    SisunApplication.getApp().ViewAniBottomInOut(m_icRecommendListView, false);
			    }
		    });

		    // The scroll listener sits on the poem list, while grid taps come back to onItemClick.
		    m_lvPoem.setOnScrollListener(this);
		    m_ivPoemList.setOnItemClickListener(this);
	    }catch (Exception e)
	    {
		    e.printStackTrace();
		    Log.d(TAG, e.toString());
	    }

	    getRecommend();
    }

    /**
     * Fills the base containers with the common toolbar, the main bottom menu and the recommend
     * content, then places the content below the toolbar at full size. The toolbar's parent gets
     * the poem background. A failure is only printed, so whatever was added before it stays.
     */
    @Override
    protected void initLayout() {
        try {
            m_title_layout = (ViewGroup) findViewById(R.id.m_toolbar_layout);
            m_bottom_layout = (ViewGroup)findViewById(R.id.m_bottom_layout);
            m_content_layout = (ViewGroup) findViewById(R.id.m_content_layout);
            ViewGroup titleContent = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.toolbar_commom, null);
            m_title_layout.addView(titleContent);
            ViewGroup bottom_layout = (ViewGroup)LayoutInflater.from(this).inflate(R.layout.bottom_main, null);
            m_bottom_layout.addView(bottom_layout);

            ViewGroup content = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.content_recommend_list, null);

            m_content_layout.addView(content);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);

            params.addRule(RelativeLayout.BELOW, R.id.m_toolbar_layout);
            m_content_layout.setLayoutParams(params);

            View view = (View)m_title_layout.getParent();
            view.setBackgroundResource(R.drawable.img_bg_today_poem);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Builds a new adapter over the current list on each call, so the grid shows exactly
     * m_lstRecommendMap. A null list leaves the previous adapter in place.
     */
    public void setData()
    {
        if(m_lstRecommendMap != null){
            m_adapter = new MainRecommendAdapter(this, R.layout.item_main_recommend, m_lstRecommendMap);
            m_ivPoemList.setAdapter(m_adapter);
        }
    }

    /**
     * The grid and the poem list both report here and are told apart by parent id. A poem row
     * keeps its map under the R.id.data tag, and that map goes to the reader as "result" with
     * request code 1975. A grid cell's plain tag holds its poem list, which fills the panel before
     * the panel slides in. In both cases the bottom menu is hidden afterwards.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(parent.getId() == R.id.m_lvPoem){
            HashMap map = (HashMap)view.getTag(R.id.data);
            Intent intent = new Intent(m_context, SisunReaderActivity_1.class);
            intent.putExtra("result", map);
            intent.putExtra("recommend", "");
            ((Activity)m_context).startActivityForResult(intent, 1975);
        }else if(parent.getId() == R.id.m_gvMainRecommend){
            ArrayList<HashMap<String,Object>> list = (ArrayList)view.getTag();
            setPoemListData(list);
            SisunApplication.getApp().ViewAniBottomInOut(m_icRecommendListView, true);
        }

        bottomMenuHide();
    }

    /**
     * Gives the panel's list a new adapter and re-registers this activity for its clicks. The
     * count shows the list size; for example, a group of 12 poems shows "12".
     */
    private void setPoemListData(ArrayList<HashMap<String,Object>> list) {
        SisunRecommendPoemAdapter adapter = new SisunRecommendPoemAdapter(m_context, R.layout.item_poem, (ArrayList)list);
        m_lvPoem.setAdapter(adapter);
        m_lvPoem.setOnItemClickListener(this);
        m_tvTotalCount.setText(String.valueOf(list.size()));
    }

    /**
     * Raises the flag only when there are items, the last one is visible, the size differs from
     * m_nTotalItemCount and the list is unlocked. For example, first 90 plus 10 visible against
     * 100 total meets the visibility test. Any exception is ignored.
     */
    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        try {
            m_lastitemVisibleFlag = totalItemCount > 0 && (firstVisibleItem + visibleItemCount) >= totalItemCount
                    && m_nTotalItemCount != totalItemCount && !m_LockListView;
        } catch (Exception e) { }
    }

    /**
     * When scrolling stops with the flag raised, this moves to the next page, locks the list and
     * requests that page. Every stop also refreshes the grid adapter. Before the first response
     * m_adapter is null, and the exception this causes is swallowed.
     */
    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        try {
            if(scrollState == SCROLL_STATE_IDLE && m_lastitemVisibleFlag) {
                Log.d(TAG, "DoGetList S: " + m_adapter.getCount());
                n_PageIndex++;
                m_LockListView = true;
                getRecommend();
            }
            if(scrollState==SCROLL_STATE_IDLE)
                m_adapter.notifyDataSetChanged();
        } catch (Exception e) { }
    }

    /**
     * The dialog is shown before the call so the listener can hide it. If the call itself throws,
     * the dialog is hidden here instead.
     */
    private void getRecommend(){
        try {
            showProgressDialog("");
            Sisun_JSONApiParser.getSisunMainTodayANDRecommendContent(m_context, ikwHttpUrlConnectionListener, "2", m_nCountByPage, n_PageIndex);
	    } catch (Exception e) {
            hideProgressDialog();
            e.printStackTrace();
            Log.d(TAG, "JsonApiParser : " + e.toString());
	    }
    }

    /**
     * Only HTTP 200 replies for the recommend API are parsed; any other reply just hides the
     * dialog. Success is the nested RESULT value 250, compared with equals against an Integer, so
     * the parsed value must be an Integer for the success branch to run.
     */
    IKWHttpUrlConnectionListener ikwHttpUrlConnectionListener = new IKWHttpUrlConnectionListener() {
        @Override
        public void onCommFinished(KWHttpUrlConnection2AsyncTask kwHttpUrlConnection2AsyncTask, KWHttpUrlConnection2 kwHttpUrlConnection2) {
            if(kwHttpUrlConnection2.getResponseCode() == 200 && kwHttpUrlConnection2.getAPI() == APIConstants.API_SISUN_RECOMMEND){
                try {
	                String message = null;
                    Map<String, Object> mapResponse = kwHttpUrlConnection2.getResponseDateToMap();
                    Map<String, Object> mapResult = (Map<String, Object>)mapResponse.get("RESULT");

                    if(mapResult.get("RESULT").equals(250)){
                        ArrayList<HashMap<String, Object>> lstMaps = (ArrayList<HashMap<String, Object>>)mapResponse.get("LSTDICRESULT");
                        if(lstMaps != null && lstMaps.size() > 0)
                        {
	                        // Only a first entry whose rec_type is "2" replaces the stored list.
	                        // setData still runs for other types and redraws the previous list.
	                        String gbTag = lstMaps.get(0).get("rec_type").toString();
	                        if(gbTag.compareTo("2") == 0)
	                        {
		                        m_lstRecommendMap = lstMaps;
	                        }
                            setData();
                        }
                    }
	                else{
	                    // Any other code shows the server's code and description to the user. A
	                    // missing RESULTDESC throws here, and the exception is only printed.
	                    message = String.format("ErrCode : %s\nErrMsg : %s", mapResult.get("RESULT").toString(), mapResult.get("RESULTDESC").toString());
	                    SisunApplication.showMessage(m_context, message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Runs for every reply, whether or not it was accepted.
            hideProgressDialog();
        }
    };

    @Override
    protected int getToolbarTitleRes() {
        return R.string.menu_recommend_poem;
    }
}
