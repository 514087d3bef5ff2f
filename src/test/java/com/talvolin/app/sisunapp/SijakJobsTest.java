/*
 * Drives the Sijak reading screens under Robolectric through AppDriver: it logs in, taps by label
 * or view id, and reads back adapters and on-screen text as served through StubServer. The helpers
 * locate the collection list by walking the view tree, read poem rows straight from the adapter
 * behind m_recyclerSijak, and parse counts with n(). The tests chain these helpers the way a user
 * would. sijak() writes the SIJAK_RUNED flag before login so the intro is skipped, while the first
 * test leaves the flag alone and walks the intro itself. One test writes server data directly
 * through Sisun_JSONApiParser with m_reply and removes it in a finally block.
 */
package com.talvolin.app.sisunapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.talvolin.app.sisunapp.Common.CommonUtil;
import com.talvolin.app.sisunapp.Common.Sisun_JSONApiParser;
import com.talvolin.app.sisunapp.SisunItem.UserInfo;
import com.talvolin.app.sisunapp.SisunActivity.LoginActivity;
import com.talvolin.app.sisunapp.SisunActivity.SijakProfileActivity;
import com.talvolin.app.sisunapp.SisunActivity.SijakPutContentListActivity;
import com.talvolin.app.sisunapp.SisunActivity.SijakSeeContentListActivity;
import com.talvolin.app.sisunapp.SisunActivity.SijakSeeContentPoemsActivity;
import com.talvolin.app.sisunapp.SisunActivity.SijakSeeSearchPoemListActivity;
import com.talvolin.app.sisunapp.SisunActivity.SijakSeeSubContentActivity;
import com.talvolin.app.sisunapp.SisunActivity.SijakStartActivity;
import com.talvolin.app.sisunapp.SisunAdapter.SijakContentListAdapter;
import com.talvolin.app.sisunapp.SisunAdapter.SijakSeeSubContentListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Sijak, everyone's poems and collections, like and scrap, search, my scraps and friends, profiles. */
@RunWith(RobolectricTestRunner.class)
public class SijakJobsTest {
    /**
     * Shared listener for the requests the long-collection test sends itself; each request is
     * followed by map(), which waits for the answer and clears the held connection so the next
     * request can reuse this object.
     */
    private final StubServer.Reply m_reply = new StubServer.Reply();


    /** Later runs: the Sijak intro has been seen. */
    static AppDriver sijak(String id, String pw) {
        // With the flag already "Y", tapping 시 보기 lands on the poem list instead of
        // SijakStartActivity; the first test shows the intro's 시작하기 is what normally writes this
        // value.
        CommonUtil.putEnv(RuntimeEnvironment.getApplication(), "SIJAK_RUNED", "Y");
        return AppDriver.home().login(id, pw);
    }

    /** A drawer slides on drawing frames: the clock runs while the screen is drawn, as the host does. */
    static String text(AppDriver app, String id) {
        // Looks the view up by id and casts it, so it only works for TextView subclasses; any
        // other view throws ClassCastException.
        return ((TextView) app.find(id)).getText().toString();
    }

    /**
     * Returns the adapter's backing list rather than the laid-out rows, so ordering checks cover
     * every loaded poem, including ones scrolled off screen; the maps carry likecnt, id and
     * isexposition as the tests read them.
     */
    static List<HashMap<String, Object>> poems(AppDriver app) {
        return ((SijakSeeSubContentListAdapter) ((RecyclerView) app.find("m_recyclerSijak")).getAdapter()).getItems();
    }

    /** The titles in the shown list of collections. */
    static List<String> collections(AppDriver app) {
        List<String> l = new ArrayList<>();
        // Searching from the top activity's decor view lets the same helper read the 시집 tab and a
        // writer's profile alike.
        SijakContentListAdapter a = (SijakContentListAdapter) collectionList(app.top().getWindow().getDecorView()).getAdapter();
        for (int i = 0; i < a.getItemCount(); i++) l.add(a.getItem(i).get("content_title").toString());
        return l;
    }

    /**
     * Depth-first search returning the first RecyclerView whose adapter is a
     * SijakContentListAdapter, or null; callers dereference the result, so a screen without such a
     * list fails with NullPointerException.
     */
    static RecyclerView collectionList(View v) {
        if (v instanceof RecyclerView && ((RecyclerView) v).getAdapter() instanceof SijakContentListAdapter) return (RecyclerView) v;
        // The instanceof check in the loop condition stops the loop at once for leaf views, so
        // getChildCount is only reached on ViewGroups.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            RecyclerView r = collectionList(((ViewGroup) v).getChildAt(i));
            if (r != null) return r;
        }
        return null;
    }

    /** Scrolls the list of collections to the title, as a finger would, and taps it. */
    static void openCollection(AppDriver app, String title) {
        // tap(title) finds the row by its text, so the row has to be laid out first; the scroll
        // brings it on screen and the 250 ms wait lets the layout pass run.
        collectionList(app.top().getWindow().getDecorView()).scrollToPosition(collections(app).indexOf(title));
        app.waitFor(250);
        app.tap(title);
    }

    /**
     * Counts and ids arrive as Objects that may be strings or numbers, so toString comes first; a
     * non-integer value throws NumberFormatException.
     */
    static int n(Object o) {
        return Integer.parseInt(o.toString());
    }

    @Test
    public void guestIsSentToLogInThenFirstVisitShowsIntroAndEveryonesPoemsByLikesAndNewestAndCollections() {
        AppDriver app = AppDriver.home();
        app.tap("시 보기");
        assertEquals(LoginActivity.class, app.top().getClass());
        if (app.dialog() != null) app.tap("OK");                 // this device has no Google Play services
        app.type("m_etID", "reader@example.com");
        app.type("m_etPW", "read1234");
        app.tap("btn_login");
        app.waitFor(1000);
        app.tap("시 보기");
        assertEquals(SijakStartActivity.class, app.top().getClass());
        // The loop count has to equal the intro's page count for 시작하기 to be the button on screen
        // when it is tapped.
        for (int i = 0; i < 9; i++) app.tap("다음");
        app.tap("시작하기");
        assertEquals(SijakSeeContentListActivity.class, app.top().getClass());
        assertEquals("Y", CommonUtil.getEnv(RuntimeEnvironment.getApplication(), "SIJAK_RUNED", ""));

        List<HashMap<String, Object>> l = poems(app);
        assertTrue(l.size() >= 3);
        // The default order is by likes, non-increasing, so ties pass: counts 5, 5, 3 satisfy
        // every pair.
        for (int i = 1; i < l.size(); i++) assertTrue(n(l.get(i - 1).get("likecnt")) >= n(l.get(i).get("likecnt")));
        app.tap("최신순");
        l = poems(app);
        // After 최신순 the ids must strictly decrease, taking a larger id as newer; two rows with the
        // same id would fail.
        for (int i = 1; i < l.size(); i++) assertTrue(n(l.get(i - 1).get("id")) > n(l.get(i).get("id")));
        // Only published poems ("1") may appear on the shared list.
        for (HashMap<String, Object> p : l) assertEquals("1", p.get("isexposition"));

        app.tap("시집");
        assertTrue(collections(app).containsAll(List.of("새벽 노트", "나의 첫 시집")));
    }

    @Test
    public void readCollectionPoemByPoemAndFromTitleListWithLikeAndScrap() {
        AppDriver app = sijak("reader@example.com", "read1234");
        app.tap("시 보기");
        app.tap("시집");
        openCollection(app, "새벽 노트");
        assertEquals(SijakSeeContentPoemsActivity.class, app.top().getClass());
        ViewPager pager = (ViewPager) app.find("view_pager");
        // The seeded collection holds exactly two poems: the first carries #버스, the second #커피.
        assertEquals(2, pager.getAdapter().getCount());
        assertTrue(app.screenText().contains("#버스"));          // page 1: 첫차
        pager.setCurrentItem(1);                                  // swipe to the next poem
        app.settle();
        assertTrue(app.screenText().contains("#커피"));
        String likes = text(app, "m_tvLikeCount");
        app.tap("m_llLike");
        // The expected count follows the icon's state after the tap, so the check holds whether or
        // not the user had liked the poem before: 4 likes with the icon now selected must read 5,
        // and with it cleared must read 3.
        assertEquals(n(likes) + (app.find("m_ivLike").isSelected() ? 1 : -1), n(text(app, "m_tvLikeCount")));
        app.tap("m_llLike");
        assertEquals(likes, text(app, "m_tvLikeCount"));

        app.tap("목차");
        // Running drawing frames lets the 목차 drawer finish sliding in; before that, isShown can
        // still be false.
        app.frames();
        ListView titles = (ListView) app.find("m_lvTitleList");
        assertTrue(titles.isShown());
        app.tap(titles.getChildAt(0));
        assertEquals(SijakSeeSubContentActivity.class, app.top().getClass());
        assertEquals("첫차", text(app, "m_tvSubContentTitle"));
        // Each triple is button, count text and state icon, so like and scrap share one check, and
        // the second tap restores the server state for later tests.
        for (String[] k : new String[][]{{"m_llLike", "m_tvLikeCount", "m_ivLike"}, {"m_llScrap", "m_tvScrapCount", "m_ivScrap"}}) {
            String before = text(app, k[1]);
            app.tap(k[0]);
            assertEquals(n(before) + (app.find(k[2]).isSelected() ? 1 : -1), n(text(app, k[1])));
            app.tap(k[0]);
            assertEquals(before, text(app, k[1]));
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void collectionLongerThanOneBatchReadsOnToItsLastPoem() throws Exception {
        AppDriver app = sijak("poet@example.com", "poet1234");
        UserInfo me = SisunApplication.getApp().getUserInfo();
        // nanoTime keeps the title unique, so leftovers from an earlier run cannot match
        // openCollection's title lookup.
        String title = "긴 시집 " + System.nanoTime();
        Sisun_JSONApiParser.SetSijakContent(app.top(), m_reply, me.getM_Userid(), me.getM_UserKey(), "-1", title, "1", "");
        // The created collection's id is the first entry of LSTDICRESULT in the reply; the poem
        // calls and the cleanup both need it.
        String id = ((List<Map<String, Object>>) m_reply.map().get("LSTDICRESULT")).get(0).get("id").toString();
        try {
            // 101 poems is one more than a batch, so poem 101 can only come from a second request.
            for (int i = 1; i <= 101; i++) {                     // a batch is 100 poems
                Sisun_JSONApiParser.CreateSijakSubContent(app.top(), m_reply, id, me.getM_Userid(), me.getM_UserKey(), "줄 " + i, "한 줄", "#하나 #둘 #셋", "1");
                // Consuming each reply before the next request keeps the creates strictly one
                // after another; otherwise a later reply could overwrite an unread one in m_reply.
                m_reply.map();
            }
            app.tap("시 보기");
            app.tap("시집");
            openCollection(app, title);
            ViewPager pager = (ViewPager) app.find("view_pager");
            // The jump to 97 has no animation; the animated move to 98 that follows settles near
            // the batch's end, which is what triggers the load of the rest.
            pager.setCurrentItem(97);
            pager.setCurrentItem(98, true);                      // resting by the batch's end asks for the rest
            app.frames();
            assertEquals(101, pager.getAdapter().getCount());
            pager.setCurrentItem(99, true);
            app.frames();
            // Page 99 is the 100th poem; it must show a real poem, with m_tvPoemNot gone and the
            // like button visible.
            assertEquals(View.GONE, app.top().findViewById(R.id.m_tvPoemNot).getVisibility());
            assertEquals(View.VISIBLE, app.top().findViewById(R.id.m_llLike).getVisibility());
        } finally {
            // Runs even when an assertion fails, so the 101 test poems do not pile up in the
            // server data.
            Sisun_JSONApiParser.DeleteSijakContent(app.top(), m_reply, me.getM_Userid(), me.getM_UserKey(), id);
            m_reply.map();
        }
    }

    @Test
    public void searchByWordAndByTappedTag() {
        AppDriver app = sijak("reader@example.com", "read1234");
        app.tap("시 보기");
        app.tap("m_ivSijakSearch");
        assertEquals(SijakSeeSearchPoemListActivity.class, app.top().getClass());
        app.type("m_evSearchText", "커피");
        app.tap("m_ivSearch");
        String s = app.screenText();
        // s is the failure message, so a miss prints the whole screen text.
        assertTrue(s, s.contains("식어 가는 잔을") && !s.contains("첫차"));
        // a following word with no hits shows the no-result text and none of the earlier poems
        app.type("m_evSearchText", "없는단어");
        app.tap("m_ivSearch");
        s = app.screenText();
        assertTrue(s, s.contains("검색 결과가 없습니다.") && !s.contains("식어 가는 잔을"));
        app.back();

        app.tap("시집");
        openCollection(app, "새벽 노트");
        app.tap("#버스");
        app.waitFor(300);
        assertEquals(SijakSeeSearchPoemListActivity.class, app.top().getClass());
        // A tag tap opens the search screen with its pager already on index 1.
        assertEquals(1, ((ViewPager) app.find("view_pager")).getCurrentItem());
        s = app.screenText();
        // Among the seeded poems, only 첫차 carries #버스.
        assertTrue(s, s.contains("첫차") && !s.contains("커피"));
    }

    @Test
    public void myScrapsAndFriendsFilteredByWord() {
        AppDriver app = sijak("reader@example.com", "read1234");
        app.tap("내 서랍");
        assertEquals(SijakPutContentListActivity.class, app.top().getClass());
        // The reader's seeded scraps include 첫차, so it is listed before any filter.
        assertTrue(app.screenText().contains("첫차"));
        app.type("m_evSearchText", "커피");
        app.tap("m_ivSearch");
        String s = app.screenText();
        // A word with no scraps replaces the list with a message that begins with that word.
        assertTrue(s, !s.contains("첫차") && s.contains("커피 검색어의"));

        app.tap("친구");
        app.type("m_evSearchText", "새벽");
        app.tap("m_ivSearch");
        s = app.screenText();
        // The friend row shows the writer's name with poem (편) and collection (권) counts.
        assertTrue(s, s.contains("새벽시인") && s.contains("편") && s.contains("권"));
        app.type("m_evSearchText", "없는이름");
        app.tap("m_ivSearch");
        assertTrue(app.screenText().contains("없는이름 검색어의"));
    }

    @Test
    public void writerProfileFriendToggleAndOwnProfileText() {
        AppDriver app = sijak("reader@example.com", "read1234");
        app.tap("시 보기");
        app.tap("시집");
        app.tap("새벽시인");
        assertEquals(SijakProfileActivity.class, app.top().getClass());
        assertEquals("새벽마다 한 줄씩 씁니다.", text(app, "m_tvProfileText"));
        assertTrue(collections(app).contains("새벽 노트"));
        String friend = text(app, "m_tvFriend");
        app.tap("m_tvFriend");
        // The label only has to change; tapping twice puts the friendship back as it was, so other
        // tests see the same data.
        assertNotEquals(friend, text(app, "m_tvFriend"));
        app.tap("m_tvFriend");
        assertEquals(friend, text(app, "m_tvFriend"));
        openCollection(app, "새벽 노트");
        assertEquals(SijakSeeContentPoemsActivity.class, app.top().getClass());

        // m_iv opens the slide menu; the frames let it slide in before its user name is tapped.
        app.tap("m_iv");
        app.frames();
        app.tap("m_tvSlideMenuSijakUserName");
        assertEquals(SijakProfileActivity.class, app.top().getClass());
        // On the user's own profile the friend button is hidden.
        assertEquals(View.GONE, app.top().findViewById(R.id.m_tvFriend).getVisibility());
        // A unique text means the final check cannot pass on a value saved by an earlier run.
        String mine = "오늘도 한 편 " + System.nanoTime();
        app.tap("m_ivProfileEdit");
        app.type("m_tvProfileText", mine);
        app.tap("m_tvConfirm");
        assertEquals(mine, text(app, "m_tvProfileText"));
    }
}
