/*
 * Lazily builds one Retrofit client for the account service. Request bodies and replies go through
 * Gson, each call returns an RxJava 2 Observable, and a single in-memory cookie list carries the
 * session from one call to the next. The base URL is read from a string resource through
 * GameSDKHelper's context, so GameSDKHelper.init must have run before the first getInstance.
 * Callers compose each Observable with Utils.transformRequest to unwrap the BaseResponse envelope.
 */
package com.game.sdk.lib.network;

import com.game.sdk.lib.GameSDKHelper;
import com.game.sdk.lib.R;
import com.game.sdk.lib.bean.BaseResponse;
import com.game.sdk.lib.bean.MobileCaptchaResult;
import com.game.sdk.lib.bean.RealNameResponse;
import com.game.sdk.lib.bean.UserResponse;

import io.reactivex.Observable;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 账号服务接口, 登录后的会话由 cookie 保持
 */
public class HttpManager {

    /**
     * Cached for the rest of the process, so later calls reuse the same client, cookies and base
     * URL, even after a new init.
     */
    private static Api api;

    public interface Api {

        @POST("user/login")
        Observable<BaseResponse<UserResponse>> loginByPassword(@Body Map<String, Object> request);

        @POST("user/loginByMobile")
        Observable<BaseResponse<UserResponse>> loginByMobile(@Body Map<String, Object> request);

        @POST("user/sendCode")
        Observable<BaseResponse<MobileCaptchaResult>> sendCode(@Body Map<String, Object> request);

        @POST("user/register")
        Observable<BaseResponse<UserResponse>> register(@Body Map<String, Object> request);

        /**
         * Sends no request body; the call relies on the session cookie that an earlier login
         * stored.
         */
        @GET("user/accountStatus")
        Observable<BaseResponse<RealNameResponse>> getAccountStatus();

        @POST("user/realName")
        Observable<BaseResponse<RealNameResponse>> realName(@Body Map<String, Object> request);

        @POST("user/realNameState")
        Observable<BaseResponse<RealNameResponse>> setRealNameState();
    }

    /**
     * synchronized so that concurrent first calls build only one client.
     */
    public static synchronized Api getInstance() {
        if (api == null) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .cookieJar(new CookieJar() {
                        // One list for every host: each response replaces it with that response's
                        // cookies, and each request sends it back.
                        private List<Cookie> session = new ArrayList<>();

                        @Override
                        public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                            session = cookies;
                        }

                        @Override
                        public List<Cookie> loadForRequest(HttpUrl url) {
                            return session;
                        }
                    })
                    .build();
            api = new Retrofit.Builder()
                    .baseUrl(GameSDKHelper.getInstance().getContext().getString(R.string.st_sdk_base_url))
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(Api.class);
        }
        return api;
    }
}
