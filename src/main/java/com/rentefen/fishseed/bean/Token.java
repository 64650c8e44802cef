/*
 * Read-only holder for access and refresh tokens, token type, scope, jti, a message and
 * expires_in. expires_in is an int, so an absent value reads 0 and cannot be told apart from an
 * explicit 0.
 */
package com.rentefen.fishseed.bean;

/**
 * 登录令牌
 */
public class Token {
    private String access_token;
    private String token_type;
    private String refresh_token;
    private int expires_in;
    private String scope;
    private String jti;
    private String msg;

    public String getAccess_token() {
        return access_token;
    }

    public String getToken_type() {
        return token_type;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public int getExpires_in() {
        return expires_in;
    }

    public String getScope() {
        return scope;
    }

    public String getJti() {
        return jti;
    }

    public String getMsg() {
        return msg;
    }
}
