/*
 * Turns any object into a JSON request body with a utf-8 charset, serializing it through a new
 * Gson instance on each call.
 */
package com.rentefen.fishseed.api;

import com.google.gson.Gson;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 把请求参数对象转成JSON请求体
 */
public class MyRequestBody {

    /**
     * Parsed once and shared by every body this class creates.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * 用Gson把data序列化为JSON，作为application/json请求体；值为null的字段不输出
     */
    public static RequestBody create(Object data) {
        return RequestBody.create(JSON, new Gson().toJson(data));
    }
}
