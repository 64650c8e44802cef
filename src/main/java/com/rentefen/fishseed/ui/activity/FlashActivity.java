/*
 * Splash screen that makes startup wait for privacy consent and an update check before it opens
 * MainActivity. initView creates a short CountDownTimer whose finish records a logged-out state
 * when no token is stored and then starts MainActivity. It then either shows a consent dialog
 * filled from an asset file or, when consent is already stored as "1", goes straight to
 * UpdateManager.checkUpdate. UpdateManager replies through the callback methods: a cancelled
 * update starts the timer, and a finished download installs the APK and closes the screen.
 */
package com.rentefen.fishseed.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentefen.fishseed.MyApplication;
import com.rentefen.fishseed.R;
import com.rentefen.fishseed.base.BaseRxActivity;
import com.rentefen.fishseed.ui.MainActivity;
import com.rentefen.fishseed.util.CacheDataManager;
import com.rentefen.fishseed.util.CountDownTimer;
import com.rentefen.fishseed.util.MyUtils;
import com.rentefen.fishseed.util.SpUtil;
import com.rentefen.fishseed.util.UpdateManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

/**
 * 启动页
 */
public class FlashActivity extends BaseRxActivity implements UpdateManager.UpdateCallback {
    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, FlashActivity.class);
        // NEW_TASK together with CLEAR_TASK removes the current task's activities, so the splash
        // starts as the only screen, as on a fresh launch.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
    }

    @Override
    public int layout() {
        return R.layout.activity_flash;
    }

    CountDownTimer mTimer;
    private CheckBox checkBox;


    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        checkBox = findViewById(R.id.checkBox);
        // The timer is created here but not started; only onUpdateCanceled starts it, so
        // MainActivity is reached only after the update flow reports a cancel.
        mTimer = new CountDownTimer(100, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                if (TextUtils.isEmpty(MyUtils.getToken(MyApplication.getContext()))) {
                    //退出登录的时候，登录状态更新为0
                    SpUtil.put(FlashActivity.this, "login_type", "0");
                }
                MainActivity.startActivity(FlashActivity.this);
                finish();
                // The transition override runs after finish so the switch to MainActivity uses the
                // app's own open animations.
                overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
            }
        };
        // Stored consent is "-1" by default when the user has never been asked, "0" after
        // declining and "1" after agreeing; only "1" skips the dialog.
        String result = SpUtil.get(this, "privace_agree", "-1");

        checkBox.setChecked(TextUtils.equals(result, "1"));
        if (!TextUtils.equals(result, "1")) {
            // initAssets returns null if the asset cannot be opened or read, in which case the
            // content view is given null.
            String content = initAssets("yszc.txt");

            View view = LayoutInflater.from(this).inflate(R.layout.dialog_xieyi_yinsi_style, null);

            TextView tv_title = view.findViewById(R.id.tv_title);
            tv_title.setText("隐私政策");

            TextView tv_content = view.findViewById(R.id.tv_content);
            tv_content.setText(content);

            RelativeLayout no = view.findViewById(R.id.tv_no);
            RelativeLayout yes = view.findViewById(R.id.tv_yes);
            AlertDialog dialog = new AlertDialog.Builder(this).setView(view).show();
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            // The dialog is sized from the screen; for example, a 1080 by 1920 screen gives a
            // dialog 810 wide and 1280 tall.
            params.width = MyApplication.getInstance().getScreenWidth() * 3 / 4;
            params.height = MyApplication.getInstance().getScreenHeight() * 2 / 3;
            dialog.getWindow().setAttributes(params);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setCanceledOnTouchOutside(false);

            no.setOnClickListener(v -> {
                SpUtil.put(FlashActivity.this, "privace_agree", "0");
                checkBox.setChecked(false);
                // Declining stores "0" and closes the splash without an update check, so the timer
                // never starts and MainActivity is not opened.
                finish();
            });
            yes.setOnClickListener(v -> {
                SpUtil.put(FlashActivity.this, "privace_agree", "1");
                checkBox.setChecked(true);
                dialog.dismiss();
                // The update check begins only after consent has been stored as "1".
                new UpdateManager(this, this).checkUpdate();
            });
        } else {
            //升级版本
            new UpdateManager(this, this).checkUpdate();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        // Once stopped, the timer is cancelled but kept, so a later onUpdateCanceled can still start it.
        super.onStop();
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    @Override
    public void onUpdateCanceled() {
        if (mTimer != null) {
            // Starting the timer leads to its onFinish, which opens MainActivity.
            mTimer.start();
        }
    }

    @Override
    public void onUpdateConfirmed() {

    }

    @Override
    public void onDownloadCompleted(String path) {
        // After a downloaded update is installed the splash closes rather than going on to
        // MainActivity.
        CacheDataManager.installApk(this, path);
        finish();
    }

    /**
     * 读取 Assets 下的文件内容，失败时返回 null
     */
    public String initAssets(String fileName) {
        String str = null;
        InputStream inputStream = null;
        try {
            inputStream = getAssets().open(fileName);
            str = getString(inputStream);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The stream is closed in finally whether reading succeeded or failed.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return str;
    }

    /**
     * 流转成字符串
     */
    public static String getString(InputStream inputStream) {
        InputStreamReader inputStreamReader = null;
        try {
            inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        BufferedReader reader = new BufferedReader(inputStreamReader);
        StringBuffer sb = new StringBuffer("");
        String line;
        try {
            // readLine strips each line ending and a "\n" is appended after every line, so
            // "a\r\nb" is returned as "a\nb\n", with a trailing newline.
            while ((line = reader.readLine()) != null) {
                sb.append(line);
                sb.append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }
}
