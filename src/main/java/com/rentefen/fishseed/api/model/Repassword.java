/*
 * Request body for resetting a password: the phone number, the new password and a verification
 * code.
 */
package com.rentefen.fishseed.api.model;

/**
 * 重置密码请求体
 */
public class Repassword {
    private String phone;
    private String password;
    private String code;

    public Repassword(String phone, String password, String code) {
        this.phone = phone;
        this.password = password;
        this.code = code;
    }
}
