/*
 * ORMLite maps this class to table fish with a generated int id and a phone column, the same shape
 * as the address table.
 */
package com.rentefen.fishseed.sql.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 鱼苗库存表，FishDao按phone列删除
 */
@DatabaseTable(tableName = "fish")
public class FishBean {
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private String phone;

    public FishBean() {
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
