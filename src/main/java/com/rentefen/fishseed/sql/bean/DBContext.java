/*
 * Holds the database file name and schema version as shared constants.
 */
package com.rentefen.fishseed.sql.bean;

public class DBContext {
    /**数据库名*/
    public static final String DB_NAME = "FishSeed.db";
    /**数据库版本*/
    public static final int DB_VERSION = 1;
}
