package com.rentefen.fishseed.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.function.Predicate;

/**
 * The backend stand-in's state, in memory: tables of JSON rows, first loaded from the reference
 * data files (data.json and the ones the API classes add; each top-level array is a table), then
 * changed by the requests.
 */
public final class State {
    private final Map<String, List<JsonObject>> tables = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    final Map<String, StubServer.Bytes> files = new HashMap<>();
    private long nextId = 1000;

    /** Adds the tables of a data file beside this class (each top-level array is a table). */
    void read(String file) throws IOException {
        try (InputStream in = State.class.getResourceAsStream(file)) {
            JsonObject root = JsonParser.parseReader(new InputStreamReader(Objects.requireNonNull(in, file),
                    StandardCharsets.UTF_8)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : root.entrySet()) {
                if (e.getValue().isJsonArray()) {
                    List<JsonObject> rows = table(e.getKey());
                    e.getValue().getAsJsonArray().forEach(row -> rows.add(row.getAsJsonObject()));
                }
            }
        }
    }

    /** The rows of a table (an empty table is made on first use). */
    public List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** The rows of a table that match. */
    public List<JsonObject> where(String table, Predicate<JsonObject> test) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : table(table)) {
            if (test.test(row)) {
                rows.add(row);
            }
        }
        return rows;
    }

    /** The first row whose field holds value (compared as text), or null. */
    public JsonObject find(String table, String field, Object value) {
        for (JsonObject row : table(table)) {
            if (row.has(field) && !row.get(field).isJsonNull() && row.get(field).getAsString().equals(String.valueOf(value))) {
                return row;
            }
        }
        return null;
    }

    /** Like find, but answers "not found" to the app when there is no such row. */
    public JsonObject get(String table, String field, Object value) {
        JsonObject row = find(table, field, value);
        if (row == null) {
            throw new StubServer.Failure(200, "404", "没有找到数据");
        }
        return row;
    }

    /** A new id, unique across tables. */
    public String newId() {
        return String.valueOf(nextId++);
    }

    /** Adds a row with a new "id" and returns it. */
    public JsonObject insert(String table, JsonObject row) {
        if (!row.has("id")) {
            row.addProperty("id", newId());
        }
        table(table).add(row);
        return row;
    }

    /** Gives a user a new access token. */
    public String login(JsonObject user) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, user.get("id").getAsString());
        return token;
    }

    public JsonObject userByToken(String token) {
        String id = tokens.get(token);
        return id == null ? null : find("users", "id", id);
    }
}
