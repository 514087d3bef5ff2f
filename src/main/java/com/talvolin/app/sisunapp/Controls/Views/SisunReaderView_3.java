/*
 * Shows one text at a time as a swipeable page, using a view animator with two web views that take
 * turns as the visible page. setContent parses plain text into a title, an optional main title, a
 * subtitle and a body, and turns bracket tags into HTML. readingContent then fills the
 * readerpage_type.html asset template with that text and the current style values, and loads the
 * result into the active web view. Touches on the active web view go to a gesture detector; left
 * and right flings switch children, move the position set by setData and report it to the
 * listener. Style setters only change fields, so their effect shows on the next readingContent or
 * reload, and m_bisLoading blocks new loads until the web client's onPageFinished clears it.
 */
package com.talvolin.app.sisunapp.Controls.Views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.ActionMode;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.ViewAnimator;

import com.talvolin.app.sisunapp.Common.APIConstants;
import com.talvolin.app.sisunapp.R;
import com.talvolin.app.sisunapp.SisunActivity.SelectTextShareActivity;
import com.talvolin.app.sisunapp.SisunApplication;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Acts both as the touch listener of the active web view and as the gesture callback target, so
 * raw touches and detected gestures both arrive in this class.
 */
public class SisunReaderView_3 extends ViewAnimator implements View.OnTouchListener, GestureDetector.OnGestureListener
{
	private Context m_context = null;
	private String m_strContent = "";
	/**
	 * The web view of the child now on screen; activationView replaces it after every page flip,
	 * and all loads and selection reads go through it.
	 */
	private CustomWebView m_WevContent = null;
	private GestureDetector m_gestureDetector = null;
	/**
	 * Y of the previous touch seen in onTouch; 0 means no touch yet, so the first event goes
	 * straight to the gesture detector.
	 */
	private float m_LastY = 0;

	/**
	 * Starts at -1 although child 0 is shown first; the toggle in onFling turns any value other
	 * than 1 into 1, so the first flip lands on child 1.
	 */
	private int m_nIndex = -1;// ViewAnimator 사용시 사용되는 index
	/**
	 * Filled by setData; onFling keeps the position between 0 and m_nTotalPoem - 1, and with both
	 * left at -1 no swipe can move the page.
	 */
	private int m_nPosition = -1;
	private int m_nTotalPoem = -1;
	
	/**
	 * Both scale factors stay 1 here, so the derived sizes below equal their base values, e.g.
	 * content line height = 10*1 + 0*1 = 10.
	 */
	private float m_fFntScaleFactor = 1;
	private float m_fLineSpacingScaleFactor = 1;
	
	private int m_nBackgroundRid = -1;
	private String m_colText = "";
	private String m_strFontName = "KoPubBatangLight";

	/**
	 * Both margins start at 10; setMargin replaces only the left/right margin, while the header
	 * top margin keeps its starting value.
	 */
	private float m_fLRMarginOrigin = 10;
	private float m_fLRMargin = m_fLRMarginOrigin*m_fFntScaleFactor;
	private float m_fLRTMargin = m_fLRMarginOrigin*m_fFntScaleFactor;

	/**
	 * Starting sizes with the scale at 1: body 10, title 18, title line height 18, subheader 7,
	 * content 10; setFontSize and setContentLineSpacingExtra recompute them.
	 */
	private float m_fFontSizeOrigin = 10;
	private float m_fLineSpacingOrigin = 0;
	private float m_fLineSpacing = m_fLineSpacingOrigin;
	private float m_fFontSize = m_fFontSizeOrigin;
	// body> font-size
	private float m_fDefaultFontSize = m_fFontSize*m_fFntScaleFactor;
	private float m_fTitleFontSize = (m_fFontSize+8)*m_fFntScaleFactor;
	//	.author > margin-top
	private float m_fAuthorTopInterval = 40*m_fFntScaleFactor;
	//	.author > font-size
	private float m_fAuthorFontSize = m_fFontSizeOrigin*m_fFntScaleFactor;
	// .subheader > margin-top
	private float m_fSubTitleTop =  0;
	//	.subheader > font-size
	private float m_fSubTitleFontSize =  (m_fFontSizeOrigin-3)*m_fFntScaleFactor;
	// .subheader > line-height
	private float m_fSubTitleLineHeight = (m_fFontSizeOrigin-3)*m_fLineSpacingScaleFactor;
	// .header > line-height
	private float m_fTitleLineHeight = (m_fFontSize+8)*m_fFntScaleFactor;
	//	content > font-size
	private float m_fContentFontSize = m_fFontSize*m_fFntScaleFactor;
	// .content > padding-top
	private float m_fContentTop = 30*m_fFntScaleFactor;
	//	.content > line-height
	private float m_fContentLineHeight = m_fFontSize*m_fFntScaleFactor+m_fLineSpacing*m_fLineSpacingScaleFactor;

	private String m_strLastNote = "";
	
	/**
	 * Text pieces filled by setContent and the setters, then put into the template and passed to
	 * the share screen by SelectText.
	 */
	private String m_strAuthor = "";
	private String m_strSubTitle = "";
	private String m_strPoemTitle = "";
	private String m_strSubContentID = "";
	private String m_strPoemMainTitle = "";
	
	/**
	 * Limits used by directionOfTravel: a swipe must travel more than 180 px with a speed over
	 * 200, and a horizontal one must also drift less than 200 px in Y.
	 */
	private static final int SWIPE_MIN_DISTANCE = 180;
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;
	/**
	 * A fling that moves less than 20 px on both axes is treated as a tap in onFling.
	 */
	private static final int SINGLETAPUP_MIN_DISTANCE = 20;
	
	int m_nFontIndex = 5;
	
	/**
	 * Codes returned by directionOfTravel; only MOVING_LEFT and MOVING_RIGHT change the page.
	 */
	public static final int MOVING_DIAGONALLY = 0;
	public static final int MOVING_LEFT = 1;
	public static final int MOVING_RIGHT = 2;
	public static final int MOVING_UP = 3;
	public static final int MOVING_DOWN = 4;
	
	/**
	 * External view given through setView; the web client hides it when a page finishes loading,
	 * on an error or on a login request.
	 */
	private View m_view= null;

	private SisunReaderViewListener m_listener = null;
	private static int[] m_arrTextSize = new int[]{100, 120, 140, 160, 180, 200, 220, 240, 260, 280, 300, 320, 340, 360, 380, 400};

	boolean aaa = false;
	
	//  ActionMode
    ActionMode mActionMode;
    
	/**
	 * Set just before a load starts and cleared in onPageFinished; while set, readingContent
	 * returns without loading. Both setContent overloads clear it first so that new text is always
	 * shown.
	 */
	boolean m_bisLoading = false;
	
	public SisunReaderView_3(Context context)
	{
		// 두 인자 생성자에서 onCrate()를 호출함
		this(context, null);
	}
	
	/**
	 * The context is stored before onCrate because onCrate builds the gesture detector and the web
	 * views from it.
	 */
	public SisunReaderView_3(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		m_context = context;
		onCrate();
	}
	
	/**
	 * One instance serves both child web views, so its loadingFinished and redirect flags follow
	 * loads on either page.
	 */
	WebViewClient m_myWebViewClient = new WebViewClient()
	{

		boolean loadingFinished = true;
		boolean redirect = false;

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon)
		{
			loadingFinished = false;
		}

		// Hands every link the page follows to an external VIEW intent; returning true keeps the
		// web view on the current page. If a load is still running, redirect is set, and
		// onPageFinished does its work only while redirect is false.
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			if (!loadingFinished)
			{
				redirect = true;
			}
			
			loadingFinished = false;
			
			Intent Tmp_Intent = new Intent("android.intent.action.VIEW");
			Tmp_Intent.setData(Uri.parse(url));
			m_context.startActivity(Tmp_Intent);
			
			
			return true;
		}

		// Clears m_bisLoading and hides m_view only when the URL matches how readingContent loaded
		// the page: a data: URL when the font is "none", otherwise the asset base URL passed to
		// loadDataWithBaseURL.
		@Override
		public void onPageFinished(WebView view, String url)
		{
			
			if (!redirect)
			{
				boolean flag = loadingFinished;
				loadingFinished = true;
				m_bisLoading = false;
				
				if (m_strFontName.compareTo("none") == 0)
				{

					if (url.startsWith("data:text/html") && m_view != null)
					{
						m_view.setVisibility(GONE);
					}
				}
				else
				{
					if (url.compareTo("file:///android_asset/") == 0 && m_view != null)
					{
						m_view.setVisibility(GONE);
					}
				}

			}
		}

		@Override
		public void onReceivedLoginRequest(WebView view, String realm, String account, String args)
		{
			super.onReceivedLoginRequest(view, realm, account, args);
			m_view.setVisibility(GONE);
		}

		// Only hides m_view; m_bisLoading is cleared in onPageFinished and nowhere in this method.
		@Override
		public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error)
		{
			super.onReceivedError(view, request, error);
			m_view.setVisibility(GONE);
		}
	};

	/**
	 * Sets the default font and empty content, builds the gesture detector, and outside the layout
	 * editor adds the two pages; any exception is shown to the user as a message instead of being
	 * thrown.
	 */
	private void onCrate()
	{
		
		try
		{
			m_strFontName = "KoPubBatangLight";
			m_strContent = "";
			m_gestureDetector = new GestureDetector(m_context, this);

			LinearLayout.LayoutParams webParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);

			// In the layout editor no web views are created, so m_WevContent stays null there and
			// the layout params are not set.
			if (isInEditMode())
				return;

			init();

			setLayoutParams(webParams);


		} catch (Exception e)
		{
			e.printStackTrace();

			SisunApplication.showMessage(m_context, e.getMessage());
		}

	}

	public void setView(View v)
	{
		m_view = v;
	}

	/**
	 * Adds exactly two web views, the pair that onFling switches between, and makes the first one
	 * active.
	 */
	public void init()
	{
		for (int i = 0; i < 2; i++)
				addView(PoemWebView());
		
		
		activationView(getChildAt(0));
	}

	/**
	 * findViewById also matches the view itself, so passing a child web view returns that child.
	 * Touches are routed to this class, and the transparent background lets the color set by
	 * setBackground show through.
	 */
	private void activationView(View view)
	{
		try
		{
			m_WevContent = (CustomWebView) view.findViewById(R.id.webPoem);
			m_WevContent.setOnTouchListener(this);
			m_WevContent.setBackgroundColor(Color.TRANSPARENT);

			view.setScrollY(0);
			
		} catch (Exception e)
		{
			SisunApplication.showMessage(m_context, e.getMessage());
		}
	}

	public View getShareView()
	{
		return m_WevContent;
	}


	private ScrollView ScrollViewItem()
	{
		ScrollView scrollView = new ScrollView(m_context);
		scrollView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT, 0f));
		scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		return scrollView;
	}

	/**
	 * Every child gets the same id R.id.webPoem, so a lookup must start from one specific child,
	 * as activationView does.
	 */
	private View PoemWebView()
	{

		LinearLayout.LayoutParams poemWebParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT, 0f);

		CustomWebView web = new CustomWebView(m_context);
		web.setId(R.id.webPoem);
		web.setLayoutParams(poemWebParams);
		web.setWebViewClient(m_myWebViewClient);
		return web;
	}
	
	/**
	 * Takes the first three space-separated words as the title only when there are more than three
	 * words, e.g. "a b c d" gives "a b c"; otherwise the previous title stays. The body skips the
	 * escaping and line parsing of the other overload.
	 */
	public void setContent(final String strContent, boolean bSimple)
	{
		String[] tempArray = strContent.split(" ");
		if(tempArray.length>3)
			m_strPoemTitle = String.format("%s %s %s", tempArray[0], tempArray[1], tempArray[2]);

		m_strPoemMainTitle = "";
		m_strSubTitle = "";
		m_strContent = StringReplace(strContent);
		m_bisLoading = false; // 새 글은 앞 쪽이 아직 읽히는 중이어도 띄운다
		readingContent();
	}
	
	/**
	 * Parses plain text: the first line is the title; if it holds [t2], it becomes the main title
	 * and the next line the title. Next comes a [t2] block, ending at the next blank line or at
	 * [/t2], as the subtitle, or else the next line. The rest is the body. Example: "T\nS\nbody"
	 * gives title T, subtitle S and body "body".
	 */
	public void setContent(final String strContent)
	{
		aaa = false;
		
		m_strLastNote = "";
		m_strSubTitle = "";
		m_strPoemTitle = "";
		m_strSubContentID ="";
		m_strPoemMainTitle="";
		
		// Null or empty input clears the page at once and bypasses the loading gate.
		if(strContent == null || strContent.length() <= 0)
		{
			m_strContent = "";
			m_WevContent.loadData(m_strContent, "text/html; charset=UTF-8", null);
			return;
		}
		
		// Angle brackets are escaped first, so raw HTML in the text shows literally. Ideographic
		// spaces are dropped, CRLF becomes LF so the newline searches below work, and lines
		// holding only one or two spaces become blank lines that count as separators.
		String strTmp = String.format("%s", strContent);
		
		// html tag 이스케이프 및 줄바꿈 정리
		strTmp = strTmp.replace("<", "&lt;").replace(">", "&gt;");
		strTmp = strTmp.replaceAll("\u3000", "");
		strTmp = strTmp.replace("\r\n", "\n");
		strTmp = strTmp.replace("[DIV]", "");
		strTmp = strTmp.replace("[/DIV]", "");
		strTmp = strTmp.replace("\n \n", "\n\n");
		strTmp = strTmp.replace("\n  \n", "\n\n");
		

	
			
			// Without any newline the whole text becomes the body, with no title or subtitle.
			int position = strTmp.indexOf("\n");
			if(position != -1)
			{
				m_strPoemTitle = strTmp.substring(0, position);
				if(m_strPoemTitle.indexOf("[t2]") >= 0)
				{
					m_strPoemMainTitle = m_strPoemTitle;
					
					strTmp = strTmp.substring(position + 1);
					
					position = strTmp.indexOf("\n");
					if(position != -1)
						m_strPoemTitle = strTmp.substring(0, position);
				}
				
				// When the line after the main title has no newline, position is -1 and
				// substring(0) keeps the whole remainder.
				strTmp = strTmp.substring(position + 1);
				// When nothing but whitespace follows the title, the body is set to the original
				// input argument, not to the escaped strTmp.
				if(strTmp.trim().length() > 0)
				{
					final String strTmpLibrary = "[t2]";
					int nStartIndex = strTmp.indexOf(strTmpLibrary);
					int reTmp;
					if(nStartIndex >= 0)
					{
						// The search starts one past the tag, and nStartIndex - 1 restores the tag
						// start, so the subtitle keeps the [t2] tag (StringReplace strips it
						// later) and ends after the two newlines of the blank line.
						nStartIndex++;
						reTmp = strTmp.indexOf("\n\n", nStartIndex);
						if(reTmp >= 0)
							m_strSubTitle = strTmp.substring(nStartIndex - 1, reTmp + 2);
						else	// 빈 줄이 없으면 [/t2]까지
						{
							reTmp = strTmp.indexOf("[/t2]", nStartIndex);
								// reTmp is moved by 4 onto the closing bracket of [/t2], so the
								// subtitle holds the whole end tag, and ++reTmp below starts the
								// body right after it.
								if(reTmp >= 0)
								m_strSubTitle = strTmp.substring(nStartIndex - 1, (reTmp += 4) + 1); // 본문은 [/t2] 다음부터
						}
						
					}
					else
					{
						// reTmp > 0 rejects an empty first line as subtitle; with reTmp 0 the body
						// still starts after that newline.
						reTmp = strTmp.indexOf("\n");
						if(reTmp > 0)
							m_strSubTitle = strTmp.substring(0, reTmp);//부제목 있으면 부제목
					}
					// If no end was found, reTmp is -1 and ++reTmp gives 0, so the whole remainder
					// becomes the body.
					m_strContent = strTmp.substring(++reTmp);
				}
				else
					m_strContent = strContent;
				

			}
			else
				m_strContent = strTmp; // 줄바꿈 없는 글 (NO DATA 포함)
		
		
		// Note extraction runs before StringReplace, so it still sees the plain "\n*" text; the
		// subtitle is trimmed before its tags are converted.
		m_strContent = setLastNote(m_strContent);
		m_strPoemTitle = StringReplace(m_strPoemTitle);
		m_strPoemMainTitle = StringReplace(m_strPoemMainTitle);
		m_strSubTitle = StringReplace(m_strSubTitle.trim());
		m_strContent = StringReplace(m_strContent);
		m_bisLoading = false; // 새 글은 앞 쪽이 아직 읽히는 중이어도 띄운다
		readingContent();
	}
	
	/**
	 * Wraps the first line starting with '*', plus everything after it, into one paragraph. A '*'
	 * directly followed by a newline does not count. Example: "a\n*n\nx" ends as "a<BR><p
	 * ...><br>*n<br>x</p>". Any exception, e.g. on a text shorter than two characters, returns the
	 * input unchanged.
	 */
	private String setLastNote(String strContent1)
	{
		StringBuilder contentBuilder = new StringBuilder(strContent1);
		
		try
		{
			String content = contentBuilder.toString();
			
			int totalNote = -1;
			totalNote = content.indexOf("\n*");
			if(content.substring(totalNote + 2, totalNote + 3).compareTo("\n") == 0)
				totalNote = -1;
			
			if(totalNote > 0)
			{
				String lastnote = contentBuilder.substring(totalNote);
						
						lastnote = "<BR><p class='sisun_gmju' style='padding-left: 18.0px;'>" + lastnote + "</p>";
				
				// Double newlines are replaced before single ones, so a blank line inside the note
				// yields one <br>, not two.
				lastnote = lastnote.replace("\n\n", "<br>");
				lastnote = lastnote.replace("\n", "<br>");
				
					contentBuilder.delete(totalNote, contentBuilder.length());
					contentBuilder.append(lastnote);
				
			}
		}
		catch (Exception e)
		{}
		
		return contentBuilder.toString();
	}
	
	/**
	 * Turns bracket tags into HTML spans, divs, sup and sub; [t2] tags are dropped. Double spaces
	 * become two non-breaking spaces so indentation survives HTML whitespace collapsing. [[ and ]]
	 * become raw angle brackets, the only way to get markup past the escaping in setContent.
	 */
	public String StringReplace(String strTmp)
	{
		strTmp = strTmp.replace("  ", "&nbsp;&nbsp;");
		strTmp = strTmp.replace("[t2]", "");
		strTmp = strTmp.replace("[/t2]", "");
		strTmp = strTmp.replace("[t3]", "<div class='footnote'>");
		strTmp = strTmp.replace("[/t3]", "</div>");
		strTmp = strTmp.replace("[b]", "<span style='text-shadow: 1px 1px 1px #000;'>");
		strTmp = strTmp.replace("[/b]", "</span>");
		strTmp = strTmp.replace("[g]", "<span class='gothic1'>");
		strTmp = strTmp.replace("[/g]", "</span>");
		strTmp = strTmp.replace("[i]", "<span style='font-style: italic;'>");
		strTmp = strTmp.replace("[/i]", "</span>");
		strTmp = strTmp.replace("[c]", "<div style='text-align: center;'>");
		strTmp = strTmp.replace("[/c]", "</div>");
		strTmp = strTmp.replace("[r]", "<div style='text-align: right;'>");
		strTmp = strTmp.replace("[/r]", "</div>");
		strTmp = strTmp.replace("[bx]", "<BR><div style='border-style: solid; border-width:0.5px; padding: 10px 20px 10px 20px;'>");
		strTmp = strTmp.replace("[/bx]", "</div><BR>");
		strTmp = strTmp.replace("[u]", "<sup>");
		strTmp = strTmp.replace("[/u]", "</sup>");
		strTmp = strTmp.replace("[d]", "<sub>");
		strTmp = strTmp.replace("[/d]", "</sub>");
		strTmp = strTmp.replace("[s5]", "<span style='font-size: 130%;'>");
		strTmp = strTmp.replace("[/s5]", "</span>");
		strTmp = strTmp.replace("[s4]", "<span style='font-size: 115%;'>");
		strTmp = strTmp.replace("[/s4]", "</span>");
		strTmp = strTmp.replace("[s3]", "<span style='font-size: 100%;'>");
		strTmp = strTmp.replace("[/s3]", "</span>");
		strTmp = strTmp.replace("[s2]", "<span style='font-size: 85%;'>");
		strTmp = strTmp.replace("[/s2]", "</span>");
		strTmp = strTmp.replace("[s1]", "<span style='font-size: 70%;'>");
		strTmp = strTmp.replace("[/s1]", "</span>");
		strTmp = strTmp.replace("[%%S]", "");
		strTmp = strTmp.replace("[%%E]", "");
		strTmp = strTmp.replace("[[", "<");
		strTmp = strTmp.replace("]]", ">");
		
		String pattern = "\\[img[0-9]+\\]";
		
		Matcher m = Pattern.compile(pattern).matcher(strTmp);
		
		String strFind = "";
		String strLibrary = "";
		// The %s in the image URL constant is first swapped for a placeholder so that plain
		// replace can insert each number later, e.g. [img12] gets a src with 12 in place of %s.
		String strReplace = "<img style='width: 100%;' src='" + APIConstants.API_SUBCONTENT_CONTENT_IMAGE.replace("%s", "%%num%%") + "' />";
		// Matches are stored in a map keyed by the full tag, so a repeated tag is stored once and
		// replaced everywhere. Replacing after the loop keeps the matcher running over unchanged
		// text.
		HashMap<String, String> hashLibrary = new HashMap<String, String>();
		
		// [imgN] 태그를 이미지 태그로 치환
		while (m.find())
		{
			strFind = strTmp.substring(m.start(), m.end());
			strFind = strFind.replace("[img", "");
			strFind = strFind.replace("]", "");
			strLibrary = strReplace.replace("%%num%%", strFind);

			hashLibrary.put(strTmp.substring(m.start(), m.end()), strLibrary);
		}
		
		
		for (String str : hashLibrary.keySet())
		{
			strTmp = strTmp.replace(str, hashLibrary.get(str));
		}
		
		return strTmp;
	}
	
	/**
	 * Builds the page from the stored text and current style fields and loads it into the active
	 * web view. It returns without loading when the body is empty or a load is still running.
	 */
	public void readingContent()
	{
		if(m_strContent == null || m_strContent.length() <= 0)
			return;

		if(m_bisLoading)
			return;

		try
		{
			// Each line becomes a paragraph and each empty line a <br>, e.g. "a\n\nb" becomes
			// "<p>a</p>\n<br>\n<p>b</p>".
			String strBody = "[PPPS]" + m_strContent.replace("\n","[PPPE]\n[PPPS]") + "[PPPE]";

			strBody = strBody.replace("[PPPS]","<p>");
			strBody = strBody.replace("[PPPE]","</p>");
			strBody = strBody.replace("<p></p>","<br>");

			String html = ReadTextAssets("readerpage_type.html");
					html = html.replace("%%FNTNAME%%", m_strFontName); //글꼴 명
					html = html.replace("%%BODY_LMARGIN%%", String.valueOf(m_fLRMargin));
					html = html.replace("%%BODY_RMARGIN%%", String.valueOf(m_fLRMargin));
					html = html.replace("%%BACKCOLOR%%", "#545454");
					html = html.replace("%%TEXTCOLOR%%", m_colText); //텍스트 색
					html = html.replace("%%HEADER_TOP%%", String.valueOf(m_fLRTMargin));
					html = html.replace("%%DEFAULT_FNTSIZE%%", String.valueOf(m_fDefaultFontSize)); //글자 크기

					html = html.replace("%%HEADER_FONTSIZE%%", String.valueOf(m_fTitleFontSize));//타이틀 글자 크기
					html = html.replace("%%HEADER_LINEHEIGHT%%", String.valueOf(m_fTitleLineHeight));

					html = html.replace("%%AUTHOR_TOP%%", String.valueOf(m_fAuthorTopInterval));
					html = html.replace("%%AUTHOR_FONTSIZE%%", String.valueOf(m_fAuthorFontSize));
					html = html.replace("%%AUTHOR_LINEHEIGHT%%", String.valueOf(m_fAuthorFontSize));//작성자 글자 크기

					html = html.replace("%%SUBHEADER_TOP%%", String.valueOf(m_fSubTitleTop));
					html = html.replace("%%SUBHEADER_FONTSIZE%%", String.valueOf(m_fSubTitleFontSize));//소제목 글자 크기
					html = html.replace("%%SUBHEADER_LINEHEIGHT%%", String.valueOf(m_fSubTitleLineHeight));

					// The main title and subtitle slots are set to visible or hidden by whether
					// their text is non-empty.
					html = m_strPoemMainTitle.length() > 0 ? html.replace("%%SUBHEADER1_VISIBLE%%", "visible") : html.replace("%%SUBHEADER1_VISIBLE%%", "hidden");
					html = html.replace("%%SUBHEADER1%%", m_strPoemMainTitle);//소제목 내용 (visible 코드)

					html = m_strSubTitle.length() > 0  ? html.replace("%%SUBHEADER2_VISIBLE%%", "visible") : html.replace("%%SUBHEADER2_VISIBLE%%", "hidden");
					if(m_strSubTitle.length() > 0){
						// The <br> form is written back into the field, so the subtitle that
						// SelectText later shares carries <br> tags too.
						m_strSubTitle = m_strSubTitle.replace("\n","<br>");
					}
					html = html.replace("%%SUBHEADER2%%", m_strSubTitle);//소제목 내용

					m_strPoemTitle = m_strPoemTitle.trim();//타이틀에서 제일 앞, 제일 뒤의 스페이스 삭제

					html = html.replace("%%CONTENT_FONTSIZE%%", String.valueOf(m_fContentFontSize));//본문 글자 크기
					html = html.replace("%%CONTENT_TOP%%", String.valueOf(m_fContentTop));
					html = html.replace("%%CONTENT_LINEHEIGHT%%", String.valueOf(m_fContentLineHeight));//본문 줄 간격

					html = html.replace("%%TITLE%%", m_strPoemTitle);
					html = html.replace("%%SUBHEADER2%%", m_strPoemMainTitle);

					html = html.replace("%%AUTHOR%%", m_strAuthor);
					// Four line breaks after the body leave empty space below the last line.
					html = html.replace("%%CONTENT%%",  "<p>" + strBody + "</p><BR><BR><BR><BR>");

			// Set just before the load call, so any readingContent or reload made during loading
			// is dropped until onPageFinished clears it.
			m_bisLoading = true;

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
			{
				// With the asset base URL, relative references in the template resolve against the
				// app's assets.
				if(m_strFontName.compareTo("none") == 0) // data: 주소로 읽히므로 '#', '%' 가 있는 쪽은 base64 로 넘긴다
					m_WevContent.loadData(Base64.encodeToString(html.getBytes(StandardCharsets.UTF_8), Base64.NO_PADDING), "text/html; charset=UTF-8", "base64");
				else
					m_WevContent.loadDataWithBaseURL("file:///android_asset/",html,"text/html;", "UTF-8", null);
			}
			else
			{
				// Below API 19 the page is always loaded as plain data with no base URL.
				m_WevContent.loadData(html, "text/html; charset=UTF-8", null);
				m_WevContent.loadData(html, "text/html; charset=UTF-8", null);
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Reads the whole asset in one read sized by available() and decodes it with the platform
	 * default charset. An IOException turns into a RuntimeException, which readingContent's catch
	 * prints.
	 */
	public String ReadTextAssets(String fileName)
	{
		try
		{
		    InputStream is = m_context.getAssets().open(fileName);
		
		    int size = is.available();
		
		    byte[] buffer = new byte[size];
		
		    is.read(buffer);
		
		    is.close();
		
		    String text = new String(buffer);
		    
		    return text;
		} catch (IOException e)
		{
		    throw new RuntimeException(e);
		}
	}

	@Override
	public boolean onDown(MotionEvent e)
	{
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e)
	{}

	/**
	 * Reports the tap to the listener and returns false, so the event is not marked as consumed.
	 */
	@Override
	public boolean onSingleTapUp(MotionEvent e)
	{
		
		if(m_listener != null)
			m_listener.SisunReaderViewListener_OnSingleTabUp(this);
		
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
	{
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e)
	{
		
	}

	/**
	 * Compares each touch's Y with the previous one. A jump over 15 px, e.g. from 100 to 120, goes
	 * through onTouchEvent; smaller moves go straight to the detector. Both paths feed the same
	 * gesture detector.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		try
		{
			float y = event.getY();
			if (m_LastY == 0)
			{
				m_LastY = y;
				return m_gestureDetector.onTouchEvent(event);
			} else
			{
				float deltaY = Math.abs(m_LastY - y);
				if (deltaY > 15)
				{
					m_LastY = y;
					return onTouchEvent(event);
				} else
				{
					m_LastY = y;
					return m_gestureDetector.onTouchEvent(event);
				}
			}

		} catch (Exception e)
		{
			e.printStackTrace();
			return super.onTouchEvent(event);
		}
	}
	
	/**
	 * Sends the animator's own touches to the same gesture detector used for the web view.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		return m_gestureDetector.onTouchEvent(event);
	}
	
	/**
	 * A fling that barely moves counts as a tap. Otherwise a left swipe goes forward and a right
	 * swipe goes back, within 0 to total - 1. Example: at position 0 of 3, left moves to 1, while
	 * right moves nothing but still reports position 0 to the listener.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY)
	{
		try
		{
			// 가로, 세로 변화량이 모두 SINGLETAPUP_MIN_DISTANCE보다 작으면 탭으로 처리
			if (Math.abs(e1.getX() - e2.getX()) < SINGLETAPUP_MIN_DISTANCE && Math.abs(e1.getY() - e2.getY()) < SINGLETAPUP_MIN_DISTANCE) 
			{
				if(m_listener != null)
					m_listener.SisunReaderViewListener_OnSingleTabUp(this);
				return false;
			}

			boolean bViewChanged = false;
			boolean bFling = false;	// 페이지가 넘어간 경우 true
			
			switch (directionOfTravel(e1, e2, velocityX, velocityY))
			{
				case MOVING_LEFT:
					if (m_nPosition < m_nTotalPoem - 1)
					{
						bFling = true;

						if (m_nIndex == 1)
							m_nIndex = 0;
						else
							m_nIndex = 1;

						m_nPosition++;

						setOutAnimation(m_context, R.anim.push_left_out);
						setInAnimation(m_context, R.anim.push_left_in);

						showNext();
					}
					bViewChanged = true;
					break;

				case MOVING_RIGHT:
					if (m_nPosition > 0)
					{
						bFling = true;

						if (m_nIndex == 1)
							m_nIndex = 0;
						else
							m_nIndex = 1;

						m_nPosition--;

						setOutAnimation(m_context, R.anim.push_right_out);
						setInAnimation(m_context, R.anim.push_right_in);

						showPrevious();
					}
					bViewChanged = true;
					break;

				case MOVING_UP:
					break;

				case MOVING_DOWN:
					break;
			}

			// With two children, showNext and showPrevious both land on the other child, matching
			// the m_nIndex toggle, so the newly shown web view becomes the target of touches and
			// loads.
			if (bFling)
				activationView((CustomWebView)getChildAt(m_nIndex));

			if (bViewChanged && m_listener != null)
				m_listener.SisunReaderViewListener_OnPageChanged(this, m_nPosition);

		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Horizontal tests come first and also need Y drift under 200 px; vertical tests check only
	 * distance and speed. Example: x from 500 to 250 at speed 900 with 50 px of Y drift gives
	 * MOVING_LEFT; anything matching no test is MOVING_DIAGONALLY.
	 */
	private int directionOfTravel(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY)
	{
		if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
				&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY  && Math.abs(e1.getY() - e2.getY()) < SWIPE_THRESHOLD_VELOCITY) 
		{
			// left
			return MOVING_LEFT;
		} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
				&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY  && Math.abs(e1.getY() - e2.getY()) < SWIPE_THRESHOLD_VELOCITY) 
		{
			// right
			return MOVING_RIGHT;
		} else if (e1.getY() - e2.getY() > SWIPE_MIN_DISTANCE
				&& Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY) 
		{
			// top
			return MOVING_UP;

		} else if (e2.getY() - e1.getY() > SWIPE_MIN_DISTANCE
				&& Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY) 
		{
			// bottom
			return MOVING_DOWN;
		}

		return MOVING_DIAGONALLY;
	}

	public void setFont(String strFontName)
	{
		m_strFontName = strFontName;
	}
	
	/**
	 * rId names a string resource that must hold a color Color.parseColor accepts, or it throws
	 * IllegalArgumentException. The text color only shows after the next readingContent.
	 */
	public void setBackground(String strColText, int rId)
	{
		m_colText = strColText;
		m_nBackgroundRid = rId;
		
		setBackground(new ColorDrawable(Color.parseColor(getResources().getString(m_nBackgroundRid))));
	}
	
	/**
	 * Multiplies the base 10 by the setting, e.g. 2 gives 20 px on each side.
	 */
	public void setMargin(int nValue)
	{
		m_fLRMargin = m_fLRMarginOrigin*nValue;
	}
	
	/**
	 * Each step adds 2 to the base size 10 and the other sizes follow from it. Example: 3 gives
	 * font 16, title 24, title line height 32, subtitle 13 with line height 21, and content line
	 * height 16 plus the current spacing.
	 */
	public void setFontSize(int nValue)
	{
		m_fFontSize = m_fFontSizeOrigin + nValue*2;
		m_fAuthorFontSize = m_fFontSize;
		m_fTitleFontSize = +8+m_fFontSize;
		m_fContentFontSize = m_fFontSize;
		m_fContentLineHeight = m_fLineSpacing+m_fFontSize;
		m_fSubTitleFontSize = m_fFontSize-3;
		m_fSubTitleLineHeight = m_fSubTitleFontSize+8;
		m_fTitleLineHeight = m_fTitleFontSize+8;
	}
	
	/**
	 * Each step adds 3 to the spacing, e.g. 2 gives 6, so the content line height becomes font
	 * size + 6.
	 */
	public void setContentLineSpacingExtra(int nValue)
	{
		m_fLineSpacing = m_fLineSpacingOrigin + nValue*3;
		m_fContentLineHeight = m_fLineSpacing+m_fFontSize;
	}
	
	/**
	 * Rebuilds the page with the current style; it does nothing while a load is still running.
	 */
	public void reload()
	{
		readingContent();
	}
	
	/**
	 * Reads the selection from the active web view and opens the share screen with it and the
	 * author, subtitle and title. On API 19+ the callback runs asynchronously. Any exception is
	 * rethrown as an AssertionError.
	 */
	public void SelectText()
	{
		try
		{
			WebView wb = m_WevContent;
			String strTitle = String.format(m_context.getResources().getString(R.string.share_title), m_strAuthor, m_strSubTitle, m_strPoemTitle);

			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) //API 19 이상
			{
				wb.evaluateJavascript("(function(){return window.getSelection().toString()})()",
						new ValueCallback<String>() {
							@Override
							public void onReceiveValue(String value) {
								StringBuffer sb = new StringBuffer();
								// The value arrives as a JSON string literal, so its outer quotes
								// are cut; an empty selection becomes empty text and opens no
								// share screen.
								String finalresult;
								// 앞뒤 따옴표 제거
								finalresult = value.substring(1, value.length() - 1);

								// \\uXXXX 이스케이프를 문자로 변환
								String regexStr = "\\\\u([0-9A-Fa-f]{4})";
								Pattern pattern = Pattern.compile(regexStr);
								Matcher matcher = pattern.matcher(finalresult);
								boolean use_unicode = false;
								while (matcher.find()) {
									String matchStr = matcher.group(1);
									try {
										int k = Integer.parseInt(matchStr, 16);
										matcher.appendReplacement(sb, "");
										sb.appendCodePoint(k);
										use_unicode = true;
									}catch (NumberFormatException e){
										continue;
									}
								}
								matcher.appendTail(sb);

								// appendTail copies the text even with no matches, so sb is empty
								// only when finalresult was empty.
								if(sb.length() > 0){
									finalresult = sb.toString();
								}

								finalresult = finalresult.replace("\\n", "\n");

								// Only text with no decoded escapes has its double newlines
								// collapsed to single ones.
								if(!use_unicode){
									finalresult = finalresult.replace("\n\n", "\n");
								}

								// 선택한 텍스트를 공유 화면으로 전달
								if(finalresult.length() > 0) {

									Intent sharedText = new Intent(m_context, SelectTextShareActivity.class);
									sharedText.putExtra("content", finalresult);
									sharedText.putExtra("poem", m_strSubTitle);
									sharedText.putExtra("poems", m_strPoemTitle);
									sharedText.putExtra("author", m_strAuthor);
									sharedText.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

									m_context.startActivity(sharedText);
								}
							}
						});
			}
			else
			{
				// Below API 19 a javascript: URL passes the selection and the formatted share
				// title to a page-side object named js.
				wb.loadUrl("javascript:window.js.callAndroid(window.getSelection().toString(), " + strTitle + ")");
			}
		} catch (Exception e)
		{
			throw new AssertionError(e);
		}
	}
	
	
	public void setListener(SisunReaderViewListener listener)
	{
		m_listener = listener;
	}
	
	/**
	 * Callbacks for taps and for left and right swipes; sender is always this view.
	 */
	public interface SisunReaderViewListener
	{
		void SisunReaderViewListener_OnSingleTabUp(Object sender);
		void SisunReaderViewListener_OnPageChanged(Object sender, int nPosition);
	}
	 
	/**
	 * Must be called before swiping, because onFling checks the position against the total to
	 * decide whether a flip is allowed.
	 */
	public void setData(int nPosition, int nTotalPoem)
	{
		m_nPosition = nPosition;
		m_nTotalPoem = nTotalPoem;
	}
	
	public void setAuthor(String strAuthor)
	{
		m_strAuthor = strAuthor;
	}
	
	public void setPoemTitle(String strPoemTitle)
	{
		m_strPoemTitle = strPoemTitle;
	}
	
	public void setSubContentID(String strSubContentID)
	{
		m_strSubContentID = strSubContentID;
	}
}
