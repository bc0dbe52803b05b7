package com.game.sdk.lib.listener;

import com.game.sdk.lib.bean.UserResponse;

/**
 * 授权流程回调
 */
public interface OnSessionCallback {

    /**
     * 登录
     * @param response 响应用户信息
     */
    void onLoginSuccess(UserResponse response);

    /**
     * 注册
     * @param response 响应用户信息
     */
    void onRegister(UserResponse response);

    /**
     * 登出
     */
    void onLogout();

    /**
     * 登录失败
     */
    void onLoginFailed();

    /**
     * 隐私协议确认
     */
    void onAgreementAccept();
}
