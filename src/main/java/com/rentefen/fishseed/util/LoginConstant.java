/*
 * Shared login-mode key string and two integer login result codes.
 */
package com.rentefen.fishseed.util;

public class LoginConstant {
    public static String LOGIN_MODE = "getResultCode";
    public static int RESULT_CANCEL = 10000;
    public static int RESULT_OK = 10001;
}
