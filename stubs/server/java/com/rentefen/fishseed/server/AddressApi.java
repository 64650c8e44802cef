package com.rentefen.fishseed.server;

import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.List;

/**
 * The backend stand-in's routes for the user's delivery addresses. Table `addresses`: the fields
 * of api.model.Address (consignee, phone, provinceId/Name, cityId/Name, countyId/Name,
 * detailAddress, postCode, acquiescent "1" default / "0") plus id and userId; a user has at most
 * one default address.
 */
final class AddressApi {
    /** The fields of api.model.Address. */
    private static final String[] FIELDS = {"consignee", "phone", "provinceId", "provinceName", "cityId", "cityName",
            "countyId", "countyName", "detailAddress", "postCode", "acquiescent"};

    private AddressApi() {
    }

    static void register(StubServer server) throws java.io.IOException {
        server.data("addresses.json");
        // 收货地址列表：默认地址在前，其余新的在前
        server.get("api/user/user/addresses", r ->
                StubServer.page(addresses(r.state(), r.user()), r));
        // 默认地址：没有时content为null
        server.get("api/user/user/addressDefault", r -> {
            String userId = ProductApi.text(r.user(), "id");
            List<JsonObject> rows = r.state().where("addresses", a -> userId.equals(ProductApi.text(a, "userId"))
                    && "1".equals(ProductApi.text(a, "acquiescent")));
            return StubServer.content(rows.isEmpty() ? null : rows.get(0));
        });
        // 新增收货地址：JSON体是api.model.Address
        server.post("api/user/user/address", r -> {
            JsonObject row = new JsonObject();
            row.addProperty("userId", ProductApi.text(r.user(), "id"));
            return StubServer.content(r.state().insert("addresses", save(r, row)));
        });
        // 修改收货地址
        server.put("api/user/user/address/{id}", r -> StubServer.content(save(r, own(r))));
        // 删除收货地址
        server.delete("api/user/user/address/{id}", r -> {
            r.state().table("addresses").remove(own(r));
            return StubServer.ok(null);
        });
        // 设为默认地址
        server.put("api/user/user/setAddressDefault/{id}", r -> {
            JsonObject row = own(r);
            row.addProperty("acquiescent", "1");
            onlyDefault(r.state(), row);
            return StubServer.ok(null);
        });
    }

    /** The address {id} of the logged-in user; "not found" for another user's. */
    private static JsonObject own(Request r) {
        return OrderApi.own(r, "addresses", "id", r.param("id"), "收货地址不存在");
    }

    /** Copies the Address fields that the body holds into the row; a default row takes the default flag from the user's other addresses. */
    private static JsonObject save(Request r, JsonObject row) {
        JsonObject body = r.json();
        for (String field : FIELDS) {
            if (body.has(field)) {
                row.add(field, body.get(field));
            }
        }
        if (!"1".equals(ProductApi.text(row, "acquiescent"))) {
            row.addProperty("acquiescent", "0");
        }
        onlyDefault(r.state(), row);
        return row;
    }

    /** When row is its user's default address, the user's other addresses stop being default. */
    private static void onlyDefault(State s, JsonObject row) {
        if ("1".equals(ProductApi.text(row, "acquiescent"))) {
            for (JsonObject a : s.where("addresses", a -> a != row && ProductApi.text(a, "userId").equals(ProductApi.text(row, "userId")))) {
                a.addProperty("acquiescent", "0");
            }
        }
    }

    /** The user's addresses, the default one first, then the newest first. */
    static List<JsonObject> addresses(State s, JsonObject user) {
        String userId = ProductApi.text(user, "id");
        List<JsonObject> rows = s.where("addresses", a -> userId.equals(ProductApi.text(a, "userId")));
        rows.sort(Comparator.comparing((JsonObject a) -> ProductApi.text(a, "acquiescent"))
                .thenComparing(a -> Long.parseLong(ProductApi.text(a, "id"))).reversed());
        return rows;
    }
}
