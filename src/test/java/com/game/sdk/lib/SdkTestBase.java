/*
 * Shared Robolectric base for the SDK tests. Before each test it starts the account server once
 * per JVM, builds a fresh activity, marks the privacy agreement as accepted and initialises
 * GameSDKHelper with a callback that records each session event as a string in events. Tests open
 * dialogs with openLogin, submitLogin or loginAs, fill and read views with type and text, and use
 * await to pump the main looper until the server's asynchronous reply shows in events or a toast.
 * After each test every dialog still shown is dismissed.
 */
package com.game.sdk.lib;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.game.sdk.lib.bean.UserResponse;
import com.game.sdk.lib.listener.OnSessionCallback;
import com.game.sdk.server.AccountServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * A game activity with the SDK initialised against the stand-in account server.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {

    /**
     * Birth-date digits 19900101 make the server report status 1, an adult.
     */
    protected static final String ADULT_ID = "110101199001011234";
    /**
     * Static, so the server on its fixed port is created once for the JVM, because a second bind
     * to the same port would fail; accounts added by one test stay for later tests, so each test
     * uses its own user names.
     */
    protected static AccountServer server;
    /**
     * Per-test list of entries in the form login:<name>, register:<name>, logout, failed or
     * agreement.
     */
    protected final List<String> events = new ArrayList<>();
    protected Activity activity;

    @Before
    public void setUpGame() throws IOException {
        if (server == null) {
            server = new AccountServer();
            server.start();
        }
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Set before init so login() opens the login screen directly; tests that need the
        // agreement popup set it back to false afterwards.
        GameSDKHelper.privacyCheckState = true;
        GameSDKHelper.getInstance().init(activity, new OnSessionCallback() {
            @Override
            public void onLoginSuccess(UserResponse response) {
                events.add("login:" + response.getUserName());
            }

            @Override
            public void onRegister(UserResponse response) {
                events.add("register:" + response.getUserName());
            }

            @Override
            public void onLogout() {
                events.add("logout");
            }

            @Override
            public void onLoginFailed() {
                events.add("failed");
            }

            @Override
            public void onAgreementAccept() {
                events.add("agreement");
            }
        });
    }

    @After
    public void closeDialogs() {
        // JUnit runs this even after a failed assertion, so no dialog from one test is left
        // showing.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            dialog.dismiss();
        }
    }

    protected Dialog openLogin() {
        GameSDKHelper.getInstance().login();
        // The dialog must be shown synchronously by login(); it is the agreement popup or the
        // login dialog, depending on privacyCheckState.
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Logs in by password, from the login screen, as an adult with real-name info.
     */
    protected Dialog loginAs(String userName) throws Exception {
        // The adult ID gives status 1, so no real-name form should appear and the wait can end on
        // the login callback.
        server.addAccount(userName, "secret1", null, "张三", ADULT_ID);
        Dialog dialog = submitLogin(userName, "secret1");
        await(() -> events.contains("login:" + userName));
        return dialog;
    }

    protected Dialog submitLogin(String userName, String password) {
        Dialog dialog = openLogin();
        type(dialog, R.id.et_st_account, userName);
        type(dialog, R.id.et_st_password, password);
        dialog.findViewById(R.id.btn_st_login).performClick();
        return dialog;
    }

    protected static void type(Dialog dialog, int id, String text) {
        ((TextView) dialog.findViewById(id)).setText(text);
    }

    protected static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Runs the main looper until the condition holds, for at most five seconds.
     */
    protected static void await(Callable<Boolean> condition) throws Exception {
        // 5000 ms deadline; the condition is checked first, so a condition that already holds
        // returns without idling the looper.
        long end = System.currentTimeMillis() + 5000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // idle runs the main-thread tasks queued so far, such as handlers of server replies;
            // the 10 ms sleep gives the HTTP thread time to answer.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
