/*
 * Robolectric tests for the reader activity, whose SisunReaderView_3 renders each poem as HTML in
 * a WebView. The tests cover swiping through today's list and loading more, the login and payment
 * gates, font and layout settings, recitation audio, the media link and screen-capture blocking.
 * page() reports the load finished and then reads the last HTML loaded through ShadowWebView;
 * touch(), bars() and slide() act as a finger would and settle the main looper, so the tests
 * alternate acting and reading. MediaPlayer instances are recorded through ShadowMediaPlayer's
 * create listener, so the newest player is always the last in the list.
 */
package com.talvolin.app.sisunapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.talvolin.app.sisunapp.Common.CommonUtil;
import com.talvolin.app.sisunapp.Controls.Views.AudioPlayerView;
import com.talvolin.app.sisunapp.Controls.Views.SisunReaderView_3;
import com.talvolin.app.sisunapp.SisunActivity.LoginActivity;
import com.talvolin.app.sisunapp.SisunActivity.SisunReaderActivity_1;
import com.talvolin.app.sisunapp.SisunActivity.UserPageLikeActivity;
import com.talvolin.commonlibs.libs.network.JSONConvert;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.util.DataSource;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The reader (SisunReaderActivity_1 with SisunReaderView_3), its gate, settings, audio and media link. */
@RunWith(RobolectricTestRunner.class)
public class ReaderJobsTest {

    /** The HTML the reader hands its page; the WebView reports the load finished, as it does on a device. */
    static String page(AppDriver app) {
        WebView wv = (WebView) ((SisunReaderView_3) app.top().findViewById(R.id.m_ctlSisunReaderView)).getShareView();
        ShadowWebView web = shadowOf(wv);
        // With nothing loaded yet the helper returns "", so contains() checks fail without a null
        // dereference.
        if (web.getLastLoadDataWithBaseURL() == null) return "";
        // Robolectric does not call onPageFinished on its own; settle() then runs whatever the
        // view posts in response before the HTML is read.
        web.getWebViewClient().onPageFinished(wv, "file:///android_asset/");
        app.settle();
        return web.getLastLoadDataWithBaseURL().data;
    }

    /** A finger on the poem: a tap (dx 0) or a horizontal swipe (negative dx: to the next poem). */
    static void touch(AppDriver app, int dx) {
        View wv = ((SisunReaderView_3) app.top().findViewById(R.id.m_ctlSisunReaderView)).getShareView();
        long t = SystemClock.uptimeMillis();
        // A leftward swipe starts at x 600 so it stays on screen, and anything else starts at 100;
        // for dx -500 the finger goes 600, 350, 100, and for dx 0 all three events fall at 100,
        // which makes a tap.
        int x = dx < 0 ? 600 : 100;
        wv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 500, 0));
        wv.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_MOVE, x + dx / 2, 500, 0));
        wv.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x + dx, 500, 0));
        app.settle();
    }

    /** Brings up the reader's bars as a person does: they hide themselves soon after a poem opens; a tap shows them. */
    static void bars(AppDriver app) {
        // The wait lets the bars hide first, so the tap brings them back instead of hiding them.
        app.waitFor(1000);
        touch(app, 0);
    }

    @Test
    public void homePoemShowsAndSwipesThroughTodaysList() {
        AppDriver app = AppDriver.home();
        app.tap("윤하늘 「새벽의 창」");
        assertEquals(SisunReaderActivity_1.class, app.top().getClass());
        String html = page(app);
        // The HTML is passed as the assertion message, so a failure prints the whole page.
        assertTrue(html, html.contains("<div class=\"header\">새벽의 창</div>"));
        assertTrue(html.contains("잠들지 못한 이에게"));
        assertTrue(html.contains("<p>창을 열면 아직 푸른 어둠</p>"));
        // The gloss appears as a sisun_gmju paragraph along with its text.
        assertTrue(html.contains("<p class='sisun_gmju'") && html.contains("물새: 물가에 사는 새."));
        assertTrue(html.contains("<div class=\"author\">윤하늘</div>"));

        touch(app, -500);
        assertTrue(page(app).contains("<div class=\"header\">운동장의 바람</div>"));
        // 다른 시집의 시로 넘기면 그 시는 제 시집(2)의 시로 기기에 저장된다
        assertTrue("201 not stored under collection 2", SisunApplication.getApp().getSisunDB().isSubContentExist(2, 201));
        touch(app, 500);
        assertTrue(page(app).contains("<div class=\"header\">새벽의 창</div>"));

        // 두 줄 시, 줄바꿈 없는 글, 빈 줄 없이 [/t2] 로 끝나는 부제목, 시 속의 그림
        SisunReaderView_3 view = app.top().findViewById(R.id.m_ctlSisunReaderView);
        view.setContent("앞 시\r\n아직 읽히는 중인 시"); // 이 쪽이 다 읽히기 전에 다음 글이 온다
        view.setContent("외줄\r\n한 줄뿐인 시");
        // Only the content set last is on the page.
        assertTrue(page(app).contains("<p>한 줄뿐인 시</p>"));
        view.setContent("NO DATA");
        assertTrue(page(app).contains("<p>NO DATA</p>"));
        view.setContent("제목\r\n[t2]부제[/t2]\r\n본문 첫 줄");
        html = page(app);
        // The [t2] pair becomes a div around the subtitle, and no part of its closing tag may
        // remain in the HTML.
        assertTrue(html, html.contains(">부제</div>") && html.contains("<p>본문 첫 줄</p>") && !html.contains("/t2]"));
        view.setContent("등대\r\n\r\n[img1]");
        // [img1] becomes an image whose address is the sisun.api.base property plus the
        // content-image API with resource id 1.
        assertTrue(page(app).contains("src='" + System.getProperty("sisun.api.base") + "/api/SisunContent/GetSisunContentContent_Image?subcontent_resid=1'"));
    }

    /** Makes the logged-in user a paying one, in test code only (the app never does). */
    static void pay() throws Exception {
        // Reads the stored USERINFO JSON, sets payuser to "1" and stores it again, so a login must
        // come first.
        Map<String, Object> user = JSONConvert.jsonToMap(CommonUtil.getEnv(RuntimeEnvironment.getApplication(), "USERINFO", ""));
        user.put("payuser", "1");
        SisunApplication.getApp().setUserInfo(user);
    }

    @Test
    public void swipingPastTheLoadedArchiveLoadsMoreOfTodaysPoems() throws Exception {
        AppDriver app = AppDriver.home().login("reader@example.com", "read1234");
        pay();
        app.tap("지난 오늘의 시");
        ListView list = (ListView) app.find("m_lvPoem");
        assertEquals(100, list.getCount());
        // Row 99 is the last loaded row, and swiping past its poem makes the reader fetch the next
        // page.
        list.setSelection(99);
        app.waitFor(250);
        app.tap(list.getChildAt(99 - list.getFirstVisiblePosition()));
        assertTrue(page(app).contains("<div class=\"header\">봄비</div>"));
        touch(app, -500);
        // The app-wide today list grew by 30, and the counter shows the new poem as 101 of 130.
        assertEquals(130, SisunApplication.getApp().getTodatPoem().size());
        assertTrue(page(app).contains("<div class=\"header\">열일곱</div>"));
        assertEquals("101 / 130", ((TextView) app.top().findViewById(R.id.m_tvPageNum)).getText().toString());
    }

    @Test
    public void guestIsAskedToLogInForAGatedPoem() {
        AppDriver app = AppDriver.home();
        // Gated sijo are reached as a guest, so the login prompt appears.
        app.tap("고시조 제목 색인");
        app.tap("ㅇ");
        app.tap("이런들 어떠하리");
        assertTrue(app.screenText().contains(app.top().getString(R.string.readview_login)));
        // The dialog's login button opens LoginActivity.
        app.tap("로그인");
        assertEquals(LoginActivity.class, app.top().getClass());
    }

    @Test
    public void unpaidUserIsAskedToPayAndAPaidOneReads() throws Exception {
        AppDriver app = AppDriver.home().login("reader@example.com", "read1234");
        // A logged-in user who has not paid gets the payment prompt for a liked poem, and cancel
        // stays on the likes page.
        app.tap("마이페이지");
        app.tap("m_tvMyLike");
        app.tap("새벽의 창");
        assertTrue(app.screenText().contains(app.top().getString(R.string.readview_pay)));
        app.tap("m_tvCancel");
        assertEquals(UserPageLikeActivity.class, app.top().getClass());
        pay();
        app.tap("새벽의 창");
        assertTrue(page(app).contains("<div class=\"header\">새벽의 창</div>"));
    }

    /** Moves a setting slider as a finger does (the slider reports the change and the lift). */
    static void slide(AppDriver app, String id, int progress) {
        SeekBar bar = (SeekBar) app.find(id);
        // Calling the listener's onStopTrackingTouch plays the finger lift after setProgress, and
        // page() then completes the reload.
        bar.setProgress(progress);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        page(app);
    }

    @Test
    public void settingsPersistAudioPlaysAndMediaLinkOpens() {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Every source reports a 3000 ms duration with no preparation delay, so playback can start
        // at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        AppDriver app = AppDriver.home();
        app.tap("윤하늘 「새벽의 창」");
        page(app);
        // FLAG_SECURE is off at first, since capture blocking is turned on only further down.
        assertEquals(0, app.top().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE);

        bars(app);
        app.tap("m_ivSetting");
        app.tap("m_tvFontType02");
        // page() after each setting tap lets the reload finish before the next change.
        page(app);
        app.tap("m_bg_type5");
        page(app);
        slide(app, "m_sbFontSize", 8);
        slide(app, "m_sbFontSpaceValue", 2);
        // Reopening must show the CSS these three positions produce: a 26.0px font, a 32.0px line
        // height and 40.0px side padding.
        slide(app, "m_sbMargin", 4);

        app.back(); // 설정 창을 닫는다
        bars(app);
        app.tap("m_ivAudio");
        app.tap("m_ivPlayState");
        ShadowMediaPlayer player = players.get(players.size() - 1);
        Uri url = Uri.parse(System.getProperty("sisun.api.base") + "/media/reading.wav");
        // The audio source is reading.wav under the API base, and the player is playing.
        assertEquals(DataSource.toDataSource(RuntimeEnvironment.getApplication(), url), player.getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        AudioPlayerView audio = (AudioPlayerView) app.find("audioPlayerView");
        audio.onStart(); // 이미 있는 플레이어를 그대로 쓴다
        app.tap("m_ivPlayState");
        assertEquals(ShadowMediaPlayer.State.PAUSED, player.getState());
        audio.onStop();
        audio.onStart(); // 다시 보이는 화면에서도 같은 낭송을 들을 수 있다
        // A new player may be created after stop and start, so the newest one is checked.
        app.tap("m_ivPlayState");
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(players.size() - 1).getState());

        app.tap("m_ivMedia");
        // app.external records intents sent outside the app; the media button sends ACTION_VIEW
        // with the poem's media page address.
        Intent link = app.external.get(app.external.size() - 1);
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(System.getProperty("sisun.api.base") + "/man/media.aspx?id=101", link.getDataString());

        // 다시 열어도 설정이 남아 있고, 서버가 캡처를 막으면 화면이 보호된다
        app.back();
        // Capture blocking is set before the reader reopens, so the new window carries
        // FLAG_SECURE.
        SisunApplication.getApp().setDoLimit_Block_SC("1");
        app.tap("윤하늘 「새벽의 창」");
        String html = page(app);
        assertTrue(html, html.contains("font-family: 'KoPubDotumLight'") && html.contains("color: #ffffff;"));
        assertTrue(html.contains(".content { padding-top: 30.0px; font-size: 26.0px; line-height: 32.0px; }"));
        assertTrue(html.contains("padding: 0 40.0px 0 40.0px;"));
        assertTrue((app.top().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);

        // 글꼴 없이("none") 읽는 쪽은 data: 주소로 가니, 색의 '#' 에서 잘리지 않게 base64 로 온전히 간다
        SisunReaderView_3 view = app.top().findViewById(R.id.m_ctlSisunReaderView);
        view.setFont("none");
        view.reload();
        ShadowWebView.LoadData data = shadowOf((WebView) view.getShareView()).getLastLoadData();
        // The text is decoded from base64 to check that the '#' color and the closing html tag
        // arrived intact.
        assertEquals("base64", data.encoding);
        html = new String(Base64.decode(data.data, Base64.DEFAULT), StandardCharsets.UTF_8);
        assertTrue(html, html.contains("#545454;") && html.contains("<p>창을 열면 아직 푸른 어둠</p>") && html.contains("</html>"));
    }

    @Test
    public void swipingToAnotherRecitedPoemStopsTheFirstRecitation() throws Exception {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        AppDriver app = AppDriver.home().login("reader@example.com", "read1234");
        pay();
        app.tap("지난 오늘의 시");
        ListView list = (ListView) app.find("m_lvPoem");
        list.setSelection(7);
        app.waitFor(250);
        // Playback starts on row 7, and swiping to the next day's poem must end that recitation.
        app.tap(list.getChildAt(7 - list.getFirstVisiblePosition())); // 「새벽의 창」, 다음 날도 같은 시로 낭송이 있다
        bars(app);
        app.tap("m_ivAudio");
        app.tap("m_ivPlayState");
        ShadowMediaPlayer first = players.get(players.size() - 1);
        assertEquals(ShadowMediaPlayer.State.STARTED, first.getState());
        touch(app, -500);
        // END is the MediaPlayer state after release(), so the first player was released and a
        // newer player was created.
        assertEquals(ShadowMediaPlayer.State.END, first.getState());
        assertTrue(players.get(players.size() - 1) != first);
    }
}
