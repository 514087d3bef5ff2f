/*
 * Extends ViewFlipper to paint a row of page-indicator bitmaps over its children and to tell a
 * listener which child is shown after each forward or back step. The displayed child gets the
 * flipper_on image and every other child gets flipper_off, so the row updates with each flip.
 */
package com.talvolin.app.sisunapp.Controls.Views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ViewFlipper;

import com.talvolin.app.sisunapp.Common.CommonUtil;
import com.talvolin.app.sisunapp.R;

public class FViewFlipper extends ViewFlipper {

    private OnChangeViewListener mOnChangeViewListener;
    Paint paint = new Paint();
    /**
     * Absolute y of the indicator row. At zero or below, dispatchDraw puts the row getPixByDp(35)
     * above the bottom instead.
     */
    float m_hight = 0;

    public FViewFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnChangeViewListener(OnChangeViewListener l) {
        mOnChangeViewListener = l;
    }

    @Override
    public void showNext() {
        super.showNext();
        if (mOnChangeViewListener != null) {
            // The index is read after the flip, so it is the new child. isLeft is true here and
            // false in showPrevious.
            mOnChangeViewListener.onChange(getDisplayedChild(), true);
        }
    }

    @Override
    public void showPrevious() {
        super.showPrevious();
        if (mOnChangeViewListener != null) {
            mOnChangeViewListener.onChange(getDisplayedChild(), false);
        }
    }

    public boolean isFirstItem() {
        int currentIndex = getDisplayedChild();
        return (currentIndex == 0);
    }

    public boolean isLastItem() {
        int currentIndex = getDisplayedChild();
        // With a single child, both this and isFirstItem return true.
        return (currentIndex == getChildCount() - 1);
    }

    public void setHight( float hight ) {
    	this.m_hight = hight;
    }
    
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int viewWidth = getWidth();

        float fontSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                14, getResources().getDisplayMetrics());
        int margin = 12;

        canvas.save();

        // draw the indicator
        Bitmap imageOn = BitmapFactory.decodeResource(this.getResources(), R.drawable.flipper_on);
        Bitmap imageOff = BitmapFactory.decodeResource(this.getResources(), R.drawable.flipper_off);

        float nDotOneWidth = imageOn.getWidth();
        float imageOnOffset = nDotOneWidth / 2;
        
        // Centres the row: each slot is getPixByDp of half the on-image width plus 12, and the row
        // starts half the total width left of centre. For example, width 1080, 3 children and 40
        // px slots put images at 480, 520 and 560.
        float left = viewWidth / 2.0f - (CommonUtil.getPixByDp(getContext(), imageOnOffset + margin) * getChildCount() / 2.0f);
        
        float top = this.getHeight() - CommonUtil.getPixByDp(getContext(), 35);
        if( this.m_hight > 0 ) {
            top = this.m_hight;
        }
        
        for (int i = 0; i < getChildCount(); i++) {
            if (i == getDisplayedChild()) {
                canvas.drawBitmap(imageOn, left, top, paint);
            } else {
                canvas.drawBitmap(imageOff, left, top, paint);
            }
            left += CommonUtil.getPixByDp(getContext(), imageOnOffset + margin);
        }

        canvas.restore();
    }

    public interface OnChangeViewListener {
        public void onChange(int index, boolean isLeft);
    }

}
