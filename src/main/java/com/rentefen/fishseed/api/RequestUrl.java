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

    /**
     * The setting that points the app at a server: the system property "fishseed.server" (a URL
     * ending in "/"); the start and the tests set it to the stand-in on this machine.
     */
    public static final String SERVER_SETTING = "fishseed.server";

    /** The server that Retrofit calls: the setting when it is set, else BASE_URL. */
    public static String baseUrl() {
        return System.getProperty(SERVER_SETTING, BASE_URL);
    }

    /** Where image URLs begin: the setting when it is set, else IMG_URL. */
    public static String imgUrl() {
        return System.getProperty(SERVER_SETTING, IMG_URL);
    }
}
