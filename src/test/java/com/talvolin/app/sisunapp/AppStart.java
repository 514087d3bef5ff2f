package com.talvolin.app.sisunapp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/**
 * The start command (scripts/start): runs the app from its launcher against the stand-in server, lets the clock run
 * through the splash, prints each screen it reaches and saves its screenshot under target/screens/. An optional steps
 * file (-Dsisun.steps) takes it further: "tap <id or text>", "type <id> <text>", "back", "wait <seconds>", and
 * "allow" or "deny" to answer a permission request.
 * Not part of the test run (its name is not a test's).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {
    private int shot;

    @Test
    public void run() throws Exception {
        AppDriver app = AppDriver.launch(null, this::show);
        app.waitFor(4000);
        String steps = System.getProperty("sisun.steps", "");
        List<String> lines = steps.isEmpty() ? List.of() : Files.readAllLines(new File(steps).toPath(), StandardCharsets.UTF_8);
        for (String line : lines) {
            String[] w = line.trim().split("\\s+", 3);
            if (w[0].isEmpty() || w[0].startsWith("#")) continue;
            System.out.println("> " + line.trim());
            int before = shot;
            switch (w[0]) {
                case "tap": app.tap(line.trim().substring(3).trim()); break;
                case "type": app.type(w[1], w.length > 2 ? w[2] : ""); break;
                case "back": app.back(); break;
                case "allow": app.answerPermissions(true); break;
                case "deny": app.answerPermissions(false); break;
                case "wait": app.waitFor((long) (Double.parseDouble(w[1]) * 1000)); break;
                default: throw new IllegalArgumentException("unknown step: " + line);
            }
            if (shot == before) show(app);
        }
    }

    private void show(AppDriver app) {
        if (app.top() == null) return;
        File png = new File(System.getProperty("screens.dir", "target/screens"),
                String.format("%02d-%s.png", ++shot, app.top().getClass().getSimpleName()));
        try {
            app.screenshot(png);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        System.out.println("== " + app.screenText() + "\n   screenshot: " + png);
    }
}
