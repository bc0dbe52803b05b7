/*
 * Payload of the send-code reply; isNew marks a number that has no account.
 */
package com.game.sdk.lib.bean;

public class MobileCaptchaResult {

    /**
     * 1: 该手机号尚未注册
     */
    private int isNew;

    public int getIsNew() {
        return isNew;
    }
}
