/*
 * Payload of the real-name endpoints: a status code and a message, plus the stored name and ID
 * number, which Utils.saveUserRealNameInfo writes to preferences.
 */
package com.game.sdk.lib.bean;

/**
 * 账号实名状态: 0 未实名, 1 已成年, 2 未成年
 */
public class RealNameResponse {

    private int code;
    private String msg;
    private String realName;
    private String idCard;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getRealName() {
        return realName;
    }

    public String getIdCard() {
        return idCard;
    }
}
