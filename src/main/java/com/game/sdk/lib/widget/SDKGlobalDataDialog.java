/*
 * One dialog that hosts the login, register and real-name screens in turn. setBinder closes the
 * previous screen's presenter before showing the dialog, and dismiss closes the current one.
 * Cancelling the dialog broadcasts ST_ACTION_LOGIN_FAILED, which GameSDKHelper's receiver turns
 * into onLoginFailed.
 */
package com.game.sdk.lib.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Window;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.game.sdk.lib.mvp.CommonViewBinder;

/**
 * 登录、注册、实名界面共用的弹窗, 同一时间显示一个界面
 */
public class SDKGlobalDataDialog extends Dialog {

    private CommonViewBinder<?> binder;

    public SDKGlobalDataDialog(Context context) {
        super(context);
        // requestWindowFeature must be called before any content is set, which is why it runs in
        // the constructor.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 未登录成功就关闭
        setOnCancelListener(dialog -> LocalBroadcastManager.getInstance(context)
                .sendBroadcast(new Intent("ST_ACTION_LOGIN_FAILED")));
    }

    /**
     * 切换到新界面, 结束上一个界面的请求
     */
    public void setBinder(CommonViewBinder<?> binder) {
        if (this.binder != null) {
            this.binder.presenter.onClosed();
        }
        this.binder = binder;
        show();
    }

    @Override
    public void dismiss() {
        if (binder != null) {
            binder.presenter.onClosed();
        }
        super.dismiss();
    }
}
