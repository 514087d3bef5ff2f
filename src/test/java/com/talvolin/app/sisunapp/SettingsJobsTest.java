/*
 * Robolectric tests for the settings screen, the help and FAQ pages, the news and event tabs, and
 * the selection pages, all driven through AppDriver against StubServer. Settings are checked
 * through the default SharedPreferences and the app's memory and disk caches. Web pages are
 * checked twice: by the URL the app loads and by fetching that URL's body with page. The selection
 * test drives WebView page events by hand through loaded, and one news test runs StubServer on
 * altered data, restoring the original data in a finally block.
 */
package com.talvolin.app.sisunapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.talvolin.app.sisunapp.Common.APIConstants;
import com.talvolin.app.sisunapp.Common.CommonUtil;
import com.talvolin.app.sisunapp.SisunActivity.HelperActivity;
import com.talvolin.app.sisunapp.SisunActivity.MainActivity;
import com.talvolin.app.sisunapp.SisunActivity.NewsActivity;
import com.talvolin.app.sisunapp.SisunActivity.SisunSelectionActivity;

import org.codehaus.jackson.map.ObjectMapper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Map;

/** Settings, help and FAQ, news and events, selection pages. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
    /**
     * Preference key for the morning push switch; the key with a "_type" suffix holds the chosen
     * push type.
     */
    private static final String PUSH = "com.talvolin.app.sisunapp.setting_mirning";
    private final Context m_context = RuntimeEnvironment.getApplication();

    @Test
    public void settingsKeepPushChoiceForThePushServiceClearCachesAndShowVersion() throws Exception {
        AppDriver app = AppDriver.home();
        // Both caches must hold something first, or emptying them below would prove nothing.
        assertTrue(SisunApplication.getApp().getMemCache().size() > 0 && m_context.getCacheDir().list().length > 0);
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 25);   // the push type row shows below API 26
        try {
            app.tap("설정");
        } finally {
            // The real SDK level is restored at once so the rest of the run sees the true value.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        // The version row shows the versionName from the installed package info.
        assertEquals(m_context.getPackageManager().getPackageInfo(m_context.getPackageName(), 0).versionName,
                ((TextView) app.find("m_tvVersion")).getText().toString());
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(m_context);
        app.tap("진동");
        // Choosing vibration stores "1" as the push type and clears the first type checkbox.
        assertEquals("1", sp.getString(PUSH + "_type", ""));
        assertFalse(((CheckBox) app.find("m_pushtype1")).isChecked());
        app.tap("m_morning_setting");
        // Turning the morning push off stores "0" and hides the push type rows, so the vibration
        // choice can no longer be found.
        assertEquals("0", sp.getString(PUSH, ""));
        assertNull(app.find("진동"));
        app.tap("m_morning_setting");
        assertEquals("1", sp.getString(PUSH, ""));

        // Clearing the caches empties both the memory cache and the cache directory, then confirms
        // with a toast.
        app.tap("캐시 삭제");
        assertEquals(0, SisunApplication.getApp().getMemCache().size());
        assertEquals(0, m_context.getCacheDir().list().length);
        assertEquals("캐시를 삭제했습니다.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void helpExpandsServerFaqAndLoadsTermsAndPolicyPages() throws Exception {
        AppDriver app = AppDriver.home();
        app.tap("설정");
        app.tap("m_ll_helper");
        assertEquals(HelperActivity.class, app.top().getClass());
        // An FAQ answer stays hidden until its question is tapped.
        assertFalse(app.screenText().contains("로그인 화면에서 고객센터로 문의해 주세요."));
        app.tap("비밀번호를 잊었어요.");
        assertTrue(app.screenText().contains("로그인 화면에서 고객센터로 문의해 주세요."));

        ViewPager pager = (ViewPager) app.find("view_pager");
        app.tap("이용약관");
        // The terms and policy buttons move the pager to pages 1 and 2.
        assertEquals(1, pager.getCurrentItem());
        app.tap("개인정보 처리방침");
        assertEquals(2, pager.getCurrentItem());
        String shown = app.screenText();
        // Each WebView reports its loaded URL in the screen text with a "[web] " prefix.
        assertTrue(shown.contains("[web] " + APIConstants.URL_SISUN_TERMS) && shown.contains("[web] " + APIConstants.URL_SISUN_POLICY));
        assertTrue(page(APIConstants.URL_SISUN_TERMS).contains("이용약관"));
        assertTrue(page(APIConstants.URL_SISUN_POLICY).contains("개인정보 처리방침"));
    }

    @Test
    public void newsTabsListNoticesPageOnScrollOpenEventLinkAndClearTheCount() throws Exception {
        AppDriver app = AppDriver.home();
        // Before news is opened, the home menu shows the new-items mark.
        assertTrue(app.find("m_ivSlideMenuNew").isShown());
        app.tap("새소식");
        assertEquals(NewsActivity.class, app.top().getClass());
        // Opening news stores the current notice count under NOTICOUNT, which marks the count as
        // seen.
        assertEquals(SisunApplication.getApp().getNoteCount(), CommonUtil.getEnv(m_context, "NOTICOUNT", ""));
        String shown = app.screenText();
        assertTrue(shown.contains("서비스 점검 안내") && shown.contains("새 기능: 구절 공유") && shown.contains("이달의 새 시집"));

        // 신간 소식 (11 items) opens first with a page of 10; scrolling to its end loads the rest
        RecyclerView news = (RecyclerView) app.find("m_rvNews");
        assertEquals(10, news.getAdapter().getItemCount());
        // Scrolling far past the end reaches the last row and triggers the next page load; settle
        // lets the load finish.
        news.scrollBy(0, 100000);
        app.settle();
        assertEquals(11, news.getAdapter().getItemCount());

        app.tap("이벤트");
        // The event tab shows an image once loaded.
        assertNotNull(((ImageView) app.find("m_ivEvent")).getDrawable());
        app.tap("m_ivEvent");
        // The event image hands a VIEW intent to another app; the latest one recorded by AppDriver
        // is checked.
        Intent link = app.external.get(app.external.size() - 1);
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(APIConstants.URL_SISUN_PAYNEVENT_GUIDE, link.getDataString());
        assertTrue(page(link.getDataString()).contains("이벤트 안내"));
    }

    /** The stand-in server runs on a copy of its data without notices, then on its own data again. */
    @Test
    public void newsWithoutItemsShowsEmptyTabs() throws Exception {
        // Paths come from system properties, with defaults for a plain run.
        File data = new File(System.getProperty("sisun.stub.data", "stubs/server/data"));
        File copy = new File(System.getProperty("sisun.stub.dir", "target/stub-server"), "data-without-news");
        copy.mkdirs();
        // Every data file is copied so that only news.json differs from the normal data.
        for (File f : data.listFiles()) Files.copy(f.toPath(), new File(copy, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        ObjectMapper json = new ObjectMapper();
        Map<String, Object> news = json.readValue(new File(data, "news.json"), Map.class);
        // Only the notices list is emptied; all three tabs are then expected to show no items.
        news.put("notices", new ArrayList<>());
        json.writeValue(new File(copy, "news.json"), news);
        StubServer.stop();
        // StubServer is stopped before the data path changes so the restart picks up the copy.
        System.setProperty("sisun.stub.data", copy.getPath());
        try {
            StubServer.start();
            AppDriver app = AppDriver.home();
            app.tap("새소식");
            assertEquals(NewsActivity.class, app.top().getClass());
            assertEquals(0, ((RecyclerView) app.find("m_rvNoti")).getAdapter().getItemCount());
            assertEquals(0, ((RecyclerView) app.find("m_rvNews")).getAdapter().getItemCount());
            assertEquals(0, ((ListView) app.find("m_fragmentEvent")).getAdapter().getCount());
        } finally {
            StubServer.stop();
            // The original data path is set back and StubServer restarted, even on failure, so
            // later tests see the normal data.
            System.setProperty("sisun.stub.data", data.getPath());
            StubServer.start();
        }
    }

    @Test
    public void selectionOpensPushedPoemWalksBackHomeAndOpensFromMenu() throws Exception {
        // The app is marked as having run before so launch goes straight on to the pushed content.
        CommonUtil.putEnv(m_context, "APP_RUNED", "Y");
        // A launch intent as a notification would send it, asking for a selection page.
        AppDriver app = AppDriver.launch(new Intent().putExtra("contenttype", "1").putExtra("from", "notification")
                .putExtra("c", "2").putExtra("sn", "1"));
        app.waitFor(6000);
        assertEquals(SisunSelectionActivity.class, app.top().getClass());
        WebView web = loaded(app);
        // The pushed poem opens at the deepest selection page, the one formatted with "c/2".
        assertEquals(String.format(APIConstants.URL_SISUNSELECTION3, "c/2"), web.getUrl());
        assertTrue(page(web.getUrl()).contains("봄비"));
        // Back steps up one level at a time: to the page formatted with "1", then to the top
        // selection page, then to MainActivity.
        app.back();
        assertEquals(String.format(APIConstants.URL_SISUNSELECTION3, "1"), loaded(app).getUrl());
        app.back();
        assertEquals(APIConstants.URL_SISUNSELECTION2, loaded(app).getUrl());
        app.back();
        assertEquals(MainActivity.class, app.top().getClass());

        app.tap("시선집");
        assertEquals(APIConstants.URL_SISUNSELECTION2, loaded(app).getUrl());
        // Opening the selections from the menu stores the current selection count under
        // SELECTCOUNT.
        assertEquals(SisunApplication.getApp().getSisunSelectCount(), CommonUtil.getEnv(m_context, "SELECTCOUNT", ""));
        assertTrue(page(APIConstants.URL_SISUNSELECTION2).contains("새벽의 창"));
    }

    /** The selection page's WebView once its page has loaded (Robolectric's WebView loads nothing by itself). */
    private static WebView loaded(AppDriver app) {
        WebView web = app.top().findViewById(R.id.m_wvSisunSelection);
        // Robolectric's WebView fires no page events, so the app's own WebViewClient is called
        // directly for start and finish.
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onPageStarted(web, web.getUrl(), null);
        client.onPageFinished(web, web.getUrl());
        app.settle();
        // A dialog here would mean the app treated the page load as failed.
        assertNull(app.dialog());
        return web;
    }

    /**
     * Fetches the URL over the network and decodes the whole body as UTF-8; try-with-resources
     * closes the stream.
     */
    private static String page(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
