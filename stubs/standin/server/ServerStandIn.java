/*
 * Stand-in for the app's back-end servers (api.example, flask-server.example, signup-api.example ...), which
 * can't be had here. It is not the servers: it answers each request from the JSON that a test or a run put in
 * for its method and path, answers 404 for anything else, and keeps every request so that a test can check
 * what the app sent.
 *
 * The app's base URLs stay as written; it reaches this stand-in through JVM settings only: plain http through
 * http.proxyHost/http.proxyPort, https through a tunnelling proxy (https.proxyHost/https.proxyPort) whose
 * certificate, made at start for the app's host names, is trusted through javax.net.ssl.trustStore. Start it
 * before the app builds its first HTTP client.
 */
package standin.server;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Protocol;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

public final class ServerStandIn {

    /** The https host names of the app; the wildcards cover the others of the same domain. */
    private static final String[] HOST_NAMES = {
            "*.example", "*.portal.example", "*.results.portal.example", "*.school.example"
    };
    private static final String TRUST_STORE_PASSWORD = "changeit";

    private static ServerStandIn instance;

    private final MockWebServer http = new MockWebServer();
    private final MockWebServer https = new MockWebServer();
    private final Map<String, MockResponse> answers = new ConcurrentHashMap<>();
    private final List<RecordedRequest> requests = new ArrayList<>();

    /** The stand-in of this class loader (one per Robolectric sandbox), started on first use. */
    public static synchronized ServerStandIn get() {
        if (instance == null) {
            instance = new ServerStandIn();
            instance.start();
        }
        return instance;
    }

    /** Answers [method] [path] (the path below the host, with or without its query) with 200 and [json]. */
    public void answer(String method, String path, String json) {
        answer(method, path, 200, json);
    }

    public void answer(String method, String path, int code, String body) {
        answers.put(method + " " + path, new MockResponse().setResponseCode(code)
                .setHeader("Content-Type", "application/json").setBody(body));
    }

    /** Forgets the answers and the requests kept so far. */
    public void reset() {
        answers.clear();
        synchronized (requests) {
            requests.clear();
        }
    }

    /** Every request the app sent since the last reset, in order. */
    public List<RecordedRequest> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /**
     * Waits up to [timeoutMillis] for a request to [method] [path] (query left out) and returns the last one,
     * or null.
     */
    public RecordedRequest awaitRequest(String method, String path, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        synchronized (requests) {
            while (true) {
                for (int i = requests.size() - 1; i >= 0; i--) {
                    RecordedRequest request = requests.get(i);
                    if (request.getMethod().equals(method) && stripQuery(pathOf(request)).equals(path)) {
                        return request;
                    }
                }
                long left = end - System.currentTimeMillis();
                if (left <= 0) return null;
                requests.wait(left);
            }
        }
    }

    /** The path of a request below its host, with its query: a proxied request line names the whole URL. */
    public static String pathOf(RecordedRequest request) {
        String target = request.getRequestLine().split(" ")[1];
        int scheme = target.indexOf("://");
        if (scheme >= 0) {
            int slash = target.indexOf('/', scheme + 3);
            target = slash < 0 ? "/" : target.substring(slash);
        }
        return target;
    }

    private static String stripQuery(String path) {
        int query = path.indexOf('?');
        return query < 0 ? path : path.substring(0, query);
    }

    private MockResponse dispatch(RecordedRequest request) {
        if ("CONNECT".equals(request.getMethod())) {
            return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
        }
        synchronized (requests) {
            requests.add(request);
            requests.notifyAll();
        }
        String path = pathOf(request);
        MockResponse answer = answers.get(request.getMethod() + " " + path);
        if (answer == null) answer = answers.get(request.getMethod() + " " + stripQuery(path));
        return answer != null ? answer : new MockResponse().setResponseCode(404);
    }

    private void start() {
        try {
            HeldCertificate root = new HeldCertificate.Builder().certificateAuthority(0).build();
            HeldCertificate.Builder leaf = new HeldCertificate.Builder().signedBy(root);
            for (String name : HOST_NAMES) leaf.addSubjectAlternativeName(name);
            HandshakeCertificates serverCertificates = new HandshakeCertificates.Builder()
                    .heldCertificate(leaf.build(), root.certificate()).build();

            Dispatcher dispatcher = new Dispatcher() {
                @Override
                public MockResponse dispatch(RecordedRequest request) {
                    return ServerStandIn.this.dispatch(request);
                }

                @Override
                public MockResponse peek() {
                    // The https server reads CONNECT requests until this policy tells it to start TLS.
                    return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
                }
            };
            http.setDispatcher(dispatcher);
            https.setDispatcher(dispatcher);
            https.setProtocols(Collections.singletonList(Protocol.HTTP_1_1));
            https.useHttps(serverCertificates.sslSocketFactory(), true);
            InetAddress loopback = InetAddress.getByName("127.0.0.1");
            http.start(loopback, 0);
            https.start(loopback, 0);

            trust(root);
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(http.getPort()));
            System.setProperty("https.proxyHost", "127.0.0.1");
            System.setProperty("https.proxyPort", String.valueOf(https.getPort()));
        } catch (Exception e) {
            throw new IllegalStateException("The servers' stand-in could not start", e);
        }
    }

    /**
     * Adds [root] to the JVM's trust store file (made on first use): each class loader makes its own root,
     * and clients built in any of them must trust the server that the proxy settings point at.
     */
    private static void trust(HeldCertificate root) throws Exception {
        String path = System.getProperty("javax.net.ssl.trustStore");
        File file = path != null ? new File(path) : File.createTempFile("server-stand-in", ".p12");
        KeyStore store = KeyStore.getInstance("PKCS12");
        if (path != null && file.length() > 0) {
            try (InputStream in = new FileInputStream(file)) {
                store.load(in, TRUST_STORE_PASSWORD.toCharArray());
            }
        } else {
            store.load(null, null);
            file.deleteOnExit();
        }
        store.setCertificateEntry("stand-in-root-" + store.size(), root.certificate());
        try (OutputStream out = new FileOutputStream(file)) {
            store.store(out, TRUST_STORE_PASSWORD.toCharArray());
        }
        System.setProperty("javax.net.ssl.trustStore", file.getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStorePassword", TRUST_STORE_PASSWORD);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
    }
}
