package com.rentefen.fishseed.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** The backend stand-in's routes for the home tab and market information: app version, news, quotations, rankings, recommendations, companies and videos. */
final class HomeApi {
    private HomeApi() {
    }

    static void register(StubServer server) throws java.io.IOException {
        // 行情（每个渔种、城市、日期一行）和行业秒拍的视频
        server.data("home.json");
        // 最新版本号（versions表里最大的versionCode），启动页据此判断是否升级
        server.get("api/user/version", r -> StubServer.content(latest(r.state()).get("versionCode")));
        // 下载最新版本的apk
        server.get("api/user/downloadFile", r -> apk(latest(r.state())));
        // 首页轮播的快讯，新的在前；封面是图片服务器上的文章图片
        server.get("api/user/publish/all", r -> {
            List<JsonObject> news = r.state().where("news", n -> true);
            news.sort(Comparator.comparing((JsonObject n) -> ProductApi.text(n, "publishTime")).reversed());
            JsonArray content = new JsonArray();
            for (JsonObject n : news) {
                JsonObject o = new JsonObject();
                o.add("id", n.get("id"));
                o.add("title", n.get("title"));
                o.add("publish_type", n.get("publish_type"));
                o.add("content_url", n.get("content_url"));
                o.addProperty("coverUrl", "http://" + r.header("Host") + "/cms_article/article/" + ProductApi.text(n, "id") + "/L/" + ProductApi.text(n, "coverImg"));
                content.add(o);
            }
            return StubServer.content(content);
        });
        // 首页“供应信息”：在售的商品资源，type给出时只要该商品类型（0预售 1现货）
        server.get("api/search/user/resourcess", r -> {
            String type = r.queryOrNull("type");
            List<JsonObject> rows = ProductApi.resources(r);
            rows.removeIf(o -> type != null && !type.equals(ProductApi.text(o, "productType")));
            return StubServer.page(rows, r);
        });
        // 优苗推荐：在售商品里卖家是认证企业或源种场的，type给出时只要该商品类型；卖家评分高的在前
        server.get("api/search/user/resources", r -> {
            String type = r.queryOrNull("type");
            List<JsonObject> rows = ProductApi.resources(r);
            rows.removeIf(o -> type != null && !type.equals(ProductApi.text(o, "productType"))
                    || !o.get("enterprise").getAsBoolean() && !o.get("sourceSeed").getAsBoolean());
            rows.sort(Comparator.comparingDouble((JsonObject o) -> number(o, "score")).reversed());
            return StubServer.page(rows, r);
        });
        // 日间行情（首页）：每个渔种最近两天的均价
        server.get("api/search/daysQuotes", r -> {
            JsonArray content = new JsonArray();
            for (Map.Entry<String, Map<String, List<JsonObject>>> fish : quotesByFishAndDay(r.state()).entrySet()) {
                List<String> days = new ArrayList<>(fish.getValue().keySet());
                JsonObject o = new JsonObject();
                o.addProperty("fishName", fishName(r.state(), fish.getKey()));
                o.addProperty("todayPrice", average(fish.getValue().get(days.get(days.size() - 1))));
                o.addProperty("yesterdayPrice", days.size() < 2 ? 0 : average(fish.getValue().get(days.get(days.size() - 2))));
                o.addProperty("unit", ProductApi.text(fish.getValue().get(days.get(0)).get(0), "unit"));
                content.add(o);
            }
            return StubServer.content(content);
        });
        // 日间行情走势：每个渔种每天的均价，日期为“月-日”
        server.get("api/search/daysQuotes/info", r -> {
            JsonArray content = new JsonArray();
            for (Map.Entry<String, Map<String, List<JsonObject>>> fish : quotesByFishAndDay(r.state()).entrySet()) {
                JsonArray arr = new JsonArray();
                for (Map.Entry<String, List<JsonObject>> day : fish.getValue().entrySet()) {
                    JsonObject point = new JsonObject();
                    point.addProperty("price", average(day.getValue()));
                    point.addProperty("time", day.getKey().substring(5));
                    arr.add(point);
                }
                JsonObject o = new JsonObject();
                o.addProperty("fishName", fishName(r.state(), fish.getKey()));
                o.add("arr", arr);
                content.add(o);
            }
            return StubServer.content(content);
        });
        // 全国行情：每个渔种在各城市的均价和总交易量
        server.get("api/search/counrtyQuotes", r -> {
            State s = r.state();
            JsonArray content = new JsonArray();
            Map<String, Map<String, List<JsonObject>>> byFish = new LinkedHashMap<>();
            for (JsonObject q : quotes(s)) {
                byFish.computeIfAbsent(ProductApi.text(q, "categoryId"), k -> new LinkedHashMap<>())
                        .computeIfAbsent(ProductApi.text(q, "areaId"), k -> new ArrayList<>()).add(q);
            }
            for (Map.Entry<String, Map<String, List<JsonObject>>> fish : byFish.entrySet()) {
                JsonArray arr = new JsonArray();
                for (Map.Entry<String, List<JsonObject>> city : fish.getValue().entrySet()) {
                    JsonObject o = new JsonObject();
                    o.addProperty("cigyName", ProductApi.text(s.get("areas", "id", city.getKey()), "areaName"));
                    o.addProperty("averagePrice", String.format(Locale.ROOT, "%.2f", average(city.getValue())));
                    o.addProperty("totalAmount", String.valueOf(city.getValue().stream().mapToLong(q -> (long) number(q, "amount")).sum()));
                    arr.add(o);
                }
                JsonObject o = new JsonObject();
                o.addProperty("fishName", fishName(s, fish.getKey()));
                o.add("arr", arr);
                content.add(o);
            }
            return StubServer.content(content);
        });
        // 趣味排行·最难卖渔种：在售的各品种按下单数量从少到多，数量为下单数量
        server.get("api/order/public/hard/sell", r -> {
            List<JsonObject> rows = varietySales(r.state());
            rows.sort(Comparator.comparingLong(o -> o.get("sold").getAsLong()));
            return StubServer.content(ranking(rows, "sold"));
        });
        // 趣味排行·最赚钱渔种：在售的各品种按成交额从高到低，数量为平台库存量
        server.get("api/order/public/profitable/sell", r -> {
            List<JsonObject> rows = varietySales(r.state());
            rows.sort(Comparator.comparingDouble((JsonObject o) -> o.get("turnover").getAsDouble()).reversed());
            return StubServer.content(ranking(rows, "stock"));
        });
        // 趣味排行·最稀缺渔种：有求购（发布中）的各品种，求购量与在售量之比从高到低
        server.get("api/user/public/fun/ranking/most/scarcity", r -> {
            State s = r.state();
            Map<String, Long> stock = new HashMap<>();
            for (JsonObject v : varietySales(s)) {
                stock.put(ProductApi.text(v, "id"), v.get("stock").getAsLong());
            }
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject v : s.table("varieties")) {
                String id = ProductApi.text(v, "id");
                long demand = s.where("wantBuys", w -> "1".equals(ProductApi.text(w, "status")) && id.equals(ProductApi.text(w, "detailTypeId")))
                        .stream().mapToLong(w -> (long) number(w, "number")).sum();
                if (demand > 0) {
                    JsonObject o = new JsonObject();
                    o.addProperty("detailTypeName", ProductApi.text(v, "varietyName"));
                    o.addProperty("wantBuyCount", String.valueOf(demand));
                    o.addProperty("saleCount", String.valueOf(stock.getOrDefault(id, 0L)));
                    rows.add(o);
                }
            }
            rows.sort(Comparator.comparingDouble((JsonObject o) -> number(o, "saleCount") == 0 ? Double.MAX_VALUE
                    : number(o, "wantBuyCount") / number(o, "saleCount")).reversed());
            JsonArray content = new JsonArray();
            rows.forEach(content::add);
            return StubServer.content(content);
        });
        // 企业名录：认证了企业的用户，评分高的在前；主营渔种为其主营鱼种加上在售商品的品种
        server.get("api/user/public/users/company", r -> {
            State s = r.state();
            List<JsonObject> rows = s.where("users", u -> "1".equals(ProductApi.text(u, "companyCertification"))
                    && u.get("company") != null && u.get("company").isJsonObject());
            rows.sort(Comparator.comparingDouble((JsonObject u) -> number(u, "score")).reversed());
            rows.replaceAll(u -> {
                JsonObject info = AccountApi.userInfo(s, u);
                JsonArray fishes = info.getAsJsonArray("mainFishes");
                for (JsonObject p : s.where("products", p -> "1".equals(ProductApi.text(p, "status")) && ProductApi.text(p, "userId").equals(ProductApi.text(u, "id")))) {
                    String variety = ProductApi.text(s.get("varieties", "id", ProductApi.text(p, "varietyId")), "varietyName");
                    boolean listed = false;
                    for (int i = 0; i < fishes.size(); i++) {
                        listed |= variety.equals(ProductApi.text(fishes.get(i).getAsJsonObject(), "detailTypeName"));
                    }
                    if (!listed) {
                        JsonObject fish = new JsonObject();
                        fish.addProperty("detailTypeName", variety);
                        fishes.add(fish);
                    }
                }
                return info;
            });
            return StubServer.page(rows, r);
        });
        // 行业秒拍：视频，新的在前（缩略图和视频都在product/product/{id}/下）
        server.get("api/product/public/index/videos", r -> {
            List<JsonObject> rows = r.state().where("videos", v -> true);
            rows.sort(Comparator.comparing((JsonObject v) -> ProductApi.text(v, "publishTime")).reversed());
            return StubServer.page(rows, r);
        });
    }

    /** A number field of a row, 0 when missing or empty. */
    static double number(JsonObject row, String field) {
        String text = ProductApi.text(row, field);
        return text.isEmpty() ? 0 : Double.parseDouble(text);
    }

    /** The quote rows (one per fish = category, city and day: price, traded amount, unit), in the categories' order, then by day. */
    static List<JsonObject> quotes(State s) {
        List<String> fishes = new ArrayList<>();
        s.table("categories").forEach(c -> fishes.add(ProductApi.text(c, "id")));
        List<JsonObject> rows = s.where("quotes", q -> true);
        rows.sort(Comparator.comparingInt((JsonObject q) -> fishes.indexOf(ProductApi.text(q, "categoryId")))
                .thenComparing(q -> ProductApi.text(q, "day")));
        return rows;
    }

    /** The quote rows of each fish, by day (oldest first). */
    static Map<String, Map<String, List<JsonObject>>> quotesByFishAndDay(State s) {
        Map<String, Map<String, List<JsonObject>>> byFish = new LinkedHashMap<>();
        for (JsonObject q : quotes(s)) {
            byFish.computeIfAbsent(ProductApi.text(q, "categoryId"), k -> new LinkedHashMap<>())
                    .computeIfAbsent(ProductApi.text(q, "day"), k -> new ArrayList<>()).add(q);
        }
        return byFish;
    }

    /** The mean price of quote rows, to the cent. */
    static double average(List<JsonObject> quotes) {
        double sum = quotes.stream().mapToDouble(q -> number(q, "price")).sum();
        return BigDecimal.valueOf(sum / quotes.size()).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    static String fishName(State s, String categoryId) {
        return ProductApi.text(s.get("categories", "id", categoryId), "categoryName");
    }

    /**
     * Each variety that has products on sale (in the varieties' order): its id, name, the stock on
     * sale, and the quantity and turnover of its orders that were not cancelled or refunded.
     */
    static List<JsonObject> varietySales(State s) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject v : s.table("varieties")) {
            String id = ProductApi.text(v, "id");
            List<JsonObject> products = s.where("products", p -> "1".equals(ProductApi.text(p, "status")) && id.equals(ProductApi.text(p, "varietyId")));
            if (products.isEmpty()) {
                continue;
            }
            long sold = 0;
            double turnover = 0;
            for (JsonObject order : s.table("orders")) {
                JsonObject p = s.find("products", "id", ProductApi.text(order, "productId"));
                if (p != null && id.equals(ProductApi.text(p, "varietyId"))
                        && !Arrays.asList("5", "10", "15").contains(ProductApi.text(order, "status"))) {
                    sold += (long) number(order, "count");
                    turnover += number(order, "priceCount");
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("id", id);
            o.addProperty("detailTypeName", ProductApi.text(v, "varietyName"));
            o.addProperty("stock", products.stream().mapToLong(p -> (long) number(p, "inventory")).sum());
            o.addProperty("sold", sold);
            o.addProperty("turnover", turnover);
            rows.add(o);
        }
        return rows;
    }

    /** Ranking rows as the ranking screens read them: the variety's name and, as totalAmount, one of its figures. */
    static JsonArray ranking(List<JsonObject> rows, String amount) {
        JsonArray content = new JsonArray();
        for (JsonObject row : rows) {
            JsonObject o = new JsonObject();
            o.add("detailTypeName", row.get("detailTypeName"));
            o.addProperty("totalAmount", ProductApi.text(row, amount));
            content.add(o);
        }
        return content;
    }

    /** The newest row of the versions table. */
    static JsonObject latest(State state) {
        return state.table("versions").stream().max(Comparator.comparingInt(v -> v.get("versionCode").getAsInt()))
                .orElseThrow(() -> new StubServer.Failure(200, "404", "没有找到数据"));
    }

    /** The stand-in's "apk" of a version: a zip that names the version. */
    static StubServer.Bytes apk(JsonObject version) throws IOException {
        return new StubServer.Bytes("application/vnd.android.package-archive", Files.zip("version.txt", ProductApi.text(version, "apkName")
                + " " + ProductApi.text(version, "versionName") + " " + ProductApi.text(version, "versionCode")));
    }
}
