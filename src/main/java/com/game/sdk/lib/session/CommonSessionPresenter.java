/*
 * Shared presenter logic for login and registration: it keeps the user from the latest login
 * response and maps account-status codes to integer result states sent to the view binder.
 * Subclasses compose saveLoginUserInfo into their request chains, so the user is stored before the
 * status call. onClosed also cancels the real-name checker.
 */
package com.game.sdk.lib.session;

import android.text.TextUtils;

import com.game.sdk.lib.bean.RealNameResponse;
import com.game.sdk.lib.bean.UserResponse;
import com.game.sdk.lib.listener.OnRealNameCallback;
import com.game.sdk.lib.mvp.CommonPresenter;
import com.game.sdk.lib.util.RealNameChecker;
import com.game.sdk.lib.util.Utils;

import io.reactivex.ObservableTransformer;

public class CommonSessionPresenter<V extends CommonSessionViewBinder<?>> extends CommonPresenter<V> {

    private static final String TAG = "CommonSessionPresenter";
    protected RealNameChecker realNameChecker;
    private UserResponse loginUser;

    public CommonSessionPresenter(V binder) {
        super(binder);
        realNameChecker = new RealNameChecker();
    }

    @Override
    public void onClosed() {
        super.onClosed();
        realNameChecker.onCancel();
    }

    /**
     * The side effect runs for each UserResponse and leaves the stream unchanged. A null or empty
     * password, such as the "" passed by mobile login, skips saving credentials but still sets
     * loginUser.
     */
    protected ObservableTransformer<UserResponse, UserResponse> saveLoginUserInfo(String password){
        return upstream ->
                upstream.doOnNext(userResponse -> {
                    setLoginUser(userResponse);
                    if (!TextUtils.isEmpty(password)) {
                        Utils.saveLoginUserInfo(userResponse, password);
                    }
                });
    }

    public void setLoginUser(UserResponse loginUser) {
        this.loginUser = loginUser;
    }

    public UserResponse getLoginUser() {
        return loginUser;
    }

    public void setRealNameResponse(RealNameResponse response){
        Utils.saveUserRealNameInfo(response);
    }

    /**
     * 处理实名认证结果
     * @param response          结果
     * @param clickByUser       未实名时是否通知界面
     */
    public void onRealNameResponseResult(RealNameResponse response, boolean clickByUser){
        // Code 0 reports state 0 only when clickByUser is true. Code 1 saves the real-name info
        // and reports 1. Code 2 waits for the checker, which gives 2 on success or 3 on failure.
        // Any other code reports 3 with the server message.
        switch (response.getCode()){
            case 0:
                if (clickByUser){
                    binder.onLoginResult(0);
                }
                break;
            case 1:
                //保存已实名用户信息
                Utils.saveUserRealNameInfo(response);
                binder.onLoginResult(1);
                break;
            case 2:
                realNameChecker.setRealNameState(new OnRealNameCallback() {
                    @Override
                    public void onSetSuccess() {
                        binder.onLoginResult(2);
                    }

                    @Override
                    public void onSetFailed() {
                        binder.onLoginResult(3);
                    }
                });
                break;
            default:
                binder.onLoginResult(3, response.getMsg());
                break;
        }
    }
}
