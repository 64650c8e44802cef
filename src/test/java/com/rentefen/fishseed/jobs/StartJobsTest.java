/*
 * Drives the app's start-up through a Device harness under Robolectric. Each test builds a fresh
 * Device, opens the splash, answers its privacy dialog, and then checks what the screens show
 * along with what the device's server state, SharedPreferences and cache directory hold. Agreeing
 * leads to the main screen and its tabs, and declining finishes the splash without starting
 * another screen. A newer row in the server's versions table makes the splash offer an update,
 * whose download and install intent are checked.
 */
package com.rentefen.fishseed.jobs;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.google.gson.JsonObject;
import com.kelin.banner.view.BannerView;
import com.rentefen.fishseed.Device;
import com.rentefen.fishseed.R;
import com.rentefen.fishseed.ui.MainActivity;
import com.rentefen.fishseed.ui.activity.FlashActivity;
import com.rentefen.fishseed.ui.activity.LoginActivity;
import com.rentefen.fishseed.util.CacheDataManager;
import com.rentefen.fishseed.util.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipFile;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.CoreMatchers.not;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start: the splash and its privacy dialog, the version check, and the main screen's four tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    @Test
    public void agreeingOpensTheMainScreenWithItsFourTabs() {
        Device d = new Device();
        d.open(FlashActivity.class);
        assertThat(d.texts(), containsString("隐私政策"));
        d.click("同意");
        // The answer is stored under "privace_agree", with "1" for agreeing; the "-1" default
        // keeps an unwritten key apart from the "0" stored on declining.
        assertEquals("1", SpUtil.get(d.top(), "privace_agree", "-1"));
        MainActivity main = (MainActivity) d.next();

        // 首页: the news banner, the newest supply, and on its second page the want-to-buy posts
        BannerView banner = (BannerView) d.view(R.id.vp_view_pager);
        // The banner's first child is its ViewPager, and its adapter must hold one page per row of
        // the server's news table, so adding news rows changes the expected count.
        assertEquals(d.server().state().table("news").size(), ((ViewPager) banner.getChildAt(0)).getAdapter().getCount());
        assertThat(d.texts(), containsString("加州鲈鱼苗"));
        d.click("求购信息");
        assertThat(d.texts(), containsString("虾类-南美白对虾-南美白对虾一代苗"));

        // 供应: pre-sale and spot products
        d.click("供应");
        assertThat(d.texts(), containsString("罗氏沼虾苗"));
        assertThat(d.texts(), containsString("45元/斤"));

        // 求购: the published posts only
        d.click("求购");
        assertThat(d.texts(), containsString("鱼类-鲫鱼-中科5号鲫"));
        assertThat(d.texts(), not(containsString("鱼类-加州鲈-优鲈3号")));

        // the chosen tab comes back after recreation
        main = (MainActivity) d.recreate();
        // The want-to-buy tab's search hint shows and the supply tab's text does not, so the tab
        // chosen before recreation was restored rather than reset.
        assertThat(d.texts(), containsString("搜索求购信息"));
        assertThat(d.texts(), not(containsString("供应信息")));
        assertTrue(d.view(R.id.tv_tab_want_buy).isSelected());

        // 我的: a logged-out user is sent to log in
        d.click("我的");
        // main was reassigned from recreate, so this checks the recreated instance rather than the
        // destroyed one.
        assertTrue(main.isFinishing());
        assertEquals(LoginActivity.class, d.next().getClass());
    }

    @Test
    public void decliningClosesTheApp() {
        Device d = new Device();
        Activity flash = d.open(FlashActivity.class);
        d.click("不同意");
        assertTrue(flash.isFinishing());
        // A null next started activity means declining launched no screen at all.
        assertNull(shadowOf(flash).getNextStartedActivity());
        assertEquals("0", SpUtil.get(flash, "privace_agree", "-1"));
    }

    @Test
    public void laterAfterLeavingDuringTheVersionCheckOpensTheMainScreen() {
        Device d = new Device();
        JsonObject version = new JsonObject();
        version.addProperty("versionCode", 2);
        // A versions row with versionCode 2 is what makes the splash raise its update dialog in
        // these tests.
        d.server().state().insert("versions", version);
        d.open(FlashActivity.class);
        d.click("同意");
        // Opening another screen and coming back while the update dialog is up must not lose it:
        // 稍后更新 still has to lead on to MainActivity.
        d.open(LoginActivity.class);
        d.back();
        d.click("稍后更新");
        assertEquals(MainActivity.class, d.next().getClass());
    }

    @Test
    public void aNewerVersionIsDownloadedAndHandedToTheInstaller() throws Exception {
        Device d = new Device();
        JsonObject version = new JsonObject();
        version.addProperty("versionCode", 2);
        version.addProperty("versionName", "1.1");
        version.addProperty("apkName", "fishseed-1.1.apk");
        d.server().state().insert("versions", version);
        Activity flash = d.open(FlashActivity.class);
        d.click("同意");
        assertThat(d.texts(), containsString("发现新版本，是否立即更新？"));
        d.click("立即更新");

        // The download lands at apk/fishseed.apk under the cache directory that CacheDataManager
        // gives for an empty sub-name; the file name is fixed and does not follow apkName.
        File apk = new File(CacheDataManager.getCacheDirectory(RuntimeEnvironment.getApplication(), ""), "apk/fishseed.apk");
        try (ZipFile zip = new ZipFile(apk)) {
            // The downloaded file is read as a zip whose version.txt names the requested apkName,
            // which ties the stored bytes to the versions row.
            assertThat(new String(zip.getInputStream(zip.getEntry("version.txt")).readAllBytes(), StandardCharsets.UTF_8),
                    containsString("fishseed-1.1.apk"));
        }
        // The install hand-off is a VIEW intent with the package-archive MIME type and a content
        // URI from the app's FileProvider authority.
        Intent install = shadowOf(flash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.rentefen.fishseed.fileprovider", install.getData().getAuthority());
        // The splash finishes once the installer has been started.
        assertTrue(flash.isFinishing());
    }
}
