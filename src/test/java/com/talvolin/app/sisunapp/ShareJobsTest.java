/*
 * Robolectric tests of verse sharing: a selection in the reader's WebView becomes an image card in
 * SelectTextShareActivity, and the card goes to the phone's storage or to other apps. Native
 * graphics mode gives bitmaps real pixels, so sameAs can tell card styles apart. The test installs
 * packages and resolve entries into the shadow package manager so the app finds share targets,
 * then reads each outgoing Intent from the list AppDriver records. Streams are compared byte for
 * byte with the temp card file. A second test covers the older SisunReaderActivity, whose page
 * image is shared the same way.
 */
package com.talvolin.app.sisunapp;

import static com.talvolin.app.sisunapp.ReaderJobsTest.page;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.runner.lifecycle.ActivityLifecycleCallback;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.facebook.FacebookActivity;
import com.gun0912.tedpermission.PermissionRequestActivity;
import com.talvolin.app.sisunapp.Common.CommonUtil;
import com.talvolin.app.sisunapp.Controls.WebAppInterface;
import com.talvolin.app.sisunapp.Controls.Views.SisunReaderView_3;
import com.talvolin.app.sisunapp.SisunActivity.SelectTextShareActivity;
import com.talvolin.app.sisunapp.SisunActivity.SisunReaderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** A verse selected in the reader becomes an image card (SelectTextShareActivity) shared through shareDialog. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareJobsTest {
    /**
     * The selected text as the page would return it; the card screen must receive exactly this,
     * newline included.
     */
    private static final String VERSE = "창을 열면 아직 푸른 어둠\n먼 바다가 먼저 깨어";

    private static Bitmap card(AppDriver app) {
        // The card is the bitmap behind the share image view, so each style change can be compared
        // pixel by pixel.
        return ((BitmapDrawable) ((ImageView) app.find("m_shareImage")).getDrawable()).getBitmap();
    }

    /** Taps share on the card screen, then a target in the share sheet; returns what was handed to another app. */
    private static Intent share(AppDriver app, String target) {
        // Counting the recorded intents first lets targets that hand nothing out, such as saving
        // to the phone, return null.
        int before = app.external.size();
        app.tap("m_ivShare");
        app.tap(target);
        return app.external.size() > before ? app.external.get(app.external.size() - 1) : null;
    }

    private static byte[] read(Uri uri) throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(uri)) {
            return in.readAllBytes();
        }
    }

    /** The apps the user has on the phone: Instagram, Facebook, KakaoTalk and a messaging app. */
    private static void installApps() {
        // Installing a package alone does not make an app answer intents, so two targets also get
        // resolve entries.
        Application ctx = RuntimeEnvironment.getApplication();
        ShadowPackageManager pm = shadowOf(ctx.getPackageManager());
        for (String name : new String[]{"com.instagram.android", "com.facebook.katana", "com.kakao.talk", "com.android.mms"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            pm.installPackage(info);
        }
        // A plain-text send resolves to the com.kakao.talk package, and an mmsto: view to
        // com.android.mms.
        pm.addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage("com.kakao.talk"), app("com.kakao.talk"));
        pm.addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("mmsto:")), app("com.android.mms"));
    }

    /**
     * A minimal ResolveInfo naming the package and an activity in it; applicationInfo is filled in
     * as well as activityInfo.
     */
    private static ResolveInfo app(String packageName) {
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = packageName;
        ri.activityInfo.name = packageName + ".Main";
        ri.activityInfo.applicationInfo = new ApplicationInfo();
        ri.activityInfo.applicationInfo.packageName = packageName;
        return ri;
    }

    @Test
    public void selectedVerseBecomesACardSharedToEveryTarget() throws Exception {
        installApps();
        AppDriver app = AppDriver.home();
        app.tap("윤하늘 「새벽의 창」");
        page(app);
        // The share view of the reader is the WebView that receives the selection and evaluates
        // the page's script.
        WebView poem = (WebView) ((SisunReaderView_3) app.top().findViewById(R.id.m_ctlSisunReaderView)).getShareView();

        // 글을 고르면 뜨는 메뉴의 "구절공유", 그리고 페이지가 돌려주는 고른 글 (JSON 문자열)
        ActionMode mode = poem.startActionMode(new ActionMode.Callback() {
            public boolean onCreateActionMode(ActionMode m, Menu menu) { return true; }
            public boolean onPrepareActionMode(ActionMode m, Menu menu) { return false; }
            public boolean onActionItemClicked(ActionMode m, MenuItem item) { return false; }
            public void onDestroyActionMode(ActionMode m) { }
        });
        // selecting asks for storage first; the user grants it
        app.settle();
        assertEquals(PermissionRequestActivity.class, app.top().getClass());
        // Storage permission is granted before the share item is checked in the menu.
        app.answerPermissions(true);
        MenuItem item = mode.getMenu().getItem(0);
        assertEquals("구절공유", item.getTitle().toString());
        // Pressing the share item makes the app ask the page for its selection through
        // evaluateJavascript.
        mode.getMenu().performIdentifierAction(item.getItemId(), 0);
        // The reply is a JSON string literal; its escaped \n must come out as a real newline equal
        // to VERSE.
        shadowOf(poem).getLastEvaluatedJavascriptCallback().onReceiveValue("\"창을 열면 아직 푸른 어둠\\n먼 바다가 먼저 깨어\"");
        app.settle();

        assertEquals(SelectTextShareActivity.class, app.top().getClass());
        Intent in = app.top().getIntent();
        // The card screen receives the verse, the poem and collection titles, and the author as
        // extras.
        assertEquals(VERSE, in.getStringExtra("content"));
        assertEquals("새벽의 창", in.getStringExtra("poem"));
        assertEquals("새벽의 창", in.getStringExtra("poems"));
        assertEquals("윤하늘", in.getStringExtra("author"));
        Bitmap first = card(app);
        Bitmap last = first;
        // Text colour, font and alignment are tapped in turn; each must change the card compared
        // with the step before it.
        for (String change : new String[]{"m_ivTextWhite_btn", "m_ivTextFont", "m_ivAlign"}) {
            app.tap(change);
            assertFalse(change, card(app).sameAs(last));
            last = card(app);
        }
        // Picking the background at child index 3 changes the card again.
        app.tap(((RecyclerView) app.find("share_bg_list")).getChildAt(3));
        assertFalse(card(app).sameAs(last));

        Application ctx = RuntimeEnvironment.getApplication();
        // The card file in the work temp folder is the image the app hands to other apps.
        File cardFile = CommonUtil.getWorkTempFile(ctx, "share.jpg");
        // Saving to the phone hands nothing to another app, only shows a toast.
        assertNull(share(app, "m_vPhoneSave"));
        assertEquals(ctx.getString(R.string.phone_save_success1), ShadowToast.getTextOfLatestToast());
        File[] saved = ctx.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).listFiles();
        assertEquals(1, saved.length);
        // A single file is saved, named "Siyoil" plus 14 digits plus ".jpg" and 1200 pixels wide.
        assertTrue(saved[0].getName().matches("Siyoil\\d{14}\\.jpg"));
        assertEquals(1200, BitmapFactory.decodeFile(saved[0].getPath()).getWidth());

        Intent insta = share(app, "m_vInstagram");
        assertEquals("com.instagram.android", insta.getPackage());
        // The stream handed out must hold exactly the bytes of the card file.
        assertArrayEquals(Files.readAllBytes(cardFile.toPath()), read(insta.getParcelableExtra(Intent.EXTRA_STREAM)));

        // The general share wraps the real send intent in EXTRA_INTENT.
        Intent other = share(app, "m_vEtc").getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(Files.readAllBytes(cardFile.toPath()), read(other.getParcelableExtra(Intent.EXTRA_STREAM)));

        Intent sms = share(app, "m_vSmsMms");
        assertEquals("com.android.mms", sms.getPackage());
        // The message body starts with the author and title, and the card is attached as well.
        assertTrue(sms.getStringExtra("sms_body").startsWith("윤하늘 「새벽의 창」"));
        assertArrayEquals(Files.readAllBytes(cardFile.toPath()), read(sms.getParcelableExtra(Intent.EXTRA_STREAM)));

        Intent kakao = share(app, "m_vKakaotalk");
        assertEquals("com.kakao.talk", kakao.getPackage());
        // This target gets the card's file URI inside its text rather than as a stream.
        assertTrue(kakao.getStringExtra(Intent.EXTRA_TEXT).contains(Uri.fromFile(cardFile).toString()));

        // 페이스북 앱의 공유 창은 SDK 가 띄운다 (이곳엔 응답할 페이스북 앱이 없어 SDK 가 그 사실을 알린다)
        List<Intent> created = new ArrayList<>();
        // Records the intent of every activity created while the share runs.
        ActivityLifecycleCallback record = (activity, stage) -> {
            if (stage == Stage.CREATED) created.add(activity.getIntent());
        };
        ActivityLifecycleMonitorRegistry.getInstance().addLifecycleCallback(record);
        share(app, "m_vFacebook");
        // The callback is removed straight after so later activities are not recorded.
        ActivityLifecycleMonitorRegistry.getInstance().removeLifecycleCallback(record);
        // The first activity started is the SDK's FacebookActivity.
        assertEquals(FacebookActivity.class.getName(), created.get(0).getComponent().getClassName());

        // 페이지 스크립트가 고른 글과 제목을 부르는 길 (WebAppInterface) 도 같은 카드를 만든다
        app.back();
        WebAppInterface js = (WebAppInterface) shadowOf(poem).getJavascriptInterface("js");
        // The page script's path passes the verse and the formatted share title directly.
        js.callAndroid(VERSE, app.top().getString(R.string.share_title, "윤하늘", "새벽의 창", "새벽의 창"));
        app.settle();
        assertEquals(VERSE, app.top().getIntent().getStringExtra("content"));
        // With default styling, the card drawn this way must equal the first card pixel for pixel.
        assertTrue(card(app).sameAs(first));
    }

    /** The older reader (SisunReaderActivity) shares its page as an image, with the message, from its share button. */
    @Test
    public void olderReaderSharesItsPageImageWithTheMessage() throws Exception {
        AppDriver app = AppDriver.home();
        Settings.System.putInt(app.top().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 128);   // a phone has one
        // The older reader is opened directly with the extras it reads for the poem.
        app.open(SisunReaderActivity.class, new Intent().putExtra("recommend", "1").putExtra("contentid", "1").putExtra("subcontentid", "101")
                .putExtra("subcontenttitle", "새벽의 창").putExtra("contenttitle", "새벽의 창").putExtra("contentauthor", "윤하늘")
                .putExtra("contentpublisher", "푸른물결").putExtra("contentpublishdate", "2015-03-02 00:00:00"));
        app.tap("m_ivShare");
        // Sharing asks for storage permission first; waitFor lets the page image be written.
        app.answerPermissions(true);
        app.waitFor(500);
        app.tap("m_vEtc");
        // Without the packages installed, the general share is used, and its wrapped intent
        // carries the poem title in its text.
        Intent other = app.external.get(app.external.size() - 1).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(other.getStringExtra(Intent.EXTRA_TEXT), other.getStringExtra(Intent.EXTRA_TEXT).contains("새벽의 창"));
        File image = CommonUtil.getWorkTempFile(RuntimeEnvironment.getApplication(), "share1.jpg");
        // The page image must decode to a real bitmap and be what the stream holds.
        assertTrue(BitmapFactory.decodeFile(image.getPath()).getWidth() > 0);
        assertArrayEquals(Files.readAllBytes(image.toPath()), read(other.getParcelableExtra(Intent.EXTRA_STREAM)));

        // The packages are installed only now, so the message target can resolve.
        installApps();
        app.tap("m_ivShare");
        app.waitFor(500);
        app.tap("m_vSmsMms");
        Intent sms = app.external.get(app.external.size() - 1);
        assertEquals("com.android.mms", sms.getPackage());
        // Android 7 and later refuse to hand another app a file: path
        assertEquals("content", ((Uri) sms.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
        assertArrayEquals(Files.readAllBytes(image.toPath()), read(sms.getParcelableExtra(Intent.EXTRA_STREAM)));
    }
}
