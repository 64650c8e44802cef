package com.rentefen.fishseed.api;

/**
 * BASE_URL keeps its trailing "/" because Retrofit rejects a base URL without one.
 */
public class RequestUrl {

    /*正式环境*/
    public static final String BASE_URL = "https://www.app-host.example/";
    public static final String IMG_URL =  "https://www.app-host.example/";

    /*测试环境*/
    public static final String TEST_URL = "http://203.0.113.10:3000/mock/29/";
}
