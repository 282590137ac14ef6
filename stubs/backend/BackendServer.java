// Stand-in for the app's backend server (not part of this repository): a small in-memory HTTP
// server on loopback. It answers the paths the app calls (ApiPaths names them) from the request
// and the state it keeps, in the envelope the app's Response parses.
package backend;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class BackendServer {

    /** One path's handler: returns the envelope's datas, or throws ApiError for a failure answer. */
    public interface Route {
        Object handle(Call call) throws ApiError;
    }

    /** A failure answer: the envelope's code (never "0") and msg. */
    public static class ApiError extends Exception {
        public final String code;

        public ApiError(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    public static final String CODE_FAIL = "1";
    public static final String CODE_NOT_LOGGED_IN = "401";

    /** One request: its path, the form or query parameters, the headers, and the state. */
    public static class Call {
        public final String path;
        public final Map<String, String> params;
        public final Map<String, String> headers;
        public final BackendState state;
        public final byte[] body;
        public final String contentType;

        Call(String path, Map<String, String> params, Map<String, String> headers, BackendState state,
             byte[] body, String contentType) {
            this.path = path;
            this.params = params;
            this.headers = headers;
            this.state = state;
            this.body = body;
            this.contentType = contentType;
        }

        public String param(String name) {
            return params.get(name);
        }

        public String require(String name, String message) throws ApiError {
            String value = params.get(name);
            if (value == null || value.trim().isEmpty()) {
                throw new ApiError(CODE_FAIL, message);
            }
            return value.trim();
        }

        public int intParam(String name, int fallback) {
            try {
                return Integer.parseInt(params.get(name).trim());
            } catch (RuntimeException e) {
                return fallback;
            }
        }

        public double doubleParam(String name, double fallback) {
            try {
                return Double.parseDouble(params.get(name).trim());
            } catch (RuntimeException e) {
                return fallback;
            }
        }

        /** The user whose token came with the request (diandiToken, or the token in "request"). */
        public BackendState.User user() {
            String token = params.get("diandiToken");
            BackendState.User user = state.userForToken(token);
            if (user == null && params.get("request") != null) {
                user = state.userForToken(new Gson().fromJson(params.get("request"), Map.class).get("token") + "");
            }
            return user;
        }

        public BackendState.User requireUser() throws ApiError {
            BackendState.User user = user();
            if (user == null) {
                throw new ApiError(CODE_NOT_LOGGED_IN, "登录已失效，请重新登录");
            }
            return user;
        }
    }

    public final BackendState state = new BackendState();
    private final Map<String, Route> routes = new LinkedHashMap<>();
    private final Gson gson = new Gson();
    private HttpServer server;

    /** Registers a path, relative to the base url; a {name} segment matches any one segment. */
    public void route(String path, Route route) {
        routes.put(path, route);
    }

    /** Starts on 127.0.0.1 at the port (0: any free one) with every area's paths. */
    public static BackendServer start(int port) throws IOException {
        BackendServer backend = new BackendServer();
        backend.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        backend.server.createContext("/", backend::serve);
        backend.server.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        }));
        UserRoutes.register(backend);
        SquareRoutes.register(backend);
        SendRoutes.register(backend);
        WalletRoutes.register(backend);
        CityRoutes.register(backend);
        NewsRoutes.register(backend);
        HomeRoutes.register(backend);
        backend.server.start();
        return backend;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        byte[] body = readAll(exchange.getRequestBody());
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        Map<String, String> params = new HashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        if (contentType == null || contentType.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8), params);
        }
        Map<String, String> headers = new HashMap<>();
        for (Map.Entry<String, List<String>> e : exchange.getRequestHeaders().entrySet()) {
            headers.put(e.getKey().toLowerCase(), e.getValue().get(0));
        }
        String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
        Map<String, Object> envelope = new LinkedHashMap<>();
        try {
            Route route = find(path, params);
            if (route == null) {
                throw new ApiError("404", "接口不存在: " + path);
            }
            Object datas;
            synchronized (state) {
                datas = route.handle(new Call(path, params, headers, state, body, contentType));
            }
            envelope.put("code", "0");
            envelope.put("msg", "成功");
            envelope.put("timestamp", System.currentTimeMillis());
            envelope.put("datas", datas);
        } catch (ApiError e) {
            envelope.put("code", e.code);
            envelope.put("msg", e.getMessage());
            envelope.put("timestamp", System.currentTimeMillis());
        }
        byte[] out = gson.toJson(envelope).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private Route find(String path, Map<String, String> params) {
        if (routes.containsKey(path)) {
            return routes.get(path);
        }
        String[] parts = path.split("/");
        for (Map.Entry<String, Route> e : routes.entrySet()) {
            String[] pattern = e.getKey().split("/");
            if (pattern.length != parts.length) {
                continue;
            }
            Map<String, String> captured = new HashMap<>();
            boolean match = true;
            for (int i = 0; i < parts.length && match; i++) {
                if (pattern[i].startsWith("{") && pattern[i].endsWith("}")) {
                    captured.put(pattern[i].substring(1, pattern[i].length() - 1), parts[i]);
                } else {
                    match = pattern[i].equals(parts[i]);
                }
            }
            if (match) {
                params.putAll(captured);
                return e.getValue();
            }
        }
        return null;
    }

    private static void parseForm(String raw, Map<String, String> into) throws IOException {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            into.put(key, value);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** A page of a list as the app's list beans read it: list and total. */
    public static Map<String, Object> page(List<?> all, Call call) {
        int pageNum = Math.max(1, call.intParam("pageNum", 1));
        int pageSize = Math.max(1, call.intParam("pageSize", 10));
        int from = Math.min(all.size(), (pageNum - 1) * pageSize);
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("list", new ArrayList<>(all.subList(from, Math.min(all.size(), from + pageSize))));
        page.put("total", all.size());
        return page;
    }

    /** Runs the server until the process is stopped: BackendServer [port]. */
    public static void main(String[] args) throws Exception {
        BackendServer backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("backend at " + backend.baseUrl());
        Thread.currentThread().join();
    }

    /** Serves raw bytes (uploaded files) under a path prefix: the handler gives the bytes of the rest of the path, or null (404). */
    public void serveBytes(String prefix, java.util.function.Function<String, byte[]> files) {
        server.createContext("/" + prefix, exchange -> {
            byte[] out = files.apply(exchange.getRequestURI().getPath().substring(prefix.length() + 1));
            exchange.sendResponseHeaders(out == null ? 404 : 200, out == null ? -1 : out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                if (out != null) {
                    os.write(out);
                }
            }
        });
    }
}
