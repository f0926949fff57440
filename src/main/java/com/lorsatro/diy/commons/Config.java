/*
 * Database file name, schema version and the download table name.
 */
package com.lorsatro.diy.commons;

public class Config {

    public static final String DATABASE_NAME = "wgc.db";
    public static final int DATABASE_VERSION = 1;
    public static final String DATABASE_TABLE_DOWNLOAD = "download";
}
