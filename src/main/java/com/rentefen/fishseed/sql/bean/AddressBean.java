/*
 * ORMLite maps this class to table address: an int id generated on insert and a phone column;
 * ORMLite needs the no-argument constructor.
 */
package com.rentefen.fishseed.sql.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 地址记录表，AddressDao按phone列删除
 */
@DatabaseTable(tableName = "address")
public class AddressBean {
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private String phone;

    public AddressBean() {
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
