/*
 * Robolectric tests that walk through the certification screens with the Device helper, then check
 * the screen text, the users and agents rows in the Device's server state, and the files the
 * server serves back. The jobs section follows whole user paths from login. The rules section
 * opens single activities directly, with Intents carrying built extras, to check each branch. The
 * helpers read rows, wrap a user row into the UserInfo bean the app parses, read card-picture
 * fields, confirm an upload by fetching it over HTTP, wait for Glide to load an image, and tap
 * inside a named list row. Tests change server rows in place, and screens that load afterwards
 * show the new values.
 */
package com.rentefen.fishseed.jobs;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.rentefen.fishseed.Device;
import com.rentefen.fishseed.R;
import com.rentefen.fishseed.bean.CompanyAgents;
import com.rentefen.fishseed.bean.UserInfo;
import com.rentefen.fishseed.ui.MainActivity;
import com.rentefen.fishseed.ui.activity.AgentAuthorization2Activity;
import com.rentefen.fishseed.ui.activity.AgentAuthorizationActivity;
import com.rentefen.fishseed.ui.activity.AgentAuthorizationUpdateActivity;
import com.rentefen.fishseed.ui.activity.AuthenticationActivity;
import com.rentefen.fishseed.ui.activity.EnterpriseCertificationActivity;
import com.rentefen.fishseed.ui.activity.EnterpriseCertificationOKActivity;
import com.rentefen.fishseed.ui.activity.LoginToActivity;
import com.rentefen.fishseed.ui.activity.MyCertificationActivity;
import com.rentefen.fishseed.ui.activity.PersonalAuthenticationActivity;
import com.rentefen.fishseed.ui.activity.PersonalAuthenticationComplateActivity;
import com.rentefen.fishseed.ui.activity.PersonalAuthenticationMsgActivity;
import com.rentefen.fishseed.ui.activity.PersonalAuthenticationOKActivity;
import com.rentefen.fishseed.ui.activity.PersonalCommitActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.CoreMatchers.not;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Certification: personal and company certification from the me tab, the overview of both, and a
 * certified company's agents.
 */
@RunWith(RobolectricTestRunner.class)
public class CertJobsTest {

    /** The uncertified account of the stand-in's data (10005). */
    private static final String NEW_PHONE = "13700137005";
    /** The certified company of the stand-in's data (10002). */
    private static final String COMPANY_PHONE = "13900139001";

    /**
     * One Gson turns JSON rows into the app's bean types the same way for every helper.
     */
    private static final Gson GSON = new Gson();

    // ---- jobs ----

    @Test
    public void personalCertificationIsSubmittedAndShownUnderReview() throws Exception {
        Device d = new Device();
        // Pictures are put in place before the picker is used, and pickPicture names one of these
        // files.
        d.putPictures("front.png", "back.png");
        d.startApp();
        // Logs in as the account whose user row 10005 the assertions below read, not as the
        // default buyer.
        d.login(NEW_PHONE, "fish123");
        d.click("我的");
        d.click("我的认证");
        // An account with no certification goes straight to the personal form rather than the
        // overview.
        assertEquals(PersonalAuthenticationActivity.class, d.next().getClass());
        d.type(R.id.et_name, "陈国平");
        d.type(R.id.et_cardId, "440113198506123012");
        d.click(R.id.img_add);
        d.pickPicture("front.png");
        d.click(R.id.img_add2);
        d.pickPicture("back.png");
        d.click("提交");

        assertEquals(PersonalAuthenticationComplateActivity.class, d.next().getClass());
        assertThat(d.texts(), containsString("认证信息已提交，请等待审核"));
        // For a logged-in user, the completion screen offers no way on to the home page.
        assertThat(d.texts(), not(containsString("进入首页")));
        JsonObject user = user(d, "10005");
        // Submitting stores state "0", which the overview test shows as under review.
        assertEquals("0", user.get("personalCertification").getAsString());
        assertEquals("440113198506123012", user.get("cardNo").getAsString());
        // The front photo is stored as card picture 0 with function "0" and the back as picture 1
        // with function "1", following the order of the two add buttons.
        assertEquals("0", pic(user, 0, "function"));
        assertEquals("1", pic(user, 1, "function"));
        // Each stored picName must be fetchable from the server as a JPEG, which shows the upload
        // took place.
        assertTrue(uploaded(d, pic(user, 0, "picName")));
        assertTrue(uploaded(d, pic(user, 1, "picName")));

        d.back();
        // Once the form is submitted, the same entry opens the read-only details instead of the
        // form.
        d.click("我的认证");
        assertEquals(PersonalAuthenticationMsgActivity.class, d.next().getClass());
        assertThat(d.texts(), containsString("个人认证（审核中）\n真实姓名\n陈国平\n身份证号\n440113198506123012"));
        // While under review, the details screen offers no company step.
        assertThat(d.texts(), not(containsString("继续企业认证")));
    }

    @Test
    public void aRefusedCertificationIsDoneAgainAndOnceCertifiedGoesOnToTheCompany() throws Exception {
        Device d = new Device();
        d.putPictures("front.png", "back.png");
        // The row is a live reference into server state, so this edit and the later ones are what
        // the app loads.
        JsonObject user = user(d, "10005");
        user.addProperty("cardNo", "440113198506123012");
        // With state "2", the details screen titles itself for a redo.
        user.addProperty("personalCertification", "2");
        d.startApp();
        d.login(NEW_PHONE, "fish123");
        d.click("我的");
        d.click("我的认证");
        assertEquals(PersonalAuthenticationMsgActivity.class, d.next().getClass());
        assertThat(d.texts(), containsString("个人认证（重新认证）"));

        d.click("重新认证");
        assertEquals(PersonalAuthenticationActivity.class, d.next().getClass());
        // The form comes filled with the stored name and card number; the photos are picked again
        // before submitting.
        assertEquals("陈国平", text(d, R.id.et_name));
        assertEquals("440113198506123012", text(d, R.id.et_cardId));
        d.click(R.id.img_add);
        d.pickPicture("front.png");
        d.click(R.id.img_add2);
        d.pickPicture("back.png");
        d.click("提交");
        assertEquals(PersonalAuthenticationComplateActivity.class, d.next().getClass());
        // Resubmitting sets the state back to "0".
        assertEquals("0", user.get("personalCertification").getAsString());

        // the review passes; back on the details the user goes on to certify a company
        user.addProperty("personalCertification", "1");
        // Backing out returns to the details screen, which loads the passed state and now offers
        // the company step.
        d.back();
        assertEquals(PersonalAuthenticationMsgActivity.class, d.top().getClass());
        d.click("继续企业认证");
        assertEquals(EnterpriseCertificationActivity.class, d.next().getClass());
    }

    @Test
    public void companyCertificationIsSubmittedAndShownUnderReview() throws Exception {
        Device d = new Device();
        d.putPictures("licence.png");
        d.startApp();
        // The default account already has a passed personal certification, so the entry opens the
        // overview with its two tabs.
        d.login();
        d.click("我的");
        d.click("我的认证");
        assertEquals(AuthenticationActivity.class, d.next().getClass());
        d.click("企业认证");
        assertThat(d.texts(), containsString("您还未进行企业认证"));
        d.click("去认证");
        assertEquals(EnterpriseCertificationActivity.class, d.next().getClass());
        d.type(R.id.et_name, "湖州清溪鱼苗场");
        d.type(R.id.et_phone, "13800138000");
        d.type(R.id.etCredentialsMergeCode, "91381243QV8I7J4L9C");
        d.click(R.id.img_add);
        d.pickPicture("licence.png");
        d.click("提交");

        assertEquals("信息提交证成功", d.toast());
        // After submitting, the app returns to the main screen rather than a completion page.
        assertEquals(MainActivity.class, d.next().getClass());
        JsonObject user = user(d, "10001");
        assertEquals("0", user.get("companyCertification").getAsString());
        // The company details are stored nested under the user row, and the licence photo goes
        // into businessPic, not cardPic.
        JsonObject company = user.getAsJsonObject("company");
        assertEquals("湖州清溪鱼苗场", company.get("companyName").getAsString());
        assertEquals("13800138000", company.get("contactsPhone").getAsString());
        assertEquals("91381243QV8I7J4L9C", company.get("credentialsMergeCode").getAsString());
        assertTrue(uploaded(d, company.getAsJsonArray("businessPic").get(0).getAsJsonObject().get("picName").getAsString()));

        d.click("我的");
        d.click("我的认证");
        assertEquals(AuthenticationActivity.class, d.next().getClass());
        assertThat(d.texts(), containsString("个人认证(已通过)\n企业认证(审核中)"));
        // The tab is tapped by its full title, which includes the state suffix.
        d.click("企业认证(审核中)");
        assertThat(d.texts(), containsString("湖州清溪鱼苗场"));
        assertThat(d.texts(), containsString("91381243QV8I7J4L9C"));
    }

    @Test
    public void theConfirmationScreensSendALoggedOutUserToLogIn() {
        Device d = new Device();
        // No form ran before this, so the preferences the confirmation screen reads are seeded by
        // hand. commit() writes them synchronously, so they are present when the activity starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("renzhen", 0).edit()
                .putString("name", "陈国平").putString("cardNo", "440113198506123012").commit();
        // Nobody logs in during this test, which is why both confirmation screens offer a login
        // action.
        d.open(PersonalAuthenticationOKActivity.class);
        assertThat(d.texts(), containsString("陈国平\n身份证号\n440113198506123012"));
        d.click("确认提交");
        assertEquals(PersonalCommitActivity.class, d.next().getClass());
        assertThat(d.texts(), containsString("认证信息已提交，请等待审核"));
        d.click("去登录");
        assertEquals(LoginToActivity.class, d.next().getClass());

        d.open(EnterpriseCertificationOKActivity.class);
        d.click("立即登陆");
        assertEquals(LoginToActivity.class, d.next().getClass());
    }

    @Test
    public void theOverviewShowsBothCertificationsAndTheCardDetails() throws Exception {
        Device d = new Device();
        d.startApp();
        // Logs in as company 10002, whose row has both certifications passed.
        d.login(COMPANY_PHONE, "seller123");
        d.click("我的");
        d.click("我的认证");
        assertEquals(AuthenticationActivity.class, d.next().getClass());
        assertThat(d.texts(), containsString("个人认证(已通过)\n企业认证(已通过)\n真实姓名\n李志强\n身份证号\n330521198206152315"));
        // With both certifications passed, no review notice shows.
        assertThat(d.texts(), not(containsString("个人认证审核中")));
        d.click("企业认证(已通过)");
        assertThat(d.texts(), containsString("公司名称\n德清县绿源水产养殖有限公司\n联系电话\n13900139001\n信用代码\n91330521MA2B3C4D5E"));
        // A passed company offers no redo.
        assertThat(d.texts(), not(containsString("重新认证")));

        // The activity gets its user through the "UserMsg" extra, built from row 10002 in the same
        // shape as the app's own response.
        d.open(new Intent(d.top(), MyCertificationActivity.class).putExtra("UserMsg", userInfo(d, "10002")));
        assertThat(d.texts(), containsString("真实姓名\n李志强\n身份证号\n330521198206152315"));
        // Both card photos must be images Glide loaded, not a placeholder.
        assertTrue(showsPicture(d, R.id.imgCard));
        assertTrue(showsPicture(d, R.id.imgCard2));
        d.click("去企业认证");
        assertEquals(EnterpriseCertificationActivity.class, d.next().getClass());
    }

    @Test
    public void aCompanyAddsAnAgentWithPhotosAndUpdatesIt() throws Exception {
        Device d = new Device();
        d.putPictures("agent-front.png", "agent-back.png", "agent-new.png");
        openAgents(d);
        // Adding opens the same update screen that editing uses later.
        d.click("+ 添加经纪人");
        assertEquals(AgentAuthorizationUpdateActivity.class, d.next().getClass());
        d.type(R.id.et_name, "钱海涛");
        d.type(R.id.et_phone, "13600136001");
        d.type(R.id.et_cardId, "330521199304184520");
        d.click(R.id.img_add);
        d.pickPicture("agent-front.png");
        d.click(R.id.img_add2);
        d.pickPicture("agent-back.png");
        d.click("提交");

        assertEquals("代理人添加成功", d.toast());
        assertEquals(AgentAuthorizationActivity.class, d.next().getClass());
        assertThat(d.texts(), containsString("钱海涛\n13600136001"));
        JsonObject agent = d.server().state().find("agents", "realName", "钱海涛");
        // The new agent row is tied to the logged-in company's user id.
        assertEquals("10002", agent.get("companyUserId").getAsString());
        assertEquals("330521199304184520", agent.get("cardNo").getAsString());
        // Both picture names are kept so the checks below can tell which one the update replaced.
        String front = pic(agent, 0, "picName");
        String back = pic(agent, 1, "picName");
        assertTrue(uploaded(d, front));
        assertTrue(uploaded(d, back));

        d.click("钱海涛");
        assertEquals(AgentAuthorization2Activity.class, d.next().getClass());
        assertEquals("13600136001", text(d, R.id.et_phone));
        assertEquals("330521199304184520", text(d, R.id.et_cardId));
        assertTrue(showsPicture(d, R.id.imgpic));
        assertTrue(showsPicture(d, R.id.imgpic2));
        d.click("修改");
        assertEquals(AgentAuthorizationUpdateActivity.class, d.next().getClass());
        assertEquals("钱海涛", text(d, R.id.et_name));
        d.type(R.id.et_phone, "13600136002");
        // Only the front photo is replaced; the back photo is left as stored.
        d.click(R.id.img_add);
        d.pickPicture("agent-new.png");
        d.click("提交");

        assertEquals("代理人修改成功", d.toast());
        assertEquals(AgentAuthorizationActivity.class, d.next().getClass());
        assertThat(d.texts(), containsString("钱海涛\n13600136002"));
        // agent is the live server row, so it already holds the update.
        assertEquals("13600136002", agent.get("phone").getAsString());
        // The front photo gets a new name that is fetchable as an upload, while the back photo
        // keeps its old name.
        assertNotEquals(front, pic(agent, 0, "picName"));
        assertTrue(uploaded(d, pic(agent, 0, "picName")));
        assertEquals(back, pic(agent, 1, "picName"));
    }

    @Test
    public void aCompanyDeletesOneAgentOrSeveral() {
        Device d = new Device();
        // A third agent for company 10002, so the multi-delete below can take two rows at once.
        JsonObject third = new JsonObject();
        third.addProperty("companyUserId", "10002");
        third.addProperty("realName", "孙建明");
        third.addProperty("phone", "13900139014");
        d.server().state().insert("agents", third);
        openAgents(d);
        assertThat(d.texts(), containsString("周小军\n13900139011"));
        // This agent is in the table but not in the list, so the list shows only this company's
        // agents.
        assertThat(d.texts(), not(containsString("郑永强")));

        // A row's own delete button acts at once, with no confirmation step.
        tapInRow(d, "周小军", R.id.tv_delete);
        assertEquals("删除成功", d.toast());
        assertThat(d.texts(), not(containsString("周小军")));
        assertNull(d.server().state().find("agents", "realName", "周小军"));

        // Edit mode gives each row a check view; the rows are checked one by one, and a single
        // delete removes all that are checked.
        d.click("编辑");
        tapInRow(d, "吴丽华", R.id.imgCheck);
        tapInRow(d, "孙建明", R.id.imgCheck);
        d.click(R.id.btnDel);
        assertThat(d.texts(), containsString("还没有授权的经纪人"));
        // The one row left is the agent that was never listed for this company.
        assertEquals(1, d.server().state().table("agents").size());
    }

    // ---- rules ----

    /** Each tab's title carries the state of its certification value: 0 under review, 1 passed, 2 refused, none. */
    @Test
    public void theOverviewShowsTheStateOfEachValue() {
        Device d = new Device();
        // Each pair is a stored value and the title suffix it must produce; both certification
        // values get the same value.
        String[][] cases = {{"0", "(审核中)"}, {"1", "(已通过)"}, {"2", "(已驳回)"}, {"", ""}};
        for (String[] c : cases) {
            // deepCopy leaves the stored row untouched, so every case starts from the same
            // certified data.
            JsonObject row = user(d, "10002").deepCopy();
            row.addProperty("personalCertification", c[0]);
            row.addProperty("companyCertification", c[0]);
            // The screen takes its user from the "userInfo" extra, so it shows the edited copy
            // rather than the stored row.
            d.open(new Intent(RuntimeEnvironment.getApplication(), AuthenticationActivity.class).putExtra("userInfo", userInfo(row)));
            assertThat(d.texts(), containsString("个人认证" + c[1] + "\n企业认证" + c[1] + "\n"));
            // The review notice shows only for "0", and the company prompt only for the empty
            // value.
            assertEquals(c[0].equals("0"), d.texts().contains("个人认证审核中，请耐心等待"));
            assertEquals(c[0].isEmpty(), d.texts().contains("去企业认证"));
            // Only "2" offers a redo on the company tab, and only the empty value shows the
            // not-yet-certified message.
            d.click("企业认证" + c[1]);
            assertEquals(c[0].equals("2"), d.texts().contains("重新认证"));
            assertEquals(c[0].isEmpty(), d.texts().contains("您还未进行企业认证"));
        }
    }

    /** The personal form sends nothing without both card photos; an invalid number is cleared on Enter. */
    @Test
    public void thePersonalFormChecksTheNumberAndNeedsBothPhotos() {
        Device d = new Device();
        d.putPictures("front.png");
        d.open(PersonalAuthenticationActivity.class);
        d.type(R.id.et_name, "陈国平");
        // The last digit differs from the valid number used elsewhere, and that is enough to fail
        // the check.
        d.type(R.id.et_cardId, "440113198506123013");
        // The check runs on Enter, not while typing, and a failed check empties the field.
        enter(d, R.id.et_cardId);
        assertEquals("身份证输入不合法", d.toast());
        assertEquals("", text(d, R.id.et_cardId));
        d.type(R.id.et_cardId, "440113198506123012");
        // A valid number stays in the field.
        enter(d, R.id.et_cardId);
        assertEquals("440113198506123012", text(d, R.id.et_cardId));

        d.click(R.id.img_add);
        d.pickPicture("front.png");
        // With only one photo, submitting is refused as incomplete.
        d.click("提交");
        assertEquals("请先完善信息", d.toast());
    }

    /** The company form asks for each field in turn, then for the photo. */
    @Test
    public void theCompanyFormNeedsEachFieldAndThePhoto() {
        Device d = new Device();
        d.open(EnterpriseCertificationActivity.class);
        // The order of the toasts gives the order of the checks (phone, name, code, then photo),
        // and each click reports only the first gap.
        d.click("提交");
        assertEquals("请输入企业联系电话", d.toast());
        d.type(R.id.et_phone, "13800138000");
        d.click("提交");
        assertEquals("请输入公司名称", d.toast());
        d.type(R.id.et_name, "湖州清溪鱼苗场");
        d.click("提交");
        assertEquals("请输入“三合一”号码", d.toast());
        d.type(R.id.etCredentialsMergeCode, "91381243QV8I7J4L9C");
        d.click("提交");
        assertEquals("请上传“三合一”照片", d.toast());

        // a photo whose upload failed is no photo
        d.putPictures("licence.png");
        // Deleting the file after putting it in place makes the upload fail while the picker still
        // returns the name.
        new File(RuntimeEnvironment.getApplication().getFilesDir(), "licence.png").delete();
        d.click(R.id.img_add);
        d.pickPicture("licence.png");
        // Clears earlier toasts, so the one read next comes from this click and not from the
        // identical earlier message.
        ShadowToast.reset();
        d.click("提交");
        assertEquals("请上传“三合一”照片", d.toast());
    }

    /** Adding an agent needs both photos; an update may keep the stored ones and goes on to check the mobile number. */
    @Test
    public void theAgentFormNeedsPhotosOnlyWhenAdding() {
        Device d = new Device();
        // The "mode" extra chooses between adding and updating on the same screen.
        Intent add = new Intent(RuntimeEnvironment.getApplication(), AgentAuthorizationUpdateActivity.class).putExtra("mode", "add");
        d.open(add);
        d.type(R.id.et_name, "钱海涛");
        // This is a ten-digit number, but adding without photos is refused as incomplete before
        // the number is checked.
        d.type(R.id.et_phone, "1360013600");
        d.type(R.id.et_cardId, "330521199304184520");
        d.click("提交");
        assertEquals("请先完善信息", d.toast());

        // Stored agent 12001 is turned into the bean the screen expects under "data".
        CompanyAgents.Data.Content agent = GSON.fromJson(d.server().state().find("agents", "id", "12001"), CompanyAgents.Data.Content.class);
        // Copying the add Intent keeps its target activity, and putExtra then overwrites "mode".
        d.open(new Intent(add).putExtra("mode", "update").putExtra("data", agent));
        assertEquals("周小军", text(d, R.id.et_name));
        d.type(R.id.et_phone, "1390013901");
        d.click("提交");
        // Because the stored photos are accepted, the update goes on as far as the number check.
        assertEquals("手机号码格式不正确", d.toast());
    }

    // ---- helpers ----

    /** From the app's start, logged in as the certified company: the me tab's agent row opens the agent list. */
    private static void openAgents(Device d) {
        d.startApp();
        d.login(COMPANY_PHONE, "seller123");
        d.click("我的");
        d.click("代理人授权");
        assertEquals(AgentAuthorizationActivity.class, d.next().getClass());
    }

    private static JsonObject user(Device d, String id) {
        // Returns the live row, so edits made to it change what the server serves.
        return d.server().state().find("users", "id", id);
    }

    private static UserInfo userInfo(Device d, String id) {
        return userInfo(user(d, id));
    }

    /** A user row as the app reads it from qurryUserMsg. */
    private static UserInfo userInfo(JsonObject row) {
        // The row is wrapped under data.content beside code "200" before parsing, which is the
        // shape UserInfo maps.
        JsonObject data = new JsonObject();
        data.add("content", row);
        JsonObject answer = new JsonObject();
        answer.addProperty("code", "200");
        answer.add("data", data);
        return GSON.fromJson(answer, UserInfo.class);
    }

    /** A field of a row's card picture i. */
    private static String pic(JsonObject row, int i, String field) {
        // Throws if the row has no cardPic array or has fewer than i + 1 entries.
        return row.getAsJsonArray("cardPic").get(i).getAsJsonObject().get(field).getAsString();
    }

    private static String text(Device d, int id) {
        return ((TextView) d.view(id)).getText().toString();
    }

    /** Whether the stand-in serves this name as a file the app uploaded (a JPEG, not the PNG placeholder). */
    private static boolean uploaded(Device d, String name) throws Exception {
        // Fetches the file by name under the server's files path; a missing file makes
        // getInputStream throw, which fails the test.
        HttpURLConnection c = (HttpURLConnection) new URL(d.server().url() + "files/" + name).openConnection();
        try (InputStream in = c.getInputStream()) {
            // Both conditions must hold, so a JPEG with an empty body also counts as not uploaded.
            return "image/jpeg".equals(c.getContentType()) && in.readAllBytes().length > 0;
        }
    }

    /** Whether the image view shows a picture that Glide loaded (not its placeholder or error image), waiting for it a little. */
    private static boolean showsPicture(Device d, int id) throws InterruptedException {
        ImageView image = (ImageView) d.view(id);
        // Polls up to 40 times, 50 ms apart (about 2 seconds in all), running the main looper each
        // time so Glide's callbacks can set the drawable.
        for (int i = 0; i < 40; i++) {
            Drawable shown = image.getDrawable();
            if (shown instanceof TransitionDrawable) {
                // A cross-fade wraps the old and new drawables, and layer 1 holds the loaded one.
                shown = ((TransitionDrawable) shown).getDrawable(1);
            }
            if (shown instanceof GlideBitmapDrawable) {
                return true;
            }
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return false;
    }

    private static void enter(Device d, int id) {
        View view = d.view(id);
        // Sends only the key-down event, then settles pending work so the toast and the cleared
        // text can be seen.
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        d.settle();
    }

    /** Taps the view with this id in the list row that shows name. */
    private static void tapInRow(Device d, String name, int id) {
        // Rows are matched on their name text, and only the rows the ListView has laid out are
        // searched.
        ListView list = (ListView) d.view(R.id.lists);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.tv_name)).getText().toString())) {
                row.findViewById(id).performClick();
                d.settle();
                return;
            }
        }
        // Fails with the name when no laid-out row shows it.
        throw new AssertionError("no row " + name);
    }
}
