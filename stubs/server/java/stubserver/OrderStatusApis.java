/*
 * Stand-in for the app's backend: the status of a diner's latest deals order for the home tab's
 * banner. ms_order_Notification_userOrder answers it (the user id after the API name);
 * order_Notification is the WebSocket (Java-WebSocket's server, at an address of its own) that the
 * order status service opens with ?userid=, and it sends that user's latest order each time the
 * order's status changes (an order paid on its pay page, or a new order).
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.net.URI;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

import static stubserver.Api.map;
import static stubserver.Store.s;

final class OrderStatusApis {

    static void register(Map<String, Api> apis) {
        apis.put("ms_order_Notification_userOrder", r -> {
            JsonObject o = latest(r.store, r.sub);
            return map("details", o == null ? List.of() : List.of(order(r.store, o, false)));
        });
        apis.put("order_Notification", new Socket());
    }

    /** The user's latest order, or null. */
    static JsonObject latest(Store st, String userId) {
        for (int i = st.orders.size() - 1; i >= 0; i--) if (s(st.orders.get(i), "owner").equals(userId)) return st.orders.get(i);
        return null;
    }

    /** The order as the banner reads it: as the call's details (fields named as there) or as the socket's message. */
    static Map<String, Object> order(Store st, JsonObject o, boolean socket) {
        JsonObject product = null;
        String variant = s(o.getAsJsonArray("lines").get(0).getAsJsonObject(), "variant_id");
        for (JsonObject p : st.list("products")) {
            for (JsonElement v : p.getAsJsonArray("variants")) if (s(v.getAsJsonObject(), "id").equals(variant)) product = p;
        }
        boolean paid = "paid".equals(s(o, "status"));
        String message = paid ? "Paid: your vouchers are in My vouchers" : "Waiting for your payment";
        String time = String.valueOf(LocalDateTime.parse(s(o, "time"), DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))
                .atZone(ZoneId.systemDefault()).toEpochSecond());
        Map<String, Object> merchant = map("id", s(product, "restaurant_uid"), "name", s(product, "vendor")), payment = map("amount", s(o, "amount"));
        if (socket) {
            return map("order_id", s(o, "order_id"), "user_id", s(o, "owner"), "source", "deals", "merchant", merchant, "payment", payment,
                    "type", "1", "order_type_value", "deal", "status", paid ? "1" : "0", "status_value", s(o, "status"), "status_msg", message,
                    "update_time", time, "create_time", time);
        }
        return map("order_id", s(o, "order_id"), "user_id", s(o, "owner"), "source", "deals", "merchant", merchant, "payment", payment,
                "type", "deal", "type_number", 1, "status", s(o, "status"), "status_number", paid ? 1 : 0, "status_notification_message", message,
                "update_timestamp", time, "create_timestamp", time);
    }

    /** order_Notification: served at ws://127.0.0.1:<its port>/order_Notification, started with the first entry call that names it. */
    static final class Socket implements Api.Located {
        private WebSocketServer ws;

        @Override
        public Object handle(Request r) {
            return Api.fail("A100", "A WebSocket: " + url(r.server));
        }

        @Override
        public synchronized String url(StubServer server) {
            if (ws == null) start(server.store);
            return "ws://127.0.0.1:" + ws.getPort() + "/order_Notification";
        }

        /** Each open socket, with the user it is for and the order id and status it last stood at. */
        private void start(Store st) {
            Map<WebSocket, String> seen = new ConcurrentHashMap<>();
            CountDownLatch up = new CountDownLatch(1);
            // Made and run on a daemon thread, so that the server's own threads are daemons too; it then looks for changes.
            Thread t = new Thread(() -> {
                ws = new WebSocketServer(new InetSocketAddress("127.0.0.1", 0)) {
                    @Override
                    public void onOpen(WebSocket c, ClientHandshake h) {
                        String query = URI.create(h.getResourceDescriptor()).getQuery();
                        c.setAttachment(query == null ? "" : query.replaceFirst("^.*userid=([^&]*).*$", "$1"));
                        seen.put(c, now(st, c.getAttachment()));
                    }

                    @Override
                    public void onClose(WebSocket c, int code, String reason, boolean remote) {
                        seen.remove(c);
                    }

                    @Override
                    public void onMessage(WebSocket c, String message) {
                    }

                    @Override
                    public void onError(WebSocket c, Exception e) {
                    }

                    @Override
                    public void onStart() {
                        up.countDown();
                    }
                };
                ws.setConnectionLostTimeout(0);
                ws.start();
                while (true) {
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        return;
                    }
                    seen.forEach((c, last) -> {
                        String user = c.getAttachment(), now = now(st, user);
                        if (!now.equals(last) && c.isOpen()) {
                            seen.put(c, now);
                            c.send(StubServer.GSON.toJson(order(st, latest(st, user), true)));
                        }
                    });
                }
            });
            t.setDaemon(true);
            t.start();
            try {
                up.await();
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }

        /** The id and status of the user's latest order ("" when none). */
        static String now(Store st, String user) {
            JsonObject o = latest(st, user);
            return o == null ? "" : s(o, "order_id") + ":" + s(o, "status");
        }
    }
}
