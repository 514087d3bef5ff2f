package com.talvolin.app.sisunapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.facebook.FacebookSdk;
import com.facebook.internal.FacebookInitProvider;
import com.talvolin.app.sisunapp.Common.CommonUtil;
import com.talvolin.app.sisunapp.SisunActivity.IntroActivity;
import com.talvolin.app.sisunapp.SisunActivity.NotifyActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Drives the app under Robolectric as a person would: starts screens the app starts, finishes the ones it finishes,
 * hands results back, and taps, types and goes back. Used by the start command and by the job tests.
 */
public class AppDriver {
    /** One started screen. */
    public static class Screen {
        public final ActivityController<? extends Activity> controller;
        final Intent intent;
        final int requestCode;
        boolean stopped;

        Screen(ActivityController<? extends Activity> controller, Intent intent, int requestCode) {
            this.controller = controller;
            this.intent = intent;
            this.requestCode = requestCode;
        }
    }

    public final List<Screen> stack = new ArrayList<>();
    /** External intents (browser, camera, share ...) the app handed to other apps. */
    public final List<Intent> external = new ArrayList<>();
    public ScreenListener listener;
    private Activity reported;

    public interface ScreenListener {
        void onScreen(AppDriver driver);
    }

    /** Starts the app from its launcher, as the launcher does. */
    public static AppDriver launch(Intent extras) {
        return launch(extras, null);
    }

    public static AppDriver launch(Intent extras, ScreenListener listener) {
        StubServer.start();
        startProviders();
        AppDriver driver = new AppDriver();
        driver.listener = listener;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IntroActivity.class);
        if (extras != null) intent.putExtras(extras);
        driver.open(intent, -1);
        return driver;
    }

    /** Opens a screen directly with the given intent. */
    public <T extends Activity> T open(Class<T> cls, Intent intent) {
        StubServer.start();
        startProviders();
        intent.setClass(RuntimeEnvironment.getApplication(), cls);
        return cls.cast(open(intent, -1));
    }

    /** Starts the app as on a later run (the tutorial seen) and goes on to the home, past the popup notice. */
    public static AppDriver home() {
        CommonUtil.putEnv(RuntimeEnvironment.getApplication(), "APP_RUNED", "Y");
        AppDriver app = launch(null);
        app.waitFor(6000);
        if (app.top() instanceof NotifyActivity) app.back();
        return app;
    }

    /** Logs in from the slide menu with an id and password, as a person does; ends where the login returns to. */
    public AppDriver login(String id, String password) {
        tap("로그인");
        if (dialog() != null) tap("OK");   // this device has no Google Play services
        type("m_etID", id);
        type("m_etPW", password);
        tap("btn_login");
        waitFor(1000);
        return this;
    }

    /** A paid reader, set in test code alone (nothing in the app sets a user paid). */
    public static void paidReader() {
        Map<String, Object> u = new HashMap<>();
        u.put("refuserid", "1");
        u.put("userid", "reader@example.com");
        u.put("payuser", "1");
        SisunApplication.getApp().setUserInfo(u);
    }

    /** What Android does when the app's process starts: it creates the providers of the (merged) manifest. */
    private static void startProviders() {
        // a new process's FileProvider has read no roots yet (each test has its own storage folders)
        try {
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        if (!FacebookSdk.isInitialized()) {
            Robolectric.setupContentProvider(FacebookInitProvider.class, "com.talvolin.app.sisunapp.FacebookInitProvider");
        }
    }

    @SuppressWarnings("unchecked")
    private Activity open(Intent intent, int requestCode) {
        if (intent.getComponent() == null) {
            external.add(intent);
            return null;
        }
        Class<? extends Activity> cls;
        try {
            cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        if (!stack.isEmpty()) stop(stack.get(stack.size() - 1));
        Screen screen = new Screen(Robolectric.buildActivity(cls, intent), intent, requestCode);
        stack.add(screen);
        screen.controller.setup();
        settle();
        return screen.controller.get();
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
    }

    /** Runs the main thread and waits for background work until nothing changes for a while (no clock advance). */
    public void settle() {
        long deadline = System.currentTimeMillis() + 20_000;
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() < deadline && System.currentTimeMillis() - quietSince < 400) {
            shadowOf(Looper.getMainLooper()).idle();
            if (step()) {
                quietSince = System.currentTimeMillis();
                continue;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
            if (!shadowOf(Looper.getMainLooper()).isIdle()) quietSince = System.currentTimeMillis();
        }
        if (listener != null && top() != reported) {
            reported = top();
            listener.onScreen(this);
        }
    }

    /** Follows started and finished screens once; true if something changed. */
    private boolean step() {
        if (stack.isEmpty()) return false;
        ShadowActivity shadow = shadowOf(top());
        ShadowActivity.IntentForResult next = shadow.getNextStartedActivityForResult();
        if (next != null) {
            open(next.intent, next.requestCode);
            return true;
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            Screen s = stack.get(i);
            if (!s.controller.get().isFinishing()) continue;
            boolean wasTop = i == stack.size() - 1;
            ShadowActivity finished = shadowOf(s.controller.get());
            stop(s);
            s.controller.destroy();
            stack.remove(i);
            if (wasTop && !stack.isEmpty()) {
                Screen back = stack.get(stack.size() - 1);
                if (s.requestCode >= 0) {
                    shadowOf(back.controller.get()).receiveResult(s.intent, finished.getResultCode(), finished.getResultIntent());
                }
                back.controller.restart().resume();
                back.stopped = false;
            }
            return true;
        }
        return false;
    }

    private static void stop(Screen s) {
        if (!s.stopped) s.controller.pause().stop();
        s.stopped = true;
    }

    /** Leaves the app (home button): the screen in front stops. */
    public void leave() {
        if (!stack.isEmpty()) stop(stack.get(stack.size() - 1));
    }

    /** Draws frames while the clock runs: what drawers and other animations that move only while drawn need. */
    public void frames() {
        Canvas frame = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            top().getWindow().getDecorView().draw(frame);
        }
        settle();
    }

    /** Lets the clock run for the given time, then settles. */
    public void waitFor(long millis) {
        for (long t = 0; t < millis; t += 250) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            settle();
        }
    }

    /** Answers the permission request of the screen in front as the user does in the platform's dialog. */
    public void answerPermissions(boolean grant) {
        ShadowActivity.PermissionsRequest request = shadowOf(top()).getLastRequestedPermission();
        if (request == null) throw new AssertionError("no permission request\n" + screenText());
        int[] results = new int[request.requestedPermissions.length];
        if (grant) shadowOf(top().getApplication()).grantPermissions(request.requestedPermissions);
        else Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        top().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        settle();
    }

    /** The dialog in front of the top screen, if one is showing. */
    public Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d == null || !d.isShowing()) return null;
        Context c = d.getContext();
        while (!(c instanceof Activity) && c instanceof ContextWrapper) c = ((ContextWrapper) c).getBaseContext();
        return c == top() ? d : null;
    }

    private View root() {
        Dialog d = dialog();
        return d != null ? d.getWindow().getDecorView() : top().getWindow().getDecorView();
    }

    /** Finds a shown view by id name or by its text (whole, then part). */
    public View find(String idOrText) {
        int id = RuntimeEnvironment.getApplication().getResources().getIdentifier(idOrText, "id", "com.talvolin.app.sisunapp");
        View root = root();
        View v = id != 0 ? findShown(root, null, id, true) : null;
        if (v == null) v = findShown(root, idOrText, 0, true);
        return v != null ? v : findShown(root, idOrText, 0, false);
    }

    /** The first shown view with the id, or else with the text (whole or in part). */
    private static View findShown(View v, String text, int id, boolean whole) {
        if (!v.isShown()) return null;
        if (id != 0 && v.getId() == id) return v;
        if (id == 0 && v instanceof TextView) {
            String t = ((TextView) v).getText().toString();
            if (whole ? t.equals(text) : t.contains(text)) return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = findShown(g.getChildAt(i), text, id, whole);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps a view as a finger would: its own click, an enclosing clickable view, or the list item it lies in. */
    public void tap(String idOrText) {
        View v = find(idOrText);
        if (v == null) throw new AssertionError("nothing to tap: " + idOrText + "\n" + screenText());
        tap(v);
    }

    public void tap(View v) {
        for (View c = v; c != null; c = c.getParent() instanceof View ? (View) c.getParent() : null) {
            if (c.getParent() instanceof AdapterView && !c.hasOnClickListeners()) {
                AdapterView<?> list = (AdapterView<?>) c.getParent();
                int pos = list.getPositionForView(c);
                list.performItemClick(c, pos, list.getItemIdAtPosition(pos));
                break;
            }
            if (c.hasOnClickListeners() || c.isClickable()) {
                c.performClick();
                break;
            }
        }
        settle();
    }

    public void type(String id, String text) {
        View v = find(id);
        if (!(v instanceof TextView)) throw new AssertionError("no text box " + id);
        ((TextView) v).setText(text);
        settle();
    }

    public void back() {
        Dialog d = dialog();
        if (d != null) d.onBackPressed();
        else top().onBackPressed();
        settle();
    }

    /** The activity's name and every text shown on it (the dialog in front included). */
    public String screenText() {
        StringBuilder sb = new StringBuilder(top().getClass().getSimpleName()).append(':');
        collect(top().getWindow().getDecorView(), sb);
        Dialog d = dialog();
        if (d != null) {
            sb.append("\n  [dialog]");
            collect(d.getWindow().getDecorView(), sb);
        }
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (!v.isShown()) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append("\n  ").append(((TextView) v).getText().toString().replace('\n', ' '));
        } else if (v instanceof WebView && ((WebView) v).getUrl() != null) {
            sb.append("\n  [web] ").append(((WebView) v).getUrl());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), sb);
        }
    }

    /** Draws the screen (and the dialog in front) into a PNG; needs NATIVE graphics. */
    public File screenshot(File file) throws IOException {
        View decor = top().getWindow().getDecorView();
        Bitmap bmp = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.drawColor(Color.WHITE);
        decor.draw(canvas);
        Dialog d = dialog();
        if (d != null) {
            View dv = d.getWindow().getDecorView();
            canvas.drawColor(0x80000000);
            canvas.save();
            canvas.translate((bmp.getWidth() - dv.getWidth()) / 2f, (bmp.getHeight() - dv.getHeight()) / 2f);
            dv.draw(canvas);
            canvas.restore();
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
