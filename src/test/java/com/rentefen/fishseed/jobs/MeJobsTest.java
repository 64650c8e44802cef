/*
 * Robolectric tests that drive the app through a Device and check the me tab, user page,
 * collections, feedback, messages, stage evaluations, invitation code, bank card entry and
 * followed sellers. Every test builds its own Device, whose server holds a State of JSON tables
 * (collections, notices, complains, users, orders, wantBuys, stageEvaluations). Rows changed
 * before startApp show on the first load, while rows changed after a screen is showing need a pull
 * to appear. Each test then clicks, types and swipes, and asserts on screen texts, toasts, the
 * next activity and the rows left in State. The private helpers seed collections and read back
 * statuses, list sizes, pager pages and edit-list picks.
 */
package com.rentefen.fishseed.jobs;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.rentefen.fishseed.Device;
import com.rentefen.fishseed.R;
import com.rentefen.fishseed.server.State;
import com.rentefen.fishseed.ui.activity.AddBankCardActivity;
import com.rentefen.fishseed.ui.activity.AddressManagerActivity;
import com.rentefen.fishseed.ui.activity.AuthenticationActivity;
import com.rentefen.fishseed.ui.activity.BankCardActivity;
import com.rentefen.fishseed.ui.activity.EvaluateActivity;
import com.rentefen.fishseed.ui.activity.FeedBackActivity;
import com.rentefen.fishseed.ui.activity.FollowActivity;
import com.rentefen.fishseed.ui.activity.GoodsDetailActivity;
import com.rentefen.fishseed.ui.activity.HistoryWantBuyActivity;
import com.rentefen.fishseed.ui.activity.LoginActivity;
import com.rentefen.fishseed.ui.activity.MyCollectionActivity;
import com.rentefen.fishseed.ui.activity.MyExtensionActivity;
import com.rentefen.fishseed.ui.activity.MyFeedBackActivity;
import com.rentefen.fishseed.ui.activity.MyNoticeActivity;
import com.rentefen.fishseed.ui.activity.MyOrderActivity;
import com.rentefen.fishseed.ui.activity.MyPurchaseInformationActivity;
import com.rentefen.fishseed.ui.activity.PersonalAuthenticationMsgActivity;
import com.rentefen.fishseed.ui.activity.ProductHistoryActivity;
import com.rentefen.fishseed.ui.activity.WantBuyActivity;
import com.rentefen.fishseed.ui.activity.mine.PersonalInfoActivity;
import com.rentefen.fishseed.ui.activity.mine.SettingInfoActivity;
import com.rentefen.fishseed.ui.fragment.MessageFragment;
import com.rentefen.fishseed.ui.fragment.UserFragment;
import com.rentefen.fishseed.ui.fragment.mycollection.EncyclopediasFragment;
import com.rentefen.fishseed.ui.fragment.mycollection.ProductFragment;
import com.rentefen.fishseed.util.MyUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.CoreMatchers.not;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The me tab: its counts and rows, collections, feedback, messages and notices, evaluating a
 * notice, the invitation code, the bank card and the followed sellers.
 */
@RunWith(RobolectricTestRunner.class)
public class MeJobsTest {

    /** Starts the app, logs the buyer in and shows the me tab. */
    private static Device meTab() {
        Device d = new Device();
        d.startApp();
        d.login();
        // Picks the tab by its label, so every test started through this helper depends on that
        // label text.
        d.click("我的");
        return d;
    }

    /** A collection of the buyer's, as collecting (type 0 article, 1 product) or following (2) in the app stores it. */
    private static void collect(State s, String resourceId, String type) {
        // The row has no id of its own, and its userId is the logged-in buyer's, the same 10001
        // the notice and invitation tests check against.
        JsonObject row = new JsonObject();
        row.addProperty("userId", "10001");
        row.addProperty("resourceId", resourceId);
        // The type is stored as a string, and the tests below filter on the string "1" to count
        // product collections, so it must not be passed as a number.
        row.addProperty("resourceType", type);
        row.addProperty("createTime", "2025-04-01 08:00:00");
        s.insert("collections", row);
    }

    /**
     * Statuses are compared as strings: complaints use "0" for in progress and "2" for cancelled,
     * and notices use "0" for unread and "1" for read.
     */
    private static String status(State s, String table, String id) {
        return s.find(table, "id", id).get("status").getAsString();
    }

    private static int rows(View list) {
        // The adapter's item count covers every loaded row, not just those laid out on screen, so
        // it still counts right after a delete or a page load.
        return ((RecyclerView) list).getAdapter().getItemCount();
    }

    /**
     * The two arrays below are paired by index, so a row added to one needs its screen at the same
     * position in the other.
     */
    @Test
    public void theMeTabShowsTheUserAndItsRowsOpenTheirScreens() {
        Device d = meTab();
        // Each count is printed just above its label; the seeded data gives 1 collection, 2
        // want-buys, 8 orders and 1 follow.
        assertThat(d.texts(), containsString("王建国  13800138000\n1\n我的收藏\n2\n我的求购\n8\n我的订单\n1\n我的关注"));
        int[] rows = {R.id.tv_name, R.id.my_order, R.id.my_collection, R.id.my_salemsg, R.id.my_follow, R.id.my_address,
                R.id.my_extension, R.id.notify_msg, R.id.my_authentication, R.id.my_bankcard, R.id.my_his_salemsg};
        Class<?>[] screens = {PersonalInfoActivity.class, MyOrderActivity.class, MyCollectionActivity.class, WantBuyActivity.class,
                FollowActivity.class, AddressManagerActivity.class, MyExtensionActivity.class, SettingInfoActivity.class,
                AuthenticationActivity.class, BankCardActivity.class, HistoryWantBuyActivity.class};
        for (int i = 0; i < rows.length; i++) {
            d.click(rows[i]);
            assertEquals(screens[i], d.next().getClass());
            // Going back returns to the me tab, so the next row in the loop can be clicked.
            d.back();
        }
    }

    /**
     * Starting from 1, 2, 8 and 1, the edits below give 2 collections (one article added), 1
     * want-buy (9003 gone), 7 orders (9805 gone) and 3 follows (two sellers added).
     */
    @Test
    public void theCountsFollowTheRecordsAfterAPull() {
        Device d = meTab();
        State s = d.server().state();
        // an article collected (type 0) counts as a collection, a followed seller (type 2) as a follow
        collect(s, "9901", "0");
        collect(s, "10003", "2");
        collect(s, "10004", "2");
        s.table("wantBuys").removeIf(w -> "9003".equals(w.get("id").getAsString()));
        s.table("orders").removeIf(o -> "9805".equals(o.get("id").getAsString()));
        // The tab was already showing when the rows changed, so only this pull makes the counts
        // catch up.
        d.pullDown(d.view(R.id.xrefreshview));
        assertThat(d.texts(), containsString("2\n我的收藏\n1\n我的求购\n7\n我的订单\n3\n我的关注"));
    }

    @Test
    public void theUserPageShowsTheBadgeAndUnreadDotAndItsRowsOpenTheirScreens() {
        Device d = new Device();
        d.startApp();
        d.login();
        // nothing in the app shows UserFragment: it is started in a host activity
        d.host(UserFragment.newInstance());
        // The badge in brackets after the name reflects the buyer's personal certification.
        assertThat(d.texts(), containsString("王建国(个人认证)"));
        // The dot shows because at least one seeded notice is still unread.
        assertTrue(d.view(R.id.iv_dot).isShown());
        int[] rows = {R.id.notify_msg, R.id.my_order, R.id.my_collection, R.id.my_salemsg, R.id.my_history, R.id.my_address,
                R.id.my_extension, R.id.my_feedback, R.id.my_bankcard, R.id.my_authentication, R.id.agent};
        Class<?>[] screens = {MyNoticeActivity.class, MyOrderActivity.class, MyCollectionActivity.class,
                MyPurchaseInformationActivity.class, ProductHistoryActivity.class, AddressManagerActivity.class,
                MyExtensionActivity.class, MyFeedBackActivity.class, BankCardActivity.class, PersonalAuthenticationMsgActivity.class,
                PersonalAuthenticationMsgActivity.class};
        // This page maps 我的认证 and the agent row to the same screen for this buyer, unlike the
        // company seller at the end of this test.
        for (int i = 0; i < rows.length; i++) {
            d.click(rows[i]);
            assertEquals(screens[i], d.next().getClass());
            d.back();
        }
        // all notices read: the dot goes when the page starts again
        for (JsonObject n : d.server().state().table("notices")) {
            n.addProperty("status", "1");
        }
        // This visit to the bank card screen only makes the user page stop and start again, which
        // is when the dot is checked once more.
        d.click(R.id.my_bankcard);
        d.next();
        d.back();
        // After going back the page is read through the top activity, since the view found before
        // may belong to the old layout.
        assertFalse(d.top().findViewById(R.id.iv_dot).isShown());

        d.click("退出登录");
        assertEquals(LoginActivity.class, d.next().getClass());
        // Logging out clears the stored token as well as opening the login screen.
        assertEquals("", MyUtils.getToken(d.top()));

        // the company-certified seller's 我的认证 opens the overview filled in with its profile
        d.loginFromLoginScreen("13900139001", "seller123");
        // The page has to be hosted again for the new account, because hosting is the only way it
        // is shown.
        d.host(UserFragment.newInstance());
        d.click(R.id.my_authentication);
        assertEquals(AuthenticationActivity.class, d.next().getClass());
        assertThat(d.texts(), containsString("个人认证(已通过)\n企业认证(已通过)\n真实姓名\n李志强\n身份证号\n330521198206152315"));
    }

    @Test
    public void aCollectedProductShowsInMyCollectionAndASwipeDeletesIt() {
        Device d = new Device();
        // The collection is added before startApp, so it is already there on the first load and
        // the count reads 2: the seeded one plus this product.
        collect(d.server().state(), "7003", "1");
        d.startApp();
        d.login();
        d.click("我的");
        d.click("2\n我的收藏");
        assertEquals(MyCollectionActivity.class, d.next().getClass());
        assertThat(d.texts(), containsString("加州鲈鱼苗\n认证\n企业\n德清县绿源水产养殖有限公司  李志强\n0.60\n元/尾\n去购买"));
        assertThat(d.texts(), containsString("长江草鱼苗"));

        d.swipeLeft("加州鲈鱼苗");
        d.click("删除");
        assertEquals("删除成功!", d.toast());
        // Deleting by swipe removes the collection row itself, found here by its resourceId.
        assertNull(d.server().state().find("collections", "resourceId", "7003"));
        assertThat(d.texts(), not(containsString("加州鲈鱼苗")));
        assertThat(d.texts(), containsString("长江草鱼苗"));

        d.click("长江草鱼苗");
        assertEquals(GoodsDetailActivity.class, d.next().getClass());
        d.back();

        // the last one deleted, the list is empty
        d.swipeLeft("长江草鱼苗");
        d.click("删除");
        // Afterwards no product collection (type "1") is left, which gives the empty text below.
        assertTrue(d.server().state().where("collections", c -> "1".equals(c.get("resourceType").getAsString())).isEmpty());
        // The whole screen text is compared, so the title, the 管理 button and the empty notice are
        // all that remain.
        assertEquals("我的收藏\n管理\n暂无数据\n", d.texts());
    }

    @Test
    public void theEditListDeletesTheSelectedCollections() {
        Device d = new Device();
        State s = d.server().state();
        collect(s, "7004", "1");
        collect(s, "7006", "1");
        d.startApp();
        d.login();
        d.click("我的");
        // Two products added to the one seeded collection give a count of 3.
        d.click("3\n我的收藏");
        d.next();
        d.click("管理");
        assertThat(d.texts(), containsString("完成"));
        // Deleting with nothing picked only shows a toast, and the list is left as it was.
        d.click(R.id.tv_del);
        assertEquals("请选择要操作的产品!", d.toast());

        // picked, unpicked and picked again: what is picked at the end goes
        View list = d.view(R.id.recycler_view);
        select(list, 0);
        select(list, 1);
        select(list, 1);
        select(list, 2);
        d.click(R.id.tv_del);
        assertEquals("删除成功!", d.toast());
        assertEquals(1, s.where("collections", c -> "1".equals(c.get("resourceType").getAsString())).size());
        assertEquals(1, rows(d.view(R.id.recycler_view)));

        select(d.view(R.id.recycler_view), 0);
        d.click(R.id.tv_del);
        assertTrue(s.where("collections", c -> "1".equals(c.get("resourceType").getAsString())).isEmpty());
        assertEquals(0, rows(d.view(R.id.recycler_view)));
        assertThat(d.texts(), containsString("暂无数据"));
    }

    /** The page of the pager in front. */
    private static View page(Device d) {
        // Reading only the front page keeps the texts of neighbouring pages, which the pager keeps
        // alive, out of the assertions.
        ViewPager pager = (ViewPager) d.view(R.id.vp);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
    }

    /** Taps the pick box of the row at this position of an edit list. */
    private static void select(View list, int position) {
        RecyclerView recycler = (RecyclerView) list;
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so the
        // position must be on screen when this is called.
        recycler.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_edit_select).performClick();
    }

    @Test
    public void theCollectionPagesListCollectedArticlesAndProducts() {
        Device d = new Device();
        // An article (type "0") is added so that each page has its own row to show and the other
        // page's row to leave out.
        collect(d.server().state(), "9901", "0");
        d.startApp();
        d.login();
        // nothing in the app shows these two pages: each is started in a host activity
        d.host(EncyclopediasFragment.newInstance());
        assertThat(d.texts(), containsString("中科5号鲫的苗种培育要点\n从池塘清整、水质培肥到投喂驯化，讲清夏花培育的关键环节。"));
        assertThat(d.texts(), containsString("德清县水产技术推广站"));
        assertThat(d.texts(), not(containsString("长江草鱼苗")));
        d.back();
        d.host(ProductFragment.newInstance());
        assertThat(d.texts(), containsString("长江草鱼苗\n认证\n企业\n德清县绿源水产养殖有限公司  李志强\n0.15\n元/尾"));
        assertThat(d.texts(), not(containsString("中科5号鲫的苗种培育要点")));
    }

    @Test
    public void feedbackOnAProductIsListedByStatusAndCancelled() {
        Device d = new Device();
        d.startApp();
        d.login();
        // Feedback is reached from the supply tab, through a product's detail and its menu.
        d.click("供应");
        d.click("加州鲈鱼苗");
        d.next();
        d.click(R.id.imgMenu);
        d.click("我要反馈");
        assertEquals(FeedBackActivity.class, d.next().getClass());
        // Submitting an empty text is refused with a toast and no complaint is stored.
        d.click("提交");
        assertEquals("请输入反馈的内容!", d.toast());
        d.type(R.id.edit_feedback_content, "鱼苗规格不齐，大小差很多");
        d.click("提交");
        // Success is shown as text on the screen rather than as a toast.
        assertThat(d.texts(), containsString("提交成功!"));
        d.click("返回");
        State s = d.server().state();
        JsonObject complain = s.find("complains", "content", "鱼苗规格不齐，大小差很多");
        // The complaint is tied to the product it was raised from, and its status starts at "0",
        // which is the in-progress tab.
        assertEquals("7003", complain.get("productId").getAsString());
        assertEquals("0", complain.get("status").getAsString());

        // my feedback is on UserFragment, which nothing in the app shows: started in a host
        d.host(UserFragment.newInstance());
        d.click("意见反馈");
        assertEquals(MyFeedBackActivity.class, d.next().getClass());
        // The first tab lists both the in-progress and the finished complaint; only the
        // in-progress one offers 取消反馈.
        assertEquals("商品名称: 加州鲈鱼苗\n处理中\n鱼苗规格不齐，大小差很多\n取消反馈\n"
                + "商品名称: 长江1号扣蟹\n反馈完成\n到货规格比描述的小\n反馈内容: 已联系卖家补发一批\n", d.texts(page(d)));
        d.clickTab("反馈完成");
        assertEquals("商品名称: 长江1号扣蟹\n反馈完成\n到货规格比描述的小\n反馈内容: 已联系卖家补发一批\n", d.texts(page(d)));
        d.clickTab("处理中");
        assertEquals("商品名称: 加州鲈鱼苗\n处理中\n鱼苗规格不齐，大小差很多\n取消反馈\n", d.texts(page(d)));
        d.click(page(d), "取消反馈");
        assertThat(d.texts(), containsString("是否撤销投诉?"));
        d.click("确定");
        assertEquals("取消成功!", d.toast());
        // Cancelling sets the status to "2" in place rather than removing the row, and the
        // complaint drops out of the in-progress page.
        assertEquals("2", status(s, "complains", complain.get("id").getAsString()));
        assertThat(d.texts(page(d)), not(containsString("加州鲈鱼苗")));
        d.clickTab("反馈取消");
        // The cancelled tab shows the complaint only after its own list is pulled to refresh.
        d.pullDown(page(d).findViewById(R.id.xrefreshview));
        assertThat(d.texts(page(d)), containsString("商品名称: 加州鲈鱼苗\n反馈取消\n鱼苗规格不齐，大小差很多\n"));
    }

    @Test
    public void messagesAreMarkedReadOrDeletedWithASwipe() {
        Device d = new Device();
        State s = d.server().state();
        // Notice 9404 is removed before startApp, so the list begins with three notices: 9401,
        // 9402 and 9403.
        s.table("notices").removeIf(n -> n.get("id").getAsString().equals("9404"));
        d.startApp();
        d.login();
        // nothing in the app shows MessageFragment: it is started in a host activity
        d.host(MessageFragment.newInstance());
        assertThat(d.texts(), containsString("消息\n编辑"));
        assertThat(d.texts(), containsString("找苗官方\n2025-03-20  09:31\n[订单提醒]\n您的订单202503200930009801已提交，请在24小时内完成支付"));
        assertThat(d.texts(), not(containsString("202503211000009809")));

        d.swipeLeft("长江草鱼苗");
        d.click("标为已读");
        assertEquals("修改成功!", d.toast());
        // Marking as read changes only the status; the notice stays in the list.
        assertEquals("1", status(s, "notices", "9402"));

        d.swipeLeft("南美白对虾苗新苗上架");
        d.click("删除");
        assertEquals("删除成功!", d.toast());
        assertNull(s.find("notices", "id", "9403"));
        assertThat(d.texts(), not(containsString("南美白对虾苗新苗上架")));

        // the last ones deleted, the list is empty
        d.swipeLeft("长江草鱼苗");
        d.click("删除");
        d.swipeLeft("您的订单202503200930009801已提交，请在24小时内完成支付");
        d.click("删除");
        assertEquals("消息\n编辑\n暂无数据\n", d.texts());
    }

    @Test
    public void theEditListMarksOrDeletesTheSelectedMessages() {
        Device d = new Device();
        d.startApp();
        d.login();
        d.host(MessageFragment.newInstance());
        d.click("编辑");
        // With nothing picked, marking as read only shows a toast.
        d.click(R.id.tv_read);
        assertEquals("请选择要操作的消息!", d.toast());
        State s = d.server().state();
        View list = d.view(R.id.recycler_view);
        // Rows 0 to 3 hold notices 9401 to 9404, so picking 0 and 2 marks 9401 and 9403 and leaves
        // 9402 at "0".
        select(list, 0);
        select(list, 2);
        d.click(R.id.tv_read);
        assertEquals("修改成功!", d.toast());
        assertEquals("1", status(s, "notices", "9401"));
        assertEquals("0", status(s, "notices", "9402"));
        assertEquals("1", status(s, "notices", "9403"));

        // Deleting only 9402 and 9404 here shows that the picks from the mark-read step were
        // cleared, leaving 2 rows.
        select(d.view(R.id.recycler_view), 1);
        select(d.view(R.id.recycler_view), 3);
        d.click(R.id.tv_del);
        assertEquals("删除成功!", d.toast());
        assertNull(s.find("notices", "id", "9402"));
        assertNull(s.find("notices", "id", "9404"));
        assertEquals(2, rows(d.view(R.id.recycler_view)));

        select(d.view(R.id.recycler_view), 0);
        select(d.view(R.id.recycler_view), 1);
        d.click(R.id.tv_del);
        // Every notice of user 10001 is gone once the last two are deleted.
        assertTrue(s.where("notices", n -> "10001".equals(n.get("userId").getAsString())).isEmpty());
        assertEquals(0, rows(d.view(R.id.recycler_view)));

        // Cancelling leaves edit mode, and the header shows 编辑 again.
        d.click("取消");
        assertThat(d.texts(), containsString("编辑"));
    }

    @Test
    public void aPickedMessageStaysPickedWhenTheNextPageLoads() {
        Device d = new Device();
        State s = d.server().state();
        for (int i = 0; i < 10; i++) {
            // Each copy loses its id before insert, giving ten more notices beside the four
            // seeded, 14 in all.
            JsonObject notice = s.find("notices", "id", "9401").deepCopy();
            notice.remove("id");
            s.insert("notices", notice);
        }
        d.startApp();
        d.login();
        d.host(MessageFragment.newInstance());
        d.click("编辑");
        RecyclerView list = (RecyclerView) d.view(R.id.recycler_view);
        select(list, 0);
        // The list is scrolled to the last loaded row and settled before pulling up, so the next
        // page can load.
        list.scrollToPosition(9);
        d.settle();
        d.pullUp(R.id.xRefreshView);
        assertEquals(14, rows(list));
        list.scrollToPosition(0);
        d.settle();
        // The pick on row 0 survives the adapter growing to 14 rows; the list is scrolled back and
        // settled first so the row's holder exists.
        assertTrue(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_edit_select).isSelected());
    }

    @Test
    public void aNoticeOpensTheOrdersOrTheProductItNames() {
        Device d = new Device();
        d.startApp();
        d.login();
        d.host(MessageFragment.newInstance());
        // An order notice opens the orders screen showing that order number.
        d.click("您的订单202503200930009801已提交，请在24小时内完成支付");
        assertEquals(MyOrderActivity.class, d.next().getClass());
        assertThat(d.texts(), containsString("202503200930009801"));
        d.back();
        // A new-product notice opens the detail of the product it names.
        d.click("南美白对虾苗新苗上架");
        assertEquals(GoodsDetailActivity.class, d.next().getClass());
        assertThat(d.texts(), containsString("南美白对虾苗"));
    }

    @Test
    public void aStageNoticeIsEvaluatedWithEveryRowRated() {
        Device d = new Device();
        d.startApp();
        d.login();
        d.host(UserFragment.newInstance());
        d.click(R.id.notify_msg);
        assertEquals(MyNoticeActivity.class, d.next().getClass());
        assertThat(d.texts(), containsString("长江草鱼苗\n3个月阶段性评价\n去评价"));
        d.click("去评价");
        assertEquals(EvaluateActivity.class, d.next().getClass());
        assertThat(d.texts(), containsString("3个月阶段性评价"));

        // Only two of the three rating rows are tapped, so saving is refused with a toast and
        // nothing is stored.
        d.click(R.id.riv4);
        d.click(R.id.rivs2);
        d.click(R.id.tv_add);
        assertEquals("每项都要评价", d.toast());
        State s = d.server().state();
        assertTrue(s.table("stageEvaluations").isEmpty());

        d.click(R.id.rivss);
        d.click(R.id.tv_add);
        assertEquals("评价完成", d.toast());
        // The saved evaluation records the product, the 3-month stage and the three scores 1, 2
        // and 4 from the taps made.
        JsonObject e = s.table("stageEvaluations").get(0);
        assertEquals("7001", e.get("resourceId").getAsString());
        assertEquals("3", e.get("stage").getAsString());
        assertEquals("1 2 4", e.get("score1").getAsString() + " " + e.get("score2").getAsString() + " " + e.get("score3").getAsString());
        // Evaluating also marks the notice read, closes the evaluate screen and removes its 去评价
        // button from the list.
        assertEquals("1", status(s, "notices", "9402"));
        assertEquals(MyNoticeActivity.class, d.top().getClass());
        assertThat(d.texts(), not(containsString("去评价")));
    }

    @Test
    public void theInvitationCodeIsEnteredOnce() {
        Device d = meTab();
        d.click("我的推广");
        assertEquals(MyExtensionActivity.class, d.next().getClass());
        // The buyer's own code is shown above the field where another user's code is entered.
        assertThat(d.texts(), containsString("我的推广码\nFS10001"));
        d.type(R.id.et_invite_code, "FS10009");
        d.click("提交");
        // An unknown code is refused and nothing is stored, so the field stays open for the next
        // attempt.
        assertEquals("邀请码无效", d.toast());
        d.type(R.id.et_invite_code, "FS10002");
        d.click("提交");
        assertEquals("邀请码提交成功", d.toast());
        // An accepted code is stored as promotionCode on the buyer's user row, and the field is
        // then disabled.
        assertEquals("FS10002", d.server().state().find("users", "id", "10001").get("promotionCode").getAsString());
        assertFalse(d.view(R.id.et_invite_code).isEnabled());
        d.back();
        d.click("我的推广");
        d.next();
        // Reopening the screen shows the stored code, with no submit button left.
        assertEquals("FS10002", ((EditText) d.view(R.id.et_invite_code)).getText().toString());
        assertThat(d.texts(), not(containsString("提交")));
    }

    @Test
    public void aBankCardNumberIsGroupedInFoursAsItIsTyped() {
        Device d = meTab();
        d.click("我的银行卡");
        assertEquals(BankCardActivity.class, d.next().getClass());
        d.click(R.id.tv_add);
        assertEquals(AddBankCardActivity.class, d.next().getClass());
        EditText card = (EditText) d.view(R.id.et_card);
        // typed[i] records the text after the (i+1)-th digit, so typed[4] is the text after five
        // digits.
        String[] typed = new String[19];
        for (int i = 0; i < 19; i++) {
            card.append(String.valueOf("6222021234567890123".charAt(i)));
            typed[i] = card.getText().toString();
        }
        assertEquals("622", typed[2]);
        assertEquals("6222", typed[3]);
        // A space is put in after each group of four as the next digit arrives: "6222" plus "0"
        // gives "6222 0".
        assertEquals("6222 0", typed[4]);
        assertEquals("6222 0212 3456 7890", typed[15]);
        // 19 digits make four groups plus a space before the last three, 23 characters in all, and
        // the cursor stays at the end.
        assertEquals("6222 0212 3456 7890 123", typed[18]);
        assertEquals(card.getText().length(), card.getSelectionEnd());
        // a digit typed in the middle is regrouped too
        card.getText().insert(2, "9");
        assertEquals("6292 2021 2345 6789 0123", card.getText().toString());
        d.click("绑定");
        assertEquals(BankCardActivity.class, d.top().getClass());
    }

    @Test
    @Config(qualifiers = "w360dp-h720dp") // a phone's screen, tall enough to show the list under the interested sellers
    public void theFollowedSellersAreListedAndUnfollowed() {
        Device d = meTab();
        // The count of 1 is the one seeded follow.
        d.click("1\n我的关注");
        assertEquals(FollowActivity.class, d.next().getClass());
        assertThat(d.texts(), containsString("德清县绿源水产养殖有限公司\n浙江省湖州市德清县新市镇\n已关注"));
        d.click(d.view(R.id.listFollow), "已关注");
        // Unfollowing deletes the seller's collection row, 9602, and empties the list at once
        // without a reload.
        assertNull(d.server().state().find("collections", "id", "9602"));
        assertEquals(0, ((ListView) d.view(R.id.listFollow)).getAdapter().getCount());
        d.back();
        // Back on the me tab, the follow count reads 0.
        assertThat(d.texts(), containsString("0\n我的关注"));
        // left before the interested sellers come, the screen shows none
        d.openAndLeaveAtOnce(new Intent(d.top(), FollowActivity.class));
    }
}
