/*
 * Runs a search screen with two pages in a ViewPager, labelled authors and poems, two segment
 * buttons that switch between them, and one search field shared by both. Each search goes to the
 * fragment the adapter returns for m_nPageIndex. A search runs on every text edit, on the
 * keyboard's done, go or search action or a hardware Enter, and on the search icon. m_nPageIndex
 * is the state that ties this together: it starts from the "index" intent extra, is applied to the
 * pager in onResume and is updated in onPageSelected, which also clears the field and flips the
 * segment buttons. Focus on the search field decides whether the clear icon and the keyboard show.
 */
package com.talvolin.app.sisunapp.SisunActivity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.talvolin.app.sisunapp.R;
import com.talvolin.app.sisunapp.SisunAdapter.ListAdapter;
import com.talvolin.app.sisunapp.SisunApplication;

public class SisunListActivity extends BaseActivity implements TextView.OnEditorActionListener, ViewPager.OnPageChangeListener, View.OnFocusChangeListener, TextWatcher {
    private static String TAG = "SisunListActivity";

    private View m_listBG;

    private ViewPager m_ViewPager = null;
    private ListAdapter m_adapter = null;
    /**
     * Current page: 0 for the left authors page, 1 for the right poems page. Every search call
     * reads it to pick the target fragment.
     */
    private int m_nPageIndex = 0;
    private View m_rlSearchEdt = null;
    private ImageView m_ivSearch = null;
    private EditText m_etSearchText = null;
    private ImageView m_ivSearchOption = null;

    private TextView m_leftBtn = null;
    private TextView m_rightBtn = null;

    private View m_ivTextClose = null;

    /**
     * Keyboard service, fetched in onCreate and used there and in onFocusChange to show or hide
     * the keyboard for the search field.
     */
    InputMethodManager m_imm = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        m_context = this;
        try
        {
            m_ViewPager = (ViewPager) findViewById(R.id.view_pager);
            m_adapter = new ListAdapter(this, getSupportFragmentManager());
            m_ViewPager.setAdapter(m_adapter);

            m_leftBtn = (TextView) findViewById(R.id.m_leftBtn);
            m_rightBtn = (TextView) findViewById(R.id.m_rightBtn);

            // The left button starts selected to match page 0, and onPageSelected keeps the
            // selection in step afterwards. Both buttons share one color state list, so the text
            // color follows the selected state.
            m_leftBtn.setSelected(true);
            m_leftBtn.setTextColor(getResources().getColorStateList(R.color.search_select_text));
            m_rightBtn.setTextColor(getResources().getColorStateList(R.color.search_select_text));
            m_leftBtn.setBackgroundResource(R.drawable.btn_search_left_bg_select);
            m_rightBtn.setBackgroundResource(R.drawable.btn_search_right_bg_select);

            m_leftBtn.setText(R.string.list_author);
            m_rightBtn.setText(R.string.list_poems);

            m_ViewPager.addOnPageChangeListener(this);

            m_rlSearchEdt = (View) findViewById(R.id.m_rlSearchEdt);
            m_rlSearchEdt.setVisibility(View.VISIBLE);
            m_ivSearch = findViewById(R.id.m_ivSearch);
            m_etSearchText = findViewById(R.id.m_etSearchText);
            m_ivSearchOption = findViewById(R.id.m_ivSearchOption);
            m_listBG = findViewById(R.id.m_listBG);


            // Asks for the keyboard on the search field as soon as the screen is built.
            m_imm = (InputMethodManager) m_context.getSystemService(Activity.INPUT_METHOD_SERVICE);
            m_imm.showSoftInput(m_etSearchText, 0);


            m_etSearchText.setOnEditorActionListener(this);
            m_etSearchText.setOnFocusChangeListener(this);

            m_ivTextClose = (View) findViewById(R.id.m_ivTextClose);
            m_ivTextClose.setOnClickListener(this);

            m_leftBtn.setOnClickListener(this);
            m_rightBtn.setOnClickListener(this);
            m_ivSearch.setOnClickListener(this);
            m_ivSearchOption.setOnClickListener(this);
            // The sort option button shows only on the collections page (see onPageSelected).
            m_ivSearchOption.setVisibility(View.GONE);

            // Hands the search field to the application object so code outside this activity can
            // reach it.
            SisunApplication.getApp().setSearchEditText(m_etSearchText);

            // The starting page comes from the "index" extra, and Bundle.getInt gives 0 when the
            // key is missing. The value is only stored here; onResume, which runs after onCreate,
            // moves the pager to it.
            Bundle bundle = this.getIntent().getExtras();
            m_etSearchText.addTextChangedListener(this);


            if(bundle != null){
                m_nPageIndex = bundle.getInt("index");
            }
        }
        catch (Exception e)
        {
            Log.d(TAG, e.getMessage());
            e.printStackTrace();
        }
    }


    @Override
    protected int getToolbarTitleRes() {
        return R.string.menu_search;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The clear icon and the keyboard show only while the search field has focus, and losing
        // focus hides both.
        if(v.getId() == R.id.m_etSearchText){
            if(hasFocus) {
                m_ivTextClose.setVisibility(View.VISIBLE);
                m_imm.showSoftInput(m_etSearchText, 0);
            }else{
                m_ivTextClose.setVisibility(View.GONE);
                m_imm.hideSoftInputFromWindow(m_etSearchText.getWindowToken(), 0);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs a live search on each edit. getFragment may return null before the page's fragment
        // exists, and the search is then skipped. Clearing the field with setText("") also lands
        // here and searches with an empty string.
        if (m_adapter.getFragment(m_nPageIndex) != null) {
            m_adapter.getFragment(m_nPageIndex).Search(s.toString());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-applies the stored page each time the activity comes to the front, including the
        // first launch with an "index" extra.
        m_ViewPager.setCurrentItem(m_nPageIndex, true);
    }


    @Override
    protected void initLayout()
    {
        try {
            m_content_layout = findViewById(R.id.m_content_layout);
            ViewGroup content = (ViewGroup) (LayoutInflater.from(this)).inflate(R.layout.content_list, null);
            m_content_layout.addView(content);
        }
        catch (Exception e)
        {
            Log.d(TAG, e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Moves focus toward the search container; if it takes focus, onFocusChange hides the
        // clear icon and the keyboard.
        m_rlSearchEdt.requestFocus();
        switch (v.getId())
        {
            case R.id.m_etSearchText:
                hideKeyboard((Activity)m_context);

                // Done, go and search actions run the search and consume the event. If the
                // fragment is null the call throws inside the try, the exception is only printed,
                // and the event is still consumed.
                switch (actionId)
                {
                    case EditorInfo.IME_ACTION_DONE:
                    case EditorInfo.IME_ACTION_GO:
                    case EditorInfo.IME_ACTION_SEARCH:
                        try {
                            m_adapter.getFragment(m_nPageIndex).Search(m_etSearchText.getText().toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return true;
                }

                // Keys that carry no matching IME action still search when a hardware Enter event
                // arrives (event is non-null). Anything else returns false so the field handles it
                // as usual.
                if(event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER){
                    try {
                        m_adapter.getFragment(m_nPageIndex).Search(m_etSearchText.getText().toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }
                break;

            default:
                break;
        }
        return false;
    }

    /**
     * Uses activity_base as the whole screen; initLayout fills its m_content_layout with
     * content_list.
     */
    @Override
    protected void setSlideMenu() {
        setContentView(R.layout.activity_base);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The search icon closes the keyboard, then searches the current page with the field's
            // text.
            case R.id.m_ivSearch:
                hideKeyboard((Activity)m_context);
                m_adapter.getFragment(m_nPageIndex).Search(m_etSearchText.getText().toString());
                break;
            // This button is visible only on page 1 (see onPageSelected), so only that page's
            // fragment is asked to show its options.
            case R.id.m_ivSearchOption:
                hideKeyboard((Activity)m_context);
                m_adapter.getFragment(m_nPageIndex).SearchOptionShow();
                break;
            // The segment buttons only move the pager; onPageSelected then updates the index, the
            // field and the button selection.
            case R.id.m_leftBtn:
                m_ViewPager.setCurrentItem(0, true);
                break;
            case R.id.m_rightBtn:
                m_ViewPager.setCurrentItem(1, true);
                break;

            // Clearing the text triggers afterTextChanged, which searches the current page with an
            // empty string.
            case R.id.m_ivTextClose:
                m_etSearchText.setText("");
                break;
            default:
                break;
        }
        super.onClick(v);
    }


    @Override
    public void onPageScrollStateChanged(int state) {}

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Example: tapping the right button calls setCurrentItem(1) and lands here with position 1.
     * m_nPageIndex becomes 1, the option icon shows and the field is cleared, and the right button
     * becomes selected. Clearing the field fires afterTextChanged, so Search("") reaches the
     * page-1 fragment. The index is set before the text is cleared so that this empty search
     * reaches the new page.
     */
    @Override
    public void onPageSelected(int position) {
        try {
            m_nPageIndex = position;
            m_ivSearchOption.setVisibility(position == 1 ? View.VISIBLE : View.GONE);
            if (m_etSearchText != null) {
                m_etSearchText.setText("");
            }

            if (m_nPageIndex == 0)
            {
                m_leftBtn.setSelected(true);
                m_rightBtn.setSelected(false);
            }
            else
            {
                m_leftBtn.setSelected(false);
                m_rightBtn.setSelected(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
