/*
 * Drives both login modes: password login, and mobile login, which first needs a captcha request.
 * The captcha response sets isNew and starts a 60-second countdown. Its subscription is kept in
 * captchaDisposable, so repeat requests are ignored while it runs, and doLoginByMobile refuses to
 * run until isNew has been set. Both logins save the user, fetch account status and map its code
 * to a binder result. switchLoginState toggles the mode and resets the captcha state when
 * switching back to password login.
 */
package com.game.sdk.lib.session;

import android.text.TextUtils;

import com.game.sdk.lib.GameSDKHelper;
import com.game.sdk.lib.bean.MobileCaptchaResult;
import com.game.sdk.lib.bean.RealNameResponse;
import com.game.sdk.lib.bean.UserResponse;
import com.game.sdk.lib.listener.OnRealNameCallback;
import com.game.sdk.lib.network.HttpManager;
import com.game.sdk.lib.util.Utils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class LoginPresenter extends CommonSessionPresenter<LoginViewBinder> {

    /**
     * Handle of the live captcha request or countdown; while it is not disposed, new captcha
     * requests are ignored.
     */
    private Disposable captchaDisposable;

    /**
     * -1 means no captcha response yet. Otherwise it holds the server's isNew from sendCode, and 1
     * marks a new account that triggers the registration broadcast.
     */
    private int isNew = -1;
    private boolean loginByPassword = true;

    public LoginPresenter(LoginViewBinder binder) {
        super(binder);
    }

    public void doLoginByPassword(String userName, String password){
        Map<String, Object> request = new HashMap<>();
        request.put("username", userName);
        request.put("password", password);

        // Order of steps: log in, store the user and password, then request account status. Only
        // the status response reaches the handler, and a failure in either call goes to the
        // default error toast.
        HttpManager.getInstance()
                .loginByPassword(request)
                .compose(Utils.<UserResponse>transformRequest())
                .compose(saveLoginUserInfo(password))
                .flatMap(response -> HttpManager.getInstance().getAccountStatus())
                .compose(Utils.<RealNameResponse>transformRequest())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(Utils.waitLoadingTransformer())
                .subscribe(generateDefaultNetObserver(realNameResponse -> {
                    // Stores 0 as the last login type; mobile login stores 1.
                    GameSDKHelper.getSpUtil().put("ST_SP_LAST_LOGIN_TYPE", 0);
                    GameSDKHelper.privacyCheckState = true;

                    // clickByUser is true, so an unverified account (code 0) is reported to the
                    // binder.
                    onRealNameResponseResult(realNameResponse, true);
                }));
    }

    public void doLoginByMobile(String mobile, String captcha){
        // Blocks login before a captcha response; switching back to password mode resets this to
        // -1.
        if (isNew < 0){
            showMessage("请先获取手机验证码");
            return;
        }
        Map<String, Object> request = new HashMap<>();
        request.put("userName", mobile);
        request.put("cellphone", mobile);
        request.put("isNew", isNew);
        request.put("veryCode", captcha);

        // The empty password skips saving credentials. Instead, the flatMap saves the user name
        // and mobile to preferences on the io thread before the status request.
        HttpManager.getInstance()
                .loginByMobile(request)
                .compose(Utils.<UserResponse>transformRequest())
                .compose(saveLoginUserInfo(""))
                .subscribeOn(Schedulers.io())
                .flatMap(userResponse -> {
                    GameSDKHelper.getSpUtil().put("ST_SP_LAST_LOGIN_TYPE", 1);
                    GameSDKHelper.getSpUtil().put("ST_SP_USER_NAME", userResponse.getUserName());
                    GameSDKHelper.getSpUtil().put("ST_SP_USER_MOBILE", mobile);
                    return HttpManager.getInstance().getAccountStatus();
                })
                .compose(Utils.<RealNameResponse>transformRequest())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(Utils.waitLoadingTransformer())
                .subscribe(generateDefaultNetObserver(response -> {
                    // A new account (isNew 1) first gets state 4, which broadcasts the
                    // registration, before the status result below.
                    if (isNew == 1){
                        binder.onLoginResult(4);
                    }

                    GameSDKHelper.privacyCheckState = true;

                    // Same mapping as onRealNameResponseResult, except that code 0 always reports
                    // state 0 here.
                    switch (response.getCode()){
                        case 0:
                            binder.onLoginResult(0);
                            break;
                        case 1:
                            //保存已实名用户信息
                            setRealNameResponse(response);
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
                }));
    }

    public void getLoginCaptcha(String mobile){
        // Only a non-empty 11-character number starts a request; any other input is ignored
        // silently.
        if (!TextUtils.isEmpty(mobile) && mobile.length() == 11){
            if (captchaDisposable != null && !captchaDisposable.isDisposed()){
                return;
            }
            Map<String, Object> request = new HashMap<>();
            request.put("appType", 4);
            request.put("cellphone", mobile);
            request.put("userName", mobile);

            HttpManager.getInstance()
                    .sendCode(request)
                    .compose(Utils.<MobileCaptchaResult>transformRequest())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(Utils.waitLoadingTransformer())
                    .flatMap(mobileCaptchaResult -> {
                        // isNew is set before the countdown starts, which unlocks doLoginByMobile.
                        isNew = mobileCaptchaResult.getIsNew();
                        binder.onCaptchaGetSuccess();
                        // 60 秒倒计时
                        return Observable.intervalRange(0L, 60L, 0L, 1L, TimeUnit.SECONDS, Schedulers.io());
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Long>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            // This handle covers the whole chain, so disposing it cancels the
                            // request or the countdown, whichever is running.
                            captchaDisposable = d;
                            disposable.add(d);
                        }

                        @Override
                        public void onNext(Long aLong) {
                            // intervalRange emits 0 to 59, one value per second, starting at once.
                            // This shows 59 for 0 and counts down to 0 for 59; onComplete then
                            // sends -1.
                            binder.onCaptchaTimeChange(60L - aLong - 1L);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Disposing the handle on error clears the guard, so a new captcha can
                            // be requested.
                            captchaDisposable.dispose();
                            showErrorMessage(e);
                        }

                        @Override
                        public void onComplete() {
                            binder.onCaptchaTimeChange(-1L);
                            captchaDisposable.dispose();
                        }
                    });
        }
    }

    public void switchLoginState(){
        // The mode flips on each call. Only the switch into password mode clears isNew and stops a
        // running countdown, sending -1 to reset the view.
        loginByPassword = !loginByPassword;

        if (isLoginByPassword()){
            isNew = -1;
            if (captchaDisposable != null && !captchaDisposable.isDisposed()){
                binder.onCaptchaTimeChange(-1L);
                captchaDisposable.dispose();
            }
        }

        binder.onLoginStateChangeResult(loginByPassword);
    }

    public boolean isLoginByPassword() {
        return loginByPassword;
    }
}
