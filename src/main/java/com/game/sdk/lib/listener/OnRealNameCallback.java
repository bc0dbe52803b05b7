/*
 * RealNameChecker calls one of these when its state request succeeds or fails.
 */
package com.game.sdk.lib.listener;

/**
 * 未成年实名状态设置回调
 */
public interface OnRealNameCallback {

    void onSetSuccess();

    void onSetFailed();
}
