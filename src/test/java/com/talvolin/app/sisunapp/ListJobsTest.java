/*
 * Robolectric tests for the list screens reached from home: authors and collections grouped by
 * initial consonant with an index bar and type-to-jump, sort options and category tabs, today's
 * archive with its paging and per-user limits, and author readings behind a login or payment gate.
 * The helpers read rows by laying them out first: row() scrolls to a position and waits, and
 * texts() and view() walk only shown views, so anything scrolled off screen counts as absent. Each
 * test starts from a guest home; login() and paidReader() raise the user level partway through,
 * and later steps depend on that order.
 */
package com.talvolin.app.sisunapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.talvolin.app.sisunapp.SectionedgridView.SisunSectionedGridViewAdapter;
import com.talvolin.app.sisunapp.SisunActivity.AuthorDetailActivity;
import com.talvolin.app.sisunapp.SisunActivity.SisunReaderActivity_1;
import com.talvolin.app.sisunapp.SisunActivity.SisunSubListActivity;
import com.talvolin.app.sisunapp.SisunActivity.UserPayInfoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/** Authors, collections, today's archive and author readings, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class ListJobsTest {
    /** A phone worked by a finger is in touch mode, where a list can jump to a header row. */
    @Before
    public void touchMode() {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
    }

    @Test
    public void authorsInSectionsJumpByIndexBarAndTypingAndOpenTheirPage() {
        AppDriver app = AppDriver.home();
        app.tap("작가 리스트");
        ListView list = (ListView) app.find("m_listAuthor");
        // Latin names fall under a single Z section after the Hangul initials.
        assertEquals(List.of("ㄱ", "ㅅ", "ㅇ", "ㅎ", "Z"), sections(list));
        // The Z section is in the index but its header row is off screen, and texts() skips views
        // that are not shown.
        assertFalse(texts(list, R.id.m_strHeader).contains("Z"));
        // Typing scrolls the list toward the name, and the 250 ms wait lets it settle before the
        // views are read.
        app.type("m_etSearchText", "Zoe");
        app.waitFor(250);
        assertTrue(texts(list, R.id.m_strHeader).contains("Z"));
        // the index bar on the right edge: its top is the first section
        float d = list.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, list.getWidth() - 5 * d, 15 * d, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, list.getWidth() - 5 * d, 15 * d, 0));
        app.waitFor(250);
        // The jump to section 0 scrolls the Z header off screen again.
        assertEquals(0, list.getFirstVisiblePosition());
        assertFalse(texts(list, R.id.m_strHeader).contains("Z"));
        // a typed name heads the list: ㄱ, 김구름's row, ㅅ, then 서바람's row
        app.type("m_etSearchText", "서바람");
        app.waitFor(250);
        assertEquals(3, list.getFirstVisiblePosition());

        // view() only finds a shown TextView with that exact text, so the row must be on screen to
        // be tapped.
        app.tap(view(list, "윤하늘"));
        assertEquals(AuthorDetailActivity.class, app.top().getClass());
        assertTrue(app.screenText().contains("바닷가 마을에서"));
        // A collection title on the author page opens that collection's poem list.
        app.tap("새벽의 창");
        assertEquals(SisunSubListActivity.class, app.top().getClass());
    }

    @Test
    public void collectionsHaveTabsSortsReverseOrderAndTypingJumps() {
        AppDriver app = AppDriver.home();
        app.tap("시집 리스트");
        app.waitFor(500);
        ListView list = (ListView) app.find("m_listSisun");
        // the last letter's collection shows once, and every shown collection is kept in the local db
        assertEquals(List.of("ㅂ", "ㅅ", "ㅋ", "Z"), sections(list));
        // The title is read straight from the local db by content id 4.
        assertEquals("Zephyr", SisunApplication.getApp().getSisunDB().getContentTitle(4));
        // Zephyr's row is off screen until typing Zep scrolls the list to it.
        assertFalse(texts(list, R.id.m_tvTitle).contains("Zephyr"));
        app.type("m_etSearchText", "Zep");
        app.waitFor(250);
        assertTrue(texts(list, R.id.m_tvTitle).contains("Zephyr"));

        app.tap("m_ivSearchOption");
        app.tap("출판일 순");   // the reverse switch starts on
        // Each option re-sorts the same list in place, and only its top rows are compared.
        assertEquals(List.of("Zephyr", "콩콩 빗방울", "바람이 머무는 곳"), texts(list, R.id.m_tvTitle).subList(0, 3));
        app.tap("역순");
        assertEquals(List.of("새벽의 창", "바람이 머무는 곳", "콩콩 빗방울"), texts(list, R.id.m_tvTitle).subList(0, 3));
        app.tap("기본 순");   // by series number, collections without one last
        assertEquals(List.of("콩콩 빗방울", "새벽의 창"), texts(list, R.id.m_tvTitle).subList(0, 2));
        app.tap("작가 순");
        // Sorting by author regroups the sections under author initials.
        assertEquals(List.of("ㅅ", "ㅇ", "ㅎ", "Z"), sections(list));
        // The sort panel is closed before the category tabs are tapped.
        app.tap("m_ivSortOptionClose");

        app.tap("청소년");
        // A category tab narrows the list to that category's collections only.
        assertEquals(List.of("바람이 머무는 곳"), texts(list, R.id.m_tvTitle));
        app.tap("동시");
        assertEquals(List.of("콩콩 빗방울"), texts(list, R.id.m_tvTitle));
    }

    @Test
    public void collectionsGridShowsOneCoverARowWhenTwoLeaveNoGap() {
        LinkedHashMap<String, Object> collections = new LinkedHashMap<>();
        collections.put("a", new ArrayList<>(List.of(new HashMap<>(), new HashMap<>(), new HashMap<>())));
        // a list exactly, and just over, two 100-pixel covers wide
        for (int width : new int[]{200, 205}) {
            // Only the width changes between the two runs, and the count must stay at 3 for both.
            assertEquals(3, new SisunSectionedGridViewAdapter(RuntimeEnvironment.getApplication(), collections, width, 400, 100, "2").getCount());
        }
    }

    @Test
    public void aCollectionsPoemsOpenInTheReaderAndItsAuthorOpensTheAuthorsPage() {
        AppDriver app = AppDriver.home();
        app.tap("시집 리스트");
        app.waitFor(500);
        // The collection row is tapped through its author name text, which opens its poem list.
        app.tap(view(app.find("m_listSisun"), "서바람"));
        assertEquals(SisunSubListActivity.class, app.top().getClass());
        assertEquals(List.of("운동장의 바람", "열일곱"), texts(app.find("m_lvPoem"), R.id.m_tvTitle));
        gateThenRead(app, "열일곱");
        app.back();

        // The poem list's author name opens the author page, which lists that author's
        // collections.
        app.tap("m_tvUserName");
        assertEquals(AuthorDetailActivity.class, app.top().getClass());
        assertEquals(List.of("바람이 머무는 곳"), texts(app.find("m_lvPoems"), R.id.m_tvPoemsTitle));
    }

    @Test
    public void todaysArchivePagesAndLimitsGuestTrialAndPaidReaders() {
        AppDriver app = AppDriver.home();
        app.tap("지난 오늘의 시");
        ListView list = (ListView) app.find("m_lvPoem");
        // The first archive page holds 100 rows.
        assertEquals(100, list.getAdapter().getCount());
        // a guest sees a week, then is asked to log in
        assertEquals(0f, row(app, list, 6).findViewById(R.id.m_rlEnable).getAlpha(), 0.01);
        assertEquals(0.7f, row(app, list, 7).findViewById(R.id.m_rlEnable).getAlpha(), 0.01);
        app.tap(row(app, list, 7));
        assertTrue(app.screenText().contains(app.top().getString(R.string.today_login1)));
        app.login("reader@example.com", "read1234");   // lands on the home
        // validUser() returns 0 for this newly logged-in account, and the following steps treat it
        // as a trial reader.
        assertEquals(0, SisunApplication.getApp().validUser());

        // a trial reader reads 20 days, then is offered a pass
        app.tap("지난 오늘의 시");
        list = (ListView) app.find("m_lvPoem");
        // Row 7, closed to a guest, now opens; row 20, the 21st day, is past the trial and brings
        // up the pass offer.
        app.tap(row(app, list, 7));
        assertEquals(SisunReaderActivity_1.class, app.top().getClass());
        app.back();
        app.tap(row(app, list, 20));
        assertTrue(app.screenText().contains(app.top().getString(R.string.today_login2)));
        app.tap("m_tvConfirm");
        assertEquals(UserPayInfoActivity.class, app.top().getClass());
        app.back();

        // scrolling to the end brings the next page
        row(app, list, 99);
        drag(app, list);
        // The next page adds 30 rows, taking the count from 100 to 130.
        assertEquals(130, list.getAdapter().getCount());
        // A paid reader has no day limit, so row 120 on the new page opens.
        AppDriver.paidReader();
        app.tap(row(app, list, 120));
        assertEquals(SisunReaderActivity_1.class, app.top().getClass());
    }

    @Test
    public void authorReadingsAskAGuestToLogInAndOpenForAPaidReader() {
        AppDriver app = AppDriver.home();
        app.tap("작가 낭송");
        ListView list = (ListView) app.find("m_lvPoem");
        assertEquals(List.of("열일곱", "새벽의 창"), texts(list, R.id.m_tvTitle));
        // Author readings use the same login and payment gate as a collection's poems.
        gateThenRead(app, "열일곱");
    }


    /** A guest is asked to log in before the poem opens; a paid reader reads it. */
    private static void gateThenRead(AppDriver app, String title) {
        app.tap(title);
        // The first tap is made as a guest, so a login prompt appears instead of the reader.
        assertTrue(app.screenText().contains(app.top().getString(R.string.readview_login)));
        app.tap("m_tvCancel");
        AppDriver.paidReader();
        app.tap(title);
        assertEquals(SisunReaderActivity_1.class, app.top().getClass());
    }

    private static List<Object> sections(ListView list) {
        // The adapter must implement SectionIndexer; its section array becomes the list compared
        // in the tests.
        return Arrays.asList(((SectionIndexer) list.getAdapter()).getSections());
    }

    /** The list row at the position, scrolled into view. */
    private static View row(AppDriver app, ListView list, int pos) {
        list.setSelection(pos);
        app.waitFor(250);
        // ListView holds views only for visible rows, so the child index is the position minus the
        // first visible position.
        return list.getChildAt(pos - list.getFirstVisiblePosition());
    }

    /** A finger drags the list up and lets go. */
    private static void drag(AppDriver app, View v) {
        long t = SystemClock.uptimeMillis();
        // The finger starts 10 px above the bottom, moves up 40 px in each of five steps 100 ms
        // apart and lifts 200 px higher; the 1 s wait lets the next page load.
        float x = v.getWidth() / 2f, y = v.getHeight() - 10;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++)
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, x, y - i * 40, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, x, y - 200, 0));
        app.waitFor(1000);
    }

    /** Shown texts of the views with the id, in screen order. */
    private static List<String> texts(View v, int id) {
        List<String> out = new ArrayList<>();
        // Hidden views and their children are skipped, and empty texts are dropped; any view with
        // the id is cast to TextView.
        if (!v.isShown()) return out;
        if (v.getId() == id && ((TextView) v).length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i), id));
        return out;
    }

    /** The shown text view under root with the text. */
    private static View view(View root, String text) {
        // Search is depth-first in child order and returns the first match, or null when none is
        // shown.
        if (root.isShown() && root instanceof TextView && ((TextView) root).getText().toString().equals(text)) return root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = view(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        return null;
    }
}
