/*
 * Draws one ContentPageItem as a single vertically scrollable page: a centred heading from the
 * item's tag map, an optional subtitle parsed from the content, an author line on the opposite
 * side, then the body. The setters only invalidate the view. Parsing, layout and the total-height
 * calculation all happen in RenderPage(Canvas) during onDraw, which caches the stripped body in
 * m_strRealContent and stores the height in m_nMaxHeight. OnScroll, SetScroll and onScroll move
 * m_nYScrollOffset, which the draw applies by shifting the canvas up. The paging methods always
 * report one page and never advance.
 */
package com.talvolin.app.sisunapp.Readingmode;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.talvolin.app.sisunapp.Common.CommonUtil;
import com.talvolin.app.sisunapp.SisunApplication;
import com.talvolin.app.sisunapp.Task.CancellableAsyncTask;

import java.util.HashMap;

public class ContentRenderPageView extends View implements IContentPageView, GestureDetector.OnGestureListener {
    public static final String TAG = ContentRenderPageView.class.getSimpleName();

    private Context m_context = null;
    private Paint m_painterDrawBitmap = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private Paint m_painterText = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private Paint m_painterBorder = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    /**
     * The fixed layout size given at construction. It sets the text width and serves as the
     * measure fallback, and nothing here changes it after a resize.
     */
    private Point m_ptSize = null;

    private Paint m_painterTitle = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private Paint m_painterAuthor = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private Paint m_painterSubTitle = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    private ContentPageItem m_cpi = null;
    private int m_colBack = Color.GRAY;

    private CancellableAsyncTask<Void, Void> m_caTaskGetContent = null;
    private CancellableAsyncTask<Void, Void> m_caTaskRenderContent = null;

    /**
     * Pixels scrolled down from the top. It is subtracted from the canvas translation and reset to
     * 0 by unload.
     */
    private int m_nYScrollOffset;

    private float m_fTitleTextSize = -1;
    private float m_fAuthorTextSize = -1;
    private float m_fsubTitleTextSize = -1;
    /**
     * -1 means no size has been set yet, and RenderPage(Canvas) draws nothing while the size is
     * -1.
     */
    private float m_nTextSize = -1;
    // 줄과 줄사이의 간격크기.
    private float m_fSpacingSize = 1;
    /**
     * Margins in dp, converted to pixels on every layout pass.
     */
    private RectF m_rtMarginByDP = new RectF(20.0f, 20.0f, 20.0f, 20.0f);

    /**
     * Set on each draw when the content is taller than the view. It gates OnScroll and onDown.
     */
    private boolean m_bVertScrollEnabled;

    private GestureDetector m_gestureDetector = null;

    private String m_strSubTitle = "";
    /**
     * Total content height including margins from the last draw. OnScroll uses it as the lower
     * scroll limit.
     */
    private int m_nMaxHeight;

    /**
     * Cached body after header stripping. Once it holds 5 or more characters, RenderPage reuses it
     * instead of parsing m_cpi again. Only unload and an update of the current item clear it.
     */
    private String m_strRealContent = "";
    private int m_nFontType = 0;

    @Override
    public void OnContentPageItemUpdated(ContentPageItem cpi) {
        // The check is by reference. Clearing the cache makes the next draw parse the item's new
        // content again.
        if(m_cpi == cpi) {
            m_strRealContent = "";
            RenderPage();
        }
    }
    @Override
    public boolean setNextRenderPage() { return false; }
    @Override
    public boolean setPrevRenderPage() { return false; }
    @Override
    public void removeSection() { }
    @Override
    public void updateSection() { }

    @Override
    public int getRenderedPageCount() { return 1; }
    @Override
    public int getCurRenderPageIndex() { return 0; }
    @Override
    public void setFontSize(float sf) {
        Log.d(TAG, "SS: " + sf);
        // An unchanged size skips the redraw.
        if(m_nTextSize != sf) {
            m_nTextSize = sf;
            RenderPage();
        }
    }
    @Override
    public void setFont(int font_id) {
        // The font id is stored as text in the app settings, which the constructor reads back.
        CommonUtil.putEnv(SisunApplication.getApp(), "READER_TEXT_FONT", "" + font_id);
        RenderPage();
    }
    @Override
    public float getFontSize() {
        return m_nTextSize;
    }
    @Override
    public float getSpacingSize() { return m_fSpacingSize; }
    @Override
    public void setSpacingSize(float sf) {
        Log.d(TAG, "SF: " + sf);
        if(m_fSpacingSize != sf) {
            m_fSpacingSize = sf;
            RenderPage();
        }
    }

    public ContentRenderPageView(Context context, Point ptSize) {
        super(context);
        m_context = context;
        m_ptSize = ptSize;
        System.gc();
        m_gestureDetector = new GestureDetector(this);

        m_nTextSize = -1;
        m_strSubTitle = "";
        m_strRealContent = "";
        // A stored value that is not an integer throws NumberFormatException out of the
        // constructor.
        m_nFontType = Integer.parseInt(CommonUtil.getEnv(SisunApplication.getApp(), "READER_TEXT_FONT", "0"));

        // Heading sizes are fixed in dp and do not follow the body font size.
        m_fTitleTextSize = DP2PX(26);
        m_fAuthorTextSize = DP2PX(18);
        m_fsubTitleTextSize = DP2PX(18);

        m_painterTitle.setTextSize(m_fTitleTextSize);
        m_painterTitle.setColor(Color.BLACK);

        m_painterAuthor.setTextSize(m_fAuthorTextSize);
        m_painterAuthor.setColor(Color.BLACK);

        m_painterSubTitle.setTextSize(m_fsubTitleTextSize);
        m_painterSubTitle.setColor(Color.BLACK);

        m_painterBorder.setColor(Color.BLACK);
        m_painterBorder.setStrokeWidth(3);
        m_painterBorder.setStyle(Paint.Style.STROKE);
    }

    public float DP2PX(float dp) {
        // For example, the 20 dp margin becomes 40 px on a screen with display density 2.0.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, m_context.getResources().getDisplayMetrics());
    }

    @Override
    public void unload()
    {
        try {
            System.gc();
            Runtime.getRuntime().gc();
        }
        catch (Exception ex) {
            Log.d(TAG, "EX22: " + ex.getMessage());
        }

        // Resetting the offset and clearing the cache makes the next draw start at the top and
        // parse the content again.
        m_nYScrollOffset = 0;
        m_strRealContent = "";
    }


    public void reinit() {
        System.gc();
    }
    public void setBlankPage() {
        // Only requests garbage collection. The item, subtitle and cached body stay as they are.
        reinit();
    }

    @Override
    public int getMaxHeight() {
        try {
            // The raw content is measured here, not the stripped body, and margins are left out,
            // so the result can differ from m_nMaxHeight. Any exception, such as a null item or a
            // tag without the key, returns 0.
            String strContent = m_cpi.m_strContent;

            m_painterText.setTextSize(m_nTextSize);

            TextPaint tp = new TextPaint(m_painterText);
            TextPaint tp_title = new TextPaint(m_painterTitle);
            TextPaint tp_author = new TextPaint(m_painterAuthor);
            TextPaint tp_subtitle = new TextPaint(m_painterSubTitle);
            RectF rtMargin = new RectF(DP2PX(m_rtMarginByDP.left), DP2PX(m_rtMarginByDP.top), DP2PX(m_rtMarginByDP.right), DP2PX(m_rtMarginByDP.bottom));
            // Only the width matters to the layouts: the view width minus the left and right
            // margins. Math.max of the height with itself is just the height.
            RectF rt = new RectF(rtMargin.left, rtMargin.top, m_ptSize.x - rtMargin.right,
                    Math.max(m_ptSize.y, m_ptSize.y) - rtMargin.bottom);

            StaticLayout text_layout_ost = new StaticLayout(((HashMap) m_cpi.m_objTag).get("subcontent_title").toString()  + "\r\n", tp_title,
                    (int) rt.width(), Layout.Alignment.ALIGN_CENTER, 1, m_fSpacingSize, false);
            StaticLayout text_layout_subtitle = new StaticLayout(m_strSubTitle + "\r\n", tp_subtitle,
                    (int) rt.width(), Layout.Alignment.ALIGN_CENTER, 1, m_fSpacingSize, false);
            StaticLayout text_layout_author = new StaticLayout(m_cpi.m_strAuthor + "\r\n", tp_author,
                    (int) rt.width(), Layout.Alignment.ALIGN_OPPOSITE, 1, m_fSpacingSize, false);
            StaticLayout text_layout = new StaticLayout(strContent, tp,
                    (int) rt.width(), Layout.Alignment.ALIGN_NORMAL, 1, m_fSpacingSize, false);

            // The same fixed 60-pixel allowance as in RenderPage(Canvas).
            int nTextHeight = text_layout_ost.getHeight() + text_layout_subtitle.getHeight() + text_layout_author.getHeight() + text_layout.getHeight() + 60;

            return nTextHeight;
        }
        catch (Exception ex) { }
        return 0;
    }

    protected synchronized void RenderPage() {
        // Requests a redraw only. The real work runs later from onDraw on the UI thread.
        invalidate();
    }
    // 페이지를 그려준다.
    protected synchronized void RenderPage(Canvas canvas) {
        Log.d(TAG, "RenderPage: " + m_nYScrollOffset);
        String strContent;

        strContent = m_cpi.m_strContent;

        // A cached body shorter than 5 characters is parsed again from the raw content on every
        // draw.
        if (m_strRealContent.length() != 0 && m_strRealContent.length() >= 5) {
            strContent = m_strRealContent;
        }
        else {
            if (strContent.compareTo("NO DATA") == 0)
                strContent = "\ub514\uc9c0\ud0c0\uc774\uc9d5 \uc900\ube44\uc911\uc785\ub2c8\ub2e4.";
            else {
                // The first line, up to the first CRLF, is always dropped. Content with no CRLF is
                // kept whole.
                int nPosFirstBlankLine = strContent.indexOf("\r\n");

                if (nPosFirstBlankLine != -1) {
                    strContent = strContent.substring(nPosFirstBlankLine + 2);

                    int nPosFirstTwoBlankLine = strContent.indexOf("\r\n");
                    int nPosTowBlankLines = strContent.indexOf("\r\n\r\n");

                    // A subtitle is taken only when a blank line directly follows the second line.
                    // For "T\r\nSub\r\n\r\nBody" the subtitle is "Sub" and the rest is "\r\nBody",
                    // keeping one leading line break.
                    if (nPosTowBlankLines != -1 && nPosFirstTwoBlankLine == nPosTowBlankLines) {
                        m_strSubTitle = strContent.substring(0, nPosTowBlankLines);

                        strContent = strContent.substring(nPosTowBlankLines + 2);
                    } else {
                        if (strContent.startsWith("\r\n")) {
                            strContent = strContent.substring(2);
                        }
                    }
                }

                // Indents the start and every line with two spaces. "\r\nBody" becomes "  \r\n
                // Body".
                strContent = "  " + strContent.replaceAll("\r\n", "\r\n  ");
            }

            m_strRealContent = strContent;
        }

        // 텍스트의 크기를 설정한다.
        m_painterText.setTextSize(m_nTextSize);
        m_painterText.setColor(Color.BLACK);

        // 현재 스크린에 맞게 여백에 의하여 텍스트의 영역을 구한다.
        RectF rtMargin = new RectF(DP2PX(m_rtMarginByDP.left), DP2PX(m_rtMarginByDP.top), DP2PX(m_rtMarginByDP.right), DP2PX(m_rtMarginByDP.bottom));
        RectF rt = new RectF(rtMargin.left, rtMargin.top, m_ptSize.x - rtMargin.right,
                Math.max(m_ptSize.y, m_ptSize.y) - rtMargin.bottom);

        TextPaint tp = new TextPaint(m_painterText);
        TextPaint tp_title = new TextPaint(m_painterTitle);
        TextPaint tp_author = new TextPaint(m_painterAuthor);
        TextPaint tp_subtitle = new TextPaint(m_painterSubTitle);

        StaticLayout text_layout_ost = new StaticLayout(((HashMap) m_cpi.m_objTag).get("subcontent_title").toString()  + "\r\n", tp_title,
                (int) rt.width(), Layout.Alignment.ALIGN_CENTER, 1, m_fSpacingSize, false);
        StaticLayout text_layout_subtitle = new StaticLayout(m_strSubTitle + "\r\n", tp_subtitle,
                (int) rt.width(), Layout.Alignment.ALIGN_CENTER, 1, m_fSpacingSize, false);
        StaticLayout text_layout_author = new StaticLayout(m_cpi.m_strAuthor + "\r\n", tp_author,
                (int) rt.width(), Layout.Alignment.ALIGN_OPPOSITE, 1, m_fSpacingSize, false);
        StaticLayout text_layout = new StaticLayout(strContent, tp,
                (int) rt.width(), Layout.Alignment.ALIGN_NORMAL, 1, m_fSpacingSize, false);

        // The subtitle's height is counted even when the subtitle is empty and will not be drawn.
        // The 60 pixels are a fixed extra.
        int nTextHeight = text_layout_ost.getHeight() + text_layout_subtitle.getHeight() + text_layout_author.getHeight() + text_layout.getHeight() + 60;

        Log.d(TAG, "TextHeight: " + nTextHeight);

        // For example, 20 dp margins at density 2.0 add 80 px, and m_nMaxHeight is then 80 px more
        // than the logged height.
        nTextHeight += rtMargin.top + rtMargin.bottom;

        m_nMaxHeight = nTextHeight;

        Rect rtDest = new Rect(0, 0, m_ptSize.x, Math.max(m_ptSize.y, nTextHeight));
        RectF rtRenderr = new RectF(rtMargin.left, rtMargin.top,
                rtDest.right - rtMargin.right, rtDest.bottom - rtMargin.bottom);

        // Scrolling turns on only when the full height, margins included, exceeds the view height.
        if(nTextHeight > m_ptSize.y) {
            m_bVertScrollEnabled = true;
        }
        else {
            m_bVertScrollEnabled = false;
        }

        try {
            canvas.save();
            // Moves the origin to the top-left margin, lifted by the scroll offset. An offset of
            // 100 draws everything 100 px higher.
            canvas.translate(rtMargin.left, rtMargin.top - m_nYScrollOffset);
            rtRenderr.offset(-rtMargin.left, -rtMargin.top);
            // 이제 그리면 된다.
            if(m_nTextSize != -1) {
                text_layout_ost.draw(canvas);
                // Each translate moves the origin down past the block just drawn, so the blocks
                // stack without overlapping.
                canvas.translate(0, text_layout_ost.getHeight());

                if(m_strSubTitle.length() > 0) {
                    text_layout_subtitle.draw(canvas);
                    canvas.translate(0, text_layout_subtitle.getHeight());
                }

                text_layout_author.draw(canvas);
                canvas.translate(0, text_layout_author.getHeight());

                text_layout.draw(canvas);
            }
            canvas.restore();
        }
        catch (Exception e) {
            Log.d(TAG, "EX22: " + e.getMessage());
        }
    }

    /**
     * Neither m_strRealContent nor m_strSubTitle is cleared here. Only unload and an update of the
     * current item reset the cached body.
     */
    public void SetContentPageItem(ContentPageItem cpi) {
        m_cpi = cpi;
        setBlankPage();
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(m_bVertScrollEnabled == true) {
            return super.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The layout-editor preview skips the draw, because it needs a bound item and the app
        // settings.
        if(isInEditMode())
            return;

        RenderPage(canvas);
    }
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }
    @Override
    protected void onMeasure(int arg0, int arg1) {
        super.onMeasure(arg0, arg1);

        int ww = m_ptSize.x;
        int hh = m_ptSize.y;

        // The m_ptSize values are used only for UNSPECIFIED specs. With EXACTLY or AT_MOST, the
        // spec's size wins.
        if (MeasureSpec.getMode(arg0) != MeasureSpec.UNSPECIFIED) {
            ww = MeasureSpec.getSize(arg0);
        }
        if (MeasureSpec.getMode(arg1) != MeasureSpec.UNSPECIFIED) {
            hh = MeasureSpec.getSize(arg1);
        }

        setMeasuredDimension(ww, hh);
        Log.d(TAG, String.format("onMeasure: %d, %d", ww, hh));
    }
    @Override
    public void OnScroll(float xx, float yy) {
        Log.d(TAG, "OnScroll");
        if(m_bVertScrollEnabled == true) {
            // The offset is clamped to 0 first and then to the bottom. With a max of 3000, a view
            // of 1000 and an offset of 1900, yy=300 gives 2200. That leaves 800 ≤ 1000, so the
            // offset is clamped to 2000.
            m_nYScrollOffset += yy;

            if(m_nYScrollOffset < 0) m_nYScrollOffset = 0;

            if(m_nMaxHeight - m_nYScrollOffset <= m_ptSize.y) {
                m_nYScrollOffset = m_nMaxHeight - m_ptSize.y;
            }

            invalidate();
        }
    }
    @Override
    public void SetScroll(float o_x, float o_y) {
        // Sets the offset directly with no clamping. The x value is ignored.
        m_nYScrollOffset = (int) o_y;
        invalidate();
    }


    @Override
    public boolean onDown(MotionEvent e) {
        Log.d(TAG, "onDown");
        // Reports the touch as handled only when the content can scroll.
        if(m_bVertScrollEnabled == true) return true;
        return false;
    }
    @Override
    public void onShowPress(MotionEvent e) {
        Log.d(TAG, "onShowPress");
    }
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        Log.d(TAG, "onSingleTapUp");
        return false;
    }
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        Log.d(TAG, "onScroll____");
        // The distances are compared with their signs. Unlike OnScroll, this path does not check
        // m_bVertScrollEnabled or clamp the offset to 0 or to m_nMaxHeight.
        if(distanceY > distanceX) {
            m_nYScrollOffset += (int) distanceY;
            invalidate();
            return true;
        }
        return false;
    }
    @Override
    public void onLongPress(MotionEvent e) {
        Log.d(TAG, "onLongPress");
    }
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        Log.d(TAG, "onFling");
        return false;
    }
}
