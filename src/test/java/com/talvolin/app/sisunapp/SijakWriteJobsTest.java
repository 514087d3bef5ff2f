/*
 * Exercises the writing side of Sijak as the poet user: creating collections with a title and
 * cover, deleting several at once, writing and publishing tagged poems, copying the user's own
 * poems into a collection, reordering by drag and deleting. Native graphics and a fixed 360x800dp
 * screen give real bitmap sizes and real row positions for the drag. write() and create() set up a
 * fresh collection under a nanoTime-unique title, and cover() plays the gallery, camera and crop
 * apps by answering the intents recorded in app.external. Most results are checked by leaving a
 * screen and reopening it, so the list is reloaded.
 */
package com.talvolin.app.sisunapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvolin.app.sisunapp.Common.APIConstants;
import com.talvolin.app.sisunapp.Common.Sisun_JSONApiParser;
import com.talvolin.app.sisunapp.SisunItem.UserInfo;
import com.talvolin.app.sisunapp.SisunActivity.SijakCreateContentCoverActivity;
import com.talvolin.app.sisunapp.SisunActivity.SijakCreateContentListActivity;
import com.talvolin.app.sisunapp.SisunActivity.SijakCreateMySubContentListActivity;
import com.talvolin.app.sisunapp.SisunActivity.SijakCreateSubContentActivity;
import com.talvolin.app.sisunapp.SisunActivity.SijakSeeSubContentActivity;
import com.talvolin.app.sisunapp.SisunAdapter.SijakContentListAdapter;
import com.talvolin.app.sisunapp.SisunAdapter.SijakSubContentListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** My collections, title and cover, reorder and delete, write and publish poems with tags, copy poems. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h800dp")
public class SijakWriteJobsTest {
    /** My collections (시 쓰기) as the poet. */
    static AppDriver write() {
        // Goes through SijakJobsTest.sijak, so the intro is skipped before 시 쓰기 is tapped.
        AppDriver app = SijakJobsTest.sijak("poet@example.com", "poet1234");
        app.tap("시 쓰기");
        assertEquals(SijakCreateContentListActivity.class, app.top().getClass());
        return app;
    }

    /** From my collections: a new collection and its title. */
    static void create(AppDriver app, String title) {
        app.tap("m_btnCreateContent");
        app.tap("m_tvContentTitle");
        app.type("m_tvName", title);
        app.tap("m_tvConfirm");
        // Returns only after the title is shown, so the rename dialog has closed before the caller
        // continues.
        assertEquals(title, SijakJobsTest.text(app, "m_tvContentTitle"));
    }

    /**
     * Writes a solid blue PNG of the given size to the path, replacing any existing file; the
     * sizes stand for what the outside apps would hand back.
     */
    static File png(String path, int w, int h) throws Exception {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(path)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return new File(path);
    }

    /** Picks a cover by album or camera; the test plays the gallery, camera and crop apps, handing their results back. */
    static void cover(AppDriver app, String source) throws Exception {
        app.tap("m_ivCoverImageBG");
        app.tap(source);
        // The last recorded outgoing intent is the request just made; a camera capture is answered
        // by a file at getTmpFileName with an empty result, while an album pick returns the chosen
        // file's Uri as data.
        Intent asked = app.external.get(app.external.size() - 1), got = new Intent();
        if (MediaStore.ACTION_IMAGE_CAPTURE.equals(asked.getAction())) {
            png(SisunApplication.getApp().getTmpFileName(), 1200, 1600);
        } else {
            got.setData(Uri.fromFile(png(app.top().getCacheDir() + "/album.png", 900, 1300)));
        }
        // Delivering this result makes the app send a crop request, which becomes the next
        // recorded intent.
        shadowOf(app.top()).receiveResult(asked, Activity.RESULT_OK, got);
        app.settle();
        Intent crop = app.external.get(app.external.size() - 1);
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop's output file is written where the app expects it before the result arrives;
        // the asserted cover is 0.3 of each side of it: 1340 × 0.3 = 402 and 1940 × 0.3 = 582.
        png(SisunApplication.getApp().getCropImg(), 1340, 1940);
        shadowOf(app.top()).receiveResult(crop, Activity.RESULT_OK, new Intent());
        app.settle();
        Bitmap shown = ((BitmapDrawable) ((ImageView) app.find("m_ivCoverImage")).getDrawable()).getBitmap();
        assertEquals(402, shown.getWidth());
        assertEquals(582, shown.getHeight());
    }

    /** The list row (a direct child of its RecyclerView) that shows the text. */
    static View row(AppDriver app, String text) {
        // Climbs from the view holding the text up to the RecyclerView's direct child, so a caller
        // can reach that row's own buttons; the text must sit inside a RecyclerView.
        View v = app.find(text);
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }

    /**
     * Titles in adapter order, so the assertions check the stored sequence of poems, not just
     * which poems are present.
     */
    static List<String> titles(AppDriver app) {
        List<String> l = new ArrayList<>();
        for (HashMap<String, Object> m : ((SijakSubContentListAdapter) ((RecyclerView) app.find("m_recyclerSubTitle")).getAdapter()).getItems())
            l.add(m.get("subcontenttitle").toString());
        return l;
    }

    @Test
    public void createCollectionsWithTitleAndCoverBlankTitleRefusedListAndDeleteSeveral() throws Exception {
        AppDriver app = write();
        // Granting camera and storage up front lets both cover sources go straight to the outside
        // app without a permission prompt.
        shadowOf(app.top().getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String a = "앨범 시집 " + System.nanoTime(), b = "사진 시집 " + System.nanoTime();
        app.tap("m_btnCreateContent");
        // Before a title exists, writing a poem is refused with a dialog that 확인 closes.
        app.tap("m_rlWrite");                                    // no title yet: no poem can be written
        assertTrue(app.screenText().contains("먼저 시집 제목을 만들어 주세요."));
        app.tap("확인");
        app.tap("m_tvContentTitle");
        // A whitespace-only title counts as blank, and the dialog stays open for the next typing.
        app.type("m_tvName", "   ");
        app.tap("m_tvConfirm");                                  // a blank title: the code's message
        assertEquals("시집 제목을 입력해 주세요.", ShadowToast.getTextOfLatestToast());
        app.type("m_tvName", a);
        app.tap("m_tvConfirm");
        assertEquals(a, SijakJobsTest.text(app, "m_tvContentTitle"));
        cover(app, "앨범에서 선택");
        app.back();
        create(app, b);
        cover(app, "사진 촬영");
        app.back();

        SijakContentListAdapter list = (SijakContentListAdapter) ((RecyclerView) app.find("m_recyclerSijak")).getAdapter();
        // The helper and the adapter read the same list, so the index found by title picks that
        // collection's id.
        String id = list.getItem(SijakJobsTest.collections(app).indexOf(a)).get("id").toString();
        // The server's stored cover has the same 402x582 size as the one on screen, showing the
        // scaled image is what gets uploaded.
        try (InputStream in = new URL(String.format(APIConstants.API_SIJAK_CONTENTCOVER, id)).openStream()) {
            Bitmap served = BitmapFactory.decodeStream(in);
            assertEquals(402, served.getWidth());
            assertEquals(582, served.getHeight());
        }

        // In edit mode each row's select icon marks it, and one 삭제 with confirmation removes both
        // collections; reopening 시 쓰기 reloads the list.
        app.tap("편집");
        app.tap(row(app, a).findViewById(R.id.m_ivContentSelect));
        app.tap(row(app, b).findViewById(R.id.m_ivContentSelect));
        app.tap("삭제");
        app.tap("확인");
        app.back();
        app.tap("시 쓰기");
        List<String> mine = SijakJobsTest.collections(app);
        assertTrue(mine.contains("새벽 노트") && !mine.contains(a) && !mine.contains(b));
    }

    @Test
    public void writePoemWithTagsSaveEditPublishAndUnpublish() {
        AppDriver app = write();
        create(app, "봄 시집 " + System.nanoTime());
        app.tap("m_rlWrite");
        assertEquals(SijakCreateSubContentActivity.class, app.top().getClass());
        app.type("m_evSubContentTitle", "봄비");
        app.type("m_evSubContentText", "창밖에 봄비가\n내린다");
        app.tap("m_tvTagBtn");
        app.type("m_etTag", "#새");
        // Typing #새 offers #새벽 from the tags already in use; picking it fills the field, and #봄 is
        // then appended to whatever text is there.
        app.tap("#새벽");                                      // a suggestion from the tags in use
        app.type("m_etTag", SijakJobsTest.text(app, "m_etTag") + "#봄");
        app.tap("m_tvConfirm");
        assertEquals("#새벽 #봄", SijakJobsTest.text(app, "m_tvSubContentTag"));
        app.tap("m_tvSave");
        View expo = app.find("m_ivExposition");
        // The first save enables the publish icon and shows the poem as published.
        assertTrue(expo.isEnabled() && expo.isSelected());       // saved and published
        app.tap(expo);
        assertFalse(expo.isSelected());                          // unpublished

        app.tap("m_tvPreview");
        assertEquals(SijakSeeSubContentActivity.class, app.top().getClass());
        assertEquals("봄비", SijakJobsTest.text(app, "m_tvSubContentTitle"));
        // The preview's publish button refuses a poem with two tags, and 확인 returns to the editor.
        app.tap("m_ivExposition");                               // two tags: asks for three
        assertTrue(app.screenText().contains("최소 3개의 태그가 필요합니다"));
        app.tap("확인");
        assertEquals(SijakCreateSubContentActivity.class, app.top().getClass());
        app.tap("m_tvTagBtn");
        app.type("m_etTag", "#새벽 #봄 #비");
        app.tap("m_tvConfirm");
        app.type("m_evSubContentText", "창밖에 봄비가\n그친다");
        app.tap("m_tvSave");
        app.tap("m_ivExposition");
        assertTrue(app.find("m_ivExposition").isSelected());    // published

        // Three backs reach the collection's cover screen; a single 봄비 row shows the second save
        // edited the first poem instead of adding a copy.
        app.back();
        app.back();
        app.back();
        assertEquals(SijakCreateContentCoverActivity.class, app.top().getClass());
        assertEquals(List.of("봄비"), titles(app));             // edited, not copied
        app.tap("봄비");
        assertEquals("창밖에 봄비가\n그친다", SijakJobsTest.text(app, "m_evSubContentText"));
        assertEquals("#새벽 #봄 #비", SijakJobsTest.text(app, "m_tvSubContentTag"));
        assertTrue(app.find("m_ivExposition").isSelected());
    }

    @Test
    public void copyMyPoemsThenReorderByDragAndDelete() {
        AppDriver app = write();
        String title = "모음 " + System.nanoTime();
        create(app, title);
        // 읽기 opens the user's own poems; each one is found by a search on its first character and
        // then selected on its own row.
        app.tap("읽기");
        assertEquals(SijakCreateMySubContentListActivity.class, app.top().getClass());
        for (String w : new String[]{"커피", "첫차"}) {
            app.type("m_evSearchText", w.substring(0, 1));
            app.tap("m_ivSearch");
            app.tap(row(app, w).findViewById(R.id.m_ivSubContentSelected));
        }
        app.tap("m_btnAdd");
        // The poems are added in the order they were selected.
        assertEquals(List.of("커피", "첫차"), titles(app));

        app.tap("편집");
        RecyclerView rv = (RecyclerView) app.find("m_recyclerSubTitle");
        View r = rv.getChildAt(0), handle = r.findViewById(R.id.m_ivOrder);
        // The drag starts at the middle of the first row's order handle; six moves of 0.3 row
        // heights each, ending 1.8 rows lower, carry that row below the second.
        float x = handle.getLeft() + handle.getWidth() / 2f, y = r.getTop() + r.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 6; i++) rv.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y + i * r.getHeight() * 0.3f, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y + r.getHeight() * 1.8f, 0));
        // The wait lets the drop settle before 완료 saves the order; reopening the collection then
        // shows the order as stored.
        app.waitFor(500);
        app.tap("완료");
        app.back();
        app.tap(title);
        assertEquals(List.of("첫차", "커피"), titles(app));      // the new order, from the server

        app.tap("편집");
        app.tap(row(app, "첫차").findViewById(R.id.m_ivDelete));
        app.tap("확인");
        app.back();
        app.tap(title);
        assertEquals(List.of("커피"), titles(app));
    }

    @Test
    public void copyRefusedByTheServerIsToldAndStaysOnTheList() throws Exception {
        AppDriver app = write();
        create(app, "지워질 " + System.nanoTime());
        app.tap("읽기");
        // the collection is deleted meanwhile, as from another device: the server refuses the copy
        UserInfo me = SisunApplication.getApp().getUserInfo();
        StubServer.Reply deleted = new StubServer.Reply();
        // The collection's id comes from the screen's contentid extra, so this delete hits the
        // very collection the copy targets.
        Sisun_JSONApiParser.DeleteSijakContent(app.top(), deleted, me.getM_Userid(), me.getM_UserKey(), app.top().getIntent().getStringExtra("contentid"));
        deleted.map();
        app.type("m_evSearchText", "커");
        app.tap("m_ivSearch");
        app.tap(row(app, "커피").findViewById(R.id.m_ivSubContentSelected));
        app.tap("m_btnAdd");
        // The screen stays open and the refusal appears as a toast containing 권한이 없습니다.
        assertEquals(SijakCreateMySubContentListActivity.class, app.top().getClass());
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("권한이 없습니다"));
    }

    @Test
    public void deleteFirstPoemThenTheNextFirstRow() {
        AppDriver app = write();
        String title = "셋 " + System.nanoTime();
        create(app, title);
        app.tap("읽기");
        for (String w : new String[]{"커피", "첫차", "쓰다 만 시"}) {
            app.type("m_evSearchText", w.substring(0, 1));
            app.tap("m_ivSearch");
            app.tap(row(app, w).findViewById(R.id.m_ivSubContentSelected));
        }
        app.tap("m_btnAdd");
        assertEquals(List.of("커피", "첫차", "쓰다 만 시"), titles(app));

        // after a delete, each remaining row's delete button names and removes the poem shown on that row
        app.tap("편집");
        app.tap(row(app, "커피").findViewById(R.id.m_ivDelete));
        app.tap("확인");
        app.tap(row(app, "첫차").findViewById(R.id.m_ivDelete));
        // Rows shift up after a delete, so the dialog must name the poem now on the tapped row,
        // here 첫차, not the one deleted before it.
        assertTrue(app.screenText(), app.dialog() != null && app.screenText().contains("'첫차' 시를 삭제"));
        app.tap("확인");
        app.back();
        app.tap(title);
        assertEquals(List.of("쓰다 만 시"), titles(app));
    }
}
