/*
 * Shows one poem at a time in a two-page ViewAnimator and turns pages on horizontal flings. Each
 * page is a ScrollView that holds title, subtitle, author, footnote, content and last-note text
 * views. The m_tv* fields point at the views of the active page, and activationView rebinds them
 * and reapplies font, size, spacing and color whenever the active page changes. setContent splits
 * a raw poem string into title, subtitle and footnote using [t2]/[t3] markers, then strips inline
 * tags such as [b] or [i] from the body and turns them into text spans. Flings move m_nPosition
 * within 0..m_nTotalPoem, switch the page and report the new position through
 * SisunReaderViewListener; until setData gives a total, m_nTotalPoem is 0 and forward flings never
 * advance.
 */
package com.talvolin.app.sisunapp.Controls.Views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AlignmentSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.SubscriptSpan;
import android.text.style.SuperscriptSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.ViewAnimator;

import com.talvolin.app.sisunapp.Controls.customTypefaceSpan;
import com.talvolin.app.sisunapp.R;
import com.talvolin.app.sisunapp.SisunApplication;

import java.util.ArrayList;

/**
 * The two children added in init stay for the view's whole life. showNext and showPrevious wrap
 * around between them, and m_nIndex records which of the two is shown.
 */
public class SisunReaderView_2 extends ViewAnimator implements View.OnTouchListener, GestureDetector.OnGestureListener
{
    Context                 m_context           = null;
    /**
     * activationView rebinds these fields to the views of the active page, so anything written
     * through them reaches only that page. They are null until init calls activationView for the
     * first time.
     */
    McFontTextView          m_tvAuthor          = null;
    McFontTextView          m_tvPoemTitle       = null;
    McFontTextView          m_tvPoemMainTitle   = null; // 메인 제목
    McFontTextView          m_tvPoemSubTitle    = null; // 부제목
    McFontTextView          m_tvFootNote        = null;
    McFontTextView          m_tvContent         = null;
    McFontTextView          m_tvLastNote        = null;

    /**
     * The content size starts at reader_font_default_size plus three reader_font_rise steps, which
     * is the same value setContentFontSize(3) produces.
     */
    float                   m_fDPContentFontSize = getResources().getDimension(R.dimen.reader_font_default_size) + (getResources().getDimension(R.dimen.reader_font_rise) * 3);
    float                   m_fDPPoemTitleFontSize  = getResources().getDimension(R.dimen.reader_font_default_size) + (getResources().getDimension(R.dimen.reader_font_rise) * 3);
    float                   m_fDPLeftPadding    = 43;
    float                   m_fDPRightPadding   = 43;
    float                   m_fDPBottomPadding  = 40;
    float                   m_fDPTitleTopPadding = 79;
    float                   m_fDPSubTitleTopPadding = 7;
    float                   m_fDPFootNoteTopPadding = 37;
    float                   m_fSpacingExtra     = 0;
    /**
     * directionOfTravel accepts a swipe only if it travels more than SWIPE_MIN_DISTANCE pixels
     * along its axis and moves faster than SWIPE_THRESHOLD_VELOCITY pixels per second on that
     * axis.
     */
    private static final int SWIPE_MIN_DISTANCE = 180;
    private static final int SWIPE_MAX_OFF_PATH = 250;
    private static final int SWIPE_THRESHOLD_VELOCITY = 200;

    /**
     * onFling treats a gesture that moved less than this many pixels on both axes as a tap, not a
     * swipe.
     */
    private static final int SINGLETAPUP_MIN_DISTANCE = 20;
    /**
     * Holds the Y of the previous event seen by onTouch. The value 0 also means there is no
     * previous event, so a real Y of exactly 0 is handled the same way.
     */
    private float 	m_LastY 	= 0;

    GestureDetector         m_gestureDetector   = null;
    /**
     * Font type passed to McFontTextView.setFontType for the five views that setFont covers.
     */
    int                     m_nFont             = 5;
    int                     m_nBGColor          = 0;    // setBackground 의 색 (0: 아직 없음)
    int                     m_nDay              = 0;

    /**
     * Current poem position. onFling keeps it within 0..m_nTotalPoem inclusive and moves it by one
     * per page turn.
     */
    int                     m_nPosition;
    String                  m_strPoemTitle;
    String                  m_strAuthor;
    String                  m_strSubTitle;
    String                  m_strPoemMainTitle;
    String                  m_strRealContent;
    String                  m_strFootNote;
    String                  m_strLastNote;

    /**
     * Child index (0 or 1) of the page now shown. It is toggled on every page turn so it follows
     * ViewAnimator's wrap-around.
     */
    int                     m_nIndex = 0;
    int                     m_nTotalPoem = 0;

    /**
     * Only stores the two values; it neither changes the shown page nor rebinds any views.
     */
    public void setData(int nPosition, int nTotalPoem){
        m_nPosition = nPosition;
        m_nTotalPoem = nTotalPoem;
    }
    /**
     * Callbacks for taps and page turns, both receiving this view as v. OnSingleTabUp is called
     * from onSingleTapUp, and also from onFling when the fling barely moved.
     */
    public interface SisunReaderViewListener {
        void SisunReaderViewListener_OnSingleTabUp(Object v);
        void SisunReaderViewListener_OnPageChanged(Object v, int nPosition);
    }
    /**
     * May stay null; every call site checks for null before calling it.
     */
    private SisunReaderViewListener m_listener = null;
    public void setListener(SisunReaderViewListener listener) {
        m_listener = listener;
    }

    public SisunReaderView_2(Context context) {
        this(context, null);
    }

    /**
     * Both constructors end in onCrate, which builds both pages at once. The m_tv* fields are
     * therefore usable right after construction, unless onCrate threw; any such exception is
     * printed and swallowed.
     */
    public SisunReaderView_2(Context context, AttributeSet attr) {
        super(context, attr);
        m_context = context;
        onCrate();

    }

    private void onCrate() {
        try {
            m_strAuthor = "";
            m_strPoemTitle = "";
            m_strSubTitle = "";
            m_strPoemMainTitle = "";
            m_strRealContent = "";
            m_strFootNote = "";
            m_strLastNote = "";

            // The detector calls back into this class's OnGestureListener methods. It has to exist
            // before setOnTouchListener lets touch events arrive.
            m_gestureDetector = new GestureDetector(m_context, this);

            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

            // init adds both pages and activates the first; setLayoutParams then makes this
            // animator fill its parent.
            init();
            setLayoutParams(param);
            setOnTouchListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds two identical pages with the same child order. Both pages reuse the same view ids, so
     * activationView searches inside one ScrollView rather than across this whole view.
     */
    public void init() {
        for (int i = 0; i < 2; i++) {
            ScrollView scrollView = ScrollViewItem();
            LinearLayout linearLayout = LinearLayoutRootView();
            linearLayout.addView(TitleView());
            linearLayout.addView(TextViewPoemSubTitle());
            linearLayout.addView(TextViewAuthor());
            linearLayout.addView(TextViewFootNote());
            linearLayout.addView(TextViewContent());
            linearLayout.addView(TextViewLastNote());

            scrollView.addView(linearLayout);
            // Each ScrollView also reports to onTouch, so a fling that starts over the scrolling
            // content still reaches the gesture detector.
            scrollView.setOnTouchListener(this);
            this.addView(scrollView);
        }
        // Child 0 is the page ViewAnimator shows first, so the fields are bound to it from the
        // start.
        activationView((ScrollView)this.getChildAt(0));
    }

    /**
     * OVER_SCROLL_NEVER turns off the over-scroll effect at both ends of the page.
     */
    public ScrollView ScrollViewItem(){
        ScrollView scrollView = new ScrollView(m_context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.weight = 0;
        scrollView.setLayoutParams(params);
        scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        return scrollView;
    }

    /**
     * Vertical column for one page, padded top and bottom by the same reader_title_top_margin.
     */
    public LinearLayout LinearLayoutRootView(){
        LinearLayout layout = new LinearLayout(m_context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.weight = 0;
        layout.setLayoutParams(params);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(0, getResources().getDimensionPixelSize(R.dimen.reader_title_top_margin), 0 , getResources().getDimensionPixelSize(R.dimen.reader_title_top_margin));

        return layout;
    }

    /**
     * Builds a stand-alone title view with the same id, DIP content size and 5 px top padding as
     * the lower view that TitleView creates.
     */
    public McFontTextView TextViewPoemTitle(){
        LinearLayout.LayoutParams param2  = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        param2.weight = 0;
        param2.gravity = Gravity.CENTER_HORIZONTAL;

        McFontTextView textView = new McFontTextView(m_context);
        textView.setId(R.id.tvPoemTitle);
        textView.setLayoutParams(param2);
        textView.setTextColor(Color.BLACK);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, m_fDPContentFontSize);
        textView.setPadding(0, 5 , 0, 0);

        return textView;
    }

    /**
     * Matches the upper view of TitleView, except that it is full width and carries side and top
     * padding. It stays hidden until a two-line title makes it visible.
     */
    public McFontTextView TextViewPoemMainTitle(){
        LinearLayout.LayoutParams param  = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        param.weight = 0;

        McFontTextView textView = new McFontTextView(m_context);
        textView.setId(R.id.tvPoemMainTitle);
        textView.setLayoutParams(param);
        textView.setTextColor(Color.BLACK);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        textView.setVisibility(View.GONE); // 처음에는 안보임.
        textView.setFontType(5);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.reader_poems_subtitle_size));
        textView.setPadding(getResources().getDimensionPixelSize(R.dimen.reader_title_left_margin), getResources().getDimensionPixelSize(R.dimen.reader_author_top_margin), getResources().getDimensionPixelSize(R.dimen.reader_title_right_margin),  0);

        return textView;
    }

    /**
     * Stacks the main title above the poem title inside a RelativeLayout. The poem title is
     * centered and placed BELOW tvPoemMainTitle, so it moves down when setContent2 makes the main
     * title visible. The main title's ALIGN_LEFT rule finds its anchor by the id given to
     * textViewSub, so the two ids must stay in step.
     */
    public View TitleView(){
        LinearLayout.LayoutParams param  = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        param.weight = 0;
        param.gravity = Gravity.CENTER_HORIZONTAL;

        RelativeLayout layout = new RelativeLayout(m_context);
        layout.setLayoutParams(param);

        RelativeLayout.LayoutParams topParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        topParam.addRule(RelativeLayout.ALIGN_LEFT, R.id.tvPoemTitle);
        RelativeLayout.LayoutParams bottomParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        bottomParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        bottomParam.addRule(RelativeLayout.BELOW, R.id.tvPoemMainTitle);

        McFontTextView textViewMain = new McFontTextView(m_context);
        textViewMain.setId(R.id.tvPoemMainTitle);
        textViewMain.setLayoutParams(topParam);
        textViewMain.setTextColor(Color.BLACK);
        textViewMain.setGravity(Gravity.CENTER_HORIZONTAL);
        textViewMain.setVisibility(View.GONE); // 처음에는 안보임.
        textViewMain.setFontType(5);
        textViewMain.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.reader_poems_subtitle_size));

        McFontTextView textViewSub = new McFontTextView(m_context);
        textViewSub.setId(R.id.tvPoemTitle);
        textViewSub.setLayoutParams(bottomParam);
        textViewSub.setTextColor(Color.BLACK);
        textViewSub.setGravity(Gravity.CENTER_HORIZONTAL);
        textViewSub.setTextSize(TypedValue.COMPLEX_UNIT_DIP, m_fDPContentFontSize);
        textViewSub.setPadding(0, 5 , 0, 0);

        layout.addView(textViewMain);
        layout.addView(textViewSub);

        return layout;
    }

    /**
     * The subtitle is fixed to font type 5 here; setFont does not change it.
     */
    public McFontTextView TextViewPoemSubTitle() {
        LinearLayout.LayoutParams param  = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        param.weight = 0;
        param.gravity = Gravity.CENTER_HORIZONTAL;

        McFontTextView textView = new McFontTextView(m_context);
        textView.setId(R.id.tvPoemSubTitle);
        textView.setLayoutParams(param);
        textView.setTextColor(Color.BLACK);
        textView.setFontType(5);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.reader_poems_subtitle_size));
        textView.setPadding(getResources().getDimensionPixelSize(R.dimen.reader_title_left_margin), getResources().getDimensionPixelSize(R.dimen.reader_author_top_margin), getResources().getDimensionPixelSize(R.dimen.reader_title_right_margin),  0);

        return textView;
    }

    /**
     * Layout gravity RIGHT places the author at the right edge of the column.
     */
    public McFontTextView TextViewAuthor(){
        LinearLayout.LayoutParams param2  = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        param2.weight = 0;
        param2.gravity = Gravity.RIGHT;

        McFontTextView textView = new McFontTextView(m_context);
        textView.setId(R.id.tvAuthor);
        textView.setLayoutParams(param2);
        textView.setTextColor(Color.BLACK);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.reader_author_size));
        textView.setPadding(getResources().getDimensionPixelSize(R.dimen.reader_title_left_margin), getResources().getDimensionPixelSize(R.dimen.reader_author_top_margin), getResources().getDimensionPixelSize(R.dimen.reader_title_right_margin),  0);

        return textView;
    }

    /**
     * The footnote is right-aligned and gets 11 dp of extra line spacing, converted to pixels by
     * DP2PX.
     */
    public McFontTextView TextViewFootNote(){
        LinearLayout.LayoutParams param2  = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        param2.weight = 0;
        param2.gravity = Gravity.RIGHT;

        McFontTextView textView = new McFontTextView(m_context);
        textView.setId(R.id.tvFootNote);
        textView.setLayoutParams(param2);
        textView.setTextColor(Color.BLACK);
        textView.setGravity(Gravity.RIGHT);
        textView.setLineSpacing(SisunApplication.getApp().DP2PX(11), 1);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.reader_footnote_size));
        textView.setPadding(getResources().getDimensionPixelSize(R.dimen.reader_title_left_margin), getResources().getDimensionPixelSize(R.dimen.reader_top_margin), getResources().getDimensionPixelSize(R.dimen.reader_title_right_margin),  0);

        return textView;
    }

    /**
     * Fills the column between the side margins. The 10 extra spacing with multiplier 0 lasts only
     * until activationView or setContent calls setLineSpacing again with multiplier 1.
     */
    public McFontTextView TextViewContent(){
        LinearLayout.LayoutParams param  = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        param.weight = 0;
        param.leftMargin = getResources().getDimensionPixelSize(R.dimen.reader_title_left_margin);
        param.rightMargin = getResources().getDimensionPixelSize(R.dimen.reader_title_right_margin);
        param.topMargin = getResources().getDimensionPixelSize(R.dimen.reader_top_margin);
        param.bottomMargin = getResources().getDimensionPixelSize(R.dimen.reader_top_margin);

        McFontTextView textView = new McFontTextView(m_context);
        textView.setId(R.id.tvContent);
        textView.setLineSpacing(10,0);
        textView.setLayoutParams(param);
        textView.setTextColor(Color.BLACK);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, m_fDPContentFontSize);
        return textView;
    }

    /**
     * Bottom padding separates the last note from the end of the page.
     */
    public McFontTextView TextViewLastNote(){
        LinearLayout.LayoutParams param2  = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        param2.weight = 0;

        McFontTextView textView = new McFontTextView(m_context);
        textView.setId(R.id.tvLastNote);
        textView.setLayoutParams(param2);
        textView.setTextColor(Color.BLACK);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.reader_lastnote_size));
        textView.setPadding(getResources().getDimensionPixelSize(R.dimen.reader_title_left_margin), 0, getResources().getDimensionPixelSize(R.dimen.reader_title_right_margin), getResources().getDimensionPixelSize(R.dimen.reader_top_margin));

        return textView;
    }

    /**
     * fContentSize is a step count, not a size: the result is the default size plus that many rise
     * steps. A count of 0 gives the default and 3 gives the initial value. Only the active page
     * changes now; the other page receives the size from activationView.
     */
    public void setContentFontSize(float fContentSize) {
        m_fDPContentFontSize = getResources().getDimension(R.dimen.reader_font_default_size) + (getResources().getDimension(R.dimen.reader_font_rise) * fContentSize);
        setContentFontSize();
    }

    public float getContentFontSize() {
        return m_fDPContentFontSize;
    }

    /**
     * Reapplies the stored size to the active page's content view; activationView uses it after
     * each page switch.
     */
    private void setContentFontSize() {
        m_tvContent.setTextSize(TypedValue.COMPLEX_UNIT_DIP, m_fDPContentFontSize);
    }

    /**
     * Stored so that activationView can reapply it to whichever page becomes active next.
     */
    public void setContentLineSpacingExtra(float	fSpacing) {
        m_fSpacingExtra = fSpacing;
        ContentLineSpacingExtra();
    }

    public float getContentLineSpacingExtra() {
        return m_fSpacingExtra;
    }

    private void ContentLineSpacingExtra() {
        m_tvContent.setLineSpacing(m_fSpacingExtra, 1);
    }

    /**
     * Unlike setContentFontSize, this takes an absolute size rather than a step count. The
     * single-argument setTextSize reads that size in SP units.
     */
    private void setFontAndSpacingExtraSize(float fContentSize, float fSpacing) {
        m_fDPContentFontSize = fContentSize;
        m_fSpacingExtra = fSpacing;

        m_tvContent.setTextSize(m_fDPContentFontSize);
        m_tvContent.setLineSpacing(m_fSpacingExtra, 1);
    }

    /**
     * Only stores the title. The text reaches the view on the next setContent call, and
     * setContent2 may replace it with the first line of the content.
     */
    public void setPoemTitle(String strPoemTitle) {
        m_strPoemTitle = strPoemTitle;
    }

    public void setAuthor(String strAuthor) {
        m_strAuthor = strAuthor;
    }

    /**
     * All content goes through the tag-aware parser in setContent2.
     */
    public void setContent(String strContent) {
        setContent2(strContent);
    }

    /**
     * Parses an older plain format. The first line is dropped, the next line becomes the subtitle,
     * and a block ending in "__" followed by a blank line becomes the footnote; no inline tags are
     * handled.
     */
    public void setContent1(String strContent) {
        try {
            m_tvAuthor.setText(m_strAuthor);
            m_tvPoemTitle.setText(m_strPoemTitle);

            m_strSubTitle  = "";
            m_strRealContent = "";
            m_strFootNote = "";
            // The literal "NO DATA" is replaced by a fixed placeholder message, and the views
            // other than content and author/title keep their earlier text.
            if (strContent.compareTo("NO DATA") == 0) {
                m_strRealContent = "디지타이징 준비중입니다.";
            } else {
                m_strRealContent = strContent.replaceAll("\r\n", "\n");

                // 1번째 \n 뒤에 내용이 있으면 그 다음 줄은 부제목이다.
                int	nOffset;
                nOffset = m_strRealContent.indexOf("\n");
                if (nOffset != -1) {
                    String	strTemp = m_strRealContent.substring(nOffset + 1);
                    if (strTemp.trim().length() > 0) {	// 뒤에 값이 있는 경우
                        m_strRealContent = strTemp;
                        // Example: "T\nSub\nline1" gives the subtitle "Sub" and the content
                        // "line1". When the second line is empty the offset is 0, so no subtitle
                        // is taken and only the newline is dropped.
                        nOffset = m_strRealContent.indexOf("\n");
                        if (nOffset != 0)
                            m_strSubTitle = m_strRealContent.substring(0, nOffset);
                        m_strRealContent = m_strRealContent.substring(nOffset + 1);
                    }
                }

                // 출처 : __ 다음에 나온다.
                nOffset = m_strRealContent.lastIndexOf("__");
                // Everything from the start of the body up to the first blank line after the last
                // "__" becomes the footnote, with every "__" removed. Example: "__From a
                // book__\n\nbody" gives the footnote "From a book" and leaves "\nbody", since only
                // one of the two newlines is skipped.
                if (nOffset != -1) {
                    int nOffsetEnd = m_strRealContent.indexOf("\n\n", nOffset);
                    m_strFootNote = m_strRealContent.substring(0, nOffsetEnd);
                    m_strFootNote = m_strFootNote.replaceAll("__", "");
                    m_strRealContent = m_strRealContent.substring(nOffsetEnd + 1);
                }

                // Every line gets a two-space indent: the replace covers each line after a newline
                // and the prefix covers the first line.
                m_strRealContent = m_strRealContent.replaceAll("\n", "\n  ");
                m_strRealContent = "  " + m_strRealContent;
            }


            if (m_strSubTitle.trim().length() > 0) {
                m_tvPoemSubTitle.setText(m_strSubTitle);
                m_tvPoemSubTitle.setVisibility(View.VISIBLE);
            } else
                m_tvPoemSubTitle.setVisibility(View.GONE);

            float	fBottom = m_fDPBottomPadding;
            if (m_strFootNote.trim().length() > 0) {
                m_tvFootNote.setText(m_strFootNote);
                m_tvFootNote.setVisibility(View.VISIBLE);
                float fOffset = m_fDPBottomPadding;
            } else
                m_tvFootNote.setVisibility(View.GONE);

            // m_strLastNote is set to empty in onCrate and is not assigned anywhere else in this
            // class.
            if (m_strLastNote.trim().length() > 0) {
                m_tvLastNote.setText(m_strLastNote);
                m_tvLastNote.setVisibility(View.VISIBLE);
            } else {
                m_tvLastNote.setVisibility(View.GONE);
                float fOffset = m_fDPBottomPadding;
            }
            // This overrides any spacing from setContentLineSpacingExtra on this page until that
            // setter or activationView runs again.
            m_tvContent.setLineSpacing(10, 1);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // 내용
        m_tvContent.setText(m_strRealContent);
    }
    /**
     * Parallel lists filled by setContent2. Entry k of m_arrTagIndex is the character position of
     * an inline tag in the tagged body, and entry k of m_arrTagName is that tag's one-letter name.
     * sort() reorders both lists together.
     */
    public ArrayList    m_arrTagIndex = new ArrayList();
    public ArrayList    m_arrTagName = new ArrayList();

    /**
     * The first line is the title. If that line contains [t2] it is a main title and the next line
     * is the title. A [t2]...[t2] block then gives the subtitle, a [t3]...[t3] block gives the
     * footnote, and the rest is the body with inline tag pairs.
     */
    public void setContent2(String strContent) {
        try {
            m_arrTagName.clear();
            m_arrTagIndex.clear();

            // The author and the previous title are written first; the title view is set again
            // once the new first line has been parsed.
            m_tvAuthor.setText(m_strAuthor);
            m_tvPoemTitle.setText(m_strPoemTitle);
            m_strSubTitle  		= "";
            m_strRealContent 	= "";
            m_strPoemMainTitle = "";
            m_strFootNote = "";

            // On the placeholder path the title, subtitle, footnote and last-note views keep their
            // earlier text and visibility. The placeholder still passes through the tag scan,
            // which finds nothing in it.
            if (strContent.compareTo("NO DATA") == 0) {
                m_strRealContent = "디지타이징 준비중입니다.";
            } else {
                m_strRealContent = strContent.replace("\r\n", "\n");
                // Turning each closing tag [/x] into [x] makes every pair two identical markers;
                // the tag scan and the pairing below depend on that.
                m_strRealContent = m_strRealContent.replace("[/", "[");

                // 1번째 \n 을 찾고 그 앞 문자를 제목명으로 해서 따로 추출한다.
                int nOffset;
                nOffset = m_strRealContent.indexOf("\n");
                if (nOffset != -1) {
                    m_strPoemTitle 			= m_strRealContent.substring(0, nOffset);
                    // Example: "[t2]Main\nTitle\n[t2]Sub[t2]\nbody" gives the main title
                    // "[t2]Main" and the title "Title", and leaves "Title\n[t2]Sub[t2]\nbody" for
                    // the step below.
                    if(m_strPoemTitle.indexOf("[t2]")>=0){	// 두줄 제목
                        m_strPoemMainTitle 	= m_strPoemTitle;
                        String strTemp 		= m_strRealContent.substring(nOffset + 1);
                        nOffset 						= strTemp.indexOf("\n");
                        if (nOffset != -1) {
                            m_strPoemTitle 	= strTemp.substring(0, nOffset);
                            m_strRealContent = strTemp;
                        }
                    }
                    // In either branch nOffset is the end of the title line within
                    // m_strRealContent, so this drops exactly that one line.
                    String	strTemp = m_strRealContent.substring(nOffset + 1);	// 첫번째 \n 다음은 빼야 한다.
                    if (strTemp.trim().length() > 0) {	// 뒤에 값이 있는 경우
                        // [t2] 사이의 소제목을 추출한다.

                        m_strRealContent = strTemp;
                        // The subtitle keeps its markers until display; the body resumes one
                        // character after the closing marker, which skips the newline after it.
                        // Continuing the example: the subtitle is "[t2]Sub[t2]" and the body is
                        // "body".
                        nOffset = m_strRealContent.indexOf("[t2]");
                        if (nOffset >= 0) {
                            int nOffsetEnd = m_strRealContent.indexOf("[t2]", nOffset+1);
                            if (nOffsetEnd >= 0) {
                                nOffsetEnd += 4;
                                m_strSubTitle = m_strRealContent.substring(nOffset, nOffsetEnd);
                            }

                            m_strRealContent = m_strRealContent.substring(nOffsetEnd + 1);
                        }
                    }
                }

                // The footnote block is found anywhere in the body, and only the text after its
                // closing marker is kept, so any text before the block is dropped as well.
                nOffset = m_strRealContent.indexOf("[t3]");
                if (nOffset >= 0) {
                    int nOffsetEnd = m_strRealContent.indexOf("[t3]", nOffset+1);
                    if (nOffsetEnd >= 0) {
                        nOffsetEnd += 4;
                        m_strFootNote = m_strRealContent.substring(nOffset, nOffsetEnd);
                    }

                    m_strRealContent 	= m_strRealContent.substring(nOffsetEnd + 1);
                }

                // Indents every line after a newline by two spaces. Unlike setContent1, no prefix
                // is added, so the first line stays unindented.
                m_strRealContent = m_strRealContent.replaceAll("\n", "\n  ");

                m_tvPoemTitle.setText(m_strPoemTitle);
                // The main title view is shown only when the two-line title form was found, and
                // its [t2] marker is removed first.
                if (m_strPoemMainTitle.trim().length()>0) {
                    m_strPoemMainTitle = m_strPoemMainTitle.replace("[t2]", "");
                    m_tvPoemMainTitle.setText(m_strPoemMainTitle);
                    m_tvPoemMainTitle.setVisibility(View.VISIBLE);
                }
                else{
                    m_tvPoemMainTitle.setText("");
                    m_tvPoemMainTitle.setVisibility(View.GONE);
                }

                if (m_strSubTitle.trim().length() > 0) {
                    m_strSubTitle = m_strSubTitle.replace("[t2]", "");
                    m_tvPoemSubTitle.setText(m_strSubTitle);
                    m_tvPoemSubTitle.setVisibility(View.VISIBLE);
                } else {
                    m_tvPoemSubTitle.setText("");
                    m_tvPoemSubTitle.setVisibility(View.GONE);
                }


                float	fBottom = m_fDPBottomPadding;
                if (m_strFootNote.trim().length() > 0) {
                    m_strFootNote = m_strFootNote.replace("[t3]", "");
                    m_tvFootNote.setText(m_strFootNote);
                    m_tvFootNote.setVisibility(View.VISIBLE);
                    float fOffset = m_fDPBottomPadding;
                } else {
                    m_tvFootNote.setText("");
                    m_tvFootNote.setVisibility(View.GONE);
                }

                if (m_strLastNote.trim().length() > 0) {
                    m_tvLastNote.setText(m_strLastNote);
                    m_tvLastNote.setVisibility(View.VISIBLE);
                } else {
                    m_tvLastNote.setText("");
                    m_tvLastNote.setVisibility(View.GONE);
                    float fOffset = m_fDPBottomPadding;
                }
                // Like setContent1, this sets extra spacing 10 with multiplier 1 on the active
                // page.
                m_tvContent.setLineSpacing(10, 1);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // [bx]에서 [o]로 전환
        m_strRealContent = m_strRealContent.replace("[bx]", "[o]");

        // 태그 종류별 현재 찾은 위치와 다음 검색 시작 위치
        int		nFindPosO, nFindPosD, nFindPosB, nFindPosG, nFindPosU, nFindPosI, nFindPosC, nFindPosR;
        int		nStartO, nStartD, nStartB, nStartG, nStartU, nStartI, nStartC, nStartR;
        nFindPosO = nFindPosD = nFindPosB = nFindPosG = nFindPosU = nFindPosI = nFindPosC = nFindPosR = 0;
        nStartO = nStartD = nStartB = nStartG = nStartU = nStartI = nStartC = nStartR = 0;
        // Each pass finds the next occurrence of every tag kind still present and appends it; a
        // kind whose search returns -1 is never searched again. Entries are grouped by pass, not
        // by position, which is why sort() runs later. Example: "[b]a[i]b[i]c[b]" gives b@0 and
        // i@4 in pass one, then b@12 and i@8 in pass two.
        do {
            if (nFindPosO >= 0) {
                nFindPosO = m_strRealContent.indexOf("[o]", nStartO);
            }
            if (nFindPosD >= 0) {
                nFindPosD = m_strRealContent.indexOf("[d]", nStartD);
            }
            if (nFindPosB >= 0) {
                nFindPosB = m_strRealContent.indexOf("[b]", nStartB);
            }
            if (nFindPosG >= 0) {
                nFindPosG = m_strRealContent.indexOf("[g]", nStartG);
            }
            if (nFindPosU >= 0) {
                nFindPosU = m_strRealContent.indexOf("[u]", nStartU);
            }
            if (nFindPosI >= 0) {
                nFindPosI = m_strRealContent.indexOf("[i]", nStartI);
            }
            if (nFindPosC >= 0) {
                nFindPosC = m_strRealContent.indexOf("[c]", nStartC);
            }
            if (nFindPosR >= 0) {
                nFindPosR = m_strRealContent.indexOf("[r]", nStartR);
            }
            if (nFindPosO >= 0) {
                m_arrTagIndex.add(nFindPosO);
                m_arrTagName.add("o");
                nStartO = nFindPosO + 1;
            }
            if (nFindPosD >= 0) {
                m_arrTagIndex.add(nFindPosD);
                m_arrTagName.add("d");
                nStartD = nFindPosD + 1;
            }
            if (nFindPosB >= 0) {
                m_arrTagIndex.add(nFindPosB);
                m_arrTagName.add("b");
                nStartB = nFindPosB + 1;
            }
            if (nFindPosG >= 0) {
                m_arrTagIndex.add(nFindPosG);
                m_arrTagName.add("g");
                nStartG = nFindPosG + 1;
            }

            if (nFindPosU >= 0) {
                m_arrTagIndex.add(nFindPosU);
                m_arrTagName.add("u");
                nStartU = nFindPosU + 1;
            }
            if (nFindPosI >= 0) {
                m_arrTagIndex.add(nFindPosI);
                m_arrTagName.add("i");
                nStartI = nFindPosI + 1;
            }
            if (nFindPosC >= 0) {
                m_arrTagIndex.add(nFindPosC);
                m_arrTagName.add("c");
                nStartC = nFindPosC + 1;
            }
            if (nFindPosR >= 0) {
                m_arrTagIndex.add(nFindPosR);
                m_arrTagName.add("r");
                nStartR = nFindPosR + 1;
            }

        } while((nFindPosO >= 0) || (nFindPosD >= 0) || (nFindPosB >= 0) || (nFindPosG >= 0) || (nFindPosU >= 0) || (nFindPosI >= 0) || (nFindPosC >= 0) || (nFindPosR >= 0));

        // Tags are removed only after every position has been recorded against the tagged text.
        m_strRealContent = m_strRealContent.replace("[d]", "");
        m_strRealContent = m_strRealContent.replace("[b]", "");
        m_strRealContent = m_strRealContent.replace("[g]", "");
        m_strRealContent = m_strRealContent.replace("[u]", "");
        m_strRealContent = m_strRealContent.replace("[i]", "");
        m_strRealContent = m_strRealContent.replace("[c]", "");
        m_strRealContent = m_strRealContent.replace("[r]", "");
        m_strRealContent = m_strRealContent.replace("[o]", "");

        // The spans apply to the stripped text, so every recorded position has to be shifted
        // before use.
        SpannableString spanTitle = new SpannableString(m_strRealContent);
        if (m_arrTagIndex.size() > 0) {
            Log.d("bbbb", "bbbbbbbbbbbbb");
            // The pairing below needs the tags in text order, with each name still beside its
            // position.
            sort();
            Log.d("cccc", "ccccccccccccc");
            // Each position is mapped into the stripped text by subtracting 3 for every tag before
            // it, because the tag at sorted slot k had k three-character tags ahead of it. In the
            // example the stripped text is "abc": b spans 0-0=0 to 12-9=3 and i spans 4-3=1 to
            // 8-6=2, so bold covers "abc" and italic covers "b".
            for (int j = 0; j < m_arrTagIndex.size(); j = j + 2) {
                String tag1 = "";
                String tag2 = "";
                int nTag1 = 0;
                int nTag2 = 0;
                int nTag3 = 0;
                int nTag4 = 0;
                try {
                    // The next slot has the same name, so these two slots open and close one pair.
                    if (m_arrTagName.get(j).toString().compareTo(m_arrTagName.get(j + 1).toString()) == 0) {
                        tag1 = m_arrTagName.get(j).toString();
                        int tag1IndexStart = (int) m_arrTagIndex.get(j);
                        int tag1IndexEnd = (int) m_arrTagIndex.get(j + 1);

                        nTag1 = tag1IndexStart - j * 3;
                        nTag2 = tag1IndexEnd - (j + 1) * 3;
                        // 3은 태그 1개당 빠진 인덱스 값(ex> [b])
                        Log.d("bbbb", tag1 + " : " + nTag1 + ", " + nTag2);
                    } else {
                        // Two different tags open back to back, and slots j+2 and j+3 hold their
                        // closers in either order.
                        tag1 = m_arrTagName.get(j).toString();
                        tag2 = m_arrTagName.get(j + 1).toString();

                        int tag1IndexStart = (int) m_arrTagIndex.get(j);
                        int tag2IndexStart = (int) m_arrTagIndex.get(j + 1);
                        int firstIndexEnd = (int) m_arrTagIndex.get(j + 2);
                        int secondIndexEnd = (int) m_arrTagIndex.get(j + 3);

                        // 3은 태그 1개당 빠진 인덱스 값(ex> [b])
                        nTag1 = tag1IndexStart - j * 3;
                        nTag3 = tag2IndexStart - (j + 1) * 3;

                        // 첫 태그가 먼저 닫힘
                        if (tag1.compareTo(m_arrTagName.get(j + 2).toString()) == 0) {
                            nTag2 = firstIndexEnd - (j + 2) * 3;
                            nTag4 = secondIndexEnd - (j + 3) * 3;
                        }// 두번째 태그가 먼저 닫힘
                        else {
                            nTag2 = secondIndexEnd - (j + 3) * 3;
                            nTag4 = firstIndexEnd - (j + 2) * 3;
                        }

                        // 태그 4개를 처리했으므로 2개를 더 건너뛴다.
                        j = j + 2;

                        Log.d("cccc", tag1 + " : " + nTag1 + ", " + nTag2 + " " + tag2 + " : " + nTag3 + ", " + nTag4);
                    }

                    // 첫태그
                    if (tag1.compareTo("d") == 0) {
                        // 아래 첨자
                        spanTitle.setSpan(new SubscriptSpan(), nTag1, nTag2, Spannable.SPAN_INTERMEDIATE);
                        // Subscript text is also drawn at half size.
                        spanTitle.setSpan(new RelativeSizeSpan(0.50f), nTag1, nTag2, Spannable.SPAN_INTERMEDIATE);
                    } else if (tag1.compareTo("b") == 0) {
                        // 굵게
                        spanTitle.setSpan(new StyleSpan(Typeface.BOLD), nTag1, nTag2, Spannable.SPAN_INTERMEDIATE);
                    } else if (tag1.compareTo("g") == 0) {
                        // 고딕 폰트
                        spanTitle.setSpan(new customTypefaceSpan(getContext(), "fonts/KoPubDotumLight.ttf"), nTag1, nTag2, Spannable.SPAN_INTERMEDIATE);
                    } else if (tag1.compareTo("u") == 0) {
                        // 위 첨자
                        spanTitle.setSpan(new SuperscriptSpan(), nTag1, nTag2, Spannable.SPAN_INTERMEDIATE);
                        // Superscript text is also drawn at half size.
                        spanTitle.setSpan(new RelativeSizeSpan(0.50f), nTag1, nTag2, Spannable.SPAN_INTERMEDIATE);
                    } else if (tag1.compareTo("i") == 0) {
                        // 기울기
                        spanTitle.setSpan(new StyleSpan(Typeface.ITALIC), nTag1, nTag2, Spannable.SPAN_INTERMEDIATE);
                    } else if (tag1.compareTo("c") == 0) {
                        // 중앙 정렬
                        spanTitle.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), nTag1, nTag2, Spannable.SPAN_INTERMEDIATE);
                    } else if (tag1.compareTo("r") == 0) {
                        // 우측정렬
                        spanTitle.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_OPPOSITE), nTag1, nTag2, Spannable.SPAN_INTERMEDIATE);
                    } else if (tag1.compareTo("o") == 0) {
                        // 음영
                        spanTitle.setSpan(new BackgroundColorSpan(Color.GRAY), nTag1, nTag2, Spannable.SPAN_INTERMEDIATE);
                    }

                    // 두번째 태그
                    if (tag2.compareTo("d") == 0) {
                        // 아래 첨자
                        spanTitle.setSpan(new SubscriptSpan(), nTag3, nTag4, Spannable.SPAN_INTERMEDIATE);
                        spanTitle.setSpan(new RelativeSizeSpan(0.50f), nTag3, nTag4, Spannable.SPAN_INTERMEDIATE);
                    } else if (tag2.compareTo("b") == 0) {
                        // 굵게
                        spanTitle.setSpan(new StyleSpan(Typeface.BOLD), nTag3, nTag4, Spannable.SPAN_INTERMEDIATE);
                    } else if (tag2.compareTo("g") == 0) {
                        // 고딕 폰트
                        spanTitle.setSpan(new customTypefaceSpan(getContext(), "fonts/KoPubDotumLight.ttf"), nTag3, nTag4, Spannable.SPAN_INTERMEDIATE);
                    } else if (tag2.compareTo("u") == 0) {
                        // 위 첨자
                        spanTitle.setSpan(new SuperscriptSpan(), nTag3, nTag4, Spannable.SPAN_INTERMEDIATE);
                        spanTitle.setSpan(new RelativeSizeSpan(0.50f), nTag3, nTag4, Spannable.SPAN_INTERMEDIATE);
                    } else if (tag2.compareTo("i") == 0) {
                        // 기울기
                        spanTitle.setSpan(new StyleSpan(Typeface.ITALIC), nTag3, nTag4, Spannable.SPAN_INTERMEDIATE);
                    } else if (tag2.compareTo("c") == 0) {
                        // 중앙 정렬
                        spanTitle.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), nTag3, nTag4, Spannable.SPAN_INTERMEDIATE);
                    } else if (tag2.compareTo("r") == 0) {
                        // 우측정렬
                        spanTitle.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_OPPOSITE), nTag3, nTag4, Spannable.SPAN_INTERMEDIATE);
                    } else if (tag2.compareTo("o") == 0) {
                        // 음영
                        spanTitle.setSpan(new BackgroundColorSpan(Color.GRAY), nTag3, nTag4, Spannable.SPAN_INTERMEDIATE);
                    }

                } catch (Exception ex) {
                    continue;
                }
            }
        }
        // This runs outside the parsing try, so the content is shown even when parsing threw
        // partway through.
        m_tvContent.setText(spanTitle);
    }

    /**
     * Exchange sort by position that swaps names together with indices, so the two lists stay
     * parallel; its cost grows with the square of the tag count.
     */
    public void sort() {
        int count = m_arrTagIndex.size();

        for(int i = 0 ; i < count - 1; i++)
        {
            for(int j = i + 1; j < count; j++)
            {
                // Stored values are boxed Integers, so the casts unbox them for the comparison.
                if((int)m_arrTagIndex.get(i) > (int)m_arrTagIndex.get(j)){
                    Object temp = m_arrTagIndex.get(i);
                    m_arrTagIndex.set(i, m_arrTagIndex.get(j));
                    m_arrTagIndex.set(j, temp);

                    temp = m_arrTagName.get(i);
                    m_arrTagName.set(i, m_arrTagName.get(j));
                    m_arrTagName.set(j, temp);
                }
            }
        }
    }

    public void setFont(int nFont) {
        m_nFont = nFont;
        setFont();
    }

    /**
     * The subtitle and main title keep the font type 5 they were given at creation. Only these
     * five views follow m_nFont, and only on the active page.
     */
    private void setFont() {
        m_tvAuthor.setFontType(m_nFont);
        m_tvContent.setFontType(m_nFont);
        m_tvPoemTitle.setFontType(m_nFont);
        m_tvFootNote.setFontType(m_nFont);
        m_tvLastNote.setFontType(m_nFont);
    }

    /**
     * nBGColor is a color resource id and is applied as the text color of the page now shown; it
     * is kept so activationView gives it to the other page too.
     */
    public void setBackground(int nBGColor, int nDay) {
        m_nBGColor = nBGColor;
        m_nDay = nDay;
        m_tvAuthor.setTextColor(getResources().getColor(nBGColor));
        m_tvContent.setTextColor(getResources().getColor(nBGColor));
        m_tvPoemTitle.setTextColor(getResources().getColor(nBGColor));
        m_tvPoemSubTitle.setTextColor(getResources().getColor(nBGColor));
        m_tvFootNote.setTextColor(getResources().getColor(nBGColor));
        m_tvLastNote.setTextColor(getResources().getColor(nBGColor));

    }

    /**
     * Rebinds the m_tv* fields to the views inside the given page. Settings made earlier went to
     * the other page's views, so font, size, spacing and text color are applied again here.
     */
    private void activationView(ScrollView scrollView) {
        m_tvAuthor 	= (McFontTextView)scrollView.findViewById(R.id.tvAuthor);
        m_tvContent 	=(McFontTextView)scrollView.findViewById(R.id.tvContent);
        m_tvPoemTitle = (McFontTextView)scrollView.findViewById(R.id.tvPoemTitle);
        m_tvPoemMainTitle = (McFontTextView)scrollView.findViewById(R.id.tvPoemMainTitle);
        m_tvPoemSubTitle = (McFontTextView)scrollView.findViewById(R.id.tvPoemSubTitle);
        m_tvFootNote = (McFontTextView)scrollView.findViewById(R.id.tvFootNote);
        m_tvLastNote = (McFontTextView)scrollView.findViewById(R.id.tvLastNote);

        // Returns the newly active page to its top, so a freshly shown poem starts at the
        // beginning.
        scrollView.setScrollY(0);

        // Settings made earlier went to the other page's views, so they are applied again here.
        setFont();
        setContentFontSize();
        ContentLineSpacingExtra();
        // A value of 0 means setBackground was never called, so the page keeps the black text
        // color set at creation.
        if (m_nBGColor != 0)
            setBackground(m_nBGColor, m_nDay);
    }

    /**
     * Attached to this view and to both ScrollViews. If Y moved more than 15 px since the previous
     * event, the event goes through onTouchEvent; otherwise it goes straight to the detector, and
     * both routes end in the same detector. The detector returns false on a down because onDown
     * returns false, which leaves the ScrollView to do its own vertical scrolling.
     */
    @Override
    public boolean onTouch(View view, MotionEvent me) {
        try {
            float yDirection = me.getY();
            if(m_LastY!=0 && Math.abs(m_LastY - yDirection) > 15 ){
                m_LastY = me.getY();
                return onTouchEvent(me);
            }
            m_LastY = me.getY();
            return m_gestureDetector.onTouchEvent(me);
        } catch (Exception ex) {
            ex.printStackTrace();
            // If detection throws, the event falls back to the framework's default handling.
            return super.onTouchEvent(me);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent me) {
        return m_gestureDetector.onTouchEvent(me);
    }

    /**
     * Returning false here keeps the down event available to the ScrollView underneath.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    /**
     * Returns false after notifying the listener, so the tap is not reported as consumed.
     */
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        if (m_listener != null) {
            m_listener.SisunReaderViewListener_OnSingleTabUp(this);
        }
        return false;
    }

    /**
     * Returning false leaves scrolling to the ScrollView.
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }


    /**
     * A fling that moved less than 20 px on both axes counts as a tap. With no listener it falls
     * through to directionOfTravel, which needs 180 px of travel, so it ends as diagonal and does
     * nothing.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        try {
            if(Math.abs(e1.getX()-e2.getX()) < SINGLETAPUP_MIN_DISTANCE && Math.abs(e1.getY()-e2.getY()) < SINGLETAPUP_MIN_DISTANCE) {
                if(m_listener!=null){
                    m_listener.SisunReaderViewListener_OnSingleTabUp(this);
                    return false;
                }
            }

            int nDirection = directionOfTravel(e1, e2, velocityX, velocityY);
            boolean bIsPageChange = true;
            switch(nDirection) {
                // A leftward swipe moves forward while m_nPosition < m_nTotalPoem, so the last
                // reachable position is m_nTotalPoem itself. Example: with a total of 10, position
                // 9 moves to 10, and at 10 further forward flings are ignored.
                case MOVING_LEFT:
                    if (m_nPosition < m_nTotalPoem) {
                        if (m_nIndex == 1)
                            m_nIndex = 0;
                        else
                            m_nIndex = 1;

                        ++m_nPosition;

                        // The animations are set before the switch because ViewAnimator uses
                        // whichever animations are set when showNext runs.
                        setOutAnimation(m_context, R.anim.push_left_out);
                        setInAnimation(m_context, R.anim.push_left_in);
                        showNext();
                    } else
                        bIsPageChange = false;
                    break;
                case MOVING_RIGHT:
                    // A rightward swipe moves back, but never below position 0.
                    if (m_nPosition > 0) {
                        if (m_nIndex == 1)
                            m_nIndex = 0;
                        else
                            m_nIndex = 1;

                        --m_nPosition;

                        setOutAnimation(m_context, R.anim.push_right_out);
                        setInAnimation(m_context, R.anim.push_right_in);
                        showPrevious();
                    } else
                        bIsPageChange = false;
                    break;
                case MOVING_UP:
                    bIsPageChange = false;
                    break;
                case MOVING_DOWN:
                    bIsPageChange = false;
                    break;
                case MOVING_DIAGONALLY:
                default:
                    bIsPageChange = false;
                    break;
            }

            // The listener runs before activationView, so during OnPageChanged the m_tv* fields,
            // and any setContent call, still point at the page being left. They point at the new
            // page only after this block finishes.
            if (bIsPageChange) {
                if (m_listener != null) {
                    m_listener.SisunReaderViewListener_OnPageChanged(this, m_nPosition);
                }
                activationView((ScrollView)this.getChildAt(m_nIndex));
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return false;
    }

    public static final int MOVING_DIAGONALLY 	=	0;
    public static final int MOVING_LEFT	 		=	1;
    public static final int MOVING_RIGHT 		=	2;
    public static final int MOVING_UP 			=	3;
    public static final int MOVING_DOWN 		=	4;


    public static final int FLING_MARGIN 		= 100;

    /**
     * Horizontal tests come first, and a left or right result also needs vertical drift under 200
     * px. Example: x going from 600 to 350 (250 > 180) with a y drift of 40 and velocityX -900
     * gives MOVING_LEFT. The same swipe with a y drift of 210 and velocityY 150 fails every test
     * and gives MOVING_DIAGONALLY.
     */
    private int directionOfTravel(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if ((e1.getX() - e2.getX())  > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY && Math.abs(e1.getY()-e2.getY()) < 200)
            return MOVING_LEFT;
        else if ((e2.getX() - e1.getX())  > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY && Math.abs(e1.getY()-e2.getY()) < 200)
            return MOVING_RIGHT;
        else if ((e1.getY() - e2.getY())  > SWIPE_MIN_DISTANCE && Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY)
            return MOVING_UP;
        else if ((e2.getY() - e1.getY())  > SWIPE_MIN_DISTANCE && Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY)
            return MOVING_DOWN;
        else
            return MOVING_DIAGONALLY;
    }

}
