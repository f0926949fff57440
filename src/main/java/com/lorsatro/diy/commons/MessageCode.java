/*
 * Integer message codes: photo actions use 300 to 302 and address deletion 400, so no two collide.
 */
package com.lorsatro.diy.commons;

public class MessageCode {

    public static final int MESSAGE_CODE_CHANGE_PHOTO = 300;
    public static final int MESSAGE_CODE_TEXT_PHOTO = 301;
    public static final int MESSAGE_CODE_EDIT_PHOTO = 302;

    public static final int MESSAGE_CODE_DELETE_ADDRESS = 400;
}
