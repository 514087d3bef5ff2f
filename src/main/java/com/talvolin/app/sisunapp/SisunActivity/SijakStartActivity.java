/*
 * Shows a full-screen, ten-page intro in an FViewFlipper before opening the screen whose class
 * arrives in the "startClass" extra. onCreate sizes the pages from the display height and builds
 * them with makeView: nine pages carry a next button and the tenth a start button. Pages move by
 * that button, by horizontal flings that the GestureDetector reports to onFling, and backwards by
 * the back key. The start button records SIJAK_RUNED as Y through CommonUtil.putEnv, opens the
 * target screen and finishes this one.
 */
package com.talvolin.app.sisunapp.SisunActivity;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.talvolin.app.sisunapp.Common.CommonUtil;
import com.talvolin.app.sisunapp.Controls.Views.FViewFlipper;
import com.talvolin.app.sisunapp.R;
import com.talvolin.app.sisunapp.SisunApplication;

public class SijakStartActivity extends AppCompatActivity implements GestureDetector.OnGestureListener {

    // ViewFlipper를 만들기 위한 변수
    FViewFlipper flipper;

    /**
     * Receives every touch that reaches onTouchEvent and calls back the gesture methods below, of
     * which only onFling acts.
     */
    protected GestureDetector gestureScanner;
    /**
     * Swipe limits, in pixels and pixels per second, checked in onFling.
     */
    private static final int SWIPE_MIN_DISTANCE = 120;
    private static final int SWIPE_MAX_OFF_PATH = 250;
    private static final int SWIPE_THRESHOLD_VELOCITY = 200;

    View m_btnLinearLayout;
    RelativeLayout m_ry;
    /**
     * Drawable id for the next page's image; makeView advances it by one per call.
     */
    int m_nSijak = R.drawable.sijak_01;

    private boolean m_bNoConfirm = false;

    /**
     * Screen opened when the last page's button is pressed, read from the launching intent.
     */
    private Class m_startClass = null;

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // The same slide-left transition is used again when leaving from the last page.
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

            gestureScanner = new GestureDetector(this);
            // API 16 미만은 전체화면 플래그, 이상은 상태 바 감추기
            if (Build.VERSION.SDK_INT < 16) { // ye olde method
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            else {
                // more modern approach to setting full-screen
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
                ActionBar actionBar = getActionBar();
                if (actionBar != null)
                    actionBar.hide();
            }

            setContentView(R.layout.activity_start);

            // Held until the end button is pressed; a missing extra leaves it null.
            m_startClass = (Class) getIntent().getSerializableExtra("startClass");

            flipper = (FViewFlipper)findViewById(R.id.startViewFlipper);
            final int nDisplayHeight =
                    SisunApplication.getApp().getDisplayMetrics().heightPixels;

            // Sizes derive from the display height, with integer division truncating each step.
            // For a 1920 px tall screen: 1920*9/16 = 1080, then 1080*511/720 = 766 for the image
            // width, 766*87/511 = 130 for the button size, and 766*208/511 = 311 for the text
            // width.
            int nSijakImgWidth = ((nDisplayHeight * 9 / 16) * 511 / 720);
            int nButtonWidth = nSijakImgWidth * 87 / 511;
            int nTextWidth = nSijakImgWidth * 208 / 511;

            int nButtonPadding = (int) SisunApplication.getApp().DP2PX1(getResources().getDimensionPixelSize(R.dimen.sijak_5dp));

            // The flipper height leaves room for six paddings plus the button size. With a 10 px
            // padding and the 1920 px example, that is 1920 - (60 + 130) = 1730.
            flipper.setHight(nDisplayHeight - (nButtonPadding * 6 + nButtonWidth));

            // Nine next pages come first and one start page last, so the last child is the only
            // one whose button ends the intro.
            for (int i = 0; i < 9; i++) {
                addView(makeView(false, nSijakImgWidth, nButtonWidth));
            }
            addView(makeView(true, nSijakImgWidth, nButtonWidth));

        } catch (Exception e) {
            // Any failure while building is logged, and the activity keeps whatever pages were
            // built so far.
            Log.d("A1", "EX22: " + e.getMessage());
        }
    }

    /**
     * Builds one page: a full-size RelativeLayout with the current m_nSijak image above a
     * bottom-aligned button text whose height is nButWidth. isEnd picks the label and the click
     * action: start ends the intro, next advances the flipper. Each call uses up one drawable id,
     * so the order of calls fixes which image each page shows.
     */
    public View makeView(final boolean isEnd, int nSijakImgWidth, int nButWidth) {

        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        RelativeLayout btnLinearLayout = new RelativeLayout(this);
        btnLinearLayout.setLayoutParams(lp);
        btnLinearLayout.setBackgroundColor(getResources().getColor(R.color.intro_2));

        // 안내 이미지 생성
        ImageView image = new ImageView(this);

        image.setImageResource(m_nSijak);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);

        // Advancing the id here makes the ten pages use ten consecutive resource ids starting at
        // sijak_01.
        m_nSijak++;

        int nPadding = (int) SisunApplication.getApp().DP2PX1(getResources().getDimensionPixelSize(R.dimen.sijak_5dp));

        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);

        param.addRule(RelativeLayout.CENTER_HORIZONTAL);
        param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // The button's height, not its width, comes from the computed button size; the width fills
        // the page.
        param.height = nButWidth;

        // TEXT
        TextView it_edit = new TextView(this);
        // A fixed id lets the image's ABOVE rule below refer to this view. Each page reuses the
        // same id, and each ABOVE rule is resolved inside its own page layout.
        it_edit.setId(R.id.sijak_help_btn_text);
        it_edit.setBackgroundResource(R.drawable.sijak_btn_bg);
        it_edit.setTextColor(getResources().getColor(R.color.sijak_colorf));
        it_edit.setPadding(nPadding, nPadding, nPadding, nPadding);
        // The dimension is already in pixels, so the size is set with COMPLEX_UNIT_PX to avoid
        // scaling it a second time.
        it_edit.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sijak_16dp));

        it_edit.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

        it_edit.setLayoutParams(param);
        if (isEnd)
            it_edit.setText(getString(R.string.sijak_start));
        else
            it_edit.setText(getString(R.string.sijak_next));

        it_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isEnd) {
                    // Marks the intro as run before leaving, then replaces this activity with
                    // m_startClass.
                    CommonUtil.putEnv(getApplicationContext(), "SIJAK_RUNED", "Y");
                    startActivity(new Intent(SijakStartActivity.this, m_startClass));
                    finish();
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                } else {
                    // The next button always uses the left-slide animations and does not check for
                    // the last page as onFling does; only non-end pages reach this branch.
                    flipper.setInAnimation(AnimationUtils.loadAnimation(SijakStartActivity.this, R.anim.push_left_in));
                    flipper.setOutAnimation(AnimationUtils.loadAnimation(SijakStartActivity.this, R.anim.push_left_out));

                    flipper.showNext();
                }
            }
        });

        RelativeLayout.LayoutParams paramText = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        // The image spans from the page top down to the button's top edge.
        paramText.addRule(RelativeLayout.ABOVE, it_edit.getId());
        paramText.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        image.setLayoutParams(paramText);

        btnLinearLayout.addView(image);
        btnLinearLayout.addView(it_edit);

        return btnLinearLayout;
    }

    /**
     * Appends a page to the flipper, so the call order sets the page order.
     */
    public void addView(View v) {
        flipper.addView(v);
    }

    // 좌우로 쓸어 넘기면 페이지를 이동합니다
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

        // A fling counts only when the horizontal travel exceeds 120 px and the horizontal speed
        // exceeds 200 px/s. For example, going from x=500 to x=300 at -900 px/s moves forward, and
        // going from 300 to 500 at 900 px/s moves back. The edge checks stop it from wrapping past
        // the first or last page. Any exception is swallowed.
        try {
            // right to left swipe
            if (e1.getX() > e2.getX() && Math.abs(e1.getX() - e2.getX()) > SWIPE_MIN_DISTANCE
                    && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {

                flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_in));
                flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_out));

                if (!flipper.isLastItem())
                    flipper.showNext();

            } else if (e1.getX() < e2.getX() && e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
                    && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {

                flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_in));
                flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_out));

                if (!flipper.isFirstItem())
                    flipper.showPrevious();
            }
        } catch (Exception e) {
            // nothing
        }
        // The fling is always reported as handled, even when no page changed.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // All activity-level touches go through the detector, and its result is returned as this
        // method's result.
        return gestureScanner.onTouchEvent(event);
    }

    /**
     * None of the remaining gesture callbacks act; each returns false or does nothing.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    /**
     * Back leaves the activity only from the first page. On any other page it steps one page back
     * with the right-slide animations used for backward flings.
     */
    @Override
    public void onBackPressed() {
        if (flipper.isFirstItem()) {
            super.onBackPressed();
        } else {
            flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_in));
            flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_out));
            flipper.showPrevious();
        }
    }
}
