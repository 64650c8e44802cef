package com.rentefen.fishseed.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The backend stand-in's routes for the me tab: counts, collections lists, complaints, notices, notice evaluations, follows and invitation codes.
 *
 * <p>Tables (me.json): {@code notices} id, userId, title, type (as SystemMsgAdapter reads it: 0 expiry, 1 price cut / stage
 * evaluation, 2 new fry, 3 quote, 5 certification, 6 order, resourceId naming the order), status ("0" unread or not yet
 * evaluated, "1" read or evaluated), createTime, resourceId, resourceBkgImg, stage, stageName; {@code complains} id, userId,
 * productId, productName, content, feedback, status ("0" in hand, "1" answered, "2" cancelled), createTime;
 * {@code stageEvaluations} (written by evaluate) the Evaluate body's fields with userId and createTime.
 */
final class MeApi {
    private MeApi() {
    }

    static void register(StubServer server) throws java.io.IOException {
        server.data("me.json");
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
        // 当前用户的收藏/关注（resourceType 1商品 2卖家，不给则全部），新的在前，分页
        server.get("api/user/user/collections", r -> {
            String id = r.user().get("id").getAsString();
            String type = r.queryOrNull("resourceType");
            return StubServer.page(OrderApi.newestFirst(r.state().where("collections", c -> id.equals(ProductApi.text(c, "userId"))
                    && (type == null || type.equals(ProductApi.text(c, "resourceType"))))), r);
        });
        // 取消收藏/关注：{id}是逗号分隔的收藏id或所收藏的资源id
        server.delete("api/user/user/collection/{id}", r -> {
            String userId = r.user().get("id").getAsString();
            List<String> ids = Arrays.asList(r.param("id").split(","));
            r.state().table("collections").removeIf(c -> userId.equals(ProductApi.text(c, "userId"))
                    && (ids.contains(ProductApi.text(c, "id")) || ids.contains(ProductApi.text(c, "resourceId"))));
            return StubServer.ok(null);
        });
        // 按id（逗号分隔）取用户资料，按给出的顺序
        server.get("api/user/users", r -> {
            JsonArray content = new JsonArray();
            for (String id : String.valueOf(r.queryOrNull("id_in")).split(",")) {
                JsonObject user = r.state().find("users", "id", id);
                if (user != null) {
                    content.add(AccountApi.userInfo(r.state(), user));
                }
            }
            return StubServer.content(content);
        });
        // 收藏的资源（ids逗号分隔）：商品（products），或文章（繁育品种的breedArticles、快讯news），按给出的顺序
        server.get("api/search/resources", r -> {
            State s = r.state();
            List<JsonObject> rows = new ArrayList<>();
            for (String id : r.query("ids").split(",")) {
                JsonObject product = s.find("products", "id", id);
                if (product != null) {
                    JsonObject row = ProductApi.resource(s, product);
                    row.addProperty("status", ProductApi.text(product, "status"));
                    row.addProperty("publisher", ProductApi.text(row, "sellerName"));
                    rows.add(row);
                    continue;
                }
                JsonObject article = s.find("breedArticles", "id", id);
                if (article == null) {
                    article = s.find("news", "id", id);
                }
                if (article != null) {
                    rows.add(FishApi.article(article));
                }
            }
            return StubServer.page(rows, r);
        });
        // 投诉（complains表）：新建的处理中（0），1反馈完成（带feedback），2已撤销
        server.post("api/user/user/complain", r -> {
            JsonObject body = r.json();
            JsonObject row = new JsonObject();
            row.addProperty("userId", ProductApi.text(r.user(), "id"));
            row.addProperty("productId", ProductApi.text(body, "productId"));
            row.addProperty("productName", ProductApi.text(body, "productName"));
            row.addProperty("content", ProductApi.text(body, "content"));
            row.addProperty("feedback", "");
            row.addProperty("status", "0");
            row.addProperty("createTime", ProductApi.now());
            return StubServer.ok(r.state().insert("complains", row));
        });
        // 当前用户的投诉，status为空时全部，新的在前，分页
        server.get("api/user/user/complains", r -> {
            String id = ProductApi.text(r.user(), "id");
            String status = r.queryOrNull("status");
            return StubServer.page(OrderApi.newestFirst(r.state().where("complains", c -> id.equals(ProductApi.text(c, "userId"))
                    && (status == null || status.equals(ProductApi.text(c, "status"))))), r);
        });
        // 撤销自己处理中的投诉
        server.put("api/user/user/complain/revocation/{id}", r -> {
            JsonObject complain = r.state().get("complains", "id", r.param("id"));
            if (!ProductApi.text(r.user(), "id").equals(ProductApi.text(complain, "userId"))) {
                return StubServer.error("403", "无权操作");
            }
            if (!"0".equals(ProductApi.text(complain, "status"))) {
                return StubServer.error("400", "只能撤销处理中的投诉");
            }
            complain.addProperty("status", "2");
            return StubServer.ok(complain);
        });
        // 当前用户的通知（notices表），新的在前，分页；noReadNumber是未读（status不为1）的条数
        server.get("api/user/notices", r -> {
            String id = ProductApi.text(r.user(), "id");
            List<JsonObject> rows = OrderApi.newestFirst(r.state().where("notices", n -> id.equals(ProductApi.text(n, "userId"))));
            JsonObject answer = StubServer.page(rows, r);
            answer.getAsJsonObject("data").addProperty("noReadNumber",
                    String.valueOf(rows.stream().filter(n -> !"1".equals(ProductApi.text(n, "status"))).count()));
            return answer;
        });
        // 标为已读（阶段性评价的通知评价后也这样标记）、删除：{id}是逗号分隔的通知id
        server.put("api/user/user/notice/{id}", r -> {
            for (JsonObject n : notices(r)) {
                n.addProperty("status", "1");
            }
            return StubServer.ok(null);
        });
        server.delete("api/user/user/notices/delete/{id}", r -> {
            r.state().table("notices").removeAll(notices(r));
            return StubServer.ok(null);
        });
        // 阶段性评价（stageEvaluations表）：三项评分都要在1到5之间
        server.post("api/evaluate/evaluate", r -> {
            JsonObject row = r.json();
            for (String score : new String[]{"score1", "score2", "score3"}) {
                if (!ProductApi.text(row, score).matches("[1-5]")) {
                    return StubServer.error("400", "每项都要评价");
                }
            }
            row.remove("id");
            row.addProperty("userId", ProductApi.text(r.user(), "id"));
            row.addProperty("createTime", ProductApi.now());
            return StubServer.ok(r.state().insert("stageEvaluations", row));
        });
        // 填写邀请人的邀请码（另一个用户的inviteCode），记在当前用户的promotionCode上，只能填一次
        server.put("api/user/user/enterInvitationCode/{code}", r -> {
            JsonObject user = r.user();
            JsonObject inviter = r.state().find("users", "inviteCode", r.param("code"));
            if (!ProductApi.text(user, "promotionCode").isEmpty()) {
                return StubServer.error("400", "已填写过邀请码");
            }
            if (inviter == null || inviter.get("id").equals(user.get("id"))) {
                return StubServer.error("400", "邀请码无效");
            }
            user.addProperty("promotionCode", r.param("code"));
            return StubServer.ok(null);
        });
    }

    /** The current user's notices whose ids the path's {id} lists (comma-separated). */
    private static List<JsonObject> notices(Request r) {
        String userId = ProductApi.text(r.user(), "id");
        List<String> ids = Arrays.asList(r.param("id").split(","));
        return r.state().where("notices", n -> userId.equals(ProductApi.text(n, "userId")) && ids.contains(ProductApi.text(n, "id")));
    }
}
