package stubserver;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in content server (not the real service), HTTPS on 127.0.0.1.
 * Paths: /sisun/... for sisun.api.base, /pay/... for sisun.pay.base.
 * Usage: Main --keystore server.p12 [--storepass changeit] [--data stubs/server/data] [--port n]
 * The first line on stdout is "PORT n".
 */
public class Main {
    public static void main(String[] args) throws Exception {
        String keystore = null, pass = "changeit", data = "stubs/server/data";
        int port = 0;
        for (int i = 0; i + 1 < args.length; i += 2) {
            if (args[i].equals("--keystore")) keystore = args[i + 1];
            else if (args[i].equals("--storepass")) pass = args[i + 1];
            else if (args[i].equals("--data")) data = args[i + 1];
            else if (args[i].equals("--port")) port = Integer.parseInt(args[i + 1]);
        }
        Store.load(new File(data));
        AccountApi.register();
        SisunApi.register();
        BoardApi.register();
        SearchApi.register();
        NewsApi.register();
        GosijoApi.register();
        SijakApi.register();
        PayPages.register();

        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(keystore)) { ks.load(in, pass.toCharArray()); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 50);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", Http::handle);
        server.setExecutor(Executors.newFixedThreadPool(8));
        server.start();
        System.out.println("PORT " + server.getAddress().getPort());
        System.out.flush();
    }
}
