/*
 * Sends requests through the app's network helpers to a local StubServer under Robolectric and
 * checks the JSON maps they parse. Each helper is given m_listener, which only stores the finished
 * connection in m_reply. reply() waits until that field is set, checks the status, then clears the
 * field, so each request must be followed by its own reply() call. The failure test stops the
 * server and restarts it in finally, so later tests still reach it.
 */
package com.talvolin.app.sisunapp;

import android.content.Context;

import com.talvolin.app.sisunapp.Common.Sisun_JSONApiParser;
import com.talvolin.commonlibs.libs.network.IKWHttpUrlConnectionListener;
import com.talvolin.commonlibs.libs.network.KWHttpUrlConnection2;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** The app's own network code (Sisun_JSONApiParser, KWHttpUrlConnection2AsyncTask, listener) against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("unchecked")
public class StubServerNetworkTest {
    private final Context m_context = RuntimeEnvironment.getApplication();
    private KWHttpUrlConnection2 m_reply;
    /**
     * This callback is the only link between a request and reply(), so every assertion runs on the
     * test thread in reply().
     */
    private final IKWHttpUrlConnectionListener m_listener = (task, connection) -> m_reply = connection;

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    private Map<String, Object> reply() throws Exception {
        assertTrue(StubServer.await(() -> m_reply != null));
        assertEquals(200, m_reply.getResponseCode());
        Map<String, Object> map = m_reply.getResponseDateToMap();
        // RESULT is a nested map whose own RESULT key holds the code. 250 is boxed to Integer, so
        // a code parsed as a Long or a String fails here.
        assertEquals(250, ((Map<String, Object>) map.get("RESULT")).get("RESULT"));
        // Cleared so the next await cannot return early on this old reply.
        m_reply = null;
        return map;
    }

    private List<Map<String, Object>> todaysPoems(int count, int page) throws Exception {
        Sisun_JSONApiParser.getSisunMainTodayANDRecommendContent(m_context, m_listener, "1", count, page);
        return (List<Map<String, Object>>) reply().get("LSTDICRESULT");
    }

    @Test
    public void todaysPoemsComeBackAsTheListTheAppReads() throws Exception {
        List<Map<String, Object>> days = todaysPoems(7, 0);
        assertEquals(7, days.size());
        assertEquals("1", days.get(0).get("rec_type"));
        // Compared as text, so the first day only has to begin with today's yyyy-MM-dd, whatever
        // time part follows.
        assertTrue(days.get(0).get("todaydate").toString().startsWith(new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
        Map<String, Object> poem = ((List<Map<String, Object>>) days.get(0).get("result")).get(0);
        assertTrue(poem.get("content_id") instanceof String);
        assertTrue(!poem.get("subcontent_title").toString().isEmpty());
    }

    @Test
    public void pagingGivesTheNextItems() throws Exception {
        List<Map<String, Object>> firstFour = todaysPoems(4, 0);
        // With page size 2, page 1 holds items 2 and 3, which are indices 2 to 4 (end excluded) of
        // a size-4 page 0. List.equals compares the maps entry by entry.
        assertEquals(firstFour.subList(2, 4), todaysPoems(2, 1));
    }

    @Test
    public void anUnknownUsersIntroStillHasDicuser() throws Exception {
        Sisun_JSONApiParser.getSisunIntroContent(m_context, m_listener, "no-such-user", "");
        Map<String, Object> intro = reply();
        // An unknown user still gets DICUSER, as an empty map rather than a missing key.
        assertEquals(0, ((Map<String, Object>) intro.get("DICUSER")).size());
        Map<String, Object> dic = (Map<String, Object>) intro.get("DICRESULT");
        assertEquals("1", dic.get("chk_dolimit"));
        assertTrue(dic.get("noticount") instanceof String);
    }

    @Test
    public void aFailedCallReachesTheErrorPath() {
        // With the server down, the listener must still be called, this time with a non-200 code.
        StubServer.stop();
        try {
            Sisun_JSONApiParser.getSisunMainTodayANDRecommendContent(m_context, m_listener, "1", 7, 0);
            assertTrue(StubServer.await(() -> m_reply != null));
            assertNotEquals(200, m_reply.getResponseCode());
        } finally {
            StubServer.start();
        }
    }
}
