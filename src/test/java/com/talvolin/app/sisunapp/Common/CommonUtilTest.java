/*
 * Checks that CommonUtil's env store gives the caller's default for a key never written, and the
 * stored value after putEnv.
 */
package com.talvolin.app.sisunapp.Common;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilTest {

    @Test
    public void envKeepsValueAndGivesDefaultOtherwise() {
        Context context = RuntimeEnvironment.getApplication();
        // A fresh Robolectric application has no APP_RUNED yet, so the default comes back.
        assertEquals("0", CommonUtil.getEnv(context, "APP_RUNED", "0"));
        CommonUtil.putEnv(context, "APP_RUNED", "1");
        assertEquals("1", CommonUtil.getEnv(context, "APP_RUNED", "0"));
    }
}
