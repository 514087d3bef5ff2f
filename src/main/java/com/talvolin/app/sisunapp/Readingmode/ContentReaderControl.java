/*
 * Shows adapter pages as a horizontally paged reader with page views kept as children. Each view
 * is stored in m_arrChildView under its adapter index, and onLayout trims those views to the
 * current page and its two neighbours. onLayout lays out the current page and places the
 * neighbours beside it, separated by m_nGAP. Gesture callbacks and run() add pixel offsets to
 * m_nXScroll/m_nYScroll; onLayout then uses them, zeroes them, and switches m_nCurPageIndex once
 * the page has been dragged past the middle of the view. Font size and line spacing are read from
 * and saved to stored settings and passed to pages through IContentPageView, and a listener hears
 * about page changes and taps.
 */
package com.talvolin.app.sisunapp.Readingmode;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Scroller;

import com.talvolin.app.sisunapp.Common.CommonConstants;
import com.talvolin.app.sisunapp.Common.CommonUtil;
import com.talvolin.app.sisunapp.SisunApplication;

import java.util.LinkedList;
import java.util.NoSuchElementException;

/**
 * Serves as its own gesture listener and as the Runnable given to DHStepper, so gesture callbacks,
 * scroller stepping and layout all share the scroll and page fields below.
 */
public class ContentReaderControl extends AdapterView<Adapter>
		implements
			GestureDetector.OnGestureListener,
			Runnable {
	public final static String TAG = "ContentReaderControl";
	/**
	 * Page-index changes arrive through OnChangedPageIndex; taps arrive from onSingleTapUp or from
	 * a fling too short to count as a swipe.
	 */
	public interface ContentReaderControlListener
	{
		public void ContentReaderControlListener_OnPageChanged(Object objectSender, int nPageIndex);
		public void ContentReaderControlListener_OnSingleTabUp(Object objectSender);
	}
	
	/**
	 * When true, both directionOfTravel overloads report MOVING_DIAGONALLY and onLayout never
	 * changes the current page.
	 */
	protected boolean	m_bLockPaging		= false;
	protected boolean	m_bUserInteracting	= false; // Whether the user is touching the view

	/**
	 * Lower bound for m_nTapPageMargin, and the distance by which onFling widens the scroll bounds
	 * before it allows a fling.
	 */
	public static final int	FLING_MARGIN			= 100;
	/**
	 * Direction codes returned by directionOfTravel and used in the switches of onFling and
	 * withinBoundsInDirectionOfTravel.
	 */
	public static final int	MOVING_DIAGONALLY		= 0;
	public static final int	MOVING_LEFT				= 1;
	public static final int	MOVING_RIGHT			= 2;
	public static final int	MOVING_UP				= 3;
	public static final int	MOVING_DOWN				= 4;
	public static float		m_fMAX_SCALE			= 5.0f;
	public static float		m_fMIN_SCALE			= 1.0f;
	/**
	 * Pixel gap between adjacent pages; half of it also enters the page-switch tests in onLayout.
	 */
	protected static int	m_nGAP					= 20;
	private GestureDetector m_gestureDetector 	= null;

	protected boolean		m_bFirstOpened			= true;
	/**
	 * init clamps this to between FLING_MARGIN and one fifth of the screen width.
	 */
	protected int			m_nTapPageMargin		= FLING_MARGIN;

	protected Adapter		m_adapter				= null;
	protected int			m_nCurPageIndex				= 0; // Current page of the adapter that is displayed.
	/**
	 * Page index last reported to the listener; starting at -1, with m_bFirstOpened, forces the
	 * first report.
	 */
	protected int			m_nPrevPageIndex				= -1;
	protected SparseArray<View> m_arrChildView = new SparseArray<View>(3); // The three pages currently held.
	protected LinkedList<View> m_linkedlistChildView = new LinkedList<View>(); // Cached pages not currently held in the sparse array.
	protected Scroller	m_scroller				= null; // Scroller
	private static final int SWIPE_MAX_OFF_PATH = 250;
    /**
     * Distance thresholds are in pixels and the velocity threshold in pixels per second; the
     * four-argument directionOfTravel also compares SWIPE_THRESHOLD_VELOCITY with the vertical
     * drift of a horizontal swipe.
     */
    private static final int SWIPE_MIN_DISTANCE = 180;
    private static final int SWIPE_THRESHOLD_VELOCITY = 200;
    /**
     * A fling whose start and end points are closer than this on both axes is reported to the
     * listener as a tap.
     */
    private static final int SINGLETAPUP_MIN_DISTANCE = 20;

    protected DHStepper		m_stepper;
	/**
	 * When set, the next onLayout discards every held page, clears the scroll offsets and rebuilds
	 * around m_nCurPageIndex; it starts true so the first layout does this.
	 */
	protected boolean		m_bResetLayout			= true;
	/**
	 * measureView multiplies the fit-to-view size by this, so 1 shows a page exactly fitted to the
	 * view.
	 */
	protected float			m_fScale				= 1; // Scale value.
	protected boolean		m_bScaling				= false; // In scale mode.
	/**
	 * Pending page displacement in pixels, added by drags and scroller steps and reset to 0 by
	 * each onLayout after it has been applied.
	 */
	protected int			m_nXScroll				= 0;
	protected int			m_nYScroll				= 0;
	protected int			m_nScrollerLastX		= 0; // Last scroller position
	// -- for delta
	// calculation.
	protected int			m_nScrollerLastY		= 0;
	/**
	 * Defaults in pixels; init may replace the size with a stored, dp-converted value and the
	 * spacing with the raw stored number.
	 */
	private float 			m_fFontSize			= DP2PX(18.0f);
	private float 			m_fFontSpacing		= DP2PX(10.0f);

	public ContentReaderControl(Context context) {
		super(context);
		init();
	}

	public ContentReaderControl(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ContentReaderControl(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Converts density-independent pixels with this view's display metrics; e.g. 18 dp at density
	 * 2.0 gives 36 px.
	 */
	public float DP2PX(float dp) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources()
			.getDisplayMetrics());
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	/**
	 * Shared by all constructors. In the layout editor the detector, scroller and stepper stay
	 * null, which is why onLayout returns early in edit mode.
	 */
	protected void init() {
		setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT));
		if (isInEditMode()) {
			m_gestureDetector = null;
			m_scroller = null;
			m_stepper = null;
		} else {
			m_gestureDetector = new GestureDetector(this);
			m_scroller = new Scroller(getContext());
			m_stepper = new DHStepper(this, this);

			DisplayMetrics metrics = new DisplayMetrics();
			((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE))
					.getDefaultDisplay().getMetrics(metrics);
			// Uses horizontal dots per inch as one inch in pixels; e.g. xdpi 320 on a
			// 1080-pixel-wide screen gives 320, then the cap of 1080/5 brings it to 216.
			m_nTapPageMargin = (int) metrics.xdpi;

			if (m_nTapPageMargin < FLING_MARGIN) {
				m_nTapPageMargin = FLING_MARGIN;
			}

			if (m_nTapPageMargin > metrics.widthPixels / 5) {
				m_nTapPageMargin = metrics.widthPixels / 5;
			}

			try {
				// The stored value is an index into CommonConstants.READ_FONT_SIZE, defaulting to
				// 2; the entry is a dp size string.
				String str_font_size = CommonUtil.getEnv(SisunApplication.getApp().getApplicationContext(), "READER_TEXT_FNT_SIZE", "2");

				int font_size_idx = Integer.parseInt(str_font_size);

				m_fFontSize = SisunApplication.getApp().DP2PX(Float.parseFloat(CommonConstants.READ_FONT_SIZE[font_size_idx]));

			} catch (Exception e)
			{
				// A non-numeric or out-of-range index is reset to "2" in storage, while
				// m_fFontSize keeps its 18 dp default for this instance.
				CommonUtil.putEnv(SisunApplication.getApp().getApplicationContext(), "READER_TEXT_FNT_SIZE", "2");
			}

			try
			{
				// Spacing is stored as a plain float string and used without dp conversion; an
				// unparsable value falls back to 10.
				m_fFontSpacing = Float.parseFloat(CommonUtil.getEnv(SisunApplication.getApp().getApplicationContext(), "READER_TEXT_LINE_SPACING", "10.0"));
			}catch (Exception e)
			{
				m_fFontSpacing = 10.0f;
			}


		}
	}

	private ContentReaderControlListener m_listener = null;
	public void setListener(ContentReaderControlListener listener)
	{
		m_listener = listener;
	}
	/**
	 * Only sets the flag; the rebuild happens in the next onLayout, so a layout pass must follow
	 * for it to take effect.
	 */
	public void setResetLayer()
	{
		m_bResetLayout = true;
	}

	/**
	 * Notifies only if the current index already has a view. The call from the reset branch of
	 * onLayout comes right after all views are cleared, so only the call at the end of onLayout
	 * reports.
	 */
	protected void OnChangedPageIndex()
	{
		View view = m_arrChildView.get(m_nCurPageIndex);
		if (view != null)
		{
			if (m_listener != null)
				m_listener.ContentReaderControlListener_OnPageChanged(this, m_nCurPageIndex);

		}
	}
	protected void OnChangingPageInfo()
	{
		View view = m_arrChildView.get(m_nCurPageIndex);
	}
	protected void OnChangedPageInfo()
	{
		View view = m_arrChildView.get(m_nCurPageIndex);
		if (view != null)
		{
			IContentPageView pageView = (IContentPageView) view;

		}
	}

	// Methods

	/** Returns the view at the currently selected position. */
	public View getCurView() {
		return m_arrChildView.get(m_nCurPageIndex);
	}

	/**
	 * Sets the view at the specified position in the SparseArray to be
	 * the active view.
	 * Also ensures said view is onscreen.
	 *
	 * @param index
	 */
	public void setCurView(int index) {
		// The index must already have a held view, because slideViewOntoScreen and the cast both
		// dereference it.
		m_nCurPageIndex = index;
		View view = m_arrChildView.get(m_nCurPageIndex);

		slideViewOntoScreen(view);
		((IContentPageView) view).SetScroll(0, 0);
	}

	/**
	 * Called after a view has been set. Posts an update of the view's
	 * section and refreshes the page info.
	 *
	 * @param v
	 */
	protected void postSet(final View v) {
		// Posted, so updateSection runs later from the UI message queue rather than inside the
		// caller's touch or layout code.
		this.post(new Runnable() {

			@Override
			public void run() {
				IContentPageView page = (IContentPageView) v;
				page.updateSection();
				OnChangedPageInfo();
			}
		});
	}

	/**
	 * Called when a view is unset. Posts removal of the view's section.
	 *
	 * @param v
	 */
	private void postUnset(final View v) {
		// onLayout calls this just before moving m_nCurPageIndex away from v.
		this.post(new Runnable() {

			@Override
			public void run() {
				android.util.Log.d(TAG, "postUnSetted");
				IContentPageView page = (IContentPageView) v;

				page.removeSection();
			}
		});
	}

	/**
	 * Returns an existing view from the linked list cache, or null if
	 * the cache is empty.
	 *
	 * @return
	 */
	protected View getCachedView() {
		if (m_linkedlistChildView.size() == 0) {
			return null;
		} else {
			return m_linkedlistChildView.removeFirst();
		}
	}

	/**
	 * Retrieves a potentially cached or new view for the specified index in the
	 * adapter.
	 *
	 * @param index
	 * @return
	 */
	protected View getOrCreateChild(int index) {
		// Asks the adapter only when no view is held for index, so repeated layouts reuse the same
		// child; a new view is attached, registered under index and measured before being
		// returned.
		View v = m_arrChildView.get(index);

		if (v == null) {
			v = m_adapter.getView(index, getCachedView(), this);
			addAndMeasureChild(index, v);
		}
		return v;
	}

	/**
	 * Adds the view to the container of children and measures it ready to be
	 * laid out.
	 *
	 * @param index
	 * @param child
	 */
	protected void addAndMeasureChild(int index, View child) {
		// Called from onLayout through getOrCreateChild, hence addViewInLayout with
		// preventRequestLayout set to true.
		LayoutParams params = child.getLayoutParams();

		if (params == null) {
			params = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
		}

		addViewInLayout(child, 0, params, true);
		m_arrChildView.append(index, child);
		measureView(child);
	}

	/**
	 * Correct a rectangle to a point. X and Y of returned point should be
	 * inserted at 0, 0 of rect.
	 *
	 * @param rect
	 * @return X and Y correction values for scrolling.
	 */
	protected Point getCorrection(Rect rect) {
		// Clamps 0 into [left,right] and [top,bottom], giving the shift that brings a page back
		// inside its allowed range, or (0,0) if it is already inside; e.g. left -200, right -50
		// gives x = min(max(0,-200),-50) = -50.
		return new Point(Math.min(Math.max(0, rect.left), rect.right),
				Math.min(Math.max(0, rect.top), rect.bottom));
	}

	/**
	 * Gives the range of offsets a page rectangle may take: x from getWidth()-right (right edges
	 * aligned) to -left (left edge at 0); e.g. view width 1000, page 0..1200 gives x in [-200, 0].
	 */
	private Rect getScrollBounds(int left, int top, int right, int bottom) {
		int xmin = getWidth() - right;
		int xmax = -left;
		int ymin = getHeight() - bottom;
		int ymax = -top;

		// Check if scrolled off or current screen too small
		if (xmin > xmax) {
			// A page narrower than the view yields min > max, so both collapse to the midpoint;
			// e.g. width 1000, page 100..900 gives xmin 100, xmax -100, both becoming 0, so the
			// page is held centred.
			xmin = xmax = (xmin + xmax) / 2;
		}
		if (ymin > ymax) {
			ymin = ymax = (ymin + ymax) / 2;
		}

		return new Rect(xmin, ymin, xmax, ymax);
	}

	/**
	 * Calculates the bounds for movement for the view.
	 *
	 * @param v
	 * @return Rect of movable bounds.
	 */
	protected Rect getScrollBounds(View v) {
		// Adds the pending m_nXScroll/m_nYScroll so the bounds describe where the page will sit
		// after the next layout.
		return getScrollBounds(v.getLeft() + m_nXScroll, v.getTop() + m_nYScroll, v.getLeft()
				+ v.getMeasuredWidth() + m_nXScroll, v.getTop() + v.getMeasuredHeight() + m_nYScroll);
	}

	/**
	 * Requests a layout and invalidates the current page view.
	 */
	public void invalidateCurPage() {
		requestLayout();
		View curView= m_arrChildView.get(m_nCurPageIndex);
		if (curView != null)
		{
			IContentPageView view = (IContentPageView) curView;
			curView.invalidate();
		}
	}

	/**
	 * Scrolls the given view back onto the screen if it has moved beyond its
	 * scroll bounds.
	 *
	 * @param view
	 */
	protected void slideViewOntoScreen(View view) {
		// Animates the correction over 400 ms from the origin; run() adds scroller deltas to the
		// pending offsets, so the last positions are reset to 0 to match that start.
		Point corr = getCorrection(getScrollBounds(view));

		if (corr.x != 0 || corr.y != 0) {
			m_nScrollerLastY = 0;
			m_nScrollerLastX = 0;
			m_scroller.startScroll(0, 0, corr.x, corr.y, 400);
			m_stepper.process();
		}
	}

	/**
	 * Half the unused space on each axis, never negative; e.g. a 900-pixel page in a 1080-pixel
	 * view gives x 90, and a page wider than the view gives 0.
	 */
	private Point subScreenSizeOffset(View v) {
		return new Point(Math.max((getWidth() - v.getMeasuredWidth()) / 2, 0),
				Math.max((getHeight() - v.getMeasuredHeight()) / 2, 0));
	}

	/**
	 * One axis must exceed twice the other to count as a straight move; e.g. vx 500, vy 200 is
	 * MOVING_RIGHT, while vx 500, vy 300 is diagonal. Positive values mean right and down.
	 */
	private int directionOfTravel(float vx, float vy) {
		Log.d(TAG, String.format("directionOfTravel: %f, %f", Math.abs(vx), Math.abs(vy)));
		if (m_bLockPaging)
		{
			return MOVING_DIAGONALLY;
		}

			if (Math.abs(vx) > Math.abs(vy) * 2) {
				return vx > 0 ? MOVING_RIGHT : MOVING_LEFT;
			} else if (Math.abs(vy) > Math.abs(vx) * 2) {
				return vy > 0 ? MOVING_DOWN : MOVING_UP;
			}
			return MOVING_DIAGONALLY;

	}


	/**
	 * Requires both distance and speed. Horizontal swipes are tested first and also need vertical
	 * drift under SWIPE_THRESHOLD_VELOCITY pixels; e.g. a 300-pixel leftward move at vx -1500 with
	 * 40 pixels of drift gives MOVING_LEFT.
	 */
	private int directionOfTravel(MotionEvent e1, MotionEvent e2, float vx, float vy) {
		Log.d(TAG, String.format("directionOfTravel: %f, %f  11111111111111111111111111111", Math.abs(vx), Math.abs(vy)));
		if (m_bLockPaging)
		{
			return MOVING_DIAGONALLY;
		}

		if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(vx) > SWIPE_THRESHOLD_VELOCITY &&
				Math.abs(e1.getY() - e2.getY()) < SWIPE_THRESHOLD_VELOCITY)
		{
			return MOVING_LEFT;
		}
		else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(vx) > SWIPE_THRESHOLD_VELOCITY &&
				Math.abs(e1.getY() - e2.getY()) < SWIPE_THRESHOLD_VELOCITY)
		{
			return MOVING_RIGHT;
		}

		else if (e1.getY() - e2.getY() > SWIPE_MIN_DISTANCE && Math.abs(vy) > SWIPE_THRESHOLD_VELOCITY)
		{
			return MOVING_UP;
		}
		else if (e2.getY() - e1.getY() > SWIPE_MIN_DISTANCE && Math.abs(vy) > SWIPE_THRESHOLD_VELOCITY)
		{
			return MOVING_DOWN;

		}
		return MOVING_DIAGONALLY;
	}

	/**
	 * Passes an item update to every held page and reapplies the current font size and spacing; an
	 * exception from any page ends the loop and is only logged.
	 */
	public void OnContentPageItemUpdated(ContentPageItem info)
	{
		try {
			int count = m_arrChildView.size();
			for (int i = 0; i < count; i++) {
				View curView = m_arrChildView.valueAt(i);
				if (curView != null) {
					IContentPageView view = (IContentPageView) curView;
					view.OnContentPageItemUpdated(info);
					view.setFontSize(m_fFontSize);
					view.setSpacingSize(m_fFontSpacing);

				}
			}
		}
		catch (Exception e)
		{
			android.util.Log.d(TAG, "EX22: " +e.getMessage());
		}
	}

	/**
	 * Affects the current page only; if no view is held there, the resulting exception is logged.
	 */
	public void setFont(int font){
		try{
			IContentPageView view = (IContentPageView) m_arrChildView.get(m_nCurPageIndex);

			view.setFont(font);
		}
		catch (Exception e)
		{
			android.util.Log.d(TAG, "EX23: " +e.getMessage());
		}


	}

	/**
	 * Moves the stored size index down one step; from 0 the step gives -1 and nothing changes.
	 * Only the current page gets the new size at once; other held pages receive m_fFontSize on the
	 * next OnContentPageItemUpdated.
	 */
	public void setFontSizeSmall()
	{
		try
		{
			IContentPageView view = (IContentPageView) m_arrChildView.get(m_nCurPageIndex);

			String str_font_size = CommonUtil.getEnv(SisunApplication.getApp().getApplicationContext(), "READER_TEXT_FNT_SIZE", "2");

			int font_size_idx = 2;
			try
			{
				font_size_idx = Integer.parseInt(str_font_size);
			}catch (Exception e)
			{
				font_size_idx = 2;
			}

			font_size_idx--;

			if(font_size_idx >= 0)
			{
				m_fFontSize = SisunApplication.getApp().DP2PX(Float.parseFloat(CommonConstants.READ_FONT_SIZE[font_size_idx]));

				view.setFontSize(m_fFontSize);


				CommonUtil.putEnv(SisunApplication.getApp(), "READER_TEXT_FNT_SIZE", font_size_idx + "");

			}
		}
		catch (Exception e)
		{
			android.util.Log.d(TAG, "EX22: " +e.getMessage());
		}
	}

	/**
	 * Increases the reader font size by one step.
	 */
	public void setFontSizeLarge()
	{
		try
		{
			IContentPageView view = (IContentPageView) m_arrChildView.get(m_nCurPageIndex);

			String str_font_size = CommonUtil.getEnv(SisunApplication.getApp().getApplicationContext(), "READER_TEXT_FNT_SIZE", "2");

			int font_size_idx = 2;
			try
			{
				font_size_idx = Integer.parseInt(str_font_size);
			}catch (Exception e)
			{
				font_size_idx = 2;
			}

			font_size_idx++;

			if(font_size_idx < 5)
			{
				String temp = CommonConstants.READ_FONT_SIZE[font_size_idx];

				m_fFontSize = SisunApplication.getApp().DP2PX(Float.parseFloat(CommonConstants.READ_FONT_SIZE[font_size_idx]));

				view.setFontSize(m_fFontSize);

				CommonUtil.putEnv(SisunApplication.getApp(), "READER_TEXT_FNT_SIZE", font_size_idx + "");

			}
		}
		catch (Exception e)
		{
			android.util.Log.d(TAG, "EX22: " +e.getMessage());
		}
	}

	/**
	 * Set Spacing Small...
	 */
	public void setSpacingSizeSmall()
	{
		try
		{
			IContentPageView view = (IContentPageView) m_arrChildView.get(m_nCurPageIndex);

			m_fFontSpacing = view.getSpacingSize();

			m_fFontSpacing = m_fFontSpacing - 5.0f;

			if(m_fFontSpacing < 1.0f)
				m_fFontSpacing = 1.0f;

			view.setSpacingSize(m_fFontSpacing);
		}
		catch (Exception e)
		{
			android.util.Log.d(TAG, "EX22: " +e.getMessage());
			return;
		}

		try
		{

			CommonUtil.putEnv(SisunApplication.getApp(), "READER_TEXT_LINE_SPACING", m_fFontSpacing + "");

		}catch (Exception e)
		{
		}

	}

	/**
	 * Set Spacing Large...
	 */
	public void setSpacingSizeLarge()
	{
		try
		{
			IContentPageView view = (IContentPageView) m_arrChildView.get(m_nCurPageIndex);

			m_fFontSpacing = view.getSpacingSize();

			m_fFontSpacing = m_fFontSpacing + 5.0f;

			if(m_fFontSpacing > 100.0f)
				m_fFontSpacing = 100.0f;

			view.setSpacingSize(m_fFontSpacing);

		}
		catch (Exception e)
		{
			android.util.Log.d(TAG, "EX22: " +e.getMessage());
			return;
		}

		try
		{

			CommonUtil.putEnv(SisunApplication.getApp(), "READER_TEXT_LINE_SPACING", m_fFontSpacing + "");

		}catch (Exception e)
		{
		}

	}
	// Events
	public boolean onTouchEvent(MotionEvent event) {
		Log.d(TAG, "onTouchEvent");
		// Runs before the flag updates, so callbacks raised by the lifting event still see
		// m_bUserInteracting as true.
		m_gestureDetector.onTouchEvent(event);

		// Track whether a finger is pressed.
		if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
			m_bUserInteracting = true;
		}

		// On lift, a settled page is slid back inside its bounds. The second isFinished check
		// passes only when no slide was started; otherwise run() posts postSet once it finds the
		// scroller finished.
		if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
			m_bUserInteracting = false;
			View view = m_arrChildView.get(m_nCurPageIndex);
			if (view != null)
			{ // Page is active.
				if (m_scroller.isFinished()) {
					slideViewOntoScreen(view);
				}

				if (m_scroller.isFinished()) {
					postSet(view);
				}
			}
		}

		// Force a re-layout.
		requestLayout();
		return true;
	}

	public Adapter getAdapter() {
		return m_adapter;
	}

	public void setSelection(int position) {
		// do nothing.
	}

	/**
	 * Unloads and detaches every held page, but m_nCurPageIndex is kept, so the next layout shows
	 * the new adapter at the same index.
	 */
	public void setAdapter(Adapter adapter) {
		// Remove all old views as they will be useless.
		m_adapter = adapter;
		int count = m_arrChildView.size();

		for (int i = 0; i < count; i++) {
			View curView = m_arrChildView.valueAt(i);
			if (curView != null)
			{
				removeViewInLayout(curView);
				
				IContentPageView pageView = (IContentPageView) curView;
				pageView.unload();
			}
		}

		m_arrChildView.clear();

		// Remove all cached views as they won't fit the new adapter.
		m_linkedlistChildView = new LinkedList<View>();

		// Force a re-layout.
		requestLayout();
	}

	/**
	 * Run method. Updates scrolling position until scroller finished. Should
	 * always be run on UI thread.
	 */
	public void run() {
		// Adds only the movement since the previous step to the pending offsets, which onLayout
		// applies and zeroes in between; e.g. currX 30 then 55 adds 30, then 25. process() is
		// called again on each step while the scroller runs.
		if (!m_scroller.isFinished()) {
			m_scroller.computeScrollOffset();
			int x = m_scroller.getCurrX();
			int y = m_scroller.getCurrY();
			m_nXScroll += (x - m_nScrollerLastX);
			m_nYScroll += (y - m_nScrollerLastY);
			m_nScrollerLastX = x;
			m_nScrollerLastY = y;
			requestLayout();
			m_stepper.process();

		} else if (!m_bUserInteracting) {
			// Scroller finished and user not interacting.

			View view = m_arrChildView.get(m_nCurPageIndex);
			if (view != null)
			{ // Page is active.
				postSet(view);
			}
		}
	}

	/**
	 * Takes exactly the given size whatever the mode and remeasures every child through
	 * measureView, so page sizes follow this view's size.
	 */
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		// Measure the children and take the full given width and height.
		int count = getChildCount();
		for (int i = 0, l = count; i < l; i++) {
			View curView = getChildAt(i);
			measureView(curView);
		}
		setMeasuredDimension(widthSize, heightSize);
	}

	/**
	 * Either rebuilds from scratch or checks whether the current page was dragged past the centre
	 * and trims held pages to index plus or minus one. It then places the current page at its
	 * previous position plus the pending scroll and lays the neighbours out beside it.
	 */
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (isInEditMode()) {
			return;
		}

		if (m_adapter == null) {
			return;
		}

		View view = m_arrChildView.get(m_nCurPageIndex);
		Point ssoff = new Point();

		if (m_bResetLayout)
		{
			m_bResetLayout = false;
			m_nYScroll = m_nXScroll = 0;
			int count = m_arrChildView.size();

			for (int i = 0; i < count; i++) {
				View curView = m_arrChildView.valueAt(i);
				removeViewInLayout(curView);
				
				IContentPageView pageView = (IContentPageView) curView;

				pageView.unload();
			}

			m_arrChildView.clear();

			m_stepper.process();
			OnChangedPageIndex();
			OnChangedPageInfo();
		} else if (view != null) {
			ssoff = subScreenSizeOffset(view);

			// Advances when the right edge plus centring offset and half gap lies left of centre;
			// e.g. width 1080, a 900-pixel page at left -700, ssoff.x 90: -700+900+90+10 = 300 <
			// 540, so the index advances.
			if (!m_bLockPaging && view.getLeft() + view.getMeasuredWidth() + ssoff.x + m_nGAP / 2 + m_nXScroll < (int) getWidth() / 2 && m_nCurPageIndex + 1 < m_adapter.getCount()) {
				postUnset(view);
				m_stepper.process();
				m_nCurPageIndex++;
			}

			// Mirror test: a left edge, less offset and half gap, at or right of centre steps back
			// one page if one exists.
			if (!m_bLockPaging && view.getLeft() - ssoff.x - m_nGAP / 2 + m_nXScroll >= (int) getWidth() / 2 && m_nCurPageIndex > 0) {
				postUnset(view);
				m_stepper.process();
				m_nCurPageIndex--;
			}

			// Remove views that are outside of our visible pages.
			int count = m_arrChildView.size();
			// Keys are copied first because removing entries while iterating by position would
			// shift the remaining positions.
			int[] removalIndex = new int[count];

			for (int i = 0; i < count; i++) {
				removalIndex[i] = m_arrChildView.keyAt(i);
			}

			for (int i = 0; i < count; i++) {
				int nIndex = removalIndex[i];
				if (nIndex < m_nCurPageIndex - 1 || nIndex > m_nCurPageIndex + 1) {
					View curView = m_arrChildView.get(nIndex);
					removeViewInLayout(curView);
					
					IContentPageView pageView = (IContentPageView) curView;
					pageView.unload();
					
					m_arrChildView.remove(nIndex);
				}
			}
		}

		// A page created in this pass has no earlier position, so it is centred; a held page keeps
		// its position moved by the pending scroll, which is then zeroed so it applies only once.
		boolean newCenterView = m_arrChildView.get(m_nCurPageIndex) == null;
		View centreView = getOrCreateChild(m_nCurPageIndex);
		ssoff = subScreenSizeOffset(centreView);
		int left, top;
		if (newCenterView) {
			// Centre the item on screen center.
			left = ssoff.x;
			top = ssoff.y;
		} else {
			// Displace the item with any off screen movement.
			left = centreView.getLeft() + m_nXScroll;
			top = centreView.getTop() + m_nYScroll;
		}
		m_nXScroll = m_nYScroll = 0;
		int right = left + centreView.getMeasuredWidth();
		int bottom = top + centreView.getMeasuredHeight();

		// Only when settled are both axes clamped; during a drag or animation, a page no taller
		// than the view is held vertically while horizontal movement stays free.
		if (!m_bUserInteracting && m_scroller.isFinished()) {
			// If not interacting and scroller has finished then it is settled.
			Point corr = getCorrection(getScrollBounds(left, top, right, bottom));
			right += corr.x;
			left += corr.x;
			top += corr.y;
			bottom += corr.y;
		} else if (centreView.getMeasuredHeight() <= getHeight()) {
			// If measured height less than screen space then don't allow top/
			// bottom scrolling.
			Point corr = getCorrection(getScrollBounds(left, top, right, bottom));
			top += corr.y;
			bottom += corr.y;
		}

		// Set the size and position of the page.

		centreView.layout(left, top, right, bottom);

		if (m_nCurPageIndex > 0) {

			// The previous page sits to the left, separated by both pages' centring offsets plus
			// m_nGAP, and is vertically centred on the current page.
			View leftView = getOrCreateChild(m_nCurPageIndex - 1);

			Point newssoff = subScreenSizeOffset(leftView);

			leftView.layout(left - leftView.getMeasuredWidth() - ssoff.x
					- m_nGAP - newssoff.x, (top + bottom - leftView.getMeasuredHeight()) / 2, left
					- ssoff.x - m_nGAP - newssoff.x, (top + bottom + leftView
					.getMeasuredHeight()) / 2);
		}

		if (m_nCurPageIndex + 1 < m_adapter.getCount()) {
			// The next page mirrors the previous one on the right and exists only when the adapter
			// has another item.
			View rightView = getOrCreateChild(m_nCurPageIndex + 1);

			Point newssoff = subScreenSizeOffset(rightView);

			rightView.layout(right + ssoff.x + m_nGAP + newssoff.x,
					(top + bottom - rightView.getMeasuredHeight()) / 2, right + ssoff.x + m_nGAP
							+ newssoff.x + rightView.getMeasuredWidth(), (top + bottom
							+ rightView.getMeasuredHeight()) / 2);
		}

		invalidate();
		invalidateCurPage();

		// The listener is told once per index change, compared with the index seen by the previous
		// layout.
		if (m_nPrevPageIndex != m_nCurPageIndex || m_bFirstOpened)
		{
			m_bFirstOpened = false;
			m_nPrevPageIndex = m_nCurPageIndex;
			OnChangedPageIndex();
		}
		OnChangingPageInfo();

	}

	/**
	 * Fits the child's natural size into this view keeping its aspect ratio, then applies
	 * m_fScale; e.g. 600x800 in 1080x1920 gives scale min(1.8, 2.4) = 1.8, so 1080x1440. Before
	 * this view has a size, the children measure 0.
	 */
	protected void measureView(View v) {
		v.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
		float scale = Math.min((float) getWidth() / v.getMeasuredWidth(), (float) getHeight()
				/ v.getMeasuredHeight());
		int measuredWidth = (int) (v.getMeasuredWidth() * scale * m_fScale);
		int measuredHeight = (int) (v.getMeasuredHeight() * scale * m_fScale);
		// OR-ing EXACTLY onto the size works because the mode bits lie above the size bits of a
		// measure spec.
		v.measure(measuredWidth | MeasureSpec.EXACTLY, measuredHeight | MeasureSpec.EXACTLY);
	}

	/**
	 * True when the offset range still allows movement in the fling direction; e.g. moving left
	 * needs bounds.left <= 0. Diagonal needs the origin inside the bounds.
	 */
	private boolean withinBoundsInDirectionOfTravel(Rect bounds, float vx, float vy) {
		switch (directionOfTravel(vx, vy)) {
			case MOVING_DIAGONALLY :
				return bounds.contains(0, 0);
			case MOVING_LEFT :
				return bounds.left <= 0;
			case MOVING_UP :
				return bounds.top <= 0;
			case MOVING_RIGHT :
				return bounds.right >= 0;
			case MOVING_DOWN :
				return bounds.bottom >= 0;
		}
		throw new NoSuchElementException();
	}

	@Override
	public boolean onDown(MotionEvent e) {
		Log.d(TAG, "onDown");
		// Stops any running animation so the new touch starts from where the page now is.
		m_scroller.forceFinished(true);
		return true;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		Log.d(TAG, "onShowPress");

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		Log.d(TAG, "onSingleTapUp");

		if (m_listener != null)
			m_listener.ContentReaderControlListener_OnSingleTabUp(this);

		return false;
	}

	/**
	 * Skipped while scaling. A mostly vertical drag gives the distances to the page's OnScroll and
	 * starts a 300 ms vertical scroller run. Horizontal steps move the page only above 80 pixels
	 * per callback, and positive distanceX (finger moving left) shifts it left.
	 */
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
	   Log.d(TAG, "onScroll: " + distanceX + ", " + distanceY);

		Log.d(TAG, "MotionEvent: x1 : " + e1.getX() + ", x2 :" + e2.getX() + ", " + (e1.getX() - e2.getX()));
		Log.d(TAG, "MotionEvent: y1 : " + e1.getY() + ", y2 :" + e2.getY() + ", " + (e1.getY() - e2.getY()));

		if (m_bScaling != true)
		{
			try
			{
				if (Math.abs(distanceY) > Math.abs(distanceX))
				{
					m_nScrollerLastY = 0;
					m_nScrollerLastX = 0;
					m_scroller.startScroll(0, (int)e1.getY(), 0, (int)e2.getY(), 300);
					m_stepper.process();

					IContentPageView pageView = (IContentPageView)getCurView();
					pageView.OnScroll(distanceX, distanceY);
				} else if (Math.abs(distanceX) > 80) {
					m_nXScroll -= distanceX;
					requestLayout();
				}

			}catch (Exception e)
			{
				e.printStackTrace();
				Log.d(TAG, e.getMessage());
			}
		}
		return false;
	}

	public void onLongPress(MotionEvent e) {
		Log.d(TAG, "onLongPress");
	}

	/**
	 * Skipped while scaling. A barely moving fling counts as a tap; a sideways swipe whose page
	 * edge already meets the view edge brings the neighbour on screen; any other fling runs the
	 * scroller within the page's bounds.
	 */
	public boolean onFling(MotionEvent e1, MotionEvent e2,
						   float velocityX, float velocityY) {
		Log.d(TAG, "onFling: " + velocityX + ", " + velocityY);
		Log.d(TAG, "MotionEvent: x1 : " + e1.getX() + ", x2 :" + e2.getX() + ", " + (e1.getX() - e2.getX()));
		Log.d(TAG, "MotionEvent: y1 : " + e1.getY() + ", y2 :" + e2.getY() + ", " + (e1.getY() - e2.getY()));


		if (m_bScaling == true) {
			return true;
		}

		if (Math.abs(e1.getX() - e2.getX()) < SINGLETAPUP_MIN_DISTANCE &&
				Math.abs(e1.getY() - e2.getY()) < SINGLETAPUP_MIN_DISTANCE)
		{
			if (m_listener != null)
				m_listener.ContentReaderControlListener_OnSingleTabUp(this);
		}
		else {

			View view = m_arrChildView.get(m_nCurPageIndex);
			if (view != null) {

				Rect scrollBounds = getScrollBounds(view);// view scroll bounds
				int direction = directionOfTravel(e1, e2, velocityX, velocityY);

				Log.d(TAG, String.format("onFling: %f, %f, %d", velocityX, velocityY, direction));


				switch (direction) {
					case MOVING_RIGHT:
						// A positive right bound means the page can still move right, so the fling
						// scrolls it instead of changing page.
						if (scrollBounds.right > 0) {
							break;
						}
						view = m_arrChildView.get(m_nCurPageIndex - 1);
						if (view != null) {
							slideViewOntoScreen(view);
							((IContentPageView) view).SetScroll(0, 0);
							return true;
						}
							break;
					case MOVING_DIAGONALLY:
						break;
					case MOVING_DOWN:
						break;

					case MOVING_LEFT:
						// A negative left bound means the page can still move left, so the fling
						// scrolls it instead of changing page.
						if (scrollBounds.left < 0) {
							break;
						}
						view = m_arrChildView.get(m_nCurPageIndex + 1);
						if (view != null) {
							slideViewOntoScreen(view);
							((IContentPageView) view).SetScroll(0, 0);
							return true;
						}
							break;
					case MOVING_UP:
						break;
				}

				m_nScrollerLastY = 0;
				m_nScrollerLastX = 0;

				// The fling starts only if the origin lies within the bounds widened by
				// FLING_MARGIN and the bounds allow travel that way; the scroller stops at the
				// unwidened bounds.
				Rect scrollRect = new Rect(scrollBounds);
				scrollRect.inset(-FLING_MARGIN, -FLING_MARGIN);
				if (withinBoundsInDirectionOfTravel(scrollBounds, velocityX, velocityY) && scrollRect.contains(0, 0)) {
					m_scroller.fling(0, 0, (int) velocityX, (int) velocityY, scrollBounds.left, scrollBounds.right, scrollBounds.top, scrollBounds.bottom);
					m_stepper.process();
				}
			}
		}
		return true;
	}

}
