package com.rentefen.fishseed.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/** One request to the backend stand-in: its query, path parameters, body and user. */
public final class Request {
    private final StubServer server;
    private final HttpExchange exchange;
    private final Map<String, String> params;
    private final Map<String, String> query = new LinkedHashMap<>();
    private final byte[] body;

    Request(StubServer server, HttpExchange exchange, Map<String, String> params, byte[] body) {
        this.server = server;
        this.exchange = exchange;
        this.params = params;
        this.body = body;
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = StubServer.decode(eq < 0 ? pair : pair.substring(0, eq));
                query.putIfAbsent(key, eq < 0 ? "" : StubServer.decode(pair.substring(eq + 1)));
            }
        }
    }

    public State state() {
        return server.state;
    }

    /** A path parameter, as {name} in the route. */
    public String param(String name) {
        return params.get(name);
    }

    /** A query parameter, or null when it was not sent. */
    public String query(String name) {
        return query.get(name);
    }

    /** A query parameter that is neither missing nor empty, or null. */
    public String queryOrNull(String name) {
        String value = query.get(name);
        return value == null || value.isEmpty() ? null : value;
    }

    public int queryInt(String name, int fallback) {
        String value = queryOrNull(name);
        return value == null ? fallback : Integer.parseInt(value.trim());
    }

    public String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    public String body() {
        return new String(body, StandardCharsets.UTF_8);
    }

    public byte[] bytes() {
        return body;
    }

    /** The body as a JSON object (an empty one when there is no body). */
    public JsonObject json() {
        String text = body().trim();
        if (text.isEmpty()) {
            return new JsonObject();
        }
        JsonElement e = JsonParser.parseString(text);
        return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    /** The user whose bearer token the Authorization header holds, or null. */
    public JsonObject userOrNull() {
        String auth = header("Authorization");
        if (auth == null || !auth.toLowerCase().startsWith("bearer ")) {
            return null;
        }
        return server.state.userByToken(auth.substring(7).trim());
    }

    /** The logged-in user; answers 401 when the request carries no valid token. */
    public JsonObject user() {
        JsonObject user = userOrNull();
        if (user == null) {
            throw new StubServer.Failure(401, "401", "请先登录");
        }
        return user;
    }
}
