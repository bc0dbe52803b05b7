/*
 * Base presenter that owns a CompositeDisposable and builds RxJava observers for network calls.
 * Each observer adds its subscription to that shared container when it subscribes, so one call to
 * onClosed cancels every request still running. Errors become toasts, and a successful value is
 * passed to the caller's Consumer.
 */
package com.game.sdk.lib.mvp;

import android.text.TextUtils;

import com.game.sdk.lib.util.LoadingUtil;
import com.game.sdk.lib.util.Utils;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.net.UnknownHostException;

public abstract class CommonPresenter<V extends CommonViewBinder<?>> {

    protected CompositeDisposable disposable = new CompositeDisposable();
    public final V binder;

    public CommonPresenter(V binder) {
        this.binder = binder;
    }

    public void onClosed(){
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    public void showMessage(String msg){
        binder.showMessage(msg);
    }

    public <T>Observer<T> generateDefaultNetObserver(Consumer<T> onNext){
        return generateDefaultNetObserver(false, onNext);
    }

    public <T>Observer<T> generateDefaultNetObserver(boolean closeOnError, Consumer<T> onNext){
        return new Observer<T>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposable.add(d);
            }

            @Override
            public void onNext(T t) {
                try {
                    // Any exception thrown by the caller's handler is printed and swallowed here,
                    // so it never reaches onError and never shows a toast.
                    onNext.accept(t);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                showErrorMessage(e);
                // The loading indicator is dismissed here only when closeOnError is true; the
                // one-argument overload passes false.
                if (closeOnError){
                    LoadingUtil.getInstance().dismiss();
                }
            }

            @Override
            public void onComplete() {

            }
        };
    }

    protected void showErrorMessage(Throwable e){
        // A null or empty message falls back to a generic text. An UnknownHostException that has a
        // message gets the connection-failure text instead of its raw message.
        if (!TextUtils.isEmpty(e.getMessage())) {
            if (e instanceof UnknownHostException){
                Utils.showToast("网络连接失败，请检查网络后重试");
            } else {
                Utils.showToast(e.getMessage());
            }
        } else {
            Utils.showToast("网络连接失败，请重试");
        }
    }
}
