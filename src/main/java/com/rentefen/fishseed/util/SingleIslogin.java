package com.rentefen.fishseed.util;

/**
 * 进程内的登录状态，0为已登录(与MyUtils中"islogin"的取值一致)
 */
public class SingleIslogin {

    private static SingleIslogin instance;
    private int isUserLogin = 1;

    public static synchronized SingleIslogin getInstance() {
        if (instance == null) {
            instance = new SingleIslogin();
        }
        return instance;
    }

    public void setIsUserLogin(int isUserLogin) {
        this.isUserLogin = isUserLogin;
    }
}
