/*
 * Shows the poems of one content entry, one poem per ViewPager page, with a title list whose rows
 * open a poem's detail screen. onCreate reads the content map passed in the "result" extra, fills
 * the header, loads the cover image and requests the first batch of poems. The shared
 * ikwHttpUrlConnectionListener receives that batch, later batches, and like and scrap responses,
 * and routes them by the API of the finished request. The first batch creates both adapters from
 * the same list, and later batches are appended to both, so pager and title positions always refer
 * to the same poem. Later batches are requested when the pager settles two pages before the end or
 * when the title list comes to rest at its bottom; the page index, total count and list lock
 * fields coordinate those requests.
 */
package com.talvolin.app.sisunapp.SisunActivity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.talvolin.app.sisunapp.Common.APIConstants;
import com.talvolin.app.sisunapp.Common.Sisun_JSONApiParser;
import com.talvolin.app.sisunapp.R;
import com.talvolin.app.sisunapp.SisunAdapter.ISisunListener;
import com.talvolin.app.sisunapp.SisunAdapter.SijakPoemTitleAdapter;
import com.talvolin.app.sisunapp.SisunAdapter.SijakPoemsContentAdapter;
import com.talvolin.app.sisunapp.SisunApplication;
import com.talvolin.commonlibs.libs.network.IKWHttpUrlConnectionListener;
import com.talvolin.commonlibs.libs.network.KWHttpUrlConnection2;
import com.talvolin.commonlibs.libs.network.KWHttpUrlConnection2AsyncTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SijakSeeContentPoemsActivity extends SijakBaseActivity implements ViewPager.OnPageChangeListener, View.OnFocusChangeListener, AdapterView.OnItemClickListener, ISisunListener.ISisunListAdapterListener, AbsListView.OnScrollListener
{
	private SijakPoemTitleAdapter m_subTitleAdapter = null;
	private SijakPoemsContentAdapter m_poemsAdapter = null;
	
	private ViewPager m_ViewPager = null;
	
	private ImageView m_ivCoverImage;
    /**
     * Batch size sent with every list request; it is also used to recompute the total when a batch
     * comes back short.
     */
    private int m_nVItemCount = 100;
    /**
     * Zero-based index of the last requested batch; the first request sends 0, and
     * getSijakSubContentList increments it before each later request.
     */
    private int  m_nPoemPage = 0;
    /**
     * Stays zero until the first non-empty batch arrives, so the list handler uses it to tell a
     * first batch (create adapters) from a later one (append). After that it holds the expected
     * number of poems and is compared with loaded counts to decide whether to request more.
     */
    private int m_totalPoemCount = 0;
    private View m_llLike = null, m_llScrap = null, m_rlBottom = null;
    private ImageView m_ivLike = null, m_ivScrap = null;
    private TextView m_tvLikeCount = null, m_tvScrapCount = null;
    private TextView m_tvPoemsTitle = null;
    private TextView m_tvPoemsAuthor = null;
    private TextView m_tvSubContentTag = null;
	private View m_btnCategory = null, m_svSearchWord = null, m_tvPoemNot = null;
	private HashMap<String, Object> m_sijakData = null;
	
	private LinearLayout m_bottomTag  = null;
	private GestureDetector m_gestureDetector;

	private ListView m_lvTitleList = null;
	
	private String m_strContentID = "", m_strSubContentID = "";
	/**
	 * Sent unchanged with every list request; nothing here updates it.
	 */
	private String m_strLastPoemDBID = "-1";
	/**
	 * Index of the current pager page, set in onPageSelected; like and scrap requests send it so
	 * their responses update the matching adapter item.
	 */
	private int m_nPosition = 0;
	/**
	 * Starts true so the title list cannot request a batch before the first response arrives. It
	 * is set true just before a scroll-triggered request and cleared after a list response is
	 * handled, which keeps a fling at the bottom from sending duplicate requests.
	 */
	private boolean m_LockListView = true;
	/**
	 * Set by onScroll when the title list's last row is showing and more poems exist; read by
	 * onScrollStateChanged.
	 */
	private boolean m_lastitemVisibleFlag = false;

	public static String TAG = "SijakSeeContentPoemsActivity";
	
	private boolean m_ssss = false; 
	
	/**
	 * Handles every request started from this screen. The progress dialog is hidden first, and
	 * responses other than HTTP 200 are otherwise ignored. In each branch a RESULT status of 250
	 * counts as success, and any other status is shown to the user as its code and description.
	 */
	IKWHttpUrlConnectionListener ikwHttpUrlConnectionListener = new IKWHttpUrlConnectionListener() 
	{
		@Override
		public void onCommFinished(KWHttpUrlConnection2AsyncTask task,
				KWHttpUrlConnection2 result) 
		{
			hideProgressDialog();
			
			if (result.getResponseCode() == 200)
			{
				String api = result.getAPI();
				if (api == APIConstants.API_SIJAK_SUBCONTENT_LIST3)
				{
					try
					{
						Map<String, Object> resultMap = result.getResponseDateToMap();
						Map statusMap = (Map)resultMap.get("RESULT");
						if (statusMap.get("RESULT").equals(250))
						{
							ArrayList dataList = (ArrayList) resultMap.get("LSTDICRESULT");
							// An empty batch hides the like, scrap and bottom views and shows the
							// no-poem view instead.
							if (dataList.size() > 0)
							{
								if (m_totalPoemCount <= 0)
								{
									m_poemsAdapter = new SijakPoemsContentAdapter(m_context, dataList);
									m_ViewPager.setAdapter(m_poemsAdapter);
									
									m_subTitleAdapter = new SijakPoemTitleAdapter(m_context, dataList);
									m_lvTitleList.setAdapter(m_subTitleAdapter);

									// Calls onPageSelected directly for page 0, so the first
									// poem's ids, like and scrap state, and tags are set up before
									// any swipe.
									onPageSelected(0);
									
									m_llLike.setVisibility(View.VISIBLE);
									m_llScrap.setVisibility(View.VISIBLE);
									m_rlBottom.setVisibility(View.VISIBLE);
									m_tvPoemNot.setVisibility(View.GONE);
									
									// TOTALCNT is used when present and non-empty; otherwise the
									// lowercase totalcount key is read.
									if (resultMap.containsKey("TOTALCNT") && !resultMap.get("TOTALCNT").toString().equals("")) {
										m_totalPoemCount = Integer.parseInt(resultMap.get("TOTALCNT").toString());
									} else {
										m_totalPoemCount = Integer.parseInt(resultMap.get("totalcount").toString());
									}
								}
								else
								{
									// Later batches go to the end of both adapters, so a position
									// still means the same poem in the pager and in the title
									// list.
									m_poemsAdapter.addItem(dataList);
									m_subTitleAdapter.addItem(dataList);									
								}
								

								// On a short batch the total is recomputed from the page index.
								// For example, page 2 with 30 items gives 2 * 100 + 30 = 230.
								if (dataList.size() < m_nVItemCount) {
									m_totalPoemCount = m_nPoemPage *  m_nVItemCount + dataList.size();
								}
							}
							else {
								m_llLike.setVisibility(View.GONE);
								m_llScrap.setVisibility(View.GONE);
								m_rlBottom.setVisibility(View.GONE);
								m_tvPoemNot.setVisibility(View.VISIBLE);
							}
						}
						else
						{
							String strErrorMessage = String.format("ErrCode : %s\nErrMsg : %s", statusMap.get("RESULT").toString(), statusMap.get("RESULTDESC").toString());
							SisunApplication.showMessage(m_context, strErrorMessage);
						}
						
						// Clears the lock after a handled list response, whether its status was
						// success or error, so the title list may request again.
						m_LockListView = false;
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}

				}
				else if (api == APIConstants.API_SIJAK_LIKE)
				{
					try
					{
						Map<String, Object> resultMap = result.getResponseDateToMap();
						Map statusMap = (Map)resultMap.get("RESULT");
						
						// The like request carries the icon, the count view and the pager position
						// as task tags. The icon and count fields are reassigned from those tags
						// before the views are refreshed.
						m_ivLike = (ImageView) task.getTag("ivLike");
						m_tvLikeCount = (TextView) task.getTag("tvLikeCount");
						String sPosition_total = task.getTag("position").toString();
						
						if (statusMap.get("RESULT").equals(250))
						{
							HashMap dataMap = (HashMap) resultMap.get("DICRESULT");
							setLike_Scrap(dataMap);
							// Updates the visible views and also the cached item at the position
							// that was current when the request was sent, so the new value is
							// shown again after moving away and back.
							m_poemsAdapter.setLike(dataMap.get("islike").toString(), dataMap.get("likecnt").toString(), Integer.parseInt(sPosition_total));
						}
						else
						{
							String strErrorMessage = String.format("ErrCode : %s\nErrMsg : %s", statusMap.get("RESULT").toString(), statusMap.get("RESULTDESC").toString());
							SisunApplication.showMessage(m_context, strErrorMessage);
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
				else if (api == APIConstants.API_SIJAK_SCRAP)
				{
					try
					{
						Map<String, Object> resultMap = result.getResponseDateToMap();
						Map statusMap = (Map)resultMap.get("RESULT");
						
						// Same flow as the like branch, applied to the scrap state and count.
						m_ivScrap = (ImageView) task.getTag("ivScrap");
						m_tvScrapCount = (TextView) task.getTag("tvScrapCount");
						String sPosition_total = task.getTag("position").toString();
						
						if (statusMap.get("RESULT").equals(250))
						{
							HashMap dataMap = (HashMap) resultMap.get("DICRESULT");
							setLike_Scrap(dataMap);
							m_poemsAdapter.setScrap(dataMap.get("isscrap").toString(), dataMap.get("scrapcnt").toString(), Integer.parseInt(sPosition_total));
						}
						else
						{
							String strErrorMessage = String.format("ErrCode : %s\nErrMsg : %s", statusMap.get("RESULT").toString(), statusMap.get("RESULTDESC").toString());
							SisunApplication.showMessage(m_context, strErrorMessage);
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			}	
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		try
		{
			Intent intent = getIntent();
			Bundle extras = intent.getExtras();
			if (extras != null && extras.containsKey("result")) 
			{
				// The extra must hold a map with id, content_title, usernickname and refuserid; a
				// missing key throws and lands in the catch, which hides the progress dialog.
				m_sijakData = (HashMap<String, Object>)extras.getSerializable("result");
				
				m_strContentID = m_sijakData.get("id").toString();
				
				String tv = m_sijakData.get("content_title").toString();
				// A blank or whitespace-only title falls back to the placeholder string.
				if (tv.trim().length() <= 0) {
					tv = this.getString(R.string.sijak_notitle);
				}
				m_tvPoemsTitle.setText(tv);
				m_tvPoemsAuthor.setText(m_sijakData.get("usernickname").toString());
				// The author's user id is stored on the view tag and read by onClick to open that
				// user's profile.
				m_tvPoemsAuthor.setTag(m_sijakData.get("refuserid"));
				
				m_lvTitleList.setOnScrollListener(this);
				
				// The listener hides this dialog when the list response arrives, and the catch
				// hides it on failure.
				showProgressDialog("");
				
				String strFileName = "SijakCover_" + m_strContentID + ".jpg";
				m_ivCoverImage.setImageBitmap(null);
				String drawableURL = String.format(APIConstants.API_SIJAK_CONTENTCOVER, m_strContentID);
				KWHttpUrlConnection2 httpUrlConnection2 = new KWHttpUrlConnection2(m_context, drawableURL, KWHttpUrlConnection2.HTTPMETHOD.GET);
				// The view is cleared first so no earlier bitmap shows while the cover loads. The
				// cover uses a file name built from the content id and a GET connection to the
				// cover URL formatted with the same id.
				SisunApplication.ImageViewLoadBitmap(-1, "Sijak", strFileName, m_ivCoverImage, httpUrlConnection2);	
			
				// First batch: page index 0 with m_nVItemCount items per page; the response goes
				// to ikwHttpUrlConnectionListener.
				Sisun_JSONApiParser.GetSijakSubContentList3(m_context, ikwHttpUrlConnectionListener, -1, null, "0", m_strContentID, m_strUserEmail, m_strSessionKey, "", "1",  String.valueOf(m_nVItemCount), String.valueOf(m_nPoemPage), m_strLastPoemDBID);
			}
		}
		catch (Exception e)
		{
			hideProgressDialog();
			Log.d(TAG, "Jsonapi parser : " + e.toString());
			e.printStackTrace();
		}
		
	}

	@Override
	protected void initLayout()
	{
        try
        {
        	// Inflates the shared toolbar into the title container and the poem layout into the
        	// content container, then places the content below the toolbar. The views looked up
        	// afterwards come from those inflated layouts.
        	m_title_layout =  (ViewGroup) findViewById(R.id.m_toolbar_layout);
    		m_content_layout =  (ViewGroup)findViewById(R.id.m_content_layout);
			
    		ViewGroup  root_common_layout = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.toolbar_commom, null);
    		m_title_layout.addView(root_common_layout);

    		ViewGroup  root_layout = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.sijak_page_see_posoms_subcontent_view_layout, null);
    		m_content_layout.addView(root_layout);
    		
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			layoutParams.addRule(RelativeLayout.BELOW, R.id.m_toolbar_layout);
			m_content_layout.setLayoutParams(layoutParams);

        	m_ViewPager = (ViewPager) findViewById(R.id.view_pager);
        	m_ViewPager.addOnPageChangeListener(this);
        	m_llLike = findViewById(R.id.m_llLike);
        	m_llScrap = findViewById(R.id.m_llScrap);
        	m_tvLikeCount = (TextView) findViewById(R.id.m_tvLikeCount);
        	m_tvScrapCount = (TextView) findViewById(R.id.m_tvScrapCount);
        	m_ivLike = (ImageView) findViewById(R.id.m_ivLike);
        	m_ivScrap = (ImageView) findViewById(R.id.m_ivScrap);
        	m_tvPoemsTitle = (TextView) findViewById(R.id.m_tvPoemsTitle);
        	m_tvPoemsAuthor = (TextView) findViewById(R.id.m_tvPoemsAuthor);
        	m_bottomTag = (LinearLayout) findViewById(R.id.m_bottomTag);
        	m_btnCategory = findViewById(R.id.m_btnCategory);
        	m_tvPoemNot = findViewById(R.id.m_tvPoemNot);
        	m_rlBottom = findViewById(R.id.m_rlBottom);
        	
        	m_svSearchWord = findViewById(R.id.m_svSearchWord);
        	
        	m_svSearchWord.setVisibility(View.VISIBLE);
        	
        	m_tvSubContentTag = (TextView) findViewById(R.id.m_tvSubContentTag);
        	
        	m_lvTitleList = (ListView) findViewById(R.id.m_lvTitleList);
        	m_lvTitleList.setOnItemClickListener(this);

        	m_ivCoverImage = (ImageView) findViewById(R.id.m_ivCoverImage);
        	
        	// These clicks are handled in onClick; ids it does not list fall through to the base
        	// class.
        	m_llLike.setOnClickListener(this);
        	m_llScrap.setOnClickListener(this);
        	m_btnCategory.setOnClickListener(this);
        	m_tvPoemsAuthor.setOnClickListener(this);
		}
        catch (Exception e)
        {
        	e.printStackTrace();
		}
	}
	
	@Override
	public void onClick(View v)
	{
		{
			Intent intent = null;
			switch (v.getId())
			{
				case R.id.m_rightBtn:
					finish();
					break;
				
				case R.id.m_leftBtn:
					intent = new Intent(SijakSeeContentPoemsActivity.this, SijakSeeContentListActivity.class);
					startActivity(intent);
					break;
				
				case R.id.m_btnCategory:
					m_drawer.openDrawer(m_llLeftSlideMenuLayout);
					break;
				
				case R.id.m_llLike:
				{
					// The like state is read from the first child of the clicked layout: a
					// selected icon sends "0" to undo the like, otherwise "1" is sent. The request
					// is tied to the current poem's id and pager position.
					ViewGroup viewGroup = (ViewGroup)v;
					View ivLike = viewGroup.getChildAt(0);

					String  sLike =ivLike.isSelected() ? "0" : "1";

					Sisun_JSONApiParser.SetSijakLike(m_context, ikwHttpUrlConnectionListener, m_ivLike, m_tvLikeCount, m_strUserEmail, m_strSessionKey, "", m_strSubContentID, sLike, m_nPosition);
				}
					break;

				case R.id.m_llScrap:
				{
					ViewGroup viewGroup = (ViewGroup)v;
					View ivScrap = viewGroup.getChildAt(0);

					// Uses the same toggle rule as like; the fixed "1" argument is passed on
					// unchanged.
					String sScrap = ivScrap.isSelected() ? "0" : "1";
					Sisun_JSONApiParser.SetSijakScrap(m_context, ikwHttpUrlConnectionListener, m_ivScrap, m_tvScrapCount, m_strUserEmail, m_strSessionKey, "", m_strSubContentID, "1", sScrap, m_nPosition);
				}
					break;
				
				case R.id.m_tvPoemsAuthor:
					// Opens the profile only when onCreate stored an author id on the tag.
					if (m_tvPoemsAuthor.getTag() != null)
					{
						String userid = m_tvPoemsAuthor.getTag().toString();
						intent = new Intent(SijakSeeContentPoemsActivity.this, SijakProfileActivity.class);
						intent.putExtra("userid", userid);
						startActivity(intent);
					}
					break;

				default:
					super.onClick(v);
					break;
			}
		}
	}
	
	/**
	 * Reached from the tag views built in onPageSelected, which receive this activity as their
	 * listener; the tapped item's text becomes the search word.
	 */
	@Override
	public void onSisunItemClick(View view, Object item)
	{
		try
		{
			String searchword = item.toString();
			Intent intent = new Intent(m_context, SijakSeeSearchPoemListActivity.class);
			intent.putExtra("searchword", searchword);
			startActivity(intent);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		
		// get Like, Scrap info
		if (m_poemsAdapter != null && m_poemsAdapter.getCount() > 0)
		{
			setLike_Scrap(m_poemsAdapter.getItem(m_nPosition));
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful result for this request code is used. The returned map and position
		// update that poem's cached like and scrap values.
		if (requestCode == 1975 && resultCode == RESULT_OK)
		{
			try
			{
				Bundle bundle = data.getExtras(); // 호출된 Activity가 전달한 번들을 받은다. 
				HashMap<String, Object > resultData = (HashMap<String, Object>) bundle.getSerializable("result");
               
                if (resultData != null)
                {
                	final int nPosition = bundle.getInt("position");
                	m_poemsAdapter.setLike(resultData.get("islike").toString(), resultData.get("likecnt").toString(), nPosition);
                	m_poemsAdapter.setScrap(resultData.get("isscrap").toString(), resultData.get("scrapcnt").toString(), nPosition);

                	// The pager move is posted with a 100 ms delay, so it runs later from the UI
                	// thread's message queue instead of inside this callback.
                	m_ViewPager.postDelayed(new Runnable()
					{
						@Override
						public void run()
						{
							m_ViewPager.setCurrentItem(nPosition);
						}
					}, 100);
                }
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	
	
	
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{
		Log.d(TAG, "1    " + position + ",  " + positionOffset + ",  " + positionOffsetPixels);
		
	}

	/**
	 * Requests the next batch. The page index is advanced first, so after the first batch (page 0)
	 * this asks for page 1, then page 2, and so on.
	 */
	private void getSijakSubContentList()
	{
		m_nPoemPage++;
		
		Sisun_JSONApiParser.GetSijakSubContentList3(m_context, ikwHttpUrlConnectionListener, -1, null, "0", m_strContentID, m_strUserEmail, m_strSessionKey, "", "1",  String.valueOf(m_nVItemCount), String.valueOf(m_nPoemPage), m_strLastPoemDBID);
		Log.d(TAG, "aaa    " + m_strContentID + ", " + m_strUserEmail + ", " + m_strSessionKey + ", " + String.valueOf(m_nVItemCount) + ", " + String.valueOf(m_nPoemPage) + ", " + m_strLastPoemDBID);
		
	
	}
	
	
	@Override
	public void onPageScrollStateChanged(int state)
	{
		// 페이지 변경시 State
		// SCROLL_STATE_DRAGGING(1) : 드래그 하려고 일단 누름(아직 안움직임)
		// SCROLL_STATE_SETTLING(2) : 움직이는 중 손가락 뗌
		// SCROLL_STATE_IDLE(0) : 가만히 있는 상태
		
		Log.d(TAG, "2    " + state);
		
		// Loads more when the pager comes to rest two pages before the last loaded poem and not
		// all poems are loaded. Example: TOTALCNT 230 with 100 loaded; settling on position 98
		// gives 98 == 100 - 2, 98 != 228 and 100 != 230, so page 1 is requested.
		if (state == 0 && m_nPosition != (m_totalPoemCount-2) && m_nPosition == m_poemsAdapter.getCount() - 2 )
		{
			if (m_poemsAdapter.getCount() != m_totalPoemCount)
			{
    			getSijakSubContentList();
			}
		}		
	}
	
	@Override
	public void onPageSelected(int position)
	{
		// 페이지 변경이 확정된 이후
		Log.d(TAG, "3    " + position);

		try
		{
			// Besides the position, the poem's parent content id replaces m_strContentID, and
			// later batch requests send that id.
			m_nPosition = position;

			Map data = m_poemsAdapter.getItem(position);
			m_strContentID = data.get("refcontentid").toString();
			m_strSubContentID = data.get("id").toString();
			setLike_Scrap(data);
			
			// Rebuilds the bottom tag views for this poem; taps on them reach onSisunItemClick.
			SisunApplication.getApp().setTagTextViewLayout(data.get("tag").toString(), m_bottomTag, this);

			if (m_nPosition == (m_poemsAdapter.getCount() - 1)) 
				m_ssss = false;

		}
		catch (Exception e)
		{
			Log.d(TAG, e.getMessage());
		}

		
	}
	
	/**
	 * Copies like and scrap counts and states from a poem map onto the shared views; each key is
	 * optional, and its view is left unchanged when the key is absent. A state of "0" clears the
	 * icon's selection and any other value selects it; onClick reads that selection to decide the
	 * next toggle.
	 */
	private void setLike_Scrap(Map dataMap)
	{
		
		if (dataMap.containsKey("scrapcnt")) m_tvScrapCount.setText(dataMap.get("scrapcnt").toString());
		if (dataMap.containsKey("likecnt")) m_tvLikeCount.setText(dataMap.get("likecnt").toString());
		
		if (dataMap.containsKey("isscrap"))
			if (dataMap.get("isscrap").toString().compareTo("0") == 0) m_ivScrap.setSelected(false);
			else m_ivScrap.setSelected(true);
		
		if (dataMap.containsKey("islike"))
			if (dataMap.get("islike").toString().compareTo("0") == 0) m_ivLike.setSelected(false);
			else m_ivLike.setSelected(true);

		// Applied to both icons on every call, whether or not their state changed.
		SisunApplication.ImageViewSetColorFilter(m_ivScrap);
		SisunApplication.ImageViewSetColorFilter(m_ivLike);
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Takes the item from the poems adapter; both adapters were filled from the same batches,
		// so the title position equals the pager position.
		Intent intent = new Intent(m_context, SijakSeeSubContentActivity.class);
		intent.putExtra("result", m_poemsAdapter.getItem(position));
		intent.putExtra("position", position);
		m_context.startActivity(intent);
		m_drawer.closeDrawers();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
		try
		{
			// Fires when the list comes to rest with its last row visible and more poems pending.
			// Locking first makes onScroll clear the flag until the response arrives.
			if (scrollState == SCROLL_STATE_IDLE && m_lastitemVisibleFlag)
			{
				// 맨 마지막 위치 도달 후 FLING Scroll 에 의한 중복 리퀘스트 차단을 위해, 선언을 해놓고.. 아닌 경우에만...
				m_LockListView = true;

				getSijakSubContentList();
			}

            // Every idle state refreshes the title rows; exceptions here are ignored.
            if (scrollState == SCROLL_STATE_IDLE)
				m_subTitleAdapter.notifyDataSetChanged();
		}
		catch (Exception e)
		{}

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
		// 리스트뷰 제일 아래 붙은 경우의 처리...
		m_lastitemVisibleFlag = totalItemCount > 0 && (firstVisibleItem + visibleItemCount) >= totalItemCount && m_totalPoemCount > totalItemCount && !m_LockListView ;
	}

	@Override
	protected int getToolbarTitleRes()
	{
		return R.string.menu_sijak_see;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus)
	{
		
	}
}
