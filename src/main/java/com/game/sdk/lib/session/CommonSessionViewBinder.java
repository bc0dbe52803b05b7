/*
 * View-side handler for login results: it turns an integer state from the session presenter into a
 * toast, a dialog change or a local broadcast that carries the presenter's current login user.
 */
package com.game.sdk.lib.session;

import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.game.sdk.lib.mvp.CommonViewBinder;
import com.game.sdk.lib.util.LoadingUtil;
import com.game.sdk.lib.util.SDKGlobalDataDialogHelper;
import com.game.sdk.lib.widget.SDKGlobalDataDialog;

public abstract class CommonSessionViewBinder<P extends CommonSessionPresenter<?>> extends CommonViewBinder<P> {

    public CommonSessionViewBinder(SDKGlobalDataDialog dataDialog) {
        super(dataDialog);
    }

    /**
     * 处理登录结果
     * @param state 登录状态
     */
    public void onLoginResult(int state){
        onLoginResult(state, "");
    }

    public void onLoginResult(int state, String msg){
        // The loading indicator is dismissed for every state, including values that match no case.
        LoadingUtil.getInstance().dismiss();
        switch (state) {
            case 0:
                showMessage("您还未实名认证");
                // State 0 keeps the dialog open and passes the stored user to the global dialog
                // helper's withRealNameType.
                SDKGlobalDataDialogHelper.getInstance().withRealNameType(presenter.getLoginUser());
                break;
            case 1:
            case 2:
                showMessage("登录成功");
                dataDialog.dismiss();

                Intent loginIntent = new Intent("ST_ACTION_LOGIN_SUCCESS");
                loginIntent.putExtra("ST_INTENT_LOGIN_USER", presenter.getLoginUser());
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(loginIntent);
                break;
            case 4:
                // State 4 only broadcasts the registration, with no toast and no dialog dismissal;
                // both presenters follow it with a status result.
                Intent registerIntent = new Intent("ST_ACTION_REGISTER");
                registerIntent.putExtra("ST_INTENT_LOGIN_USER", presenter.getLoginUser());
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(registerIntent);
                break;
            case 3:
                if (!TextUtils.isEmpty(msg)){
                    showMessage(msg);
                }
                break;
        }
    }
}
