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
                StubServer.page(resources(r), r.queryInt("pageNo", 1), r.queryInt("pageSize", 10)));
    }

    /**
     * The products on sale that match the request's filters (productType, fishId, categoryIds,
     * varietyIds, specificationId, priceMin/priceMax, areaId, companyId, publishStartTime/
     * publishEndTime, keyword), as resource rows (see {@link #resource}), newest first or in the
     * orderBy order: 0 price high to low, 1 low to high, 4 score low to high, 5 high to low.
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
        String from = r.queryOrNull("publishStartTime");
        String to = r.queryOrNull("publishEndTime");
        String keyword = r.queryOrNull("keyword");
        String min = r.queryOrNull("priceMin");
        String max = r.queryOrNull("priceMax");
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
                    && (max == null || Double.parseDouble(text(p, "price")) <= Double.parseDouble(max))) {
                rows.add(res);
            }
        }
        Comparator<JsonObject> order = Comparator.comparing(o -> text(o, "publishTime"));
        String orderBy = String.valueOf(r.queryOrNull("orderBy"));
        if (orderBy.equals("0") || orderBy.equals("1")) {
            order = Comparator.comparingDouble(o -> Double.parseDouble(text(o, "price")));
        } else if (orderBy.equals("4") || orderBy.equals("5")) {
            order = Comparator.comparingDouble(o -> text(o, "score").isEmpty() ? 0 : Double.parseDouble(text(o, "score")));
        }
        rows.sort(orderBy.equals("1") || orderBy.equals("4") ? order : order.reversed());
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
        JsonArray pics = p.getAsJsonArray("pics");
        JsonObject o = new JsonObject();
        o.addProperty("resourceId", text(p, "id"));
        o.addProperty("resourceType", 1);
        o.addProperty("resourceName", text(p, "productName"));
        o.addProperty("mainProductId", text(p, "id"));
        o.addProperty("resourceBkgImg", pics == null || pics.size() == 0 ? "" : text(pics.get(0).getAsJsonObject(), "picName"));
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

    /** The full name of an area, e.g. "广东省佛山市顺德区". */
    static String areaName(State s, String areaId) {
        StringBuilder name = new StringBuilder();
        for (String id : areaPath(s, areaId)) {
            name.append(text(s.find("areas", "id", id), "areaName"));
        }
        return name.toString();
    }
}
