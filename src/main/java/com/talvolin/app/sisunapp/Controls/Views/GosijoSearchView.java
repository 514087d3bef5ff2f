/*
 * A search bar with two modes that reports input through GosijoSearchKeywordListener. Index mode
 * shows a row of one-letter TextViews built from m_strSectionArray, and a tap reports that letter.
 * Keyword mode shows an edit field that reports its full text on every change. The search icon and
 * cancel text switch modes through toggleMenuView, which also sets m_nType, the code sent with
 * each report.
 */
package com.talvolin.app.sisunapp.Controls.Views;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvolin.app.sisunapp.R;
import com.talvolin.app.sisunapp.SisunActivity.GosijoBaseActivity;
import com.talvolin.commonlibs.libs.util.F;

public class GosijoSearchView extends LinearLayout implements View.OnClickListener, TextWatcher, TextView.OnEditorActionListener {
	private static final String TAG = GosijoSearchView.class.getSimpleName();
	
	public interface GosijoSearchKeywordListener {
		public void GosijoSearchKeyword(String keyword,int nType);
	}
	private Context m_context;
	private View 	m_contentView;
	/**
	 * True in index mode and false in keyword mode; letter taps are reported only while it is
	 * true.
	 */
	boolean m_bFlag= true;
	/**
	 * Set by onEditorAction; while it is false, text changes are not reported.
	 */
	boolean m_bKeyFlag= true;
	private LayoutInflater m_inflater;
	private GosijoSearchKeywordListener m_RetKeywordListener;
	private View		m_ivSearch;
	private View		m_tvSearch;
	private View		m_rlSearchIndex;
	private View		m_rlSearchKeyword;
	private McFontEditTextView	m_etSearch;
	private View	m_ivTextClose;
	private LinearLayout	m_lySearchIndex;
	private InputMethodManager m_imm;
	/**
	 * Code sent with each report: 0 after switching to index mode, 1 after switching to keyword
	 * mode or for text found in m_strSectionArray, and 2 for any other text.
	 */
	private int m_nType=0;
	
	private View.OnTouchListener m_onTouchListener;
	
	public GosijoSearchView(Context context) {
		this(context, null);
	}

	public GosijoSearchView(Context context, AttributeSet attr) {
		this(context, attr,0);
	}
	public GosijoSearchView(Context context, AttributeSet attr,int defStyle) {
		super(context, attr,defStyle);
		m_context = context;
		onCrate();
	}

	/**
	 * Inflates the bar without attaching it, then adds it as this layout's child. Any failure is
	 * logged and leaves the view partly built.
	 */
	private void onCrate(){

		try{
			m_inflater = (LayoutInflater) m_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			m_contentView = m_inflater.inflate(R.layout.gosijo_item_search_bar, this,false);
			m_ivSearch = m_contentView.findViewById(R.id.m_ivSearch);
			m_tvSearch = m_contentView.findViewById(R.id.m_tvSearch);
			m_rlSearchIndex = m_contentView.findViewById(R.id.m_rlSearchIndex);
			m_rlSearchKeyword = m_contentView.findViewById(R.id.m_rlSearchKeyword);
			m_etSearch = (McFontEditTextView)m_contentView.findViewById(R.id.m_etSearch);
			m_ivTextClose = m_contentView.findViewById(R.id.m_ivTextClose);
			m_lySearchIndex = (LinearLayout)m_contentView.findViewById(R.id.m_lySearchIndex);

			this.m_ivSearch.setOnClickListener(this);
			this.m_tvSearch.setOnClickListener(this);
			this.m_ivTextClose.setOnClickListener(this);
			
			this.m_imm = (InputMethodManager)m_context.getSystemService(Context.INPUT_METHOD_SERVICE);

			this.m_etSearch.setOnEditorActionListener(this);
			this.m_etSearch.addTextChangedListener(this);
			
			addView(m_contentView);
			init();

		}catch(Exception e){
			Log.d(TAG, e.getMessage());
		}
		
	}

	

	public void setGosijoSearchKeywordListener(GosijoSearchKeywordListener ltn) {
		m_RetKeywordListener = ltn;
	}

	/**
	 * Replaces the index letters and rebuilds the row with one TextView per character.
	 */
	public void setSectionStrArray(String strSectionArray) {
		m_strSectionArray = strSectionArray;
		init();
	}
	
	/**
	 * Default index letters, one per character. Field initializers run right after super returns,
	 * so this is already set when the constructor's init call runs.
	 */
	private String m_strSectionArray = "ㄱㄲㄴㄷㄸㄹㅁㅂㅃㅅㅆㅇㅈㅉㅊㅋㅌㅍㅎ";
	
	private void init(){

		try{
			View v = null;

			// Clears the letters of an earlier call so a rebuild does not duplicate them.
			m_lySearchIndex.removeAllViewsInLayout();

			TextView tv = null;

			for (int i = 0;  i < m_strSectionArray.length(); i++) {
				v = m_inflater.inflate(R.layout.gosijo_text, this,false);
				// Keeps only the wrapper's first child, a TextView, and detaches it so it can join
				// the index row.
				tv =(TextView)((ViewGroup)v).getChildAt(0);
				tv.setText(String.valueOf(m_strSectionArray.charAt(i)));
				tv.setOnClickListener(this);
				if(tv.getParent() != null)
					((ViewGroup)tv.getParent()).removeView(tv);
				m_lySearchIndex.addView(tv);
			}
			// The last wrapper, now without its TextView, is added after the letters with a
			// minimum width. An empty string adds neither letters nor a wrapper.
			if( v != null){
				v.setMinimumWidth(F.dpToPx(m_context, 20));
				m_lySearchIndex.addView(v);
			}


		}catch(Exception e){
			Log.d(TAG, e.getMessage());
		}
		
	}

	@Override
	public void onClick(View v) {
		if ( v == m_ivSearch) {
			toggleMenuView();
			m_etSearch.setFocusableInTouchMode(true);
			m_etSearch.requestFocus();
		} else if ( v == m_tvSearch ) {
			// Clearing the text fires onTextChanged, which may report an empty keyword with type
			// 2, so it runs before the toggle sets type 0 for the index letters.
			m_etSearch.setText(null);
			toggleMenuView();
			GosijoBaseActivity.hideKeyboard( (Activity) m_context );
		} else if ( v == m_ivTextClose ) {
			m_etSearch.setText(null);
			m_etSearch.setFocusableInTouchMode(true);
			m_etSearch.requestFocus();
		} else if ( m_RetKeywordListener != null && m_bFlag && v instanceof TextView) {
			m_RetKeywordListener.GosijoSearchKeyword(((TextView)v).getText().toString(),m_nType);
		}
	}

	@Override
	public boolean onEditorAction(TextView tv, int actionId, KeyEvent event) {
		m_bKeyFlag = true;
		if(event != null && event.getAction() == KeyEvent.ACTION_DOWN) {
			if(event.getKeyCode() == KeyEvent.KEYCODE_BACK || event.getKeyCode() == KeyEvent.KEYCODE_DEL )
				m_bKeyFlag = false;
		}
		return false;
	}

	@Override
	public void afterTextChanged(Editable s) {
		// INVISIBLE rather than GONE keeps the close icon's space reserved while the field is
		// empty.
		if( s.length() > 0 ) {
			m_ivTextClose.setVisibility(View.VISIBLE);
		} else {
			m_ivTextClose.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		Log.d(TAG, "onTextChanged " + s.toString() + ", " + start + ", " + count + ", " + before );
		// indexOf matches any substring, so a run of consecutive letters from m_strSectionArray
		// also gives type 1. Empty text gives type 2 because of the length check.
		if( s.toString().length() > 0 && m_strSectionArray.indexOf(s.toString()) >=0) {
			m_nType = 1;
		} else {
			m_nType = 2;
		}
		if( m_RetKeywordListener != null && m_bKeyFlag ) {
			m_RetKeywordListener.GosijoSearchKeyword(s.toString(),m_nType);
		}
	}

	/**
	 * The context must be an Activity. Each call flips m_bFlag and swaps the visible panel,
	 * sliding one in and one out; setFillAfter holds each animation at its end state.
	 */
	protected void toggleMenuView() {
		((Activity)m_context).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				m_rlSearchIndex.clearAnimation();
				m_rlSearchKeyword.clearAnimation();
				
				Animation animation_in = AnimationUtils.loadAnimation(m_context,R.anim.push_left_in);
				Animation animation_out = AnimationUtils.loadAnimation(m_context,R.anim.push_left_out);
				animation_in.setFillAfter(true);
				animation_out.setFillAfter(true);
				
				if(m_bFlag){
					m_nType = 1;
					m_bFlag = false;
					m_rlSearchIndex.startAnimation(animation_out);
					m_rlSearchKeyword.startAnimation(animation_in);
					m_ivSearch.setVisibility(View.GONE);
					m_tvSearch.setVisibility(View.VISIBLE);
					m_etSearch.setVisibility(View.VISIBLE);
					m_rlSearchIndex.setVisibility(View.GONE);
					m_lySearchIndex.setVisibility(View.GONE);
					m_rlSearchKeyword.setVisibility(View.VISIBLE);
					m_rlSearchKeyword.setClickable(true);
					
				}else{
					m_nType = 0;
					m_bFlag = true;
					m_rlSearchIndex.startAnimation(animation_in);
					m_rlSearchKeyword.startAnimation(animation_out);
					m_tvSearch.setVisibility(View.GONE);
					m_ivSearch.setVisibility(View.VISIBLE);
					m_etSearch.setVisibility(View.GONE);
					m_rlSearchIndex.setVisibility(View.VISIBLE);
					m_lySearchIndex.setVisibility(View.VISIBLE);
					m_rlSearchKeyword.setVisibility(View.GONE);
					m_rlSearchKeyword.setClickable(false);					
				}
			}

		});
	}
}
