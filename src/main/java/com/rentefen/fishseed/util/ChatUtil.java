package com.rentefen.fishseed.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 与卖家聊天：通过QQ的临时会话打开与该号码的聊天窗口
 */
public class ChatUtil {

    /**
     * 打开与QQ号qq的会话，例如 "12345" 打开 mqqwpa://im/chat?chat_type=wpa&uin=12345；
     * 手机上没有能处理该链接的QQ时提示安装
     */
    public static void startChat(Context context, String qq) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + qq));
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtil.showShortToast("请先安装QQ");
        }
    }
}
