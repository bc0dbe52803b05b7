/*
 * Registers an account with a password, stores the new user and its credentials, then fetches
 * account status. When real and alwaysSuccess are both true, it first saves a JPEG screenshot of
 * the given view to the public Pictures folder; otherwise it finishes straight away. Finishing
 * sends state 4 and then maps the status code.
 */
package com.game.sdk.lib.session;

import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import com.game.sdk.lib.GameSDKHelper;
import com.game.sdk.lib.bean.RealNameResponse;
import com.game.sdk.lib.bean.UserResponse;
import com.game.sdk.lib.network.HttpManager;
import com.game.sdk.lib.util.Utils;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

public class RegisterPresenter extends CommonSessionPresenter<RegisterViewBinder> {

    public RegisterPresenter(RegisterViewBinder binder) {
        super(binder);
    }

    public void doRegister(String userName, final String password, View screenshot, boolean real, boolean alwaysSuccess){
        Map<String, Object> request = new HashMap<>();
        request.put("regtype", 1);
        request.put("web", 2);
        request.put("gId", 0);
        request.put("username", userName);
        request.put("password", password);
        request.put("password2", password);

        HttpManager.getInstance()
                .register(request)
                .compose(Utils.<UserResponse>transformRequest())
                .compose(saveLoginUserInfo(password))
                .flatMap(userResponse -> HttpManager.getInstance().getAccountStatus())
                .compose(Utils.<RealNameResponse>transformRequest())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(Utils.waitLoadingTransformer())
                .subscribe(generateDefaultNetObserver(response -> {
                    // The screenshot is taken only when both flags are true; every other
                    // combination goes straight to registerSuccess.
                    if (!real || !alwaysSuccess) {
                        registerSuccess(response);
                    } else {
                        saveBitmap(screenshot, response);
                    }
                }));
    }

    private void registerSuccess(RealNameResponse response){
        GameSDKHelper.getSpUtil().put("ST_SP_LAST_LOGIN_TYPE", 0);
        // State 4 is sent before the status result, so the registration broadcast goes out before
        // any login broadcast.
        binder.onLoginResult(4);

        GameSDKHelper.privacyCheckState = true;
        onRealNameResponseResult(response, true);
    }

    private void saveBitmap(View view, RealNameResponse response){
        Single.create(e -> {
            // The drawing cache is enabled only long enough to copy it into a new Bitmap, then
            // disabled again.
            view.setDrawingCacheEnabled(true);
            @SuppressWarnings("ConstantConditions") Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
            view.setDrawingCacheEnabled(false);
                /*生成存储图片的文件夹*/
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            System.out.println("saveBitmap" + dir);
            // The file name is the current time in milliseconds, so each screenshot gets its own
            // file.
            File file = new File(dir, System.currentTimeMillis() + ".jpg");
                /*生成以当前时间为名称的图片文件*/
            FileOutputStream fos = new FileOutputStream(file);
            // The compress result decides success below; flush and close run either way.
            boolean isOK = bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fos);
            fos.flush();
            fos.close();
                /*文件生成后通知媒体库扫描*/
            MediaScannerConnection.scanFile(GameSDKHelper.getInstance().getContext(), new String[]{file.toString()}, null,
                    (path, uri) -> {
                    });
            // The toast is posted to the main thread because this block runs on the io scheduler.
            AndroidSchedulers.mainThread().scheduleDirect(() -> Toast.makeText(view.getContext(), "账号截图将自动保存在您的相册中", Toast.LENGTH_SHORT).show());
            // The BiConsumer below calls registerSuccess on both success and error, so a thrown
            // exception still completes registration; only a false compress result emits nothing.
            if (isOK) {
                e.onSuccess("1111");
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((s, throwable) -> registerSuccess(response));
    }

}
