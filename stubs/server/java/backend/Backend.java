// Stand-in for the app's backend, for local runs and tests: the servers, the routes, the test hooks.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Serves, on 127.0.0.1, the ports the app's URLs name: 80 (www/tjh/service hosts), 443 with TLS
 * (jpms, examine, www), 8183 (jpms pay) and the remote host's 40010, 40012, 40015, 40030. The host
 * names reach it through -Djdk.net.hosts.file=stubs/hosts. Routes are added per port with
 * {@link #route}; each area of the app registers its own in one class (WwwApi, TjhApi,
 * TrainingApi, RemoteApi). State lives in memory, in one {@link Store} per server.
 */
public final class Backend {
    /** The addresses the app knows; all of them reach this server. */
    public static final String WWW = "http://www.drivingschool.example";
    public static final String JPMS = "https://jpms.drivingschool.example";
    public static final String REMOTE = "http://remote.drivingschool.example";

    static final int HTTPS_PORT = 443;
    static final int[] HTTP_PORTS = {80, 8183, 40010, 40012, 40015, 40030};

    /** Answers one request: a {@link Res}, or an object sent as JSON. */
    public interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** One request as received and answered, for tests to inspect. */
    public record Call(String method, String host, int port, String path, String query, String body, int status, String response) {
        @Override
        public String toString() {
            return method + " " + host + path + (query.isEmpty() ? "" : "?" + query) + " -> " + status;
        }
    }

    private record Route(String method, Pattern pattern, Handler handler) {
    }

    /** The loopback address to serve on (the hosts file given to the app must map its names to it). */
    static final String IP = System.getProperty("backend.ip", "127.0.0.1");
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static volatile Backend current;

    final Store store;
    private final Map<Integer, List<Route>> routes = new TreeMap<>();
    private final List<HttpServer> servers = new ArrayList<>();
    private final List<Call> calls = Collections.synchronizedList(new ArrayList<>());
    private ExecutorService pool;

    private Backend(Store store) {
        this.store = store;
    }

    /**
     * Loads the data file (stubs/server/data.json, or -Dbackend.data) and binds every port, 443
     * with the key in stub.jks beside the data file (password changeit).
     */
    public static Backend start() throws Exception {
        Path data = Paths.get(System.getProperty("backend.data", "stubs/server/data.json"));
        Backend b = new Backend(Store.load(data));
        WwwApi.register(b, b.store);
        TjhApi.register(b, b.store);
        TrainingApi.register(b, b.store);
        RemoteApi.register(b, b.store);
        RemoteLearningApi.register(b, b.store);
        TimingApi.register(b, b.store);
        AccountApi.register(b, b.store);
        CyryApi.register(b, b.store);
        b.listen(data.resolveSibling("stub.jks"));
        current = b;
        return b;
    }

    public void stop() {
        for (HttpServer s : servers) s.stop(0);
        servers.clear();
        if (pool != null) pool.shutdownNow();
        if (current == this) current = null;
    }

    public static void main(String[] args) throws Exception {
        Backend b = start();
        Runtime.getRuntime().addShutdownHook(new Thread(b::stop));
        System.out.println("backend: " + IP + " http " + java.util.Arrays.toString(HTTP_PORTS) + ", https [" + HTTPS_PORT + "]");
        Thread.currentThread().join();
    }

    /** Adds a handler on a port; the path may hold {name} parts, read back with Req.group(n). */
    public void route(int port, String method, String path, Handler handler) {
        String regex = Pattern.quote(path).replaceAll("\\{[^}/]*}", "\\\\E([^/]+)\\\\Q");
        routes.computeIfAbsent(port, p -> new ArrayList<>()).add(new Route(method, Pattern.compile(regex), handler));
    }

    // ---- test hooks ----

    /** The last SMS code sent to a phone (a real gateway would deliver it), or null. */
    public static String lastSmsCode(String phone) {
        Backend b = current;
        return b == null ? null : b.store.smsCode(phone);
    }

    /** Marks an order paid, as the payment service's notice would; false for an unknown order. */
    public static boolean markPaid(String orderId) {
        Backend b = current;
        if (b == null) return false;
        synchronized (b.store) {
            return b.store.markPaid(orderId);
        }
    }

    /** The requests received so far, oldest first. */
    public static List<Call> requests() {
        Backend b = current;
        if (b == null) return new ArrayList<>();
        synchronized (b.calls) {
            return new ArrayList<>(b.calls);
        }
    }

    // ---- serving ----

    private void listen(Path keystore) throws Exception {
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        });
        try {
            for (int port : HTTP_PORTS) bind(HttpServer.create(new InetSocketAddress(IP, port), 50), port);
            HttpsServer tls = HttpsServer.create(new InetSocketAddress(IP, HTTPS_PORT), 50);
            tls.setHttpsConfigurator(new HttpsConfigurator(sslContext(keystore)));
            bind(tls, HTTPS_PORT);
        } catch (Exception e) {
            stop();
            throw e;
        }
    }

    private void bind(HttpServer server, int port) {
        server.createContext("/", ex -> serve(ex, port));
        server.setExecutor(pool);
        server.start();
        servers.add(server);
    }

    private static SSLContext sslContext(Path keystore) throws Exception {
        char[] pass = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("JKS");
        try (InputStream in = Files.newInputStream(keystore)) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    private void serve(HttpExchange ex, int port) {
        try {
            Req r = new Req(ex, port);
            Res res;
            try {
                res = dispatch(r);
            } catch (Exception e) {
                res = json(500, Res.fail("500", String.valueOf(e)));
            }
            boolean text = res.type.startsWith("text") || res.type.startsWith("application/json");
            calls.add(new Call(r.method, r.host, port, r.path, r.query, r.body, res.status, text ? new String(res.body, StandardCharsets.UTF_8) : ""));
            ex.getResponseHeaders().set("Content-Type", res.type);
            ex.sendResponseHeaders(res.status, res.body.length == 0 ? -1 : res.body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(res.body);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ex.close();
        }
    }

    private Res dispatch(Req r) throws Exception {
        boolean pathKnown = false;
        // www answers on 443 as on 80: the same routes.
        int port = r.port == HTTPS_PORT && r.host.startsWith("www.") ? 80 : r.port;
        for (Route route : routes.getOrDefault(port, Collections.emptyList())) {
            Matcher m = route.pattern().matcher(r.path);
            if (!m.matches()) continue;
            pathKnown = true;
            if (!route.method().equals(r.method)) continue;
            r.groups = new String[m.groupCount()];
            for (int i = 0; i < r.groups.length; i++) r.groups[i] = m.group(i + 1);
            Object out;
            synchronized (store) {
                out = route.handler().handle(r);
            }
            return out instanceof Res ? (Res) out : json(200, out);
        }
        return pathKnown ? json(405, Res.fail("405", "请求方式错误")) : json(404, Res.fail("404", "接口不存在"));
    }

    private static Res json(int status, Object body) {
        return new Res(status, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }
}
