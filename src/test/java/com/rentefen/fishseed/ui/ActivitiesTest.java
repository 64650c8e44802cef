/*
 * Holds two smoke tests that cover the whole app. everyClassLoads maps each .java file under the
 * source roots to its compiled class files in target/classes, nested classes included, then loads
 * each class and reflects on it. everyActivityComesUp reads the activity elements from the
 * manifest after a Device has started the app and logged in. For each activity it builds an intent
 * filled by its EXTRAS entry, opens it, checks that the content view has children, and then
 * finishes activities until MainActivity is on top again. Both tests collect their failures
 * instead of stopping at the first, so one run reports every broken class or screen.
 */
package com.rentefen.fishseed.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.rentefen.fishseed.Device;
import com.rentefen.fishseed.api.model.RegisterBuyer;
import com.rentefen.fishseed.bean.Addresses;
import com.rentefen.fishseed.bean.CompanyAgents;
import com.rentefen.fishseed.bean.Notices;
import com.rentefen.fishseed.bean.UserInfo;
import com.rentefen.fishseed.server.State;
import com.rentefen.fishseed.ui.bean.FishAdd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.stream.Stream;

import javax.xml.parsers.DocumentBuilderFactory;

import static org.junit.Assert.assertTrue;

/**
 * The app's classes load, and every activity of the manifest comes up to its first screen, started
 * with the extras its callers give it, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivitiesTest {

    /**
     * One Gson instance is shared by every bean() call in the static table.
     */
    private static final Gson GSON = new Gson();
    /**
     * The area part of the JSON: province, city and county ids with their names. It is spliced
     * into FISH and into the address bean, so all of them share the same area.
     */
    private static final String AREA = "provinceId:'330000',provinceName:'浙江省',cityId:'330500',cityName:'湖州市',"
            + "countyId:'330521',countyName:'德清县'";
    /** A main fish as the buyer's list holds it. */
    private static final String FISH = "{fishKindId:'111',fishKindName:'鱼类',fishTypeId:'1101',fishTypeName:'草鱼',"
            + "detailTypeId:'5001',detailTypeName:'长江草鱼'," + AREA + "}";

    /** Activity (simple name) -> the extras its callers put; those whose callers put none are absent. */
    private static final Map<String, BiConsumer<Intent, State>> EXTRAS = new HashMap<>();

    /**
     * This is a plain map put, so a second entry for the same activity name replaces the first.
     */
    private static void put(String activity, BiConsumer<Intent, State> extras) {
        EXTRAS.put(activity, extras);
    }

    static {
        // Each filler receives the intent and the server's state so that it can take ids from the
        // state's tables. Fillers that ignore the state use fixed values.
        put("AddAddressActivity", (i, s) -> i.putExtra("dataSize", 0));
        put("AddFishActivity", (i, s) -> i.putExtra("action", 0));
        // The product id and the seller id both come from the first row of products, so the order
        // screen refers to a product in the server's data. Both fall back to "1" when the table is
        // empty.
        put("AddOrderActivity", (i, s) -> i.putExtra("productJson", "{id:'" + id(s, "products")
                        + "',productName:'锦鲤苗',price:'2.5',priceUnit:'尾',orderQuantity:'100'}")
                .putExtra("serve_json", "[]").putExtra("sellerName", "卖家").putExtra("sellerImg", "")
                .putExtra("sellerCompany", "渔场").putExtra("sellerId", first(s, "products", "userId")));
        // Beans are built from JSON through bean(), so only the fields named in the JSON are set.
        put("AgentAuthorization2Activity", (i, s) -> i.putExtra("data", bean("{id:'1',realName:'张三',"
                + "phone:'13800000000',cardNo:'110101199003077777',cardPic:[]}", CompanyAgents.Data.Content.class)));
        put("AgentAuthorizationUpdateActivity", (i, s) -> i.putExtra("mode", "add"));
        put("BackOrderActivity", (i, s) -> i.putExtra("orderId", "1"));
        put("BackOrderDetailActivity", (i, s) -> i.putExtra("returnId", "1"));
        put("BackOrderHistoryActivity", (i, s) -> i.putExtra("orderNo", "1"));
        put("BreedSpeciesDetailActivity", (i, s) -> i.putExtra("title", "鲤鱼").putExtra("resourceId", id(s, "products")));
        put("BreedVarietiesActivity", (i, s) -> i.putExtra("buyer", new RegisterBuyer("13800000000", "123456",
                "1234", "330521")).putExtra("county", "330521"));
        put("BreedVarietiesSelectListTwoActivity", (i, s) -> i.putExtra("id", id(s, "fingerlings")));
        // The screen gets a category id together with the main-fish bean read from FISH.
        put("BreedVarietiesSelectListThreeActivity", (i, s) -> i.putExtra("id", id(s, "categories"))
                .putExtra("fishesBean", bean(FISH, RegisterBuyer.MainFishesBean.class)));
        put("BuyAdvanceActivity", (i, s) -> i.putExtra("fishTypeName", "鲤鱼"));
        put("EnterpriseCertificationActivity", (i, s) -> i.putExtra("enterprise_name", "渔场")
                .putExtra("enterprise_phone", "13800000000").putExtra("CredentialsMergeCode", "91110000000000000X"));
        put("EvaluateActivity", (i, s) -> i.putExtra("data", bean("{id:'1',title:'评价',stage:'1',stageName:'3'}",
                Notices.Data.Content.class)));
        put("FeedBackActivity", (i, s) -> i.putExtra("productId", id(s, "products")).putExtra("productName", "锦鲤苗"));
        put("FishItemTypeActivity", (i, s) -> i.putExtra("title", "主营渔种"));
        put("GoodsDetailActivity", (i, s) -> i.putExtra("goods_id", id(s, "products")));
        // The same FISH JSON is read into a different bean type for each screen: FishAdd here and
        // UserInfo.Data.Content.MainFishes on the next line.
        put("MainFishUpdate2Activity", (i, s) -> i.putExtra("data", bean(FISH, FishAdd.class)).putExtra("position", 0));
        put("MainFishUpdateActivity", (i, s) -> i.putExtra("data", bean(FISH, UserInfo.Data.Content.MainFishes.class))
                .putExtra("position", 0));
        // This screen is handed the whole UserInfo answer with its code and nested content, not
        // the content alone.
        put("MyCertificationActivity", (i, s) -> i.putExtra("UserMsg", bean("{code:'200',data:{content:{id:'1',"
                + "realName:'张三',cardNo:'110101199003077777',cardPic:[]}}}", UserInfo.class)));
        put("MyFishsActivity", (i, s) -> i.putExtra("modes", "update"));
        put("NewsReaderXMLActivity", (i, s) -> i.putExtra("id", id(s, "news")));
        put("OrderCancelActivity", (i, s) -> i.putExtra("id", "1"));
        put("OrderDetailActivity", (i, s) -> i.putExtra("orderNo", "1").putExtra("id", "1"));
        put("OrderGiftActivity", (i, s) -> i.putExtra("id", "1"));
        put("PayActivity", (i, s) -> i.putExtra("id", "1").putExtra("payment", "1"));
        put("PersonalAuthenticationActivity", (i, s) -> i.putExtra("modes", "2null"));
        put("ReleaseEvalutionActivity", (i, s) -> i.putExtra("orderId", "1").putExtra("productId", id(s, "products"))
                .putExtra("mainProductId", "1").putExtra("productName", "锦鲤苗").putExtra("specification", "3cm")
                .putExtra("businessName", "渔场").putExtra("productPic", ""));
        put("ResetPswActivity", (i, s) -> i.putExtra("phone", "13800000000").putExtra("code", "1234"));
        put("SaleAdvanceActivity", (i, s) -> i.putExtra("keyword", "鲤鱼"));
        put("SaleAdvance2Activity", (i, s) -> i.putExtra("fishId", "111").putExtra("fishCatName", "鱼类"));
        put("SellerInfoActivity", (i, s) -> i.putExtra("user_id", first(s, "products", "userId")));
        put("UpdaterAddressActivity", (i, s) -> i.putExtra("data", bean("{id:'1',consignee:'张三',phone:'13800000000',"
                + AREA + ",detailAddress:'武康街道1号',isFlag:1}", Addresses.class)));
        put("VideoPlayActivity", (i, s) -> i.putExtra("urlVideo", "video.mp4").putExtra("url", "video.png"));
        put("WantBuyDetailActivity", (i, s) -> i.putExtra("wantBuyId", id(s, "wantBuys")));
        put("ModifyPswActivity", (i, s) -> i.putExtra("code", "1234").putExtra("phone", "13800000000"));
        put("MyBreedVarietiesActivity", (i, s) -> i.putExtra("buyer", new RegisterBuyer())
                .putExtra("county", "330521").putExtra("idType", "0"));
        put("PersonalInfoActivity", (i, s) -> i.putExtra("type", "1"));
        put("SettingActivity", (i, s) -> i.putExtra("type", "1"));
        put("RegisterComplateActivity", (i, s) -> i.putExtra("phone", "13800000000").putExtra("password", "123456"));
        put("OrderApplyDisputeActivity", (i, s) -> i.putExtra("orderNo", "1"));
    }

    /** A bean filled from JSON, as the callers fill it from the server's answers. */
    private static <T> T bean(String json, Class<T> type) {
        // Gson's fromJson(String) parses leniently, which is why the JSON in the table can use
        // unquoted names and single-quoted strings.
        return GSON.fromJson(json, type);
    }

    /** The id of the first row of a stand-in table, as a list screen would hand it on; "1" if none. */
    private static String id(State state, String table) {
        return first(state, table, "id");
    }

    /**
     * Reads one field of a table's first row as a string, and gives "1" when the table is empty.
     * If the first row lacks the field, get(field) returns null and getAsString() throws.
     */
    private static String first(State state, String table, String field) {
        List<JsonObject> rows = state.table(table);
        return rows.isEmpty() ? "1" : rows.get(0).get(field).getAsString();
    }

    @Test
    public void everyClassLoads() throws Exception {
        // Failures are gathered so that the assertion message lists every class that did not load.
        List<String> failed = new ArrayList<>();
        int loaded = 0;
        for (String name : compiledClasses()) {
            try {
                // Passing true runs static initializers, so a class whose static setup throws is
                // caught here as well.
                Class<?> type = Class.forName(name, true, getClass().getClassLoader());
                // Reflecting on the members resolves the types in their signatures, so a class
                // that refers to a type missing from the classpath fails here even after loading.
                type.getDeclaredMethods();
                type.getDeclaredFields();
                type.getDeclaredConstructors();
                loaded++;
            } catch (Throwable e) {
                failed.add(name + ": " + e);
            }
        }
        assertTrue(String.join("\n", failed), failed.isEmpty());
        // This floor keeps a wrong or empty target/classes directory from passing with nothing
        // loaded.
        assertTrue(loaded > 400);
    }

    /** The classes compiled from src/main/java and stubs/libs/java, nested ones included. */
    private static Set<String> compiledClasses() throws IOException {
        // A set, because a class file matched from two source files is still counted once.
        Set<String> names = new HashSet<>();
        for (String root : new String[]{"src/main/java", "stubs/libs/java"}) {
            try (Stream<Path> files = Files.walk(Paths.get(root))) {
                files.filter(f -> f.toString().endsWith(".java")).forEach(f -> {
                    // The path relative to the source root without ".java", for example
                    // com/rentefen/fishseed/ui/MainActivity. The same relative path locates the
                    // class files under target/classes.
                    String top = Paths.get(root).relativize(f).toString().replace(".java", "");
                    File dir = new File("target/classes", top).getParentFile();
                    String base = new File(top).getName();
                    for (String c : dir.list()) {
                        // && binds tighter than ||, so this reads as "the top-level class file, or
                        // a class file starting with base followed by '$'". For base MainActivity,
                        // MainActivity.class and MainActivity$1.class match, but
                        // MainActivityTest.class does not.
                        if (c.equals(base + ".class") || c.startsWith(base + "$") && c.endsWith(".class")) {
                            // Turns the relative path back into a binary name, so com/x/A$B
                            // becomes com.x.A$B, which is the form Class.forName accepts.
                            names.add((new File(top).getParent() + "/" + c.replace(".class", "")).replace('/', '.'));
                        }
                    }
                });
            }
        }
        return names;
    }

    @Test
    public void everyActivityComesUp() throws Exception {
        // Every activity element of the manifest is visited, in document order.
        NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new File("src/main/AndroidManifest.xml")).getElementsByTagName("activity");
        List<String> failed = new ArrayList<>();
        // Holds the simple names seen, so that the end of the test can check that every EXTRAS key
        // names an activity in the manifest.
        Set<String> listed = new HashSet<>();
        // The callers are mostly screens of a logged-in buyer: each activity opens on top of the
        // main screen after login, and finishing it returns there.
        Device d = new Device();
        d.startApp();
        d.login();
        for (int n = 0; n < nodes.getLength(); n++) {
            String name = ((Element) nodes.item(n)).getAttribute("android:name");
            // A leading dot in android:name is relative to the app package, so .ui.MainActivity
            // becomes com.rentefen.fishseed.ui.MainActivity.
            name = name.startsWith(".") ? "com.rentefen.fishseed" + name : name;
            // The part after the last dot is the EXTRAS key.
            String simple = name.substring(name.lastIndexOf('.') + 1);
            listed.add(simple);
            try {
                Intent intent = new Intent(RuntimeEnvironment.getApplication(), Class.forName(name));
                // An activity with no entry is opened with a bare intent.
                if (EXTRAS.containsKey(simple)) {
                    // The filler reads the server state as it stands now, after the login and
                    // after every activity opened before this one.
                    EXTRAS.get(simple).accept(intent, d.server().state());
                }
                Activity a = d.open(intent);
                ViewGroup content = a.findViewById(android.R.id.content);
                // An activity that comes up without setting a content view leaves
                // android.R.id.content empty, and is reported.
                if (content.getChildCount() == 0) {
                    failed.add(simple + ": shows nothing");
                }
            } catch (Throwable e) {
                // where(e) adds the frame of the app's own code nearest the throw, so the report
                // points into the app rather than the framework.
                failed.add(simple + ": " + e + " at " + where(e));
            }
            // Closing runs even when opening failed, so that the next activity starts from
            // MainActivity. A failure here is reported under its own label.
            try {
                // Finishes whatever is on top, including screens the tested activity opened
                // itself. settle() lets each finish take effect before top() is read again.
                while (!(d.top() instanceof MainActivity)) {
                    d.top().finish();
                    d.settle();
                }
            } catch (Throwable e) {
                failed.add(simple + " (closing): " + e + " at " + where(e));
            }
        }
        // Catches EXTRAS names that match no activity in the manifest, such as a mistyped key.
        assertTrue("not in the manifest: " + EXTRAS.keySet(), listed.containsAll(EXTRAS.keySet()));
        // The message leads with the number of activities visited, then lists each failure on its
        // own line.
        assertTrue(nodes.getLength() + " activities, failed:\n" + String.join("\n", failed), failed.isEmpty());
    }

    /** The app's frame nearest to where an exception was thrown. */
    private static String where(Throwable e) {
        // The exception's own trace is searched before its causes, so a wrapping exception raised
        // in the app's code wins over the root cause.
        for (Throwable t = e; t != null; t = t.getCause()) {
            for (StackTraceElement f : t.getStackTrace()) {
                // Frames of this test class are also under com.rentefen, so they are skipped;
                // otherwise they would match for every failure.
                if (f.getClassName().startsWith("com.rentefen") && !f.getClassName().contains("ActivitiesTest")) {
                    return f.toString();
                }
            }
        }
        return "?";
    }
}
