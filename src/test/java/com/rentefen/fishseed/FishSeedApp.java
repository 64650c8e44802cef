package com.rentefen.fishseed;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.PrintStream;

/**
 * The start of the app (README, "Start"): runs it in Robolectric from the manifest's launcher
 * with the backend stand-in, as a user would, and prints what each screen shows: the splash with
 * its privacy dialog, the main screen and its four tabs, the login that the me tab asks for, and
 * the me tab of the logged-in buyer. Run with {@code mvn -q test -Dtest=FishSeedApp}; the normal
 * test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class FishSeedApp {

    @Test
    public void start() {
        // Robolectric reports each drawable given as a plain colour as "Invalid ID 0x00000000."
        // on stderr; those lines are left out so that the screens can be read.
        PrintStream err = System.err;
        System.setErr(new PrintStream(err, true) {
            @Override
            public PrintStream printf(String format, Object... args) {
                return format.startsWith("Invalid ID") ? this : super.printf(format, args);
            }
        });
        try {
            run(new Device());
        } finally {
            System.setErr(err);
        }
    }

    private static void run(Device d) {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        show(d, d.open(launcher), "启动页和隐私政策");
        d.click("同意");
        show(d, d.next(), "首页");
        for (String tab : new String[]{"供应", "求购"}) {
            d.click(tab);
            show(d, d.top(), tab);
        }
        // 未登录时“我的”转到登录
        d.click("我的");
        show(d, d.next(), "登录");
        d.click(R.id.tv_login);
        show(d, d.next(), "账号密码登录");
        d.type(R.id.et_account, Device.BUYER_PHONE);
        d.type(R.id.et_password, Device.BUYER_PASSWORD);
        d.click(R.id.btn_login);
        d.next();
        d.click("我的");
        show(d, d.top(), "我的");
    }

    private static void show(Device d, Activity screen, String title) {
        System.out.println("===== " + screen.getClass().getSimpleName() + " (" + title + ") =====");
        System.out.println(d.texts());
    }
}
