/*
 * Robolectric tests of the search screen reached from the home menu, covering word search over
 * poems, authors and collections, recommended words, sorting, and tag search. Each test calls open
 * first, which sets the shared app field and checks that SisunSearchActivity is on top; the other
 * helpers and assertions then act on that driver. Results are read back from each list adapter's
 * Map items by key rather than from drawn rows. The last test stops StubServer to force a failed
 * tag search and always restarts it in a finally block.
 */
package com.talvolin.app.sisunapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.talvolin.app.sisunapp.Fragments.SearchFragment;
import com.talvolin.app.sisunapp.SisunActivity.AuthorDetailActivity;
import com.talvolin.app.sisunapp.SisunActivity.SisunReaderActivity_1;
import com.talvolin.app.sisunapp.SisunActivity.SisunSearchActivity;
import com.talvolin.app.sisunapp.SisunActivity.SisunSubListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Search by word (poems, authors, collections, recommended words) and by tags, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest {
    /**
     * Set by open; every test must call open before any other helper uses it.
     */
    private AppDriver app;

    /**
     * Starts from a fresh home screen each time and fails early if the menu entry does not lead to
     * the search activity.
     */
    private void open(String menu) {
        app = AppDriver.home();
        app.tap(menu);
        assertEquals(SisunSearchActivity.class, app.top().getClass());
    }

    /**
     * Types the word and presses the search icon; the tests below that switch tabs search by
     * tapping a tab instead.
     */
    private void search(String word) {
        app.type("m_etSearchText", word);
        app.tap("m_ivSearch");
    }

    /** The shown rows of a result list, by the given key. */
    private static List<String> rows(View list, String key) {
        // Cast without a check: the view must be a ListView whose adapter items are Maps holding
        // the key.
        ListView lv = (ListView) list;
        List<String> l = new ArrayList<>();
        // Walks every adapter item, not only rows laid out on screen, and fails with a
        // NullPointerException if an item lacks the key.
        for (int i = 0; i < lv.getAdapter().getCount(); i++) l.add(((Map<?, ?>) lv.getAdapter().getItem(i)).get(key).toString());
        return l;
    }


    @Test
    public void wordFindsPoemsThatOpenThroughTheGate() {
        open("통합 검색");
        search("봄");
        // The screen text is passed as the failure message so a miss shows what was on screen.
        assertTrue(app.screenText(), app.screenText().contains("시 (1)"));
        app.tap("봄비");
        // A guest tapping a result gets the login dialog instead of the reader.
        assertNotNull(app.dialog());
        assertTrue(app.screenText().contains(app.top().getString(R.string.readview_login)));
        app.back();
        // Once paidReader has run, the same result opens the reader.
        AppDriver.paidReader();
        app.tap("봄비");
        assertEquals(SisunReaderActivity_1.class, app.top().getClass());
    }

    @Test
    public void wordFindsAuthorsAndCollectionsThatOpenTheirScreens() {
        open("통합 검색");
        app.type("m_etSearchText", "윤하늘");
        // Tapping the author tab after typing runs the search in that scope.
        app.tap("작가");
        assertTrue(app.screenText(), app.screenText().contains("시인 (1)"));
        // Authors are tapped by row position, taking the first of the single match.
        app.tap(((ListView) app.find("m_lvSearch")).getChildAt(0));
        assertEquals(AuthorDetailActivity.class, app.top().getClass());
        app.back();
        app.tap("시집");
        assertTrue(app.screenText(), app.screenText().contains("시집 (1)"));
        app.tap("새벽의 창");
        assertEquals(SisunSubListActivity.class, app.top().getClass());
    }

    @Test
    public void sortAndReverseOrderReorderTheResults() {
        open("통합 검색");
        app.type("m_etSearchText", "다");
        app.tap("본문");
        View list = app.find("m_lvSearch");
        // The default order is whatever the server returns for "다"; the next step sorts by title,
        // for example 고양이 낮잠 before 등대 because ㄱ comes before ㄷ.
        assertEquals(List.of("등대", "봄비", "열일곱", "새벽의 창", "고양이 낮잠", "운동장의 바람"), rows(list, "subcontent_title"));
        app.tap("m_ivSearchOption");
        app.tap("제목순");
        assertEquals(List.of("고양이 낮잠", "등대", "봄비", "새벽의 창", "열일곱", "운동장의 바람"), rows(list, "subcontent_title"));
        app.tap("역순 정렬");
        // Reverse order flips the title order exactly.
        assertEquals(List.of("운동장의 바람", "열일곱", "새벽의 창", "봄비", "등대", "고양이 낮잠"), rows(list, "subcontent_title"));
    }

    @Test
    public void emptyBoxShowsRecommendedWordsAndNoMatchShowsEmptyMessage() {
        open("통합 검색");
        search("없는말");
        assertTrue(app.screenText(), app.screenText().contains("검색 결과가 없습니다."));
        // Clearing the box brings back the recommended-words list.
        app.type("m_etSearchText", "");
        assertTrue(app.find("m_lvRecList").isShown());
        // A recommended author word switches to the author tab and lists that author.
        app.tap("시인 윤하늘");
        assertTrue(app.find("m_tvAuthor").isSelected());
        assertEquals(List.of("윤하늘"), rows(app.find("m_lvSearch"), "author_name"));
    }

    /** The tag search page (the word page lies beside it in the pager, with views of the same ids). */
    private View tagPage() {
        // Each fragment is cast to SearchFragment; the one with a tag layout is the tag page, and
        // null comes back if none has one.
        for (Fragment f : ((FragmentActivity) app.top()).getSupportFragmentManager().getFragments())
            if (((SearchFragment) f).getTagSearchLayout() != null) return f.getView();
        return null;
    }

    @Test
    public void chosenTagsFindTheirPoems() {
        open("태그 검색");
        View page = tagPage();
        // The tag categories load as the tag page opens.
        assertTrue(app.screenText(), app.screenText().contains("계절"));
        app.tap("#봄");
        app.tap("#비");
        // The search icon is looked up inside the tag page because the word page holds a view with
        // the same id.
        app.tap(page.findViewById(R.id.m_ivSearch));
        // Both tags chosen give three poems, in the order the server returns them.
        assertEquals(List.of("봄비", "빗방울 친구", "열일곱"), rows(page.findViewById(R.id.m_lvSelectedSearch), "subcontent_title"));
        AppDriver.paidReader();
        app.tap("빗방울 친구");
        assertEquals(SisunReaderActivity_1.class, app.top().getClass());
    }

    @Test
    public void failedTagSearchRetriesThenOffersTheErrorDialog() {
        open("태그 검색");
        app.tap("#봄");
        // With the server down, the search request fails.
        StubServer.stop();
        try {
            app.tap(tagPage().findViewById(R.id.m_ivSearch));
            // Up to 12 rounds of 3 simulated seconds, 36 seconds in all, give the retries time to
            // run; the loop ends as soon as a dialog appears.
            for (int i = 0; i < 12 && app.dialog() == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
                app.settle();
            }
            // After the retries the network error message is shown.
            assertTrue(app.screenText(), app.screenText().contains(app.top().getString(R.string.network_err)));
        } finally {
            // The server is restarted even when an assertion fails, so later tests still reach it.
            StubServer.start();
        }
    }
}
