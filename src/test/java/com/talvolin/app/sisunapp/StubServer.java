package com.talvolin.app.sisunapp;

import android.os.Looper;

import com.talvolin.commonlibs.libs.network.IKWHttpUrlConnectionListener;
import com.talvolin.commonlibs.libs.network.KWHttpUrlConnection2;
import com.talvolin.commonlibs.libs.network.KWHttpUrlConnection2AsyncTask;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test harness for the stand-in content server (stubs/server): runs it as its own process on 127.0.0.1 and points
 * the app at it (sisun.api.base, sisun.pay.base, trust store). The pom gives the port and the paths as system
 * properties; the state lives in system properties too, because Robolectric may load this class more than once.
 */
public final class StubServer {
    private StubServer() {
    }

    /** Starts the server unless it runs (on the same port again after stop()). The process ends with the JVM. */
    public static synchronized void start() {
        String pid = System.getProperty("sisun.stub.pid");
        if (pid != null && ProcessHandle.of(Long.parseLong(pid)).map(ProcessHandle::isAlive).orElse(false)) return;
        File dir = new File(System.getProperty("sisun.stub.dir", "target/stub-server"));
        try {
            String cp = System.getProperty("sisun.stub.classes", "target/test-classes") + File.pathSeparator
                    + new String(Files.readAllBytes(new File(dir, "classpath.txt").toPath())).trim();
            ProcessBuilder pb = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", cp, "stubserver.Main",
                    "--keystore", new File(dir, "server.p12").getPath(), "--data", System.getProperty("sisun.stub.data", "stubs/server/data"),
                    "--port", System.getProperty("sisun.stub.port", "0"));
            pb.redirectError(ProcessBuilder.Redirect.appendTo(new File(dir, "server.log")));
            Process process = pb.start();
            String line = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
            if (line == null || !line.startsWith("PORT ")) throw new IllegalStateException("stand-in server did not start: " + dir + "/server.log");
            String base = "https://127.0.0.1:" + line.substring(5).trim();
            System.setProperty("sisun.stub.port", line.substring(5).trim());
            System.setProperty("sisun.stub.pid", String.valueOf(process.pid()));
            if (System.getProperty("sisun.api.base") == null) System.setProperty("sisun.api.base", base + "/sisun");
            if (System.getProperty("sisun.pay.base") == null) System.setProperty("sisun.pay.base", base + "/pay");
            if (System.getProperty("javax.net.ssl.trustStore") == null) {
                System.setProperty("javax.net.ssl.trustStore", new File(dir, "trust.p12").getPath());
                System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
                System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
            }
            if (System.getProperty("sisun.stub.hook") == null) {
                System.setProperty("sisun.stub.hook", "1");
                Runtime.getRuntime().addShutdownHook(new Thread(StubServer::stop));
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Ends the server process (a test of the network error path starts it again with start()). */
    public static synchronized void stop() {
        String pid = System.getProperty("sisun.stub.pid");
        if (pid == null) return;
        ProcessHandle.of(Long.parseLong(pid)).ifPresent(p -> {
            p.destroy();
            p.onExit().join();
        });
        System.clearProperty("sisun.stub.pid");
    }

    /** Runs the main looper until done holds (e.g. a reply reached its listener), at most 20 s. */
    /** The listener a test hands to a request it sends itself; map() waits for the server's answer. */
    public static final class Reply implements IKWHttpUrlConnectionListener {
        private KWHttpUrlConnection2 m_connection;

        @Override
        public void onCommFinished(KWHttpUrlConnection2AsyncTask task, KWHttpUrlConnection2 connection) {
            m_connection = connection;
        }

        public Map<String, Object> map() throws Exception {
            if (!await(() -> m_connection != null)) throw new AssertionError("no reply from the stand-in server");
            Map<String, Object> map = m_connection.getResponseDateToMap();
            m_connection = null;
            return map;
        }
    }

    public static boolean await(BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 20_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return done.getAsBoolean();
    }
}
