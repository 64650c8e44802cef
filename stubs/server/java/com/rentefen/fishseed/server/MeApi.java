package com.rentefen.fishseed.server;

import com.google.gson.JsonObject;

/** The backend stand-in's routes for the me tab: counts, collections lists, complaints, notices, notice evaluations, follows and invitation codes. */
final class MeApi {
    private MeApi() {
    }

    static void register(StubServer server) throws java.io.IOException {
        // “我的”页头部的四个数：收藏（关注的商家除外）、求购、订单、关注（收藏的商家，resourceType 2）
        server.get("api/search/headqty", r -> {
            String id = r.user().get("id").getAsString();
            State s = r.state();
            JsonObject content = new JsonObject();
            content.addProperty("collections", String.valueOf(s.where("collections", c -> id.equals(ProductApi.text(c, "userId"))
                    && !"2".equals(ProductApi.text(c, "resourceType"))).size()));
            content.addProperty("wantBuys", String.valueOf(s.where("wantBuys", w -> id.equals(ProductApi.text(w, "userId"))).size()));
            content.addProperty("orders", String.valueOf(s.where("orders", o -> id.equals(ProductApi.text(o, "userId"))).size()));
            content.addProperty("follows", String.valueOf(s.where("collections", c -> id.equals(ProductApi.text(c, "userId"))
                    && "2".equals(ProductApi.text(c, "resourceType"))).size()));
            return StubServer.content(content);
        });
    }
}
