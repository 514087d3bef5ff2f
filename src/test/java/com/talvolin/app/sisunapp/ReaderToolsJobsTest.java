/*
 * Robolectric tests that log in (or stay a guest), open poems from the home screen and drive the
 * reader's tools through AppDriver. They cover likes, one-line comments, scrapping into folders,
 * the author page, and the my-page lists of comments and likes. The static helpers page, pay and
 * bars from ReaderJobsTest are shared with the reader tests. Each test starts its own AppDriver,
 * so no state carries over between tests beyond what the server keeps.
 */
package com.talvolin.app.sisunapp;

import static com.talvolin.app.sisunapp.ReaderJobsTest.page;
import static com.talvolin.app.sisunapp.ReaderJobsTest.pay;
import static com.talvolin.app.sisunapp.ReaderJobsTest.bars;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talvolin.app.sisunapp.SisunActivity.AuthorDetailActivity;
import com.talvolin.app.sisunapp.SisunActivity.GosijoAuthorInfoActivity;
import com.talvolin.app.sisunapp.SisunActivity.UserPageScrapDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Likes, one-line comments, scrap folders, the author's page, my comments and likes. */
@RunWith(RobolectricTestRunner.class)
public class ReaderToolsJobsTest {

    /**
     * Reads the text of the view AppDriver finds for the given id, so a missing view fails here
     * with a NullPointerException.
     */
    private static String text(AppDriver app, String id) {
        return ((TextView) app.find(id)).getText().toString();
    }

    /** The like count the reader shows (in its comment panel). */
    private static String likes(AppDriver app) {
        // Looks the id up in the top activity's views rather than through AppDriver, because the
        // count shown here is the one the reader keeps in step with the heart button.
        return ((TextView) app.top().findViewById(R.id.m_tvLikeCount2)).getText().toString();
    }

    @Test
    public void likeAndOwnOneLineComments() {
        AppDriver app = AppDriver.home().login("reader@example.com", "read1234");
        app.tap("윤하늘 「새벽의 창」");
        bars(app);
        app.tap("m_llReadViewComment");
        assertTrue(app.screenText().contains("새벽에 읽으니 더 좋네요."));
        // The first poem only proves that another reader's comment shows and carries no edit
        // control; the own-comment steps run on the second poem.
        assertNull(app.find("m_tvCommentEdit")); // 남이 쓴 글은 고치거나 지울 수 없다
        // Two backs leave the comment panel and then the reader, returning to the home list.
        app.back();
        app.back();

        app.tap("한여름 「빗방울 친구」");
        bars(app);
        // The starting count comes from the server, so the test checks relative changes: with 7
        // likes, one tap must show 8 and a second tap 7 again.
        int likes = Integer.parseInt(likes(app));
        app.tap("m_llReadViewHeart");
        assertEquals(String.valueOf(likes + 1), likes(app));
        // The like icon's selected state must follow the count in both directions.
        assertTrue(app.find("m_ivReadViewLike").isSelected());
        app.tap("m_llReadViewHeart");
        assertEquals(String.valueOf(likes), likes(app));
        assertFalse(app.find("m_ivReadViewLike").isSelected());

        app.tap("m_llReadViewComment");
        // An empty comment box carries the prompt hint.
        assertEquals("이 시에 한 줄 평을 남겨 주세요.", ((TextView) app.find("m_etComment")).getHint().toString());
        app.type("m_etComment", "빗소리가 들려요");
        app.tap("m_tvCommentBtn");
        // A posted comment shows as the reader's own, with edit and delete controls.
        assertEquals("빗소리가 들려요", text(app, "m_tvComment"));
        app.tap("m_tvCommentEdit");
        app.type("m_etEditComment", "빗소리가 참 좋아요");
        app.tap("m_tvCommentConfirm");
        assertEquals("빗소리가 참 좋아요", text(app, "m_tvComment"));
        app.tap("m_tvCommentDelete");
        // Deleting asks for confirmation first; only after m_tvConfirm is the comment gone.
        app.tap("m_tvConfirm");
        // Both the edited and the original wording start with the same word, so checking that
        // shared part covers either one being left behind.
        assertFalse(app.screenText().contains("빗소리가"));
    }

    @Test
    public void guestCannotLikeCommentOrScrap() {
        // No login: every tool below must answer with the login toast instead of acting.
        AppDriver app = AppDriver.home();
        app.tap("윤하늘 「새벽의 창」");
        bars(app);
        // The expected message is read from resources so the check follows any change of wording.
        String login = app.top().getString(R.string.login_message);
        app.tap("m_llReadViewHeart");
        assertEquals(login, ShadowToast.getTextOfLatestToast());
        // The toast is cleared between steps so a later assertion cannot pass on an earlier toast.
        ShadowToast.reset();
        app.tap("m_llReadViewComment");
        app.type("m_etComment", "좋아요");
        app.tap("m_tvCommentBtn");
        assertEquals(login, ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        // Back closes the comment panel so the scrap icon in the reader can be tapped.
        app.back();
        app.tap("m_ivScrap");
        assertEquals(login, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void scrapIntoANewFolderThenManageMyFolders() throws Exception {
        AppDriver app = AppDriver.home().login("reader@example.com", "read1234");
        pay(); // 폴더의 시는 목록 단계의 안내 없이 읽기 화면의 확인을 거친다
        app.tap("한여름 「빗방울 친구」");
        bars(app);
        app.tap("m_ivScrap");
        app.tap("m_tvNewFolder");
        // Confirming a new folder with an empty name is refused with a toast asking for the name.
        app.tap("m_tvConfirm");
        assertEquals(app.top().getString(R.string.dialog_new_folder_name), ShadowToast.getTextOfLatestToast());
        app.type("m_tvName", "비 오는 날");
        app.tap("m_tvConfirm");
        // The new folder now appears in the folder chooser; picking it and confirming scraps the
        // poem.
        app.tap("비 오는 날");
        app.tap("m_tvConfirm");
        assertEquals(app.top().getString(R.string.scrap_ok), ShadowToast.getTextOfLatestToast());
        app.back();
        app.tap("서바람 「운동장의 바람」");
        bars(app);
        // The second poem goes into the same folder, so the folder should end up holding two
        // poems.
        app.tap("m_ivScrap");
        app.tap("비 오는 날");
        app.tap("m_tvConfirm");
        app.back();

        app.tap("마이페이지");
        app.tap("m_tvMyScrap");
        app.tap("비 오는 날");
        assertEquals(UserPageScrapDetailActivity.class, app.top().getClass());
        // Two rows: one for each poem scrapped above.
        assertEquals(2, ((ListView) app.find("m_listView")).getCount());
        app.tap("빗방울 친구");
        // A scrapped poem opens straight into the reader page, whose header names the poem.
        assertTrue(page(app).contains("<div class=\"header\">빗방울 친구</div>"));
        app.back();

        app.tap("m_edit");
        app.tap("빗방울 친구");
        assertEquals("전체 선택", text(app, "m_mftvSelectFolder")); // 둘 중 하나만 골랐다
        // Select-all is tapped and then the first poem is tapped again to drop it, leaving only
        // the second poem chosen.
        app.tap("m_selecctAll");
        app.tap("빗방울 친구");
        assertEquals(View.VISIBLE, app.find("m_tvDelete").getVisibility()); // 「운동장의 바람」은 아직 골라져 있다
        app.tap("m_tvDelete");
        app.tap("m_tvConfirm");
        // Deleting the chosen poem leaves one row, and it is the first poem that remains.
        assertEquals(1, ((ListView) app.find("m_listView")).getCount());
        assertFalse(app.screenText().contains("운동장의 바람"));
        app.back();

        app.tap("m_rlMenu3");
        // The whole folder is chosen and deleted, and its name must vanish from the screen.
        app.tap("비 오는 날");
        app.tap("m_tvDelete");
        app.tap("m_tvConfirm");
        assertFalse(app.screenText().contains("비 오는 날"));
    }

    @Test
    public void myCommentsOpenAndDeleteAndMyLikesList() throws Exception {
        AppDriver app = AppDriver.home().login("reader@example.com", "read1234");
        app.tap("서바람 「운동장의 바람」");
        bars(app);
        app.tap("m_llReadViewComment");
        app.type("m_etComment", "바람이 앉는 자리");
        // The comment posted here is what the my-comments list must show later.
        app.tap("m_tvCommentBtn");
        app.back();
        app.back();

        app.tap("마이페이지");
        app.tap("m_tvMyLike");
        // The likes list must name this poem even though no like was tapped in this test.
        assertTrue(app.screenText().contains("새벽의 창"));
        app.back();
        app.tap("m_tvMyComment");
        assertTrue(app.screenText().contains("바람이 앉는 자리"));
        // Opening a poem from the comments list goes through the reader's pay step, so pay() is
        // called first.
        pay();
        app.tap("바람이 앉는 자리");
        // Tapping a comment opens the poem it was written on.
        assertTrue(page(app).contains("<div class=\"header\">운동장의 바람</div>"));
        app.back();
        // The delete button on the comments list removes the comment after confirmation.
        app.tap("m_tvDelete");
        app.tap("m_tvConfirm");
        assertFalse(app.screenText().contains("바람이 앉는 자리"));
    }

    @Test
    public void authorIconOpensTheAuthorsPage() {
        AppDriver app = AppDriver.home().login("reader@example.com", "read1234");
        app.tap("윤하늘 「새벽의 창」");
        bars(app);
        app.tap("m_llReadViewInfo");
        // For a modern poem the author icon opens AuthorDetailActivity with the author's
        // biography.
        assertEquals(AuthorDetailActivity.class, app.top().getClass());
        assertTrue(app.screenText().contains("바닷가 마을에서 나고 자랐다."));
        app.back();
        app.back();

        // 고시조는 이벤트 중이면 이용권 없이 읽고, 작가 아이콘은 고시조 작가 화면을 연다
        app.tap("고시조 제목 색인");
        // The index is browsed by initial consonant before the title can be tapped.
        app.tap("ㅇ");
        app.tap("이런들 어떠하리");
        bars(app);
        app.tap("m_llReadViewInfo");
        // A gosijo poem's author icon opens a different activity from a modern poem's.
        assertEquals(GosijoAuthorInfoActivity.class, app.top().getClass());
    }
}
