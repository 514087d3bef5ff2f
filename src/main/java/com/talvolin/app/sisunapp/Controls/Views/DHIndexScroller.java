/*
 * Draws a fading, touch-driven section index over an AbsListView and uses the list's adapter as a
 * SectionIndexer. The host view forwards its draw, touch and size callbacks here. A touch on the
 * bar maps its y position to a section, jumps the list to that section, and draws a large preview
 * letter at the list's centre. Visibility moves through four states kept in mState. The inner
 * Handler advances them in timed ticks, changing mAlphaRate and invalidating the list so draw()
 * repaints at the new opacity.
 */
package com.talvolin.app.sisunapp.Controls.Views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.SectionIndexer;

public class DHIndexScroller {

	// 인덱스 핸들러 기본 타이머 10ms
	private final int TIMER = 10;
	// 섹션별 세로 여백
	private int SEC_H_MARGIN = 0;
	// 섹션별 세로 여백
	private int SEC_V_MARGIN = 10;
	// 안내 텍스트 주변 여백
	private int GUIDE_MARGIN = 5;
	// 기본 탭 너비
	private int BTN_SIZE = 30;
	// 사라지기 전까지 남아있는 최대 시간
	private final int SHOW_TIME = 3000;

    private static final int STATE_HIDDEN = 0;
    private static final int STATE_SHOWING = 1;
    private static final int STATE_SHOWN = 2;
    private static final int STATE_HIDING = 3;
	
	private float mDensity;
	private float mScaledDensity;
	private float mAlphaRate;
    /**
     * Only setState writes this. HIDDEN stops drawing and blocks touch-downs, SHOWING and HIDING
     * animate mAlphaRate, and SHOWN holds it steady.
     */
    private int mState = STATE_HIDDEN;
    private int mListViewWidth;
    private int mListViewHeight;
    /**
     * Index into mSections of the letter under the finger; it is -1 whenever no drag is in
     * progress, which suppresses the centre preview.
     */
    private int mCurrentSection = -1;
    private boolean mIsIndexing = false;
    private AbsListView mListView = null;
    private SectionIndexer mIndexer = null;
    private String[] mSections = null;
    private RectF mIndexbarRect;
	private Typeface m_font = null;
	private ISHandler  mHandler = null;
    
    public DHIndexScroller(Context context, AbsListView listView) {
    	mDensity = context.getResources().getDisplayMetrics().density;
    	mScaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        mListView = listView;        
        // The section list is read only here and in setAdapter, so a new adapter on the list needs
        // another setAdapter call.
        setAdapter(mListView.getAdapter());
        
        mIndexbarWidth = BTN_SIZE * mDensity;
        mIndexbarMargin = SEC_H_MARGIN;
        mIndexBarHMargin = SEC_V_MARGIN * mDensity;
        mPreviewPadding = GUIDE_MARGIN * mDensity;

        mListViewWidth = mListView.getWidth();
        mListViewHeight = mListView.getHeight();       
        // Until onSizeChanged runs, the bar sits 6 dp from the left edge and spans the height the
        // list reports now, inset by mIndexBarHMargin at top and bottom.
        mIndexbarRect = new RectF(6 * mDensity, mIndexBarHMargin, mIndexbarWidth + 6 * mDensity, mListViewHeight - mIndexBarHMargin);
        
        // Handler() binds to the looper of the constructing thread, so every tick runs there and
        // reads this object's mState and mAlphaRate.
        mHandler = new ISHandler(this);
    }
	
    public void setTypeface(Typeface font) {
    	m_font = font;
    }
    
    /**
     * Paints nothing while hidden. Otherwise the bar outline and its letters take their alpha from
     * mAlphaRate, and the preview square appears only while a drag has set mCurrentSection.
     */
    public void draw(Canvas canvas) {
        if (mState == STATE_HIDDEN)
            return;

        // Draw the index bar        
        Paint indexbarPaint = new Paint();
        indexbarPaint.setColor(Color.DKGRAY);
        indexbarPaint.setStyle(Paint.Style.STROKE);
        indexbarPaint.setAlpha((int) (255 * mAlphaRate));
        indexbarPaint.setAntiAlias(true);        

        canvas.drawRoundRect(mIndexbarRect, 10 * mDensity, 10 * mDensity, indexbarPaint);

        if (mSections != null && mSections.length > 0) {
        	if (mCurrentSection >= 0) {
        		Paint previewPaint = new Paint();
        		previewPaint.setColor(Color.BLACK);
        		previewPaint.setAlpha(96);
        		previewPaint.setAntiAlias(true);
        		previewPaint.setShadowLayer(3, 0, 0, Color.argb(64, 0, 0, 0));
               
        		Paint textpaint = new Paint();
        		textpaint.setTypeface(m_font);
    			textpaint.setColor(Color.WHITE);
    			textpaint.setAntiAlias(true);
    			textpaint.setTextSize(50 * mScaledDensity);

        		float previewTextWidth = textpaint.measureText(mSections[mCurrentSection]);
    			// The preview is a square whose side is the 50 sp text height plus padding on both
    			// sides; the measured text width is used only to centre the letter horizontally.
    			float previewSize = 2 * mPreviewPadding + textpaint.descent() - textpaint.ascent();
    			RectF previewRect = new RectF((mListViewWidth - previewSize) / 2, (mListViewHeight - previewSize) / 2, (mListViewWidth - previewSize) / 2 + previewSize, (mListViewHeight - previewSize) / 2 + previewSize);

    			canvas.drawRoundRect(previewRect, 5 * mDensity, 5 * mDensity, previewPaint);
    			canvas.drawText(mSections[mCurrentSection], previewRect.left + (previewSize - previewTextWidth) / 2 - 1, previewRect.top + mPreviewPadding - textpaint.ascent() + 1, textpaint);

        	}
      
    		Paint paint = new Paint();
    		paint.setColor(Color.DKGRAY);
    		Typeface tftype = Typeface.create(m_font, Typeface.BOLD);
    		paint.setTypeface(tftype);
    		paint.setAntiAlias(true);
    		paint.setTextSize(12 * mScaledDensity);
    		paint.setAlpha((int) (255 * mAlphaRate));
        	// Splits the bar height, less mIndexbarMargin at each end, into equal slots; for
        	// example, a 260 px bar with 26 sections gives 10 px slots. paddingTop centres each
        	// letter's descent-minus-ascent height in its slot, and subtracting ascent turns that
        	// top into a baseline.
        	float sectionHeight = (mIndexbarRect.height() - 2 * mIndexbarMargin) / mSections.length;
        	float paddingTop = (sectionHeight - (paint.descent() - paint.ascent())) / 2;
        	for (int i = 0; i < mSections.length; i++) {
        		float paddingLeft = (mIndexbarWidth - paint.measureText(mSections[i])) / 2;
        		canvas.drawText(mSections[i], mIndexbarRect.left + paddingLeft, mIndexbarRect.top + mIndexbarMargin + i  * sectionHeight + paddingTop - paint.ascent(), paint);
        	}
		}
    }

    /**
     * Returns true only for events the bar consumes: a down inside the visible bar, and every move
     * after it until up or cancel. An exception thrown inside the switch falls through to return
     * false.
     */
    public boolean onTouchEvent(MotionEvent event) {

    	Log.d("aaaaaa", "Action : " + event.getAction() + " State : " + mState + " x : " + event.getX() + " y :" + event.getY()+ " : " + contains(event.getX(), event.getY()));
    	
    	try {
	        switch (event.getAction()) {
		    	case MotionEvent.ACTION_DOWN:
		            // A down is ignored while hidden, so the host must call show() first. Entering
		            // SHOWN removes any pending tick, which keeps the bar opaque for the whole
		            // drag.
		            if (mState != STATE_HIDDEN && contains(event.getX(), event.getY())) {
		            	Log.d("aaaaaa", "ACTION_DOWN");
		            	setState(STATE_SHOWN);
		            	mIsIndexing = true;
		            	
		                int index = getSectionByPoint(event.getY());
		                mCurrentSection = index;
	        			mListView.setSelection(mIndexer.getPositionForSection(mCurrentSection));
		                return true;
		            }
		            break;
		        case MotionEvent.ACTION_MOVE:
		        	Log.d("aaaaaa", "ACTION_MOVE");
		            if (mIsIndexing) {
		                // A move outside the bar keeps the last section but is still consumed, so
		                // the list is not scrolled by the drag.
		                if (contains(event.getX(), event.getY())) {
		                	Log.d("aaaaaa", "ACTION_MOVE222");
		                    int index = getSectionByPoint(event.getY());
		                    mCurrentSection = index;
		        			mListView.setSelection(mIndexer.getPositionForSection(mCurrentSection));
		                }
		                return true;
		            }
		            break;
		        case MotionEvent.ACTION_CANCEL:
		        case MotionEvent.ACTION_UP:
		            if (mIsIndexing) {
		                mIsIndexing = false;
		                mCurrentSection = -1;
		            }
		            // Starts the fade-out, which waits SHOW_TIME before dimming. An up in SHOWING
		            // without a drag leaves the fade-in running.
		            if (mState == STATE_SHOWN)
		                setState(STATE_HIDING);
		            break;
	        }
    	} catch(Exception e) {
    		
    	}
        return false;
    }

    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        mListViewWidth = w;
        mListViewHeight = h;
        // Puts the bar against the right edge, mIndexbarMargin in from it and mIndexBarHMargin
        // from top and bottom; mIndexbarMargin is used as raw pixels, not scaled by density.
        mIndexbarRect = new RectF(w - mIndexbarMargin - mIndexbarWidth, mIndexBarHMargin, w - mIndexbarMargin, h - mIndexBarHMargin);
    }

    /**
     * From HIDDEN this starts the fade-in. From HIDING it resets alpha to 1 and restarts the
     * SHOW_TIME wait. SHOWING and SHOWN are left unchanged.
     */
    public void show() {
        if (mState == STATE_HIDDEN)
            setState(STATE_SHOWING);
        else if (mState == STATE_HIDING)
            setState(STATE_HIDING);
    }
        
    public void hide() {
    	if (mState == STATE_SHOWN)
    		setState(STATE_HIDING);
    }        
        
    /**
     * An adapter that is not a SectionIndexer, null included, clears both the indexer and the
     * sections, and draw() then shows only the outline. getSections() must return a String[],
     * since the result is cast.
     */
    public void setAdapter(Adapter adapter) {    	
        if (adapter instanceof SectionIndexer) {
            mIndexer = (SectionIndexer) adapter;
            mSections = (String[]) mIndexer.getSections();
        } else {
            mIndexer = null;
            mSections = null;
        }
    }

    /**
     * Pixel sizes set in the constructor: bar width, the bar's inset from the right edge and the
     * letters' inset from its ends, the bar's top and bottom inset, and the preview padding.
     */
    private float mIndexbarWidth;    
    private float mIndexbarMargin;
    private float mIndexBarHMargin;    
    private float mPreviewPadding;
    
    /**
     * Out-of-range values are ignored. SHOWING ticks at once from alpha 0, HIDING sets alpha 1 and
     * delays its first tick by SHOW_TIME, and HIDDEN and SHOWN cancel any pending tick.
     */
    private void setState(int state) {    	
        if (state < STATE_HIDDEN || state > STATE_HIDING)
            return;
        
        mState = state;
        switch (mState) {
            case STATE_HIDDEN:
                mHandler.removeMessages(0);
                break;
            case STATE_SHOWING:
                mAlphaRate = 0;
                fade(0);
                break;
            case STATE_SHOWN:
                mHandler.removeMessages(0);
                break;
            case STATE_HIDING:
                mAlphaRate = 1;
                fade(SHOW_TIME);
                break;
        }
    } 
    
    private boolean contains(float x, float y) {    	
        // Determine if the x, y is within the index bar region
        return (x >= mIndexbarRect.left && y >= mIndexbarRect.top && y <= mIndexbarRect.top + mIndexbarRect.height() && x <= mIndexbarRect.left + mIndexbarRect.width());
    }
            
    /**
     * Clamps points above the letters to 0 and points at or below their end to the last index. For
     * example, with the top at 10, 10 px slots and y = 45, (45 - 10) / 10 = 3.5 truncates to 3.
     */
    private int getSectionByPoint(float y) {
        if (mSections == null || mSections.length == 0)
            return 0;
        
        if (y < mIndexbarRect.top + mIndexbarMargin)
            return 0;
        
        if (y >= mIndexbarRect.top + mIndexbarRect.height() - mIndexbarMargin)
            return mSections.length - 1;
        
        return (int) ((y - mIndexbarRect.top - mIndexbarMargin) / ((mIndexbarRect.height() - 2 * mIndexbarMargin) / mSections.length));
    }
    
    /**
     * Drops any pending message 0 before scheduling the next one, so at most one tick is ever
     * queued.
     */
    private void fade(long delay) {    	
        mHandler.removeMessages(0);        
        mHandler.sendEmptyMessageAtTime(0, SystemClock.uptimeMillis() + delay);        
    }
    
    public class ISHandler extends Handler {
    	
    	private DHIndexScroller m_is = null;
    	public ISHandler(DHIndexScroller is) {
    		super();
    		m_is = is;
    	}
    	
    	@Override
    	public void handleMessage(Message msg) {
    		super.handleMessage(msg);
    		switch (m_is.mState) {
            case STATE_SHOWING:
                // Closes 20% of the gap to 1 on each 10 ms tick, so after n ticks alpha is 1 -
                // 0.8^n. At n = 11 it is about 0.914, which passes 0.9 and snaps to 1.
                m_is.mAlphaRate = (float) (m_is.mAlphaRate + (1 - m_is.mAlphaRate) * 0.2);
                if (m_is.mAlphaRate > 0.9) {
                	m_is.mAlphaRate = 1;
                	// setState(SHOWN) clears the queue, and the fade below then queues one more
                	// tick, whose SHOWN case starts the hide countdown.
                	m_is.setState(m_is.STATE_SHOWN);
                }
                
                m_is.mListView.invalidate();
                m_is.fade(TIMER);
                break;
            case STATE_SHOWN:
            	// Reached from that extra tick after a fade-in, because a touch-down clears the
            	// queue; the bar then stays opaque for SHOW_TIME before it dims.
            	m_is.setState(m_is.STATE_HIDING);
                break;            
            case STATE_HIDING:
                // Multiplies alpha by 0.8 on each tick. After 11 ticks it is about 0.086, which
                // falls under 0.1 and snaps to 0.
                m_is.mAlphaRate = (float) (m_is.mAlphaRate - m_is.mAlphaRate * 0.2);
                if (m_is.mAlphaRate < 0.1) {
                	m_is.mAlphaRate = 0;
                	m_is.setState(m_is.STATE_HIDDEN);
                }
                
                m_is.mListView.invalidate();
                // Once HIDDEN is set this still queues a tick, but the switch has no HIDDEN case,
                // so that tick does nothing.
                m_is.fade(TIMER);
                break;
    		}
    	}
    }
    
    
}
