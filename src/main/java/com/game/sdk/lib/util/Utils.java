/*
 * Static helpers shared by the SDK screens. They show toasts on the host activity, save account
 * and real-name fields to preferences, and supply the two RxJava transformers used in the request
 * chains. They also convert dp to pixels.
 */
package com.game.sdk.lib.util;

import android.content.res.Resources;
import android.widget.Toast;

import com.game.sdk.lib.GameSDKHelper;
import com.game.sdk.lib.bean.BaseResponse;
import com.game.sdk.lib.bean.RealNameResponse;
import com.game.sdk.lib.bean.UserResponse;

import io.reactivex.ObservableTransformer;

public class Utils {

    public static void showToast(String msg) {
        Toast.makeText(GameSDKHelper.getInstance().getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void saveLoginUserInfo(UserResponse user, String password) {
        // Saves the name and password that the login screen reads back to prefill its fields.
        GameSDKHelper.getSpUtil().put("ST_SP_USER_NAME", user.getUserName());
        GameSDKHelper.getSpUtil().put("ST_SP_USER_PASSWORD", password);
    }

    public static void saveUserRealNameInfo(RealNameResponse response) {
        GameSDKHelper.getSpUtil().put("ST_SP_REAL_NAME", response.getRealName());
        GameSDKHelper.getSpUtil().put("ST_SP_ID_CARD", response.getIdCard());
    }

    /**
     * 解开响应外层, 非成功响应转为携带服务端消息的错误
     */
    public static <T> ObservableTransformer<BaseResponse<T>, T> transformRequest() {
        return upstream -> upstream.map(response -> {
            // Throwing inside map turns the reply into onError; for example, code 200 with null
            // data fails the same way as code 500, and both carry msg.
            if (response.getCode() != 200 || response.getData() == null) {
                throw new Exception(response.getMsg());
            }
            return response.getData();
        });
    }

    /**
     * 订阅时显示加载框, 结束时关闭
     */
    public static <T> ObservableTransformer<T, T> waitLoadingTransformer() {
        // doFinally runs on complete, on error and on dispose, so the loading dialog closes on
        // every path.
        return upstream -> upstream
                .doOnSubscribe(d -> LoadingUtil.getInstance().show(GameSDKHelper.getInstance().getContext()))
                .doFinally(() -> LoadingUtil.getInstance().dismiss());
    }

    public static int dp2px(float dp) {
        // Adding 0.5 before truncating rounds the result; for example, 10 dp at density 2.75 gives
        // 27.5 + 0.5 = 28 px.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
