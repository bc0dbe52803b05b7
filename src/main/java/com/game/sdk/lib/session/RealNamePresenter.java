/*
 * Submits the real-name form. It builds the request map, runs the call on the IO scheduler,
 * delivers the result on the main thread, and shows the loading dialog while the call is in
 * flight. The unwrapped RealNameResponse goes through the base class's default observer to
 * onRealNameResponseResult.
 */
package com.game.sdk.lib.session;

import com.game.sdk.lib.bean.RealNameResponse;
import com.game.sdk.lib.network.HttpManager;
import com.game.sdk.lib.util.Utils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class RealNamePresenter extends CommonSessionPresenter<RealNameViewBinder> {

    public RealNamePresenter(RealNameViewBinder binder) {
        super(binder);
    }

    public void doRealName(String realName, String idCard) {
        Map<String, Object> request = new HashMap<>();
        request.put("realName", realName);
        request.put("idCard", idCard);

        // transformRequest turns a non-200 reply or missing data into an error that carries the
        // server's message, so the observer sees only valid payloads on success.
        HttpManager.getInstance()
                .realName(request)
                .compose(Utils.<RealNameResponse>transformRequest())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(Utils.waitLoadingTransformer())
                .subscribe(generateDefaultNetObserver(response -> onRealNameResponseResult(response, true)));
    }
}
