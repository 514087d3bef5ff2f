/*
 * Loads authors page by page from the author-list API and shows them in an indexed list grouped
 * into sections by each name's first letter. The constructor finds the list view and asks for page
 * 0. onScroll marks when the last row is visible and more authors remain, and onScrollStateChanged
 * then asks for the next page once scrolling stops. Each successful reply is appended to
 * m_listAuthors, Sort rebuilds every section from all pages and swaps in a new adapter at the same
 * scroll position, and m_bPopulating keeps a single request in flight at a time.
 */
package com.talvolin.app.sisunapp.Controls.Layouts;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.AbsListView;

import com.talvolin.app.sisunapp.Common.APIConstants;
import com.talvolin.app.sisunapp.Common.Sisun_JSONApiParser;
import com.talvolin.app.sisunapp.Controls.Fonts;
import com.talvolin.app.sisunapp.Controls.Views.DHIndexListView;
import com.talvolin.app.sisunapp.Controls.Views.McFontTextView;
import com.talvolin.app.sisunapp.Dialog.DialogConfirm;
import com.talvolin.app.sisunapp.R;
import com.talvolin.app.sisunapp.SectionedgridView.AuthorSectionedGridViewAdapter;
import com.talvolin.app.sisunapp.SisunActivity.AuthorDetailActivity;
import com.talvolin.app.sisunapp.SisunActivity.SisunListActivity;
import com.talvolin.app.sisunapp.SisunApplication;
import com.talvolin.app.sisunapp.util.DHStringMatcher;
import com.talvolin.commonlibs.libs.network.IKWHttpUrlConnectionListener;
import com.talvolin.commonlibs.libs.network.JSONConvert;
import com.talvolin.commonlibs.libs.network.KWHttpUrlConnection2;
import com.talvolin.commonlibs.libs.network.KWHttpUrlConnection2AsyncTask;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AuthorLayout implements AuthorSectionedGridViewAdapter.OnGridItemClickListener, AbsListView.OnScrollListener
{	
	private static String TAG = "AuthorLayout";
	public View m_contentView = null;
	private SisunListActivity m_activity = null;
	private Context m_context = null;
	private ProgressDialog m_pd = null;
	private DHIndexListView m_listViewAuthor = null;
	private int m_nPageIndex = 0;
	/**
	 * Stays -1 until the first successful reply stores the server's totalcount, so onScroll's
	 * comparison with the loaded count cannot match before then.
	 */
	private int m_nTotalItemCount = -1;
	/**
	 * Starts set so no paging can begin before the first page arrives; it is cleared after a page
	 * is added or after a parse failure.
	 */
	private boolean m_LockListView = true;
	private boolean m_bClick = false;
	/**
	 * Set while a request is in flight; DoGetAuthList returns at once while it is set.
	 */
	private boolean m_bPopulating = false;
	private boolean m_lastitemVisibleFlag = false;	
	private AuthorSectionedGridViewAdapter m_adapter = null;
	/**
	 * Maps a section letter to its list of author maps, in the order Sort tries the letters; it is
	 * cleared and refilled on every reply and handed to the new adapter.
	 */
	private LinkedHashMap<String, Object> m_cursorMap = new LinkedHashMap<String, Object>();
	// 지금까지 받은 모든 페이지의 작가
	private List<LinkedHashMap<String, Object>> m_listAuthors = new ArrayList<LinkedHashMap<String, Object>>();

	public AuthorLayout(Context context, View contentView)
	{
		m_context = context;
		m_contentView = contentView;
		// The context must be a SisunListActivity or this cast throws and construction fails.
		m_activity = (SisunListActivity)context;
		onCreate();
	}
	
	public void onCreate()
	{ 
		try
		{			
			// A failure here is only printed, and then no first request is made.
			m_listViewAuthor = (DHIndexListView)m_contentView.findViewById(R.id.m_listAuthor);
			m_listViewAuthor.setOnScrollListener(this);
			m_listViewAuthor.setFastScrollEnabled(true);
			m_listViewAuthor.setTypeface(Fonts.getFont(m_context, "fonts/KoPubDotumLight.ttf"));
			DoGetAuthList();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Moves to the position the adapter reports for the key's section; without an adapter, with a
	 * blank key or with a negative position the list stays where it is.
	 */
	public void Search(String sKey)
	{
		if(m_adapter != null)
		{
			if(sKey.trim().length() > 0)
			{
				int nPos = m_adapter.SearchKeyInSection(sKey);
				if(nPos >= 0) m_listViewAuthor.setSelection(nPos);
			}
		}
	}
	
	/*****************************************************************
	 * AbsListView.OnScrollListener
	 *****************************************************************/
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
		Log.d(TAG, "onScrollStateChanged: " + scrollState);
		
		// The lock also stops a second idle event, before onScroll clears the flag, from moving
		// the page on while the request for this one is pending.
		if (scrollState == SCROLL_STATE_IDLE && m_lastitemVisibleFlag && !m_LockListView)
		{
			m_nPageIndex++;
			m_LockListView = true;
			DoGetAuthList();
		}
		
		if (scrollState == SCROLL_STATE_IDLE)
		{
			if (m_adapter != null)
				m_adapter.notifyDataSetChanged();
			m_listViewAuthor.scrollerhide();
		}
	}
	
	protected void DoGetAuthList()
	{
		Log.d(TAG, "DoGetAuthList");
		if(m_bPopulating) return;
		m_bPopulating = true;

		// The reply arrives in ikwHttpUrlConnectionListener.onCommFinished, which is where
		// m_bPopulating is cleared again.
		KWHttpUrlConnection2AsyncTask task = Sisun_JSONApiParser.getAuthorList(m_context, ikwHttpUrlConnectionListener, 888, m_nPageIndex, 0);
		task.DoProcess2();
	}
	
	/*****************************************************************
	 * AbsListView.OnScrollListener
	 *****************************************************************/
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
		// Set only when the last row is visible, fewer authors are loaded than the server total, and
		// no request holds the lock.
		m_lastitemVisibleFlag = (totalItemCount > 0) && (firstVisibleItem + visibleItemCount >= totalItemCount)
				&& (m_nTotalItemCount != m_listAuthors.size()) && (!m_LockListView);
		m_listViewAuthor.scrollerShow();
	}
	
	/**
	 * A 200 reply for the author-list API is parsed; a 200 for any other API is ignored; any other
	 * code shows a dialog whose confirm asks for the same page again and whose cancel leaves the
	 * screen.
	 */
	IKWHttpUrlConnectionListener ikwHttpUrlConnectionListener =	new IKWHttpUrlConnectionListener() 
	{
		@Override
		public void onCommFinished(KWHttpUrlConnection2AsyncTask task, KWHttpUrlConnection2 conn)
		{
			Log.d(TAG, "onCommFinished S");
			try
			{
				if(m_pd != null)
				{
					Thread.sleep(100);
					m_pd.cancel();
					m_pd = null;
				}
				
				String sUrl = conn.getAPI();
				int nResponseCode = conn.getResponseCode();

				if(nResponseCode == 200)
				{
					if (sUrl.equals(APIConstants.API_AUTHOR_LIST))
					{
						try
						{
							Map<String,Object> result = conn.getResponseDateToMap();
							Map<String,Object> result2 = (Map<String, Object>)result.get("RESULT");
							
							// The inner RESULT map holds a status: 250 means the page came back,
							// anything else is shown with its code and RESULTDESC.
							if(result2.get("RESULT").equals(250))
							{
								List<LinkedHashMap<String, Object>> list_result = (List<LinkedHashMap<String, Object>>)result.get("lstresult");

								// Each page is added to the earlier ones and the sections are built
								// again from all of them.
								m_listAuthors.addAll(list_result);
								{
									// Read on every page, so onScroll compares against the latest
									// total: with totalcount 120 and 100 loaded, paging can
									// continue, while at 120 the flag stays false.
									m_nTotalItemCount =  Integer.parseInt(result.get("totalcount").toString());
									Log.d(TAG, "onCommFinished Sort");
									// Sort removes matched entries from the list it receives, so
									// it gets a copy and m_listAuthors keeps every author.
									Sort(new ArrayList<LinkedHashMap<String, Object>>(m_listAuthors));
								}
								m_listViewAuthor.scrollerhide();
								m_listViewAuthor.deferNotifyDataSetChanged();
								
								// Unlocking here lets onScroll set the paging flag again.
								m_LockListView = false;
							}
							else
							{
								String sErrMsg = String.format("ErrCode : %s\nErrMsg : %s", result2.get("RESULT").toString(), result2.get("RESULTDESC").toString());
								SisunApplication.showMessage(m_context, sErrMsg);
							}
						}
						catch(Exception ex)
						{
							ex.printStackTrace();
							SisunApplication.showMessage(m_context, m_context.getResources().getString(R.string.network_err));
							// the same page is asked again on the next scroll to the end
							if(m_nPageIndex > 0) m_nPageIndex--;
							m_LockListView = false;
						}
						finally 
						{
							m_bPopulating = false;
						}
					}
				}
				else
				{
					try
					{
						DialogConfirm dialog = new DialogConfirm();
						dialog.setContent(m_context.getResources().getString(R.string.network_err));
						dialog.setConfirmButton(new DialogConfirm.DialogConfirm_onClick(){
							@Override
							public void DialogConfirm_onClick(View view, DialogConfirm dlgCon)
							{
								// the failed request left the loading flag set
								m_bPopulating = false;
								DoGetAuthList();
							}								
						});
						dialog.setCancelButton(new DialogConfirm.DialogCancel_onClick() {
							@Override
							public void DialogCancel_onClick(View view, DialogConfirm dlgCon)
							{
								dlgCon.dismiss();
								m_activity.onBackPressed();
							}
						});
						dialog.setCancelable(false);
						dialog.show(m_activity.getSupportFragmentManager(), "");
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
			Log.d(TAG, "onCommFinished E");
		}
	};
	
	/********************************************************************
	 * 작가 오름차순 Sort
	 ********************************************************************/
	public void Sort(List<LinkedHashMap<String, Object>> result)
	{
		// Longest name seen, used to size every grid item.
		String largeWidth = "";
		
		String consonants = "";
		// Sections are tried in this order, the Korean initial consonants including the double
		// ones and then A to Z, which is also the order of m_cursorMap and of the sections on
		// screen.
		consonants += "ㄱㄲㄴㄷㄸㄹㅁㅂㅃㅅㅆㅇㅈㅉㅊㅋㅌㅍㅎ";
		consonants += "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
		m_cursorMap.clear();
	
		List<Map<String, Object>> delList = new ArrayList<Map<String, Object>>();
		// For each letter, authors whose first character DHStringMatcher matches to it go into
		// that letter's section and leave result, so an author lands in the first matching section
		// only; names that match no letter appear in no section.
		for (int loop = 0; loop < consonants.length(); loop++)
		{	
			List<Map<String, Object>> itemList = new ArrayList<Map<String, Object>>();
			// Removal waits until the start of the next pass so the inner loop's indices stay
			// valid while it walks result.
			result.removeAll(delList);
			delList.clear();
			
			for (int index = 0; index < result.size(); index++)
			{
				Map<String, Object> res = result.get(index);
				String author_name = (String)res.get("author_name");

				//void array error
				if(author_name.length() == 0)
					continue;
									
				if (DHStringMatcher.match(String.valueOf(author_name.charAt(0)), String.valueOf(consonants.charAt(loop))))
				{
					itemList.add(res);
					delList.add(res);
				}

				// Length is counted in characters and the first name wins a tie; only entries
				// still in result are checked on later passes.
				if(author_name.length() > largeWidth.length())
					largeWidth = author_name;
			}

			if (itemList.size() > 0)
				m_cursorMap.put(String.valueOf(consonants.charAt(loop)), itemList);
		}
		int itemWidth = itemWidth(largeWidth);
		// The adapter gets the list view's current width and height together with the item width
		// worked out from the longest name.
		m_adapter = new AuthorSectionedGridViewAdapter(m_context, m_cursorMap, m_listViewAuthor.getWidth(), m_listViewAuthor.getHeight(), itemWidth);
		m_adapter.setListener(AuthorLayout.this);
		// setAdapter returns the list to the top, so the first visible position is saved before it
		// and restored after, and appending a page does not make the list jump.
		int nFirstPos = m_listViewAuthor.getFirstVisiblePosition();
		m_listViewAuthor.setAdapter(m_adapter);
		m_listViewAuthor.setSelection(nFirstPos);
	}
	
	/**
	 * Returns a pixel width: the name's text width at the list_author_name size in font type 6,
	 * plus six list_author_margin widths; for example, 200 px of text with a 10 px margin gives
	 * 260.
	 */
	public int itemWidth(String sAuthorName)
	{
		int itemNameSize = m_context.getResources().getDimensionPixelSize(R.dimen.list_author_name);
		int itemMarginSize = m_context.getResources().getDimensionPixelSize(R.dimen.list_author_margin);

		McFontTextView textview = new McFontTextView(m_context);
		textview.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemNameSize);
		textview.setFontType(6);
		textview.setText(sAuthorName);
		
		// Both specs are 0, which is MeasureSpec.UNSPECIFIED, so the measured width is the text's
		// full unconstrained width.
		textview.measure(0, 0);
		int itemWidth = textview.getMeasuredWidth() + itemMarginSize * 6;
		
		return itemWidth;
	}
	
	/*****************************************************************
	 * 그리드 아이템 클릭
	 *****************************************************************/
	@Override
	public void onGridItemClicked(String consonant, View element)
	{
		// The tag must be the author map the adapter set on the view; its JSON form is passed to
		// the detail screen as AUTHORINFO.
		Map<String, Object> res = (Map<String, Object>) element.getTag();
		try
		{
			String sAuthInfo = JSONConvert.maptoJson(res);
			Intent intent = new Intent(m_context, AuthorDetailActivity.class);
			intent.putExtra("AUTHORINFO", sAuthInfo);
			m_activity.startActivity(intent);
		}
		catch(Exception ex)
		{
			Log.d(TAG, "EX22: " + ex.getMessage());
		}
	}
}
