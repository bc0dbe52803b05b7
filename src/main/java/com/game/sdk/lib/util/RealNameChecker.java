/*
 * Sends the set-real-name-state request and reports the outcome to an OnRealNameCallback on the
 * main thread. Any error, including a non-200 reply that transformRequest turns into an exception,
 * goes to onSetFailed.
 */
package com.game.sdk.lib.util;

import com.game.sdk.lib.bean.RealNameResponse;
import com.game.sdk.lib.listener.OnRealNameCallback;
import com.game.sdk.lib.network.HttpManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 未成年账号登录时向服务端设置实名状态
 */
public class RealNameChecker {

    private Disposable disposable;

    public void setRealNameState(OnRealNameCallback callback) {
        // Disposes a pending request first, so only the latest callback can fire.
        onCancel();
        disposable = HttpManager.getInstance()
                .setRealNameState()
                .compose(Utils.<RealNameResponse>transformRequest())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> callback.onSetSuccess(), throwable -> callback.onSetFailed());
    }

    public void onCancel() {
        if (disposable != null) {
            disposable.dispose();
        }
    }
}
