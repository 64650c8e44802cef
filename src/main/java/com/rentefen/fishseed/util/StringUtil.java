package com.rentefen.fishseed.util;

import android.text.TextUtils;
import android.widget.TextView;

import com.rentefen.fishseed.api.RequestUrl;

/**
 * 字符串和图片地址工具
 */
public class StringUtil {

    /**
     * 对象转字符串，null转为""，例如 null 得 ""，12 得 "12"
     */
    public static String getStr(Object obj) {
        return obj == null ? "" : obj.toString();
    }

    /**
     * null转为""，其他原样返回
     */
    public static String getStringEmpty(String str) {
        return str == null ? "" : str;
    }

    /**
     * 输入框或文本控件的内容，去掉首尾空白
     */
    public static String getText(TextView textView) {
        return textView.getText().toString().trim();
    }

    /**
     * 时间取日期部分，例如 "2019-05-01 08:30:00" 得 "2019-05-01"；没有时间部分时原样返回，null得""
     */
    public static String getDateFromTime(String time) {
        if (TextUtils.isEmpty(time)) {
            return "";
        }
        int index = time.indexOf(' ');
        return index > 0 ? time.substring(0, index) : time;
    }

    /**
     * 用户头像地址：图片服务器 + user/user/{用户id}/L/{文件名}
     */
    public static String getUserImg(String id, String name) {
        return RequestUrl.imgUrl() + "user/user/" + id + "/L/" + name;
    }

    /**
     * 产品图片地址：图片服务器 + product/product/{资源id}/L/{文件名}
     */
    public static String getProductImg(String id, String name) {
        return RequestUrl.imgUrl() + "product/product/" + id + "/L/" + name;
    }

    /**
     * 文章(CMS)图片地址：图片服务器 + cms_article/article/{资源id}/L/{文件名}
     */
    public static String getCmsImg(String id, String name) {
        return RequestUrl.imgUrl() + "cms_article/article/" + id + "/L/" + name;
    }
}
