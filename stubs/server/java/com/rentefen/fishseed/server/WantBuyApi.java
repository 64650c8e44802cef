package com.rentefen.fishseed.server;

import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.List;

/** The backend stand-in's routes for want-to-buy posts and sellers' offers. */
final class WantBuyApi {
    private WantBuyApi() {
    }

    static void register(StubServer server) throws java.io.IOException {
        // 所有人的求购（首页“求购信息”、求购页）：按status和品种名fishTypeName筛选，新的在前
        server.get("api/user/user/wantBuyss", r -> {
            String status = r.queryOrNull("status");
            String fishTypeName = r.queryOrNull("fishTypeName");
            List<JsonObject> rows = r.state().where("wantBuys", w -> (status == null || status.equals(ProductApi.text(w, "status")))
                    && (fishTypeName == null || ProductApi.text(w, "fishTypeName").contains(fishTypeName)));
            rows.sort(Comparator.comparing((JsonObject w) -> ProductApi.text(w, "createTime")).reversed());
            rows.replaceAll(w -> wantBuy(r.state(), w));
            return StubServer.page(rows, r.queryInt("pageNo", 1), r.queryInt("pageSize", 10));
        });
    }

    /** A want-to-buy post as the lists show it: the row with its address and how many sellers offered. */
    static JsonObject wantBuy(State s, JsonObject w) {
        JsonObject o = w.deepCopy();
        String id = ProductApi.text(w, "id");
        o.addProperty("address", ProductApi.text(w, "provinceName") + ProductApi.text(w, "cityName") + ProductApi.text(w, "countyName"));
        o.addProperty("quoteCount", String.valueOf(s.where("sellerOffers", f -> id.equals(ProductApi.text(f, "wantBuyId"))).size()));
        return o;
    }
}
