/*
 * Walks the account screens through Device as a user would. Each test builds its own Device,
 * usually starts the app, taps texts or view ids, reads toasts and screen text, and follows
 * d.next() to the activity just opened. What the screens sent is then checked against the server's
 * state tables (users, verifyCodes, mainFishes) and against what MyUtils and BuyerDao keep on the
 * device. SMS codes are read back from that state through code(), so each code step is taken with
 * the code really sent. Tests that start a countdown idle the main looper past it.
 */
package com.rentefen.fishseed.jobs;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.rentefen.fishseed.Device;
import com.rentefen.fishseed.R;
import com.rentefen.fishseed.sql.bean.BuyerBean;
import com.rentefen.fishseed.sql.dao.BuyerDao;
import com.rentefen.fishseed.ui.MainActivity;
import com.rentefen.fishseed.api.model.RegisterBuyer;
import com.rentefen.fishseed.ui.activity.AgentAuthorizationUpdateActivity;
import com.rentefen.fishseed.ui.activity.BankCardActivity;
import com.rentefen.fishseed.ui.activity.BreedVarietiesActivity;
import com.rentefen.fishseed.ui.activity.BreedVarietiesSelectListActivity;
import com.rentefen.fishseed.ui.activity.FlashActivity;
import com.rentefen.fishseed.ui.activity.LoginActivity;
import com.rentefen.fishseed.ui.activity.RePassword2Activity;
import com.rentefen.fishseed.ui.activity.RePasswordOkActivity;
import com.rentefen.fishseed.ui.activity.ResetPswActivity;
import com.rentefen.fishseed.ui.activity.UpdatePhoneActivity;
import com.rentefen.fishseed.ui.activity.UpdaterPhoneOKActivity;
import com.rentefen.fishseed.ui.activity.mine.ModifyPswActivity;
import com.rentefen.fishseed.ui.activity.mine.ModifyPswCodeActivity;
import com.rentefen.fishseed.ui.activity.mine.PersonalInfoActivity;
import com.rentefen.fishseed.ui.activity.mine.SettingInfoActivity;
import com.rentefen.fishseed.ui.activity.LoginToActivity;
import com.rentefen.fishseed.ui.activity.MyActivity;
import com.rentefen.fishseed.ui.activity.RegisterComplateActivity;
import com.rentefen.fishseed.util.MyUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account jobs: log in, register, log out, recover and change the password, change the phone, the profile and the settings. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    @Test
    public void loggingInStoresTheTokenAndShowsTheUser() {
        Device d = new Device();
        d.startApp();
        d.click("我的");
        d.next();
        d.click("账号密码登录");
        // While logged out, 我的 first opens a login choice screen, and its account-password entry
        // leads to LoginToActivity.
        assertEquals(LoginToActivity.class, d.next().getClass());

        // The checks come in order: empty fields, then a password under six characters ("fish" has
        // four), then a well-formed but wrong password. Each is answered by its own toast while
        // the screen stays put.
        d.click("登录");
        assertEquals("用户名和密码不能为空", d.toast());
        d.type(R.id.et_account, Device.BUYER_PHONE);
        d.type(R.id.et_password, "fish");
        d.click("登录");
        assertEquals("密码格式错误，为6-20位数字或字母", d.toast());
        d.type(R.id.et_password, "fish456");
        d.click("登录");
        assertEquals("用户名或密码错误", d.toast());
        assertEquals(LoginToActivity.class, d.top().getClass());

        d.type(R.id.et_password, Device.BUYER_PASSWORD);
        d.click("登录");
        assertEquals(MainActivity.class, d.next().getClass());
        Application app = RuntimeEnvironment.getApplication();
        // The token that MyUtils keeps must be one the server issued for user 10001, the buyer
        // behind BUYER_PHONE.
        String token = MyUtils.getToken(app);
        assertEquals("10001", d.server().state().userByToken(token).get("id").getAsString());
        // The token and the phone must sit in one and the same BuyerDao row, not in two separate
        // rows.
        boolean stored = false;
        for (BuyerBean row : BuyerDao.getInstance(app).queryAll()) {
            stored |= token.equals(row.getAccess_token()) && Device.BUYER_PHONE.equals(row.getUsername());
        }
        assertTrue(stored);
        assertEquals("10001", MyUtils.getUserId(app));
        d.click("我的");
        // The me tab shows the user's name and phone joined by two spaces.
        assertThat(d.texts(), containsString("王建国  13800138000"));
    }
    @Test
    public void aNewBuyerRegistersWithBreedVarietiesAndLogsIn() {
        Device d = new Device();
        d.startApp();
        d.click("我的");
        d.next();
        // The first screen behind 我的 takes a phone, a code, a password and an area for a new
        // account.
        d.type(R.id.et_phone, NEW_PHONE);
        d.click("获取验证码");
        assertEquals("短信发送成功", d.toast());
        // The code is looked up by phone and by the type register, so a code of another type for
        // the same phone would not match.
        d.type(R.id.et_code, code(d, NEW_PHONE, "register"));
        d.type(R.id.et_password, "shrimp88");
        // The area picker goes province, city, county, then town, and shows the four picks joined
        // by hyphens.
        d.click(R.id.ll_area);
        d.click("浙江省");
        d.click("湖州市");
        d.click("德清县");
        d.click("新市镇");
        assertThat(d.texts(), containsString("浙江省-湖州市-德清县-新市镇"));
        d.click("下一步");

        // 推荐品种: what is bred and sold in the county; one of them, and one more from the full list
        assertEquals(BreedVarietiesActivity.class, d.next().getClass());
        // The recommended list offers varieties for the chosen county. Picking one, then adding
        // one from the full list, gives two varieties to submit.
        d.click("中科5号鲫");
        d.click("+ 添加养殖品种");
        d.next();
        // The full list goes category tab, species, then variety. Picking the variety returns to
        // BreedVarietiesActivity with that variety listed.
        d.clickTab("虾类");
        d.click("南美白对虾");
        d.click("南美白对虾一代苗");
        assertEquals(BreedVarietiesActivity.class, d.top().getClass());
        assertThat(d.texts(), containsString("南美白对虾一代苗"));
        d.click("提交");

        assertEquals(RegisterComplateActivity.class, d.next().getClass());
        assertThat(d.texts(), containsString("您的账号：" + NEW_PHONE));
        JsonObject user = d.server().state().find("users", "userName", NEW_PHONE);
        // The server keeps the MD5 of the password, compared here through MyUtils.md5, and stores
        // the picked county as the address 330521.
        assertEquals(MyUtils.md5("shrimp88"), user.get("password").getAsString());
        assertEquals("330521", user.get("address").getAsString());
        String id = user.get("id").getAsString();
        // Each mainFishes row of the new user is read as variety@county and sorted, so the check
        // does not depend on the order the rows were written.
        List<String> fishes = new ArrayList<>();
        for (JsonObject f : d.server().state().where("mainFishes", f -> id.equals(f.get("userId").getAsString()))) {
            fishes.add(f.get("detailTypeName").getAsString() + "@" + f.get("countyName").getAsString());
        }
        Collections.sort(fishes);
        assertEquals(Arrays.asList("中科5号鲫@德清县", "南美白对虾一代苗@德清县"), fishes);

        // 立即登录 logs in without the login screen: MainActivity opens with a token that the server
        // maps to the new user.
        d.click("立即登录");
        assertEquals(MainActivity.class, d.next().getClass());
        assertEquals(id, d.server().state().userByToken(MyUtils.getToken(RuntimeEnvironment.getApplication())).get("id").getAsString());
        d.click("我的");
        assertThat(d.texts(), containsString(NEW_PHONE));
    }

    @Test
    public void theSelectListScreensAddAVarietyLevelByLevel() {
        Device d = new Device();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BreedVarietiesActivity.class);
        intent.putExtra("buyer", new RegisterBuyer(NEW_PHONE, "shrimp88", "123456", "330521"));
        intent.putExtra("county", "330521");
        Activity breed = d.open(intent);
        BreedVarietiesSelectListActivity.startActivity(breed);
        d.next();
        d.click("蟹类");
        d.next();
        d.click("中华绒螯蟹");
        d.next();
        d.click("长江1号河蟹");
        // Picking the variety at the last level closes every select screen back to the same
        // BreedVarietiesActivity instance, which lists the variety under its add button.
        assertSame(breed, d.top());
        assertThat(d.texts(), containsString("+ 添加养殖品种\n长江1号河蟹"));
    }

    @Test
    public void loggingOutFromTheMeTabReturnsToTheLoggedOutStart() {
        Device d = new Device();
        d.startApp();
        d.login();
        d.click("我的");
        d.click("退出登录");
        // Logging out from the me tab goes back to FlashActivity, and after it the main screen
        // treats 我的 as logged out again.
        assertEquals(FlashActivity.class, d.next().getClass());
        assertLoggedOut();
        d.next();
        d.click("我的");
        assertEquals(LoginActivity.class, d.next().getClass());
    }

    @Test
    public void loggingOutFromTheSettingsOpensTheLogin() {
        Device d = new Device();
        d.startApp();
        d.login();
        d.click("我的");
        d.click(R.id.notify_msg);
        assertEquals(SettingInfoActivity.class, d.next().getClass());
        d.click("退出登录");
        assertEquals(LoginActivity.class, d.next().getClass());
        assertLoggedOut();
    }

    /**
     * After logout MyUtils reports no login and gives empty strings, not null, for the token, user
     * id and phone.
     */
    private static void assertLoggedOut() {
        Application app = RuntimeEnvironment.getApplication();
        assertFalse(MyUtils.isUserLogin(app));
        assertEquals("", MyUtils.getToken(app));
        assertEquals("", MyUtils.getUserId(app));
        assertEquals("", MyUtils.getUserPhone(app));
    }

    @Test
    public void aForgottenPasswordIsResetWithTheSmsCode() {
        Device d = new Device();
        d.startApp();
        d.click("我的");
        d.next();
        d.click("账号密码登录");
        d.next();
        d.click("忘记密码?");
        d.next();
        d.type(R.id.et_phone, Device.BUYER_PHONE);
        d.click("获取验证码");
        assertEquals("短信发送成功", d.toast());
        waitOutTheCountdown();
        String code = code(d, Device.BUYER_PHONE, "back");
        // The wrong code is whichever of two fixed codes differs from the real one, so it can
        // never equal the code sent.
        d.type(R.id.et_code, code.equals("111111") ? "222222" : "111111");
        d.click("下一步");
        // The wrong code keeps the user on this screen; only the right one opens ResetPswActivity.
        assertEquals("验证码输入错误...", d.toast());
        d.type(R.id.et_code, code);
        d.click("下一步");

        assertEquals(ResetPswActivity.class, d.next().getClass());
        d.type(R.id.et_psw, "carp2024");
        d.type(R.id.et_confirm_psw, "carp2025");
        d.click("确定");
        // A mismatched confirmation is refused with a toast. The matching pair then stores the MD5
        // of the new password for user 10001.
        assertEquals("两次密码输入不一致", d.toast());
        d.type(R.id.et_confirm_psw, "carp2024");
        d.click("确定");
        assertEquals(RePasswordOkActivity.class, d.next().getClass());
        assertEquals(MyUtils.md5("carp2024"), d.server().state().find("users", "id", "10001").get("password").getAsString());
        d.click("去登录");
        d.next();
        d.type(R.id.et_account, Device.BUYER_PHONE);
        d.type(R.id.et_password, "carp2024");
        d.click("登录");
        assertEquals(MainActivity.class, d.next().getClass());
    }

    /** RePasswordActivity's countdown is static: it runs out before the test ends, so later tests can ask for a code again. */
    private static void waitOutTheCountdown() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
    }

    @Test
    public void rePassword2SetsTheNewPasswordWithTheCheckedCode() {
        Device d = new Device();
        d.startApp();
        d.click("我的");
        d.next();
        d.click("账号密码登录");
        d.next();
        d.click("忘记密码?");
        d.next();
        d.type(R.id.et_phone, Device.BUYER_PHONE);
        d.click("获取验证码");
        waitOutTheCountdown();
        // RePassword2Activity takes the phone and code that RePasswordActivity hands on
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RePassword2Activity.class);
        intent.putExtra("phone", Device.BUYER_PHONE);
        intent.putExtra("code", code(d, Device.BUYER_PHONE, "back"));
        d.open(intent);
        d.type(R.id.et_new_password, "perch2024");
        d.type(R.id.new_password2, "perch2024");
        d.click("确定");
        assertEquals("找回密码成功", d.toast());
        assertEquals(RePasswordOkActivity.class, d.next().getClass());
        assertEquals(MyUtils.md5("perch2024"), d.server().state().find("users", "id", "10001").get("password").getAsString());
    }

    @Test
    public void theLoggedInUserChangesThePasswordWithACodeToTheBoundPhone() {
        Device d = new Device();
        d.startApp();
        d.login();
        d.click("我的");
        d.click(R.id.tv_name);
        assertEquals(PersonalInfoActivity.class, d.next().getClass());
        d.click("修改");
        assertEquals(ModifyPswCodeActivity.class, d.next().getClass());
        // The code screen names the bound phone by its last four digits only; BUYER_PHONE ends in
        // 8000.
        assertThat(d.texts(), containsString("尾号为8000"));
        d.click("获取验证码");
        assertEquals("短信发送成功", d.toast());
        // Changing the password while logged in uses a code of type back, the same type as a
        // forgotten password.
        d.type(R.id.et_code, code(d, Device.BUYER_PHONE, "back"));
        d.click("下一步");
        assertEquals(ModifyPswActivity.class, d.next().getClass());
        d.type(R.id.et_psw, "bream2024");
        d.type(R.id.et_confirm_psw, "bream2024");
        d.click("确定");
        // Success is shown on the screen rather than as a toast. 返回 then lands on
        // PersonalInfoActivity, so the code screen is gone as well.
        assertThat(d.texts(), containsString("修改密码成功!"));
        d.click("返回");
        assertEquals(PersonalInfoActivity.class, d.top().getClass());
        assertEquals(MyUtils.md5("bream2024"), d.server().state().find("users", "id", "10001").get("password").getAsString());
    }

    @Test
    public void thePhoneIsChangedWithACodeSentToTheNewPhone() {
        Device d = new Device();
        d.startApp();
        d.login();
        d.click("我的");
        d.click(R.id.tv_name);
        d.next();
        // The phone row of the profile is found by its text, the current phone.
        d.click(Device.BUYER_PHONE);
        assertEquals(UpdatePhoneActivity.class, d.next().getClass());
        d.type(R.id.et_phone, NEW_PHONE);
        d.click("获取验证码");
        assertEquals("短信发送成功", d.toast());
        // the 60-second countdown: the button counts down and refuses another code until it ends
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        String counting = ((TextView) d.view(R.id.btn_code)).getText().toString();
        assertTrue(counting, counting.matches("已发送\\(5\\ds\\)"));
        d.click(counting);
        // substring(4, 6) takes the two digits of the count: in 已发送(59s) indices 4 and 5 hold
        // "59", so the toast must read 请等待59秒后再试.
        assertEquals("请等待" + counting.substring(4, 6) + "秒后再试", d.toast());
        // Sixty more seconds pass the end of the countdown, which re-enables the button with its
        // first label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(d.view(R.id.btn_code).isEnabled());
        assertThat(d.texts(), containsString("获取验证码"));

        // The code sent to the new phone is the one that changes it. Afterwards the new phone logs
        // in with the unchanged password.
        d.type(R.id.et_code, code(d, NEW_PHONE, "back"));
        d.click("确定");
        assertEquals("修改成功", d.toast());
        assertEquals(UpdaterPhoneOKActivity.class, d.next().getClass());
        JsonObject user = d.server().state().find("users", "id", "10001");
        assertEquals(NEW_PHONE, user.get("phone").getAsString());
        d.click("去登录");
        d.next();
        d.type(R.id.et_account, NEW_PHONE);
        d.type(R.id.et_password, Device.BUYER_PASSWORD);
        d.click("登录");
        assertEquals(MainActivity.class, d.next().getClass());
    }

    @Test
    public void theProfileShowsTheUserAndTakesANewAvatarFromTheGallery() throws Exception {
        Device d = new Device();
        d.startApp();
        d.login();
        d.click("我的");
        d.click(R.id.img_head);
        assertEquals(PersonalInfoActivity.class, d.next().getClass());
        assertThat(d.texts(), containsString("姓名\n王建国\n手机号\n13800138000"));
        assertThat(d.texts(), containsString("养殖品种\n1"));

        // avatar.png is made available to the gallery before the picker is opened.
        d.putPictures("avatar.png");
        d.click(R.id.iv_head_portrait);
        // With nothing granted, the first tap asks for permissions, CAMERA second among them. Once
        // both are granted, the second tap opens the photo menu.
        assertEquals(Manifest.permission.CAMERA, shadowOf(d.top()).getLastRequestedPermission().requestedPermissions[1]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        d.click(R.id.iv_head_portrait);
        d.click("从相册选择");
        d.pickFromGallery("avatar.png");
        assertEquals("头像上传成功", d.toast());
        // The server's head field names the stored picture, which is then fetched from the server
        // under user/user/10001/L/.
        String head = d.server().state().find("users", "id", "10001").get("head").getAsString();
        // the head the profile now loads is the uploaded picture (a JPEG), not a placeholder
        HttpURLConnection image = (HttpURLConnection) new URL(d.server().url() + "user/user/10001/L/" + head).openConnection();
        assertEquals("image/jpeg", image.getContentType());
    }

    @Test
    public void theSettingsShowAndClearTheCacheAndOpenTheirPages() throws Exception {
        Device d = new Device();
        Application app = RuntimeEnvironment.getApplication();
        // 1536 KiB is 1.5 MiB, so together with whatever else the app cached, the settings show
        // 1.5, one more digit, then MB.
        Files.write(new File(app.getCacheDir(), "pictures.bin").toPath(), new byte[1536 * 1024]);
        d.startApp();
        d.login();
        d.click("我的");
        d.click(R.id.notify_msg);
        d.next();
        // the pictures and what the app itself cached
        String shown = ((TextView) d.view(R.id.tv_cache)).getText().toString();
        assertTrue(shown, shown.matches("1\\.5\\dMB"));
        // The size text itself is the tap target that asks whether to clear the cache.
        d.click(shown);
        d.click("确定");
        // Clearing may finish later, so up to 50 settle rounds wait for the 清理完成 toast before the
        // size and the cache directory are checked as empty.
        for (int i = 0; i < 50 && !"清理完成".equals(d.toast()); i++) {
            d.settle();
        }
        assertEquals("0B", ((TextView) d.view(R.id.tv_cache)).getText().toString());
        assertEquals(0, app.getCacheDir().listFiles().length);

        d.click("服务协议");
        d.next();
        // The agreement page shows its title above its text, and 返回 leads back to the settings so
        // 关于我们 can be tapped.
        assertThat(d.texts(), containsString("服务协议\n欢迎使用鱼苗。"));
        d.click("返回");
        d.click("关于我们");
        d.next();
        assertThat(d.texts(), containsString("鱼苗交易平台"));
    }

    @Test
    public void theProfileMenuOpensWhatItsRowsName() {
        Device d = new Device();
        d.startApp();
        d.login();
        // Nothing in the app starts MyActivity: it is opened as its start would open it.
        d.open(MyActivity.class);
        d.click("我的银行卡");
        assertEquals(BankCardActivity.class, d.next().getClass());
        assertThat(d.texts(), containsString("还没有绑定银行卡"));
        // Returns to MyActivity so the next row can be tapped.
        d.back();
        d.click("代理人授权");
        assertEquals(AgentAuthorizationUpdateActivity.class, d.next().getClass());
    }

    /**
     * A phone different from BUYER_PHONE, used to register and as the changed phone. Each of those
     * tests builds its own Device.
     */
    private static final String NEW_PHONE = "13700137000";

    /** The verify code that the stand-in sent to a phone, as the user reads it in the SMS. */
    private static String code(Device d, String phone, String type) {
        // Returns the first code of the given type among those kept for the phone; with none it
        // fails the test rather than returning null.
        for (JsonObject c : d.server().state().where("verifyCodes", c -> phone.equals(c.get("phone").getAsString()))) {
            if (type.equals(c.get("type").getAsString())) {
                return c.get("code").getAsString();
            }
        }
        throw new AssertionError("no code was sent to " + phone);
    }
}
