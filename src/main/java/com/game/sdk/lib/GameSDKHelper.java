/*
 * Holds the SDK's single session state. init records the host activity and the game callback,
 * opens the preferences wrapper, and registers one local broadcast receiver that turns login,
 * register, profile and failure broadcasts into callback calls. login shows the privacy agreement
 * unless privacyCheckState is already true, then asks the dialog helper for the login screen. A
 * login success stores the user and attaches a fresh floating view; the profile popup's confirm
 * path logs out, which removes that view and clears the user. init must run before login, because
 * both popups and the receiver rely on the stored context and callback.
 */
package com.game.sdk.lib;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.game.sdk.lib.bean.UserResponse;
import com.game.sdk.lib.listener.OnSessionCallback;
import com.game.sdk.lib.util.SDKGlobalDataDialogHelper;
import com.game.sdk.lib.util.SPUtil;
import com.game.sdk.lib.widget.SDKFloatingView;
import com.lxj.xpopup.XPopup;

/**
 * 游戏接入入口: init 后调用 login
 */
public class GameSDKHelper {

    private static final GameSDKHelper INSTANCE = new GameSDKHelper();
    /**
     * Static, so an accepted agreement holds for the rest of the process, even across a second
     * init; login skips the agreement while this is true.
     */
    public static boolean privacyCheckState;
    /**
     * Static and replaced on each init; the login screen and Utils read and write saved account
     * fields through it, so it is null before the first init.
     */
    private static SPUtil spUtil;

    private Activity context;
    private OnSessionCallback callback;
    private BroadcastReceiver receiver;
    private UserResponse loginUser;
    private SDKFloatingView floatingView;

    public static GameSDKHelper getInstance() {
        return INSTANCE;
    }

    public static SPUtil getSpUtil() {
        return spUtil;
    }

    public Activity getContext() {
        return context;
    }

    public SDKFloatingView getFloatingView() {
        return floatingView;
    }

    public void init(Activity activity, OnSessionCallback callback) {
        this.context = activity;
        this.callback = callback;
        spUtil = new SPUtil(activity);
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(activity);
        // A repeated init unregisters the earlier receiver first, so each broadcast reaches the
        // callback once rather than once per init.
        if (receiver != null) {
            manager.unregisterReceiver(receiver);
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Read before the switch; it is null for broadcasts that carry no such extra, such
                // as the failure sent when the SDK dialog is cancelled.
                UserResponse user = (UserResponse) intent.getSerializableExtra("ST_INTENT_LOGIN_USER");
                switch (intent.getAction()) {
                    case "ST_ACTION_LOGIN_SUCCESS":
                        onLoginSuccess(user);
                        break;
                    case "ST_ACTION_REGISTER":
                        callback.onRegister(user);
                        break;
                    case "ST_ACTION_USER_PROFILE":
                        showUserProfile();
                        break;
                    // Only the four filtered actions arrive here, so this branch handles
                    // ST_ACTION_LOGIN_FAILED.
                    default:
                        callback.onLoginFailed();
                        break;
                }
            }
        };
        IntentFilter filter = new IntentFilter("ST_ACTION_LOGIN_SUCCESS");
        filter.addAction("ST_ACTION_REGISTER");
        filter.addAction("ST_ACTION_USER_PROFILE");
        filter.addAction("ST_ACTION_LOGIN_FAILED");
        // Registered with LocalBroadcastManager, so only broadcasts sent through the same manager
        // inside this app process arrive.
        manager.registerReceiver(receiver, filter);
    }

    /**
     * 未同意隐私协议时先弹出协议, 同意后打开登录界面
     */
    public void login() {
        if (privacyCheckState) {
            SDKGlobalDataDialogHelper.getInstance().withLoginType();
            return;
        }
        // Declining reports onLoginFailed. Accepting sets the flag before it notifies the game and
        // opens the login screen, so a later login call goes straight to that screen. The false
        // argument keeps the cancel button shown.
        new XPopup.Builder(context)
                .asConfirm("用户协议与隐私政策", "请阅读并同意《用户协议》和《隐私政策》后开始游戏",
                        "不同意", "同意",
                        () -> {
                            privacyCheckState = true;
                            callback.onAgreementAccept();
                            SDKGlobalDataDialogHelper.getInstance().withLoginType();
                        }, callback::onLoginFailed, false,
                        R.layout.st_view_sdk_confirm_dialog)
                .show();
    }

    private void onLoginSuccess(UserResponse user) {
        loginUser = user;
        // On a repeated login success the previous floating view is detached first, so at most one
        // is attached at a time.
        if (floatingView != null) {
            floatingView.remove(context);
        }
        floatingView = new SDKFloatingView(context);
        floatingView.append(context);
        // The game is notified only after the floating view has been attached.
        callback.onLoginSuccess(user);
    }

    private void showUserProfile() {
        // Reads loginUser, so this expects an earlier login success; confirm logs out and cancel
        // does nothing.
        new XPopup.Builder(context)
                .asConfirm("账号", loginUser.getUserName(), "取消", "退出登录",
                        this::logout, () -> {
                        }, false,
                        R.layout.st_view_sdk_confirm_dialog)
                .show();
    }

    private void logout() {
        // The view is removed and the reference cleared, so the next login success builds a new
        // floating view instead of reusing this one.
        floatingView.remove(context);
        floatingView = null;
        loginUser = null;
        callback.onLogout();
    }
}
