/*
 * Shows one poem at a time in an e-book reader, using two identical scrolling pages inside a
 * ViewAnimator, and turns left or right flings into page changes that are reported to a
 * SisunReaderViewListener. New text goes through setContent into setContent2, which splits off the
 * title, an optional main title, a [t2] subtitle and a [t3] footnote, then into
 * getSpannableString, which detaches trailing "*" notes, turns bracket tags into spans and places
 * one image. The m_tv* fields always point at the page currently shown; activationView rebinds
 * them after each flip and reapplies font, size, spacing and colour. An image is downloaded by
 * LodingBitmap, cached in m_imgaaa, and the stored raw text is then rendered again.
 */
package com.talvolin.app.sisunapp.Controls.Views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AlignmentSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.SubscriptSpan;
import android.text.style.SuperscriptSpan;
import android.text.style.TypefaceSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.ViewAnimator;

import com.talvolin.app.sisunapp.Common.APIConstants;
import com.talvolin.app.sisunapp.Controls.Fonts;
import com.talvolin.app.sisunapp.Controls.customTypefaceSpan;
import com.talvolin.app.sisunapp.R;
import com.talvolin.app.sisunapp.SisunApplication;
import com.talvolin.commonlibs.libs.network.IKWHttpUrlConnectionListener;
import com.talvolin.commonlibs.libs.network.KWHttpUrlConnection2;
import com.talvolin.commonlibs.libs.network.KWHttpUrlConnection2AsyncTask;
import com.talvolin.commonlibs.libs.util.L;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 시운-전자책 Reader 화면
 *
 */
public class SisunReaderView extends ViewAnimator implements View.OnTouchListener, GestureDetector.OnGestureListener
{
    public static final int FLING_MARGIN = 100;

    /**
     * Direction codes returned by directionOfTravel; MOVING_DIAGONALLY is the fallback when no
     * axis passes both the distance test and the speed test, and onFling treats it, like up and
     * down, as no page turn.
     */
    public static final int MOVING_DIAGONALLY = 0;
    public static final int MOVING_LEFT = 1;
    public static final int MOVING_RIGHT = 2;
    public static final int MOVING_UP = 3;
    public static final int MOVING_DOWN = 4;

    // 스와이프로 인정하는 최소 이동 거리
    private static final int SWIPE_MIN_DISTANCE = 180;

    private static final int SWIPE_MAX_OFF_PATH = 250;

    /**
     * Minimum fling speed on the swipe axis, in the pixels per second that GestureDetector
     * reports; a fling at or below it yields no direction.
     */
    private static final int SWIPE_THRESHOLD_VELOCITY = 200;

    /**
     * A fling whose X and Y displacements both stay under this many pixels is handled by onFling
     * as a tap rather than a swipe.
     */
    private static final int SINGLETAPUP_MIN_DISTANCE = 20;

    Context m_context;
    /**
     * Raw strings of the current poem: the setters store author and title here, the parsers fill
     * subtitle, main title and footnote, and m_strRealContent keeps the text that a finished image
     * download renders again.
     */
    String m_strAuthor;
    String m_strPoemTitle;
    String m_strSubTitle;
    String m_strPoemMainTitle;
    String m_strRealContent;
    String m_strFootNote;
    String m_strLastNote;

    /**
     * Each m_tv* field points at the matching view in the page currently shown, not at a view of
     * its own; activationView reassigns all of them after a flip, so any setter changes only the
     * visible page.
     */
    McFontTextView m_tvPoemTitle;
    McFontTextView m_tvPoemMainTitle;
    McFontTextView m_tvPoemSubTitle;
    McFontTextView m_tvFootNote;
    McFontTextView m_tvLastNote;

    McFontTextView m_tvAuthor;
    McFontTextView m_tvContent;
    ImageView m_ivPoems;

    /**
     * Field initialisers run after the ViewAnimator constructor, so getResources() already works
     * here; each size starts at its default plus three rise steps, the same value
     * setContentFontSize(3) gives for the content.
     */
    float	m_fDPAuthorFontSize		= getResources().getDimension( R.dimen.reader_font_default_size ) + getResources().getDimension( R.dimen.reader_font_rise ) * 3;
    float	m_fDPContentFontSize	= getResources().getDimension( R.dimen.reader_font_default_size ) + getResources().getDimension( R.dimen.reader_font_rise ) * 3;
    float	m_fDPPoemTitleFontSize	= getResources().getDimension( R.dimen.reader_font_title_default_size ) + getResources().getDimension( R.dimen.reader_font_rise ) * 3;
    float 	m_fDPLeftPadding	= 43;
    float	m_fDPRightPadding	= 43;
    float	m_fDPBottomPadding	= 40;
    float	m_fDPTitleTopPadding= 79;
    float	m_fDPSubTitleTopPadding= 7;
    float	m_fDPFootNoteTopPadding= 37;

    /**
     * Extra line spacing in pixels for the body; it is loaded in onCrate, changed by
     * setContentLineSpacingExtra, and reapplied on every setContent and page flip.
     */
    float m_fSpacingExtra;

    /**
     * Y of the previous touch event, used by onTouch to spot a jump of more than 15 px; 0 means no
     * event has been seen yet.
     */
    private float		m_LastY					= 0;
    GestureDetector m_gestureDetector = null;
    /**
     * Font type index handed to McFontTextView.setFontType for the author, content, title,
     * footnote and last note; the main title and subtitle keep the type 5 they are built with.
     */
    int				m_nFont = 5;
    int				m_nBGID = 0;		// setBackground 의 색 (0: 아직 없음)
    int				m_nColorID = 0;
    /**
     * Child index, 0 or 1, of the page currently shown; onFling toggles it on every accepted
     * swipe.
     */
    int				m_nIndex = 0;
    /**
     * Zero-based position of the current poem, set by setData together with the poem count;
     * onFling refuses a left swipe at m_nTotalPoem - 1 and a right swipe at 0.
     */
    int				m_nPosition;
    int				m_nTotalPoem = 0;

    String			m_strSubContentID = "";

    private SisunReaderViewListener m_listener = null;

    /**
     * Parallel lists of tag positions and one-letter tag names filled by getSpannableString; entry
     * k of one belongs to entry k of the other, sort keeps them aligned, and each call clears both
     * first.
     */
    public ArrayList m_arrTagName = new ArrayList();
    public ArrayList m_arrTagIndex = new ArrayList();
    private ArrayList m_arrLastNote = new ArrayList();

    // 본문에 넣을 이미지 (받아온 뒤 본문을 다시 그린다)
    private Bitmap m_imgaaa = null;

    /**
     * Delegates with a null attribute set, so a view built in code gets the same setup as one
     * inflated from XML.
     */
    public SisunReaderView(Context context)
    {
        this(context, null);
    }

    /**
     * The context is stored before onCrate because every factory method called by init builds its
     * views with m_context.
     */
    public SisunReaderView(Context context, AttributeSet attr)
    {
        super(context, attr);
        m_context = context;
        onCrate();
    }

    /**
     * Loads the default spacing and blanks every stored string, so later trim() and compareTo
     * calls never meet null. It then builds the gesture detector and the two pages; any exception
     * is printed and leaves the view partly built.
     */
    private void onCrate()
    {
        try
        {
            m_fSpacingExtra	= getResources().getDimension(R.dimen.reader_space_default_size);

            m_strAuthor = "";
            m_strPoemTitle = "";
            m_strSubTitle = "";
            m_strPoemMainTitle = "";
            m_strRealContent = "";
            m_strFootNote = "";
            m_strLastNote = "";

            // The view itself receives the tap, fling and other gesture callbacks.
            m_gestureDetector = new GestureDetector(m_context, this);
            LinearLayout.LayoutParams laParams = new LinearLayout.LayoutParams(android.view.ViewGroup.
                    LayoutParams.FILL_PARENT, android.view.ViewGroup.LayoutParams.FILL_PARENT);

            // init has to come after the strings are blanked, because activationView inside it
            // calls setContentFontSize, which writes m_strAuthor and the titles into the first
            // page.
            init();
            setLayoutParams(laParams);
            // Touches reaching the animator itself come to onTouch; init also gives each
            // ScrollView this listener.
            setOnTouchListener(this);
        } catch( Exception e )
        {
            e.printStackTrace();
        }
    }

    /**
     * Builds two identical pages, each a ScrollView around a vertical LinearLayout holding the
     * title block, subtitle, author, footnote, body, last note and a hidden ImageView in that
     * order. The ViewAnimator flips between the two, so one poem can slide in while the other
     * slides out. Both pages reuse the same view ids, so lookups are done inside one page, and
     * activationView binds the fields to page 0.
     */
    public void init()
    {
        for ( int i = 0; i < 2; i++ )
        {
            ScrollView sv = ScrollViewItem();

            LinearLayout lvTest = LinearLayoutRootView();
            lvTest.addView(TitleView());
            lvTest.addView(TextViewPoemSubTitle());
            lvTest.addView(TextViewAuthor());
            lvTest.addView(TextViewFootNote());
            lvTest.addView(TextViewContent());
            lvTest.addView(TextViewLastNote());
            lvTest.addView(ImageViewItem());
            sv.addView(lvTest);
            // Touches over the text are delivered to the ScrollView, so it needs this listener for
            // the gesture detector to see flings made on the page.
            sv.setOnTouchListener(this);

            addView(sv);
        }

        activationView((ScrollView) getChildAt(0));
    }

    /**
     * With over-scroll off, the page shows no edge glow or stretch at either end.
     */
    public ScrollView ScrollViewItem()
    {
        ScrollView scrollView = new ScrollView( m_context );
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams( android.view.ViewGroup.LayoutParams.FILL_PARENT, android.view.ViewGroup.LayoutParams.FILL_PARENT, 0 );
        scrollView.setLayoutParams( params );
        scrollView.setOverScrollMode( View.OVER_SCROLL_NEVER );

        return scrollView;
    }

    /**
     * The view starts as GONE, so it takes no space until code makes it visible.
     */
    public ImageView ImageViewItem()
    {
        ImageView View = new ImageView( m_context );
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams( android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, 0 );
        View.setLayoutParams( params );
        View.setVisibility( View.GONE );

        return View;
    }

    /**
     * The same reader_title_top_margin dimension is used for both the top and the bottom padding.
     */
    public LinearLayout LinearLayoutRootView()
    {
        LinearLayout linearLayout = new LinearLayout( m_context );
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, android.view.ViewGroup.LayoutParams.FILL_PARENT, 0);
        linearLayout.setLayoutParams( params );
        linearLayout.setOrientation( LinearLayout.VERTICAL );
        linearLayout.setPadding( 0, getResources().getDimensionPixelSize( R.dimen.reader_title_top_margin ), 0, getResources().getDimensionPixelSize( R.dimen.reader_title_top_margin ) );

        return linearLayout;
    }

    /**
     * Builds a centred black title view with id tvPoemTitle; its size is taken from
     * m_fDPContentFontSize as it stands at the moment of the call.
     */
    public McFontTextView TextViewPoemTitle()
    {
        LinearLayout.LayoutParams params = null;
        params = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, 0);
        params.gravity = Gravity.CENTER_HORIZONTAL;

        McFontTextView textView = new McFontTextView( m_context );
        textView.setId( R.id.tvPoemTitle );
        textView.setLayoutParams(params);
        textView.setTextColor( Color.BLACK );
        textView.setGravity( Gravity.CENTER_HORIZONTAL );
        textView.setTextSize( TypedValue.COMPLEX_UNIT_DIP, m_fDPContentFontSize );

        textView.setPadding(0, 5, 0, 0);

        return textView;
    }

    /**
     * Builds a full-width main-title view that stays GONE until setContent2 finds [t2] in the
     * first line; it uses font type 5 and the subtitle pixel size.
     */
    public McFontTextView TextViewPoemMainTitle()
    {
        LinearLayout.LayoutParams params = null;
        params = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, 0);

        McFontTextView textView = new McFontTextView( m_context );
        textView.setId( R.id.tvPoemMainTitle );
        textView.setLayoutParams(params);
        textView.setTextColor( Color.BLACK );
        textView.setGravity( Gravity.CENTER_HORIZONTAL );
        textView.setVisibility( View.GONE );
        textView.setFontType( 5 );
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.reader_poems_subtitle_size));
        textView.setPadding(getResources().getDimensionPixelSize(R.dimen.reader_title_left_margin),
                getResources().getDimensionPixelSize( R.dimen.reader_author_top_margin ),
                getResources().getDimensionPixelSize(R.dimen.reader_title_right_margin), 0 );

        return textView;
    }

    /**
     * Builds the title block: a RelativeLayout holding the main title (id tvPoemMainTitle, GONE at
     * first) and the poem title (id tvPoemTitle), which is centred below it. These are the ids
     * activationView looks up, so this method supplies the views bound as m_tvPoemMainTitle and
     * m_tvPoemTitle.
     */
    public View TitleView()
    {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, 0);
        params.gravity = Gravity.CENTER_HORIZONTAL;

        RelativeLayout relative = new RelativeLayout( m_context );
        relative.setLayoutParams( params );

        RelativeLayout.LayoutParams paramsTitle = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        // RelativeLayout resolves rules by child id after all children are added, so the main
        // title can align to the title view even though that view is added after it.
        paramsTitle.addRule(RelativeLayout.ALIGN_LEFT, R.id.tvPoemTitle);

        RelativeLayout.LayoutParams paramsSubTitle = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        paramsSubTitle.addRule(RelativeLayout.CENTER_HORIZONTAL);
        paramsSubTitle.addRule(RelativeLayout.BELOW, R.id.tvPoemMainTitle);

        McFontTextView textViewTitle = new McFontTextView( m_context );
        textViewTitle.setId( R.id.tvPoemMainTitle );
        textViewTitle.setLayoutParams(paramsTitle);
        textViewTitle.setTextColor( Color.BLACK );
        textViewTitle.setGravity(Gravity.CENTER_HORIZONTAL);
        textViewTitle.setVisibility(View.GONE);
        textViewTitle.setFontType( 5 );
        textViewTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.reader_poems_subtitle_size));

        McFontTextView textView = new McFontTextView( m_context );
        textView.setId( R.id.tvPoemTitle );
        textView.setLayoutParams(paramsSubTitle);
        textView.setTextColor( Color.BLACK );
        textView.setGravity( Gravity.CENTER_HORIZONTAL );
        textView.setTextSize( TypedValue.COMPLEX_UNIT_DIP, m_fDPContentFontSize );
        textView.setPadding( 0, 5, 0, getResources().getDimensionPixelSize( R.dimen.reader_author_top_margin ) );

        relative.addView(textViewTitle);
        relative.addView(textView);

        return relative;
    }

    /**
     * Subtitle view placed between the title block and the author; setContent2 hides it when no
     * [t2] pair is found.
     */
    public McFontTextView TextViewPoemSubTitle()
    {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, 0);
        params.gravity = Gravity.CENTER_HORIZONTAL;

        McFontTextView textView = new McFontTextView( m_context );
        textView.setId( R.id.tvPoemSubTitle );
        textView.setLayoutParams(params);
        textView.setTextColor( Color.BLACK );
        textView.setFontType( 5 );
        textView.setGravity( Gravity.CENTER_HORIZONTAL );
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.reader_poems_subtitle_size));

        textView.setPadding(getResources().getDimensionPixelSize(R.dimen.reader_title_left_margin), 0,
                getResources().getDimensionPixelSize(R.dimen.reader_title_right_margin),
                getResources().getDimensionPixelSize(R.dimen.reader_author_top_margin));

        return textView;
    }

    /**
     * Author line, right-aligned through layout gravity and sized from m_fDPAuthorFontSize when
     * built; setContentFontSize resets its text but not its size.
     */
    public McFontTextView TextViewAuthor()
    {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, 0);
        params.gravity = Gravity.RIGHT;

        McFontTextView textView = new McFontTextView( m_context );
        textView.setId( R.id.tvAuthor );
        textView.setLayoutParams(params);
        textView.setTextColor( Color.BLACK );
        textView.setTextSize( TypedValue.COMPLEX_UNIT_DIP, m_fDPAuthorFontSize );

        textView.setPadding(getResources().getDimensionPixelSize(R.dimen.reader_title_left_margin), 0,
                getResources().getDimensionPixelSize(R.dimen.reader_title_right_margin), 0);

        return textView;
    }

    /**
     * Footnote view, right-aligned both as a child and in its text; setContent2 fills it from the
     * [t3] block.
     */
    public McFontTextView TextViewFootNote()
    {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, 0);
        params.gravity = Gravity.RIGHT;

        McFontTextView textView = new McFontTextView( m_context );
        textView.setId( R.id.tvFootNote );
        textView.setLayoutParams(params);
        textView.setTextColor( Color.BLACK );
        textView.setGravity( Gravity.RIGHT );
        textView.setLineSpacing( SisunApplication.getApp().DP2PX( 11 ), 1 );
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.reader_footnote_size));

        textView.setPadding(getResources().getDimensionPixelSize(R.dimen.reader_title_left_margin),
                getResources().getDimensionPixelSize(R.dimen.reader_top_margin),
                getResources().getDimensionPixelSize(R.dimen.reader_title_right_margin), 0);

        return textView;
    }

    /**
     * Body view spanning the page between the left and right title margins; activationView and
     * setContent reset its size and spacing from the fields.
     */
    public McFontTextView TextViewContent()
    {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, android.view.ViewGroup.LayoutParams.FILL_PARENT, 0);
        params.leftMargin = getResources().getDimensionPixelSize(R.dimen.reader_title_left_margin);
        params.rightMargin = getResources().getDimensionPixelSize(R.dimen.reader_title_right_margin);
        params.topMargin = getResources().getDimensionPixelSize(R.dimen.reader_top_margin);
        params.bottomMargin = getResources().getDimensionPixelSize(R.dimen.reader_top_margin);

        McFontTextView textView = new McFontTextView( m_context );
        textView.setId( R.id.tvContent );
        textView.setLineSpacing( 10, 0 );
        textView.setLayoutParams(params);
        textView.setTextColor( Color.BLACK );
        textView.setTextSize( TypedValue.COMPLEX_UNIT_DIP, m_fDPContentFontSize );

        return textView;
    }

    /**
     * Last-note view under the body; setLastNote fills it with the trailing "*" notes at 0.7
     * relative size.
     */
    public McFontTextView TextViewLastNote()
    {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, 0);

        McFontTextView textView = new McFontTextView( m_context );
        textView.setId( R.id.tvLastNote );
        textView.setLayoutParams(params);
        textView.setTextColor( Color.BLACK );
        textView.setTextSize( TypedValue.COMPLEX_UNIT_DIP, m_fDPContentFontSize );

        textView.setPadding(getResources().getDimensionPixelSize(R.dimen.reader_title_left_margin), 0,
                getResources().getDimensionPixelSize(R.dimen.reader_title_right_margin), getResources().getDimensionPixelSize(R.dimen.reader_top_margin));

        return textView;
    }

    public void setSubContentID(String strID)
    {
        m_strSubContentID = strID;
    }

    /**
     * Maps a size step to a size: default plus step times the rise, so step 0 is the default and
     * step 3 is the starting value. Only the current page changes now; the other page picks the
     * size up on the next flip through activationView.
     */
    public void setContentFontSize( float size )
    {
        m_fDPContentFontSize = getResources().getDimension( R.dimen.reader_font_default_size ) + (getResources().getDimension(R.dimen.reader_font_rise) * size);
        setContentFontSize();
    }

    public float getContentFontSize()
    {
        return m_fDPContentFontSize;
    }

    private void setContentFontSize()
    {
        try
        {
            // Only the content size follows the setting. Author, title and subtitle are set again
            // from the stored strings, with the title and subtitle parsed for their tags.
            m_tvContent.setTextSize( TypedValue.COMPLEX_UNIT_DIP, m_fDPContentFontSize );
            m_tvAuthor.setText( m_strAuthor );
            m_tvPoemTitle.setText( getSpannableString( m_strPoemTitle ) );
            m_tvPoemSubTitle.setText( getSpannableString( m_strSubTitle ) );
        } catch( Exception e )
        {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same step formula as the font size: default spacing plus value times the spacing
     * rise, so a value of 0 gives the spacing loaded in onCrate.
     */
    public void setContentLineSpacingExtra( float value )
    {
        m_fSpacingExtra = getResources().getDimension( R.dimen.reader_space_default_size ) + getResources().getDimension( R.dimen.reader_space_rise) * value;
        ContentLineSpacingExtra();
    }

    public float getContentLineSpacingExtra()
    {
        return m_fSpacingExtra;
    }

    /**
     * Applies the spacing as extra pixels with a multiplier of 1, to the current page's body only.
     */
    private void ContentLineSpacingExtra()
    {
        try
        {
            m_tvContent.setLineSpacing( m_fSpacingExtra, 1 );
        } catch( Exception e )
        {
            e.printStackTrace();
        }
    }

    /**
     * Sets both fields directly; TextView.setTextSize(float) takes scaled pixels, unlike the DIP
     * unit used elsewhere in this class.
     */
    private void setFontAndSpacingExtraSize( float DPfontSize, float SpacingExtra )
    {
        m_fDPContentFontSize = DPfontSize;
        m_fSpacingExtra = SpacingExtra;

        m_tvContent.setTextSize( m_fDPContentFontSize );
        m_tvContent.setLineSpacing(m_fSpacingExtra, 1);
    }

    /**
     * Only stores the title; the view shows it when setContent1 or setContentFontSize runs, and
     * setContent2 replaces it with the first line of any text that contains a newline.
     */
    public void setPoemTitle( String strText )
    {
        m_strPoemTitle = strText;
    }

    /**
     * Clears the subtitle and body of the current page only; title, author, footnote and last note
     * keep their text.
     */
    public void setDataReset()
    {
        m_tvPoemSubTitle.setText("");
        m_tvContent.setText( "" );
    }

    /**
     * Only stores the author; the view is filled on the next setContent, page flip or font-size
     * change.
     */
    public void setAuthor( String strText )
    {
        m_strAuthor = strText;
    }

    /**
     * Entry point for new poem text. The raw string is kept in m_strRealContent so that a finished
     * image download can parse it again through this same method.
     */
    public void setContent( String strText )
    {
        m_tvPoemTitle.setText( "" );
        m_tvAuthor.setText( "" );
        m_tvContent.setText("");
        m_strRealContent = strText;
        setContent2( strText );
        // This has to run after setContent2, which sets the body spacing to 10 px and would
        // otherwise override the value chosen with setContentLineSpacingExtra.
        ContentLineSpacingExtra();
    }

    /**
     * Plain-text parser: it drops the first line, takes the next line as subtitle unless that line
     * is empty, splits off a footnote marked with "__" up to the following blank line, and indents
     * every line by two spaces. No spans are applied, and m_strRealContent ends up holding the
     * processed body rather than the raw text.
     */
    public void setContent1( String strText )
    {
        try
        {
            m_tvAuthor.setText( m_strAuthor );
            m_tvPoemTitle.setText( m_strPoemTitle );
            m_strSubTitle = "";
            m_strRealContent = "";
            m_strFootNote = "";

            // Only an exact match counts; the body then becomes a fixed notice and no parsing is
            // done.
            if( strText.compareTo( "NO DATA" ) == 0 )
            {
                m_strRealContent = "\ub514\uc9c0\ud0c0\uc774\uc9d5 \uc900\ube44\uc911\uc785\ub2c8\ub2e4.";
            } else
            {
                m_strRealContent = strText.replaceAll("\r\n", "\n");
                int nIndex = m_strRealContent.indexOf( "\n" );

                if( nIndex != -1)
                {
                    // Example: "T\nSub\nline1" gives strTmp "Sub\nline1", subtitle "Sub" and body
                    // "line1". If the remainder is blank, the whole text, first line included,
                    // stays as the body.
                    String strTmp = m_strRealContent.substring(nIndex + 1);
                    if( strTmp.trim().length() > 0 )
                    {
                        m_strRealContent = strTmp;

                        nIndex = m_strRealContent.indexOf( "\n" );

                        // An index of 0 means the line after the title is empty, so there is no
                        // subtitle and only that newline is skipped. With no further newline,
                        // substring(0, -1) throws, and the catch lets the final setText show the
                        // body as far as parsing got.
                        if( nIndex != 0 )
                            m_strSubTitle = m_strRealContent.substring(0, nIndex);

                        m_strRealContent = m_strRealContent.substring(nIndex + 1);
                    }
                }

                // The footnote runs from the start of the body to the first blank line after the
                // last "__", with every "__" removed; the body keeps what follows, starting at the
                // second of the two newlines.
                nIndex = m_strRealContent.lastIndexOf( "__" );
                if( nIndex != -1 )
                {
                    int nnIndex = m_strRealContent.indexOf("\n\n", nIndex);
                    m_strFootNote = m_strRealContent.substring(0, nnIndex);
                    m_strFootNote = m_strFootNote.replaceAll("__", "");

                    m_strRealContent = m_strRealContent.substring( nnIndex + 1 );
                }

                // Every line is indented by two spaces, the first one through the prefix on the
                // next line.
                m_strRealContent = m_strRealContent.replaceAll("\n", "\n  " );
                m_strRealContent = "  " + m_strRealContent;
            }

            if( m_strSubTitle.trim().length() > 0 )
            {
                m_tvPoemSubTitle.setText( m_strSubTitle );
                m_tvPoemSubTitle.setVisibility(View.VISIBLE);
            } else
            {
                m_tvPoemSubTitle.setVisibility( View.GONE );
            }

            float fBottomPadding = m_fDPBottomPadding;

            if( m_strFootNote.trim().length() > 0 )
            {
                m_tvFootNote.setText( m_strFootNote );
                m_tvFootNote.setVisibility( View.VISIBLE );
            }
            else
            {
                m_tvFootNote.setVisibility( View.GONE );
                fBottomPadding = m_fDPBottomPadding;
            }

            if( m_strLastNote.trim().length() > 0 )
            {
                m_tvLastNote.setText( m_strLastNote );
                m_tvLastNote.setVisibility( View.VISIBLE );
            }
            else
            {
                m_tvLastNote.setVisibility( View.GONE );
                fBottomPadding = m_fDPBottomPadding;
            }

            m_tvContent.setLineSpacing( 10, 1 );

        } catch( Exception e )
        {
            e.printStackTrace();
        }
        // This call sits outside the try, so the body is still shown when parsing above throws
        // part-way through.
        m_tvContent.setText( m_strRealContent );
    }

    /**
     * Tag-aware parser used by setContent. A first line that contains [t2] is the main title and
     * the line after it is the title; otherwise the first line is the title. A [t2]...[t2] block
     * after the title becomes the subtitle and the first [t3]...[t3] block becomes the footnote.
     * Each piece then goes through getSpannableString.
     */
    public void setContent2( String strText )
    {
        String strContent = "";

        try
        {
            m_tvAuthor.setText( m_strAuthor );
            m_tvPoemTitle.setText( m_strPoemTitle );
            m_strSubTitle = "";
            m_strPoemMainTitle = "";
            m_strFootNote = "";
            String strTmp;

            if( strText.compareTo( "NO DATA" ) == 0 )
            {
                strContent = "\ub514\uc9c0\ud0c0\uc774\uc9d5 \uc900\ube44\uc911\uc785\ub2c8\ub2e4.";
            } else
            {
                strContent = strText.replace( "\r\n", "\n" );
                // After this, an opening marker and its closing marker look the same, which is
                // what lets getSpannableString pair tags by name.
                strContent = strContent.replace("[/","[");
                // Any [r] that directly follows a [t3] marker is removed here, before tags are
                // scanned.
                strContent = strContent.replace("[t3][r]","[t3]");

                int nIndex = strContent.indexOf( "\n" );

                if( nIndex != -1)
                {
                    m_strPoemTitle = strContent.substring( 0, nIndex );

                    // Example: "[t2]Book[t2]\nPoem\nbody" sets the main title to "[t2]Book[t2]"
                    // (the tags are stripped later) and the title to "Poem". strContent then
                    // starts at "Poem", and nIndex points at the newline after "Poem" within it.
                    if( m_strPoemTitle.indexOf( "[t2]" ) >= 0 )
                    {
                        m_strPoemMainTitle = m_strPoemTitle;

                        strTmp = strContent.substring( nIndex + 1 );
                        nIndex = strTmp.indexOf( "\n" );
                        if( nIndex != -1 )
                        {
                            m_strPoemTitle = strTmp.substring( 0, nIndex );
                            strContent = strTmp;
                        }
                    }

                    // With a main title, nIndex and strContent both refer to the text starting at
                    // the title line; without one, they refer to the whole text. Either way,
                    // strTmp is everything after the title line.
                    strTmp = strContent.substring(nIndex + 1);
                    if( strTmp.trim().length() > 0 )
                    {
                        // 부제목 처리 중 예외가 나도 제목 다음 본문은 남긴다
                        strContent = strTmp;

                        // The first [t2] anywhere after the title opens the subtitle. When a
                        // closing [t2] exists, nIndex ends just past it, and the body starts one
                        // character later, skipping the newline expected there; any text before
                        // the opener is dropped. Without a pair, nIndex stays -1 and substring(0)
                        // keeps strTmp whole.
                        int nSubStart = strTmp.indexOf( "[t2]" );
                        nIndex = -1;

                        if( nSubStart >= 0 )
                        {
                            nIndex = strTmp.indexOf("[t2]", nSubStart + 1);

                            if( nIndex >= 0 )
                            {
                                nIndex += 4;
                                m_strSubTitle = strTmp.substring(nSubStart, nIndex);
                            }
                        }

                        strContent = strTmp.substring( nIndex + 1);
                    }
                }

                // The footnote block runs from the first [t3] to the next one, tags included for
                // now. The body becomes the text one character past the closing marker, so
                // anything before the footnote is dropped. With no closing marker, nnIndex is -1
                // and the body stays whole.
                nIndex = strContent.indexOf( "[t3]" );

                if( nIndex >= 0 )
                {
                    int nnIndex = strContent.indexOf("[t3]", nIndex + 1);

                    if( nnIndex >= 0 )
                    {
                        nnIndex += 4;
                        m_strFootNote = strContent.substring( nIndex, nnIndex );
                    }

                    strContent = strContent.substring( nnIndex + 1 );
                }

                // Indents every line after the first by two spaces; setLastNote depends on this,
                // because it looks for notes as "\n  *".
                strContent = strContent.replaceAll("\n", "\n  ");

                // Titles and the footnote also pass through getSpannableString, so each of these
                // calls runs setLastNote and can start the image download too.
                m_tvPoemTitle.setText( getSpannableString( m_strPoemTitle ) );

                if( m_strPoemMainTitle.trim().length() > 0 )
                {
                    m_strPoemMainTitle = m_strPoemMainTitle.replace( "[t2]", "" );
                    m_tvPoemMainTitle.setText( getSpannableString( m_strPoemMainTitle ) );
                    m_tvPoemMainTitle.setVisibility( View.VISIBLE );
                } else
                {
                    m_tvPoemMainTitle.setText( "" );
                    m_tvPoemMainTitle.setVisibility( View.GONE );
                }

                if( m_strSubTitle.trim().length() > 0 )
                {
                    m_strSubTitle = m_strSubTitle.replace( "[t2]", "" );
                    m_tvPoemSubTitle.setText( getSpannableString( m_strSubTitle ) );
                    m_tvPoemSubTitle.setVisibility( View.VISIBLE );
                } else
                {
                    m_tvPoemSubTitle.setText( "" );
                    m_tvPoemSubTitle.setVisibility( View.GONE );
                }

                float fBottomPadding = m_fDPBottomPadding;

                if( m_strFootNote.trim().length() > 0 )
                {
                    m_strFootNote = m_strFootNote.replace( "[t3]", "" );
                    m_tvFootNote.setText( getSpannableString( m_strFootNote ) );
                    m_tvFootNote.setVisibility( View.VISIBLE );
                }
                else
                {
                    m_tvFootNote.setText( "" );
                    m_tvFootNote.setVisibility( View.GONE );
                    fBottomPadding = m_fDPBottomPadding;
                }

                // m_tvLastNote is cleared here, but the body is parsed after this block, and
                // setLastNote inside that call fills and shows the view again when the body ends
                // with "*" notes.
                if( m_strLastNote.trim().length() > 0 )
                {
                    m_tvLastNote.setText( m_strLastNote );

                    m_tvLastNote.setVisibility( View.VISIBLE );
                }
                else
                {
                    m_tvLastNote.setText( "" );
                    m_tvLastNote.setVisibility( View.GONE );
                    fBottomPadding = m_fDPBottomPadding;
                }

                m_tvContent.setLineSpacing( 10, 1 );
            }

        } catch( Exception e )
        {
            // If an exception occurs, the body rendered below is strContent as far as processing
            // got.
            e.printStackTrace();
        }

        SpannableString sps = getSpannableString( strContent );
        m_tvContent.setText( sps );
    }

    /**
     * Turns tagged text into a SpannableString. It first detaches trailing notes, maps the size
     * tags and [bx] onto one-letter tags, and records the position and name of every one-letter
     * tag. It then strips those tags and walks the sorted positions in pairs to set spans on the
     * stripped text. Finally it looks for [imgN] and either starts a download or places the cached
     * bitmap. Every stripped tag is three characters long, which the offset arithmetic below
     * depends on.
     */
    public SpannableString getSpannableString( String strText )
    {
        int nWTIndex,nXTIndex,nYTIndex,nZTIndex,nOTIndex,nDTIndex,nBTIndex,nGTIndex,nUTIndex,nITIndex,nCTIndex,nRTIndex;
        nWTIndex = nXTIndex = nYTIndex = nZTIndex = nOTIndex = nDTIndex = nBTIndex = nGTIndex = nUTIndex = nITIndex = nCTIndex = nRTIndex = 0;
        int nStart = 0;
        int nEnd = 0;
        int nnStart = 0;
        int nnEnd = 0;
        m_arrTagName.clear();
        m_arrTagIndex.clear();

        String		strOTag = "";
        String		strTag = "";

        // This runs first, so a trailing note is removed before any tag positions are taken.
        strText = setLastNote(strText);

        // The size steps become single letters: s5 is 1.5x (w), s4 is 1.2x (x), s2 is 0.8x (y) and
        // s1 is 0.5x (z). s3 is normal size, so its markers are simply removed; [bx] becomes [o].
        strText = strText.replace( "[bx]", "[o]" );
        strText = strText.replace( "[s5]", "[w]" );
        strText = strText.replace( "[s4]", "[x]" );
        strText = strText.replace( "[s3]", "" );
        strText = strText.replace( "[s2]", "[y]" );
        strText = strText.replace( "[s1]", "[z]" );

        // Each pass searches every tag name from one past its last hit and records a hit if found.
        // A name whose search returns -1 stays at -1 and is never searched again, and the loop
        // ends once all twelve are -1. Example: "[b]a[i]b[i]c[b]" records b@0 and i@4 in pass one,
        // then b@12 and i@8 in pass two. The list is grouped by pass rather than by place in the
        // text, hence the sort.
        do
        {
            if( nWTIndex >= 0 )
                nWTIndex = strText.indexOf( "[w]", nWTIndex );
            if( nXTIndex >= 0 )
                nXTIndex = strText.indexOf( "[x]", nXTIndex );
            if( nYTIndex >= 0 )
                nYTIndex = strText.indexOf( "[y]", nYTIndex );
            if( nZTIndex >= 0 )
                nZTIndex = strText.indexOf( "[z]", nZTIndex );
            if( nOTIndex >= 0 )
                nOTIndex = strText.indexOf( "[o]", nOTIndex );
            if( nDTIndex >= 0 )
                nDTIndex = strText.indexOf("[d]", nDTIndex);
            if( nBTIndex >= 0 )
                nBTIndex = strText.indexOf("[b]", nBTIndex);
            if( nGTIndex >= 0 )
                nGTIndex = strText.indexOf("[g]", nGTIndex);
            if( nUTIndex >= 0 )
                nUTIndex = strText.indexOf("[u]", nUTIndex);
            if( nITIndex >= 0 )
                nITIndex = strText.indexOf("[i]", nITIndex);
            if( nCTIndex >= 0 )
                nCTIndex = strText.indexOf("[c]", nCTIndex);
            if( nRTIndex >= 0 )
                nRTIndex = strText.indexOf("[r]", nRTIndex);

            if( nWTIndex >= 0 )
            {
                m_arrTagIndex.add(nWTIndex);
                m_arrTagName.add("w");
                nWTIndex += 1;
            }
            if( nXTIndex >= 0 )
            {
                m_arrTagIndex.add(nXTIndex);
                m_arrTagName.add("x");
                nXTIndex += 1;
            }
            if( nYTIndex >= 0 )
            {
                m_arrTagIndex.add( nYTIndex );
                m_arrTagName.add("y");
                nYTIndex += 1;
            }
            if( nZTIndex >= 0 ) {
                m_arrTagIndex.add(nZTIndex);
                m_arrTagName.add("z");
                nZTIndex += 1;
            }
            if( nOTIndex >= 0 )
            {
                m_arrTagIndex.add(nOTIndex);
                m_arrTagName.add("o");
                nOTIndex += 1;
            }
            if( nDTIndex >= 0 )
            {
                m_arrTagIndex.add(nDTIndex);
                m_arrTagName.add("d");
                nDTIndex += 1;
            }
            if( nBTIndex >= 0 )
            {
                m_arrTagIndex.add(nBTIndex);
                m_arrTagName.add("b");
                nBTIndex += 1;
            }
            if( nGTIndex >= 0 )
            {
                m_arrTagIndex.add( nGTIndex );
                m_arrTagName.add("g");
                nGTIndex += 1;
            }
            if( nUTIndex >= 0 )
            {
                m_arrTagIndex.add( nUTIndex );
                m_arrTagName.add("u");
                nUTIndex += 1;
            }
            if( nITIndex >= 0 )
            {
                m_arrTagIndex.add(nITIndex);
                m_arrTagName.add("i");
                nITIndex += 1;
            }
            if( nCTIndex >= 0 )
            {
                m_arrTagIndex.add(nCTIndex);
                m_arrTagName.add("c");
                nCTIndex += 1;
            }
            if( nRTIndex >= 0 )
            {
                m_arrTagIndex.add(nRTIndex);
                m_arrTagName.add("r");
                nRTIndex += 1;
            }

        } while( nWTIndex >= 0 || nXTIndex >= 0 || nYTIndex >= 0 || nZTIndex >= 0 || nOTIndex >= 0 || nDTIndex >= 0 || nBTIndex >= 0 || nGTIndex >= 0 || nUTIndex >= 0 || nITIndex >= 0 || nCTIndex >= 0 || nRTIndex >= 0 );

        // The recorded positions are indexes into the text with its tags still present, so after
        // stripping, the spans below need an offset correction.
        strText = strText.replace( "[d]", "" );
        strText = strText.replace("[b]", "");
        strText = strText.replace("[g]", "");
        strText = strText.replace("[u]", "");
        strText = strText.replace("[i]", "");
        strText = strText.replace("[c]", "");
        strText = strText.replace("[r]", "");
        strText = strText.replace("[o]", "");
        strText = strText.replace("[w]", "");
        strText = strText.replace("[x]", "");
        strText = strText.replace("[y]", "");
        strText = strText.replace("[z]", "");

        SpannableString ss = new SpannableString( strText );

        if( m_arrTagIndex.size() > 0 )
        {
            Log.d("bbbb","bbbbbbbbbbbbb");
            sort();
            Log.d("cccc","ccccccccccccc");

            // Entries are taken two at a time. Because each stripped tag is three characters, the
            // k-th marker in sorted order sits at its original index minus 3k in the stripped
            // text. Example: "[b]ab[b]" gives b@0 and b@5, so the bold span runs from 0 to 5-3=2
            // and covers "ab".
            for( int i = 0; i < m_arrTagIndex.size(); i += 2)
            {
                try
                {
                    strTag = "";

                    // Two neighbouring entries with the same name form a simple pair.
                    if( m_arrTagName.get( i ).toString().compareTo( m_arrTagName.get( i + 1 ).toString() ) == 0 )
                    {
                        strOTag = m_arrTagName.get(i).toString();
                        nStart = (Integer)m_arrTagIndex.get( i ) - (i * 3);
                        nEnd = (Integer)m_arrTagIndex.get( i + 1 ) - ((i + 1) * 3);
                        Log.d("bbbb", strOTag + " : " + nStart + ", " + nEnd);
                    }
                    else
                    {
                        /*
                        * ArrayList 에 검색한 순서대로 담고 있기 때문에, 닫히는 태그 구별이 어렵다.
                        * 닫히는 태그가 바로 다음이면 둘다 같으니 상관없겠지만 예를 들어,
                        *
                        * [i][g] [/g] [/i] 라면, 1. i, 2. g, 3. ? , 4. ? 한테
                        * 만약 ㄱㄴㄷㄹ 순으로 들어왔다고 치면 1. ㄴ, 2. ㄴ, 3. ㄷ, 4. ㄹ 과 같이 구별이 되지만
                        *
                        * [/i] [/g] 형태이면 1. ㄴ, 2, ㄷ, 3. ㄴ, 4. ㄹ 과 같이 구별이 되기 때문에 호출할때 소팅후 적용 하자
                        *
                        * */
                        strOTag = m_arrTagName.get(i).toString();
                        strTag = m_arrTagName.get(i + 1).toString();

                        // Here two different openers come first, and the name at entry i+2 shows
                        // which tag closes first. For the sorted list b@0, i@4, i@8, b@12 on the
                        // stripped text "abc", entry i+2 is i, so i spans 1 to 2 ("b") and b spans
                        // 0 to 3 ("abc").
                        nStart = (Integer)m_arrTagIndex.get( i ) - (i * 3);
                        nnStart = (Integer)m_arrTagIndex.get( i + 1 ) - ((i + 1) * 3);

                        if( strOTag.compareTo( m_arrTagName.get( i + 2 ).toString() ) == 0 )
                        {
                            nnEnd = (Integer)m_arrTagIndex.get( i + 3 ) - ((i + 3) * 3);
                            nEnd = (Integer)m_arrTagIndex.get( i + 2 ) - ((i + 2) * 3);
                        } else
                        {
                            nnEnd = (Integer)m_arrTagIndex.get( i + 2 ) - ((i + 2) * 3);
                            nEnd = (Integer)m_arrTagIndex.get( i + 3 ) - ((i + 3) * 3);
                        }

                        Log.d("cccc", strOTag + " : " + nStart + ", " + nEnd + " " + strTag + " : " + nnStart + ", " + nnEnd);

                        // Four entries were used; this step plus the loop's own step moves past
                        // all of them.
                        i += 2;
                    }

                    // This drawable is used only when the inner tag of a nested pair is o, and its
                    // bounds are 50 by 50 px.
                    Drawable imgBg = getResources().getDrawable(R.drawable.img_edit_pwd_bg);
                    imgBg.setBounds(0, 0, 50, 50);

                    // For the outer or simple tag: d and u shift the baseline and halve the size,
                    // b and i set the style, and g sets a typeface from a bundled font file. c and
                    // r align the paragraph centred or opposite, o paints yellow text on grey, and
                    // w, x, y and z scale the size.
                    if (strOTag.compareTo("d") == 0)
                    {
                        ss.setSpan(new SubscriptSpan(), nStart, nEnd, Spanned.SPAN_INTERMEDIATE);
                        ss.setSpan(new RelativeSizeSpan(0.5f), nStart, nEnd, Spanned.SPAN_INTERMEDIATE);
                    } else if (strOTag.compareTo("b") == 0) {
                        ss.setSpan(new StyleSpan(Typeface.BOLD), nStart, nEnd, Spanned.SPAN_INTERMEDIATE);
                    } else if (strOTag.compareTo("g") == 0) {
                        ss.setSpan(new customTypefaceSpan(m_context, "fonts/KoPubDotumLight.ttf"), nStart, nEnd, Spanned.SPAN_INTERMEDIATE);
                    } else if (strOTag.compareTo("u") == 0) {
                        ss.setSpan(new SuperscriptSpan(), nStart, nEnd, Spanned.SPAN_INTERMEDIATE);
                        ss.setSpan(new RelativeSizeSpan(0.5f), nStart, nEnd, Spanned.SPAN_INTERMEDIATE);
                    } else if (strOTag.compareTo("i") == 0) {
                        ss.setSpan(new StyleSpan(Typeface.ITALIC), nStart, nEnd, Spanned.SPAN_INTERMEDIATE);
                    } else if (strOTag.compareTo("c") == 0) {
                        ss.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), nStart, nEnd, Spanned.SPAN_INTERMEDIATE);
                    } else if (strOTag.compareTo("r") == 0) {
                        ss.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_OPPOSITE), nStart, nEnd, Spanned.SPAN_INTERMEDIATE);
                    } else if (strOTag.compareTo("o") == 0) {
                        ss.setSpan(new BackgroundColorSpan(Color.GRAY), nStart, nEnd, Spanned.SPAN_INTERMEDIATE);
                        ss.setSpan(new ForegroundColorSpan(Color.YELLOW), nStart, nEnd, 0);
                    } else if (strOTag.compareTo("w") == 0) {
                        ss.setSpan(new RelativeSizeSpan(1.5f), nStart, nEnd, Spanned.SPAN_INTERMEDIATE);
                    } else if (strOTag.compareTo("x") == 0) {
                        ss.setSpan(new RelativeSizeSpan(1.2f), nStart, nEnd, Spanned.SPAN_INTERMEDIATE);
                    } else if (strOTag.compareTo("y") == 0) {
                        ss.setSpan(new RelativeSizeSpan(0.8f), nStart, nEnd, Spanned.SPAN_INTERMEDIATE);
                    } else if (strOTag.compareTo("z") == 0) {
                        ss.setSpan(new RelativeSizeSpan(0.5f), nStart, nEnd, Spanned.SPAN_INTERMEDIATE);
                    }

                    // Inner tag of a nested pair; it is empty for simple pairs, so nothing
                    // matches. The mapping is the same as above except o, which here covers its
                    // range with the 50 by 50 drawable instead of colours.
                    if( strTag.compareTo( "d" ) == 0 )
                    {
                        ss.setSpan(new SubscriptSpan(), nnStart, nnEnd, Spanned.SPAN_INTERMEDIATE);
                        ss.setSpan(new RelativeSizeSpan(0.5f), nnStart, nnEnd, Spanned.SPAN_INTERMEDIATE);
                    } else if (strTag.compareTo("b") == 0) {
                        ss.setSpan(new StyleSpan(Typeface.BOLD), nnStart, nnEnd, Spanned.SPAN_INTERMEDIATE);
                    } else if (strTag.compareTo("g") == 0) {
                        ss.setSpan(new customTypefaceSpan(m_context, "fonts/KoPubDotumLight.ttf"), nnStart, nnEnd, Spanned.SPAN_INTERMEDIATE);
                    } else if (strTag.compareTo("u") == 0) {
                        ss.setSpan(new SuperscriptSpan(), nnStart, nnEnd, Spanned.SPAN_INTERMEDIATE);
                        ss.setSpan(new RelativeSizeSpan(0.5f), nnStart, nnEnd, Spanned.SPAN_INTERMEDIATE);
                    } else if (strTag.compareTo("i") == 0) {
                        ss.setSpan(new StyleSpan(Typeface.ITALIC), nnStart, nnEnd, Spanned.SPAN_INTERMEDIATE);
                    } else if (strTag.compareTo("c") == 0) {
                        ss.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), nnStart, nnEnd, Spanned.SPAN_INTERMEDIATE);
                    } else if (strTag.compareTo("r") == 0) {
                        ss.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_OPPOSITE), nnStart, nnEnd, Spanned.SPAN_INTERMEDIATE);
                    } else if (strTag.compareTo("o") == 0) {
                        ss.setSpan(new ImageSpan(imgBg, ImageSpan.ALIGN_BASELINE), nnStart, nnEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else if (strTag.compareTo("w") == 0) {
                        ss.setSpan(new RelativeSizeSpan(1.5f), nnStart, nnEnd, Spanned.SPAN_INTERMEDIATE);
                    } else if (strTag.compareTo("x") == 0) {
                        ss.setSpan(new RelativeSizeSpan(1.2f), nnStart, nnEnd, Spanned.SPAN_INTERMEDIATE);
                    } else if (strTag.compareTo("y") == 0) {
                        ss.setSpan(new RelativeSizeSpan(0.8f), nnStart, nnEnd, Spanned.SPAN_INTERMEDIATE);
                    } else if (strTag.compareTo("z") == 0) {
                        ss.setSpan(new RelativeSizeSpan(0.5f), nnStart, nnEnd, Spanned.SPAN_INTERMEDIATE);
                    }

                } catch (Exception e)
				{
					// Any pair that fails, such as a lone last tag whose i+1 is past the end or a
					// span out of range, is printed and skipped, and the loop goes on with the
					// next pair.
					e.printStackTrace();
				}
            }
        }

        try {
            // Only [img] followed by digits 1-9 matches. These tags were not stripped above, so
            // the positions found are in the stripped text and the image span covers the tag's own
            // characters.
            Pattern p = Pattern.compile("\\[img[1-9]+\\]");      // [imgN] 태그를 찾기 위한 정규식
            Matcher m1 = p.matcher(strText);
            int nStartIndex = -1;
            int nLastIndex = -1;
            String strID="";

            // All matches are walked, but only the last one's range and number survive, so at most
            // one image is placed per call.
            while( m1.find()) {
                nStartIndex = m1.start();
                nLastIndex = m1.end();

                strID = strText.substring(m1.start(), m1.end()).replace("[img", "").replace("]", "");
                Log.d("aaaaa","start : " + m1.start() + ", end : " + m1.end() + " : " + m1.group() );
                Log.d("aaaaa", strText.substring(m1.start(), m1.end()));
            }

            // With no cached bitmap, a download starts and the text is returned without an image;
            // LodingBitmap renders again through setContent when it finishes. With a cached
            // bitmap, that same bitmap is drawn over whichever [imgN] tag is found.
            if( nLastIndex >= 0 )
            {
                //이미지 빼오기
                if( m_imgaaa == null )
                {
                    // The image number is passed to String.format with the API format, so [img3]
                    // supplies "3".
                    String strURLFormat = APIConstants.API_SUBCONTENT_CONTENT_IMAGE;
                    String strURL = String.format( strURLFormat, strID );
                    KWHttpUrlConnection2 con = new KWHttpUrlConnection2( m_context, strURL, KWHttpUrlConnection2.HTTPMETHOD.GET );
                    LodingBitmap loader = new LodingBitmap();
                    loader.execute( con );
                } else
                {
                    Drawable scratch = new BitmapDrawable(m_imgaaa);
                    int nWidth = scratch.getIntrinsicWidth();
                    // The height works out to the intrinsic height, since it is multiplied and
                    // then divided by the same width.
                    int nHeight = scratch.getIntrinsicHeight() * nWidth / scratch.getIntrinsicWidth();
                    scratch.setBounds(0, 0, nWidth, nHeight);

                    ImageSpan imgspan = new ImageSpan(scratch, ImageSpan.ALIGN_BASELINE);
                    ss.setSpan(imgspan, nStartIndex, nLastIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        } catch( Exception e )
        {
            e.printStackTrace();
        }

        return ss;
    }

    /**
     * Splits off the note block at the end of a body: lines that begin, after the two-space
     * indent, with "*". It returns the text without the block and puts the block into m_tvLastNote
     * at 0.7 size. Any exception is swallowed and the text comes back unchanged, for example when
     * the text is shorter than four characters or ends right after a "\n  *" marker.
     */
    private String setLastNote(String strText)
    {
        try {
        // 본문 끝의 "\n  *" 로 시작하는 주석 부분을 떼어 m_tvLastNote 에 표시한다

        int nStart = 0;
        int nEnd = 0;
        String strTmp;
        String strLastNote = "";

        nEnd = 1;

        // The last "\n  *" starts the candidate block, and the character after the marker decides
        // what follows. A newline means an empty "*" line and no block; another "*" means a "**"
        // line, and the search walks back; any other character keeps the block starting here.
        int nIndex = strText.lastIndexOf("\n  *");

        strTmp = strText.substring(nIndex + 4, nIndex + 5);

        //항목이 없으면 중지
        if( strTmp.compareTo( "\n" ) == 0 )
        {
            nIndex = -1;
        } else if( strTmp.compareTo( "*" ) == 0 )
        {
            // Each step back looks for the previous marker before nIndex. A "**" line moves the
            // start there and continues, a "*" line with text moves the start there and stops, and
            // an empty "*" line stops with the start unchanged. Example: "...\n  *a\n  **b" starts
            // the block at "\n  *a".
            while( nEnd != 0 && nIndex >= 0 )
            {
                nIndex--;

                nStart = strText.lastIndexOf("\n  *", nIndex);

                strTmp = strText.substring(nStart + 4, nStart + 5);

                //항목이 없으면 중지
                if( strTmp.compareTo( "\n" ) == 0 )
                {
                    nEnd = 0;
                } else if( strTmp.compareTo( "*" ) == 0 )
                {
                    nIndex = nStart;
                } else
                {
                    nIndex = nStart;
                    nEnd = 0;
                }
            }
        }

        // A block found at index 0 is not split off. replace removes every occurrence of the block
        // string, not only the trailing one.
        if( nIndex > 0 )
        {
            strLastNote = strText.substring(nIndex);
            strText = strText.replace( strLastNote, "" );

            SpannableString sps = new SpannableString(strLastNote);
            sps.setSpan(new RelativeSizeSpan(0.7f), 0, sps.length(), Spanned.SPAN_INTERMEDIATE);

            // Every getSpannableString call runs this method, so a note found in a title or
            // footnote is shown here as well.
            m_tvLastNote.setText( sps );

            m_tvLastNote.setVisibility( View.VISIBLE );
        }
        } catch( Exception ee )
        {

        }
        return strText;
    }

    /**
     * Downloads one image off the UI thread, then on the UI thread caches the bitmap in m_imgaaa
     * and renders the poem again.
     */
    public class LodingBitmap extends AsyncTask< KWHttpUrlConnection2, Void, Bitmap >
    {

        /**
         * Calls DoProcess on the connection, then decodes the bytes from getResponseDateToStream
         * at full size (inSampleSize 1). Any failure, including a stream that is not a
         * ByteArrayOutputStream or bytes that cannot be decoded, is logged and yields null.
         */
        @Override
        protected Bitmap doInBackground( KWHttpUrlConnection2... arg )
        {
            KWHttpUrlConnection2	con = null;
            Bitmap			img = null;

            try
            {
                con = arg[0];

                con.DoProcess();

                ByteArrayOutputStream baos = (ByteArrayOutputStream) con.getResponseDateToStream();

                ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = false;
                options.inSampleSize = 1;
                options.inPurgeable = true;
                options.inDither = false;
                img = BitmapFactory.decodeStream(bais, null, options);
            }
            catch( Exception e )
            {
                L.d( "", "EX22: " + e.getMessage() );
            }

            return img;
        }

        @Override
        protected void onPostExecute(Bitmap result)
        {
            // A null result leaves m_imgaaa null and skips the new render, so the next
            // getSpannableString that meets an [imgN] tag starts another download.
            if( isCancelled() )
            {
                m_imgaaa = null;
            } else
            {
                m_imgaaa = result;
            }

            // This reparses the raw content on the UI thread so that getSpannableString can place
            // the downloaded image, when one was received.
            if( m_imgaaa != null )
                setContent( m_strRealContent );
        }
    }

    /**
     * Clears the cached bitmap so the next [imgN] tag downloads again; until then, the cached
     * image is placed for any later poem that has an image tag.
     */
    public void resetImage()
    {
        m_imgaaa = null;
    }

    /**
     * Exchange sort by ascending position: each pair found out of order is swapped in both lists,
     * keeping every name beside its position. Its time grows with the square of the tag count, and
     * positions never tie because two tags cannot start at the same index.
     */
    public void sort()
    {
        int size = m_arrTagIndex.size() ;

        for( int i = 0 ; i < size - 1; i++ )
        {
            for( int j = i + 1; j < size; j++ )
            {
                if( (Integer)m_arrTagIndex.get( i ) > (Integer) m_arrTagIndex.get(j) )
                {
                    Object objectTmp = m_arrTagIndex.get( i );
                    m_arrTagIndex.set( i, m_arrTagIndex.get( j ) );
                    m_arrTagIndex.set( j, objectTmp );

                    objectTmp = m_arrTagName.get( i );
                    m_arrTagName.set( i, m_arrTagName.get( j ) );
                    m_arrTagName.set( j, objectTmp );
                }
            }
        }
    }

    /**
     * Stores the font index and applies it to the current page; the other page receives it on the
     * next flip.
     */
    public void setFont(int nIndex)
    {
        m_nFont = nIndex;
        setFont();
    }

    /**
     * The subtitle and main title are not changed here and keep font type 5.
     */
    private void setFont()
    {
        m_tvAuthor.setFontType( m_nFont );

        m_tvContent.setFontType( m_nFont );

        m_tvPoemTitle.setFontType( m_nFont );

        m_tvFootNote.setFontType( m_nFont );

        m_tvLastNote.setFontType( m_nFont );
    }

    public void setBackground( int nBGID, int nColorID )
    {
        // nBGID is applied as the text colour of every text view; it is kept so activationView
        // gives it to the other page too.
        m_nBGID = nBGID;
        m_nColorID = nColorID;
        // getColor resolves nBGID as a colour resource, and an id it cannot find throws
        // Resources.NotFoundException; the main title view is not in this list and stays black.
        m_tvAuthor.setTextColor( getResources().getColor( nBGID ) );
        m_tvContent.setTextColor( getResources().getColor( nBGID ) );
        m_tvPoemTitle.setTextColor( getResources().getColor( nBGID ) );
        m_tvPoemSubTitle.setTextColor( getResources().getColor( nBGID ) );
        m_tvFootNote.setTextColor( getResources().getColor( nBGID ) );
        m_tvLastNote.setTextColor( getResources().getColor( nBGID ) );
    }

    /**
     * Rebinds every m_tv* field to the views inside the given page, looking them up within that
     * page because both pages share ids. It then scrolls the page to the top and reapplies the
     * font, the content size (which also resets author, title and subtitle text from the stored
     * strings), the line spacing and, once set, the text colour.
     */
    private void activationView( ScrollView view )
    {
        m_tvAuthor = (McFontTextView) view.findViewById( R.id.tvAuthor );
        m_tvContent = (McFontTextView) view.findViewById( R.id.tvContent );
        m_tvPoemTitle = (McFontTextView) view.findViewById( R.id.tvPoemTitle );
        m_tvPoemMainTitle = (McFontTextView) view.findViewById( R.id.tvPoemMainTitle );
        m_tvPoemSubTitle = (McFontTextView) view.findViewById( R.id.tvPoemSubTitle );
        m_tvFootNote = (McFontTextView) view.findViewById( R.id.tvFootNote );
        m_tvLastNote = (McFontTextView) view.findViewById( R.id.tvLastNote );

        view.setScrollY( 0 );

        setFont();

        setContentFontSize();
        ContentLineSpacingExtra();
        if ( m_nBGID != 0 )
            setBackground( m_nBGID, m_nColorID );
    }

    /**
     * Both branches store the new Y and pass the event to m_gestureDetector, the first through
     * onTouchEvent, so a jump of more than 15 px changes only the route taken. The detector's
     * result is returned, and onDown returns false, so the ScrollView still receives its events
     * and scrolls.
     */
    @Override
    public boolean onTouch( View v, MotionEvent event )
    {
        try
        {
            float fScrollY = event.getY();

            if( m_LastY != 0 && Math.abs(m_LastY - fScrollY) > 15 )
            {
                m_LastY = fScrollY;
                return onTouchEvent(event);
            }

            m_LastY = fScrollY;
            return m_gestureDetector.onTouchEvent( event );
        } catch (Exception e)
		{
            e.printStackTrace();
            // If anything above throws, the event goes to the inherited onTouchEvent instead of
            // the gesture detector.
            return super.onTouchEvent(event);
        }
    }

    /**
     * Touches handled by the animator itself go straight to the gesture detector.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        return m_gestureDetector.onTouchEvent(event);
    }

    @Override
    public void onLongPress(MotionEvent event) {
    }
    @Override
    public boolean onScroll(MotionEvent first, MotionEvent second,
                            float distanceX, float distanceY) {
        return false;
    }
    @Override
    public void onShowPress(MotionEvent event) { }

    /**
     * Reports a tap to the listener when one is set; returning false leaves the event unconsumed.
     */
    @Override
    public boolean onSingleTapUp(MotionEvent event) {

        if( m_listener !=null )
            m_listener.SisunReaderViewListener_OnSingleTabUp( this );

        return false;
    }

    /**
     * Sets the bounds that onFling uses; positions run from 0 to nTotalPoem - 1.
     */
    public void setData( int nPosition, int nTotalPoem )
    {
        m_nPosition = nPosition;
        m_nTotalPoem = nTotalPoem;
    }

    public void setListener( SisunReaderViewListener listener )
    {
        m_listener = listener;
    }

    /**
     * A short fling counts as a tap. Otherwise a left swipe moves forward and a right swipe moves
     * back, each only within 0 to m_nTotalPoem - 1; up, down and diagonal flings do nothing. An
     * accepted swipe toggles m_nIndex, animates to the other child and then notifies the listener.
     * Example: with 5 poems at position 4, a left swipe is refused and the listener is not called.
     */
    @Override
    public boolean onFling( MotionEvent p_evt1, MotionEvent p_evt2, float velocityX, float velocityY )
    {
        try
        {
            // A tap-sized fling with no listener set falls through and returns false, like every
            // other path.
            if( Math.abs(p_evt1.getX()-p_evt2.getX()) < SINGLETAPUP_MIN_DISTANCE && Math.abs(p_evt1.getY()-p_evt2.getY()) < SINGLETAPUP_MIN_DISTANCE )
            {
                if( m_listener != null )
                {
                    m_listener.SisunReaderViewListener_OnSingleTabUp(this);
                    return false;
                }
            }
            else
            {
                boolean bNext = true;

                switch (SisunReaderView.this.directionOfTravel(p_evt1, p_evt2, velocityX, velocityY))
                {
                    case SisunReaderView.MOVING_LEFT:
                        if (m_nPosition < m_nTotalPoem - 1) {
                            // With only two children, showNext and showPrevious always land on the
                            // other page, so m_nIndex is toggled to match.
                            if (m_nIndex == 1) {
                                m_nIndex = 0;
                            } else {
                                m_nIndex = 1;
                            }
                            m_nPosition++;

                            setOutAnimation(m_context, R.anim.push_left_out);
                            setInAnimation(m_context, R.anim.push_left_in);
                            showNext();
                        } else {
                            bNext = false;
                        }
                        break;
                    case SisunReaderView.MOVING_RIGHT:
                        if (m_nPosition > 0) {
                            if (m_nIndex == 1) {
                                m_nIndex = 0;
                            } else {
                                m_nIndex = 1;
                            }
                            m_nPosition--;

                            setOutAnimation(m_context, R.anim.push_right_out);
                            setInAnimation(m_context, R.anim.push_right_in);
                            showPrevious();
                        } else {
                            bNext = false;
                        }
                        break;
                    case SisunReaderView.MOVING_UP:
                        bNext = false;
                        break;

                    case SisunReaderView.MOVING_DOWN:
                        bNext = false;
                        break;

                    default:
                        bNext = false;
                        break;
                }

                if (bNext) {
                    if (m_listener != null)
                        m_listener.SisunReaderViewListener_OnPageChanged(this, m_nPosition);

                    // This rebinds the m_tv* fields to the page now shown and reapplies font, size,
                    // spacing and text colour to it. The listener above is told first, so anything it sets on
                    // this view during its callback still lands on the outgoing page's views.
                    activationView((ScrollView) getChildAt(m_nIndex));
                }
            }
        } catch (Exception p_evt)
        {
            p_evt.printStackTrace();
        }


        return false;
    }

    @Override
    public boolean onDown(MotionEvent event) {
        return false;
    }

    /**
     * The horizontal tests come first and also need a vertical drift under 200 px; the vertical
     * tests have no horizontal limit. Example: a fling from x 500 to 250 with velocityX -900 and
     * 50 px of drift travels 250 > 180 to the left, giving MOVING_LEFT. A fling that fails all
     * four tests, such as a slow one, is MOVING_DIAGONALLY.
     */
    private int directionOfTravel(MotionEvent p_evt1, MotionEvent p_evt2,
                                  float velocityX, float velocityY) {
        if (p_evt1.getX() - p_evt2.getX() > SWIPE_MIN_DISTANCE
                && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY
                && (Math.abs(p_evt1.getY() - p_evt2.getY()) < 200)) {
            return MOVING_LEFT;
        } else if (p_evt2.getX() - p_evt1.getX() > SWIPE_MIN_DISTANCE
                && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY
                && (Math.abs(p_evt1.getY() - p_evt2.getY()) < 200)) {
            return MOVING_RIGHT;
        } else if (p_evt1.getY() - p_evt2.getY() > SWIPE_MIN_DISTANCE
                && Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY) {
            return MOVING_UP;
        } else if (p_evt2.getY() - p_evt1.getY() > SWIPE_MIN_DISTANCE
                && Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY) {
            return MOVING_DOWN;
        }
        return MOVING_DIAGONALLY;
    }

    /**
     * Callbacks to the host: a tap, from onSingleTapUp or a tap-sized fling, and a page change
     * carrying the new zero-based position.
     */
    public static interface SisunReaderViewListener
    {
        public void SisunReaderViewListener_OnSingleTabUp( Object p_obj );
        public void SisunReaderViewListener_OnPageChanged( Object p_obj, int p_nIndex );
    }


    /**
     * Connection callback that decodes a successful response the same way LodingBitmap does,
     * stores it in m_imgaaa and renders the poem again; a response code other than HTTP 200 is
     * ignored, and decoding errors are printed.
     */
    IKWHttpUrlConnectionListener ikwHttpUrlConnectionListener = new IKWHttpUrlConnectionListener()
    {
        @Override
        public void onCommFinished( KWHttpUrlConnection2AsyncTask task, KWHttpUrlConnection2 con )
        {
            if( con.getResponseCode() == HttpURLConnection.HTTP_OK )
            {
                con.getAPI();

                try
                {
                    ByteArrayOutputStream baos = (ByteArrayOutputStream) con.getResponseDateToStream();

                    ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = false;
                    options.inSampleSize = 1;
                    options.inPurgeable = true;
                    options.inDither = false;
                    m_imgaaa = BitmapFactory.decodeStream(bais, null, options);

                    setContent( m_strRealContent );
                } catch( Exception e )
                {
                    e.printStackTrace();
                }
            }
        }
    };
 }
