/*
 * Robolectric tests that follow the app from launch: the home pager of today's poems, a theme's
 * poem list, the slide menu, the back-button exit dialog, the notice popup after the intro screens
 * and the forced-update prompt. The like-count test calls Sisun_JSONApiParser directly with a
 * StubServer.Reply to fetch the same data the home used, then compares it with what the page
 * shows. Later launches keep earlier choices, so the popup test relies on what the first launch
 * stored.
 */
package com.talvolin.app.sisunapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.talvolin.app.sisunapp.Common.Sisun_JSONApiParser;
import com.talvolin.app.sisunapp.SisunActivity.IntroActivity;
import com.talvolin.app.sisunapp.SisunActivity.MainActivity;
import com.talvolin.app.sisunapp.SisunActivity.NotifyActivity;
import com.talvolin.app.sisunapp.SisunActivity.SisunListActivity;
import com.talvolin.commonlibs.libs.network.KWHttpUrlConnection2AsyncTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

/** The splash's update prompt and popup data, and the home, from the app's start. */
@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("unchecked")
public class HomeJobsTest {
    /**
     * Collects the result of each direct Sisun_JSONApiParser call, read back through map().
     */
    private final StubServer.Reply m_reply = new StubServer.Reply();

    @Test
    public void homeShowsTodaysPoemsWithTheirLikeCounts() throws Exception {
        AppDriver app = AppDriver.home();
        ViewPager pager = app.top().findViewById(R.id.view_pager);
        // The poem is matched by title against the server list below rather than assumed from the
        // pager position.
        View page = pager.getChildAt(0);
        String title = ((TextView) page.findViewById(R.id.m_tvMainSubTitle)).getText().toString();

        // the same poem, as the server gives it
        Sisun_JSONApiParser.getSisunMainTodayANDRecommendContent(app.top(), m_reply, "1", 7, 0);
        List<Map<String, Object>> days = (List<Map<String, Object>>) m_reply.map().get("LSTDICRESULT");
        Map<String, Object> poem = null;
        // Each day's entry holds a "result" list whose first item is that day's poem; contains()
        // is used because the page title carries more than the poem title.
        for (Map<String, Object> day : days) {
            Map<String, Object> p = ((List<Map<String, Object>>) day.get("result")).get(0);
            if (title.contains(p.get("subcontent_title").toString())) poem = p;
        }
        assertNotNull("a page shows a poem of the server's today list: " + title, poem);
        // DoProcess runs the vote request directly, and m_reply is read right after, so
        // dicvoteinfo is there before likecount is compared.
        KWHttpUrlConnection2AsyncTask vote = Sisun_JSONApiParser.GetVoteResult(app.top(), m_reply,
                " ", poem.get("content_id").toString(), poem.get("subcontent_id").toString());
        vote.DoProcess();
        Object likes = ((Map<String, Object>) m_reply.map().get("dicvoteinfo")).get("likecount");
        assertEquals(likes.toString(), ((TextView) page.findViewById(R.id.m_tvMainLikeCount)).getText().toString());
    }

    @Test
    public void aThemeOpensItsPoemsAndTheMenuOpensItsScreens() {
        AppDriver app = AppDriver.home();
        // Opening the recommend tab and then its first theme tile puts that theme's poem list on
        // the home.
        app.tap("m_tvTitleRecommendPoem");
        app.tap(((android.widget.GridView) app.find("m_gvMainRecommend")).getChildAt(0));
        ListView poems = (ListView) app.find("m_lvPoem");
        assertNotNull("the theme's poem list shows", poems);
        assertTrue(poems.getAdapter().getCount() > 0);

        app.tap("m_tvSlideMenuAuthorList");
        assertEquals(SisunListActivity.class, app.top().getClass());
        app.back();
        assertEquals(MainActivity.class, app.top().getClass());
        // back closes the theme's list, then goes to today's poems, then asks before leaving; cancel stays
        app.back();
        app.back();
        // No dialog appears after two backs; only the third back asks before leaving.
        assertNull(app.dialog());
        app.back();
        assertTrue(app.screenText().contains("종료합니다"));
        app.tap("m_tvCancel");
        assertEquals(MainActivity.class, app.top().getClass());
        // isFinishing() being false shows that cancel did not start closing the activity.
        assertFalse(app.top().isFinishing());
    }

    @Test
    public void popupShowsUntilDontShowAgain() {
        AppDriver app = AppDriver.launch(null);
        // The wait lets the splash pass; the three taps then step through the first-run screens to
        // the start button.
        app.waitFor(4000);
        app.tap("m_btnNext1");
        app.tap("m_btnNext2");
        app.tap("appStartBtn");
        app.waitFor(1000);
        assertEquals(NotifyActivity.class, app.top().getClass());
        app.tap("m_tvConfirm");
        assertEquals(MainActivity.class, app.top().getClass());

        // A second launch reaches MainActivity with no notice, so the earlier confirm is
        // remembered across launches.
        AppDriver later = AppDriver.launch(null);
        later.waitFor(6000);
        assertEquals(MainActivity.class, later.top().getClass());
    }

    @Test
    public void aForcedUpdateQuitsOnCancel() {
        Application context = RuntimeEnvironment.getApplication();
        // Setting the installed versionCode to 0 makes the app look older than the version the
        // server reports, which brings up the forced-update prompt.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).versionCode = 0;
        AppDriver app = AppDriver.launch(null);
        app.waitFor(1000);
        assertEquals(IntroActivity.class, app.top().getClass());
        assertTrue(app.screenText().contains("새 버전이 나왔습니다"));
        app.tap("m_tvCancel");
        // Cancelling a forced update closes every activity, leaving the driver's stack empty.
        assertTrue(app.stack.isEmpty());
    }
}
