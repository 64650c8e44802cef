package com.rentefen.fishseed.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the FishSeed backend, which can't be had here: a small working HTTP server (the
 * JDK's HttpServer and Gson) on 127.0.0.1. It keeps its state in memory ({@link State}, loaded
 * from the reference data files beside this class: data.json and those the API classes add) and
 * computes every answer from that state and from what the app sent, in the JSON shapes that the
 * app's beans read:
 * {"code":"200","msg":...,"data":...}. Each area of the API registers its routes from its own
 * class (see {@link #start()}). Requests are handled one at a time, so handlers need no locks.
 */
public final class StubServer {

    /** Answers one request: a JSON tree (JsonElement) or raw bytes (Bytes). */
    public interface Handler {
        Object handle(Request request) throws Exception;
    }

    /** Ends a request early with an error answer. */
    public static final class Failure extends RuntimeException {
        final int status;
        final String code;

        public Failure(int status, String code, String msg) {
            super(msg);
            this.status = status;
            this.code = code;
        }
    }

    /** Raw bytes with their content type (served files and images). */
    public static final class Bytes {
        final String type;
        final byte[] data;

        public Bytes(String type, byte[] data) {
            this.type = type;
            this.data = data;
        }
    }

    private static final class Route {
        final String method;
        final Pattern pattern;
        final List<String> names;
        final Handler handler;

        Route(String method, Pattern pattern, List<String> names, Handler handler) {
            this.method = method;
            this.pattern = pattern;
            this.names = names;
            this.handler = handler;
        }
    }

    public static final Gson GSON = new GsonBuilder().serializeNulls().create();

    State state;
    private final HttpServer http;
    private final List<Route> routes = new ArrayList<>();
    private final List<String> dataFiles = new ArrayList<>();

    private StubServer(State state) throws IOException {
        this.state = state;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.setExecutor(Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        http.createContext("/", this::serve);
    }

    /** Starts the stand-in on a free port of 127.0.0.1 with fresh state from the data files. */
    public static StubServer start() throws IOException {
        StubServer server = new StubServer(new State());
        server.data("data.json");
        Files.register(server);
        AccountApi.register(server);
        HomeApi.register(server);
        ProductApi.register(server);
        OrderApi.register(server);
        AddressApi.register(server);
        WantBuyApi.register(server);
        CertApi.register(server);
        FishApi.register(server);
        MeApi.register(server);
        server.http.start();
        return server;
    }

    /** Adds the tables of a data file beside this class to the state, now and after each reset. */
    public void data(String file) throws IOException {
        dataFiles.add(file);
        state.read(file);
    }

    /** The base URL of this server, ending in "/", for the fishseed.server setting. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** Drops everything the requests changed: the state is loaded from the data files again. */
    public void reset() throws IOException {
        State fresh = new State();
        for (String file : dataFiles) {
            fresh.read(file);
        }
        state = fresh;
    }

    /** The current state, for checks of what the app changed. */
    public State state() {
        return state;
    }

    public void get(String path, Handler handler) {
        route("GET", path, handler);
    }

    public void post(String path, Handler handler) {
        route("POST", path, handler);
    }

    public void put(String path, Handler handler) {
        route("PUT", path, handler);
    }

    public void delete(String path, Handler handler) {
        route("DELETE", path, handler);
    }

    /** path as ApiI writes it, without a leading "/"; {name} matches one path segment. */
    private void route(String method, String path, Handler handler) {
        List<String> names = new ArrayList<>();
        Matcher m = Pattern.compile("\\{(\\w+)\\}").matcher(path);
        StringBuilder regex = new StringBuilder("/");
        int last = 0;
        while (m.find()) {
            regex.append(Pattern.quote(path.substring(last, m.start()))).append("([^/]+)");
            names.add(m.group(1));
            last = m.end();
        }
        regex.append(Pattern.quote(path.substring(last)));
        routes.add(new Route(method, Pattern.compile(regex.toString()), names, handler));
    }

    private void serve(HttpExchange exchange) throws IOException {
        int status = 200;
        Object answer;
        try {
            answer = dispatch(exchange);
        } catch (Failure f) {
            status = f.status;
            answer = error(f.code, f.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            answer = error("500", String.valueOf(e.getMessage()));
        }
        byte[] body;
        String type;
        if (answer instanceof Bytes) {
            body = ((Bytes) answer).data;
            type = ((Bytes) answer).type;
        } else {
            body = GSON.toJson((JsonElement) answer).getBytes(StandardCharsets.UTF_8);
            type = "application/json;charset=UTF-8";
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Object dispatch(HttpExchange exchange) throws Exception {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getRawPath();
        for (Route route : routes) {
            if (!route.method.equals(method)) {
                continue;
            }
            Matcher m = route.pattern.matcher(path);
            if (m.matches()) {
                Map<String, String> params = new LinkedHashMap<>();
                for (int i = 0; i < route.names.size(); i++) {
                    params.put(route.names.get(i), decode(m.group(i + 1)));
                }
                return route.handler.handle(new Request(this, exchange, params, readAll(exchange.getRequestBody())));
            }
        }
        Bytes file = "GET".equals(method) ? Files.fallback(state, path) : null;
        if (file != null) {
            return file;
        }
        throw new Failure(404, "404", "没有这个接口: " + method + " " + path);
    }

    static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    // ---- answers in the shapes the beans read ----

    /** {"code":"200","msg":"操作成功","data":data} */
    public static JsonObject ok(Object data) {
        JsonObject o = error("200", "操作成功");
        o.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
        return o;
    }

    /** {"code":"200","msg":"操作成功","data":{"content":content}} */
    public static JsonObject content(Object content) {
        JsonObject data = new JsonObject();
        data.add("content", content instanceof JsonElement ? (JsonElement) content : GSON.toJsonTree(content));
        return ok(data);
    }

    /** {"code":code,"msg":msg} */
    public static JsonObject error(String code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        return o;
    }

    /**
     * The page of rows that the request's pageNo (counting from 1, default 1) and pageSize
     * (default 10) name, as data: content, totalPages, totalElements, and the page number as both
     * number and page (beans read either), and size.
     */
    public static JsonObject page(List<JsonObject> rows, Request r) {
        int pageSize = r.queryInt("pageSize", 10);
        int size = pageSize > 0 ? pageSize : 10;
        int no = Math.max(r.queryInt("pageNo", 1), 1);
        JsonArray content = new JsonArray();
        for (int i = (no - 1) * size; i < Math.min(rows.size(), no * size); i++) {
            content.add(rows.get(i));
        }
        JsonObject data = new JsonObject();
        data.add("content", content);
        data.addProperty("totalPages", (rows.size() + size - 1) / size);
        data.addProperty("totalElements", rows.size());
        data.addProperty("number", no);
        data.addProperty("page", no);
        data.addProperty("size", size);
        return ok(data);
    }
}
