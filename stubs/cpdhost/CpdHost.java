// Stand-in for the first-start count's ad servers (the campaign server at cpd.example, Smaato's and Tapjoy's download
// endpoints): a small HTTP server on loopback, reached as the JVM's HTTP proxy (http.proxyHost / http.proxyPort), so
// the app's URLs stay as written. It serves confi.html with the configuration line it was started with, answers 200
// to the count and to the two pings, 404 to anything else, and keeps the full URL of each request.
package cpdhost;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CpdHost {
    private final HttpServer server;
    private final String configuration;
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    private CpdHost(String configuration) throws IOException {
        this.configuration = configuration;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts on a free loopback port with the line that confi.html serves. */
    public static CpdHost start(String configuration) throws IOException {
        return new CpdHost(configuration);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public List<String> getRequests() {
        return requests;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String url = exchange.getRequestURI().toString();
        requests.add(url);
        String host = exchange.getRequestURI().getHost();
        String path = exchange.getRequestURI().getPath();
        if ("cpd.example".equals(host) && path.startsWith("/campaigns/cpd/") && path.endsWith("/confi.html")) {
            answer(exchange, 200, configuration);
        } else if ("cpd.example".equals(host) && path.equals("/campaigns/pruebas/countcpd.php")
                || "soma.smaato.net".equals(host) && path.equals("/oapi/dl.jsp")
                || "ws.tapjoyads.com".equals(host) && path.equals("/log_device_app")) {
            answer(exchange, 200, "OK");
        } else {
            answer(exchange, 404, "not found");
        }
    }

    private static void answer(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
