/*
 * Upload data with no fields of its own; AbsUploadData.fromJson maps the "PhotoCard" category
 * here.
 */
package com.lorsatro.diy.model;

public class UploadDataCard extends AbsUploadData {
}
