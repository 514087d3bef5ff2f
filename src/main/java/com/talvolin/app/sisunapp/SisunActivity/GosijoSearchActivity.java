/*
 * Hosts a two-page ViewPager of search fragments: integrated search on page 0 and tag search on
 * page 1. The user switches pages by swiping or with the two buttons. m_nPageIndex follows the
 * selected page, and onPageSelected keeps the buttons' selected state in step with it. onResume
 * returns to that page, and onBackPressed uses it to let the tag page close an open result or
 * bottom bar before the activity itself closes.
 */
package com.talvolin.app.sisunapp.SisunActivity;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.talvolin.app.sisunapp.Controls.Layouts.GosijoTagSearchLayout;
import com.talvolin.app.sisunapp.Fragments.GosijoSearchFragment;
import com.talvolin.app.sisunapp.R;
import com.talvolin.app.sisunapp.SisunAdapter.GosijoSearchAdapter;
import com.talvolin.app.sisunapp.SisunApplication;

// 통합 검색 / 태그 검색 화면
public class GosijoSearchActivity extends GosijoBaseActivity implements ViewPager.OnPageChangeListener {

	private static final String TAG = GosijoSearchActivity.class.getSimpleName();

	private TextView m_leftBtn = null;
	private TextView m_rightBtn = null;
	private TextView m_title = null;
	private ViewPager m_ViewPager = null;

	private GosijoSearchAdapter m_adapter = null;

	/**
	 * Index of the selected page, 0 or 1; only onPageSelected updates it.
	 */
	private int m_nPageIndex = 0;
	private InputMethodManager m_imm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			// These views are looked up in the activity's view tree after super.onCreate has set
			// it up.
			m_ViewPager = (ViewPager) findViewById(R.id.view_pager);
			m_adapter = new GosijoSearchAdapter(this, getSupportFragmentManager());
			m_ViewPager.setAdapter(m_adapter);

			m_leftBtn = (TextView) findViewById(R.id.m_leftBtn);
			m_rightBtn = (TextView) findViewById(R.id.m_rightBtn);
			// Page 0 is shown first, so the left button starts out selected.
			m_leftBtn.setSelected(true);

			m_title = (TextView)findViewById(R.id.m_tvTitle);
			m_title.setText(R.string.menu_search);

			// The colour state list and the left and right selector backgrounds follow the
			// selected state, so setSelected alone is enough to switch which button looks active.
			m_leftBtn.setTextColor(getResources().getColorStateList(R.color.gosijosearch_select_text));
			m_rightBtn.setTextColor(getResources().getColorStateList(R.color.gosijosearch_select_text));
			m_leftBtn.setBackgroundResource(R.drawable.btn_gosijosearch_left_bg_select);
			m_rightBtn.setBackgroundResource(R.drawable.btn_gosijosearch_right_bg_select);

			m_leftBtn.setText(R.string.search_integration);
			m_rightBtn.setText(R.string.search_tag);

			m_ViewPager.addOnPageChangeListener(this);

			m_leftBtn.setOnClickListener(this);
			m_rightBtn.setOnClickListener(this);

			SisunApplication.getApp().getUserInfo();

			m_imm = (InputMethodManager) m_context.getSystemService(INPUT_METHOD_SERVICE);

		} catch (Exception e) {
			Log.d(TAG, e.getMessage());
			e.printStackTrace();
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Returns to the page that was last selected, scrolling smoothly.
		m_ViewPager.setCurrentItem(m_nPageIndex, true);
	}
	@Override
	protected void initLayout() {
		try {
			m_title_layout = (ViewGroup) findViewById(R.id.m_toolbar_layout);
			m_content_layout = (ViewGroup) findViewById(R.id.m_content_layout);

			ViewGroup title = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.toolbar_commom, null);
			m_title_layout.addView(title);

			ViewGroup content = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.content_gosijo_search, null);
			m_content_layout.addView(content);

			// content 레이아웃을 툴바 아래에 배치
			RelativeLayout.LayoutParams paramsMailPop = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			paramsMailPop.addRule(RelativeLayout.BELOW, R.id.m_toolbar_layout);
			m_content_layout.setLayoutParams(paramsMailPop);

		} catch (Exception e) {
			Log.d(TAG, e.getMessage());
			e.printStackTrace();
		}

	}

	/**
	 * On the tag search page, back closes the search result or the bottom search bar first
	 */
	@Override
	public void onBackPressed() {
		// On the tag page, back first closes an open search result, then an open bottom bar. The
		// activity handles back normally only when neither is open, when the fragment or its
		// layout is missing, or when page 0 is showing.
		GosijoSearchFragment fragment = null;
		if (m_nPageIndex == 1) {
			fragment = m_adapter.getFragment(1);
			if(fragment != null) {
				GosijoTagSearchLayout tagsearch_layout = fragment.getTagSearchLayout();
				if(tagsearch_layout != null) {
					if(tagsearch_layout.isSearchResultVISIBLE()) {
						tagsearch_layout.searchResultClose();
					} else if(tagsearch_layout.isSearchBarVISIBLE()) {
						tagsearch_layout.searchBottomBarClose();
					} else
						super.onBackPressed();
				} else
					super.onBackPressed();
			} else
				super.onBackPressed();
		} else
			super.onBackPressed();
	}

	@Override
	public void onPageScrolled(int i, float v, int i1) {
		// Called repeatedly while a page moves. Checking page 0's fragment makes sure the adapter
		// has created its fragments before the current page's fragment is given focus.
		if (m_adapter != null && m_adapter.getFragment(0) != null) {
			m_adapter.getFragment(m_nPageIndex).setFocus();
		}
	}

	@Override
	public void onPageSelected(int index) {
		m_nPageIndex = index;

		if(m_nPageIndex == 1) {
			m_leftBtn.setSelected(false);
			m_rightBtn.setSelected(true);

			// The tag page does not use the keyboard, so it is hidden using the right button's
			// window token.
			m_imm.hideSoftInputFromWindow(m_rightBtn.getWindowToken(), 0);
		} else {
			m_leftBtn.setSelected(true);
			m_rightBtn.setSelected(false);
		}
	}

	@Override
	public void onPageScrollStateChanged(int i) {

	}

	@Override
	public void onClick(View v) {
		// The left and right buttons select pages 0 and 1; any other view is passed to the base
		// activity's click handler.
		if(v == m_leftBtn)
			m_ViewPager.setCurrentItem(0, true);
		else if(v == m_rightBtn)
			m_ViewPager.setCurrentItem(1, true);
		else
			super.onClick(v);
	}

	@Override
	protected int getToolbarTitleRes() {
		return R.string.menu_search;
	}
}
