/*
 * Settings screen. It shows the cache size, clears the cache after the user confirms, opens
 * SettingActivity with the values "1" or "2", and logs the user out. Clearing runs on a separate
 * thread; when the cache reads as empty afterwards, that thread posts the string
 * "SettingActivity_0" on EventBus. onModifyEvent receives it on the main thread, shows a toast and
 * refreshes the size label. The activity is registered only between onStart and onStop, so a post
 * made after the screen stops reaches no handler here.
 */
package com.rentefen.fishseed.ui.activity.mine;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentefen.fishseed.R;
import com.rentefen.fishseed.base.BaseRxActivity;
import com.rentefen.fishseed.sql.bean.BuyerBean;
import com.rentefen.fishseed.ui.activity.LoginActivity;
import com.rentefen.fishseed.util.CacheDataManager;
import com.rentefen.fishseed.util.MyUtils;
import com.rentefen.fishseed.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SettingInfoActivity extends BaseRxActivity implements View.OnClickListener {

    private ImageView mIvBack;
    private TextView mTvTitle;
    private TextView mTvOutLogin;
    private TextView mTvMsgNotify;
    private TextView mTvCache;
    private TextView mTvService;
    private TextView mTvAboutUs;

    public static void startActivity(Activity context) {
        Intent intent = new Intent(context, SettingInfoActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int layout() {
        return R.layout.activity_setting_info;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvOutLogin = (TextView) findViewById(R.id.tv_out_login);
        mTvMsgNotify = (TextView) findViewById(R.id.tv_msg_notify);
        mTvCache = (TextView) findViewById(R.id.tv_cache);
        mTvService = (TextView) findViewById(R.id.tv_service);
        mTvAboutUs = (TextView) findViewById(R.id.tv_about_us);

        mTvTitle.setText("系统设置");

        mIvBack.setOnClickListener(this);
        mTvMsgNotify.setOnClickListener(this);
        mTvCache.setOnClickListener(this);
        mTvService.setOnClickListener(this);
        mTvAboutUs.setOnClickListener(this);
        mTvOutLogin.setOnClickListener(this);

        // If reading the size throws, the label keeps its layout text. The size is read a second
        // time only for logging.
        try {
            mTvCache.setText(CacheDataManager.getTotalCacheSize(this));
            Log.e(getClass().getSimpleName(), "--cache-" + CacheDataManager.getTotalCacheSize(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_msg_notify:
                // Only shows a toast; no setting is changed.
                ToastUtil.showShortToast("已开启接收新消息通知...");
                break;
            case R.id.tv_cache:
                clickCacheDel();
                break;
            case R.id.tv_service:
                SettingActivity.startActivity(this, "1");
                break;
            case R.id.tv_about_us:
                SettingActivity.startActivity(this, "2");
                break;
            case R.id.tv_out_login:
                BuyerBean buyer = new BuyerBean();
                buyer.setIslogin(1);
                buyer.setUsername("");

                MyUtils.setUserMsg(this, null);
                MyUtils.setUserDefalut(this, null);
                MyUtils.saveUserInfo(this, null);
                MyUtils.saveUserPhone(this, "");
                MyUtils.setUserName(this, "");

                LoginActivity.startActivity(SettingInfoActivity.this);
                finish();
                break;
        }
    }

    /**
     * 点击清空缓存
     */
    public void clickCacheDel() {
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("确定清除本地缓存?")

                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                        // The clearing work runs off the main thread, and its result comes back
                        // through EventBus rather than by touching views directly.
                        new Thread(new SettingInfoActivity.clearCache()).start();

                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create().show();

    }

    /**
     * Clears the cache and reports completion only when the new size text starts with "0". If any
     * cache remains, no event is sent, so there is no toast and no label update. Exceptions are
     * swallowed without a trace.
     */
    class clearCache implements Runnable {

        @Override
        public void run() {
            try {
                CacheDataManager.clearAllCache(SettingInfoActivity.this);
                if (CacheDataManager.getTotalCacheSize(SettingInfoActivity.this).startsWith("0")) {
                    //send message to ui
                    EventBus.getDefault().post("SettingActivity_0");
                }

            } catch (Exception e) {
            }
        }
    }

    /**
     * Takes any Object and acts only on the exact string "SettingActivity_0". MAIN delivery lets
     * it update views even though the event is posted from the clearing thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onModifyEvent(Object event) {
        if (event instanceof String) {
            switch ((String) event) {
                case "SettingActivity_0"://删除缓存
                    try {
                        ToastUtil.showShortToast("清理完成");
                        mTvCache.setText(CacheDataManager.getTotalCacheSize(SettingInfoActivity.this));

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    @Override
    protected void onStart() {
        // Registering in onStart and unregistering in onStop limits event delivery to when the
        // screen is started.
        EventBus.getDefault().register(this);
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }
}
