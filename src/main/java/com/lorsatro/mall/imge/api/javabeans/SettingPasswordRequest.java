/*
 * Carries auth_code, password and user_phone as a mutable bean on top of ApiRequest; setters store
 * values unchecked, and any field never set reads as null.
 */
package com.lorsatro.mall.imge.api.javabeans;

public class SettingPasswordRequest extends ApiRequest {
    private String auth_code;
    private String password;
    private String user_phone;

    public String getAuth_code() {
        return auth_code;
    }

    public String getPassword() {
        return password;
    }

    public String getUser_phone() {
        return user_phone;
    }

    /**
     * auth_code differs from authcode in PersonalDataResponse, so the two names do not match.
     */
    public void setAuth_code(String auth_code) {
        this.auth_code = auth_code;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setUser_phone(String user_phone) {
        this.user_phone = user_phone;
    }
}
