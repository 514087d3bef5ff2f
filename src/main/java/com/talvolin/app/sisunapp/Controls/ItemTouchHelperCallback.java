/*
 * Swipe state lives in three fields: the holder swiped last, whether its button is open, and the
 * button rectangle onDraw drew last. onChildDraw sets the first two while the finger moves, holds
 * the row at the button width, and installs a touch listener on the RecyclerView once. onDraw then
 * records the rectangle, which the listener uses to tell a tap on the button from a touch
 * elsewhere that closes the row. Drag moves go to OnItemMoveListener in both of its forms.
 */
package com.talvolin.app.sisunapp.Controls;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Drag to reorder (started by the caller with ItemTouchHelper.startDrag) and swipe left to reveal a
 * delete button. A swipe never dismisses the row: past the button width the row stays open, and a
 * tap on the button calls SwipeControllerActions.onRightClicked with the row's position. The button
 * is drawn by onDraw(Canvas), which the caller runs from an ItemDecoration.
 */
public class ItemTouchHelperCallback extends ItemTouchHelper.Callback {

    /**
     * For each onMove, it receives the reorder first as positions and then as holders;
     * onItemDismiss is called only from onSwiped.
     */
    public interface OnItemMoveListener {
        void OnItemMove(int fromPosition, int toPosition);

        void OnItemMove(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder dstHolder);

        void onItemDismiss(int position);
    }

    private static final int BUTTON_WIDTH_DP = 80;

    private final OnItemMoveListener m_listener;
    private final SwipeControllerActions m_actions;
    /**
     * The RecyclerView that already has the touch listener, kept so the listener is added only
     * once.
     */
    private RecyclerView m_recyclerView = null;
    private RecyclerView.ViewHolder m_swipedHolder = null;
    private boolean m_bButtonShown = false;
    /**
     * Set by onDraw and null while no button is shown; the touch listener hit-tests against it.
     */
    private RectF m_rcButton = null;

    public ItemTouchHelperCallback(OnItemMoveListener listener, SwipeControllerActions actions) {
        m_listener = listener;
        m_actions = actions;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // 끌기는 순서 아이콘을 누를 때 startDrag 로 시작
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Allows vertical drag only, and swipe only to the left.
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.LEFT);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder src, RecyclerView.ViewHolder dst) {
        m_listener.OnItemMove(src.getAdapterPosition(), dst.getAdapterPosition());
        m_listener.OnItemMove(src, dst);
        // Returning true tells ItemTouchHelper that the move took place, so the listener has to
        // apply it to the adapter's data.
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        m_listener.onItemDismiss(viewHolder.getAdapterPosition());
    }

    // 스와이프는 끝까지 가지 않고 버튼 너비에서 멈춘다
    @Override
    public float getSwipeThreshold(RecyclerView.ViewHolder viewHolder) {
        // A swipe must pass twice the row width to complete, so a normal release does not complete
        // it and the row is handled by clearView instead.
        return 2f;
    }

    @Override
    public float getSwipeEscapeVelocity(float defaultValue) {
        // No fling is fast enough to complete a swipe either.
        return Float.MAX_VALUE;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // 다른 행을 잡으면 열려 있던 행을 닫는다
        if (viewHolder != null && m_swipedHolder != null && viewHolder != m_swipedHolder) {
            // The previously opened row has to be closed by hand because clearView left it
            // shifted.
            m_swipedHolder.itemView.setTranslationX(0);
            m_bButtonShown = false;
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            setTouchListener(recyclerView);
            float fWidth = buttonWidth(recyclerView);
            if (isCurrentlyActive) {
                m_swipedHolder = viewHolder;
                // Reaching the button width while the finger is down opens the button, and backing
                // off before release closes it again. At density 2.0 the width is 160 px, so a dX
                // of -170 opens it and -100 does not.
                m_bButtonShown = dX <= -fWidth;
                // When dX is 0 during an active swipe, the row is put back in place and default
                // drawing is skipped for this frame.
                if (dX == 0) {
                    viewHolder.itemView.setTranslationX(0);
                    return;
                }
            }
            // The row never slides past the button. An open row stays at minus the width while
            // ItemTouchHelper animates dX back to 0 after release.
            if (dX < -fWidth || (m_bButtonShown && viewHolder == m_swipedHolder))
                dX = -fWidth;
        }
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // super resets the row's shift to 0, so an open row is moved back only after this call.
        super.clearView(recyclerView, viewHolder);
        // 버튼이 열린 행은 제자리로 돌아가지 않는다
        if (m_bButtonShown && viewHolder == m_swipedHolder)
            viewHolder.itemView.setTranslationX(-buttonWidth(recyclerView));
    }

    public RecyclerView.ViewHolder getSwipedHolder() {
        return m_swipedHolder;
    }

    /**
     * Only forgets the state and leaves the row's shift untouched, unlike closeSwiped.
     */
    public void resetlayout() {
        m_bButtonShown = false;
        m_rcButton = null;
    }

    public void onDraw(Canvas c) {
        // Cleared on every draw so that a closed row leaves no old hit area behind.
        m_rcButton = null;
        if (!m_bButtonShown || m_swipedHolder == null)
            return;

        View item = m_swipedHolder.itemView;
        float fDensity = item.getResources().getDisplayMetrics().density;
        // The button takes the right-hand BUTTON_WIDTH_DP of the row, the part the shifted row has
        // uncovered.
        m_rcButton = new RectF(item.getRight() - BUTTON_WIDTH_DP * fDensity, item.getTop(), item.getRight(), item.getBottom());

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.rgb(0xD3, 0x2F, 0x2F));
        c.drawRect(m_rcButton, paint);
        paint.setColor(Color.WHITE);
        paint.setTextSize(16 * fDensity);
        paint.setTextAlign(Paint.Align.CENTER);
        // The baseline is moved by half of descent plus ascent so the text is vertically centred
        // in the rectangle.
        c.drawText("삭제", m_rcButton.centerX(), m_rcButton.centerY() - (paint.descent() + paint.ascent()) / 2, paint);
    }

    private float buttonWidth(View view) {
        return BUTTON_WIDTH_DP * view.getResources().getDisplayMetrics().density;
    }

    private void closeSwiped() {
        if (m_swipedHolder != null)
            m_swipedHolder.itemView.setTranslationX(0);
        resetlayout();
        if (m_recyclerView != null)
            m_recyclerView.invalidate();
    }

    private void setTouchListener(RecyclerView recyclerView) {
        // onChildDraw calls this on every swipe frame, so it returns early once the listener is on
        // this RecyclerView.
        if (m_recyclerView == recyclerView)
            return;
        m_recyclerView = recyclerView;
        recyclerView.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                if (!m_bButtonShown || m_swipedHolder == null)
                    return false;
                boolean bOnButton = m_rcButton != null && m_rcButton.contains(e.getX(), e.getY());
                // A finger lifted on the button consumes the event. The position is read before
                // the row is closed, and it is reported only if the holder still has an adapter
                // position.
                if (e.getActionMasked() == MotionEvent.ACTION_UP && bOnButton) {
                    int position = m_swipedHolder.getAdapterPosition();
                    closeSwiped();
                    if (m_actions != null && position != RecyclerView.NO_POSITION)
                        m_actions.onRightClicked(position);
                    return true;
                }
                // 버튼 밖을 누르면 닫는다
                if (e.getActionMasked() == MotionEvent.ACTION_DOWN && !bOnButton)
                    closeSwiped();
                // Returns false, so the touch that closed the row still reaches the list and can,
                // for example, start a scroll.
                return false;
            }
        });
    }
}
