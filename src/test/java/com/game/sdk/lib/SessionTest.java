/*
 * Tests the session flow. Accepting the privacy agreement opens the login screen, while declining
 * it or cancelling the login dialog reports a failure. A password login stores the user name and
 * ID, and a wrong password keeps the dialog open. Each test checks the events list recorded by the
 * SdkTestBase callback.
 */
package com.game.sdk.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import com.game.sdk.lib.widget.SDKGlobalDataDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

public class SessionTest extends SdkTestBase {

    @Test
    public void acceptingTheAgreementOpensTheLoginScreen() {
        // False makes login() show the agreement popup instead of the login dialog.
        GameSDKHelper.privacyCheckState = false;
        Dialog agreement = openLogin();
        assertEquals("同意", text(agreement, R.id.tv_confirm));

        // The confirm click takes effect at once, so the checks below need no await.
        agreement.findViewById(R.id.tv_confirm).performClick();

        assertTrue(GameSDKHelper.privacyCheckState);
        assertEquals(Collections.singletonList("agreement"), events);
        Dialog login = ShadowDialog.getLatestDialog();
        assertTrue(login instanceof SDKGlobalDataDialog && login.isShowing());
        assertEquals(View.VISIBLE, login.findViewById(R.id.et_st_account).getVisibility());
    }

    @Test
    public void decliningTheAgreementOrClosingTheLoginFails() {
        GameSDKHelper.privacyCheckState = false;
        // Declining reports failed and leaves the agreement flag false.
        openLogin().findViewById(R.id.tv_cancel).performClick();
        assertFalse(GameSDKHelper.privacyCheckState);
        assertEquals(Collections.singletonList("failed"), events);

        GameSDKHelper.privacyCheckState = true;
        // Dialog.cancel delivers the cancel through the main looper, so the looper is idled before
        // the events are checked.
        openLogin().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("failed", "failed"), events);
    }

    @Test
    public void passwordLoginSucceeds() throws Exception {
        Dialog dialog = loginAs("player1");

        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
        assertEquals("player1", GameSDKHelper.getSpUtil().getString("ST_SP_USER_NAME"));
        // The stored ID is the one the server returns in the account status for this adult
        // account.
        assertEquals(ADULT_ID, GameSDKHelper.getSpUtil().getString("ST_SP_ID_CARD"));
    }

    @Test
    public void wrongPasswordShowsTheServerMessage() throws Exception {
        server.addAccount("player2", "secret1", null, null, null);
        Dialog dialog = submitLogin("player2", "wrong");

        // The server answers HTTP 200 with code 400 and this message, which is expected as a toast
        // while the dialog stays open and no callback fires.
        await(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(dialog.isShowing());
        assertTrue(events.isEmpty());
    }
}
