/*
 * Request body for changing the phone number, carrying the number and a verification code.
 */
package com.rentefen.fishseed.api.model;

/**
 * 修改手机号请求体
 */
public class UpdatePhone {
    private String phone;
    private String code;

    public UpdatePhone(String phone, String code) {
        this.phone = phone;
        this.code = code;
    }
}
