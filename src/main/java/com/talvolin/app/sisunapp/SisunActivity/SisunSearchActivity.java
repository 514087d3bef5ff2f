/*
 * Hosts two search pages in a ViewPager: integrated search at index 0 and tag search at index 1.
 * Both share one sort panel and one inverse-order switch. m_nPageIndex follows the selected page,
 * and every sort or switch change goes to that page's fragment. Each choice is remembered per
 * page, in m_rbSelectRidoDet and m_bDet for page 0 and m_rbSelectRidoTag and m_bTag for page 1,
 * and onPageSelected restores it. The starting page can come from the "index" extra and is applied
 * in onResume. Back closes the sort panel first, then the tag-search overlays, before leaving.
 */
package com.talvolin.app.sisunapp.SisunActivity;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.viewpager.widget.ViewPager;

import com.talvolin.app.sisunapp.Controls.Layouts.TagSearchLayout;
import com.talvolin.app.sisunapp.Fragments.SearchFragment;
import com.talvolin.app.sisunapp.R;
import com.talvolin.app.sisunapp.SisunAdapter.SearchAdapter;
import com.talvolin.app.sisunapp.SisunApplication;

public class SisunSearchActivity extends BaseActivity implements  ViewPager.OnPageChangeListener
{
	private static String TAG = SisunSearchActivity.class.getSimpleName();
	private ViewPager m_ViewPager	= null;
	private SearchAdapter m_adapter = null;
	/**
	 * Current page, 0 or 1. Each handler uses it to pick the fragment and the remembered sort
	 * state.
	 */
	private int m_nPageIndex		= 0;

	private TextView m_leftBtn		= null;
	private TextView m_rightBtn		= null;
	private TextView m_title;
	private View m_flSortOption;
	private View m_rgSort;
	private RadioButton m_rbTitle;
	private RadioButton m_rbAuthor;
	private RadioButton m_rbDefault;
	private RadioButton m_rbPublishDate;
	private RadioButton m_rbHit;
	private View m_ivBack	= null;
	private View m_ivSortOptionClose	= null;
	private View m_tvInverseOrder;

	private SwitchCompat m_swInverseOrder	= null;
	/**
	 * Last sort button chosen on the tag page. Both remembered buttons start at the default
	 * button.
	 */
	private RadioButton m_rbSelectRidoTag;
	private RadioButton m_rbSelectRidoDet;
	/**
	 * Inverse-order state for each page, put back into the switch when the page changes.
	 */
	boolean m_bTag = false;
	boolean m_bDet = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		m_context = this;
		try
		{
			m_ViewPager = (ViewPager) findViewById(R.id.view_pager);
			m_adapter = new SearchAdapter(this, getSupportFragmentManager());
			m_ViewPager.setAdapter(m_adapter);

			m_leftBtn = (TextView) findViewById(R.id.m_leftBtn);
			m_rightBtn = (TextView) findViewById(R.id.m_rightBtn);
			m_leftBtn.setSelected(true);
			m_title = (TextView)findViewById(R.id.m_tvTitle);
			m_title.setText(R.string.menu_search);
			m_leftBtn.setTextColor(getResources().getColorStateList(R.color.search_select_text));
			m_rightBtn.setTextColor(getResources().getColorStateList(R.color.search_select_text));
			m_leftBtn.setBackgroundResource(R.drawable.btn_search_left_bg_select);
			m_rightBtn.setBackgroundResource(R.drawable.btn_search_right_bg_select);
			m_leftBtn.setText(R.string.search_integration);
			m_rightBtn.setText(R.string.search_tag);
			m_ivBack = (View)findViewById(R.id.m_ivBack);
			m_ViewPager.addOnPageChangeListener(this);
			m_flSortOption = findViewById(R.id.m_flSortOption);
			m_rbTitle = (RadioButton)findViewById(R.id.m_rbTitle);
			m_rbAuthor = (RadioButton)findViewById(R.id.m_rbAuthor);
			m_rbDefault = (RadioButton)findViewById(R.id.m_rbDefault);
			m_rbPublishDate = (RadioButton)findViewById(R.id.m_rbPublishDate);
			m_rbHit = (RadioButton)findViewById(R.id.m_rbHit);
			m_rgSort = findViewById(R.id.m_rgSort);

			m_swInverseOrder = (SwitchCompat)findViewById(R.id.m_swInverseOrder);
			m_tvInverseOrder = findViewById(R.id.m_tvInverseOrder);

			// Tapping the label toggles the switch, so both paths reach the same listener.
			m_tvInverseOrder.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					m_swInverseOrder.performClick();
				}
			});

			m_swInverseOrder.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
					// The new state goes to the current fragment if it exists, and is then
					// recorded for that page.
					if(m_adapter.getFragment(m_nPageIndex) != null){
						m_adapter.getFragment(m_nPageIndex).setInverseOrder(b);
					}
					if(m_nPageIndex == 0)
						m_bDet = b;
					else if(m_nPageIndex == 1)
						m_bTag = b;
				}
			});

			m_ivSortOptionClose = findViewById(R.id.m_ivSortOptionClose);

			m_flSortOption.setOnClickListener(this);
			m_ivSortOptionClose.setOnClickListener(this);
			m_rbTitle.setOnClickListener(this);
			m_rbAuthor.setOnClickListener(this);
			m_rbDefault.setOnClickListener(this);
			m_rbPublishDate.setOnClickListener(this);
			m_rbHit.setOnClickListener(this);

			// Each sort button carries an index tag from "0" to "4".
			m_rbTitle.setTag("0");
			m_rbAuthor.setTag("1");
			m_rbDefault.setTag("2");
			m_rbPublishDate.setTag("3");
			m_rbHit.setTag("4");

			m_rbSelectRidoTag = m_rbDefault;
			m_rbSelectRidoDet = m_rbDefault;

			// Without extras the pager starts on page 0.
			Bundle extras = getIntent().getExtras();
			if(extras != null)
				m_nPageIndex = extras.getInt("index");
			m_leftBtn.setOnClickListener(this);
			m_rightBtn.setOnClickListener(this);
			SisunApplication.getApp().getUserInfo();
		}catch (Exception e)
		{
			Log.d(TAG, e.getMessage());
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// On every resume the pager moves to m_nPageIndex with animation, which is the requested
		// page or the page last selected.
		m_ViewPager.setCurrentItem(m_nPageIndex, true);

		// Page 0's fragment is bound to the sort group and takes focus, whichever page is showing.
		if(m_adapter != null && m_adapter.getFragment(0) != null){
			m_adapter.getFragment(0).SortGroup(m_rgSort);
			m_adapter.getFragment(0).setFocus();
		}
	}

	/**
	 * Only the search content is inflated into the base content container; no toolbar or bottom
	 * menu is added here.
	 */
	@Override
	protected void initLayout() {
		try {
			m_content_layout = (ViewGroup) findViewById(R.id.m_content_layout);
			ViewGroup content = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.content_search, null);
			m_content_layout.addView(content);
		}catch(Exception e){
			Log.d(TAG, e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Sets the plain base layout instead of running the base class's version of this step.
	 */
	@Override
	protected void setSlideMenu() {
		setContentView(R.layout.activity_base);
	}

	/**
	 * The sort panel's backdrop and close icon hide the panel, and the two header buttons switch
	 * pages. A sort button sorts the current page's fragment and becomes that page's remembered
	 * choice. Every click then goes on to the base class handler. Any exception closes the
	 * activity.
	 */
	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
				case R.id.m_flSortOption:
				case R.id.m_ivSortOptionClose:
					m_flSortOption.setVisibility(View.GONE);
					break;
				case R.id.m_leftBtn:
					m_ViewPager.setCurrentItem(0, true);
					break;
				case R.id.m_rightBtn:
					m_ViewPager.setCurrentItem(1, true);
					break;
				case R.id.m_rbAuthor:
				case R.id.m_rbDefault:
				case R.id.m_rbHit:
				case R.id.m_rbPublishDate:
				case R.id.m_rbTitle:
					m_adapter.getFragment(m_nPageIndex).Sort(v);
					if(m_nPageIndex == 0)
						m_rbSelectRidoDet = (RadioButton)v;
					else if(m_nPageIndex == 1)
						m_rbSelectRidoTag = (RadioButton)v;
					break;
			}
			super.onClick(v);
		}catch (Exception e){
			e.printStackTrace();
			Log.d(TAG, e.getMessage());
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		// Back handling runs in this order: the sort panel, then on the tag page its search
		// result, then its bottom bar, and only then the normal back. The early return once a tag
		// layout exists keeps super from being called twice.
		if(m_flSortOption != null && m_flSortOption.getVisibility() == View.VISIBLE){
			m_flSortOption.setVisibility(View.GONE);
		}else{
			if(m_nPageIndex == 1){
				SearchFragment fragment = m_adapter.getFragment(1);
				if(fragment != null){
					TagSearchLayout tagSearchLayout = fragment.getTagSearchLayout();
					if(tagSearchLayout != null){
						if(tagSearchLayout.isSearchResultVISIBLE())
							tagSearchLayout.searchResultClose();
						else{
							if(tagSearchLayout.isSearchBarVISIBLE())
								tagSearchLayout.searchBottomBarClose();
							else
								super.onBackPressed();
						}
						return;
					}
				}
			}
			super.onBackPressed();
		}
	}

	@Override
	public void onPageScrollStateChanged(int position) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// On every scroll callback, the current page's fragment is bound to the sort group again
		// and given focus.
		if(m_adapter != null && m_adapter.getFragment(0) != null){
			m_adapter.getFragment(m_nPageIndex).SortGroup(m_rgSort);
			m_adapter.getFragment(m_nPageIndex).setFocus();
		}
	}

	@Override
	public void onPageSelected(int position) {
		// Restores the page's header highlight, remembered sort button and inverse switch, then
		// sorts the fragment with that button. If the switch value changes, its listener fires and
		// writes the same value back to this page's flag.
		m_nPageIndex = position;
		if(m_nPageIndex == 1)
		{
			m_leftBtn.setSelected(false);
			m_rightBtn.setSelected(true);
			m_rbSelectRidoTag.setChecked(true);
			m_rbDefault.setVisibility(View.VISIBLE);
			m_swInverseOrder.setChecked(m_bTag);

			if(m_adapter != null && m_adapter.getFragment(m_nPageIndex) != null){
				m_adapter.getFragment(m_nPageIndex).SortGroup(m_rgSort);
				m_adapter.getFragment(m_nPageIndex).Sort(m_rbSelectRidoTag);
			}
		}
		else
		{
			m_leftBtn.setSelected(true);
			m_rightBtn.setSelected(false);
			m_rbSelectRidoDet.setChecked(true);
			m_swInverseOrder.setChecked(m_bDet);

			if(m_adapter != null && m_adapter.getFragment(m_nPageIndex) != null){
				m_adapter.getFragment(m_nPageIndex).SortGroup(m_rgSort);
				m_adapter.getFragment(m_nPageIndex).Sort(m_rbSelectRidoDet);
			}
		}
	}

	/**
	 * Opens the sort panel. It closes through its backdrop, the close icon or the back key.
	 */
	public void showSortOption(){
		m_flSortOption.setVisibility(View.VISIBLE);
	}

	@Override
	protected int getToolbarTitleColorRes() {
		return R.color.author_title_color;
	}

	@Override
	protected int getToolbarTitleRes() {
		return R.string.menu_search;
	}
}
