/*
 * Generic envelope that Gson fills from each account-service reply; Utils.transformRequest unwraps
 * data only when code is 200 and data is non-null.
 */
package com.game.sdk.lib.bean;

/**
 * 服务端响应外层, code 200 为成功
 */
public class BaseResponse<T> {

    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
