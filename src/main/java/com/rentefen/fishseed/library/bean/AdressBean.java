/*
 * Public fields with no accessors, read and written directly; id and parentId default to 0 and
 * name to null.
 */
package com.rentefen.fishseed.library.bean;

import java.util.List;

/**
 * 地址数据文件(assets/area.json)的结构：一组地区记录，每条记录以parentId挂在上一级地区下，
 * 最上一级(省份)的parentId不指向任何记录。
 */
public class AdressBean {

    public List<ChangeRecordsBean> changeRecords;

    public static class ChangeRecordsBean {
        public int id;
        public int parentId;
        public String name;
    }
}
