/*
 * ORMLite table "download" that pairs a download id with a download file, both stored as string
 * columns. The column names are public constants so that queries can use the same names as the
 * mapping.
 */
package com.lorsatro.diy.model;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "download")
public class DownloadInfo implements Serializable {

    private static final long serialVersionUID = -2080069984941939324L;

    public final static String FIELD_NAME_DOWNLOAD_ID = "download_id";

    public final static String FIELD_NAME_DOWNLOAD_FILE = "download_file";

    /**
     * Row key that the database generates on insert.
     */
    @DatabaseField(generatedId = true)
    public int id;

    @DatabaseField(columnName = FIELD_NAME_DOWNLOAD_ID, dataType = DataType.STRING)
    public String downloadId;

    @DatabaseField(columnName = FIELD_NAME_DOWNLOAD_FILE, dataType = DataType.STRING)
    public String downloadFile;
}
