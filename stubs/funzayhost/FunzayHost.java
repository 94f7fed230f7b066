// Stand-in for the Funzay portal host, the game maker's server: a small HTTP server on loopback. /v2/init gives
// each device (its fzudid, else its advertising id, else its Android id) one fzudid, the same on each login, with
// a welcome notification the first time; /portal/<page> serves the portal's pages; /v2/payment takes payments.
package funzayhost;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class FunzayHost {
    private final HttpServer server;
    private final Map<String, String> fzudids = new HashMap<>();
    private final List<Map<String, String>> payments = Collections.synchronizedList(new ArrayList<>());

    private FunzayHost(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/v2/init", exchange -> init(exchange, form(exchange)));
        server.createContext("/v2/payment", exchange -> {
            payments.add(form(exchange));
            answer(exchange, 200, "application/json", "{\"result\":\"ok\"}");
        });
        server.createContext("/portal/", exchange -> answer(exchange, 200, "text/html",
                "<html><body><h1>" + exchange.getRequestURI().getPath().substring(8) + "</h1></body></html>"));
        server.start();
    }

    public static FunzayHost start(int port) throws IOException {
        return new FunzayHost(port);
    }

    public void stop() {
        server.stop(0);
    }

    public List<Map<String, String>> getPayments() {
        return payments;
    }

    private synchronized void init(HttpExchange exchange, Map<String, String> form) throws IOException {
        String device = form.containsKey("fzudid") && fzudids.containsValue(form.get("fzudid")) ? form.get("fzudid")
                : form.getOrDefault("advertId", form.get("androidId"));
        if (device == null || !form.containsKey("consumerKey") || !form.containsKey("sig")) {
            answer(exchange, 400, "application/json", "{\"error\":\"device, consumerKey and sig are needed\"}");
            return;
        }
        boolean known = fzudids.containsKey(device) || fzudids.containsValue(device);
        String fzudid = fzudids.containsValue(device) ? device : fzudids.computeIfAbsent(device, d -> UUID.randomUUID().toString());
        String data = known ? "{}" : "{\"notification\":{\"text\":\"Welcome to the portal\",\"page\":\"news\"}}";
        answer(exchange, 200, "application/json", "{\"fzudid\":\"" + fzudid + "\",\"data\":" + data + "}");
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static void answer(HttpExchange exchange, int code, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
