// Stand-in for the app's API server, which is not part of this project: an HTTP server on
// 127.0.0.1 that answers each path with the document published there, wrapped as the app reads
// it ({"code":200,"msg":"ok","data":...}). A path with nothing published answers 404.
package standin;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Publish and unpublish take effect at once, as the handler reads their ConcurrentHashMap per
 * request; the system picks the port, and lookup uses the path without its leading slash or query.
 */
public class ApiServer {
    private final HttpServer server;
    private final Map<String, String> documents = new ConcurrentHashMap<>();

    public ApiServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath().replaceFirst("^/", "");
            String data = documents.get(path);
            String body = data == null ? "{\"code\":404,\"msg\":\"not found\"}"
                    : "{\"code\":200,\"msg\":\"ok\",\"data\":" + data + "}";
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(data == null ? 404 : 200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
    }

    /** Publishes a JSON document at a path (no leading slash), as the data of the answer. */
    public void publish(String path, String dataJson) {
        documents.put(path, dataJson);
    }

    public void unpublish(String path) {
        documents.remove(path);
    }

    /** The base URL, ending with a slash, as UrlProvider expects. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }
}
