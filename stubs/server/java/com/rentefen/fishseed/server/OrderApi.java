package com.rentefen.fishseed.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import static com.rentefen.fishseed.server.ProductApi.text;

/**
 * The backend stand-in's routes for orders: placing, paying (answered unpaid), listing, cancelling,
 * confirming, returns, disputes and product evaluations.
 *
 * <p>Tables (ids are strings, times "yyyy-MM-dd HH:mm:ss"):
 * <ul>
 * <li>{@code orders}: id, orderNo, userId (the buyer), userName (buyer's realName), businessId (the
 * seller's user id), businessName (seller's realName), companyName (seller's company, else
 * realName), productId, productName, price (unit price), count, priceCount (price × count plus the
 * services), orderProductServe [{serviceId, serveName, servicePrice}], note, addressId,
 * orderDeliver {receiver, phone, address}, freight, discount, waybillNo, reason (why it was
 * cancelled), status, createTime. Status, as the order screens read it: 1 to pay, 8 awaiting the
 * check that the money arrived (never reached here: the payment stand-in answers unpaid), 9 to ship,
 * 2 to receive, 3 to evaluate, 4 complete, 5 cancelled by the buyer, 10 cancelled by the seller,
 * 11/12 refund under way, 14 refund refused, 15 refunded.
 * Answers add "product" (priceUnit, banners, mainProductId, specification(s), category) from the
 * products table.</li>
 * <li>{@code orderReturns}: id, returnNo, orderId, orderNo, userId, productId, mainProductId,
 * productName, productBanner, specificationType, specificationInfo, refundAmount, isReceive
 * ("0" goods not received, "1" received), description (the reason), returnExplain, banners
 * [{fileId}], status ("0" in progress, "1" refunded, "2" refused, "3" cancelled),
 * refuseDescription, businessPhone, orderStatus (the order's status before the return),
 * createTime.</li>
 * <li>{@code orderDisputes}: id, orderNo, userId, description, status ("0" open), createTime.</li>
 * <li>{@code evaluations}: id, productId, userId, userName, productName, evaluateType, survival,
 * apolegamyScore, sellerService, orderId, createTime.</li>
 * </ul>
 * orders.json holds the buyer's orders in the statuses above (not 8, 12, 14 or 15), one order of
 * another user, and one return in progress.
 */
final class OrderApi {
    private OrderApi() {
    }

    /** The statuses whose orders the detail screen offers to confirm as received. */
    private static final List<String> CONFIRMABLE = Arrays.asList("2", "8", "9", "11", "12", "13", "14", "15");

    static void register(StubServer server) throws java.io.IOException {
        server.data("orders.json");
        // 下单：商品、数量、所选服务、收货地址；新订单待支付（1）
        server.post("api/order/order", r -> {
            State s = r.state();
            JsonObject user = r.user();
            JsonObject body = r.json();
            JsonObject product = s.get("products", "id", text(body, "productId"));
            JsonObject address = own(r, "addresses", "id", text(body, "addressId"), "收货地址不存在");
            JsonObject seller = s.get("users", "id", text(product, "userId"));
            JsonObject order = new JsonObject();
            String id = s.newId();
            order.addProperty("id", id);
            order.addProperty("orderNo", number(id));
            order.addProperty("userId", text(user, "id"));
            order.addProperty("userName", text(user, "realName"));
            order.addProperty("businessId", text(seller, "id"));
            order.addProperty("businessName", text(seller, "realName"));
            JsonElement company = seller.get("company");
            order.addProperty("companyName", company != null && company.isJsonObject()
                    ? text(company.getAsJsonObject(), "companyName") : text(seller, "realName"));
            order.addProperty("productId", text(product, "id"));
            order.addProperty("productName", text(product, "productName"));
            order.addProperty("price", text(product, "price"));
            order.addProperty("count", text(body, "count"));
            BigDecimal total = new BigDecimal(text(product, "price")).multiply(new BigDecimal(text(body, "count")));
            JsonArray serves = new JsonArray();
            JsonArray chosen = body.has("orderProductServe") ? body.getAsJsonArray("orderProductServe") : new JsonArray();
            for (JsonElement c : chosen) {
                for (JsonElement e : product.getAsJsonArray("productServes")) {
                    JsonObject serve = e.getAsJsonObject();
                    if (text(serve, "id").equals(text(c.getAsJsonObject(), "serviceId"))) {
                        JsonObject o = new JsonObject();
                        o.addProperty("serviceId", text(serve, "id"));
                        o.addProperty("serveName", text(serve, "serveName"));
                        o.addProperty("servicePrice", text(serve, "price"));
                        serves.add(o);
                        total = total.add(new BigDecimal(text(serve, "price")));
                    }
                }
            }
            order.add("orderProductServe", serves);
            order.addProperty("priceCount", total.setScale(2, BigDecimal.ROUND_HALF_UP).toString());
            order.addProperty("note", text(body, "note"));
            order.addProperty("addressId", text(address, "id"));
            JsonObject deliver = new JsonObject();
            deliver.addProperty("receiver", text(address, "consignee"));
            deliver.addProperty("phone", text(address, "phone"));
            deliver.addProperty("address", text(address, "provinceName") + text(address, "cityName")
                    + text(address, "countyName") + text(address, "detailAddress"));
            order.add("orderDeliver", deliver);
            order.addProperty("status", "1");
            order.addProperty("createTime", ProductApi.now());
            return StubServer.content(answer(s, s.insert("orders", order)));
        });
        // 我的订单：status_in给出时只要这些状态（逗号分隔），新的在前，分页
        server.get("api/order/orders", r -> {
            String userId = text(r.user(), "id");
            String in = r.queryOrNull("status_in");
            List<JsonObject> rows = newestFirst(r.state().where("orders", o -> userId.equals(text(o, "userId"))
                    && (in == null || Arrays.asList(in.split(",")).contains(text(o, "status")))));
            rows.replaceAll(o -> answer(r.state(), o));
            return StubServer.page(rows, r);
        });
        // 订单详情
        server.get("api/order/order/{id}", r -> StubServer.content(answer(r.state(), own(r, "orders", "id", r.param("id"), "订单不存在"))));
        // 确认收货：待评价（3）
        server.put("api/order/order/{id}/confirm", r -> {
            JsonObject order = own(r, "orders", "id", r.param("id"), "订单不存在");
            if (!CONFIRMABLE.contains(text(order, "status"))) {
                throw new StubServer.Failure(200, "400", "当前订单不能确认收货");
            }
            order.addProperty("status", "3");
            return StubServer.ok(null);
        });
        // 取消订单：只有待支付的订单，买家取消（5），记下原因
        server.put("api/order/order/{id}/cancel", r -> {
            JsonObject order = own(r, "orders", "id", r.param("id"), "订单不存在");
            if (!"1".equals(text(order, "status"))) {
                throw new StubServer.Failure(200, "400", "当前订单不能取消");
            }
            order.addProperty("status", "5");
            order.addProperty("reason", text(r.json(), "reason"));
            return StubServer.ok(null);
        });
        // 订单支付：向支付服务（替身）确认款项，它总是答复未支付，订单仍待支付
        server.put("api/order/order/{orderNo}/payment", r -> {
            JsonObject order = own(r, "orders", "orderNo", r.param("orderNo"), "订单不存在");
            if (!PaymentStandIn.paid(text(order, "orderNo"))) {
                throw new StubServer.Failure(200, "400", "订单" + PaymentStandIn.UNPAID);
            }
            return StubServer.ok(null);
        });
        // APP支付：向支付服务（替身）要支付凭证，它不受理支付，答复未支付
        server.post("api/payment/pay/app", r -> {
            JsonObject order = own(r, "orders", "orderNo", r.query("orderNumber"), "订单不存在");
            String voucher = PaymentStandIn.voucher(text(order, "orderNo"), r.query("payment"));
            if (voucher == null) {
                throw new StubServer.Failure(200, "400", "订单" + PaymentStandIn.UNPAID);
            }
            return StubServer.content(voucher);
        });
        // APP支付结果：支付服务（替身）报告的支付状态，总是未支付
        server.get("api/payment/pay/result", r -> StubServer.content(PaymentStandIn.result(r.query("orderNo"))));
        // 申请退款：退款单处理中（0），订单退款中（11），退款金额是订单合计
        server.post("api/order/orderReturn", r -> {
            State s = r.state();
            JsonObject body = r.json();
            JsonObject order = own(r, "orders", "orderNo", text(body, "orderNo"), "订单不存在");
            JsonObject product = s.get("products", "id", text(order, "productId"));
            JsonObject spec = s.find("specifications", "id", text(product, "specificationId"));
            JsonObject ret = new JsonObject();
            String id = s.newId();
            ret.addProperty("id", id);
            ret.addProperty("returnNo", number(id));
            ret.addProperty("orderId", text(order, "id"));
            ret.addProperty("orderNo", text(order, "orderNo"));
            ret.addProperty("userId", text(order, "userId"));
            ret.addProperty("productId", text(product, "id"));
            ret.addProperty("mainProductId", text(product, "id"));
            ret.addProperty("productName", text(order, "productName"));
            ret.addProperty("productBanner", banner(product));
            ret.addProperty("specificationType", spec == null ? "" : text(spec, "specificationType"));
            ret.addProperty("specificationInfo", spec == null ? "" : text(spec, "specificationInfo"));
            ret.addProperty("refundAmount", text(order, "priceCount"));
            ret.addProperty("isReceive", text(body, "isReceive"));
            ret.addProperty("description", text(body, "description"));
            ret.addProperty("returnExplain", text(body, "returnExplain"));
            ret.add("banners", body.has("banners") ? body.get("banners") : new JsonArray());
            ret.addProperty("status", "0");
            ret.addProperty("businessPhone", text(s.get("users", "id", text(order, "businessId")), "phone"));
            ret.addProperty("orderStatus", text(order, "status"));
            ret.addProperty("createTime", ProductApi.now());
            order.addProperty("status", "11");
            return StubServer.content(s.insert("orderReturns", ret));
        });
        // 退款单详情
        server.get("api/order/orderReturn/{id}", r -> StubServer.content(own(r, "orderReturns", "id", r.param("id"), "退款单不存在")));
        // 一个订单的退款单，新的在前
        server.get("api/order/orderReturn/order/{orderNo}", r -> {
            String userId = text(r.user(), "id");
            JsonArray content = new JsonArray();
            newestFirst(r.state().where("orderReturns", t -> userId.equals(text(t, "userId"))
                    && text(t, "orderNo").equals(r.param("orderNo")))).forEach(content::add);
            return StubServer.content(content);
        });
        // 我的退款单，新的在前，分页
        server.get("api/order/orderReturns", r -> {
            String userId = text(r.user(), "id");
            return StubServer.page(newestFirst(r.state().where("orderReturns", t -> userId.equals(text(t, "userId")))), r);
        });
        // 取消退款：处理中的退款单取消（3），订单回到申请退款前的状态
        server.put("api/order/orderReturn/{id}/cancel", r -> {
            JsonObject ret = own(r, "orderReturns", "id", r.param("id"), "退款单不存在");
            if (!"0".equals(text(ret, "status"))) {
                throw new StubServer.Failure(200, "400", "当前退款不能取消");
            }
            ret.addProperty("status", "3");
            r.state().get("orders", "id", text(ret, "orderId")).addProperty("status", text(ret, "orderStatus"));
            return StubServer.ok(null);
        });
        // 申请仲裁（争议单）
        server.post("api/order/orderDispute", r -> {
            JsonObject body = r.json();
            JsonObject order = own(r, "orders", "orderNo", text(body, "orderNo"), "订单不存在");
            JsonObject dispute = new JsonObject();
            dispute.addProperty("orderNo", text(order, "orderNo"));
            dispute.addProperty("userId", text(order, "userId"));
            dispute.addProperty("description", text(body, "description"));
            dispute.addProperty("status", "0");
            dispute.addProperty("createTime", ProductApi.now());
            return StubServer.content(r.state().insert("orderDisputes", dispute));
        });
        // 评价商品：只有待评价的订单；评价记入evaluations表（商品详情页读它），订单完成（4）
        server.post("api/evaluate/prodEvaluate", r -> {
            JsonObject body = r.json();
            JsonObject user = r.user();
            JsonObject order = own(r, "orders", "id", text(body, "orderId"), "订单不存在");
            if (!"3".equals(text(order, "status"))) {
                throw new StubServer.Failure(200, "400", "当前订单不能评价");
            }
            JsonObject evaluation = new JsonObject();
            evaluation.addProperty("productId", text(order, "productId"));
            evaluation.addProperty("userId", text(user, "id"));
            evaluation.addProperty("userName", text(user, "realName"));
            evaluation.addProperty("productName", text(order, "productName"));
            for (String score : new String[]{"evaluateType", "survival", "apolegamyScore", "sellerService"}) {
                evaluation.addProperty(score, text(body, score));
            }
            evaluation.addProperty("orderId", text(order, "id"));
            evaluation.addProperty("createTime", ProductApi.now());
            order.addProperty("status", "4");
            return StubServer.content(r.state().insert("evaluations", evaluation));
        });
        // 订单赠送的养殖资料：一个zip，列出订单商品的赠品
        server.get("cms-article/article/download/{id}", r -> {
            JsonObject order = r.state().get("orders", "id", r.param("id"));
            StringBuilder text = new StringBuilder(text(order, "productName")).append('\n');
            for (JsonElement e : r.state().get("products", "id", text(order, "productId")).getAsJsonArray("saleGifts")) {
                text.append(text(e.getAsJsonObject(), "giftName")).append("：").append(text(e.getAsJsonObject(), "giftDesc")).append('\n');
            }
            return new StubServer.Bytes("application/zip", Files.zip("养殖资料.txt", text.toString()));
        });
    }

    /** The row of the table whose field holds value and that belongs to the logged-in user; else "not found" with msg. */
    static JsonObject own(Request r, String table, String field, String value, String msg) {
        String userId = text(r.user(), "id");
        for (JsonObject row : r.state().where(table, o -> userId.equals(text(o, "userId")))) {
            if (text(row, field).equals(value)) {
                return row;
            }
        }
        throw new StubServer.Failure(200, "404", msg);
    }

    /** An order or return number: the time now and the row's id, e.g. "202504010800001042". */
    private static String number(String id) {
        return new java.text.SimpleDateFormat("yyyyMMddHHmmss", java.util.Locale.CHINA).format(new java.util.Date()) + id;
    }

    /** Rows newest first (createTime, then id). */
    static List<JsonObject> newestFirst(List<JsonObject> rows) {
        rows.sort(Comparator.comparing((JsonObject o) -> text(o, "createTime"))
                .thenComparing(o -> Long.parseLong(text(o, "id"))).reversed());
        return rows;
    }

    /** The name of a product's first picture. */
    static String banner(JsonObject product) {
        JsonArray pics = product.getAsJsonArray("pics");
        return pics == null || pics.size() == 0 ? "" : text(pics.get(0).getAsJsonObject(), "picName");
    }

    /** An order as the order screens read it (MyOrder, OrderDetail): the row with its product. */
    static JsonObject answer(State s, JsonObject order) {
        JsonObject o = order.deepCopy();
        JsonObject p = s.find("products", "id", text(order, "productId"));
        if (p != null) {
            JsonObject product = new JsonObject();
            product.addProperty("priceUnit", text(p, "priceUnit"));
            product.addProperty("banners", banner(p));
            product.addProperty("mainProductId", text(p, "id"));
            JsonObject spec = s.find("specifications", "id", text(p, "specificationId"));
            product.add("specification", spec);
            product.add("specifications", spec);
            JsonObject category = new JsonObject();
            category.addProperty("id", text(p, "categoryId"));
            product.add("category", category);
            o.add("product", product);
        }
        return o;
    }
}
