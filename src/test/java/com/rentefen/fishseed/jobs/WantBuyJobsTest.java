/*
 * Drives the buyer's want-to-buy flows end to end under Robolectric through a Device harness and
 * checks the results against the harness's server state. Helpers at the top find and tap views
 * inside list rows, count list rows, page and refresh pull-to-refresh lists, pick dates, and add
 * posts to the server by copying seeded post 9001. The tests rely on seeded data: user 10001 is
 * the logged-in buyer, and the wantBuys table starts with three rows, among them published 9001
 * and ended 9003. Revoking is checked as a status change to "2", while deleting from the history
 * or the search results is checked as the row's removal from the server.
 */
package com.rentefen.fishseed.jobs;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.rentefen.fishseed.Device;
import com.rentefen.fishseed.R;
import com.rentefen.fishseed.server.State;
import com.rentefen.fishseed.ui.activity.BuyAdvanceActivity;
import com.rentefen.fishseed.ui.activity.FishItemTypeActivity;
import com.rentefen.fishseed.ui.activity.HistoryWantBuyActivity;
import com.rentefen.fishseed.ui.activity.MyPurchaseInformationActivity;
import com.rentefen.fishseed.ui.activity.PersonalAuthenticationActivity;
import com.rentefen.fishseed.ui.activity.PublishPurchaseMessageActivity;
import com.rentefen.fishseed.ui.activity.SearchBuyActivity;
import com.rentefen.fishseed.ui.activity.WantBuyActivity;
import com.rentefen.fishseed.ui.activity.WantBuyDetailActivity;
import com.rentefen.fishseed.util.DateUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.CoreMatchers.not;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Want-to-buy posts: publish, the lists, a post's detail and sellers' offers, revoke, delete, history, by fish. */
@RunWith(RobolectricTestRunner.class)
public class WantBuyJobsTest {

    // ---- helpers ----

    /** Taps the view with this id in the shown list row that shows text. */
    static void clickInRow(Device d, String text, int id) {
        // Every window root is searched, so rows inside dialogs and popups are found too; the
        // first matching row wins, and the device settles after the click.
        for (View root : d.windows()) {
            View row = row(root, text);
            if (row != null) {
                row.findViewById(id).performClick();
                d.settle();
                return;
            }
        }
        // The message carries all shown text, so a failing test shows what the screen held
        // instead.
        throw new AssertionError("no row shows \"" + text + "\" in:\n" + d.texts());
    }

    private static View row(View view, String text) {
        // Hidden subtrees are skipped, so a row in a page that is not showing is never matched.
        if (!view.isShown()) {
            return null;
        }
        // The text must equal the whole label, so "鱼类-鲫鱼-新苗A" does not match a longer label that
        // merely contains it.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            View row = view;
            // Climbs from the label to the ancestor whose parent is an AdapterView, which is the
            // row itself; a label with no AdapterView ancestor yields null, and the search goes on
            // with the next sibling.
            while (row.getParent() instanceof View && !(row.getParent() instanceof AdapterView)) {
                row = (View) row.getParent();
            }
            return row.getParent() instanceof AdapterView ? row : null;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = row(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The rows of the shown list with this id. */
    static int rows(Device d, int id) {
        // Counts the adapter's items rather than the laid-out children, so rows scrolled off
        // screen are included.
        return ((ListView) d.view(id)).getAdapter().getCount();
    }

    /** Scrolls the shown list to its end and pulls it up there, to load its next page. */
    static void loadMore(Device d, int listId, int refreshId) {
        ListView list = (ListView) d.view(listId);
        list.setSelection(list.getAdapter().getCount() - 1);
        d.settle();
        // The pull-up comes after settling, so the list is already at its last row when the pull
        // starts.
        d.pullUp(refreshId);
    }

    /** Scrolls the shown list to its top and pulls it down there, to refresh it. */
    static void refresh(Device d, int listId, int refreshId) {
        ((ListView) d.view(listId)).setSelection(0);
        d.settle();
        // The pull-down likewise follows the scroll to row 0, where it refreshes the list.
        d.pullDown(refreshId);
    }

    /** A published post like 9001 of a user, with its own variety name and time, stored on the server. */
    static JsonObject post(Device d, String userId, String fish, String createTime) {
        // A deep copy leaves the stored 9001 untouched; removing "id" lets insert give the copy a
        // fresh id, which callers read from the returned object.
        JsonObject w = d.server().state().find("wantBuys", "id", "9001").deepCopy();
        w.remove("id");
        w.addProperty("userId", userId);
        w.addProperty("detailTypeName", fish);
        w.addProperty("createTime", createTime);
        return d.server().state().insert("wantBuys", w);
    }

    static String status(Device d, String id) {
        // Tests compare this against "1" for a published post and "2" for a revoked one.
        return d.server().state().find("wantBuys", "id", id).get("status").getAsString();
    }

    /** Picks a date in the date picker dialog in front. */
    static void pickDate(Device d, int year, int month, int day) {
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so pickDate(d, 2025, 6, 1) passes 5 and selects June
        // 1.
        dialog.updateDate(year, month - 1, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        d.settle();
    }

    // ---- jobs ----

    /** Logged in, from the me tab's 我的求购 row: the buyer's published posts (WantBuyActivity). */
    private static void openMyPosts(Device d) {
        // login follows startApp, and 我的求购 is reached from the 我的 tab.
        d.startApp();
        d.login();
        d.click("我的");
        d.click("我的求购");
        assertEquals(WantBuyActivity.class, d.next().getClass());
    }

    @Test
    public void theTabPagesItsPostsRefreshesAndShowsWhenThereAreNone() {
        Device d = new Device();
        d.startApp();
        d.click("求购");
        // The expected block lists the row's texts in order, separated by newlines, so changing a
        // field's order or format breaks this match.
        assertThat(d.texts(), containsString("鱼类-鲫鱼-中科5号鲫\n200000尾\n体长3-5cm，规格整齐，无病无伤\n浙江省湖州市德清县\n2025-04-01~2025-05-31\n已有 3 家企业报价"));
        assertThat(d.texts(), not(containsString("优鲈3号")));

        for (int i = 1; i <= 15; i++) {
            // %02d pads the day, so the 15 posts are dated 2025-05-01 to 2025-05-15 and 新苗15 is
            // the newest.
            post(d, "10005", "新苗" + i, String.format("2025-05-%02d 08:00:00", i));
        }
        refresh(d, R.id.listView, R.id.xrefreshview);
        // The first page holds 15 rows; loading more adds two, for 17.
        assertEquals(15, rows(d, R.id.listView));
        assertThat(d.texts(), containsString("鱼类-鲫鱼-新苗15"));
        loadMore(d, R.id.listView, R.id.xrefreshview);
        assertEquals(17, rows(d, R.id.listView));
        // back from a post's detail, the tab shows page 1 again
        d.click("查看详情");
        d.next();
        d.back();
        // Back from the detail, the list is reloaded from page one, so the second page's rows are
        // gone again.
        assertEquals(15, rows(d, R.id.listView));

        d.server().state().table("wantBuys").clear();
        refresh(d, R.id.listView, R.id.xrefreshview);
        // With an empty table, the refresh shows the empty-list text and no post rows.
        assertThat(d.texts(), containsString("暂无求购信息"));
        assertThat(d.texts(), not(containsString("鱼类-鲫鱼")));
    }

    @Test
    public void aPostIsPublishedFromTheTabWithItsPictureAndShowsInTheLists() {
        Device d = new Device();
        // The picture file has to be put on the device before pickPicture can choose it later.
        d.putPictures("fry.png");
        d.startApp();
        d.login();
        d.click("求购");
        d.click("发布求购");
        assertEquals(PublishPurchaseMessageActivity.class, d.next().getClass());
        d.click("中科5号鲫");
        d.click(R.id.ll_specifications);
        assertEquals(FishItemTypeActivity.class, d.next().getClass());
        d.click("5-8cm");
        d.type(R.id.et_number, "50000");
        d.type(R.id.etUnit, "尾");
        d.click(R.id.tvStartTime);
        pickDate(d, 2025, 6, 1);
        d.click(R.id.tvEndTime);
        pickDate(d, 2025, 6, 20);
        d.click(R.id.img_add);
        d.pickPicture("fry.png");
        d.click("发布");
        assertEquals("发布成功", d.toast());

        State s = d.server().state();
        // The post is found by its spec, 5-8cm, which none of the seeded posts share.
        JsonObject post = s.find("wantBuys", "skillsProfile", "5-8cm");
        // 10001 is the user that d.login() signs in.
        assertEquals("10001", post.get("userId").getAsString());
        assertEquals("1", post.get("status").getAsString());
        // Start is stored at 00:00:00 and end at 23:59:59, so the range covers whole days; month
        // and day are not zero-padded.
        assertEquals("2025-6-1 00:00:00", post.get("startTime").getAsString());
        assertEquals("2025-6-20 23:59:59", post.get("endTime").getAsString());
        // the picture is the file that upload_temp stored first
        assertTrue(post.getAsJsonArray("pic").get(0).getAsJsonObject().get("picName").getAsString().matches("\\d+\\.jpg"));
        // Four rows are the three seeded posts plus the new one.
        assertEquals(4, s.table("wantBuys").size());
        assertThat(d.texts(), containsString("鱼类-鲫鱼-中科5号鲫\n50000尾\n5-8cm\n浙江省湖州市德清县\n2025-6-1~2025-6-20\n已有 0 家企业报价"));
    }

    @Test
    public void anUncertifiedBuyerIsSentToCertifyInsteadOfPublishing() {
        Device d = new Device();
        // An empty personalCertification is enough for the publish button to send the buyer to
        // certify.
        d.server().state().find("users", "id", "10001").addProperty("personalCertification", "");
        d.startApp();
        d.login();
        d.click("求购");
        d.click("发布求购");
        assertEquals(PersonalAuthenticationActivity.class, d.next().getClass());
    }

    @Test
    public void theFormAsksForEachMissingFieldAndEndsNoEarlierThanItStarts() {
        Device d = new Device();
        d.putPictures("fry.png");
        d.startApp();
        d.login();
        d.click("求购");
        d.click("发布求购");
        d.next();
        d.click("发布");
        // Each press of 发布 reports only the first missing field in form order, so reordering the
        // form's checks changes which toast each step sees.
        assertEquals("请选择求购品种", d.toast());
        d.click("中科5号鲫");
        d.click("发布");
        assertEquals("请选择规格要求", d.toast());
        d.click(R.id.ll_specifications);
        d.next();
        d.click("3-5cm");
        d.click("发布");
        assertEquals("请输入求购数量", d.toast());
        d.type(R.id.et_number, "50000");
        d.click("发布");
        assertEquals("请输入数量单位", d.toast());
        d.type(R.id.etUnit, "尾");
        d.click("发布");
        assertEquals("请选择开始时间", d.toast());

        d.click(R.id.tvEndTime);
        // The end date cannot be picked before a start date exists.
        assertEquals("请先选择开始时间", d.toast());
        d.click(R.id.tvStartTime);
        pickDate(d, 2025, 6, 10);
        d.click("发布");
        assertEquals("请选择结束时间", d.toast());
        d.click(R.id.tvEndTime);
        DatePickerDialog end = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The end picker opens on the start day, with the start date, as DateUtil.date2Minimal
        // converts it, as its minimum, so the end can be the start day but not earlier.
        assertEquals(10, end.getDatePicker().getDayOfMonth());
        assertEquals(DateUtil.date2Minimal("2025-6-10"), end.getDatePicker().getMinDate());
        pickDate(d, 2025, 6, 30);
        d.click("发布");
        assertEquals("请选择图片", d.toast());
        d.click(R.id.img_add);
        d.pickPicture("fry.png");
        // Clearing the picked picture brings back the picture prompt.
        d.click(R.id.img_clear);
        d.click("发布");
        assertEquals("请选择图片", d.toast());
        // None of the failed attempts stored a post.
        assertEquals(3, d.server().state().table("wantBuys").size());
    }

    @Test
    public void myPostsAreRevokedOneOrSeveralAtATime() {
        Device d = new Device();
        String a = post(d, "10001", "新苗A", "2025-05-01 08:00:00").get("id").getAsString();
        String b = post(d, "10001", "新苗B", "2025-05-02 08:00:00").get("id").getAsString();
        openMyPosts(d);
        // The two new posts plus seeded 9001 make three rows; the ended 优鲈3号 post is left out.
        assertEquals(3, rows(d, R.id.listView));
        assertThat(d.texts(), not(containsString("优鲈3号")));
        d.click("编辑");
        d.click(R.id.btnDel);
        // Deleting with nothing checked only shows 请选择.
        assertEquals("请选择", d.toast());
        clickInRow(d, "鱼类-鲫鱼-新苗A", R.id.imgCheck);
        clickInRow(d, "鱼类-鲫鱼-新苗B", R.id.imgCheck);
        d.click(R.id.btnDel);
        // Revoking sets the status to "2" instead of deleting the rows, and it touches only the
        // checked posts.
        assertEquals("2", status(d, a));
        assertEquals("2", status(d, b));
        assertEquals("1", status(d, "9001"));
        assertEquals(1, rows(d, R.id.listView));

        // A row's own delete button revokes that single post, leaving the list empty.
        clickInRow(d, "鱼类-鲫鱼-中科5号鲫", R.id.tv_delete);
        assertEquals("2", status(d, "9001"));
        assertThat(d.texts(), containsString("暂无求购信息"));
    }

    /** No screen of the app opens MyPurchaseInformationActivity (UserFragment, which would, is shown nowhere), so it is opened itself. */
    @Test
    public void myPurchaseInformationListsAllOngoingAndEndedPostsAndTakesOneDown() {
        Device d = new Device();
        d.startApp();
        d.login();
        // The screen is opened with an explicit Intent.
        MyPurchaseInformationActivity screen = (MyPurchaseInformationActivity) d.open(
                new Intent(RuntimeEnvironment.getApplication(), MyPurchaseInformationActivity.class));
        List<View> pages = new ArrayList<>();
        // The fragments are taken in the manager's order, which the assertions read as all,
        // ongoing and ended.
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            pages.add(f.getView());
        }
        assertThat(d.texts(pages.get(0)), containsString("鱼类-鲫鱼-中科5号鲫\n进行中"));
        assertThat(d.texts(pages.get(0)), containsString("鱼类-加州鲈-优鲈3号\n已下架"));
        assertThat(d.texts(pages.get(1)), containsString("鱼类-鲫鱼-中科5号鲫\n进行中"));
        assertThat(d.texts(pages.get(1)), not(containsString("优鲈3号")));
        assertThat(d.texts(pages.get(2)), containsString("鱼类-加州鲈-优鲈3号\n已下架"));
        assertThat(d.texts(pages.get(2)), not(containsString("中科5号鲫")));
        // The other published post, 南美白对虾, appears on no page, so the screen lists only this
        // user's posts.
        assertThat(d.texts(), not(containsString("南美白对虾")));

        d.clickTab("正在进行中");
        d.click(pages.get(1), "查看详情");
        d.click("确认");
        // Confirming takes the ongoing post down as status "2", and it leaves that page.
        assertEquals("2", status(d, "9001"));
        assertThat(d.texts(pages.get(1)), not(containsString("中科5号鲫")));
    }

    @Test
    public void myPurchaseInformationLoadsThePostsPastTheFirstHundred() {
        Device d = new Device();
        for (int i = 0; i < 100; i++) {
            post(d, "10001", "新苗" + i, "2025-05-01 08:00:00");
        }
        // The expected total is counted from the server state, so the number of seeded posts of
        // 10001 is not hard-coded.
        int all = d.server().state().where("wantBuys", w -> "10001".equals(w.get("userId").getAsString())).size();
        d.startApp();
        d.login();
        d.open(new Intent(RuntimeEnvironment.getApplication(), MyPurchaseInformationActivity.class));
        // The first load stops at 100 rows even though the user has more.
        assertEquals(100, rows(d, R.id.listv));
        loadMore(d, R.id.listv, R.id.xrefreshview);
        assertEquals(all, rows(d, R.id.listv));
    }

    @Test
    @Config(qualifiers = "h1200dp")
    public void aPostsDetailShowsTheSellersOffersByCreditDistanceOrPrice() {
        Device d = new Device();
        openMyPosts(d);
        d.click("查看详情");
        assertEquals(WantBuyDetailActivity.class, d.next().getClass());
        assertThat(d.texts(), containsString("鱼类-鲫鱼-中科5号鲫\n规格要求\n体长3-5cm，规格整齐，无病无伤\n求购数量\n200000尾\n所在地区\n浙江省湖州市德清县\n求购时间\n2025-04-01~2025-05-31"));
        assertThat(d.texts(), containsString("李志强\n4.8\n德清县绿源水产养殖有限公司\n浙江省湖州市德清县新市镇\n报价：\n0.09\n元\n卖家推荐：中科5号鲫鱼苗"));
        // The default order is 0.09, 0.07, 0.08; 离我最近 and 价格最低 reorder the same three offers.
        assertEquals("0.09,0.07,0.08", offers(d));
        d.click("离我最近");
        assertEquals("0.09,0.08,0.07", offers(d));
        d.click("价格最低");
        assertEquals("0.07,0.08,0.09", offers(d));
        // Viewing and sorting the offers leaves each offer on 9001 at status "1".
        for (JsonObject offer : d.server().state().where("sellerOffers", f -> "9001".equals(f.get("wantBuyId").getAsString()))) {
            assertEquals("1", offer.get("status").getAsString());
        }
    }

    /** The offers (prices) that the detail's seller list shows, top to bottom. */
    private static String offers(Device d) {
        ListView list = (ListView) d.view(R.id.listSeller);
        List<String> prices = new ArrayList<>();
        // Reads laid-out children rather than adapter items, so only rows on screen are listed.
        for (int i = 0; i < list.getChildCount(); i++) {
            prices.add(((TextView) list.getChildAt(i).findViewById(R.id.tvPrice)).getText().toString());
        }
        return String.join(",", prices);
    }

    @Test
    public void theHistoryListsEndedPostsAndDeletesThem() {
        Device d = new Device();
        d.startApp();
        d.login();
        d.click("我的");
        d.click("历史求购");
        assertEquals(HistoryWantBuyActivity.class, d.next().getClass());
        assertThat(d.texts(), containsString("鱼类-加州鲈-优鲈3号\n30000尾\n已驯化吃饲料\n浙江省湖州市德清县\n2024-09-01~2024-10-15\n历史报价(1)"));
        assertThat(d.texts(), not(containsString("中科5号鲫")));
        d.click("编辑");
        clickInRow(d, "鱼类-加州鲈-优鲈3号", R.id.imgCheck);
        d.click("撤销");
        // From the history, 撤销 removes 9003 from the server instead of changing its status.
        assertNull(d.server().state().find("wantBuys", "id", "9003"));
        assertThat(d.texts(), containsString("暂无数据"));
    }

    @Test
    public void theSearchedFishsPostsAreDeletedFromItsEditMode() {
        Device d = new Device();
        String mine = post(d, "10001", "新苗A", "2025-05-01 08:00:00").get("id").getAsString();
        search(d, "鲫鱼");
        // Searching 鲫鱼 finds the new post and 9001.
        assertEquals(2, rows(d, R.id.listView));
        d.click("编辑");
        clickInRow(d, "鱼类-鲫鱼-新苗A", R.id.imgCheck);
        d.click("撤销");
        // As in the history, the checked post is removed from the server, while 9001 stays listed.
        assertNull(d.server().state().find("wantBuys", "id", mine));
        assertEquals(1, rows(d, R.id.listView));
        assertThat(d.texts(), containsString("鱼类-鲫鱼-中科5号鲫"));
    }

    @Test
    public void theSearchedFishsPostsLoadTheirNextPage() {
        Device d = new Device();
        for (int i = 0; i < 10; i++) {
            // "08:00:0" + i gives valid seconds only because i stays below 10.
            post(d, "10001", "新苗" + i, "2025-05-01 08:00:0" + i);
        }
        search(d, "鲫鱼");
        assertEquals(10, rows(d, R.id.listView));
        loadMore(d, R.id.listView, R.id.xrefreshview);
        // The first page holds the ten new posts; the next page adds 9001, for 11.
        assertEquals(11, rows(d, R.id.listView));
    }

    /** Searches the want-to-buy posts for a fish from the want-to-buy tab, as a logged-in buyer. */
    private static void search(Device d, String fish) {
        d.startApp();
        d.login();
        d.click("求购");
        d.click("搜索求购信息");
        assertEquals(SearchBuyActivity.class, d.next().getClass());
        d.type(R.id.editSearch, fish);
        // The search button leads on to BuyAdvanceActivity, where the matching posts are listed.
        d.click(R.id.nextSearch);
        assertEquals(BuyAdvanceActivity.class, d.next().getClass());
    }
}
