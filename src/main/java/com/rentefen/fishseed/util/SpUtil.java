package com.rentefen.fishseed.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rentefen.fishseed.MyApplication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Map;

/**
 * SharedPreferences存取工具，所有数据存在同一个文件里
 */
public class SpUtil {

    /** 保存在手机里的文件名 */
    private static final String FILE_NAME = "share_data";

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 保存数据，Boolean存为布尔值，其他值存为String
     */
    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = getSp(context).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }

    /**
     * 读取数据，按默认值的类型取值，没有存过时返回默认值，
     * 例如 get(context, "login_type", "-1") 返回String，get(context, "is_edit", false) 返回Boolean
     */
    @SuppressWarnings("unchecked")
    public static <T> T get(Context context, String key, T defaultValue) {
        SharedPreferences sp = getSp(context);
        Object value;
        if (defaultValue instanceof Boolean) {
            value = sp.getBoolean(key, (Boolean) defaultValue);
        } else {
            value = sp.getString(key, (String) defaultValue);
        }
        return (T) value;
    }

    /**
     * 保存可序列化的对象(实现Serializable)，以Base64文字存放
     */
    public static void saveObject(String key, Object object) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(object);
            out.close();
            getSp(MyApplication.getContext()).edit()
                    .putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT))
                    .apply();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 读取saveObject保存的对象，没有保存过或读取失败时返回null
     */
    public static Object getObject(String key) {
        String text = getSp(MyApplication.getContext()).getString(key, "");
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.DEFAULT)));
            Object object = in.readObject();
            in.close();
            return object;
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 保存Map，以JSON文字存放
     */
    public static <V> void putHashMapData(String key, Map<String, V> map) {
        getSp(MyApplication.getContext()).edit().putString(key, new Gson().toJson(map)).apply();
    }

    /**
     * 读取putHashMapData保存的Map，值按clazz解析；没有保存过时返回null
     */
    public static <V> Map<String, V> getHashMapData(String key, Class<V> clazz) {
        String json = getSp(MyApplication.getContext()).getString(key, "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return new Gson().fromJson(json, TypeToken.getParameterized(Map.class, String.class, clazz).getType());
    }
}
