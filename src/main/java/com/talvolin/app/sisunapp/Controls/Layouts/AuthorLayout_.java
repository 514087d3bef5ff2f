/*
 * Shows authors in a three-column grid with a search filter and loads further pages from the
 * author-list API as the user scrolls. onCreate binds a SearchAuthorAdapter to m_lstAuthor and
 * asks for page 0. onScroll notes when the last loaded item is on screen, and onScrollStateChanged
 * asks for the next page when scrolling stops while fewer authors than the total are loaded. Each
 * reply is appended to m_lstAuthor, a new adapter is set, and the current search text is applied
 * again. Request tasks are tracked in m_listTask so that a new request or an idle scroll cancels
 * earlier ones.
 */
package com.talvolin.app.sisunapp.Controls.Layouts;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.talvolin.app.sisunapp.Common.APIConstants;
import com.talvolin.app.sisunapp.Common.Sisun_JSONApiParser;
import com.talvolin.app.sisunapp.Controls.Views.DHIndexGridView;
import com.talvolin.app.sisunapp.R;
import com.talvolin.app.sisunapp.SisunActivity.AuthorDetailActivity;
import com.talvolin.app.sisunapp.SisunAdapter.SearchAuthorAdapter;
import com.talvolin.app.sisunapp.SisunApplication;
import com.talvolin.commonlibs.libs.network.IKWHttpUrlConnectionListener;
import com.talvolin.commonlibs.libs.network.JSONConvert;
import com.talvolin.commonlibs.libs.network.KWHttpUrlConnection2;
import com.talvolin.commonlibs.libs.network.KWHttpUrlConnection2AsyncTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@SuppressWarnings("deprecation")
public class AuthorLayout_ implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener
{
	public View m_contentView = null;
	
	private Context m_context = null;
	private Activity m_activity = null;
	
	private DHIndexGridView m_gvAuthor = null;
	private SearchAuthorAdapter m_adapterAuthorList = null;	
	private ProgressDialog m_pd = null;

	/**
	 * Shared with the adapter, whose filter narrows it to matches, so onItemClick's positions
	 * index exactly what the grid shows.
	 */
	private List<Map<String, Object>> m_lstAuthor = null;
	/**
	 * Set only from the first successful reply; while it is 0, onScrollStateChanged asks for no
	 * further page.
	 */
	private int m_nTotalCount = 0;
	private int m_nPageIndex = 0;
	private int m_nSubMenu = 3;	
	boolean m_lastitemVisibleFlag = false;
	private boolean m_bPopulating = false;
	
	private static String TAG = "AuthorLayout_";
	/**
	 * Tasks started and not yet removed, guarded by this object's monitor.
	 */
	private List<AsyncTask> m_listTask = new ArrayList<AsyncTask>();
	
	public AuthorLayout_(Context context, View contentView)
	{
		m_context = context;
		m_contentView = contentView;
		// The context must be an Activity or this cast throws.
		m_activity = (Activity)context;
		onCreate();
	}
	
	public void onCreate()
	{ 
		m_lstAuthor = new ArrayList<Map<String, Object>>();
		m_gvAuthor = (DHIndexGridView)m_contentView.findViewById(R.id.m_listAuthor);
		
		m_gvAuthor.setFastScrollEnabled(true);
		m_gvAuthor.setOnItemClickListener(this);
		m_gvAuthor.setOnScrollListener(this);
		
		m_adapterAuthorList = new SearchAuthorAdapter(m_context, m_lstAuthor);
		m_gvAuthor.setAdapter(m_adapterAuthorList);
		m_gvAuthor.setNumColumns(3);
		
		DoGetAuthList();
	}

	/**
	 * Reads the text from the application's shared search field; a blank string leaves the current
	 * filter as it is.
	 */
	public void Search()
	{	
		String searchKey = SisunApplication.getApp().getSearchEditText().getText().toString();
		if(searchKey.trim().length() > 0)
		{
			m_adapterAuthorList.filter(searchKey);
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View itemView, int position, long id)
	{
		Map<String, Object> map = m_lstAuthor.get(position);
		
		try
		{
			String sAuthorInfo = JSONConvert.maptoJson(map);
			Intent intent = new Intent(m_context, AuthorDetailActivity.class);
			intent.putExtra("AUTHORINFO", sAuthorInfo);
			m_activity.startActivity(intent);
			m_activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
		catch(Exception ex)
		{
			Log.d(TAG, "EX22: " + ex.getMessage());
		}
	}
	
	/*****************************************************************
	 * setOnScrollListener
	 *****************************************************************/
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
		if (scrollState == SCROLL_STATE_IDLE)
		{
			// Stops the tracked tasks before the paging check below can start a new one,
			// unless a page request is still in flight.
			if(!m_bPopulating)
				CancelAllTask();
			m_adapterAuthorList.notifyDataSetChanged();
			m_gvAuthor.scrollerhide();
		}
		
		if(scrollState == SCROLL_STATE_IDLE && m_lastitemVisibleFlag)
		{
			if(m_lstAuthor.size() < m_nTotalCount)
			{
				m_nPageIndex++;
				DoGetAuthList();
			}
		}
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
		// True when the last item in m_lstAuthor is on screen, counted against the list size
		// rather than the grid's own total.
		m_lastitemVisibleFlag = (totalItemCount > 0) && (firstVisibleItem + visibleItemCount >= m_lstAuthor.size());
		m_gvAuthor.scrollerShow();
	}
	
	/**************************************************************************
	 *작가목록 서버에서 가져오기 
	 **************************************************************************/
	protected void DoGetAuthList()
	{
		if(m_bPopulating) return;
		m_bPopulating = true;
		
		KWHttpUrlConnection2AsyncTask task = Sisun_JSONApiParser
				.getAuthorList(m_context, ikwHttpUrlConnectionListener, 888, m_nPageIndex, 0);

		// Cancels every tracked task first, so only this request stays tracked.
		CancelAllAndAddTask(task);
		task.DoProcess2();
	}
	
	IKWHttpUrlConnectionListener ikwHttpUrlConnectionListener = new IKWHttpUrlConnectionListener()
	{
		@Override
		public void onCommFinished(KWHttpUrlConnection2AsyncTask task, KWHttpUrlConnection2 conn)
		{
			Log.d(TAG, "onCommFinished S");
			try
			{
				String sUrl = conn.getAPI();
				int nResponseCode = conn.getResponseCode();
	
				if(nResponseCode == 200)
				{
					if (sUrl.equals(APIConstants.API_AUTHOR_LIST))
					{
						try
						{
							Map<String,Object> result = conn.getResponseDateToMap();
							
							ArrayList<Map<String, Object>> list = (ArrayList<Map<String, Object>>) result.get("lstresult");
							// A missing totalcount makes the string "null", which parseInt
							// rejects, and the catch below handles it.
							if(m_nTotalCount == 0)
								m_nTotalCount = Integer.parseInt(result.get("totalcount") + "");
							
							// Appends this page. Earlier pages stay in the list: a search filter left only
							// its matches in m_lstAuthor, so the adapter first puts them all back.
							m_adapterAuthorList.filter("");
							m_lstAuthor.addAll(list);

							RemoveTask(task);
							// As in AuthorLayout, the grid keeps its place, and the typed search is applied again.
							int nFirstPos = m_gvAuthor.getFirstVisiblePosition();
							m_adapterAuthorList = new SearchAuthorAdapter(m_context, m_lstAuthor);
							m_gvAuthor.setAdapter(m_adapterAuthorList);
							Search();
							m_gvAuthor.setSelection(nFirstPos);
							m_adapterAuthorList.notifyDataSetChanged();
							m_gvAuthor.scrollerhide();
						}
						catch(Exception ex)
						{
							ex.printStackTrace();
						}
						// Runs even if parsing threw.
						m_bPopulating = false;
					}
				}
				else
				{
					// Cleared so a later idle scroll at the end can ask again.
					m_bPopulating = false;
					try
					{
						// Shows the connection's message followed by the response code in
						// parentheses.
						SisunApplication.showMessage(m_context, conn.getMessage() + "(" + conn.getResponseCode() + ")");
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
				if(m_pd != null)
				{
					Thread.sleep(100);
					m_pd.cancel();
					m_pd = null;
				}
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
			Log.d(TAG, "onCommFinished E");
		}
	};
	
	/**
	 * Synchronized like the other m_listTask helpers, so the list is changed under a single lock.
	 */
	private synchronized void addWorkTask(AsyncTask task)
	{
		m_listTask.add(task);
	}
	
	private synchronized void RemoveTask(AsyncTask task)
	{
		m_listTask.remove(task);
	}
	
	/**
	 * Cancelling and adding happen under one lock, so no other task can be added in between.
	 */
	private synchronized void CancelAllAndAddTask(AsyncTask task)
	{
		CancelAllTask();
		m_listTask.add(task);
	}
	
	/**
	 * Tasks are cancelled with interruption allowed, and a failure on one is ignored so the rest
	 * are still cancelled; the monitor is re-entrant, which lets CancelAllAndAddTask call this
	 * while already holding it.
	 */
	private void CancelAllTask()
	{
		synchronized (this)
		{
			for(int i = 0; i < m_listTask.size(); i++)
			{
				try
				{
					AsyncTask task = (AsyncTask)m_listTask.get(i);
					task.cancel(true);
				}
				catch(Exception ex)
				{
					
				}
			}
			m_listTask.clear();
		}
	}
}
