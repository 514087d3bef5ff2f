/*
 * Checks the app's start paths through AppDriver: a first run passing the splash and tutorial into
 * the home, back on the splash cancelling whatever it would open later, and a later run going
 * straight home and logging in. Each test starts the app, lets the Robolectric clock run so the
 * splash's delayed work fires, then acts by id or text.
 */
package com.talvolin.app.sisunapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.talvolin.app.sisunapp.Common.CommonUtil;
import com.talvolin.app.sisunapp.SisunActivity.MainActivity;
import com.talvolin.app.sisunapp.SisunActivity.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartsTest {

    @Test
    public void firstRunShowsTutorialAndItsStartButtonOpensHome() {
        AppDriver app = AppDriver.launch(null);
        assertTrue(app.top().getApplication() instanceof SisunApplication);
        // waitFor advances the main looper clock in 250 ms steps and settles after each, so
        // screens the splash starts on a delay are followed.
        app.waitFor(4000);
        assertEquals(StartActivity.class, app.top().getClass());
        // the splash kept the intro's popup data and fetched and saved its image
        assertEquals("7", SisunApplication.getApp().getPopupData().get("sp_id"));
        String image = CommonUtil.getEnv(app.top(), "intro", "");
        assertTrue(CommonUtil.getInnerFile(app.top(), "Intro", image).length() > 0);
        app.tap("m_btnNext1");
        app.tap("m_btnNext2");
        app.tap("appStartBtn");
        assertEquals(MainActivity.class, app.top().getClass());
        // This flag is what home() sets ahead of time to start as a later run.
        assertEquals("Y", CommonUtil.getEnv(RuntimeEnvironment.getApplication(), "APP_RUNED", ""));
    }

    @Test
    public void backOnTheSplashOpensNothingLater() {
        AppDriver app = AppDriver.launch(null);
        Activity splash = app.top();
        app.back();
        // The splash's own shadow is checked because the driver has already removed the finished
        // splash, so it is no longer at the top.
        app.waitFor(4000);
        // once the splash is left with back, neither the tutorial nor the home opens after its delay
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void laterRunGoesStraightHomeAndLoginSucceeds() {
        // home() sets APP_RUNED to "Y", waits 6000 ms and goes back past a NotifyActivity popup if
        // one is in front.
        AppDriver app = AppDriver.home().login("reader@example.com", "read1234");
        assertEquals(MainActivity.class, app.top().getClass());
        assertTrue(SisunApplication.getApp().validUser() >= 0);
    }
}
