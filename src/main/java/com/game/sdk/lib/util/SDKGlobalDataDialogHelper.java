/*
 * Single entry point that reuses the SDK dialog while it is showing and otherwise creates a new
 * one on the host activity, then installs a login, register or real-name binder in it. Each binder
 * sets the dialog's content view in its constructor. setBinder then closes the old presenter and
 * shows the dialog.
 */
package com.game.sdk.lib.util;

import com.game.sdk.lib.GameSDKHelper;
import com.game.sdk.lib.bean.UserResponse;
import com.game.sdk.lib.session.LoginViewBinder;
import com.game.sdk.lib.session.RealNameViewBinder;
import com.game.sdk.lib.session.RegisterViewBinder;
import com.game.sdk.lib.widget.SDKGlobalDataDialog;

/**
 * 打开 SDK 弹窗并切换其中的界面
 */
public class SDKGlobalDataDialogHelper {

    private static final SDKGlobalDataDialogHelper INSTANCE = new SDKGlobalDataDialogHelper();
    private SDKGlobalDataDialog dataDialog;

    public static SDKGlobalDataDialogHelper getInstance() {
        return INSTANCE;
    }

    private SDKGlobalDataDialog getDataDialog() {
        // A dismissed or cancelled dialog is not reused; the next screen gets a fresh dialog.
        if (dataDialog == null || !dataDialog.isShowing()) {
            dataDialog = new SDKGlobalDataDialog(GameSDKHelper.getInstance().getContext());
        }
        return dataDialog;
    }

    public void withLoginType() {
        SDKGlobalDataDialog dialog = getDataDialog();
        dialog.setBinder(new LoginViewBinder(dialog));
    }

    public void withRegisterType() {
        SDKGlobalDataDialog dialog = getDataDialog();
        dialog.setBinder(new RegisterViewBinder(dialog));
    }

    public void withRealNameType(UserResponse user) {
        SDKGlobalDataDialog dialog = getDataDialog();
        RealNameViewBinder binder = new RealNameViewBinder(dialog);
        // The user is set on the presenter before setBinder shows the screen.
        binder.presenter.setLoginUser(user);
        dialog.setBinder(binder);
    }
}
