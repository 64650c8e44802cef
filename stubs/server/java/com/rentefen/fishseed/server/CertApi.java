package com.rentefen.fishseed.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * The backend stand-in's routes for personal and company certification and company agents.
 * A user's certification lives on the user row: realName, cardNo, cardPic[{id, resourceId,
 * picName, function "0" front / "1" back}], personalCertification and companyCertification
 * ("" none, "0" under review, "1" certified, "2" refused), company {companyName, contactsName,
 * contactsPhone, credentialsMergeCode, addr, businessPic[{resourceId, picName, function}]}.
 * A submission is recorded as under review ("0"). Table `agents` (agents.json): {id,
 * companyUserId, realName, phone, cardNo, cardPic[{resourceId, picName, function}], createTime};
 * the pictures' picName is the uploaded file (upload_temp's id), so their URLs serve it.
 */
final class CertApi {
    private CertApi() {
    }

    static void register(StubServer server) throws java.io.IOException {
        server.data("agents.json");
        // 个人认证：按手机号（userName）找用户，记下姓名、身份证号和身份证照片，状态为待审核
        server.post("api/user/public/user/Authentication/personal/{userName}", r -> {
            JsonObject user = r.state().get("users", "userName", r.param("userName"));
            JsonObject body = r.json();
            user.add("realName", body.get("realName"));
            user.add("cardNo", body.get("cardNo"));
            // 照片正面（function 0）在前，反面（1）在后，概览按此顺序显示
            List<JsonElement> pics = new ArrayList<>();
            pictures(r.state(), body.get("cardPic"), ProductApi.text(user, "id"), true).forEach(pics::add);
            pics.sort(Comparator.comparing(e -> ProductApi.text(e.getAsJsonObject(), "function")));
            JsonArray cardPic = new JsonArray();
            pics.forEach(cardPic::add);
            user.add("cardPic", cardPic);
            user.addProperty("personalCertification", "0");
            return StubServer.ok(null);
        });
        // 企业认证：记下公司名称、联系人、联系电话、统一社会信用代码和营业执照照片，状态为待审核
        server.post("api/user/public/user/Authentication/company/{userName}", r -> {
            JsonObject user = r.state().get("users", "userName", r.param("userName"));
            JsonObject body = r.json();
            JsonObject company = new JsonObject();
            for (String field : new String[]{"companyName", "contactsName", "contactsPhone", "credentialsMergeCode", "addr"}) {
                company.add(field, body.get(field));
            }
            company.add("businessPic", pictures(r.state(), body.get("businessPic"), ProductApi.text(user, "id"), false));
            user.add("company", company);
            user.addProperty("companyCertification", "0");
            return StubServer.ok(null);
        });
        // 本公司的代理人（经纪人）
        server.get("api/user/user/company/agents", r -> {
            String userId = ProductApi.text(r.user(), "id");
            return StubServer.content(r.state().where("agents", a -> userId.equals(ProductApi.text(a, "companyUserId"))));
        });
        server.get("api/user/user/company/agent/{id}", r -> StubServer.content(own(r, r.param("id"))));
        // 添加代理人：照片function "1"为正面，其余为反面；列表里正面在前
        server.post("api/user/user/company/agent", r -> {
            JsonObject body = r.json();
            JsonObject agent = new JsonObject();
            agent.addProperty("id", r.state().newId());
            agent.addProperty("companyUserId", ProductApi.text(r.user(), "id"));
            agent.add("realName", body.get("realName"));
            agent.add("phone", body.get("phone"));
            agent.add("cardNo", body.get("cardNo"));
            agent.add("cardPic", new JsonArray());
            agent.addProperty("createTime", ProductApi.now());
            putAgentPictures(r.state(), agent, body.get("cardPic"));
            return StubServer.content(r.state().insert("agents", agent));
        });
        // 修改代理人：只换传来的照片
        server.put("api/user/user/company/updateAgent/{id}", r -> {
            JsonObject agent = own(r, r.param("id"));
            JsonObject body = r.json();
            for (String field : new String[]{"realName", "phone", "cardNo", "createTime"}) {
                if (body.has(field)) {
                    agent.add(field, body.get(field));
                }
            }
            putAgentPictures(r.state(), agent, body.get("cardPic"));
            return StubServer.content(agent);
        });
        // 删除代理人：ids以“,”隔开
        server.delete("api/user/user/company/agent/{ids}", r -> {
            List<String> ids = Arrays.asList(r.param("ids").split(","));
            for (String id : ids) {
                own(r, id);
            }
            r.state().table("agents").removeIf(a -> ids.contains(ProductApi.text(a, "id")));
            return StubServer.ok(null);
        });
    }

    /** The agent {id} of the logged-in user's company; "not found" for another company's. */
    private static JsonObject own(Request r, String id) {
        String userId = ProductApi.text(r.user(), "id");
        List<JsonObject> rows = r.state().where("agents", a -> id.equals(ProductApi.text(a, "id"))
                && userId.equals(ProductApi.text(a, "companyUserId")));
        if (rows.isEmpty()) {
            throw new StubServer.Failure(200, "404", "代理人不存在");
        }
        return rows.get(0);
    }

    /**
     * The pictures a form sent ([{resourceId: the uploaded file, function}]) as the rows keep them:
     * resourceId the owner's id, picName the uploaded file, function as sent (with an id of their own
     * for card pictures).
     */
    private static JsonArray pictures(State s, JsonElement sent, String ownerId, boolean withId) {
        JsonArray pics = new JsonArray();
        if (sent != null && sent.isJsonArray()) {
            for (JsonElement e : sent.getAsJsonArray()) {
                JsonObject pic = new JsonObject();
                if (withId) {
                    pic.addProperty("id", s.newId());
                }
                pic.addProperty("resourceId", ownerId);
                pic.add("picName", e.getAsJsonObject().get("resourceId"));
                pic.add("function", e.getAsJsonObject().get("function"));
                pics.add(pic);
            }
        }
        return pics;
    }

    /** Puts the sent pictures into the agent's cardPic: function "1" (front) first, the other after it. */
    private static void putAgentPictures(State s, JsonObject agent, JsonElement sent) {
        JsonArray pics = agent.getAsJsonArray("cardPic");
        for (JsonElement e : pictures(s, sent, ProductApi.text(agent, "id"), false)) {
            int slot = "1".equals(ProductApi.text(e.getAsJsonObject(), "function")) ? 0 : 1;
            while (pics.size() <= slot) {
                pics.add(new JsonObject());
            }
            pics.set(slot, e);
        }
    }
}
