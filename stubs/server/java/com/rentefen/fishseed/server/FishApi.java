package com.rentefen.fishseed.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The backend stand-in's routes for areas, the breeder's main fishes, their recommendations and the breeding-species articles. */
final class FishApi {
    private FishApi() {
    }

    static void register(StubServer server) throws java.io.IOException {
        // 全部地区（地址选择器的本地库由它填充）：{id, parentId, areaName}
        server.get("api/areas", r -> StubServer.content(r.state().table("areas")));
        // 主养品种推荐：该地区（县、市或省的id）养殖户的主营品种与在售商品的品种，多的在前；该地区没有时按全国
        server.get("api/user/public/buyer/mainFish/recommend", r -> {
            JsonArray content = recommend(r.state(), r.queryOrNull("area"));
            return StubServer.content(content.size() > 0 ? content : recommend(r.state(), null));
        });
        // 当前用户的主营鱼种（MainFishes）：不带分页时按默认第1页、每页10条
        server.get("api/user/user/Authentication/mainFishes", r -> {
            String id = r.user().get("id").getAsString();
            return StubServer.page(r.state().where("mainFishes", f -> id.equals(ProductApi.text(f, "userId"))), r);
        });
        // 资源详情（类型0是文章：首页轮播的快讯在news表里，繁育品种的文章在breedArticles表里）：标题、发布时间和正文；类型1的商品详情在ProductApi
        server.get("api/search/resource/{id}/{type}", r -> {
            JsonObject news = r.state().find("news", "id", r.param("id"));
            return StubServer.content(news != null ? news : r.state().get("breedArticles", "id", r.param("id")));
        });
        // 繁育品种的文章（breedArticles表），及贝类、藻类（data.json的fingerlings 555、666）的品类和品种
        server.data("fish.json");
        // 新建主营鱼种：当前用户的一行，字段照发来的存（地区id是文本，没选的一级是"-1"）
        server.post("api/user/user/Authentication/mainFish", r -> {
            JsonObject fish = mainFish(r.json());
            fish.addProperty("userId", ProductApi.text(r.user(), "id"));
            fish.addProperty("createTime", ProductApi.now());
            return StubServer.ok(r.state().insert("mainFishes", fish));
        });
        // 修改、删除当前用户的一条主营鱼种
        server.put("api/user/user/Authentication/mainFish/{id}", r -> {
            JsonObject fish = own(r);
            mainFish(r.json()).entrySet().forEach(e -> fish.add(e.getKey(), e.getValue()));
            return StubServer.ok(fish);
        });
        server.delete("api/user/user/Authentication/mainFish/{id}", r -> {
            r.state().table("mainFishes").remove(own(r));
            return StubServer.ok(null);
        });
        // 保存养殖品种（我的养殖品种）：发来的列表就是当前用户的全部主营鱼种。带id的是原有的，只改品种；
        // 不带id的新记在用户所在地区下（同注册时）；原有的不在列表里的删去
        server.put("api/user/app/authentication/mainFish", r -> {
            State s = r.state();
            JsonObject user = r.user();
            String userId = ProductApi.text(user, "id");
            List<JsonObject> kept = new ArrayList<>();
            for (JsonElement e : JsonParser.parseString(r.body()).getAsJsonArray()) {
                JsonObject bean = e.getAsJsonObject();
                JsonObject fish = s.find("mainFishes", "id", ProductApi.text(bean, "id"));
                if (fish == null || !userId.equals(ProductApi.text(fish, "userId"))) {
                    fish = new JsonObject();
                    fish.addProperty("userId", userId);
                    ProductApi.putArea(s, fish, ProductApi.text(user, "address"));
                    fish.addProperty("createTime", ProductApi.now());
                    s.insert("mainFishes", fish);
                }
                for (String field : new String[]{"fishKindId", "fishKindName", "fishTypeId", "fishTypeName", "detailTypeId", "detailTypeName"}) {
                    fish.addProperty(field, ProductApi.text(bean, field));
                }
                kept.add(fish);
            }
            s.table("mainFishes").removeIf(f -> userId.equals(ProductApi.text(f, "userId")) && !kept.contains(f));
            return StubServer.ok(null);
        });
        // 繁育品种：某鱼种大类（id是fingerlings的id）下某类资源的列表，类型0是文章（breedArticles），新的在前，分页
        server.get("api/search/category/{id}/resources/{type}", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject a : r.state().where("breedArticles", a -> r.param("id").equals(ProductApi.text(a, "fishId"))
                    && "0".equals(r.param("type")))) {
                rows.add(article(a));
            }
            rows.sort(Comparator.comparing((JsonObject o) -> ProductApi.text(o, "publishTime")).reversed());
            return StubServer.page(rows, r);
        });
    }

    /** The fields of a main fish (api/model/MainFish) that a request body gives. */
    private static JsonObject mainFish(JsonObject body) {
        JsonObject fish = new JsonObject();
        for (String field : new String[]{"fishKindId", "fishKindName", "fishTypeId", "fishTypeName", "detailTypeId", "detailTypeName",
                "provinceId", "provinceName", "cityId", "cityName", "countyId", "countyName"}) {
            fish.addProperty(field, ProductApi.text(body, field));
        }
        return fish;
    }

    /** The main fish {id} of the logged-in user. */
    private static JsonObject own(Request r) {
        return OrderApi.own(r, "mainFishes", "id", r.param("id"), "没有找到数据");
    }

    /** An article (a breedArticles or news row) as the resource lists show it. */
    static JsonObject article(JsonObject a) {
        JsonObject o = new JsonObject();
        o.addProperty("resourceId", ProductApi.text(a, "id"));
        o.addProperty("resourceType", 0);
        o.addProperty("resourceName", ProductApi.text(a, "title"));
        o.addProperty("resourceDesc", ProductApi.text(a, "summary"));
        o.addProperty("resourceBkgImg", ProductApi.text(a, "coverImg"));
        o.addProperty("publisher", ProductApi.text(a, "publisher"));
        o.addProperty("publishTime", ProductApi.text(a, "publishTime"));
        return o;
    }

    /**
     * The varieties bred or sold in an area (null: anywhere), one row per variety (detailTypeId)
     * with its fingerling (fishKind) and category (fishType), the most frequent first.
     */
    static JsonArray recommend(State s, String area) {
        Map<String, JsonObject> rows = new LinkedHashMap<>();
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (JsonObject f : s.table("mainFishes")) {
            String where = "," + ProductApi.text(f, "countyId") + "," + ProductApi.text(f, "cityId") + "," + ProductApi.text(f, "provinceId") + ",";
            if (area == null || where.contains("," + area + ",")) {
                count(s, rows, counts, ProductApi.text(f, "fishKindId"), ProductApi.text(f, "fishTypeId"), ProductApi.text(f, "detailTypeId"));
            }
        }
        for (JsonObject p : s.where("products", p -> "1".equals(ProductApi.text(p, "status")))) {
            if (area == null || ProductApi.areaPath(s, ProductApi.text(p, "areaId")).contains(area)) {
                count(s, rows, counts, ProductApi.text(p, "fishId"), ProductApi.text(p, "categoryId"), ProductApi.text(p, "varietyId"));
            }
        }
        List<String> ids = new ArrayList<>(rows.keySet());
        ids.sort((a, b) -> counts.get(b) - counts.get(a));
        JsonArray content = new JsonArray();
        ids.forEach(id -> content.add(rows.get(id)));
        return content;
    }

    private static void count(State s, Map<String, JsonObject> rows, Map<String, Integer> counts, String kind, String type, String detail) {
        JsonObject variety = s.find("varieties", "id", detail);
        if (variety == null) {
            return;
        }
        counts.merge(detail, 1, Integer::sum);
        if (!rows.containsKey(detail)) {
            JsonObject row = new JsonObject();
            row.addProperty("fishKindId", kind);
            row.addProperty("fishKindName", ProductApi.text(s.get("fingerlings", "id", kind), "fingerlingName"));
            row.addProperty("fishTypeId", type);
            row.addProperty("fishTypeName", ProductApi.text(s.get("categories", "id", type), "categoryName"));
            row.addProperty("detailTypeId", detail);
            row.addProperty("detailTypeName", ProductApi.text(variety, "varietyName"));
            rows.put(detail, row);
        }
    }
}
