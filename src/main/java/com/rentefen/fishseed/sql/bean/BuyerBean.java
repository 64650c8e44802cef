/*
 * ORMLite maps each annotated field to a column of table buyer with the same name as the field.
 * Apart from id, every field is a plain get/set pair with no checks, so values are stored exactly
 * as they are set.
 */
package com.rentefen.fishseed.sql.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 买家登录信息表，列名即字段名（username、islogin……），BuyerDao按列名查询
 */
@DatabaseTable(tableName = "buyer")
public class BuyerBean {
    /**
     * Stays 0 on a new bean until ORMLite assigns the generated value on create, which is why
     * there is a getter but no setter.
     */
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private String username;
    @DatabaseField
    private String access_token;
    @DatabaseField
    private String token_type;
    @DatabaseField
    private String refresh_token;
    @DatabaseField
    private int expires_in;
    @DatabaseField
    private String scope;
    @DatabaseField
    private String jti;
    /** 0 已登录，1 未登录 */
    @DatabaseField
    private int islogin;

    /**
     * ORMLite builds rows through this constructor; a new bean starts with islogin 0, which under
     * the convention on that field reads as logged in until it is set.
     */
    public BuyerBean() {
    }

    public int getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getToken_type() {
        return token_type;
    }

    public void setToken_type(String token_type) {
        this.token_type = token_type;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }

    public int getExpires_in() {
        return expires_in;
    }

    public void setExpires_in(int expires_in) {
        this.expires_in = expires_in;
    }

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public String getJti() {
        return jti;
    }

    public void setJti(String jti) {
        this.jti = jti;
    }

    public int getIslogin() {
        return islogin;
    }

    public void setIslogin(int islogin) {
        this.islogin = islogin;
    }
}
