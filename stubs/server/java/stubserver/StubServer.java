/*
 * Stand-in for the app's backend (the restaurant-booking API servers), which can't be had here.
 * A plain HTTP server on 127.0.0.1 at a free port. The app reaches it through the system property
 * "aldano.entry.url" (read by app.network.EntryApiConfig): the entry call api_Restaurants_Api_entry
 * answers each city's api_list, which maps every API name registered here to /api/<name>.
 * Every area file stubserver/<Area>Apis.java is found beside this class and its static
 * register(Map<String, Api>) is called (see README-part.txt).
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class StubServer {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    /** Payments are declined unless a test's own call says otherwise. */
    private static volatile boolean paymentsApproved;

    private final HttpServer http;
    final Map<String, Api> apis = new TreeMap<>();
    final Store store = new Store();

    private StubServer(HttpServer http) {
        this.http = http;
    }

    /** Starts a fresh server (fresh bookings, carts and logins) on 127.0.0.1 at a free port. */
    public static StubServer start() {
        try {
            StubServer server = new StubServer(HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0));
            for (Class<?> area : areas()) {
                Method register = area.getDeclaredMethod("register", Map.class);
                register.setAccessible(true);
                register.invoke(null, server.apis);
            }
            server.http.createContext("/api/", server::serve);
            server.http.start();
            return server;
        } catch (Exception e) {
            throw new IllegalStateException("stub server did not start", e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public String entryUrl() {
        return apiUrl("api_Restaurants_Api_entry");
    }

    public String apiUrl(String name) {
        return apis.get(name) instanceof Api.Located located ? located.url(this) : baseUrl() + "/api/" + name;
    }

    public void stop() {
        http.stop(0);
    }

    /** A test's own call: true lets payments through, false (the default) declines them. */
    public static void setPaymentsApproved(boolean approved) {
        paymentsApproved = approved;
    }

    static boolean paymentsApproved() {
        return paymentsApproved;
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring("/api/".length());
        int slash = path.indexOf('/');
        String name = slash < 0 ? path : path.substring(0, slash);
        Api api = apis.get(name);
        int status = 200;
        String body;
        byte[] file = null;
        try {
            Request r = new Request(this, name, slash < 0 ? "" : path.substring(slash + 1), ex);
            Object out = api == null ? null : api.handle(r);
            if (api == null) status = 404;
            if (out instanceof byte[]) file = (byte[]) out; // a file's bytes, sent as they are
            body = api == null || file != null ? "" : out instanceof String ? (String) out : GSON.toJson(out);
        } catch (Exception e) {
            status = 500;
            body = GSON.toJson(Api.fail("A100", String.valueOf(e)));
        }
        byte[] bytes = file != null ? file : body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", body.startsWith("<html") ? "text/html; charset=utf-8" : "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    /** The classes stubserver.*Apis beside this one (the test classes directory). */
    static List<Class<?>> areas() throws Exception {
        List<Class<?>> list = new ArrayList<>();
        String[] names = new File(StubServer.class.getResource("StubServer.class").toURI()).getParentFile().list();
        Arrays.sort(names);
        for (String n : names) {
            if (n.endsWith("Apis.class")) list.add(Class.forName("stubserver." + n.substring(0, n.length() - 6)));
        }
        return list;
    }

    /** Starts the stand-in alone and prints the entry URL (pass it to the app as -Daldano.entry.url=...). */
    public static void main(String[] args) throws Exception {
        StubServer server = start();
        System.out.println(server.entryUrl());
        Thread.currentThread().join();
    }
}
