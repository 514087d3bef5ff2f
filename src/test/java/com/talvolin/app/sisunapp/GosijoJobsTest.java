/*
 * Robolectric end-to-end tests for the classical sijo screens, each starting from a logged-in home
 * through AppDriver, which taps by visible label or by view id name, types into fields and reports
 * the top activity and its screen text. Each test walks from an index, list or search to an item,
 * then to the reader (SisunReaderActivity_1) or an info screen, asserting the activity class at
 * each step. Verse text is read from the HTML last handed to the reader's WebView through
 * Robolectric's ShadowWebView. Drawer entries are tapped only after drawer() has let the slide
 * animation run on drawn frames.
 */
package com.talvolin.app.sisunapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.ListView;

import com.talvolin.app.sisunapp.SisunActivity.GosijoAuthorActivity;
import com.talvolin.app.sisunapp.SisunActivity.GosijoAuthorInfoActivity;
import com.talvolin.app.sisunapp.SisunActivity.GosijoLiteratureActivity;
import com.talvolin.app.sisunapp.SisunActivity.GosijoLiteratureInfoActivity;
import com.talvolin.app.sisunapp.SisunActivity.GosijoSearchActivity;
import com.talvolin.app.sisunapp.SisunActivity.GosijoTitleIndexActivity;
import com.talvolin.app.sisunapp.SisunActivity.MainActivity;
import com.talvolin.app.sisunapp.SisunActivity.SisunReaderActivity_1;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;


/** Classical sijo (고시조) title index, anthologies, authors, drawer and search. */
@RunWith(RobolectricTestRunner.class)
public class GosijoJobsTest {

    /** Opens the right drawer: DrawerLayout slides on drawn frames, so frames are drawn while the clock runs. */
    private static void drawer(AppDriver app) {
        app.tap("m_iv");
        app.frames();
    }

    /** The poem page the reader shows. */
    private static String page(AppDriver app) {
        // The data passed to loadDataWithBaseURL takes priority, and plain loadData is the
        // fallback, so the helper works with either load call.
        ShadowWebView web = shadowOf((WebView) app.find("webPoem"));
        return web.getLastLoadDataWithBaseURL() != null ? web.getLastLoadDataWithBaseURL().data : web.getLastLoadData().data;
    }

    private static void assertReads(AppDriver app, String anthology, String verse) {
        // The anthology name is checked in the screen text, while the verse is checked in the page
        // HTML.
        assertEquals(SisunReaderActivity_1.class, app.top().getClass());
        assertTrue(app.screenText(), app.screenText().contains(anthology));
        assertTrue(page(app).contains(verse));
    }

    @Test
    public void titleIndexByInitialAndByTypingOpensSijoInReader() {
        AppDriver app = AppDriver.home().login("reader@example.com", "read1234");
        app.tap("고시조 제목 색인");
        assertEquals(GosijoTitleIndexActivity.class, app.top().getClass());
        // The unfiltered index shows 강호에 봄이 드니 but not 이런들 어떠하리, so the ㅇ tap below has a visible
        // effect.
        assertTrue(app.screenText().contains("강호에 봄이 드니"));
        assertFalse(app.screenText().contains("이런들 어떠하리"));

        // Choosing an initial consonant replaces the list with titles starting with it, which is
        // why 강호에 drops out.
        app.tap("ㅇ");
        assertTrue(app.screenText().contains("이런들 어떠하리"));
        assertFalse(app.screenText().contains("강호에 봄이 드니"));

        app.tap("m_ivSearch");
        // A bare initial typed into the search field filters by that consonant too.
        app.type("m_etSearch", "ㅎ");
        assertTrue(app.screenText().contains("한 손에 막대 잡고"));
        app.tap("m_tvSearch"); // 취소하고 돌아온 색인 글자도 그 초성의 제목을 불러온다
        app.tap("ㅇ");
        assertTrue(app.screenText().contains("이런들 어떠하리"));
        // ㅎ is chosen again so 한 손에 막대 잡고 is on screen to tap.
        app.tap("ㅎ");

        app.tap("한 손에 막대 잡고");
        assertReads(app, "海東歌謠", "오는 백발 막대로 치렸더니");
        // The reader's 작가 button opens the poem's author info.
        app.tap("작가");
        assertEquals(GosijoAuthorInfoActivity.class, app.top().getClass());
        assertTrue(app.screenText().contains("우탁(禹倬)"));
        assertTrue(app.screenText().contains("고려 말의 학자."));
    }

    @Test
    public void drawerReachesAnthologiesAuthorsAndTheirPoems() {
        AppDriver app = AppDriver.home().login("reader@example.com", "read1234");
        app.tap("고시조 문헌별 보기");
        assertEquals(GosijoLiteratureActivity.class, app.top().getClass());
        app.tap("청구영언");
        assertEquals(GosijoLiteratureInfoActivity.class, app.top().getClass());
        // The anthology page shows its poem count; after a poem opens, "2 / 3" places it second of
        // those three.
        assertTrue(app.screenText().contains("수록시 3"));
        app.tap("이 몸이 죽고 죽어");
        assertReads(app, "靑丘永言", "임 향한 일편단심이야");
        assertTrue(app.screenText().contains("2 / 3"));
        app.back();

        drawer(app);
        app.tap("작가별 보기");
        assertEquals(GosijoAuthorActivity.class, app.top().getClass());
        // a typed name heads the index: the ㅁ header, then 맹사성's row
        app.tap("m_ivSearch");
        app.type("m_etSearch", "맹사성");
        // The wait lets the list scroll to the typed name before its first visible position is
        // read.
        app.waitFor(250);
        assertEquals(1, ((ListView) app.find("m_listGosijo")).getFirstVisiblePosition());
        // The typed name only moves the list, so 이방원's row, further down, is still there to tap.
        app.tap("이방원(李芳遠)");
        assertEquals(GosijoAuthorInfoActivity.class, app.top().getClass());
        assertTrue(app.screenText().contains("조선의 세 번째 임금 태종."));
        assertTrue(app.screenText().contains("수록시 1"));
        app.tap("이런들 어떠하리");
        assertReads(app, "靑丘永言", "만수산 드렁칡이");
        app.back();

        drawer(app);
        app.tap("제목 색인");
        assertEquals(GosijoTitleIndexActivity.class, app.top().getClass());
        drawer(app);
        app.tap("고시조 검색");
        assertEquals(GosijoSearchActivity.class, app.top().getClass());
        drawer(app);
        app.tap("문헌별 보기");
        assertEquals(GosijoLiteratureActivity.class, app.top().getClass());
        drawer(app);
        // The home entry ends the drawer walk on MainActivity.
        app.tap("m_rlSlideMenuHome");
        assertEquals(MainActivity.class, app.top().getClass());
    }

    @Test
    public void searchByPoemTextAuthorAnthologyAndTags() {
        AppDriver app = AppDriver.home().login("reader@example.com", "read1234");
        app.tap("고시조 검색");
        // Text is typed first, and the search runs only when m_ivSearch is tapped.
        app.type("m_etSearchText", "이 몸이");
        app.tap("m_ivSearch");
        assertTrue(app.screenText().contains("시조 3"));
        app.tap("강호에 봄이 드니");
        assertReads(app, "海東歌謠", "이 몸이 한가하옴도");
        app.back();

        // The m_tvAuthor and m_tvLiterature taps switch the search kind; result headers count
        // matches per kind, such as "작가 1" or "문헌 1".
        app.tap("m_tvAuthor");
        app.type("m_etSearchText", "성삼문");
        app.tap("m_ivSearch");
        assertTrue(app.screenText().contains("작가 1"));
        app.tap("성삼문(成三問)");
        assertEquals(GosijoAuthorInfoActivity.class, app.top().getClass());
        assertTrue(app.screenText().contains("사육신의 한 사람."));
        app.back();

        app.tap("m_tvLiterature");
        app.type("m_etSearchText", "해동");
        app.tap("m_ivSearch");
        assertTrue(app.screenText().contains("문헌 1"));
        app.tap("해동가요");
        assertEquals(GosijoLiteratureInfoActivity.class, app.top().getClass());
        assertTrue(app.screenText().contains("한 손에 막대 잡고"));
        app.back();

        app.tap("태그 검색");
        app.tap("#충절");
        // The search button is looked up inside m_bottomView rather than by name, so the tap goes
        // to the one in that container.
        app.tap(app.top().findViewById(R.id.m_bottomView).findViewById(R.id.m_ivSearch));
        assertTrue(app.screenText().contains("이 몸이 죽고 죽어"));
        assertTrue(app.screenText().contains("이 몸이 죽어 가서"));
        // 이런들 어떠하리 carries no #충절 tag, so the tag filter must leave it out.
        assertFalse(app.screenText().contains("이런들 어떠하리"));
        app.tap("이 몸이 죽어 가서");
        assertReads(app, "海東歌謠", "독야청청하리라");
    }

    @Test
    public void searchWithNoMatchShowsNone() {
        AppDriver app = AppDriver.home().login("reader@example.com", "read1234");
        app.tap("고시조 검색");
        app.type("m_etSearchText", "없는 말");
        app.tap("m_ivSearch");
        assertTrue(app.screenText().contains("시조 0"));
        // 평시조 is the kind label on result rows, so its absence shows that no row was drawn.
        assertFalse(app.screenText().contains("평시조"));

        app.tap("태그 검색");
        app.tap("#바다");
        app.tap(app.top().findViewById(R.id.m_bottomView).findViewById(R.id.m_ivSearch));
        assertTrue(app.screenText().contains("검색 결과가 없습니다."));
        assertFalse(app.screenText().contains("평시조"));
    }
}
