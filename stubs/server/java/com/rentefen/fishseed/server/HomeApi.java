package com.rentefen.fishseed.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Comparator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The backend stand-in's routes for the home tab and market information: app version, news, quotations, rankings, recommendations, companies and videos. */
final class HomeApi {
    private HomeApi() {
    }

    static void register(StubServer server) throws java.io.IOException {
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
            return StubServer.page(rows, r.queryInt("pageNo", 1), r.queryInt("pageSize", 10));
        });
    }

    /** The newest row of the versions table. */
    static JsonObject latest(State state) {
        return state.table("versions").stream().max(Comparator.comparingInt(v -> v.get("versionCode").getAsInt()))
                .orElseThrow(() -> new StubServer.Failure(200, "404", "没有找到数据"));
    }

    /** The stand-in's "apk" of a version: a zip that names the version. */
    static StubServer.Bytes apk(JsonObject version) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("version.txt"));
            zip.write((ProductApi.text(version, "apkName") + " " + ProductApi.text(version, "versionName") + " "
                    + ProductApi.text(version, "versionCode")).getBytes(StandardCharsets.UTF_8));
        }
        return new StubServer.Bytes("application/vnd.android.package-archive", out.toByteArray());
    }
}
