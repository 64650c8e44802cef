package com.rentefen.fishseed.util;

/**
 * 倒计时，用法同系统的CountDownTimer：每隔countDownInterval回调onTick，结束时回调onFinish，
 * start()开始，cancel()取消
 */
public abstract class CountDownTimer extends android.os.CountDownTimer {

    public CountDownTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }
}
