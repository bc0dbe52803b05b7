/*
 * Checks the real-name step of password login against the account server. An account with no ID
 * number must fill the real-name form before the login callback fires. A minor's account logs in
 * without that form. Both tests drive the dialog through the SdkTestBase helpers and wait for the
 * recorded events.
 */
package com.game.sdk.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

public class RealNameTest extends SdkTestBase {

    @Test
    public void realNameScreenCompletesTheLogin() throws Exception {
        // No mobile, name or ID gives account status 0, so the login is expected to stop at the
        // real-name form instead of reporting success.
        server.addAccount("player6", "secret1", null, null, null);
        Dialog dialog = submitLogin("player6", "secret1");
        await(() -> dialog.findViewById(R.id.et_st_id_card) != null);
        assertEquals("您还未实名认证", ShadowToast.getTextOfLatestToast());

        type(dialog, R.id.et_st_real_name, "李四");
        // Birth-date digits 19900230 name February 30, which LocalDate.parse rejects, so this ID
        // matches the 18-digit pattern but is still refused and no login event may appear.
        type(dialog, R.id.et_st_id_card, "110101199002301234");
        dialog.findViewById(R.id.btn_st_real_name_submit).performClick();
        await(() -> "身份证号码格式不正确".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(events.isEmpty());

        // ADULT_ID has birth date 19900101, over 18 years back, so the server reports status 1 and
        // the login completes.
        type(dialog, R.id.et_st_id_card, ADULT_ID);
        dialog.findViewById(R.id.btn_st_real_name_submit).performClick();
        await(() -> events.contains("login:player6"));
        assertFalse(dialog.isShowing());
        assertEquals("李四", GameSDKHelper.getSpUtil().getString("ST_SP_REAL_NAME"));
    }

    @Test
    public void minorSetsTheRealNameStateBeforeTheLogin() throws Exception {
        // Today minus 12 years in yyyyMMdd form, so Period.between gives 12 years and the server
        // reports status 2, a minor.
        String birth = LocalDate.now().minusYears(12).format(DateTimeFormatter.BASIC_ISO_DATE);
        server.addAccount("player7", "secret1", null, "王五", "110101" + birth + "1234");
        Dialog dialog = submitLogin("player7", "secret1");

        await(() -> events.contains("login:player7"));
        assertFalse(dialog.isShowing());
        assertEquals("", GameSDKHelper.getSpUtil().getString("ST_SP_REAL_NAME"));
    }
}
