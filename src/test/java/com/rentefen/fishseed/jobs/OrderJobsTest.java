/*
 * Robolectric tests that drive the app through a Device helper, tapping views by text or id and
 * then checking both the shown text and the rows held by the server's State. Most tests log in
 * with loggedIn, open the order screen with myOrders and choose a tab with page, which returns
 * that tab fragment's root view. rows binds every adapter position of the page's RecyclerView into
 * one text per row, and orders cuts each order row down to "last four digits of the order number,
 * space, status". Several tests also edit State directly between taps, and such edits appear on
 * screen only after a refresh or once a screen is reopened.
 */
package com.rentefen.fishseed.jobs;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.rentefen.fishseed.Device;
import com.rentefen.fishseed.R;
import com.rentefen.fishseed.server.State;
import com.rentefen.fishseed.ui.activity.AddOrderActivity;
import com.rentefen.fishseed.ui.activity.BackOrderActivity;
import com.rentefen.fishseed.ui.activity.BackOrderDetailActivity;
import com.rentefen.fishseed.ui.activity.BackOrderHistoryActivity;
import com.rentefen.fishseed.ui.activity.ChoseAddressActivity;
import com.rentefen.fishseed.ui.activity.GoodsDetailActivity;
import com.rentefen.fishseed.ui.activity.MyOrderActivity;
import com.rentefen.fishseed.ui.activity.OrderApplyDisputeActivity;
import com.rentefen.fishseed.ui.activity.OrderCancelActivity;
import com.rentefen.fishseed.ui.activity.OrderDetailActivity;
import com.rentefen.fishseed.ui.activity.OrderGiftActivity;
import com.rentefen.fishseed.ui.activity.PayActivity;
import com.rentefen.fishseed.ui.activity.ReleaseEvalutionActivity;
import com.rentefen.fishseed.ui.fragment.myorder.AllOrderFragment;
import com.rentefen.fishseed.ui.fragment.myorder.CancelComplateFragment;
import com.rentefen.fishseed.ui.fragment.myorder.ReturnChangeGoodsFragment;
import com.rentefen.fishseed.ui.fragment.myorder.WaitEvaluateFragment;
import com.rentefen.fishseed.ui.fragment.myorder.WaitPayFragment;
import com.rentefen.fishseed.ui.fragment.myorder.WaitTakeOverFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipFile;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.CoreMatchers.endsWith;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.junit.Assert.assertEquals;

/**
 * Orders, from the app's start with the buyer logged in: placing one, the order tabs, the detail
 * with paying (the payment stand-in answers unpaid) and confirming receipt, cancelling, the gifts,
 * returns and disputes, and evaluating. The buyer's orders and return are those of orders.json.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {

    /**
     * Places an order through the product detail, the form and the address picker, then checks the
     * stored order and its row. Worked total: the count starts at the minimum of 2000, one tap on
     * imgAdd makes 2001, 2001 × 0.60 = 1200.60, and the ¥50 oxygen packing service brings it to
     * 1250.60.
     */
    @Test
    public void placingAnOrderFromTheProductDetailOpensTheOrderList() {
        Device d = loggedIn();
        JsonObject home = new JsonObject();
        // With acquiescent "0" this address is not the default, so the form opens on another
        // address and only shows this one after it is picked in ChoseAddressActivity.
        for (String[] f : new String[][]{{"userId", "10001"}, {"consignee", "王建国"}, {"phone", "13800138000"},
                {"provinceName", "浙江省"}, {"cityName", "湖州市"}, {"countyName", "德清县"}, {"detailAddress", "新市镇渔港路6号"},
                {"acquiescent", "0"}}) {
            home.addProperty(f[0], f[1]);
        }
        // insert answers the stored row with the id State gave it; the order is found later by
        // this address id because its order number is made by the server.
        String addressId = d.server().state().insert("addresses", home).get("id").getAsString();
        d.click("加州鲈鱼苗");
        d.next();
        d.click("增值服务");
        d.click("氧气打包");
        d.click("确定");
        d.click("立即购买");
        assertEquals(AddOrderActivity.class, d.next().getClass());
        assertThat(d.texts(), containsString("浙江省湖州市德清县武康街道英溪北路88号"));
        // The quantity field starts at the product's minimum order, shown next to its label.
        assertThat(d.texts(), containsString("（2000起售）\n2000"));
        d.click(R.id.imgAdd);
        assertThat(d.texts(), containsString("¥1250.60"));
        d.click("运输方式");
        d.click("自提");
        assertThat(d.texts(), containsString("运输方式\n自提"));
        d.click(R.id.rlChoseAddr);
        assertEquals(ChoseAddressActivity.class, d.next().getClass());
        d.click("新市镇渔港路6号");
        assertThat(d.texts(), containsString("浙江省湖州市德清县新市镇渔港路6号"));
        d.type(R.id.editNote, "下午送到");
        d.click("提交订单");
        assertThat(d.texts(), containsString("待卖家确认订单后可至我的订单中付款"));
        d.click("确认");
        assertEquals(MyOrderActivity.class, d.next().getClass());

        // Only the new order uses the just-inserted address, so the first match is that order.
        JsonObject order = d.server().state().where("orders", o -> o.get("addressId").getAsString().equals(addressId)).get(0);
        assertEquals("2001", order.get("count").getAsString());
        assertEquals("1250.60", order.get("priceCount").getAsString());
        assertEquals("1", order.get("status").getAsString());
        assertEquals("下午送到", order.get("note").getAsString());
        // The all tab is newest first, so the new order is its first row.
        assertThat(rows(page(d, "全部", AllOrderFragment.class)).get(0),
                containsString("订单号: " + order.get("orderNo").getAsString() + "\n选配服务\n氧气打包\n￥50\n数量：2001     实付款：￥1250.60"));
    }

    /** The quantity starts at the product's minimum; neither minus nor the typed count go below it. */
    @Test
    public void theQuantityKeepsToTheMinimumOrder() {
        // No login is needed here because the form is opened directly with a product JSON instead
        // of through the detail.
        Device d = new Device();
        d.startApp();
        // orderQuantity 2000 is the floor the form enforces; price 0.60 gives 2500 × 0.60 =
        // 1500.00 once 2500 is accepted.
        String product = "{\"id\":\"7003\",\"productName\":\"加州鲈鱼苗\",\"price\":\"0.60\",\"priceUnit\":\"尾\",\"orderQuantity\":\"2000\"}";
        AddOrderActivity.startActivity(d.top(), product, "[]", "李志强", "", "德清县绿源水产养殖有限公司", "10002");
        d.next();
        // At the minimum, minus only toasts and leaves the count at 2000.
        d.click(R.id.imgSub);
        assertEquals("2000起售", d.toast());
        assertThat(d.texts(), containsString("（2000起售）\n2000\n"));
        d.click(R.id.tvCount);
        // A typed 1999 is refused with the same toast and the count dialog stays open, which is
        // why its hint text is still shown.
        d.type(R.id.editCount, "1999");
        d.click("确认");
        assertEquals("2000起售", d.toast());
        assertThat(d.texts(), containsString("请输入数量"));
        d.type(R.id.editCount, "2500");
        d.click("确认");
        assertThat(d.texts(), containsString("（2000起售）\n2500\n"));
        assertThat(d.texts(), containsString("¥1500.00"));
    }

    /** Each tab lists the buyer's orders of its statuses, newest first; the returns tab the returns. */
    @Test
    public void eachTabListsTheOrdersOfItsStatuses() {
        Device d = loggedIn();
        myOrders(d);
        // The all tab lists all eight seeded orders; 9807 (待发货) and 9808 (退款中) appear only here,
        // since no other tab covers their statuses.
        assertEquals(Arrays.asList("9801 待支付", "9807 待发货", "9802 待收货", "9803 待评价", "9808 退款中", "9804 已完成",
                "9805 买家取消", "9806 卖家取消"), orders(rows(page(d, "全部", AllOrderFragment.class))));
        assertEquals(Arrays.asList("9801 待支付"), orders(rows(page(d, "待付款", WaitPayFragment.class))));
        assertEquals(Arrays.asList("9802 待收货"), orders(rows(page(d, "待收货", WaitTakeOverFragment.class))));
        assertEquals(Arrays.asList("9803 待评价"), orders(rows(page(d, "待评价", WaitEvaluateFragment.class))));
        assertEquals(Arrays.asList("9804 已完成", "9805 买家取消", "9806 卖家取消"),
                orders(rows(page(d, "已完成/取消", CancelComplateFragment.class))));
        // Return rows carry 退货单号 rather than 订单号, so they are checked as text instead of through
        // orders.
        List<String> returns = rows(page(d, "退换货", ReturnChangeGoodsFragment.class));
        assertEquals(1, returns.size());
        assertThat(returns.get(0), containsString("退货单号:  202503081000009851\n处理中"));
        assertThat(returns.get(0), containsString("退款原因:  秒钟存活率低\n取消退款"));
    }

    /** A pull-down shows what changed meanwhile; scrolling to the end of a full page loads the next one. */
    @Test
    public void theTabsRefreshAndLoadTheirNextPages() {
        Device d = loggedIn();
        myOrders(d);
        View toReceive = page(d, "待收货", WaitTakeOverFragment.class);
        // Moving 9807 to status "2" (to be received) in State; after the pull-down it is listed
        // ahead of 9802 because it is newer.
        d.server().state().get("orders", "id", "9807").addProperty("status", "2");
        d.pullDown(toReceive.findViewById(R.id.xrefreshview));
        assertEquals(Arrays.asList("9807 待收货", "9802 待收货"), orders(rows(toReceive)));

        State s = d.server().state();
        // Adds 100 copies each of orders 9801 and 9802 and return 9851, dated older so they sort
        // after the originals: the to-pay tab then has 101 rows, the to-receive tab 102 (9802,
        // 9807 and the copies), the returns tab 101.
        for (int i = 0; i < 100; i++) {
            for (String[] row : new String[][]{{"orders", "9801"}, {"orders", "9802"}, {"orderReturns", "9851"}}) {
                JsonObject copy = s.get(row[0], "id", row[1]).deepCopy();
                // Without its id the copy gets a fresh one from insert instead of clashing with
                // the source row.
                copy.remove("id");
                copy.addProperty("createTime", "2024-12-01 08:00:00");
                s.insert(row[0], copy);
            }
        }
        assertNextPageLoads(d, page(d, "待付款", WaitPayFragment.class), 101);
        assertNextPageLoads(d, page(d, "待收货", WaitTakeOverFragment.class), 102);
        assertNextPageLoads(d, page(d, "退换货", ReturnChangeGoodsFragment.class), 101);
    }

    /** Refreshes the page: its first 100 rows; scrolled to their end, it shows all. */
    private static void assertNextPageLoads(Device d, View page, int all) {
        // Pulling down restarts the list at its first page of 100 rows; scrolling to position 99,
        // the last of them, makes the list ask for the next page, and settle lets that request
        // finish.
        d.pullDown(page.findViewById(R.id.xrefreshview));
        RecyclerView list = page.findViewById(R.id.recyc);
        assertEquals(100, list.getAdapter().getItemCount());
        list.scrollToPosition(99);
        d.settle();
        assertEquals(all, list.getAdapter().getItemCount());
    }

    /** The detail shows the order, its seller and its actions; confirming receipt makes it to be evaluated. */
    @Test
    public void confirmingReceiptFromTheDetailMovesTheOrderToEvaluation() {
        Device d = loggedIn();
        myOrders(d);
        // Clicks the row's product name inside this tab's page only, so the same name elsewhere is
        // not hit.
        d.click(page(d, "待收货", WaitTakeOverFragment.class), "长江1号扣蟹");
        assertEquals(OrderDetailActivity.class, d.next().getClass());
        String shown = d.texts();
        assertThat(shown, containsString("王建国\n13800138000\n浙江省湖州市德清县武康街道英溪北路88号"));
        assertThat(shown, containsString("张德明\n个人认证\n企业认证"));
        assertThat(shown, containsString("专车冷链运输\n￥300"));
        assertThat(shown, containsString("运单号\nSF1402356789"));
        assertThat(shown, containsString("合计\n￥1200.00"));
        // A to-be-received order offers refund and confirm receipt as its actions.
        assertThat(shown, containsString("申请退款\n确认收货"));
        d.click("确认收货");
        d.click("确定");
        assertEquals("确认收货成功！", d.toast());
        // Status "3" is the to-be-evaluated status, the one 9803 has in the tab listing.
        assertEquals("3", d.server().state().get("orders", "id", "9802").get("status").getAsString());
        assertThat(d.texts(), containsString("鱼塘评价\n去评价"));
    }

    /** Paying asks the payment stand-in, which answers unpaid: the order stays to be paid. */
    @Test
    public void payingIsAnsweredUnpaidAndTheOrderStaysToBePaid() {
        Device d = loggedIn();
        MyOrderActivity orders = myOrders(d);
        d.click(page(d, "待付款", WaitPayFragment.class), "去支付");
        OrderDetailActivity detail = (OrderDetailActivity) d.next();
        assertThat(d.texts(), containsString("收款账户"));
        // The server answers the pay request as unpaid, so the order keeps status "1" and the
        // detail keeps its to-pay actions.
        d.click("确认支付");
        assertEquals("【订单未支付】，请联系管理员", d.toast());
        assertThat(d.texts(), containsString("取消订单\n确认支付"));
        assertEquals("1", d.server().state().get("orders", "id", "9801").get("status").getAsString());

        // The online payment screen, which no screen starts: its voucher request is answered unpaid.
        PayActivity.startActivity(detail, "202503200930009801", "01");
        assertEquals(PayActivity.class, d.next().getClass());
        assertEquals("订单未支付", d.toast());
        // The first back closes the payment screen, the second the detail, returning to the order
        // screen kept from myOrders.
        d.back();

        // What the to-pay tab does when the payment screen reports done: the result is asked, and is unpaid.
        d.back();
        assertEquals(orders, d.top());
        // Calls the to-pay fragment's onActivityResult directly with START_PAY and RESULT_OK, as a
        // finished payment screen would; settle lets the follow-up status request complete before
        // its toast is read.
        fragment(orders, WaitPayFragment.class).onActivityResult(PayActivity.START_PAY, Activity.RESULT_OK, null);
        d.settle();
        assertEquals("【未支付】，请联系管理员", d.toast());
        assertEquals("1", d.server().state().get("orders", "id", "9801").get("status").getAsString());
    }

    /** Cancelling with a reason closes the detail; the order leaves the to-pay tab for the cancelled ones. */
    @Test
    public void cancellingAnOrderMovesItToTheCancelledTab() {
        Device d = loggedIn();
        MyOrderActivity orders = myOrders(d);
        d.click(page(d, "待付款", WaitPayFragment.class), "去支付");
        d.next();
        d.click("取消订单");
        assertEquals(OrderCancelActivity.class, d.next().getClass());
        // Picks a preset reason; status "5" is the buyer-cancelled status, the one 9805 shows.
        d.click("重复下单");
        d.click("提交");
        assertThat(d.texts(), containsString("取消成功!"));
        d.click("确定");
        assertEquals(orders, d.top());
        JsonObject order = d.server().state().get("orders", "id", "9801");
        assertEquals("5", order.get("status").getAsString());
        assertEquals("重复下单", order.get("reason").getAsString());
        // After the cancel the to-pay tab is empty and 9801 heads the completed/cancelled tab as
        // its newest order.
        assertEquals(Arrays.asList(), orders(rows(page(d, "待付款", WaitPayFragment.class))));
        View cancelled = page(d, "已完成/取消", CancelComplateFragment.class);
        assertEquals("9801 买家取消", orders(rows(cancelled)).get(0));
        d.click(cancelled, "加州鲈鱼苗");
        d.next();
        assertThat(d.texts(), containsString("取消原因\n重复下单\n取消人\n王建国"));
    }

    /** A typed reason under 其他原因 is sent once, not after a copy of itself. */
    @Test
    public void aTypedReasonIsSentOnce() {
        Device d = loggedIn();
        myOrders(d);
        d.click(page(d, "待付款", WaitPayFragment.class), "去支付");
        d.next();
        d.click("取消订单");
        d.next();
        // The reason is typed before 其他原因 is chosen; the stored reason must equal the typed text
        // exactly, for example "太贵", not that text joined to a copy of itself.
        d.type(R.id.edit_other_reson, "太贵");
        d.click("其他原因");
        d.click("提交");
        assertEquals("太贵", d.server().state().get("orders", "id", "9801").get("reason").getAsString());
    }

    /** The services of an order row open its gifts; the breeding material downloads. */
    @Test
    public void theGiftsOfAnOrderDownloadItsBreedingMaterial() throws Exception {
        Device d = loggedIn();
        myOrders(d);
        // Tapping a service name inside an order row opens that order's gifts rather than the
        // detail.
        d.click(page(d, "待收货", WaitTakeOverFragment.class), "专车冷链运输");
        assertEquals(OrderGiftActivity.class, d.next().getClass());
        assertThat(d.texts(), containsString("养殖资料\n下载"));
        d.click("下载");
        // The download finishes in the background; the loop settles up to 50 times and stops as
        // soon as the success text shows, and the assertion after it fails if it never did.
        for (int i = 0; i < 50 && !d.texts().contains("下载成功!"); i++) {
            d.settle();
        }
        assertThat(d.texts(), containsString("下载成功!"));
        // The archive is written to the activity's files directory; try-with-resources closes the
        // ZipFile even when the assertion fails.
        try (ZipFile zip = new ZipFile(new File(d.top().getFilesDir(), "养殖资料.zip"))) {
            assertThat(new String(zip.getInputStream(zip.getEntry("养殖资料.txt")).readAllBytes(), StandardCharsets.UTF_8),
                    containsString("放养技术手册：随货赠送纸质手册一本"));
        }
    }

    /** A refund needs its type and reason; without them nothing is sent. */
    @Test
    public void aReturnNeedsItsTypeAndReason() {
        Device d = loggedIn();
        // Opened directly for order 9802, without the order screens.
        BackOrderActivity.startActivity(d.top(), "9802");
        d.next();
        d.click("提交申请");
        assertEquals("请选择退款类型", d.toast());
        d.click("退款类型");
        d.click("已收到货品");
        d.click("提交申请");
        assertEquals("请选择退款原因", d.toast());
        // The return table still holds only its one seeded row, so neither refused submit reached
        // the server.
        assertEquals(1, d.server().state().table("orderReturns").size());
    }

    /**
     * Applies for a refund from the detail with a picture and a note, then follows it into the
     * refund history and the return's detail.
     */
    @Test
    public void applyingForARefundShowsItInTheOrdersRefundHistory() {
        Device d = loggedIn();
        // Makes proof.png available for the image picker to offer.
        d.putPictures("proof.png");
        myOrders(d);
        d.click(page(d, "待收货", WaitTakeOverFragment.class), "长江1号扣蟹");
        d.next();
        d.click("申请退款");
        assertEquals(BackOrderActivity.class, d.next().getClass());
        assertThat(d.texts(), containsString("订单编号：202503121405009802"));
        assertThat(d.texts(), containsString("退款金额\n￥1200.00"));
        d.click("退款类型");
        d.click("未收到货品");
        d.click("退款原因");
        d.click("未发货，且联系不上卖家");
        d.type(R.id.editNote, "超过约定时间一周未发货");
        GridView photos = (GridView) d.view(R.id.gridPhoto);
        // Tapping the grid's first cell opens the picker.
        photos.performItemClick(photos.getChildAt(0), 0, 0);
        d.pickPicture("proof.png");
        // The picker may return at once or stay on its grid screen; only in the latter case is its
        // done button for one of one picture tapped.
        if (d.top() instanceof ImageGridActivity) {
            d.click("完成(1/1)");
        }
        // After one picture is picked, the grid holds two cells.
        assertEquals(2, photos.getCount());
        d.click("提交申请");
        assertEquals("提交成功", d.toast());

        JsonObject ret = d.server().state().where("orderReturns", t -> t.get("orderNo").getAsString().equals("202503121405009802")).get(0);
        // isReceive "0" follows from choosing 未收到货品 as the type.
        assertEquals("0", ret.get("isReceive").getAsString());
        assertEquals("未发货，且联系不上卖家", ret.get("description").getAsString());
        assertEquals("超过约定时间一周未发货", ret.get("returnExplain").getAsString());
        // The uploaded picture is stored under a file id ending in .jpg, whatever the picked file
        // was called.
        assertThat(ret.getAsJsonArray("banners").get(0).getAsJsonObject().get("fileId").getAsString(), endsWith(".jpg"));
        // While the refund is pending the order carries status "11".
        assertEquals("11", d.server().state().get("orders", "id", "9802").get("status").getAsString());
        assertEquals(OrderDetailActivity.class, d.top().getClass());
        d.click("退款历史");
        assertEquals(BackOrderHistoryActivity.class, d.next().getClass());
        assertThat(d.texts(), containsString("退货单号:  " + ret.get("returnNo").getAsString() + "\n处理中"));
        d.click("长江1号扣蟹");
        assertEquals(BackOrderDetailActivity.class, d.next().getClass());
        assertThat(d.texts(), containsString("退款原因：未发货，且联系不上卖家\n退款金额：￥1200.00"));
    }

    /**
     * Cancels the seeded return from the returns tab: the return takes status "3" and its order
     * 9808 goes back to "2", the to-be-received status.
     */
    @Test
    public void aReturnIsCancelledFromTheReturnsTab() {
        Device d = loggedIn();
        myOrders(d);
        View returns = page(d, "退换货", ReturnChangeGoodsFragment.class);
        d.click(returns, "取消退款");
        assertThat(d.texts(), containsString("是否取消退款?"));
        d.click("确定");
        assertEquals("取消成功!", d.toast());
        // The same row now reads as cancelled; rows rebinds the adapter, so this reflects the
        // list's current data.
        assertThat(rows(returns).get(0), containsString("已取消\n"));
        assertEquals("3", d.server().state().get("orderReturns", "id", "9851").get("status").getAsString());
        assertEquals("2", d.server().state().get("orders", "id", "9808").get("status").getAsString());
    }

    /**
     * Applies for a dispute from the return's detail; an empty description is refused before
     * anything is stored.
     */
    @Test
    public void aDisputeIsAppliedForFromTheReturnsDetail() {
        Device d = loggedIn();
        myOrders(d);
        d.click(page(d, "退换货", ReturnChangeGoodsFragment.class), "加州鲈鱼苗");
        assertEquals(BackOrderDetailActivity.class, d.next().getClass());
        assertThat(d.texts(), containsString("处理中\n订单编号：202503011320009808"));
        d.click("申请纠纷");
        assertEquals(OrderApplyDisputeActivity.class, d.next().getClass());
        d.click("提交");
        assertEquals("请填写申请仲裁的原因", d.toast());
        d.type(R.id.edit_description, "卖家拒不处理退款");
        d.click("提交");
        assertEquals("申请成功，请等待平台处理", d.toast());
        assertEquals(BackOrderDetailActivity.class, d.top().getClass());
        // The dispute table is empty before this test, so its first row is the one just sent.
        JsonObject dispute = d.server().state().table("orderDisputes").get(0);
        assertEquals("202503011320009808", dispute.get("orderNo").getAsString());
        assertEquals("卖家拒不处理退款", dispute.get("description").getAsString());
        // left before the return comes, the detail shows none
        d.openAndLeaveAtOnce(d.top().getIntent());
    }

    /** The stars go to the product's evaluations, the order is complete, and the product's detail shows them. */
    @Test
    public void anEvaluationShowsOnTheProductsDetail() {
        // Rates an order, checks the stored evaluation and order status, then finds the evaluation
        // on the product's detail.
        Device d = loggedIn();
        myOrders(d);
        View toEvaluate = page(d, "待评价", WaitEvaluateFragment.class);
        d.click(toEvaluate, "去评价");
        assertEquals(ReleaseEvalutionActivity.class, d.next().getClass());
        assertThat(d.texts(), containsString("长江草鱼苗"));
        d.click("发布评价");
        // Publishing with no stars is refused with the quality-score toast.
        assertEquals("请进行商品质量评分...", d.toast());
        // Child 4 of each rating view is its fifth star; survival is then lowered to four stars
        // through child 3, giving evaluateType "5" and survival "4".
        for (int id : new int[]{R.id.rbv_score_evaluateType, R.id.rbv_score_survival, R.id.rbv_score_apolegamyScore, R.id.rbv_score_sellerService}) {
            ((ViewGroup) d.view(id)).getChildAt(4).performClick();
        }
        ((ViewGroup) d.view(R.id.rbv_score_survival)).getChildAt(3).performClick();
        d.click("发布评价");
        assertThat(d.texts(), containsString("发布成功!"));
        d.click("确定");
        assertEquals(Arrays.asList(), orders(rows(toEvaluate)));
        // Status "4" is the completed status, the one 9804 shows, and the order leaves the
        // to-evaluate tab.
        JsonObject evaluation = d.server().state().get("evaluations", "orderId", "9803");
        assertEquals("5", evaluation.get("evaluateType").getAsString());
        assertEquals("4", evaluation.get("survival").getAsString());
        assertEquals("4", d.server().state().get("orders", "id", "9803").get("status").getAsString());

        d.click(page(d, "已完成/取消", CancelComplateFragment.class), "长江草鱼苗");
        d.next();
        d.click("查看商品详情");
        assertEquals(GoodsDetailActivity.class, d.next().getClass());
        // The product's detail now counts one good evaluation, this five-star one.
        assertThat(d.texts(), containsString("1好评"));
        d.click("商品评价");
        assertThat(d.texts(), containsString("王建国"));
    }

    // ---- helpers ----

    private static Device loggedIn() {
        // login with no arguments signs in the buyer whose orders are seeded.
        Device d = new Device();
        d.startApp();
        d.login();
        return d;
    }

    /** The buyer's orders, from the me tab. */
    private static MyOrderActivity myOrders(Device d) {
        // Opens the me tab and then its order entry; the cast holds because that entry starts
        // MyOrderActivity.
        d.click("我的");
        d.click(R.id.my_order);
        return (MyOrderActivity) d.next();
    }

    /** Taps the order screen's tab and answers the page it shows. */
    private static View page(Device d, String tab, Class<? extends Fragment> type) {
        // Answers the root view of the first fragment of that type in the top activity after the
        // tab is tapped.
        d.clickTab(tab);
        return fragment((FragmentActivity) d.top(), type).getView();
    }

    /**
     * Returns the first fragment of the given type among those the support fragment manager holds,
     * and fails the test with the type's name when there is none.
     */
    private static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError(type.getSimpleName() + " is not shown");
    }

    /** What each row of the page's list shows, bound as the list binds it (rows below the screen too). */
    @SuppressWarnings("unchecked")
    private static List<String> rows(View page) {
        // Creates and binds a fresh holder for every adapter position, so rows off screen are read
        // too and the list's own views are left alone; the cast is unchecked because getAdapter
        // has no holder type.
        RecyclerView list = page.findViewById(R.id.recyc);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            StringBuilder text = new StringBuilder();
            collect(holder.itemView, text);
            rows.add(text.toString());
        }
        return rows;
    }

    /**
     * Walks the view tree depth first and skips any view that is not VISIBLE together with its
     * children; each non-blank TextView adds its trimmed text and a newline, so a row reads as its
     * texts in layout order.
     */
    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().trim().length() > 0) {
            out.append(((TextView) view).getText().toString().trim()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Order rows as "order id (the last 4 digits of its number) and status", e.g. "9801 待支付". */
    private static List<String> orders(List<String> rows) {
        List<String> orders = new ArrayList<>();
        for (String row : rows) {
            // The marker "订单号: " is five characters long, so the order number runs from just after
            // it to the next newline; a row starting "订单号: …9801\n待支付" gives "9801 待支付".
            String no = row.substring(row.indexOf("订单号: ") + 5).split("\n")[0];
            // The status is taken as the row's second text line, right after the order number
            // line.
            String status = row.split("\n")[1];
            orders.add(no.substring(no.length() - 4) + " " + status);
        }
        return orders;
    }
}
