package com.rentefen.fishseed.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Random;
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
        // 发送短信验证码：每个手机号和类型（register注册，back找回密码、换手机号）一个6位随机码，存在verifyCodes表里（短信的替身）
        server.get("api/user/public/user/code", r -> {
            String phone = r.query("phone");
            String type = r.query("type");
            if ("register".equals(type) && r.state().find("users", "userName", phone) != null) {
                return StubServer.error("400", "该手机号已注册");
            }
            useCode(r.state(), phone, type);
            JsonObject code = new JsonObject();
            code.addProperty("phone", phone);
            code.addProperty("type", type);
            code.addProperty("code", String.format("%06d", RANDOM.nextInt(1000000)));
            code.addProperty("createTime", ProductApi.now());
            r.state().insert("verifyCodes", code);
            return StubServer.ok(null);
        });
        // 校验验证码：content为是否正确
        server.get("api/user/public/verify/code", r ->
                StubServer.content(codeOk(r.state(), r.query("phone"), r.query("type"), r.query("code"))));
        // 注册买家：验证码正确、手机号未注册时建用户，密码存MyUtils.md5之后的值，主养品种记在所在地区下
        server.post("api/user/public/register/buyer", r -> {
            JsonObject body = r.json();
            String phone = ProductApi.text(body, "phone");
            if (!codeOk(r.state(), phone, "register", ProductApi.text(body, "code"))) {
                return StubServer.error("400", "验证码错误");
            }
            if (r.state().find("users", "userName", phone) != null) {
                return StubServer.error("400", "该手机号已注册");
            }
            JsonObject user = new JsonObject();
            user.addProperty("userName", phone);
            user.addProperty("password", md5(ProductApi.text(body, "password")));
            user.addProperty("realName", "");
            user.addProperty("phone", phone);
            user.addProperty("head", "");
            user.addProperty("IDType", "0");
            user.addProperty("address", ProductApi.text(body, "address"));
            user.addProperty("cardNo", "");
            user.add("cardPic", new JsonArray());
            for (String field : new String[]{"personalCertification", "companyCertification", "applyPassHistory", "promotionCode", "score", "qqCode"}) {
                user.addProperty(field, "");
            }
            user.addProperty("bonusPoints", "0");
            user.addProperty("sourceSeed", "0");
            user.addProperty("createTime", ProductApi.now());
            user.add("company", JsonNull.INSTANCE);
            r.state().insert("users", user);
            user.addProperty("inviteCode", "FS" + user.get("id").getAsString());
            for (JsonElement e : body.has("mainFishes") ? body.getAsJsonArray("mainFishes") : new JsonArray()) {
                JsonObject fish = e.getAsJsonObject().deepCopy();
                fish.remove("id");
                fish.addProperty("userId", user.get("id").getAsString());
                ProductApi.putArea(r.state(), fish, ProductApi.text(body, "address"));
                fish.addProperty("createTime", ProductApi.now());
                r.state().insert("mainFishes", fish);
            }
            useCode(r.state(), phone, "register");
            return StubServer.ok(null);
        });
        // 通过验证码重置密码（找回密码、修改密码）
        server.put("api/user/public/user/password/back", r -> {
            JsonObject body = r.json();
            String phone = ProductApi.text(body, "phone");
            if (!codeOk(r.state(), phone, "back", ProductApi.text(body, "code"))) {
                return StubServer.error("400", "验证码错误");
            }
            JsonObject user = r.state().find("users", "userName", phone);
            if (user == null) {
                return StubServer.error("400", "该手机号未注册");
            }
            user.addProperty("password", md5(ProductApi.text(body, "password")));
            useCode(r.state(), phone, "back");
            return StubServer.ok(null);
        });
        // 换绑手机号：验证码发给新手机号，换后用新手机号登录
        server.put("api/user/user/updatePhone/{phone}", r -> {
            JsonObject user = r.user();
            String phone = r.param("phone");
            if (!codeOk(r.state(), phone, "back", ProductApi.text(r.json(), "code"))) {
                return StubServer.error("400", "验证码错误");
            }
            JsonObject other = r.state().find("users", "userName", phone);
            if (other != null && other != user) {
                return StubServer.error("400", "该手机号已注册");
            }
            user.addProperty("phone", phone);
            user.addProperty("userName", phone);
            useCode(r.state(), phone, "back");
            return StubServer.ok(null);
        });
        // 修改头像：head是upload_temp给的文件id
        server.put("api/user/update/head", r -> {
            r.user().addProperty("head", ProductApi.text(r.json(), "head"));
            return StubServer.ok(null);
        });
    }

    private static final Random RANDOM = new Random();

    /** Whether code is the one last sent to phone for type. */
    static boolean codeOk(State state, String phone, String type, String code) {
        return !state.where("verifyCodes", c -> ProductApi.text(c, "phone").equals(phone) && ProductApi.text(c, "type").equals(type)
                && ProductApi.text(c, "code").equals(code)).isEmpty();
    }

    /**
     * Drops the code sent to phone for type: a new code replaces it, and a code serves once (the
     * change it confirmed is made).
     */
    private static void useCode(State state, String phone, String type) {
        state.table("verifyCodes").removeIf(c -> phone.equals(ProductApi.text(c, "phone")) && type.equals(ProductApi.text(c, "type")));
    }

    /** The password as the app sends it at login (MyUtils.md5: MD5 of the bytes, 32 uppercase hex digits). */
    static String md5(String password) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(password.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02X", b));
        }
        return hex.toString();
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
