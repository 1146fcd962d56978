// Stands in for the app's own server (Retrofit paths base/*.do answering JSON {code, message, data},
// success code 5000) and for the Qiniu upload service: a plain JDK HTTP server on a free loopback
// port with in-memory state. start() points the app at it through the system property
// elvozo.server, which RetrofitClient.baseUrl() reads. Each area registers its endpoints by path in
// its own class (see the constructor).
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AppServer {

    private static final String SERVER_PROPERTY = "elvozo.server";

    /** Answers one request; the path is the URL path without its leading "/". */
    public interface Endpoint {
        Response answer(Request request) throws Exception;
    }

    private final Map<String, Endpoint> endpoints = new ConcurrentHashMap<>();
    private final Map<String, Request> lastRequests = new ConcurrentHashMap<>();
    private HttpServer server;
    public final CourseEndpoints courses;
    public final DiscoveryEndpoints discovery;
    public final UserEndpoints users;

    public AppServer() {
        new QiniuEndpoints(this);
        courses = new CourseEndpoints(this);
        discovery = new DiscoveryEndpoints(this, courses);
        // after courses: it names the poster of a login token for them
        users = new UserEndpoints(this, courses);
    }

    /** The time the server stamps on what it stores. */
    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    /** Registers an endpoint; a path ending in "*" matches every path starting with the rest. */
    public void handle(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    public AppServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::serve);
        server.start();
        System.setProperty(SERVER_PROPERTY, baseUrl());
        return this;
    }

    public void stop() {
        if (baseUrl().equals(System.getProperty(SERVER_PROPERTY))) {
            System.clearProperty(SERVER_PROPERTY);
        }
        server.stop(0);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** The last request made to the path (headers, params, files), or null. */
    public Request lastRequest(String path) {
        return lastRequests.get(path);
    }

    private Endpoint find(String path) {
        if (endpoints.containsKey(path)) {
            return endpoints.get(path);
        }
        for (Map.Entry<String, Endpoint> entry : endpoints.entrySet()) {
            String key = entry.getKey();
            if (key.endsWith("*") && path.startsWith(key.substring(0, key.length() - 1))) {
                return entry.getValue();
            }
        }
        return null;
    }

    private void serve(HttpExchange exchange) throws IOException {
        Response response;
        try {
            Request request = new Request(exchange);
            lastRequests.put(request.path, request);
            Endpoint endpoint = find(request.path);
            response = endpoint == null ? Response.status(404, "no endpoint " + request.path) : endpoint.answer(request);
        } catch (Exception e) {
            e.printStackTrace();
            response = Response.status(500, String.valueOf(e));
        }
        exchange.getResponseHeaders().set("Content-Type", response.contentType);
        exchange.sendResponseHeaders(response.status, response.body.length == 0 ? -1 : response.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(response.body);
        }
    }
}
