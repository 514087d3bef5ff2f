/*
 * Runs the intro screens: a full-screen FViewFlipper of pages that the user moves through with
 * per-page next buttons or horizontal flings. onCreate hides the status bar, sizes the flipper and
 * each page's button row from the screen height, and adds an extra first page only when a fixed
 * string compares at or above the server date string. The last page's start button stores
 * APP_RUNED as "Y", opens MainActivity and finishes this activity. Touches reach onFling through
 * onTouchEvent and gestureScanner, and back presses do nothing, so the start button is the only
 * way out of this screen.
 */
package com.talvolin.app.sisunapp.SisunActivity;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.talvolin.app.sisunapp.Common.CommonUtil;
import com.talvolin.app.sisunapp.Controls.Views.FViewFlipper;
import com.talvolin.app.sisunapp.R;
import com.talvolin.app.sisunapp.SisunApplication;

public class StartActivity extends AppCompatActivity implements GestureDetector.OnGestureListener  {


    private boolean m_bNoConfirm = false;

    @Override
    public void onCreate(Bundle savedInstanceState)	{
        super.onCreate(savedInstanceState);

        try	{

            // Passing this makes the activity the gesture listener; onTouchEvent depends on this
            // detector.
            gestureScanner = new GestureDetector(this);

            // Before Jelly Bean the window fullscreen flag hides the status bar; on later versions
            // the system UI flag is used and the action bar, if any, is hidden.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);    // hide status bar
                ActionBar actionBar = getActionBar();
                if (actionBar != null) {
                    actionBar.hide();
                }
            }


            setContentView(R.layout.activity_start);

            flipper = (FViewFlipper)findViewById(R.id.startViewFlipper);

            DisplayMetrics displayMetrics = SisunApplication.getApp().getDisplayMetrics();

            // Integer arithmetic: a 1920 pixel screen height gives 1080.
            int realHeight = displayMetrics.heightPixels * 9/16;  // width : height = 9:16

            // sizes scaled from a 511 x 720 background image
            int bgWidth = realHeight * 511 / 720;
            // Traced from realHeight 1080: bgWidth is 1080*511/720 = 766, btnHeight is 766*87/511
            // = 130, and flipperHeight below is 766*208/511 = 311, each truncated.
            int btnHeight = bgWidth * 87 / 511;
            int flipperHeight = bgWidth * 208 / 511;

            flipper.setHight(flipperHeight);
            LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // String compareTo orders character by character, so this matches numeric order only
            // when both strings have the same length and digit format; when it holds, an extra
            // page without an intro image goes in front.
            if("201705312359".compareTo(SisunApplication.getApp().getServerDate()) >= 0){
                View view0 = inflater.inflate(R.layout.flipper_start,null);
                m_btnLinearLayout = view0.findViewById(R.id.m_btnLinearLayout);
                // The existing params object is edited in place, so the new size applies when the
                // page is laid out inside the flipper.
                ViewGroup.LayoutParams layoutParams = m_btnLinearLayout.getLayoutParams();
                layoutParams.width = bgWidth;
                layoutParams.height = btnHeight;
                view0.setTag("0");
                view0.setBackgroundResource(R.color.intro_0);
                ImageView nextBtn_0 = (ImageView) view0.findViewById(R.id.m_btnNext0);
                nextBtn_0.setVisibility(View.VISIBLE);
                nextBtn_0.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        flipper.setInAnimation(AnimationUtils.loadAnimation(StartActivity.this, R.anim.push_left_in));
                        flipper.setOutAnimation(AnimationUtils.loadAnimation(StartActivity.this, R.anim.push_left_out));
                        flipper.showNext();
                    }
                });
                addView(view0);
            }

            // Every page is inflated from the same flipper_start layout; each one shows only its
            // own button, and m_btnLinearLayout ends up pointing at the last page's row.
            View view1 = inflater.inflate(R.layout.flipper_start,null);
            m_btnLinearLayout = view1.findViewById(R.id.m_btnLinearLayout);
            ViewGroup.LayoutParams layoutParams = m_btnLinearLayout.getLayoutParams();
            layoutParams.width = bgWidth;
            layoutParams.height = btnHeight;
            view1.setTag("1");
            view1.setBackgroundResource(R.color.intro_1);
            ImageView imageView = (ImageView) view1.findViewById(R.id.introIV);
            imageView.setImageResource(R.drawable.intro_1);
            ImageView nextBtn_1 = (ImageView) view1.findViewById(R.id.m_btnNext1);
            nextBtn_1.setVisibility(View.VISIBLE);

            nextBtn_1.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    flipper.setInAnimation(AnimationUtils.loadAnimation(StartActivity.this, R.anim.push_left_in));
                    flipper.setOutAnimation(AnimationUtils.loadAnimation(StartActivity.this, R.anim.push_left_out));
                    flipper.showNext();
                }
            });

            addView(view1);


            View view2 = inflater.inflate(R.layout.flipper_start,null);
            m_btnLinearLayout = view2.findViewById(R.id.m_btnLinearLayout);
            layoutParams = m_btnLinearLayout.getLayoutParams();
            layoutParams.width = bgWidth;
            layoutParams.height = btnHeight;
            view2.setTag("2");
            view2.setBackgroundResource(R.color.intro_2);
            imageView = (ImageView) view2.findViewById(R.id.introIV);
            imageView.setImageResource(R.drawable.intro_2);
            ImageView nextBtn_2 = (ImageView) view2.findViewById(R.id.m_btnNext2);
            nextBtn_2.setVisibility(View.VISIBLE);
            nextBtn_2.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    flipper.setInAnimation(AnimationUtils.loadAnimation(StartActivity.this, R.anim.push_left_in));
                    flipper.setOutAnimation(AnimationUtils.loadAnimation(StartActivity.this, R.anim.push_left_out));
                    flipper.showNext();

                }
            });
            addView(view2);

            View view3 = inflater.inflate(R.layout.flipper_start,null);
            m_btnLinearLayout = view3.findViewById(R.id.m_btnLinearLayout);
            layoutParams = m_btnLinearLayout.getLayoutParams();
            layoutParams.width = bgWidth;
            layoutParams.height = btnHeight;
            view3.setTag("3");
            view3.setBackgroundResource(R.color.intro_3);
            imageView = (ImageView) view3.findViewById(R.id.introIV);
            imageView.setImageResource(R.drawable.intro_3);

            // The final page shows the start button instead of a next button.
            ImageView appStartBtn = (ImageView) view3.findViewById(R.id.appStartBtn);
            appStartBtn.setVisibility(View.VISIBLE);
            appStartBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is stored before MainActivity starts, and finish takes the intro
                    // off the back stack so back from MainActivity does not return here.
                    CommonUtil.putEnv(getApplicationContext(), "APP_RUNED", "Y");
                    Intent i = new Intent(StartActivity.this, MainActivity.class);
                    startActivity(i);
                    finish();
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
            });

            addView(view3);


        }
        catch(Exception ee)
        {
            Log.d("A1", "EX22: "+ee.getMessage());
        }

    }


    FViewFlipper flipper;
    View m_btnLinearLayout;
    public void addView(View v) {
        flipper.addView(v);
    }


    /**
     * A fling moves a page only when its horizontal distance exceeds 120 pixels and its horizontal
     * speed exceeds 200 pixels per second.
     */
    private static final int SWIPE_MIN_DISTANCE = 120;
    private static final int SWIPE_MAX_OFF_PATH = 250;
    private static final int SWIPE_THRESHOLD_VELOCITY = 200;

    protected GestureDetector gestureScanner;

    float xAtDown;
    float xAtUp;

    /**
     * Going right to left shows the next page unless the flipper is on its last one; going left to
     * right shows the previous page unless it is on its first. For example, a fling from x 600 to
     * x 400 at -900 px/s covers 200 > 120 at a speed of 900 > 200, so the next page shows. The
     * animations are set even when the page does not change, and the event is always reported as
     * consumed.
     */
    @Override public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        try {

            if (e1.getX() > e2.getX() && Math.abs(e1.getX() - e2.getX()) > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                // right to left swipe
                flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_in));
                flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_out));
                if (!flipper.isLastItem()) {
                    flipper.showNext();
                }
            } else if (e1.getX() < e2.getX() && Math.abs(e2.getX() - e1.getX()) > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                // left to right swipe
                flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_in));
                flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_out));
                if (!flipper.isFirstItem()) {
                    flipper.showPrevious();
                }
            }
        } catch (Exception e) {
        }
        return true;
    }

    @Override public boolean onDown(MotionEvent motionEvent) {
        return false;
    }

    @Override public void onShowPress(MotionEvent motionEvent) {
    }

    @Override public boolean onSingleTapUp(MotionEvent motionEvent) {
        return false;
    }

    @Override public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
        return false;
    }

    @Override public void onLongPress(MotionEvent motionEvent) {
    }

    /**
     * Every touch on the activity goes to the detector, and the detector's result is returned as
     * the consumed flag.
     */
    @Override public boolean onTouchEvent(MotionEvent me) {
        return gestureScanner.onTouchEvent(me);
    }



    @Override
    public void onBackPressed() {
        // back is ignored on the intro screens
    }


}
