/*
 * Runs a game activity under Robolectric that starts the account server, initializes the SDK
 * singleton with a callback that prints each session event, and then calls login. While the
 * privacy flag is unset, login first shows the agreement popup. The code prints that popup's
 * visible text, taps its confirm button, and then prints the login screen that acceptance opens in
 * the shared SDK dialog. The print helper walks a view tree depth first.
 */
import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.game.sdk.lib.GameSDKHelper;
import com.game.sdk.lib.R;
import com.game.sdk.lib.bean.UserResponse;
import com.game.sdk.lib.listener.OnSessionCallback;
import com.game.sdk.server.AccountServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The example host: a game activity under Robolectric that does the game's part, init and login,
 * against the stand-in account server, and prints what the SDK's screens show.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {

    @Test
    public void play() throws Exception {
        // Started first, before the SDK can issue any request from the screens opened below.
        new AccountServer().start();
        // setup() takes the activity through create, start and resume, so it can host dialogs and
        // serve as the SDK's context.
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // init must come before login, because login, the popups and the broadcast receiver all
        // use the activity and callback stored here.
        GameSDKHelper.getInstance().init(game, new OnSessionCallback() {
            @Override
            public void onLoginSuccess(UserResponse response) {
                System.out.println("game: onLoginSuccess " + response.getUserName());
            }

            @Override
            public void onRegister(UserResponse response) {
                System.out.println("game: onRegister " + response.getUserName());
            }

            @Override
            public void onLogout() {
                System.out.println("game: onLogout");
            }

            @Override
            public void onLoginFailed() {
                System.out.println("game: onLoginFailed");
            }

            @Override
            public void onAgreementAccept() {
                System.out.println("game: onAgreementAccept");
            }
        });
        GameSDKHelper.getInstance().login();
        // getLatestDialog returns the most recently created dialog, which here is the agreement
        // popup shown by login.
        Dialog agreement = ShadowDialog.getLatestDialog();
        print("agreement", agreement.getWindow().getDecorView());
        // Confirming sets the privacy flag, calls onAgreementAccept and opens the login screen in
        // the shared SDK dialog, which becomes the latest dialog printed next.
        agreement.findViewById(R.id.tv_confirm).performClick();
        print("login screen", ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    /**
     * A hidden view and all of its children print nothing, so GONE panels such as the inactive
     * login mode are skipped.
     */
    private static void print(String screen, View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only the root view prints the header, so it appears once for each call from play.
        if (view == view.getRootView()) {
            System.out.println("== " + screen);
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty field shows its hint in brackets, so an empty EditText with hint Account
            // prints "  [Account]".
            System.out.println("  " + (text.length() > 0 ? text.getText() : "[" + text.getHint() + "]"));
        } else if (view instanceof ViewGroup) {
            // Other containers recurse into each child in layout order; leaves that are not
            // TextViews print nothing.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(screen, ((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
