/*
 * Builds the register screen in the shared SDK dialog and forwards each submission to
 * RegisterPresenter. The submission carries the register panel view and the screenshot checkbox
 * state along with the credentials. The back link reopens the login screen in the same dialog.
 */
package com.game.sdk.lib.session;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.game.sdk.lib.R;
import com.game.sdk.lib.util.SDKGlobalDataDialogHelper;
import com.game.sdk.lib.widget.SDKGlobalDataDialog;

/**
 * 注册界面, 可保存账号截图
 */
public class RegisterViewBinder extends CommonSessionViewBinder<RegisterPresenter> {

    public RegisterViewBinder(SDKGlobalDataDialog dataDialog) {
        super(dataDialog);
        presenter = new RegisterPresenter(this);
        dataDialog.setContentView(R.layout.st_view_sdk_register);
        View panel = dataDialog.findViewById(R.id.ll_st_register_panel);
        EditText etAccount = dataDialog.findViewById(R.id.et_st_register_account);
        EditText etPassword = dataDialog.findViewById(R.id.et_st_register_password);
        CheckBox cbScreenshot = dataDialog.findViewById(R.id.cb_st_screenshot);

        // The credentials, the panel view and the checkbox state are all read at tap time; the
        // last argument is always true from this screen.
        dataDialog.findViewById(R.id.btn_st_register).setOnClickListener(v ->
                presenter.doRegister(etAccount.getText().toString(), etPassword.getText().toString(),
                        panel, cbScreenshot.isChecked(), true));
        // withLoginType installs a new binder, and the dialog closes this screen's presenter
        // before it switches.
        dataDialog.findViewById(R.id.tv_st_back).setOnClickListener(v ->
                SDKGlobalDataDialogHelper.getInstance().withLoginType());
    }
}
