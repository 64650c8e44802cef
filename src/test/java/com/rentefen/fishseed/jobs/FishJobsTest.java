/*
 * Drives the app end to end through a simulated Device and its in-memory server state to check the
 * main-fish screens, the profile's breed varieties and the breeding-species articles. Each test
 * makes a fresh Device and reaches its screen in one of two ways: by starting and logging into the
 * app and tapping through, or by opening an activity directly with an Intent and its extras. It
 * then checks the visible texts, toasts, the activity on top, result intents and the rows of
 * server tables such as mainFishes and collections. d.next() is called right after an action that
 * should start a screen, and it fails when none was started. The helpers pick, myFishes and fishes
 * hold the repeated steps: answering a form row through its picker, reaching MyFishsActivity, and
 * reading a buyer's rows.
 */
package com.rentefen.fishseed.jobs;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.rentefen.fishseed.Device;
import com.rentefen.fishseed.R;
import com.rentefen.fishseed.api.model.RegisterBuyer;
import com.rentefen.fishseed.ui.activity.AddFishActivity;
import com.rentefen.fishseed.ui.activity.AuthenticationActivity;
import com.rentefen.fishseed.ui.activity.BreedSpeciesActivity;
import com.rentefen.fishseed.ui.activity.BreedSpeciesDetailActivity;
import com.rentefen.fishseed.ui.activity.BreedVarietiesNewActivity;
import com.rentefen.fishseed.ui.activity.FishItemTypeActivity;
import com.rentefen.fishseed.ui.activity.MainFishTypeActivity;
import com.rentefen.fishseed.ui.activity.MainFishUpdate2Activity;
import com.rentefen.fishseed.ui.activity.MainFishUpdateActivity;
import com.rentefen.fishseed.ui.activity.MyFishsActivity;
import com.rentefen.fishseed.ui.activity.PersonalAuthenticationMsgActivity;
import com.rentefen.fishseed.ui.activity.mine.MyBreedVarietiesActivity;
import com.rentefen.fishseed.ui.activity.mine.PersonalInfoActivity;
import com.rentefen.fishseed.ui.bean.FishAdd;
import com.rentefen.fishseed.util.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.CoreMatchers.not;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The breeder's main fishes (adding, listing, editing, deleting, the local list of a form), the
 * breed varieties of the profile, and the breeding-species articles.
 */
@RunWith(RobolectricTestRunner.class)
public class FishJobsTest {

    // ---- jobs ----

    @Test
    public void aMainFishIsAddedFromTheCertificationOverview() {
        // Buyer 10001 already owns main fish 9501 (鱼类-鲫鱼-中科5号鲫), so after the add the list shows
        // two entries and fishes() returns two rows.
        Device d = new Device();
        myFishes(d);
        d.click("添加");
        assertEquals(AddFishActivity.class, d.next().getClass());
        pick(d, "主营渔种", "虾类");
        // The four-argument pick also checks the picker's full list, so under 南美白对虾 the category
        // picker must show exactly these two entries.
        pick(d, "渔种品类", "南美白对虾", "南美白对虾\n罗氏沼虾");
        pick(d, "详细品类", "南美白对虾一代苗", "南美白对虾一代苗");
        // The region picker is answered one level at a time (province, city, county, town), and
        // the row then shows the four names joined by hyphens.
        d.click("所在地区");
        d.click("浙江省");
        d.click("湖州市");
        d.click("德清县");
        d.click("新市镇");
        assertThat(d.texts(), containsString("虾类\n渔种品类\n南美白对虾\n详细品类\n南美白对虾一代苗\n所在地区\n浙江省-湖州市-德清县-新市镇"));
        d.click("保存");

        assertEquals("保存成功", d.toast());
        assertEquals(MyFishsActivity.class, d.top().getClass());
        assertThat(d.texts(), containsString("鱼类-鲫鱼-中科5号鲫\n虾类-南美白对虾-南美白对虾一代苗"));
        List<JsonObject> fishes = fishes(d, "10001");
        assertEquals(2, fishes.size());
        // The added fish is read as the second row, after the one the buyer already had.
        JsonObject added = fishes.get(1);
        // The three ids are joined into one string, so a failure shows every level at once: kind
        // 222, type 2201, detail 5005.
        assertEquals("222/2201/5005", added.get("fishKindId").getAsString() + "/" + added.get("fishTypeId").getAsString()
                + "/" + added.get("detailTypeId").getAsString());
        assertEquals("330000/330500/330521", added.get("provinceId").getAsString() + "/" + added.get("cityId").getAsString()
                + "/" + added.get("countyId").getAsString());
    }

    @Test
    public void aCertifiedBreederEditsRefreshesAndDeletesHisMainFishes() {
        Device d = new Device();
        myFishes(d);
        d.click("鱼类-鲫鱼-中科5号鲫");
        assertEquals(MainFishUpdateActivity.class, d.next().getClass());
        // The update screen shows a ">" after each level it lets the buyer change.
        assertThat(d.texts(), containsString("鱼类\n>\n渔种品类\n鲫鱼\n>\n详细品类\n中科5号鲫\n>\n所在地区\n浙江省-湖州市-德清县"));
        pick(d, "详细品类", "异育银鲫", "中科5号鲫\n异育银鲫");
        d.click("保存");
        assertEquals("修改成功", d.toast());
        assertEquals(MyFishsActivity.class, d.top().getClass());
        assertThat(d.texts(), containsString("鱼类-鲫鱼-异育银鲫"));
        // The row is read back from the server table, so the edit is checked in the stored data as
        // well as on screen.
        JsonObject fish = d.server().state().find("mainFishes", "id", "9501");
        assertEquals("5003/异育银鲫", fish.get("detailTypeId").getAsString() + "/" + fish.get("detailTypeName").getAsString());
        assertEquals("330000/330500/330521", fish.get("provinceId").getAsString() + "/" + fish.get("cityId").getAsString()
                + "/" + fish.get("countyId").getAsString());

        // one added meanwhile on another device shows after pulling the list down
        JsonObject other = fish.deepCopy();
        other.remove("id");
        other.addProperty("detailTypeName", "长江草鱼");
        d.server().state().insert("mainFishes", other);
        // The pull-down on xrefreshview fetches the list from the server again, which is the only
        // way the copy inserted behind the app's back can appear.
        d.pullDown(R.id.xrefreshview);
        assertThat(d.texts(), containsString("鱼类-鲫鱼-异育银鲫\n鱼类-鲫鱼-长江草鱼"));

        // Swiping left reveals the delete action, and the deletion waits for the confirm dialog.
        // Afterwards it is checked both on screen and in the table.
        d.swipeLeft("鱼类-鲫鱼-异育银鲫");
        d.click("删除");
        d.click("确认");
        assertEquals("删除成功", d.toast());
        assertThat(d.texts(), not(containsString("异育银鲫")));
        assertNull(d.server().state().find("mainFishes", "id", "9501"));
        assertEquals(1, fishes(d, "10001").size());
    }

    /** No screen of the app opens the form's local list: it is started with the list its callers hand it. */
    @Test
    public void theLocalListOfAFormAddsEditsDeletesAndHandsItsFishesBack() {
        // The list screen gets its items from the "dataAll" extra and, when closed, hands the
        // remaining ones back under "data".
        Device d = new Device();
        // the list a form hands over: here the buyer's main fish as the stand-in holds it
        FishAdd crucian = new Gson().fromJson(d.server().state().find("mainFishes", "id", "9501"), FishAdd.class);
        ArrayList<FishAdd> given = new ArrayList<>(Collections.singletonList(crucian));
        Activity list = d.open(new Intent(RuntimeEnvironment.getApplication(), MainFishTypeActivity.class)
                .putParcelableArrayListExtra("dataAll", given));
        assertThat(d.texts(), containsString("主营渔种\n添加\n鱼类-鲫鱼-中科5号鲫"));

        // added with action 0: the form hands the choice back, nothing is posted
        d.click("添加");
        assertEquals(AddFishActivity.class, d.next().getClass());
        pick(d, "主营渔种", "蟹类");
        pick(d, "渔种品类", "中华绒螯蟹");
        pick(d, "详细品类", "长江1号河蟹");
        d.click("所在地区");
        d.click("湖北省");
        d.click("荆州市");
        d.click("洪湖市");
        d.click("峰口镇");
        d.click("保存");
        // The form closes back onto the list, and the table still holds a single row, which shows
        // the add was kept locally and nothing was posted.
        assertEquals(MainFishTypeActivity.class, d.top().getClass());
        assertThat(d.texts(), containsString("鱼类-鲫鱼-中科5号鲫\n蟹类-中华绒螯蟹-长江1号河蟹"));
        assertEquals(1, d.server().state().table("mainFishes").size());

        d.click("鱼类-鲫鱼-中科5号鲫");
        // An item of the local list opens MainFishUpdate2Activity, not the MainFishUpdateActivity
        // used for the server-backed list.
        assertEquals(MainFishUpdate2Activity.class, d.next().getClass());
        pick(d, "详细品类", "异育银鲫", "中科5号鲫\n异育银鲫");
        d.click("保存");
        assertThat(d.texts(), containsString("鱼类-鲫鱼-异育银鲫\n蟹类-中华绒螯蟹-长江1号河蟹"));

        d.swipeLeft("鱼类-鲫鱼-异育银鲫");
        d.click("删除");
        d.click("确认");
        assertThat(d.texts(), not(containsString("异育银鲫")));

        // Going back finishes the list with a result. Only the crab is left, and its county id
        // 421083 and name 洪湖市 come from the region clicks above.
        d.back();
        List<FishAdd> back = shadowOf(list).getResultIntent().getParcelableArrayListExtra("data");
        assertEquals(1, back.size());
        assertEquals("长江1号河蟹/421083/洪湖市",
                back.get(0).getDetailTypeName() + "/" + back.get(0).getCountyId() + "/" + back.get(0).getCountyName());
    }

    @Test
    public void theBreedVarietiesOfTheProfileAreChosenFromTheRecommendedAndThePickers() {
        // Starts as buyer 10001, whose only breed variety is 中科5号鲫.
        Device d = new Device();
        // an id type other than the view-only "1" keeps the buyer's varieties when one is ticked
        d.server().state().find("users", "id", "10001").addProperty("IDType", "2");
        d.startApp();
        d.login();
        d.click("我的");
        d.click("王建国");
        assertEquals(PersonalInfoActivity.class, d.next().getClass());
        // The breed row of the personal info screen opens the variety editor.
        d.click(R.id.tv_breed);
        assertEquals(MyBreedVarietiesActivity.class, d.next().getClass());
        // recommended: what is bred and sold around the buyer (德清县), the most frequent first
        assertThat(d.texts(), containsString("推荐品种\n中科5号鲫\n长江草鱼\n优鲈3号\n我的养殖品种\n添加品种 >\n中科5号鲫\n保存"));

        // Ticking a recommended variety and taking one from the picker give three entries: 中科5号鲫,
        // 长江草鱼 and 南美白对虾一代苗.
        d.click("长江草鱼");
        d.click("添加品种 >");
        assertEquals(BreedVarietiesNewActivity.class, d.next().getClass());
        d.clickTab("虾类");
        d.click("南美白对虾");
        d.click("南美白对虾一代苗");
        assertEquals(MyBreedVarietiesActivity.class, d.top().getClass());
        View mine = d.view(R.id.recyc);
        assertEquals(3, ((RecyclerView) mine).getAdapter().getItemCount());
        assertThat(d.texts(mine), containsString("南美白对虾一代苗"));

        // A long click asks for confirmation and deletes row 9501 on the server at once, before
        // save is tapped.
        d.longClick(mine, "中科5号鲫");
        d.click("确定");
        assertEquals("删除成功!", d.toast());
        assertNull(d.server().state().find("mainFishes", "id", "9501"));
        d.click("保存");
        d.click("返回");
        assertEquals(PersonalInfoActivity.class, d.top().getClass());
        assertThat(d.texts(), containsString("养殖品种\n2"));
        // Each fish is turned into kind-type-detail@county and the list is sorted, so the check
        // does not depend on row order. Both rows got the buyer's county, 德清县.
        List<String> bred = new ArrayList<>();
        for (JsonObject f : fishes(d, "10001")) {
            bred.add(f.get("fishKindName").getAsString() + "-" + f.get("fishTypeName").getAsString() + "-"
                    + f.get("detailTypeName").getAsString() + "@" + f.get("countyName").getAsString());
        }
        Collections.sort(bred);
        assertEquals(Arrays.asList("虾类-南美白对虾-南美白对虾一代苗@德清县", "鱼类-草鱼-长江草鱼@德清县"), bred);
    }

    /** No screen of the app opens the breeding species: they are started as their start method does. */
    @Test
    public void theBreedingSpeciesListTheArticlesOfEachKindAndOneIsCollected() {
        // The screen is a ViewPager with one tab per kind, and page(d) gives the view of the tab
        // in front.
        Device d = new Device();
        d.startApp();
        d.login();
        d.open(new Intent(RuntimeEnvironment.getApplication(), BreedSpeciesActivity.class));
        assertThat(d.texts(), containsString("繁育品种\n鱼类\n虾类\n蟹类\n贝类\n藻类\n"));
        // The first tab (鱼类) lists two articles, each shown as title, summary, source and publish
        // time.
        assertEquals("中科5号鲫的苗种培育要点\n从池塘清整、水质培肥到投喂驯化，讲清夏花培育的关键环节。\n德清县水产技术推广站\n2025-03-18 09:00:00\n"
                + "草鱼出血病的春季预防\n水温回升到18℃以上是草鱼出血病高发期，免疫接种和水质调控并重。\n湖州市水产研究所\n2025-03-02 10:30:00\n",
                d.texts(page(d)));

        // an article published meanwhile shows, newest first, after pulling the page down
        JsonObject article = d.server().state().find("breedArticles", "id", "9902").deepCopy();
        article.remove("id");
        article.addProperty("title", "加州鲈的饲料驯化");
        article.addProperty("publishTime", "2025-04-01 09:00:00");
        d.server().state().insert("breedArticles", article);
        d.pullDown(page(d).findViewById(R.id.xrefreshview));
        assertThat(d.texts(page(d)), containsString("加州鲈的饲料驯化\n"));
        assertEquals(3, ((RecyclerView) page(d).findViewById(R.id.recyc)).getAdapter().getItemCount());

        // 23 more make three pages of 10: scrolled down to its end, the list loads the second and the last
        for (int i = 0; i < 23; i++) {
            d.server().state().insert("breedArticles", article.deepCopy());
        }
        d.pullDown(page(d).findViewById(R.id.xrefreshview));
        RecyclerView articles = page(d).findViewById(R.id.recyc);
        // With 3 + 23 = 26 articles and pages of 10, the list should hold 10, then 20, then 26.
        // Each pass scrolls back to the top and then to the last row, and settle lets the load at
        // the end run before the next count is checked.
        for (int shown : new int[]{10, 20, 26}) {
            assertEquals(shown, articles.getAdapter().getItemCount());
            articles.scrollToPosition(0);
            d.settle();
            articles.scrollToPosition(shown - 1);
            d.settle();
        }
        // The last scroll reaches the end of all 26 articles, so the count stays at 26.
        assertEquals(26, articles.getAdapter().getItemCount());

        // The 贝类 tab holds article 9905, which is opened and collected.
        d.clickTab("贝类");
        assertThat(d.texts(page(d)), containsString("三角帆蚌育珠蚌的吊养\n吊养深度和密度决定珍珠质量，按季节调整。\n"));
        d.click(page(d), "三角帆蚌育珠蚌的吊养");
        assertEquals(BreedSpeciesDetailActivity.class, d.next().getClass());
        assertEquals("繁育品种\n收藏\n三角帆蚌育珠蚌的吊养\n2025-02-26 09:30:00\n", d.texts());
        assertThat(shadowOf((WebView) d.view(R.id.tv_html)).getLastLoadDataWithBaseURL().data, containsString("每亩吊养800只"));
        d.click("收藏");
        assertEquals("收藏成功!", d.toast());
        assertThat(d.texts(), containsString("已收藏"));
        // A collection is stored as a row of user, resource id and resource type "0"; exactly one
        // must exist for this article.
        assertEquals(1, d.server().state().where("collections", c -> "10001".equals(c.get("userId").getAsString())
                && "9905".equals(c.get("resourceId").getAsString()) && "0".equals(c.get("resourceType").getAsString())).size());
        d.click("已收藏");
        assertEquals("文章已收藏，可在《我的收藏》中查看!", d.toast());

        // opened again, the article shows as collected
        d.back();
        d.click(page(d), "三角帆蚌育珠蚌的吊养");
        d.next();
        assertThat(d.texts(), containsString("已收藏"));
    }

    // ---- rules ----

    /** While the personal certification is under review ("0") the main fishes can be looked at only. */
    @Test
    public void aCertificationUnderReviewLeavesTheMainFishesReadOnly() {
        Device d = new Device();
        // The personal certification "0" sends 我的认证 to PersonalAuthenticationMsgActivity instead
        // of the AuthenticationActivity used in myFishes.
        d.server().state().find("users", "id", "10001").addProperty("personalCertification", "0");
        d.startApp();
        d.login();
        d.click("我的");
        d.click("我的认证");
        assertEquals(PersonalAuthenticationMsgActivity.class, d.next().getClass());
        d.click(R.id.main_fishing_species);
        assertEquals(MyFishsActivity.class, d.next().getClass());
        assertThat(d.texts(), not(containsString("添加")));
        d.click("鱼类-鲫鱼-中科5号鲫");
        // Tapping a row must start no editor.
        assertTrue(startsNothing(d));
        d.swipeLeft("鱼类-鲫鱼-中科5号鲫");
        assertThat(d.texts(), not(containsString("删除")));
        assertEquals(1, fishes(d, "10001").size());
    }

    /** FishItemTypeActivity: the title picks the level, the id the parent whose children it lists, and the answer's code the level again. */
    @Test
    public void eachPickerLevelListsTheChildrenOfItsParentAndAnswersWithItsCode() {
        Device d = new Device();
        // Each row holds: title, parent id (null for the top level), the items shown, the item to
        // tap, the expected result code and strId. For example, 渔种品类 with parent 111 lists 草鱼, 鲫鱼
        // and 加州鲈, and tapping 鲫鱼 answers 200:鲫鱼:1102. 规格要求 shares parent 1102 with 详细品类 but lists
        // sizes, so the title alone chooses the level.
        String[][] levels = {
                {"主营渔种", null, "鱼类\n虾类\n蟹类\n贝类\n藻类\n其他", "藻类", "100", "666"},
                {"渔种品类", "111", "草鱼\n鲫鱼\n加州鲈", "鲫鱼", "200", "1102"},
                {"详细品类", "1102", "中科5号鲫\n异育银鲫", "异育银鲫", "300", "5003"},
                {"规格要求", "1102", "3-5cm\n5-8cm", "5-8cm", "400", "6002"}};
        for (String[] level : levels) {
            Activity picker = d.open(new Intent(RuntimeEnvironment.getApplication(), FishItemTypeActivity.class)
                    .putExtra("title", level[0]).putExtra("id", level[1]));
            assertEquals(level[0] + "\n" + level[2] + "\n", d.texts());
            d.click(level[3]);
            Intent answer = shadowOf(picker).getResultIntent();
            assertEquals(level[4] + ":" + level[3] + ":" + level[5],
                    shadowOf(picker).getResultCode() + ":" + answer.getStringExtra("str") + ":" + answer.getStringExtra("strId"));
        }
    }

    /**
     * The form takes its levels in order and a new kind clears the type and detail chosen under
     * the old one; it saves only with "action" 1 (post) or 0 (hand back): a caller's other value
     * leaves it open with nothing sent or handed back.
     */
    @Test
    public void theFormTakesItsLevelsInOrderAndActsOnlyOnActionOneOrZero() {
        Device d = new Device();
        // Action 2 is neither 1 nor 0, so the final save must do nothing.
        Activity form = d.open(new Intent(RuntimeEnvironment.getApplication(), AddFishActivity.class).putExtra("action", 2));
        // The levels are enforced in order: no category before a kind, no detail before a
        // category, and no save before everything is filled in.
        d.click("渔种品类");
        assertEquals("请先选择渔种", d.toast());
        d.click("详细品类");
        assertEquals("请先选择品类", d.toast());
        d.click("保存");
        assertEquals("请先完善信息", d.toast());

        pick(d, "主营渔种", "鱼类");
        pick(d, "渔种品类", "鲫鱼");
        pick(d, "详细品类", "中科5号鲫");
        // Picking a new kind clears the category and detail rows, as the texts with no values
        // between the labels show. The detail row is then refused again.
        pick(d, "主营渔种", "虾类");
        assertThat(d.texts(), containsString("主营渔种\n虾类\n渔种品类\n详细品类\n所在地区\n保存"));
        d.click("详细品类");
        assertEquals("请先选择品类", d.toast());

        pick(d, "渔种品类", "南美白对虾");
        pick(d, "详细品类", "南美白对虾一代苗");
        d.click("所在地区");
        d.click("广东省");
        d.click("广州市");
        d.click("番禺区");
        d.click("市桥街道");
        d.click("保存");
        // The form stays open with no result, and the table keeps its single row.
        assertEquals(form, d.top());
        assertFalse(form.isFinishing());
        assertNull(shadowOf(form).getResultIntent());
        assertEquals(1, d.server().state().table("mainFishes").size());
    }

    /**
     * The breed-variety picker: a variety already chosen is refused; a category without varieties
     * is itself the pick, handed back (through SpUtil) with the category as its detail.
     */
    @Test
    public void theBreedVarietyPickerRefusesAChosenVarietyAndTakesACategoryWithoutVarieties() {
        Device d = new Device();
        RegisterBuyer.MainFishesBean chosen = new RegisterBuyer.MainFishesBean();
        chosen.setDetailTypeId("5002");
        // The map entry under detail id 5002 is what makes the picker refuse 中科5号鲫 as already
        // chosen.
        SpUtil.putHashMapData("MainFishesBeanMap", Collections.singletonMap("5002", chosen));
        Activity picker = d.open(new Intent(RuntimeEnvironment.getApplication(), BreedVarietiesNewActivity.class));
        d.clickTab("鱼类");
        d.click("鲫鱼");
        d.click("中科5号鲫");
        assertEquals("当前品种您已选择!", d.toast());
        assertFalse(picker.isFinishing());

        d.clickTab("藻类");
        // 螺旋藻 has no varieties under it, so tapping it finishes the picker with RESULT_OK. The
        // bean saved under "MainFishesBean" repeats the category (6601 螺旋藻) as its detail.
        d.click("螺旋藻");
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        RegisterBuyer.MainFishesBean picked = (RegisterBuyer.MainFishesBean) SpUtil.getObject("MainFishesBean");
        assertEquals("666 藻类 6601 螺旋藻 6601 螺旋藻", picked.getFishKindId() + " " + picked.getFishKindName() + " "
                + picked.getFishTypeId() + " " + picked.getFishTypeName() + " " + picked.getDetailTypeId() + " " + picked.getDetailTypeName());
    }

    // ---- helpers ----

    /** The page of the breeding species in front. */
    private static View page(Device d) {
        ViewPager pager = (ViewPager) d.view(R.id.vp);
        // The casts assume vp holds a FragmentPagerAdapter. The fragment's getView() stays null
        // until its view has been created.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
    }

    /** Taps a row of the form and the item of its picker (FishItemTypeActivity). */
    private static void pick(Device d, String row, String item) {
        d.click(row);
        // next() confirms a FishItemTypeActivity was started, so the click that follows acts on
        // the picker and not on the form.
        assertEquals(FishItemTypeActivity.class, d.next().getClass());
        d.click(item);
    }

    /** Like pick(d, row, item), where the picker shows these items (one per line) only. */
    private static void pick(Device d, String row, String item, String shown) {
        d.click(row);
        assertEquals(FishItemTypeActivity.class, d.next().getClass());
        // The picker's texts must be exactly the row title followed by the items, each ending in a
        // newline.
        assertEquals(row + "\n" + shown + "\n", d.texts());
        d.click(item);
    }

    /** Whether no screen asked to start another one. */
    private static boolean startsNothing(Device d) {
        // Reads an AssertionError from next() as "no screen was started"; a started screen makes
        // it return false.
        try {
            d.next();
            return false;
        } catch (AssertionError nothing) {
            return true;
        }
    }

    /** Logs the buyer in and opens his main fishes from the overview of his certification. */
    private static void myFishes(Device d) {
        // The certified buyer's 我的认证 leads to AuthenticationActivity, from which
        // main_fishing_species opens the list.
        d.startApp();
        d.login();
        d.click("我的");
        d.click("我的认证");
        assertEquals(AuthenticationActivity.class, d.next().getClass());
        d.click(R.id.main_fishing_species);
        assertEquals(MyFishsActivity.class, d.next().getClass());
    }

    private static List<JsonObject> fishes(Device d, String userId) {
        // Compares userId as a string, so the filter works whether the value is stored as a JSON
        // number or as a string.
        return d.server().state().where("mainFishes", f -> userId.equals(f.get("userId").getAsString()));
    }
}
