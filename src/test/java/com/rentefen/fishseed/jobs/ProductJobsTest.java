/*
 * Robolectric tests of browsing supply through a Device helper: the home supply tab, spot and
 * pre-sale lists with their sorting, filters and paging, advanced search, the product detail,
 * collecting, seller pages, following and browse history. Tests seed State before or between taps,
 * adding products with list and evaluations with evaluate, then check shown text, the ListView
 * adapters and State rows. rows and item read the adapters directly, so they see every loaded row
 * and not only those on screen. A product added after a list has loaded shows only after a
 * pull-down or once the list is reopened.
 */
package com.rentefen.fishseed.jobs;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.google.gson.JsonObject;
import com.rentefen.fishseed.Device;
import com.rentefen.fishseed.R;
import com.rentefen.fishseed.server.State;
import com.rentefen.fishseed.ui.activity.AddOrderActivity;
import com.rentefen.fishseed.ui.activity.FishAdvanceActivity;
import com.rentefen.fishseed.ui.activity.FollowActivity;
import com.rentefen.fishseed.ui.activity.GoodsDetailActivity;
import com.rentefen.fishseed.ui.activity.InterestedActivity;
import com.rentefen.fishseed.ui.activity.LoginActivity;
import com.rentefen.fishseed.ui.activity.PersonalAuthenticationActivity;
import com.rentefen.fishseed.ui.activity.ProductHistoryActivity;
import com.rentefen.fishseed.ui.activity.SaleActivity;
import com.rentefen.fishseed.ui.activity.SaleAdvanceActivity;
import com.rentefen.fishseed.ui.activity.SalePreActivity;
import com.rentefen.fishseed.ui.activity.SearchActivity;
import com.rentefen.fishseed.ui.activity.SellerInfoActivity;
import com.rentefen.fishseed.ui.activity.SupplyActivity;
import com.rentefen.fishseed.ui.bean.FollowPerson;
import com.rentefen.fishseed.ui.bean.MouldResources;
import com.stx.xhb.xbanner.XBanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.CoreMatchers.not;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Supply and products: browsing and filtering, the product detail, collecting, sellers and following, browse history. */
@RunWith(RobolectricTestRunner.class)
public class ProductJobsTest {

    /** Lists a product for a seller on the stand-in, as a seller's app would: a spot ("1") or pre-sale ("0") product. */
    private static JsonObject list(Device d, String seller, String type, String name, String fishId, String categoryId,
                                   String varietyId, String price, String publishTime) {
        // Uses product 7001 as a template: copies it, drops its id so insert gives the new row its
        // own, and overrides the seller, type, names, ids, price and publish time.
        JsonObject p = d.server().state().find("products", "id", "7001").deepCopy();
        p.remove("id");
        p.addProperty("userId", seller);
        p.addProperty("productType", type);
        p.addProperty("productName", name);
        p.addProperty("fishId", fishId);
        p.addProperty("categoryId", categoryId);
        p.addProperty("varietyId", varietyId);
        p.addProperty("price", price);
        p.addProperty("publishTime", publishTime);
        return d.server().state().insert("products", p);
    }

    private static int rows(Device d, int listId) {
        // The adapter count is every loaded row, including rows scrolled off screen.
        return ((ListView) d.view(listId)).getAdapter().getCount();
    }

    /** The number of pictures in the shown banner. */
    private static int pages(Device d) {
        // The banner's first child is its ViewPager, whose adapter count is the number of
        // pictures.
        return ((ViewPager) ((XBanner) d.view(R.id.banner)).getChildAt(0)).getAdapter().getCount();
    }

    private static MouldResources.ContentBean item(Device d, int listId, int position) {
        return (MouldResources.ContentBean) ((ListView) d.view(listId)).getAdapter().getItem(position);
    }

    /** Scrolls the list to its end and pulls it up there, to load its next page. */
    private static void loadMore(Device d, int listId, int refreshId) {
        ListView list = (ListView) d.view(listId);
        // Selecting the last row and settling puts the list at its end, where the pull-up loads
        // the next page.
        list.setSelection(list.getCount() - 1);
        d.settle();
        d.pullUp(refreshId);
    }

    @Test
    public void theSupplyTabShowsNewSupplyAndLeadsToDetailSearchAndAdvancedSearch() {
        Device d = new Device();
        d.startApp();
        d.click("供应");
        // The home banner holds three pictures.
        assertEquals(3, pages(d));
        assertThat(d.texts(), containsString("预售\n更多\n罗氏沼虾苗\n2025-03-30\n中科5号鲫鱼苗\n2025-03-20"));
        assertThat(d.texts(), containsString("现货\n更多\n加州鲈鱼苗\n0.60元/尾\n长江草鱼苗\n0.15元/尾"));

        // a seller lists new spot stock: a pull-down shows it first, in place of the older rows
        list(d, "10004", "1", "斑点叉尾鮰苗", "111", "1101", "5001", "0.30", "2025-04-05 08:00:00");
        // Climbs from the spot stock section to its enclosing XRefreshView, the view the pull-down
        // is done on.
        View sale = d.view(R.id.llSale);
        while (!(sale instanceof XRefreshView)) {
            sale = (View) sale.getParent();
        }
        d.pullDown(sale);
        assertThat(d.texts(), containsString("现货\n更多\n斑点叉尾鮰苗\n0.30元/尾\n加州鲈鱼苗"));
        // The section still has four children after the refresh, so the new product replaced a row
        // instead of adding one.
        assertEquals(4, ((LinearLayout) d.view(R.id.llSale)).getChildCount());

        d.click("中科5号鲫鱼苗");
        assertEquals(GoodsDetailActivity.class, d.next().getClass());
        assertThat(d.texts(), containsString("中科5号鲫鱼苗\n0.08\n元/尾"));
        d.back();

        d.click("搜索");
        assertEquals(SearchActivity.class, d.next().getClass());
        d.back();

        d.click("高级搜索");
        assertEquals(FishAdvanceActivity.class, d.next().getClass());
    }

    @Test
    public void spotStockSortsByPriceAndLoadsMorePages() {
        Device d = new Device();
        d.startApp();
        for (int i = 1; i <= 3; i++) {
            // Three more spot products priced 0.01, 0.02 and 0.03, published earlier than the
            // seeded ones.
            list(d, "10004", "1", "鳙鱼苗" + i, "111", "1101", "5001", "0.0" + i, "2025-01-0" + i + " 08:00:00");
        }
        d.click("供应");
        d.click(R.id.mTvSaleMore);
        assertEquals(SaleActivity.class, d.next().getClass());
        assertThat(d.texts(), containsString("现货苗种"));
        // The spot list's first page shows five rows.
        assertEquals(5, rows(d, R.id.listProducts));

        // The first tap sorts by price from high to low, which puts the crab ahead of the bass;
        // the cheapest new product, 0.01, is then the seventh and last row after the next page
        // loads.
        d.click("销售价格");
        assertThat(d.texts(), containsString("长江1号扣蟹"));
        assertTrue(d.texts().indexOf("长江1号扣蟹") < d.texts().indexOf("加州鲈鱼苗"));
        loadMore(d, R.id.listProducts, R.id.xrefreshview);
        assertEquals(7, rows(d, R.id.listProducts));
        assertEquals("鳙鱼苗1", item(d, R.id.listProducts, 6).getResourceName());
        loadMore(d, R.id.listProducts, R.id.xrefreshview);
        // A second load at the end adds nothing, so all seven rows are loaded.
        assertEquals(7, rows(d, R.id.listProducts));

        // A second tap reverses the sort and reloads from the first page of five, now cheapest
        // first.
        d.click("销售价格");
        assertEquals(5, rows(d, R.id.listProducts));
        assertEquals("鳙鱼苗1", item(d, R.id.listProducts, 0).getResourceName());
    }

    @Test
    public void spotStockSortsByDistanceFromTheUsersAddress() {
        Device d = new Device();
        d.startApp();
        // Logs in a different buyer, whose address decides the distance sort.
        d.login("13700137005", Device.BUYER_PASSWORD);
        d.click("供应");
        d.click(R.id.mTvSaleMore);
        d.next();
        assertEquals("加州鲈鱼苗", item(d, R.id.listProducts, 0).getResourceName());

        // the user lives in Guangdong: the shrimp fry from Guangdong comes first, then last
        d.click("离我最近");
        assertEquals("南美白对虾苗", item(d, R.id.listProducts, 0).getResourceName());
        // A second tap on the distance sort reverses it, putting the nearest product in the fourth
        // position.
        d.click("离我最近");
        assertEquals("南美白对虾苗", item(d, R.id.listProducts, 3).getResourceName());
    }

    @Test
    public void preSaleFiltersBySpecificationSourceAndGoodSellerAndOpensThePreSaleForm() {
        Device d = new Device();
        d.startApp();
        d.login();
        // Pre-sale product with its own area and specification, so the source and specification
        // filters have something to leave out.
        JsonObject elsewhere = list(d, "10004", "0", "中科5号鲫夏花", "111", "1102", "5002", "0.05", "2025-03-25 08:00:00");
        elsewhere.addProperty("areaId", "440606");
        elsewhere.addProperty("specificationId", "6001");
        d.click("供应");
        d.click(R.id.mTvPreSaleMore);
        assertEquals(SalePreActivity.class, d.next().getClass());
        // The pre-sale list shows four rows, the new product among them.
        assertEquals(4, rows(d, R.id.listProducts));

        d.click("筛选");
        // the buyer's main fishes, then the specifications of the chosen fish's category
        assertThat(d.texts(), containsString("中科5号鲫\n其他"));
        d.click("中科5号鲫");
        assertThat(d.texts(), containsString("3-5cm\n5-8cm"));
        d.click("3-5cm");
        d.click(R.id.tvEnterprise);
        // The enterprise picker is refused until a source place is chosen.
        assertEquals("请选择货源地", d.toast());
        d.click(R.id.tvSourceAddr);
        d.click("浙江省");
        d.click("湖州市");
        d.click("德清县");
        d.click("新市镇");
        // The source shows province, city and county joined by dashes; the town tapped last is not
        // part of it.
        assertEquals("浙江省-湖州市-德清县", ((TextView) d.view(R.id.tvSourceAddr)).getText().toString());
        d.click(R.id.tvEnterprise);
        d.click("德清县绿源水产养殖有限公司");
        assertEquals("德清县绿源水产养殖有限公司", ((TextView) d.view(R.id.tvEnterprise)).getText().toString());
        d.click("确定");
        assertEquals(1, rows(d, R.id.listProducts));
        assertThat(d.texts(), containsString("中科5号鲫鱼苗"));

        d.click("中科5号鲫鱼苗");
        assertEquals(GoodsDetailActivity.class, d.next().getClass());
        assertThat(d.texts(), containsString("预售数量：100000尾\n上市有效时间：2025-05-15~2025-06-30"));
    }

    @Test
    public void advancedSearchOpensTheSupplyOfTheChosenFishPriceAndListingDate() {
        Device d = new Device();
        d.startApp();
        d.login();
        list(d, "10004", "1", "中科5号鲫寸片", "111", "1102", "5002", "0.20", "2025-03-25 08:00:00");
        list(d, "10004", "1", "中科5号鲫夏花", "111", "1102", "5002", "0.05", "2025-03-25 08:00:00");
        d.click("供应");
        d.click("高级搜索");
        assertEquals(FishAdvanceActivity.class, d.next().getClass());
        d.click("中科5号鲫");
        assertThat(d.texts(), containsString("3-5cm\n5-8cm"));
        d.type(R.id.editLowPrice, "0.05");
        d.type(R.id.editHighPrice, "0.1");
        d.click(R.id.tvStartTime);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so month 2 shows as month 3, without zero padding.
        picker.updateDate(2025, 2, 21);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        d.settle();
        assertEquals("2025-3-21", ((TextView) d.view(R.id.tvStartTime)).getText().toString());
        d.click("确定");
        assertEquals(SaleAdvanceActivity.class, d.next().getClass());
        // Only the 0.05 product falls within the 0.05 to 0.1 price range; the 0.20 one is left
        // out.
        assertEquals(1, rows(d, R.id.listProducts));
        assertThat(d.texts(), containsString("中科5号鲫夏花"));
    }

    @Test
    public void supplyTabsCategoriesSortAndSearchChangeTheList() {
        Device d = new Device();
        d.startApp();
        // Opened directly; its tabs are the fish, shrimp and crab categories, three rows under the
        // first.
        d.open(SupplyActivity.class);
        assertThat(d.texts(), containsString("鱼类\n虾类\n蟹类"));
        assertEquals(3, rows(d, R.id.listProducts));
        ((TabLayout) d.view(R.id.tabLayout)).getTabAt(1).select();
        d.settle();
        assertEquals(2, rows(d, R.id.listProducts));

        d.click("排序");
        d.click("价格从低到高");
        assertEquals("南美白对虾苗", item(d, R.id.listProducts, 0).getResourceName());
        d.click(R.id.tvSequence);
        d.click("价格从高到低");
        assertEquals("罗氏沼虾苗", item(d, R.id.listProducts, 0).getResourceName());

        d.click(R.id.tvVariety);
        // Choosing a variety is refused until a category is set.
        assertEquals("请先选择品类", d.toast());
        d.click(R.id.tvCategory);
        d.click("南美白对虾");
        d.click("确定");
        assertEquals(1, rows(d, R.id.listProducts));
        assertEquals("南美白对虾", ((TextView) d.view(R.id.tvCategory)).getText().toString());
        d.click(R.id.tvVariety);
        d.click("南美白对虾一代苗");
        d.click("确定");
        assertEquals("南美白对虾一代苗", ((TextView) d.view(R.id.tvVariety)).getText().toString());
        // Category and variety filters leave the single matching product.
        assertEquals("南美白对虾苗", item(d, R.id.listProducts, 0).getResourceName());

        // a search starts from the tab's whole list again
        d.click(R.id.editSearch);
        d.type(R.id.editSearch, "罗氏");
        ((EditText) d.view(R.id.editSearch)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        d.settle();
        // The search resets the category label to its default, so the earlier filters no longer
        // apply.
        assertEquals("品类", ((TextView) d.view(R.id.tvCategory)).getText().toString());
        assertEquals(1, rows(d, R.id.listProducts));
        assertEquals("罗氏沼虾苗", item(d, R.id.listProducts, 0).getResourceName());
    }

    /** An evaluation of a product, as the orders' evaluation screen stores it. */
    private static void evaluate(Device d, String productId, String user, String stars, String time) {
        // Stores an evaluation row directly; userId is always "10005" whatever user name is
        // passed, and productName is copied from the product row.
        JsonObject e = new JsonObject();
        e.addProperty("productId", productId);
        e.addProperty("userId", "10005");
        e.addProperty("userName", user);
        e.addProperty("productName", d.server().state().find("products", "id", productId).get("productName").getAsString());
        e.addProperty("evaluateType", stars);
        e.addProperty("createTime", time);
        d.server().state().insert("evaluations", e);
    }

    @Test
    public void theProductDetailShowsTheProductItsEvaluationsServicesGiftsAndSeller() {
        Device d = new Device();
        // Product 7001 gets 5, 4 and 2 stars and 7003 gets 3, which the detail counts as two good,
        // no middle and one bad for 7001.
        evaluate(d, "7001", "陈国平", "5", "2025-04-20 10:00:00");
        evaluate(d, "7001", "周立", "4", "2025-04-22 10:00:00");
        evaluate(d, "7001", "吴刚", "2", "2025-04-25 10:00:00");
        evaluate(d, "7003", "吴刚", "3", "2025-04-25 10:00:00");
        d.startApp();
        d.click("供应");
        d.click("长江草鱼苗");
        assertEquals(GoodsDetailActivity.class, d.next().getClass());
        assertEquals(2, pages(d));
        assertThat(d.texts(), containsString("长江草鱼苗\n0.15\n元/尾\n起售数量：5000尾\n截止时间：2025-04-01~2025-07-31\n品种：\n长江草鱼\n产地：\n浙江省湖州市德清县"));
        assertThat(d.texts(), containsString("德清县绿源水产养殖有限公司 李志强\n浙江省湖州市德清县新市镇\n4.8\n源头苗场\n企业认证"));
        assertThat(d.texts(), containsString("2好评\n0中评\n1差评"));
        d.click("商品评价");
        assertThat(d.texts(), containsString("吴刚"));
        // The evaluations list newest first, so the latest one comes ahead of the oldest.
        assertTrue(d.texts().indexOf("吴刚") < d.texts().indexOf("陈国平"));

        d.click(R.id.rlTechnique);
        assertThat(d.texts(), containsString("鱼病防治指导"));
        d.back();
        d.click(R.id.rlChose);
        // Picking a service shows its name under the chosen services once confirmed.
        d.click("活体运输车送货");
        d.click("确定");
        assertEquals("活体运输车送货", ((TextView) d.view(R.id.tvServeNames)).getText().toString());

        d.click("进店看看");
        assertEquals(SellerInfoActivity.class, d.next().getClass());
    }

    @Test
    public void collectingAProductIsKeptAndUncollectingDropsIt() {
        Device d = new Device();
        d.startApp();
        d.click("供应");
        d.click("加州鲈鱼苗");
        d.next();
        d.click("收藏");
        // Collecting without login opens the login screen.
        assertEquals(LoginActivity.class, d.next().getClass());

        // A fresh Device, now logged in, repeats the collect tap.
        d = new Device();
        d.startApp();
        d.login();
        d.click("供应");
        d.click("加州鲈鱼苗");
        d.next();
        d.click("收藏");
        assertEquals("收藏成功!", d.toast());
        State s = d.server().state();
        JsonObject row = s.find("collections", "resourceId", "7003");
        assertEquals("10001", row.get("userId").getAsString());
        // resourceType "1" marks a collected product; a followed seller is stored with "2".
        assertEquals("1", row.get("resourceType").getAsString());

        // opened again, the product shows as collected (collectionShow), so a tap uncollects it
        d.back();
        d.click("加州鲈鱼苗");
        d.next();
        d.click("收藏");
        assertEquals("收藏取消成功!", d.toast());
        assertNull(s.find("collections", "resourceId", "7003"));
        // Uncollecting removes only this product's row; the seeded collection of 7001 stays.
        assertNotNull(s.find("collections", "resourceId", "7001"));
    }

    @Test
    public void buyingOpensTheOrderFormForACertifiedBuyerAndCertificationOtherwise() {
        Device d = new Device();
        d.startApp();
        d.login();
        d.click("供应");
        d.click("长江草鱼苗");
        d.next();
        d.click("立即购买");
        assertEquals(AddOrderActivity.class, d.next().getClass());
        d.back();

        // a buyer not yet certified is sent to certify first
        d.server().state().find("users", "id", "10001").addProperty("personalCertification", "");
        d.click("立即购买");
        assertEquals(PersonalAuthenticationActivity.class, d.next().getClass());
    }

    @Test
    public void theSellerPageListsItsProductsAndFollowsAndUnfollows() {
        Device d = new Device();
        d.startApp();
        d.login();
        d.click("供应");
        d.click("长江1号扣蟹");
        d.next();
        d.click("进店看看");
        assertEquals(SellerInfoActivity.class, d.next().getClass());
        assertThat(d.texts(), containsString("洪湖市清水河蟹苗种场 张德明\n4.5"));
        assertThat(d.texts(), containsString("2商品\n长江1号河蟹大眼幼体\n规格160只/斤"));
        // The seller page lists that seller's two products.
        assertEquals(2, rows(d, R.id.listGoods));

        d.click("关注");
        assertEquals("关注成功!", d.toast());
        assertThat(d.texts(), containsString("已关注"));
        State s = d.server().state();
        // Following stores a collections row for the seller with resourceType "2"; tapping 已关注
        // deletes it.
        assertEquals("2", s.find("collections", "resourceId", "10003").get("resourceType").getAsString());
        d.click("已关注");
        assertEquals("关注取消成功!", d.toast());
        assertNull(s.find("collections", "resourceId", "10003"));
    }

    @Test
    public void followingListsFollowedAndInterestedSellersAndFollowsThem() {
        Device d = new Device();
        d.startApp();
        d.login();
        d.click("我的");
        d.click("我的关注");
        assertEquals(FollowActivity.class, d.next().getClass());
        assertThat(d.texts(), containsString("你可能感兴趣的卖家\n更多\n洪湖市清水河蟹苗种场\n湖北省荆州市洪湖市"));
        // The followed list starts with one seller, 10002, while another seller is offered as
        // interesting.
        assertEquals(1, rows(d, R.id.listFollow));
        assertEquals("10002", ((FollowPerson.ContentBean) ((ListView) d.view(R.id.listFollow)).getAdapter().getItem(0)).getId());

        d.click("+关注");
        assertEquals("关注成功!", d.toast());
        State s = d.server().state();
        assertNotNull(s.find("collections", "resourceId", "10003"));
        // After following, that seller moves into the followed list and leaves the interested
        // section, which keeps one child.
        assertEquals(2, rows(d, R.id.listFollow));
        assertEquals(1, ((LinearLayout) d.view(R.id.llInterested)).getChildCount());
        assertThat(d.texts(), not(containsString("洪湖市清水河蟹苗种场\n湖北省荆州市洪湖市峰口镇\n2件商品\n+关注")));

        d.click("更多");
        assertEquals(InterestedActivity.class, d.next().getClass());
        assertThat(d.texts(), containsString("2件商品"));
        assertThat(d.texts(), containsString("南美白对虾苗"));
        d.click("+关注");
        assertEquals("关注成功!", d.toast());
        assertNotNull(s.find("collections", "resourceId", "10004"));
        // The seller followed from the full interested list drops out of it, taking its product
        // with it.
        assertThat(d.texts(), not(containsString("南美白对虾苗")));
    }

    @Test
    public void browseHistoryListsTheViewedProductsNewestFirst() {
        Device d = new Device();
        d.startApp();
        d.login();
        d.click("供应");
        d.click("长江草鱼苗");
        d.next();
        d.back();
        d.click("长江1号扣蟹");
        d.next();
        d.back();
        d.open(ProductHistoryActivity.class);
        assertThat(d.texts(), containsString("历史浏览"));
        assertTrue(d.texts().indexOf("长江1号扣蟹") < d.texts().indexOf("长江草鱼苗"));
        assertThat(d.texts(), containsString("洪湖市清水河蟹苗种场  张德明"));
        // One history row per viewed product; the later view is listed first.
        assertEquals(2, d.server().state().table("histories").size());
    }
}
