package com.rentefen.fishseed.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.UUID;

/** The backend stand-in's routes for accounts: log in (token), the user's profile, registering a buyer, verify codes, passwords, phone and head. */
final class AccountApi {
    private AccountApi() {
    }

    static void register(StubServer server) throws java.io.IOException {
        // 账号密码登录（OAuth2 password grant）：username是手机号，password是MyUtils.md5之后的密码。
        // 答复不套code/data，LoginToActivity直接读access_token，登录失败时读msg
        server.post("api/sso/oauth/token", r -> {
            JsonObject user = r.state().find("users", "userName", r.query("username"));
            if (user == null || !user.get("password").getAsString().equals(r.query("password"))) {
                return StubServer.error("400", "用户名或密码错误");
            }
            JsonObject token = new JsonObject();
            token.addProperty("access_token", r.state().login(user));
            token.addProperty("token_type", "bearer");
            token.addProperty("refresh_token", UUID.randomUUID().toString());
            token.addProperty("expires_in", 43199);
            token.addProperty("scope", r.queryOrNull("scope") == null ? "read" : r.query("scope"));
            token.addProperty("jti", UUID.randomUUID().toString());
            return token;
        });
        // 当前登录用户的资料
        server.get("api/user/user/userInfo", r -> StubServer.content(userInfo(r.state(), r.user())));
    }

    /** A user as the app reads it (UserInfo): the row without its password, with its main fishes. */
    static JsonObject userInfo(State state, JsonObject user) {
        JsonObject info = user.deepCopy();
        info.remove("password");
        JsonArray fishes = new JsonArray();
        String id = user.get("id").getAsString();
        state.where("mainFishes", f -> id.equals(f.get("userId").getAsString())).forEach(fishes::add);
        info.add("mainFishes", fishes);
        return info;
    }
}
