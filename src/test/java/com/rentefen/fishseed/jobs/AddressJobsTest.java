/*
 * Robolectric tests that drive the app through the Device helper as a user would, by tapping
 * labels and view ids, and then check two things: the rendered text, and the rows that the
 * Device's server state holds in the addresses table. Each test builds a fresh Device, so every
 * test starts from the same data. The default login is buyer 10001, who has one default address
 * with id 9701. The helpers open the address list, insert extra addresses for that buyer straight
 * into server state, and read back either a view's text or an address's acquiescent flag, which
 * the assertions expect to be "1" for the default address and "0" for any other. Server rows are
 * changed in the middle of tests, and a refresh or a reopened screen makes the app load them
 * again.
 */
package com.rentefen.fishseed.jobs;

import android.content.Intent;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.rentefen.fishseed.Device;
import com.rentefen.fishseed.R;
import com.rentefen.fishseed.ui.activity.AddAddressActivity;
import com.rentefen.fishseed.ui.activity.AddOrderActivity;
import com.rentefen.fishseed.ui.activity.AddressManagerActivity;
import com.rentefen.fishseed.ui.activity.ChoseAddressActivity;
import com.rentefen.fishseed.ui.activity.SelectAddressActivity;
import com.rentefen.fishseed.ui.activity.UpdaterAddressActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.CoreMatchers.not;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The buyer's delivery addresses: list, add, edit, delete, set default, choose. */
@RunWith(RobolectricTestRunner.class)
public class AddressJobsTest {

    /** From the app's start, logged in: the me tab's address row opens the address list. */
    private static void openAddresses(Device d) {
        d.startApp();
        d.login();
        d.click("我的");
        d.click("收货地址");
        // d.next() gives the activity that the last tap started, so this fails at once if the
        // address row led anywhere else.
        assertEquals(AddressManagerActivity.class, d.next().getClass());
    }

    /** An address of the buyer 10001 in 湖北省武汉市武昌区, stored on the server. */
    private static JsonObject address(Device d, String consignee, String detail) {
        JsonObject a = new JsonObject();
        a.addProperty("userId", "10001");
        a.addProperty("consignee", consignee);
        a.addProperty("phone", "13712345678");
        a.addProperty("provinceId", "420000");
        a.addProperty("provinceName", "湖北省");
        a.addProperty("cityId", "420100");
        a.addProperty("cityName", "武汉市");
        a.addProperty("countyId", "420106");
        a.addProperty("countyName", "武昌区");
        a.addProperty("detailAddress", detail);
        a.addProperty("acquiescent", "0");
        // Callers read "id" from the returned row, so the stored row carries the id the table gave
        // it. Its flag is "0", so the seeded address stays the default.
        return d.server().state().insert("addresses", a);
    }

    /**
     * The cast fails if the id names a view that is not a TextView.
     */
    private static String shown(Device d, int id) {
        return ((TextView) d.view(id)).getText().toString();
    }

    /**
     * Reads the flag from server state, not from the screen. find yielding no row would throw
     * here, so call this only for ids that are still stored.
     */
    private static String flag(Device d, String id) {
        return d.server().state().find("addresses", "id", id).get("acquiescent").getAsString();
    }

    @Test
    public void theListShowsTheAddressesWithTheDefaultMarkedAndRefreshes() {
        Device d = new Device();
        openAddresses(d);
        // Each row in d.texts() is consignee, phone, the province, city and county names run
        // together with the detail, and the default label, each on its own line.
        assertThat(d.texts(), containsString("王建国\n13800138000\n浙江省湖州市德清县武康街道英溪北路88号\n默认地址"));
        // after a load-more at the end, the list comes back from page 1 on return
        d.pullUp(R.id.xrefreshview);
        d.click("新增");
        d.next();
        // Backing out of the add screen without saving must still reload the list, so the default
        // row shows again.
        d.back();
        assertThat(d.texts(), containsString("王建国\n13800138000\n浙江省湖州市德清县武康街道英溪北路88号\n默认地址"));

        // The row is inserted straight into server state, so only the pull-down refresh below can
        // bring it into the list. A non-default row shows the set-default label instead of the
        // default one.
        address(d, "刘芳", "中南路7号");
        d.pullDown(R.id.xrefreshview);
        assertThat(d.texts(), containsString("刘芳\n13712345678\n湖北省武汉市武昌区中南路7号\n设为默认地址"));

        // Emptying the table and refreshing must replace the list with the empty-state text and
        // drop the stale rows.
        d.server().state().table("addresses").clear();
        d.pullDown(R.id.xrefreshview);
        assertThat(d.texts(), containsString("还没有收货地址"));
        assertThat(d.texts(), not(containsString("王建国")));

        // the first address a user adds is sent as the default one
        d.click("添加收货地址");
        d.next();
        d.type(R.id.et_name, "王建国");
        d.type(R.id.et_phone, "13800138000");
        d.type(R.id.et_detailAddress, "中南路7号");
        // The region selector takes four taps, down to street level, before the form can be saved.
        d.click(R.id.fl_addres);
        d.click("湖北省");
        d.click("武汉市");
        d.click("武昌区");
        d.click("中华路街道");
        d.click("保存");
        // The table was emptied, so the new address is row 0, and it must be stored with flag "1"
        // even though the form never set one.
        assertEquals("1", d.server().state().table("addresses").get(0).get("acquiescent").getAsString());
        assertThat(d.texts(), containsString("湖北省武汉市武昌区中南路7号\n默认地址"));
    }

    @Test
    public void anAddressIsAddedWithTheRegionFromTheSelector() {
        Device d = new Device();
        openAddresses(d);
        d.click("新增收货地址");
        assertEquals(AddAddressActivity.class, d.next().getClass());

        // An empty form is refused as incomplete before any phone check runs.
        d.click("保存");
        assertEquals("请先完善信息", d.toast());
        d.type(R.id.et_name, "赵磊");
        // A seven-digit number gets past the completeness check but is refused by the format check
        // once the region is set.
        d.type(R.id.et_phone, "1391234");
        d.type(R.id.et_detailAddress, "文三路100号");
        d.click(R.id.fl_addres);
        d.click("浙江省");
        d.click("杭州市");
        d.click("西湖区");
        d.click("北山街道");
        // The region field joins only province, city and county with hyphens; the street tapped
        // last does not appear in it.
        assertEquals("浙江省-杭州市-西湖区", ((TextView) d.view(R.id.tv_address)).getText().toString());
        d.click("保存");
        assertEquals("手机号码格式不正确", d.toast());

        d.type(R.id.et_phone, "13912345678");
        d.click("保存");
        assertEquals("地址添加成功", d.toast());
        assertEquals(AddressManagerActivity.class, d.top().getClass());
        assertThat(d.texts(), containsString("赵磊\n13912345678\n浙江省杭州市西湖区文三路100号\n设为默认地址"));
        JsonObject saved = d.server().state().find("addresses", "consignee", "赵磊");
        assertEquals("10001", saved.get("userId").getAsString());
        // Joining the three stored ids checks that the selector sent the ids matching the names it
        // showed, not just the names.
        assertEquals("330000/330100/330106", saved.get("provinceId").getAsString() + "/"
                + saved.get("cityId").getAsString() + "/" + saved.get("countyId").getAsString());
        // Unlike the first address in an empty list, a further address is stored as not default.
        assertEquals("0", saved.get("acquiescent").getAsString());
    }

    @Test
    public void anAddressIsEditedFromItsRow() {
        Device d = new Device();
        openAddresses(d);
        // Only the seeded address is listed, so the single edit button opens that address.
        d.click("编辑");
        assertEquals(UpdaterAddressActivity.class, d.next().getClass());
        assertEquals("王建国", ((EditText) d.view(R.id.et_name)).getText().toString());
        assertEquals("浙江省-湖州市-德清县", ((TextView) d.view(R.id.tv_address)).getText().toString());

        // Clearing the detail field on its own is enough for the form to be refused as incomplete.
        d.type(R.id.et_detailAddress, "");
        d.click("保存");
        assertEquals("请先完善信息", d.toast());
        d.type(R.id.et_detailAddress, "新市镇解放街1号");
        d.click("保存");
        assertEquals("地址修改成功", d.toast());
        assertThat(d.texts(), containsString("浙江省湖州市德清县新市镇解放街1号\n默认地址"));
        JsonObject row = d.server().state().find("addresses", "id", "9701");
        assertEquals("新市镇解放街1号", row.get("detailAddress").getAsString());
        // The county id and the default flag must survive an edit that changed only the detail.
        assertEquals("330521", row.get("countyId").getAsString());
        assertEquals("1", row.get("acquiescent").getAsString());
    }

    @Test
    public void deletingTheDefaultPromotesTheFirstAndAnotherCanBeSetAsDefault() {
        Device d = new Device();
        // Both addresses are inserted before the app starts, so the first list load already holds
        // three rows.
        String older = address(d, "刘芳", "中南路7号").get("id").getAsString();
        String newer = address(d, "孙强", "中山路9号").get("id").getAsString();
        openAddresses(d);

        // the default 王建国 comes first; delete it, and the first left becomes the default
        d.click("删除");
        d.click("确认");
        // The deleted address is removed from server state, not just flagged.
        assertNull(d.server().state().find("addresses", "id", "9701"));
        assertThat(d.texts(), not(containsString("王建国")));
        // The newer address is the one promoted, so it is the first row left in the list after the
        // deletion.
        assertEquals("1", flag(d, newer));
        assertThat(d.texts(), containsString("孙强\n13712345678\n湖北省武汉市武昌区中山路9号\n默认地址"));

        // Only the older row still shows this label, so the tap targets it. The flag then moves to
        // it, and the newer row goes back to "0".
        d.click("设为默认地址");
        assertEquals("设置默认收货地址成功", d.toast());
        assertEquals("1", flag(d, older));
        assertEquals("0", flag(d, newer));
        assertThat(d.texts(), containsString("刘芳\n13712345678\n湖北省武汉市武昌区中南路7号\n默认地址"));
    }

    @Test
    public void anOrderTakesTheChosenAddressOrNoneWhenThereIsNone() {
        Device d = new Device();
        // Inserted before the app starts, so the chooser lists two rows later.
        address(d, "刘芳", "中南路7号");
        d.startApp();
        d.login();
        d.click("首页");
        d.click("加州鲈鱼苗");
        d.next();
        d.click("立即购买");
        assertEquals(AddOrderActivity.class, d.next().getClass());
        // The order screen starts out with the default address's consignee.
        assertEquals("王建国", shown(d, R.id.tvBuyName));

        d.click(R.id.rlChoseAddr);
        assertEquals(ChoseAddressActivity.class, d.next().getClass());
        ListView list = (ListView) d.view(R.id.listAddr);
        // Row 0 is the default address and is the one checked; getChildAt reads the rows the
        // ListView has laid out.
        assertTrue(((CheckedTextView) list.getChildAt(0).findViewById(R.id.tvCheck)).isChecked());
        assertFalse(((CheckedTextView) list.getChildAt(1).findViewById(R.id.tvCheck)).isChecked());
        // Tapping a row by its full address text returns straight to the order screen with that
        // address filled in.
        d.click("湖北省武汉市武昌区中南路7号");
        assertEquals(AddOrderActivity.class, d.top().getClass());
        assertEquals("刘芳", shown(d, R.id.tvBuyName));
        assertEquals("湖北省武汉市武昌区中南路7号", shown(d, R.id.tvBuyAddr));

        // managed down to one address, the chooser picks that one
        d.click(R.id.rlChoseAddr);
        d.next();
        d.click("管理");
        assertEquals(AddressManagerActivity.class, d.next().getClass());
        ((ListView) d.view(R.id.listv)).getChildAt(1).findViewById(R.id.ll_del).performClick();
        d.click("确认");
        d.back();
        // With one address left, its check view is found by id and shows as checked.
        assertTrue(((CheckedTextView) d.view(R.id.tvCheck)).isChecked());
        d.back();
        // Backing out without tapping a row still switches the order screen to the one remaining
        // address.
        assertEquals("王建国", shown(d, R.id.tvBuyName));

        d.server().state().table("addresses").clear();
        d.click(R.id.rlChoseAddr);
        d.next();
        assertThat(d.texts(), containsString("还没有收货地址"));
        d.back();
        assertEquals(AddOrderActivity.class, d.top().getClass());
        // With no address left, backing out of the chooser clears the consignee instead of keeping
        // the last one.
        assertEquals("", shown(d, R.id.tvBuyName));
    }

    @Test
    public void theSelectScreenFlagsTheDefault() {
        Device d = new Device();
        address(d, "刘芳", "中南路7号");
        d.startApp();
        d.login();
        // The screen is started directly with an Intent because no tap path leads to it here.
        d.open(new Intent(d.top(), SelectAddressActivity.class));
        ListView list = (ListView) d.view(R.id.listv);
        // Two rows: the seeded default and the inserted address.
        assertEquals(2, list.getChildCount());
        // The default row's address runs straight into the next consignee, so this screen shows no
        // default label between them.
        assertThat(d.texts(), containsString("王建国\n13800138000\n浙江省湖州市德清县武康街道英溪北路88号\n刘芳"));
        assertTrue(((CompoundButton) list.getChildAt(0).findViewById(R.id.rb)).isChecked());
        assertFalse(((CompoundButton) list.getChildAt(1).findViewById(R.id.rb)).isChecked());

        // with no default address, the addresses show with none flagged
        for (JsonObject a : d.server().state().table("addresses")) {
            a.addProperty("acquiescent", "0");
        }
        // Closing and reopening the screen forces a fresh load, so the ListView is looked up
        // again.
        d.back();
        d.open(new Intent(d.top(), SelectAddressActivity.class));
        list = (ListView) d.view(R.id.listv);
        assertEquals(2, list.getChildCount());
        // Both rows still show, but row 0 is no longer checked.
        assertFalse(((CompoundButton) list.getChildAt(0).findViewById(R.id.rb)).isChecked());
    }
}
