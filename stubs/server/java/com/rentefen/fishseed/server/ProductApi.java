package com.rentefen.fishseed.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/** The backend stand-in's routes for supply and products: fingerlings, categories, varieties, specifications, product lists and details, evaluations, sellers, collections and browse history. */
final class ProductApi {
    private ProductApi() {
    }

    static void register(StubServer server) throws java.io.IOException {
        // 商品列表（首页供应页的预售、在售，预售/在售更多）：按条件筛选、排序、分页
        server.get("api/search/condition/resourcess", r ->
                StubServer.page(resources(r), r));
        // 鱼种大类（鱼类、虾类...）
        server.get("api/product/public/fingerlings", r ->
                StubServer.page(r.state().table("fingerlings"), r));
        // 品类：全部，或某一鱼种大类下的
        server.get("api/product/public/categories", r -> StubServer.content(categories(r.state(), null)));
        server.get("api/product/public/findByFishId/{id}", r -> StubServer.content(categories(r.state(), r.param("id"))));
        // 品种：全部，或某些品类（逗号分隔）下的，各带其品类
        server.get("api/product/public/varieties", r -> {
            State s = r.state();
            String in = r.queryOrNull("categoryId_in");
            JsonArray content = new JsonArray();
            for (JsonObject v : s.where("varieties", v -> in == null || Arrays.asList(in.split(",")).contains(text(v, "categoryId")))) {
                JsonObject o = v.deepCopy();
                o.add("category", category(s, s.find("categories", "id", text(v, "categoryId"))));
                content.add(o);
            }
            return StubServer.content(content);
        });
        // 某一品类可选的规格（productSpec的id是品类id）
        server.get("api/product/public/product/spec/{id}", r -> {
            State s = r.state();
            JsonArray ids = s.get("categories", "id", r.param("id")).getAsJsonArray("specificationIds");
            JsonArray content = new JsonArray();
            for (JsonElement id : ids) {
                content.add(s.get("specifications", "id", id.getAsString()));
            }
            return StubServer.content(content);
        });
        // 商品所用的计价单位
        server.get("api/product/public/prices", r -> {
            JsonArray content = new JsonArray();
            for (JsonObject p : r.state().table("products")) {
                if (!content.contains(p.get("priceUnit"))) {
                    content.add(p.get("priceUnit"));
                }
            }
            return StubServer.content(content);
        });
        // 商品详情；登录用户看过的商品记入浏览历史（histories表，每个商品一行，最近看的时间）
        server.get("api/search/resource/{id}/1", r -> {
            State s = r.state();
            JsonObject p = s.get("products", "id", r.param("id"));
            JsonObject user = r.userOrNull();
            if (user != null) {
                String userId = text(user, "id");
                s.table("histories").removeIf(h -> userId.equals(text(h, "userId")) && text(p, "id").equals(text(h, "productId")));
                JsonObject history = new JsonObject();
                history.addProperty("userId", userId);
                history.addProperty("productId", text(p, "id"));
                history.addProperty("createTime", now());
                s.insert("histories", history);
            }
            return StubServer.content(productDetail(s, p));
        });
        // 卖家（或任一用户）的公开资料
        server.get("api/user/public/business/{id}", r ->
                StubServer.content(AccountApi.userInfo(r.state(), r.state().get("users", "id", r.param("id")))));
        // 供应页（SupplyActivity）和鱼类/虾类/蟹类/其它（SaleAdvance2Activity）的商品列表，与productList2同样筛选
        server.get("api/search/condition/resources", r ->
                StubServer.page(resources(r), r));
        server.get("api/search/condition/resourcesss", r ->
                StubServer.page(resources(r), r));
        // 某卖家在售的全部商品（卖家页）
        server.get("api/search/public/seller/products", r -> {
            List<JsonObject> rows = resources(r);
            rows.removeIf(o -> !text(o, "sellerId").equals(r.queryOrNull("sellerId")));
            return StubServer.content(rows);
        });
        // 商品的评价（OrderApi的evaluations表），新的在前；及好评（4-5星）、中评（3星）、差评（1-2星）的数量
        server.get("api/evaluate/public/prodEvaluates", r -> {
            return StubServer.page(OrderApi.newestFirst(r.state().where("evaluations", e -> text(e, "productId").equals(r.queryOrNull("productId")))), r);
        });
        server.get("api/evaluate/public/prodEvaluate/count", r -> {
            int good = 0;
            int middle = 0;
            int bad = 0;
            List<JsonObject> rows = r.state().where("evaluations", e -> text(e, "productId").equals(r.queryOrNull("productId")));
            for (JsonObject e : rows) {
                double stars = Double.parseDouble(text(e, "evaluateType"));
                if (stars >= 4) {
                    good++;
                } else if (stars >= 3) {
                    middle++;
                } else {
                    bad++;
                }
            }
            JsonObject content = new JsonObject();
            content.addProperty("goodCount", String.valueOf(good));
            content.addProperty("middleCount", String.valueOf(middle));
            content.addProperty("badCount", String.valueOf(bad));
            content.addProperty("totalRows", String.valueOf(rows.size()));
            return StubServer.content(content);
        });
        // 可能感兴趣的卖家：有在售商品、当前用户没关注过的（也不是自己），评分高的在前，最多size个
        server.get("api/search/interested/seller", r -> {
            State s = r.state();
            JsonObject user = r.userOrNull();
            String me = user == null ? "" : text(user, "id");
            List<JsonObject> sellers = sellers(s);
            sellers.removeIf(u -> me.equals(text(u, "id")) || collected(s, me, text(u, "id"), "2"));
            JsonArray content = new JsonArray();
            for (JsonObject u : sellers.subList(0, Math.min(sellers.size(), r.queryInt("size", 10)))) {
                JsonObject o = new JsonObject();
                o.addProperty("id", text(u, "id"));
                o.addProperty("head", text(u, "head"));
                o.add("company", u.get("company"));
                o.addProperty("productCount", String.valueOf(s.where("products", p -> "1".equals(text(p, "status"))
                        && text(u, "id").equals(text(p, "userId"))).size()));
                content.add(o);
            }
            return StubServer.content(content);
        });
        // 好评供应商：在货源地（县名）有该品种在售商品的卖家，评分高的在前
        server.get("api/user/public/grate/seller", r -> {
            State s = r.state();
            JsonArray content = new JsonArray();
            for (JsonObject u : sellers(s)) {
                boolean sells = !s.where("products", p -> "1".equals(text(p, "status")) && text(u, "id").equals(text(p, "userId"))
                        && text(p, "varietyId").equals(r.queryOrNull("varietyId"))
                        && text(s.find("areas", "id", text(p, "areaId")), "areaName").equals(r.queryOrNull("area"))).isEmpty();
                if (sells) {
                    JsonElement company = u.get("company");
                    JsonObject o = new JsonObject();
                    o.addProperty("id", text(u, "id"));
                    o.addProperty("companyName", company != null && company.isJsonObject()
                            ? text(company.getAsJsonObject(), "companyName") : text(u, "realName"));
                    content.add(o);
                }
            }
            return StubServer.content(content);
        });
        // 收藏（resourceType 1商品）和关注（2卖家）：是否已收藏（"是"/"否"），收藏
        server.get("api/user/user/collectionShow", r -> StubServer.content(
                collected(r.state(), text(r.user(), "id"), r.queryOrNull("resourceId"), r.queryOrNull("resourceType")) ? "是" : "否"));
        server.post("api/user/user/collection", r -> {
            String userId = text(r.user(), "id");
            JsonObject body = r.json();
            if (collected(r.state(), userId, text(body, "resourceId"), text(body, "resourceType"))) {
                return StubServer.error("400", "已收藏");
            }
            JsonObject row = new JsonObject();
            row.addProperty("userId", userId);
            row.addProperty("resourceId", text(body, "resourceId"));
            row.addProperty("resourceType", text(body, "resourceType"));
            row.addProperty("createTime", now());
            return StubServer.ok(r.state().insert("collections", row));
        });
        // 浏览历史：商品详情记下的（histories表，后看的行在后），最近看的在前
        server.get("api/user/user/histories", r -> {
            State s = r.state();
            String userId = text(r.user(), "id");
            List<JsonObject> rows = new ArrayList<>();
            List<JsonObject> histories = s.where("histories", h -> userId.equals(text(h, "userId")));
            for (int i = histories.size() - 1; i >= 0; i--) {
                JsonObject h = histories.get(i);
                JsonObject p = s.find("products", "id", text(h, "productId"));
                if (p != null) {
                    JsonObject res = resource(s, p);
                    JsonObject o = new JsonObject();
                    o.addProperty("id", text(p, "id"));
                    o.addProperty("productName", text(p, "productName"));
                    o.addProperty("price", text(p, "price"));
                    o.addProperty("priceUnit", text(p, "priceUnit"));
                    o.addProperty("status", text(p, "status"));
                    o.addProperty("companyName", text(res, "companyName"));
                    o.addProperty("realName", text(res, "sellerName"));
                    o.add("banners", p.get("pics"));
                    o.addProperty("browseTime", text(h, "createTime"));
                    rows.add(o);
                }
            }
            return StubServer.page(rows, r);
        });
    }

    /** The users with products on sale, highest score first. */
    static List<JsonObject> sellers(State s) {
        List<JsonObject> sellers = s.where("users", u -> !s.where("products", p -> "1".equals(text(p, "status"))
                && text(u, "id").equals(text(p, "userId"))).isEmpty());
        sellers.sort(Comparator.comparingDouble((JsonObject u) -> HomeApi.number(u, "score")).reversed());
        return sellers;
    }

    /** Whether the user has collected (type "1") or followed (type "2") the resource. */
    static boolean collected(State s, String userId, String resourceId, String type) {
        return !s.where("collections", c -> userId.equals(text(c, "userId")) && text(c, "resourceId").equals(resourceId)
                && text(c, "resourceType").equals(type)).isEmpty();
    }

    /** The categories (all, or those of one fingerling) as the pickers read them. */
    static JsonArray categories(State s, String fishId) {
        JsonArray content = new JsonArray();
        for (JsonObject c : s.where("categories", c -> fishId == null || fishId.equals(text(c, "fishId")))) {
            content.add(category(s, c));
        }
        return content;
    }

    /** A category with its fingerling's name. */
    static JsonObject category(State s, JsonObject c) {
        JsonObject o = c.deepCopy();
        JsonObject fish = s.find("fingerlings", "id", text(c, "fishId"));
        o.addProperty("fingerlingName", fish == null ? "" : text(fish, "fingerlingName"));
        return o;
    }

    /**
     * A product as its detail page reads it (ProductDetail): the row with its specification, its
     * variety and place of production as mainFish, and its pictures and html as mainProduct.
     */
    static JsonObject productDetail(State s, JsonObject p) {
        JsonObject o = p.deepCopy();
        o.add("specification", s.find("specifications", "id", text(p, "specificationId")));
        JsonObject variety = s.find("varieties", "id", text(p, "varietyId"));
        List<String> path = areaPath(s, text(p, "areaId"));
        JsonObject mainFish = new JsonObject();
        mainFish.addProperty("brandName", variety == null ? "" : text(variety, "varietyName"));
        String[] names = {"provinceName", "cityName", "countyName"};
        for (int i = 0; i < names.length; i++) {
            mainFish.addProperty(names[i], i < path.size() ? text(s.find("areas", "id", path.get(i)), "areaName") : "");
        }
        o.add("mainFish", mainFish);
        JsonObject mainProduct = new JsonObject();
        mainProduct.add("content", p.get("content"));
        mainProduct.add("resourcePics", p.get("pics"));
        o.add("mainProduct", mainProduct);
        return o;
    }

    /** A date as the pickers send it ("2025-3-8") in the rows' form ("2025-03-08"), or null. */
    static String date(String value) {
        if (value == null) {
            return null;
        }
        String[] parts = value.trim().split("-");
        return !value.trim().matches("\\d{4}-\\d{1,2}-\\d{1,2}") ? value
                : String.format("%s-%02d-%02d", parts[0], Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
    }

    /** The time now as the rows hold it, e.g. "2025-04-01 08:00:00". */
    static String now() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.CHINA).format(new java.util.Date());
    }

    /**
     * The products on sale that match the request's filters (productType, fishId, categoryIds,
     * varietyIds, specificationId, priceMin/priceMax, areaId, companyId, publishStartTime/
     * publishEndTime, keyword, priceUnits, orderMin/orderMax (order quantity), fishIdsNotIn,
     * searchIdIn (the fingerling, category or variety id)), as resource rows (see {@link #resource}), newest first or in the
     * orderBy order: 0 price high to low, 1 low to high, 4 score low to high, 5 high to low; or by
     * distance, the areas that share most levels with the user's address first ("true") or last.
     */
    static List<JsonObject> resources(Request r) {
        State s = r.state();
        String type = r.queryOrNull("productType");
        String fish = r.queryOrNull("fishId");
        String categories = r.queryOrNull("categoryIds");
        String varieties = r.queryOrNull("varietyIds");
        String spec = r.queryOrNull("specificationId");
        String area = r.queryOrNull("areaId");
        String seller = r.queryOrNull("companyId");
        String from = date(r.queryOrNull("publishStartTime"));
        String to = date(r.queryOrNull("publishEndTime"));
        String keyword = r.queryOrNull("keyword");
        String min = r.queryOrNull("priceMin");
        String max = r.queryOrNull("priceMax");
        String units = r.queryOrNull("priceUnits");
        String orderMin = r.queryOrNull("orderMin");
        String orderMax = r.queryOrNull("orderMax");
        String notIn = r.queryOrNull("fishIdsNotIn");
        String searchId = r.queryOrNull("searchIdIn");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject p : s.where("products", p -> "1".equals(text(p, "status")))) {
            JsonObject res = resource(s, p);
            if ((type == null || type.equals(text(p, "productType")))
                    && (fish == null || fish.equals(text(p, "fishId")))
                    && (categories == null || Arrays.asList(categories.split(",")).contains(text(p, "categoryId")))
                    && (varieties == null || Arrays.asList(varieties.split(",")).contains(text(p, "varietyId")))
                    && (spec == null || spec.equals(text(p, "specificationId")))
                    && (area == null || areaPath(s, text(p, "areaId")).contains(area))
                    && (seller == null || seller.equals(text(p, "userId")))
                    && (from == null || text(p, "publishTime").compareTo(from) >= 0)
                    && (to == null || text(p, "publishTime").substring(0, Math.min(to.length(), 19)).compareTo(to) <= 0)
                    && (keyword == null || (text(res, "resourceName") + text(res, "companyName")).contains(keyword))
                    && (min == null || Double.parseDouble(text(p, "price")) >= Double.parseDouble(min))
                    && (max == null || Double.parseDouble(text(p, "price")) <= Double.parseDouble(max))
                    && (units == null || Arrays.asList(units.split(",")).contains(text(p, "priceUnit")))
                    && (orderMin == null || Double.parseDouble(text(p, "orderQuantity")) >= Double.parseDouble(orderMin))
                    && (orderMax == null || Double.parseDouble(text(p, "orderQuantity")) <= Double.parseDouble(orderMax))
                    && (notIn == null || !Arrays.asList(notIn.split(",")).contains(text(p, "fishId")))
                    && (searchId == null || Arrays.asList(text(p, "fishId"), text(p, "categoryId"), text(p, "varietyId")).contains(searchId))) {
                rows.add(res);
            }
        }
        Comparator<JsonObject> order = Comparator.comparing(o -> text(o, "publishTime"));
        String orderBy = String.valueOf(r.queryOrNull("orderBy"));
        if (orderBy.equals("0") || orderBy.equals("1")) {
            order = Comparator.comparingDouble(o -> Double.parseDouble(text(o, "price")));
        } else if (orderBy.equals("4") || orderBy.equals("5")) {
            order = Comparator.comparingDouble(o -> HomeApi.number(o, "score"));
        }
        rows.sort(orderBy.equals("1") || orderBy.equals("4") ? order : order.reversed());
        String distance = r.queryOrNull("distance");
        JsonObject user = r.userOrNull();
        if (distance != null && user != null) {
            List<String> place = areaPath(s, text(user, "address"));
            Comparator<JsonObject> near = Comparator.comparingInt(o -> shared(place, areaPath(s, text(s.get("products", "id", text(o, "resourceId")), "areaId"))));
            rows.sort("true".equals(distance) ? near.reversed() : near);
        }
        return rows;
    }

    /**
     * A product as the search lists show it (MouldResources, ExcellentSeedlingsRecommond...): the
     * resource is the product itself (resourceId = mainProductId = product id, its first picture
     * as resourceBkgImg), with its seller's name, company, score and flags and its specification.
     */
    static JsonObject resource(State s, JsonObject p) {
        JsonObject seller = s.get("users", "id", text(p, "userId"));
        JsonElement company = seller.get("company");
        JsonObject spec = s.find("specifications", "id", text(p, "specificationId"));
        JsonObject o = new JsonObject();
        o.addProperty("resourceId", text(p, "id"));
        o.addProperty("resourceType", 1);
        o.addProperty("resourceName", text(p, "productName"));
        o.addProperty("mainProductId", text(p, "id"));
        o.addProperty("resourceBkgImg", OrderApi.banner(p));
        o.addProperty("productType", text(p, "productType"));
        o.addProperty("price", text(p, "price"));
        o.addProperty("unit", text(p, "priceUnit"));
        o.addProperty("specification", spec == null ? "" : text(spec, "specificationType") + text(spec, "specificationInfo"));
        o.addProperty("inventory", text(p, "inventory"));
        o.addProperty("orderStart", text(p, "orderQuantity"));
        o.addProperty("startTime", text(p, "startTime"));
        o.addProperty("endTime", text(p, "endTime"));
        o.addProperty("publishTime", text(p, "publishTime"));
        o.addProperty("fishId", text(p, "fishId"));
        o.addProperty("categoryId", text(p, "categoryId"));
        o.addProperty("varietyId", text(p, "varietyId"));
        o.addProperty("sellerId", text(seller, "id"));
        o.addProperty("sellerName", text(seller, "realName"));
        boolean hasCompany = company != null && company.isJsonObject();
        o.addProperty("companyName", hasCompany ? text(company.getAsJsonObject(), "companyName") : "");
        o.addProperty("companyAddr", hasCompany ? text(company.getAsJsonObject(), "addr") : areaName(s, text(p, "areaId")));
        o.addProperty("score", text(seller, "score"));
        o.addProperty("enterprise", "1".equals(text(seller, "companyCertification")));
        o.addProperty("sourceSeed", "1".equals(text(seller, "sourceSeed")));
        return o;
    }

    /** A field of a row as text, "" when missing or null. */
    static String text(JsonObject row, String field) {
        JsonElement e = row.get(field);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** The id of an area and of the areas above it, e.g. a county, its city and its province. */
    static List<String> areaPath(State s, String areaId) {
        List<String> path = new ArrayList<>();
        for (JsonObject a = s.find("areas", "id", areaId); a != null; a = s.find("areas", "id", text(a, "parentId"))) {
            path.add(0, text(a, "id"));
        }
        return path;
    }

    /** How many levels (province, city, county...) two area paths share from the top. */
    static int shared(List<String> place, List<String> there) {
        int shared = 0;
        while (shared < place.size() && shared < there.size() && place.get(shared).equals(there.get(shared))) {
            shared++;
        }
        return shared;
    }

    /**
     * Puts an area on a row as the rows of main fishes and want-to-buy posts hold it: provinceId/
     * provinceName, cityId/cityName and countyId/countyName from the area and the areas above it;
     * a level that the area does not reach is "-1" with an empty name.
     */
    static void putArea(State s, JsonObject row, String areaId) {
        List<String> path = areaPath(s, areaId);
        String[] levels = {"province", "city", "county"};
        for (int i = 0; i < levels.length; i++) {
            row.addProperty(levels[i] + "Id", i < path.size() ? path.get(i) : "-1");
            row.addProperty(levels[i] + "Name", i < path.size() ? text(s.find("areas", "id", path.get(i)), "areaName") : "");
        }
    }

    /** The full name of an area, e.g. "广东省佛山市顺德区". */
    static String areaName(State s, String areaId) {
        StringBuilder name = new StringBuilder();
        for (String id : areaPath(s, areaId)) {
            name.append(text(s.find("areas", "id", id), "areaName"));
        }
        return name.toString();
    }
}
