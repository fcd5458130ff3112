package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.Security;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Stand-in for the app's remote servers (https://&lt;host&gt;.example/RestEasy/... and the
 * http://...:8080 hosts). It runs on this machine: HTTPS on 127.0.0.1:443 and HTTP on
 * 127.0.0.1:8080; the host names reach it through the JVM property jdk.net.hosts.file=stubs/hosts,
 * and the certificate (stubs/stub-server.jks, made by stubs/server/make-keystore.sh) is trusted
 * through javax.net.ssl.trustStore.
 *
 * Requests are routed by path (the host is ignored, since every host maps here), e.g.
 * "/RestEasy/PatientRadarWebService/doPatientRegistration". Each part registers its endpoints in a
 * class of its own in this package whose name ends in "Endpoints" and which has
 * {@code public static void register(StubServer.Routes routes)}; those classes are found when the
 * server starts. What the app posts is kept by {@link Store}; answers come from that store.
 */
public final class StubServer {

    /** An endpoint: gets the request, returns a JsonElement, a String, a byte[] or null (404). */
    public interface Endpoint {
        Object handle(Request request) throws Exception;
    }

    /** One request as the endpoint sees it. */
    public static final class Request {
        public final String method;
        public final String path;
        public final String query;
        public final String host;
        public final byte[] rawBody;
        public final String body;

        Request(String method, String path, String query, String host, byte[] rawBody) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.host = host;
            this.rawBody = rawBody;
            this.body = new String(rawBody, StandardCharsets.UTF_8);
        }

        /** The body as a JSON object; an empty or non-object body gives an empty object. */
        public JsonObject json() {
            try {
                JsonElement e = JsonParser.parseString(body.trim().isEmpty() ? "{}" : body);
                return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
            } catch (RuntimeException ex) {
                return new JsonObject();
            }
        }
    }

    /** Where parts register their endpoints. */
    public static final class Routes {
        private final Map<String, Endpoint> exact = new ConcurrentHashMap<>();
        private final Map<String, Endpoint> prefix = new ConcurrentHashMap<>();

        /** "Service/method" is short for "/RestEasy/Service/method"; a path starting with "/" is kept. */
        public void add(String path, Endpoint endpoint) {
            exact.put(path.startsWith("/") ? path : "/RestEasy/" + path, endpoint);
        }

        /** Every path starting with the given one (for files served under a folder). */
        public void addPrefix(String pathPrefix, Endpoint endpoint) {
            prefix.put(pathPrefix, endpoint);
        }

        Endpoint find(String path) {
            Endpoint e = exact.get(path);
            if (e == null && path.endsWith("/")) {
                e = exact.get(path.substring(0, path.length() - 1));
            }
            if (e != null) {
                return e;
            }
            String best = null;
            for (String p : prefix.keySet()) {
                if (path.startsWith(p) && (best == null || p.length() > best.length())) {
                    best = p;
                }
            }
            return best == null ? null : prefix.get(best);
        }
    }

    public static final int HTTPS_PORT = Integer.getInteger("stubserver.httpsPort", 443);
    public static final int HTTP_PORT = Integer.getInteger("stubserver.httpPort", 8080);
    private static final String STARTED_KEY = "stubserver.started";

    private static final Routes ROUTES = new Routes();

    private StubServer() {
    }

    /**
     * Starts the server once per JVM (tests from several Robolectric sandboxes share it). If the
     * ports are held by another process (e.g. another test run), it waits for them to be freed,
     * up to -Dstubserver.waitSeconds (default 600).
     */
    public static void ensureStarted() {
        synchronized (System.getProperties()) {
            if (System.getProperties().get(STARTED_KEY) != null) {
                return;
            }
            try {
                loadParts();
                InetAddress loopback = InetAddress.getByAddress(new byte[]{127, 0, 0, 1});
                HttpsServer https = bindWithWait(() -> HttpsServer.create(new InetSocketAddress(loopback, HTTPS_PORT), 64));
                https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
                HttpServer http = bindWithWait(() -> HttpServer.create(new InetSocketAddress(loopback, HTTP_PORT), 64));
                for (HttpServer s : new HttpServer[]{https, http}) {
                    s.createContext("/", StubServer::serve);
                    s.setExecutor(Executors.newCachedThreadPool(r -> {
                        Thread t = new Thread(r, "stubserver");
                        t.setDaemon(true);
                        return t;
                    }));
                    s.start();
                }
                System.getProperties().put(STARTED_KEY, "https:" + HTTPS_PORT + " http:" + HTTP_PORT);
            } catch (Exception e) {
                throw new IllegalStateException("stub server could not start: " + e, e);
            }
        }
    }

    /** Runs the server alone (for curl checks): keeps it up until the process is stopped. */
    public static void main(String[] args) throws InterruptedException {
        ensureStarted();
        System.out.println("stub server up: " + System.getProperty(STARTED_KEY));
        Thread.currentThread().join();
    }

    private interface Binder<T> {
        T bind() throws IOException;
    }

    private static <T> T bindWithWait(Binder<T> binder) throws IOException, InterruptedException {
        long deadline = System.currentTimeMillis() + 1000L * Integer.getInteger("stubserver.waitSeconds", 600);
        boolean told = false;
        while (true) {
            try {
                return binder.bind();
            } catch (BindException e) {
                if (System.currentTimeMillis() > deadline) {
                    throw e;
                }
                if (!told) {
                    System.err.println("stubserver: port in use by another process, waiting for it to be freed");
                    told = true;
                }
                Thread.sleep(500);
            }
        }
    }

    private static SSLContext sslContext() throws Exception {
        String file = System.getProperty("stubserver.keyStore", "stubs/stub-server.jks");
        char[] password = System.getProperty("stubserver.keyStorePassword", "changeit").toCharArray();
        File f = new File(file);
        if (!f.exists() && System.getProperty("javax.net.ssl.trustStore") != null) {
            // same file as the trust store (the lead's argLine gives it as an absolute path)
            f = new File(System.getProperty("javax.net.ssl.trustStore"));
        }
        KeyStore ks = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(f)) {
            ks.load(in, password);
        }
        // the JDK's own provider, whatever providers the test host put first
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(ks, password);
        SSLContext ctx = SSLContext.getInstance("TLS", "SunJSSE");
        ctx.init(kmf.getKeyManagers(), null, null);
        // The JDK's TLS classes set themselves up once from the first providers; under Robolectric
        // Conscrypt comes first and that set-up fails (binary EC curves), so it runs with the JDK's
        // own providers before Conscrypt is put back in its place.
        java.security.Provider first = Security.getProviders()[0];
        if (!first.getName().startsWith("SUN")) {
            Security.removeProvider(first.getName());
            try {
                ctx.createSSLEngine().getSession();
            } finally {
                Security.insertProviderAt(first, 1);
            }
        }
        return ctx;
    }

    /** Finds every class named *Endpoints in this package and lets it register its routes. */
    private static void loadParts() throws Exception {
        List<String> names = new ArrayList<>();
        // where this class file is (a folder of the class path, or a jar)
        URL self = StubServer.class.getResource("StubServer.class");
        if ("file".equals(self.getProtocol())) {
            String[] files = new File(self.toURI()).getParentFile().list();
            if (files != null) {
                for (String f : files) {
                    if (f.endsWith("Endpoints.class")) {
                        names.add(f.substring(0, f.length() - ".class".length()));
                    }
                }
            }
        } else {
            JarFile jar = ((JarURLConnection) self.openConnection()).getJarFile();
            Enumeration<JarEntry> entries = jar.entries();
            while (entries.hasMoreElements()) {
                String n = entries.nextElement().getName();
                if (n.startsWith("stubserver/") && n.endsWith("Endpoints.class") && n.indexOf('/', 11) < 0) {
                    names.add(n.substring(11, n.length() - ".class".length()));
                }
            }
        }
        for (String n : names) {
            Class<?> c = Class.forName("stubserver." + n, true, StubServer.class.getClassLoader());
            c.getMethod("register", Routes.class).invoke(null, ROUTES);
        }
    }

    private static void serve(HttpExchange ex) throws IOException {
        int code = 200;
        byte[] out;
        String type = "application/json; charset=utf-8";
        try {
            String path = ex.getRequestURI().getPath();
            Request req = new Request(ex.getRequestMethod(), path, ex.getRequestURI().getRawQuery(),
                    ex.getRequestHeaders().getFirst("Host"), readAll(ex.getRequestBody()));
            Endpoint endpoint = ROUTES.find(path);
            Object result = endpoint == null ? null : endpoint.handle(req);
            if (result == null) {
                code = 404;
                out = ("no such resource: " + path).getBytes(StandardCharsets.UTF_8);
                type = "text/plain; charset=utf-8";
                if (endpoint == null) {
                    System.err.println("stubserver: no endpoint for " + req.method + " " + path);
                }
            } else if (result instanceof byte[]) {
                out = (byte[]) result;
                type = "application/octet-stream";
            } else if (result instanceof JsonElement) {
                out = result.toString().getBytes(StandardCharsets.UTF_8);
            } else {
                out = String.valueOf(result).getBytes(StandardCharsets.UTF_8);
                type = "text/plain; charset=utf-8";
            }
        } catch (Exception e) {
            e.printStackTrace();
            code = 500;
            out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            type = "text/plain; charset=utf-8";
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            bos.write(buf, 0, n);
        }
        return bos.toByteArray();
    }
}
