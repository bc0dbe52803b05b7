/*
 * Builds the login screen inside the shared SDK dialog and hands every action to LoginPresenter,
 * which calls the three on... methods here to update the view. The fields are prefilled from saved
 * preferences. One login button submits either the password pair or the mobile pair, depending on
 * the presenter's current mode. The register link swaps the dialog to the register screen.
 */
package com.game.sdk.lib.session;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.game.sdk.lib.GameSDKHelper;
import com.game.sdk.lib.R;
import com.game.sdk.lib.util.SDKGlobalDataDialogHelper;
import com.game.sdk.lib.widget.SDKGlobalDataDialog;

/**
 * 登录界面: 账号密码登录与手机验证码登录
 */
public class LoginViewBinder extends CommonSessionViewBinder<LoginPresenter> {

    private final View llPassword;
    private final View llMobile;
    private final TextView btnCaptcha;
    private final TextView tvSwitch;

    public LoginViewBinder(SDKGlobalDataDialog dataDialog) {
        super(dataDialog);
        presenter = new LoginPresenter(this);
        dataDialog.setContentView(R.layout.st_view_sdk_login);
        llPassword = dataDialog.findViewById(R.id.ll_st_password);
        llMobile = dataDialog.findViewById(R.id.ll_st_mobile);
        btnCaptcha = dataDialog.findViewById(R.id.btn_st_captcha);
        tvSwitch = dataDialog.findViewById(R.id.tv_st_switch);
        EditText etAccount = dataDialog.findViewById(R.id.et_st_account);
        EditText etPassword = dataDialog.findViewById(R.id.et_st_password);
        EditText etMobile = dataDialog.findViewById(R.id.et_st_mobile);
        EditText etCaptcha = dataDialog.findViewById(R.id.et_st_captcha);

        // getString returns an empty string for a missing key, so on a first run the fields show
        // their hints.
        etAccount.setText(GameSDKHelper.getSpUtil().getString("ST_SP_USER_NAME"));
        etPassword.setText(GameSDKHelper.getSpUtil().getString("ST_SP_USER_PASSWORD"));
        etMobile.setText(GameSDKHelper.getSpUtil().getString("ST_SP_USER_MOBILE"));

        // The mobile number is read when the button is tapped, not when the screen is built.
        btnCaptcha.setOnClickListener(v -> presenter.getLoginCaptcha(etMobile.getText().toString()));
        tvSwitch.setOnClickListener(v -> presenter.switchLoginState());
        dataDialog.findViewById(R.id.tv_st_register).setOnClickListener(v ->
                SDKGlobalDataDialogHelper.getInstance().withRegisterType());
        // One button serves both modes; the presenter's mode decides which two fields are sent.
        dataDialog.findViewById(R.id.btn_st_login).setOnClickListener(v -> {
            if (presenter.isLoginByPassword()) {
                presenter.doLoginByPassword(etAccount.getText().toString(), etPassword.getText().toString());
            } else {
                presenter.doLoginByMobile(etMobile.getText().toString(), etCaptcha.getText().toString());
            }
        });
        // 打开上次使用的登录方式
        if (GameSDKHelper.getSpUtil().getInt("ST_SP_LAST_LOGIN_TYPE") == 1) {
            // A stored type of 1 switches once into mobile mode; a missing key reads as 0 and
            // leaves the initial password mode.
            presenter.switchLoginState();
        }
    }

    /**
     * The hidden panel is set to GONE so it takes no space, and the switch link names the other
     * mode.
     */
    public void onLoginStateChangeResult(boolean loginByPassword) {
        llPassword.setVisibility(loginByPassword ? View.VISIBLE : View.GONE);
        llMobile.setVisibility(loginByPassword ? View.GONE : View.VISIBLE);
        tvSwitch.setText(loginByPassword ? "手机验证码登录" : "账号密码登录");
    }

    public void onCaptchaGetSuccess() {
        showMessage("验证码已发送");
    }

    /**
     * @param time 剩余秒数, -1 恢复按钮
     */
    public void onCaptchaTimeChange(long time) {
        // Any negative time re-enables the button with its label. For example, 59 disables it and
        // shows 59s, while -1 restores 获取验证码.
        btnCaptcha.setEnabled(time < 0);
        btnCaptcha.setText(time < 0 ? "获取验证码" : time + "s");
    }
}
