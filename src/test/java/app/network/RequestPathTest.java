package app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.aldano.component.basiclib.bean.AldanoBaseCodeBean;
import com.aldano.component.network.AldanoHTTPRequestListener;
import com.aldano.component.network.AldanoNetworkError;
import com.aldano.framework.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import app.cache.CityCache;
import app.json.JsonUtils;
import app.util.ApiEntryManager;
import stubserver.StubServer;

/**
 * The request path against the backend stand-in: the entry call fills the city's api list, a
 * named call is answered, an error code and a network failure reach the listener.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestPathTest {

    StubServer server;

    @Before
    public void startServer() {
        Utils.init(RuntimeEnvironment.getApplication());
        server = StubServer.start();
        System.setProperty(EntryApiConfig.ENTRY_URL_PROPERTY, server.entryUrl());
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty(EntryApiConfig.ENTRY_URL_PROPERTY);
    }

    static class Answer implements AldanoHTTPRequestListener {
        String body;
        AldanoNetworkError error;

        @Override
        public void onSuccess(String apiName, String body) {
            this.body = body;
        }

        @Override
        public void onFailure(String apiName, AldanoNetworkError error) {
            this.error = error;
        }

        Answer await() throws InterruptedException {
            long end = System.currentTimeMillis() + 10000;
            while (body == null && error == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertTrue("no answer", body != null || error != null);
            return this;
        }
    }

    @Test
    public void entryThenCityApisAnswerWithTheirCodes() throws Exception {
        Answer entry = new Answer();
        ApiEntryManager.fetchApiEntry(entry);
        assertNull(entry.await().error);
        CityCache.getInstance().saveCityCode("SG");
        assertEquals(server.apiUrl("api_User_Login"), CityCache.getInstance().getApiUrl("api_User_Login"));
        assertEquals("", CityCache.getInstance().getApiUrl("api_No_such_api"));

        Answer notice = new Answer();
        ApiRequestHelper.getInstance().requestWithParams(null, "api_Notice_Android_version", new HashMap<>(), notice);
        assertEquals("A120", JsonUtils.fromJson(notice.await().body, AldanoBaseCodeBean.class).getCODE());

        HashMap<String, String> login = new HashMap<>();
        login.put("username", "nobody@example.com");
        login.put("password", "secret");
        Answer refused = new Answer();
        ApiRequestHelper.getInstance().postRequest(null, "api_User_Login", login, refused);
        assertEquals("A111", JsonUtils.fromJson(refused.await().body, AldanoBaseCodeBean.class).getCODE());
    }

    @Test
    public void unknownApiAndNetworkFailureReachTheListener() throws Exception {
        Answer unknown = new Answer();
        ApiRequestHelper.getInstance().requestWithParams(null, "api_No_such_api", new HashMap<>(), unknown);
        assertNotNull(unknown.error);
        assertEquals("A111", ErrorNotifier.parseCodeBean(unknown.error).getCODE());

        String url = server.apiUrl("api_Notice_Android_version");
        server.stop();
        Answer down = new Answer();
        ApiRequestHelper.getInstance().request(null, "api_Notice_Android_version", url, new HashMap<>(), down);
        assertTrue(down.await().error.getCause() instanceof IOException);
    }

    @Test
    public void postWithExtrasSendsThemAsHeaders() throws Exception {
        HttpServer echo = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        echo.createContext("/", ex -> {
            byte[] body = (ex.getRequestMethod() + " " + ex.getRequestHeaders().getFirst("X-Extra")).getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        echo.start();
        try {
            String url = "http://127.0.0.1:" + echo.getAddress().getPort() + "/api/echo";
            Map<String, String> extras = new HashMap<>();
            extras.put("X-Extra", "kept");
            assertEquals("POST kept", ApiManager.getInstance().requestWithParams(1, url, new HashMap<>(), extras, "echo").blockingFirst());
        } finally {
            echo.stop(0);
        }
    }
}
