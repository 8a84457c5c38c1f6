package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the institute's servers, for the tests and the start command: the EIS server
 * (under /eis), the open-LMS server (/lms), the video library (/videolib), a Vimeo-style player
 * config (/vimeo.com/ID/config) and the upload stores (/uploads/INST_CODE/..., /videolib_uploads/...).
 * It listens on 127.0.0.1 at a free port, answers only the endpoints the app calls, from the data
 * in stub-server.json (which it keeps changing as the app posts), and checks each request's token:
 * the session's bearer token for EIS and open LMS, a fresh signed token for the video library.
 */
public class StubServer {

    /** What a route answers: a status and a body. */
    public static class Reply {
        final int status;
        final byte[] body;
        final String type;

        public Reply(int status, String body) {
            this(status, body.getBytes(StandardCharsets.UTF_8), "application/json");
        }

        Reply(int status, byte[] body, String type) {
            this.status = status;
            this.body = body;
            this.type = type;
        }
    }

    /** A request as the routes see it: form and query parameters merged, and its user. */
    public static class Req {
        public String method, path, token;
        public JsonObject user;
        public Map<String, String> params = new LinkedHashMap<>();

        public String param(String name) {
            return params.get(name);
        }

        public int intParam(String name, int fallback) {
            String value = params.get(name);
            return value == null || value.isEmpty() ? fallback : Integer.parseInt(value);
        }
    }

    interface Route {
        Object handle(Req req) throws Exception;
    }

    private enum Auth {NONE, SESSION, VIDEO_LIB}

    private final HttpServer http;
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, Auth> auths = new HashMap<>();
    /** The server's data; routes read and change it. */
    public final JsonObject data;
    /** Files the app uploaded, by path. */
    public final Map<String, byte[]> received = Collections.synchronizedMap(new HashMap<>());
    /** Every request handled, as "METHOD path param=value&...". */
    public final List<String> log = Collections.synchronizedList(new ArrayList<>());

    private StubServer() throws IOException {
        try (InputStream in = resource("stub-server.json")) {
            data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        Routes.register(this);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::serve);
        http.start();
    }

    public static StubServer start() throws IOException {
        return new StubServer();
    }

    public void stop() {
        http.stop(0);
    }

    /** http://127.0.0.1:PORT */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public JsonObject session() {
        return data.getAsJsonObject("session");
    }

    /** The log lines of requests to paths ending with pathEnd. */
    public List<String> requests(String pathEnd) {
        List<String> found = new ArrayList<>();
        synchronized (log) {
            for (String line : log)
                if (line.split(" ")[1].endsWith(pathEnd))
                    found.add(line);
        }
        return found;
    }

    void eis(String path, Route route) {
        add("/eis" + path, Auth.SESSION, route);
    }

    void lms(String path, Route route) {
        add("/lms" + path, Auth.SESSION, route);
    }

    void videoLib(String path, Route route) {
        add("/videolib" + path, Auth.VIDEO_LIB, route);
    }

    void add(String path, Auth auth, Route route) {
        routes.put(path, route);
        auths.put(path, auth);
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Req req = parse(exchange);
            log.add(req.method + " " + req.path + " " + encode(req.params));
            reply = answer(req);
        } catch (Exception e) {
            e.printStackTrace();
            reply = new Reply(500, "{\"error\":\"" + e + "\"}");
        }
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private Reply answer(Req req) throws Exception {
        Route route = routes.get(req.path);
        if (route == null)
            return Files.serve(this, req.path);
        Auth auth = auths.get(req.path);
        for (JsonElement user : session().getAsJsonObject("users").asMap().values())
            if (user.getAsJsonObject().get("accessToken").getAsString().equals(req.token))
                req.user = user.getAsJsonObject();
        if (auth == Auth.SESSION && req.user == null)
            return new Reply(401, "{\"error\":\"Unauthorized\"}");
        if (auth == Auth.VIDEO_LIB && !VideoLibToken.valid(this, req))
            return new Reply(401, "{\"error\":\"Invalid video library token\"}");
        Object result = route.handle(req);
        if (result instanceof Reply)
            return (Reply) result;
        // the data names the server's own address as {server}
        return new Reply(200, (result instanceof JsonElement ? result.toString() : String.valueOf(result)).replace("{server}", url()));
    }

    private static Req parse(HttpExchange exchange) throws IOException {
        Req req = new Req();
        req.method = exchange.getRequestMethod();
        req.path = exchange.getRequestURI().getPath();
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        if (auth != null && auth.toLowerCase().startsWith("bearer "))
            req.token = auth.substring(7);
        decode(exchange.getRequestURI().getRawQuery(), req.params);
        try (InputStream in = exchange.getRequestBody()) {
            decode(new String(in.readAllBytes(), StandardCharsets.UTF_8), req.params);
        }
        return req;
    }

    private static void decode(String form, Map<String, String> into) {
        if (form == null || form.isEmpty())
            return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            into.put(key, value);
        }
    }

    private static String encode(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        params.forEach((k, v) -> sb.append(sb.length() == 0 ? "" : "&").append(k).append('=').append(v));
        return sb.toString();
    }

    static InputStream resource(String name) {
        return StubServer.class.getClassLoader().getResourceAsStream(name);
    }

    static byte[] readResource(String name) throws IOException {
        try (InputStream in = resource(name)) {
            if (in == null)
                return null;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toByteArray();
        }
    }

    // ---- helpers the routes share

    /** The items of array whose field equals value (compared as text). */
    static JsonArray where(JsonArray array, String field, String value) {
        JsonArray found = new JsonArray();
        for (JsonElement e : array) {
            JsonElement v = e.getAsJsonObject().get(field);
            if (v != null && !v.isJsonNull() && v.getAsString().equals(value))
                found.add(e);
        }
        return found;
    }

    /** Items from start, at most limit of them. */
    static JsonArray page(JsonArray array, int start, int limit) {
        JsonArray page = new JsonArray();
        for (int i = start; i < array.size() && i < start + limit; i++)
            page.add(array.get(i));
        return page;
    }

    public JsonArray array(String name) {
        return data.getAsJsonArray(name);
    }
}
