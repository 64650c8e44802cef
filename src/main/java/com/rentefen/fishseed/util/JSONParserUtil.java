package com.rentefen.fishseed.util;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.rentefen.fishseed.library.bean.AdressBean;
import com.rentefen.fishseed.library.db.manager.AddressDictManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * 服务器返回数据的解析：{"code":"200","msg":...,"data":...}，code为200即成功
 */
public class JSONParserUtil {

    /** 随应用发布的省市县街道数据 */
    private static final String AREA_FILE = "area.json";

    /**
     * 请求是否成功，不提示
     */
    public static boolean isSuccess(String json) {
        return isSuccess(json, null, false);
    }

    /**
     * 请求是否成功，不提示
     */
    public static boolean isSuccess(String json, Activity activity) {
        return isSuccess(json, activity, false);
    }

    /**
     * 请求是否成功
     *
     * @param showToast 失败时是否把服务器返回的msg提示出来
     */
    public static boolean isSuccess(String json, Activity activity, boolean showToast) {
        if (TextUtils.isEmpty(json)) {
            return false;
        }
        try {
            JSONObject object = new JSONObject(json);
            if ("200".equals(object.optString("code"))) {
                return true;
            }
            String msg = object.optString("msg");
            if (showToast && activity != null && !TextUtils.isEmpty(msg)) {
                SimpleToast.show(activity, msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 取返回数据中的一项
     *
     * @param isData true取data，false取msg
     */
    public static String getJsonStr(String json, boolean isData) {
        if (TextUtils.isEmpty(json)) {
            return "";
        }
        try {
            return new JSONObject(json).optString(isData ? "data" : "msg");
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 地址数据库为空时，把随应用发布的省市县街道数据读进去
     */
    public static void readFile2Db(Activity activity) {
        AddressDictManager addressDictManager = new AddressDictManager(activity);
        if (!addressDictManager.getProvinceList().isEmpty()) {
            return;
        }
        try (Reader reader = new InputStreamReader(activity.getAssets().open(AREA_FILE), "UTF-8")) {
            AdressBean bean = new Gson().fromJson(reader, AdressBean.class);
            addressDictManager.insertAddress(bean.changeRecords);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
