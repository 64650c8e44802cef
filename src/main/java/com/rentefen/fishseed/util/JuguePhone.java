package com.rentefen.fishseed.util;

import java.util.regex.Pattern;

/**
 * 手机号码校验：中国大陆手机号，11位数字，以1开头，第二位为3-9
 */
public class JuguePhone {

    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * 例如 "13812345678" 合法，"12812345678"、"1381234567" 不合法；传入的号码不能为null
     */
    public static boolean isMobileNO(String mobiles) {
        return MOBILE.matcher(mobiles).matches();
    }

    /**
     * 同isMobileNO，用于判断登录账号是否为手机号
     */
    public static boolean isMobile(String mobiles) {
        return isMobileNO(mobiles);
    }
}
