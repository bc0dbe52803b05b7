/*
 * Checks registration from the login dialog's register screen. A new name ends in the register
 * callback, the real-name form and, when chosen, a screenshot file in the public Pictures folder.
 * A taken name is refused with nothing recorded. submitRegister fills and submits the form, and
 * screenshots counts the files there to tell whether a screenshot was written.
 */
package com.game.sdk.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Environment;
import android.widget.CheckBox;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class RegisterTest extends SdkTestBase {

    /**
     * Opens the login dialog, switches to its register screen and submits with password secret1,
     * which meets the server's six-character minimum; the check box is set on every call so each
     * test states the screenshot option.
     */
    private Dialog submitRegister(String userName, boolean screenshot) {
        Dialog dialog = openLogin();
        dialog.findViewById(R.id.tv_st_register).performClick();
        type(dialog, R.id.et_st_register_account, userName);
        type(dialog, R.id.et_st_register_password, "secret1");
        ((CheckBox) dialog.findViewById(R.id.cb_st_screenshot)).setChecked(screenshot);
        dialog.findViewById(R.id.btn_st_register).performClick();
        return dialog;
    }

    private static int screenshots() {
        File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        // listFiles gives null when the folder does not exist yet, which counts as no screenshot.
        return files == null ? 0 : files.length;
    }

    @Test
    public void registerSavesTheAccountScreenshot() throws Exception {
        Dialog dialog = submitRegister("newplayer", true);

        await(() -> events.contains("register:newplayer"));
        assertEquals(1, screenshots());
        assertTrue(ShadowToast.showedToast("账号截图将自动保存在您的相册中"));
        // The latest toast is the real-name notice, shown after the screenshot notice, because a
        // newly registered account has status 0.
        assertEquals("您还未实名认证", ShadowToast.getTextOfLatestToast());
        assertNotNull(dialog.findViewById(R.id.et_st_id_card));
        assertEquals("newplayer", GameSDKHelper.getSpUtil().getString("ST_SP_USER_NAME"));
    }

    @Test
    public void takenNameIsRefusedAndNoScreenshotWithoutTheOption() throws Exception {
        server.addAccount("taken", "secret1", null, null, null);
        // The screenshot option is on here, so the final count of zero also shows that a refused
        // registration writes no file.
        submitRegister("taken", true);
        await(() -> "该账号已被注册".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(events.isEmpty());
        // A refused registration must not store the user name.
        assertEquals("", GameSDKHelper.getSpUtil().getString("ST_SP_USER_NAME"));

        submitRegister("plainplayer", false);
        await(() -> events.contains("register:plainplayer"));
        assertEquals(0, screenshots());
    }
}
