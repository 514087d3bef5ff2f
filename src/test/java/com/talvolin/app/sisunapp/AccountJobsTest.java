/*
 * Drives the app through its account screens under Robolectric and checks what each step leaves
 * behind: the top activity, the latest toast, the stored user and login type, and the intents sent
 * outside the app. Each test starts from AppDriver.home() and moves by tapping and typing into
 * views found by id name or visible text. The helpers below reach the login screen, fill join
 * forms and fake the results that the Facebook and Google sign-in screens would return. Several
 * checks also read pages and images back over the network from the URLs in APIConstants.
 */
package com.talvolin.app.sisunapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphRequestAsyncTask;
import com.facebook.GraphResponse;
import com.facebook.login.DefaultAudience;
import com.facebook.login.LoginBehavior;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.SignInAccount;
import com.talvolin.app.sisunapp.Common.APIConstants;
import com.talvolin.app.sisunapp.SisunActivity.JoinActivity;
import com.talvolin.app.sisunapp.SisunActivity.LibLoginActivity;
import com.talvolin.app.sisunapp.SisunActivity.LibraryListActivity;
import com.talvolin.app.sisunapp.SisunActivity.LoginActivity;
import com.talvolin.app.sisunapp.SisunActivity.MainActivity;
import com.talvolin.app.sisunapp.SisunActivity.ProductsBuyActivity;
import com.talvolin.app.sisunapp.SisunActivity.SettingActivity;
import com.talvolin.app.sisunapp.SisunActivity.UserPageActivity;
import com.talvolin.app.sisunapp.SisunActivity.UserPayInfoActivity;
import com.talvolin.app.sisunapp.SisunItem.UserInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;

/** Log in and out, SNS and library login, sign up, profile edit, my page photo, pay info. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * Both ways out are checked: the home screen's 로그아웃 item and the settings screen's btn_logout.
     * After each, validUser() turns negative and the login entry shows again.
     */
    @Test
    public void passwordLoginReachesHomeAsUserAndBothLogoutsClearIt() {
        // Login type "1" is what the app records for this id-and-password login.
        AppDriver app = AppDriver.home().login("reader@example.com", "read1234");
        assertEquals(MainActivity.class, app.top().getClass());
        assertEquals("reader@example.com", user().getM_Userid());
        assertEquals("1", SisunApplication.getApp().getLoginType());
        app.tap("로그아웃");
        assertEquals(MainActivity.class, app.top().getClass());
        assertEquals(str(R.string.logout), ShadowToast.getTextOfLatestToast());
        // A negative validUser() is the logged-out state that later tests also check, and the
        // user's db id is left empty.
        assertTrue(SisunApplication.getApp().validUser() < 0);
        assertTrue(SisunApplication.getApp().UserLogin().getM_Userdbid().isEmpty());

        // Logging in again on the same driver shows that a session can be reopened after logout.
        app.login("poet@example.com", "poet1234");
        assertEquals("poet@example.com", user().getM_Userid());
        app.tap("설정");
        assertEquals(SettingActivity.class, app.top().getClass());
        app.tap("btn_logout");
        assertEquals(MainActivity.class, app.top().getClass());
        assertTrue(SisunApplication.getApp().validUser() < 0);
        assertNotNull(app.find("로그인"));
    }

    /**
     * Each refusal leaves the user on LoginActivity and logged out, and only the toast text tells
     * the cases apart.
     */
    @Test
    public void emptyOrWrongPasswordAndNaverAreRefused() {
        AppDriver app = loginScreen();
        // An id with no password is stopped with the login_val_pw message.
        app.type("m_etID", "reader@example.com");
        app.tap("btn_login");
        assertEquals(str(R.string.login_val_pw), ShadowToast.getTextOfLatestToast());
        // A wrong password gives login_type1. The account whose e-mail the Facebook test later
        // logs in with gives login_type2, even with its password.
        app.type("m_etID", "reader@example.com");
        app.type("m_etPW", "wrong");
        app.tap("btn_login");
        assertEquals(str(R.string.login_type1), ShadowToast.getTextOfLatestToast());
        app.type("m_etID", "sns@example.com");
        app.type("m_etPW", "sns1234");
        app.tap("btn_login");
        assertEquals(str(R.string.login_type2), ShadowToast.getTextOfLatestToast());
        // The remaining social button only answers with a refusal toast.
        app.tap("iv_btnNaver");
        assertEquals("네이버 로그인을 쓸 수 없습니다.", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class, app.top().getClass());
        assertTrue(SisunApplication.getApp().validUser() < 0);
    }

    /**
     * The tap ends cancelled, so the successful path is fed by hand: first a token result into
     * onActivityResult, then the profile into the Graph "me" callback.
     */
    @Test
    public void facebookProfileLogsInThroughAuthUser() throws Exception {
        AppDriver app = loginScreen();
        LoginActivity login = (LoginActivity) app.top();
        app.tap("iv_btnFacebook");
        // 이 호스트에는 호출한 앱이 없어 페이스북 화면이 곧 취소로 끝난다
        assertEquals("로그인이 취소되었습니다.", ShadowToast.getTextOfLatestToast());

        // Facebook's executor is swapped for a list, so the Graph request is captured instead of
        // sent. The finally block restores the old executor so later tests are unaffected.
        Executor executor = FacebookSdk.getExecutor();
        List<Runnable> graph = new ArrayList<>();
        FacebookSdk.setExecutor(graph::add);
        try {
            // REQCODE_FACEBOOK routes the faked result into the activity's Facebook handling,
            // which issues the request captured in the list.
            shadowOf(login).callOnActivityResult(LoginActivity.REQCODE_FACEBOOK, Activity.RESULT_OK, facebookToken());
            app.settle();
            GraphRequest me = meRequest(graph);
            // The profile's e-mail becomes the user id, as the assertion below checks.
            JSONObject profile = new JSONObject().put("id", "10001").put("name", "최소셜").put("email", "sns@example.com");
            me.getCallback().onCompleted(new GraphResponse(me, null, profile.toString(), profile));
        } finally {
            FacebookSdk.setExecutor(executor);
        }
        // The callback runs on the test thread, but the app's login after it still needs time
        // before the screen is checked.
        app.waitFor(1000);
        assertEquals(MainActivity.class, app.top().getClass());
        assertEquals("sns@example.com", user().getM_Userid());
        assertEquals("2", SisunApplication.getApp().getLoginType());
    }

    @Test
    public void googleSignInOfNewUserSignsUpThenLogsIn() throws Exception {
        // A fresh e-mail from System.nanoTime() keeps the account new on every run, so Google
        // sign-in must take the join path first.
        String email = "g" + System.nanoTime() + "@example.com";
        AppDriver app = loginScreen();
        googleReturns(app, email);
        // The join form arrives prefilled with the Google e-mail, with the id and password fields
        // locked.
        assertEquals(JoinActivity.class, app.top().getClass());
        TextView id = (TextView) app.find("m_etID");
        assertEquals(email, id.getText().toString());
        assertFalse(id.isEnabled());
        assertFalse(app.find("m_etPwd").isEnabled());
        agreeAndJoin(app);
        // Confirming the join returns to LoginActivity rather than logging in.
        app.tap("m_tvConfirm");
        assertEquals(LoginActivity.class, app.top().getClass());

        // A dialog may be showing on return, as on first arrival at the login screen, and OK
        // dismisses it if present.
        if (app.dialog() != null) app.tap("OK");
        // Signing in again with the same e-mail now finds the account and logs in, and the user
        // records login type "4".
        googleReturns(app, email);
        assertEquals(MainActivity.class, app.top().getClass());
        assertEquals(email, user().getM_Userid());
        assertEquals("4", user().getM_UserLoginType());
    }

    @Test
    public void libraryListFiltersAndKnownMemberLogsIn() {
        AppDriver app = loginScreen();
        app.tap("m_tvLibLogin");
        assertEquals(LibraryListActivity.class, app.top().getClass());
        assertNotNull(app.find("한빛시립도서관"));
        assertNotNull(app.find("푸른숲작은도서관"));
        // Typing 한빛 hides 푸른숲작은도서관. m_ivTextClose clears the filter and brings it back.
        app.type("m_etSearchText", "한빛");
        assertNull(app.find("푸른숲작은도서관"));
        app.tap("m_ivTextClose");
        assertNotNull(app.find("푸른숲작은도서관"));
        // The filter is typed again before the tap, so the library is picked from the narrowed
        // list.
        app.type("m_etSearchText", "한빛");
        app.tap("한빛시립도서관");
        assertEquals(LibLoginActivity.class, app.top().getClass());
        assertEquals("한빛시립도서관", ((TextView) app.find("m_tvLibName")).getText().toString());

        // A known member keeps the typed member id as the user id, and the login kind is "lib".
        app.type("m_etID", "lib01");
        app.type("m_etPW", "1111");
        app.tap("btn_login");
        assertEquals(MainActivity.class, app.top().getClass());
        assertEquals("lib01", user().getM_Userid());
        assertEquals("lib", user().getLoginKind());
    }

    /**
     * A member not seen before is sent to JoinActivity instead of home, with the member id in the
     * name field and the id field locked. Only e-mail and consent remain to fill.
     */
    @Test
    public void firstLibraryLoginCompletesTheAccount() {
        AppDriver app = libraryLogin("lib02", "2222");
        assertEquals(JoinActivity.class, app.top().getClass());
        assertEquals("lib02", ((TextView) app.find("m_etName")).getText().toString());
        assertFalse(app.find("m_etID").isEnabled());
        app.type("m_etEmail", "lib02@example.com");
        app.type("m_etEmail2", "lib02@example.com");
        agreeAndJoin(app);
        // This join path goes straight to MainActivity, unlike the Google and plain joins, which
        // return to LoginActivity.
        app.tap("m_tvConfirm");
        assertEquals(MainActivity.class, app.top().getClass());
        assertEquals("lib02", user().getM_Userid());
        assertTrue(SisunApplication.getApp().validUser() >= 0);
    }

    @Test
    public void refusedLibraryLoginThenSignUpWithIdAndRecommenderChecksThenEditProfile() throws Exception {
        // A wrong library password is refused, and the test then joins from the same screen.
        AppDriver app = libraryLogin("lib01", "0000");
        assertEquals("인증을 실패했습니다.\n계정정보를 확인해 주세요", ShadowToast.getTextOfLatestToast());
        // 도서관 로그인 유형("10")이 남아 있어도 이 화면의 가입은 입력한 비밀번호로 한다
        app.tap("회원가입");
        assertEquals(JoinActivity.class, app.top().getClass());
        // The recommender check has three outcomes: empty gives a prompt, an unknown id is refused
        // and the field cleared, and an existing account is accepted.
        app.tap("m_btnCheck");
        assertEquals("추천인 아이디(선택)를 입력해 주세요", ShadowToast.getTextOfLatestToast());
        app.type("m_etRecommendation", "nobody@example.com");
        app.tap("m_btnCheck");
        assertEquals("입력하신 추천인은 존재하지 않습니다.", ShadowToast.getTextOfLatestToast());
        assertEquals("", ((TextView) app.find("m_etRecommendation")).getText().toString());
        app.type("m_etRecommendation", "reader@example.com");
        app.tap("m_btnCheck");
        assertEquals("추천인 확인 되었습니다.", ShadowToast.getTextOfLatestToast());

        // Each terms link opens its APIConstants URL outside the app, paired by index across the
        // two arrays. The terms page is then fetched to check that it serves the terms text.
        String[] terms = {"m_tvTermsView", "m_tvPolicyView", "m_tvEmailPushView"};
        String[] urls = {APIConstants.URL_SISUN_TERMS, APIConstants.URL_SISUN_POLICY, APIConstants.URL_SISUN_EMAILPUSH};
        for (int i = 0; i < 3; i++) {
            app.tap(terms[i]);
            assertEquals(urls[i], last(app).getDataString());
        }
        assertTrue(fetch(urls[0]).contains("이용약관"));

        // an address typed with capitals is taken for the id and e-mail
        String id = "New.J" + System.nanoTime() + "@Example.com";
        // Join refusals come in this order: unchecked consents give login_terms_chaeked, an
        // existing id gives join_exist, and an id that is not an address gives login_val_email.
        // Boxes ticked by agreeAndJoin stay ticked for the later rounds.
        fill(app, "reader@example.com", "새독자");
        app.tap("m_btnJoin");
        assertEquals(str(R.string.login_terms_chaeked), ShadowToast.getTextOfLatestToast());
        agreeAndJoin(app);
        assertEquals(str(R.string.join_exist), ShadowToast.getTextOfLatestToast());
        fill(app, "not-an-id", "새독자");
        app.tap("m_btnJoin");
        assertEquals(str(R.string.login_val_email), ShadowToast.getTextOfLatestToast());
        // The consents are already ticked, so one m_btnJoin tap joins.
        fill(app, id, "새독자");
        app.tap("m_btnJoin");
        app.tap("m_tvConfirm");
        assertEquals(LoginActivity.class, app.top().getClass());

        if (app.dialog() != null) app.tap("OK");
        app.type("m_etID", id);
        app.type("m_etPW", "pw1234");
        app.tap("btn_login");
        app.waitFor(1000);
        assertEquals(MainActivity.class, app.top().getClass());
        assertEquals(id, user().getM_Userid());
        // The recommender confirmed earlier is stored on the new user.
        assertEquals("reader@example.com", user().getM_strRecUserid());

        app.tap("마이페이지");
        assertEquals("새독자", ((TextView) app.find("m_tvUserName")).getText().toString());
        // Profile edit shows the id as joined. The password is entered twice again before saving,
        // and confirming returns to UserPageActivity with the new name.
        app.tap("m_tvMyInfoEdit");
        assertEquals(id, ((TextView) app.find("m_etID")).getText().toString());
        app.type("m_etName", "고친독자");
        app.type("m_etPwd", "pw1234");
        app.type("m_etPwd2", "pw1234");
        app.tap("m_btnJoin");
        app.tap("m_tvConfirm");
        assertEquals(UserPageActivity.class, app.top().getClass());
        assertEquals("고친독자", ((TextView) app.find("m_tvUserName")).getText().toString());
    }

    @Test
    public void myPageChangesPhotoAndPayPagesAnswerUnpaid() throws Exception {
        AppDriver app = AppDriver.home().login("reader@example.com", "read1234");
        app.tap("마이페이지");
        UserPageActivity page = (UserPageActivity) app.top();
        // My page shows the user's nickname and a loaded profile image before any change.
        assertEquals(user().getM_Usernick(), ((TextView) app.find("m_tvUserName")).getText().toString());
        assertNotNull(((ImageView) app.find("m_rivUserImg")).getDrawable());

        // asked for camera and storage: refused, nothing opens; asked again and granted, the picture dialog opens
        app.tap("m_ivCamera");
        // The camera button asks for camera and storage permission together, in this order.
        assertArrayEquals(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(app.top()).getLastRequestedPermission().requestedPermissions);
        // A refusal shows permission_denied1 and leaves the page with no picture dialog.
        app.answerPermissions(false);
        assertEquals(str(R.string.permission_denied1), ShadowToast.getTextOfLatestToast());
        assertEquals(page, app.top());
        assertNull(app.dialog());
        app.tap("m_ivCamera");
        app.answerPermissions(true);
        // After granting, the wait lets the picture-source dialog appear before its item is
        // tapped.
        app.waitFor(500);

        // 앨범: 고른 사진이 자르기로 간다
        app.tap("앨범에서 선택");
        Intent pick = last(app);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // receiveResult hands the pick back to the page, and only the Uri of the next outgoing
        // intent is compared.
        shadowOf(page).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        app.settle();
        assertEquals(picked, last(app).getData());

        // 카메라: 찍은 사진을 잘라 올린다
        app.tap("m_ivCamera");
        app.tap("사진 촬영");
        Intent camera = last(app);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The capture is made by writing a 640 px blue JPEG to the app's temp file name. The
        // result then comes back with null data, so the page has to read that file.
        writeJpeg(new File(SisunApplication.getApp().getTmpFileName()), 640, Color.BLUE);
        shadowOf(page).receiveResult(camera, Activity.RESULT_OK, null);
        app.settle();
        Intent crop = last(app);
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        File cropped = new File(SisunApplication.getApp().getCropImg());
        // The crop output is a 200 px green JPEG. The width check and byte comparison below show
        // that this file, not the 640 px capture, became the profile image and was uploaded byte
        // for byte.
        writeJpeg(cropped, 200, Color.GREEN);
        shadowOf(page).receiveResult(crop, Activity.RESULT_OK, new Intent());
        app.waitFor(1000);
        assertEquals(str(R.string.USERINFO_CHANGE), ShadowToast.getTextOfLatestToast());
        assertEquals(200, user().getM_UserImg().getWidth());
        // API_PROFILE_IMAGE is formatted with the user's db id to download the image the server
        // now holds.
        byte[] served = read(String.format(APIConstants.API_PROFILE_IMAGE, user().getM_Userdbid()));
        assertTrue(Arrays.equals(Files.readAllBytes(cropped.toPath()), served));

        app.tap("m_tvMyPayInfo");
        assertEquals(UserPayInfoActivity.class, app.top().getClass());
        // The pay-info URL is built from the db id and user key through URL_USERPAYINFO_FMT, and
        // the page itself is fetched to check that it reports 미결제.
        WebView web = app.top().findViewById(R.id.m_wvSisunSelection);
        String info = web.getUrl();
        assertEquals(String.format(APIConstants.URL_USERPAYINFO_FMT, user().getM_Userdbid(), user().getM_UserKey()), info);
        assertTrue(fetch(info).contains("미결제"));
        // onPageFinished is called by hand so the activity's load-finished handling runs before
        // the buttons are tapped.
        shadowOf(web).getWebViewClient().onPageFinished(web, info);   // 이 호스트의 WebView 는 페이지를 읽지 않는다
        app.settle();
        // The first coupon button sends an outside URL whose page says payment cannot proceed. The
        // second opens ProductsBuyActivity, which reports an incomplete purchase.
        app.tap("m_tvCouponBuy");
        assertTrue(fetch(last(app).getDataString()).contains("결제를 진행할 수 없습니다"));
        app.tap("m_tvCouponSamsungBuy");
        assertEquals(ProductsBuyActivity.class, app.top().getClass());
        assertTrue(((TextView) app.find("m_tvContent")).getText().toString().startsWith("구매가 완료되지 않았습니다."));
        // validUser() of 0 is the logged-in, unpaid state, as opposed to the negative value after
        // logout.
        assertEquals(0, SisunApplication.getApp().validUser());
    }

    /**
     * Opens the login screen from home. Any dialog is dismissed so the login views can be tapped.
     */
    private static AppDriver loginScreen() {
        AppDriver app = AppDriver.home();
        app.tap("로그인");
        if (app.dialog() != null) app.tap("OK");   // 이 기기에는 Google Play 서비스가 없다
        return app;
    }

    /** Logs in to the first sample library with a member's id and password. */
    private static AppDriver libraryLogin(String id, String password) {
        AppDriver app = loginScreen();
        app.tap("m_tvLibLogin");
        // The library is tapped with no filter typed, so it must be visible in the full list.
        app.tap("한빛시립도서관");
        app.type("m_etID", id);
        app.type("m_etPW", password);
        app.tap("btn_login");
        return app;
    }

    /**
     * The user the app currently holds, read after each login or change.
     */
    private static UserInfo user() {
        return SisunApplication.getApp().getUserInfo();
    }

    /**
     * Resolves string resources so toast checks follow the app's own texts.
     */
    private static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /**
     * The newest intent the driver recorded as leaving the app.
     */
    private static Intent last(AppDriver app) {
        return app.external.get(app.external.size() - 1);
    }

    /**
     * Puts one value into the id and both e-mail fields and pw1234 into both password fields. That
     * password is what the later login uses.
     */
    private static void fill(AppDriver app, String id, String name) {
        app.type("m_etID", id);
        app.type("m_etPwd", "pw1234");
        app.type("m_etPwd2", "pw1234");
        app.type("m_etName", name);
        app.type("m_etEmail", id);
        app.type("m_etEmail2", id);
    }

    /**
     * Ticks a consent box only if it is unchecked, since tapping a ticked box would clear it, then
     * presses join.
     */
    private static void agreeAndJoin(AppDriver app) {
        for (String box : new String[]{"m_cbTerms", "m_cbPolicy", "m_cbEmailPush"}) {
            if (!((android.widget.CheckBox) app.find(box)).isChecked()) app.tap(box);
        }
        app.tap("m_btnJoin");
    }

    /** Google Play services, asked by Google's sign-in screen, hands back an account for the e-mail. */
    private static void googleReturns(AppDriver app, String email) throws Exception {
        app.tap("iv_btnGoogle");
        Intent gms = last(app);
        assertEquals("com.google.android.gms.auth.GOOGLE_SIGN_IN", gms.getAction());
        String json = new JSONObject().put("id", "g1").put("email", email).put("displayName", "구글독자")
                .put("expirationTime", "9999999999").put("obfuscatedIdentifier", "g1").put("grantedScopes", new org.json.JSONArray()).toString();
        // The private SignInAccount constructor is opened by reflection, and the account goes
        // under the signInAccount extra of the sign-in result.
        Constructor<SignInAccount> c = SignInAccount.class.getDeclaredConstructor(String.class, GoogleSignInAccount.class, String.class);
        c.setAccessible(true);
        shadowOf(app.top()).receiveResult(gms, Activity.RESULT_OK, new Intent().putExtra("signInAccount", c.newInstance(email, GoogleSignInAccount.zaa(json), "g1")));
        // The wait lets the app finish the lookup that decides between join and login.
        app.waitFor(1000);
    }

    /** What Facebook's login screen returns on success: a token result for the app's request. */
    private static Intent facebookToken() throws Exception {
        // The token is issued for the app's own application id with the email and public_profile
        // permissions. The request is rebuilt through LoginClient's private classes so that
        // createTokenResult yields the Parcelable stored under the fragment's result extra.
        Set<String> perms = new HashSet<>(Arrays.asList("email", "public_profile"));
        AccessToken token = new AccessToken("token1", FacebookSdk.getApplicationId(), "10001", perms, null, null,
                AccessTokenSource.WEB_VIEW, null, null, null);
        Class<?> req = Class.forName("com.facebook.login.LoginClient$Request");
        Constructor<?> c = req.getDeclaredConstructor(LoginBehavior.class, Set.class, DefaultAudience.class, String.class, String.class, String.class);
        c.setAccessible(true);
        Object request = c.newInstance(LoginBehavior.NATIVE_WITH_FALLBACK, perms, DefaultAudience.FRIENDS, "rerequest", FacebookSdk.getApplicationId(), "auth1");
        Method result = Class.forName("com.facebook.login.LoginClient$Result").getDeclaredMethod("createTokenResult", req, AccessToken.class);
        result.setAccessible(true);
        return new Intent().putExtra("com.facebook.LoginFragment:Result", (Parcelable) result.invoke(null, request, token));
    }

    /** The app's Graph "me" request (the one asking for the e-mail) among the tasks handed to Facebook's executor. */
    private static GraphRequest meRequest(List<Runnable> tasks) throws Exception {
        // getRequests is private. Each captured Runnable's fields are searched for a
        // GraphRequestAsyncTask, and the first request whose fields parameter names email is
        // returned.
        Method requests = GraphRequestAsyncTask.class.getDeclaredMethod("getRequests");
        requests.setAccessible(true);
        for (Runnable r : tasks) {
            for (Field f : r.getClass().getDeclaredFields()) {
                f.setAccessible(true);
                if (!(f.get(r) instanceof GraphRequestAsyncTask)) continue;
                // String.valueOf turns a missing fields parameter into "null", so that request is
                // skipped instead of throwing.
                for (GraphRequest g : (List<GraphRequest>) requests.invoke(f.get(r))) {
                    if (String.valueOf(g.getParameters().getString("fields")).contains("email")) return g;
                }
            }
        }
        throw new AssertionError("no Graph me request");
    }

    /**
     * Writes a square JPEG of one color at quality 90, creating the parent folders first; size
     * sets both sides.
     */
    private static void writeJpeg(File file, int size, int color) throws Exception {
        Bitmap bmp = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(color);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /**
     * Reads the whole body at a URL. A failure to open or read propagates and fails the test.
     */
    private static byte[] read(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toByteArray();
        }
    }

    /**
     * Decodes the body as UTF-8 so Korean text can be matched.
     */
    private static String fetch(String url) throws Exception {
        return new String(read(url), StandardCharsets.UTF_8);
    }
}
