/*
 * Covers the mobile-code mode of the login screen. One test checks the captcha countdown and its
 * reset when switching back. Another checks that signing in with a new number registers it and
 * moves on to the real-name form. A third checks that the login screen reopens in the mode used
 * last. Codes are read by capturing standard output, where the account server prints each number
 * with its code.
 */
package com.game.sdk.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MobileLoginTest extends SdkTestBase {

    /**
     * Taps the get-code button in mobile mode and reads the code the stand-in prints.
     */
    private static String requestCode(Dialog dialog, String mobile) throws Exception {
        // System.out is redirected to a buffer only while the tap is handled, and the finally
        // block restores it even if await throws.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream console = System.out;
        System.setOut(new PrintStream(out, true));
        try {
            type(dialog, R.id.et_st_mobile, mobile);
            dialog.findViewById(R.id.btn_st_captcha).performClick();
            // The request completes off the test thread, so this waits until the number followed
            // by a colon appears in the captured output.
            await(() -> out.toString().contains(mobile + ": "));
        } finally {
            System.setOut(console);
        }
        // Takes the digits after the number; for example, a line reading 13800000001: 123456
        // yields 123456.
        Matcher matcher = Pattern.compile(mobile + ": (\\d+)").matcher(out.toString());
        assertTrue(matcher.find());
        return matcher.group(1);
    }

    private static Dialog openMobileLogin(Dialog dialog) {
        // One tap on the switch link moves from the initial password mode to mobile mode.
        dialog.findViewById(R.id.tv_st_switch).performClick();
        return dialog;
    }

    @Test
    public void captchaCountsDownUntilSwitchedBack() throws Exception {
        Dialog dialog = openMobileLogin(openLogin());
        TextView button = dialog.findViewById(R.id.btn_st_captcha);
        // A seven-digit number is refused before any request, so no loading dialog replaces the
        // login dialog as the latest dialog.
        type(dialog, R.id.et_st_mobile, "1380000");
        button.performClick();
        assertSame("a short number sends nothing", dialog, ShadowDialog.getLatestDialog());

        requestCode(dialog, "13800000001");
        // Once the code is sent, the countdown starts at 59s and the button stays disabled while
        // it runs.
        await(() -> "59s".equals(button.getText().toString()));
        assertFalse(button.isEnabled());

        // Switching back to password mode restores the label and enabled state, the same result
        // onCaptchaTimeChange gives for a negative time.
        dialog.findViewById(R.id.tv_st_switch).performClick();
        assertEquals("获取验证码", button.getText().toString());
        assertTrue(button.isEnabled());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.ll_st_password).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.ll_st_mobile).getVisibility());
    }

    @Test
    public void mobileLoginRegistersANewNumber() throws Exception {
        Dialog dialog = openMobileLogin(openLogin());
        type(dialog, R.id.et_st_mobile, "13800000002");
        // Tapping login before any code has been requested only shows a toast.
        dialog.findViewById(R.id.btn_st_login).performClick();
        assertEquals("请先获取手机验证码", ShadowToast.getTextOfLatestToast());

        String code = requestCode(dialog, "13800000002");
        // Appending a digit makes the code wrong, and the attempt ends in the 验证码错误 toast.
        type(dialog, R.id.et_st_captcha, code + "0");
        dialog.findViewById(R.id.btn_st_login).performClick();
        await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

        type(dialog, R.id.et_st_captcha, code);
        dialog.findViewById(R.id.btn_st_login).performClick();
        // An unknown number is registered on login, so the game receives onRegister; the new
        // account has no real-name data, so the dialog moves on to the real-name form with its ID
        // field.
        await(() -> events.contains("register:13800000002"));
        assertEquals("您还未实名认证", ShadowToast.getTextOfLatestToast());
        assertNotNull(dialog.findViewById(R.id.et_st_id_card));
        // The number is saved as the account name, so it can prefill the account field.
        assertEquals("13800000002", GameSDKHelper.getSpUtil().getString("ST_SP_USER_NAME"));
    }

    @Test
    public void loginScreenOpensInTheLastUsedMode() throws Exception {
        // The account exists beforehand, so the mobile login is reported as a plain login.
        server.addAccount("player5", "secret1", "13800000005", "张三", ADULT_ID);
        Dialog dialog = openMobileLogin(openLogin());
        type(dialog, R.id.et_st_captcha, requestCode(dialog, "13800000005"));
        dialog.findViewById(R.id.btn_st_login).performClick();
        await(() -> events.contains("login:player5"));
        // Exactly one event is recorded, with no register event, because the number already has an
        // account.
        assertEquals(Collections.singletonList("login:player5"), events);

        // Reopening reads the saved login type, so mobile mode shows with the number prefilled and
        // the switch link offering password login.
        Dialog again = openLogin();
        assertEquals(View.VISIBLE, again.findViewById(R.id.ll_st_mobile).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.ll_st_password).getVisibility());
        assertEquals("13800000005", text(again, R.id.et_st_mobile));
        assertEquals("账号密码登录", text(again, R.id.tv_st_switch));
    }
}
