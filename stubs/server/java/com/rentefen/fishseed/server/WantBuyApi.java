package com.rentefen.fishseed.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** The backend stand-in's routes for want-to-buy posts and sellers' offers. */
final class WantBuyApi {
    private WantBuyApi() {
    }

    static void register(StubServer server) throws java.io.IOException {
        server.data("wantBuy.json");
        // 所有人的求购（首页“求购信息”、求购页）：按status和品种名fishTypeName筛选，新的在前
        server.get("api/user/user/wantBuyss", r -> {
            String status = r.queryOrNull("status");
            String fishTypeName = r.queryOrNull("fishTypeName");
            List<JsonObject> rows = OrderApi.newestFirst(r.state().where("wantBuys", w -> (status == null || status.equals(ProductApi.text(w, "status")))
                    && (fishTypeName == null || ProductApi.text(w, "fishTypeName").contains(fishTypeName))));
            rows.replaceAll(w -> wantBuy(r.state(), w));
            return StubServer.page(rows, r);
        });
        // 我的求购（我的求购、历史求购、我的求购信息的三个标签）：当前用户的求购，按status筛选（不带时全部），新的在前
        server.get("api/user/user/wantBuys", r -> {
            String id = r.user().get("id").getAsString();
            String status = r.queryOrNull("status");
            List<JsonObject> rows = OrderApi.newestFirst(r.state().where("wantBuys", w -> id.equals(ProductApi.text(w, "userId"))
                    && (status == null || status.equals(ProductApi.text(w, "status")))));
            rows.replaceAll(w -> wantBuy(r.state(), w));
            return StubServer.page(rows, r);
        });
        // 发布求购：请求体是WantBuy；地区为空时取发布人的所在地区，图片pic的resourceId是upload_temp给的文件id
        server.post("api/user/user/wantBuy", r -> {
            JsonObject user = r.user();
            JsonObject w = r.json();
            State s = r.state();
            w.addProperty("id", s.newId());
            w.addProperty("userId", ProductApi.text(user, "id"));
            w.addProperty("status", "1");
            w.addProperty("createTime", ProductApi.now());
            if (ProductApi.text(w, "countyId").isEmpty()) {
                ProductApi.putArea(s, w, ProductApi.text(user, "address"));
            }
            JsonArray pics = new JsonArray();
            if (w.get("pic") != null && w.get("pic").isJsonArray()) {
                for (JsonElement p : w.getAsJsonArray("pic")) {
                    JsonObject pic = new JsonObject();
                    pic.addProperty("resourceId", ProductApi.text(w, "id"));
                    pic.addProperty("picName", ProductApi.text(p.getAsJsonObject(), "resourceId"));
                    pics.add(pic);
                }
            }
            w.add("pic", pics);
            s.insert("wantBuys", w);
            return StubServer.content(wantBuy(s, w));
        });
        // 求购详情
        server.get("api/user/user/wantBuy/{id}", r -> StubServer.content(wantBuy(r.state(), r.state().get("wantBuys", "id", r.param("id")))));
        // 撤销（下架）求购：id是一个或逗号分隔的多个求购id，只能是自己的；撤销后status为2（已结束）
        server.put("api/user/user/wantBuy/revocation/{id}", r -> {
            for (JsonObject w : own(r)) {
                w.addProperty("status", "2");
            }
            return StubServer.ok(null);
        });
        // 删除求购（历史求购、按鱼种的求购的编辑）：id是一个或逗号分隔的多个求购id，只能是自己的
        server.delete("api/user/user/wantBuy/delete/{id}", r -> {
            r.state().table("wantBuys").removeAll(own(r));
            return StubServer.ok(null);
        });
        // 卖家对一条求购的报价：str是排序，1信用最高、2离求购地最近（同县、同市、同省，再按报价先后）、3价格最低
        server.get("api/user/user/sellerOffers/{id}", r -> {
            State s = r.state();
            JsonObject w = s.get("wantBuys", "id", r.param("id"));
            List<String> place = ProductApi.areaPath(s, ProductApi.text(w, "countyId"));
            List<JsonObject> offers = s.where("sellerOffers", f -> ProductApi.text(w, "id").equals(ProductApi.text(f, "wantBuyId")));
            offers.sort(Comparator.comparing((JsonObject f) -> ProductApi.text(f, "createTime")));
            String str = String.valueOf(r.queryOrNull("str"));
            if (str.equals("1")) {
                offers.sort(Comparator.comparingDouble((JsonObject f) -> HomeApi.number(seller(s, f), "score")).reversed());
            } else if (str.equals("2")) {
                offers.sort(Comparator.comparingInt((JsonObject f) -> ProductApi.shared(place, ProductApi.areaPath(s, ProductApi.text(seller(s, f), "address")))).reversed());
            } else if (str.equals("3")) {
                offers.sort(Comparator.comparingDouble((JsonObject f) -> HomeApi.number(f, "offer")));
            }
            JsonArray content = new JsonArray();
            for (JsonObject f : offers) {
                JsonObject seller = seller(s, f);
                JsonObject user = new JsonObject();
                for (String field : new String[]{"id", "realName", "head", "phone", "qqCode"}) {
                    user.addProperty(field, ProductApi.text(seller, field));
                }
                user.add("company", seller.get("company"));
                JsonObject o = f.deepCopy();
                o.addProperty("score", ProductApi.text(seller, "score"));
                o.add("user", user);
                content.add(o);
            }
            return StubServer.content(content);
        });
        // 买家看过一条求购的报价：把它的新报价（status 0）标为已看（1）；只对求购的发布人有效
        server.post("api/user/sellerOffer/{wantBuyId}/change/status", r -> {
            JsonObject w = r.state().get("wantBuys", "id", r.param("wantBuyId"));
            if (ProductApi.text(w, "userId").equals(ProductApi.text(r.user(), "id"))) {
                for (JsonObject f : r.state().where("sellerOffers", f -> ProductApi.text(w, "id").equals(ProductApi.text(f, "wantBuyId")))) {
                    f.addProperty("status", "1");
                }
            }
            return StubServer.ok(null);
        });
    }

    /** The current user's posts that the path's id names: one id or several joined by commas. */
    private static List<JsonObject> own(Request r) {
        String user = ProductApi.text(r.user(), "id");
        List<JsonObject> rows = new ArrayList<>();
        for (String id : r.param("id").split(",")) {
            JsonObject w = r.state().get("wantBuys", "id", id.trim());
            if (!user.equals(ProductApi.text(w, "userId"))) {
                throw new StubServer.Failure(200, "403", "只能操作自己的求购");
            }
            rows.add(w);
        }
        return rows;
    }

    private static JsonObject seller(State s, JsonObject offer) {
        return s.get("users", "id", ProductApi.text(offer, "userId"));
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
