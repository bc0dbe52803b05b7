/*
 * Exercises the floating account button that is attached after login, using SdkTestBase's loginAs,
 * await, text and the recorded events list. The tests advance the main looper by hand to reach the
 * docking slide and to tap the button open. They check the exit confirmation, which empties the
 * floating view, and a tap made while the button is still sliding. They also check that the
 * account popup logs out and that a later login attaches a new floating view to the activity's
 * decor view.
 */
package com.game.sdk.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.game.sdk.lib.widget.SDKFloatingView;

import org.junit.Test;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

public class FloatingTest extends SdkTestBase {

    @Test
    public void floatingButtonHidesOpensItsMenuAndExits() throws Exception {
        // loginAs delivers the success broadcast, so by now the floating view is attached to the
        // decor view.
        loginAs("player8");
        SDKFloatingView floating = GameSDKHelper.getInstance().getFloatingView();
        assertSame(activity.getWindow().getDecorView(), floating.getParent());
        View button = floating.findViewById(R.id.iv_st_sdk_floating);

        // after 2.5 s it slides half off the left edge
        await(() -> {
            // Advancing the looper 50 ms per check lets the docking delay and its animation run
            // without real waiting; a negative translation means the button has started moving
            // left.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return button.getTranslationX() < 0;
        });
        long now = SystemClock.uptimeMillis();
        // Only an ACTION_DOWN is sent; a second of looper time then lets the menu unfold before
        // the account and exit icons are checked.
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, floating.findViewById(R.id.iv_st_sdk_floating_account).getVisibility());
        assertEquals(View.VISIBLE, floating.findViewById(R.id.iv_st_sdk_floating_exit).getVisibility());

        floating.findViewById(R.id.iv_st_sdk_floating_exit).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The exit icon asks for confirmation first, and the expected text is the confirm popup's
        // content line.
        assertEquals("隐藏后，浮窗消失\n本次登录将不会出现浮窗", text(confirm, R.id.tv_content));
        confirm.findViewById(R.id.tv_confirm).performClick();
        // Confirming empties the floating view, and a later hide leaves the container's own
        // visibility unchanged.
        assertEquals(0, floating.getChildCount());
        floating.hide();
        assertEquals(View.VISIBLE, floating.getVisibility());
    }

    @Test
    public void tapDuringTheSlideOutOpensTheMenuBesideTheDockedButton() throws Exception {
        loginAs("player10");
        SDKFloatingView floating = GameSDKHelper.getInstance().getFloatingView();
        View button = floating.findViewById(R.id.iv_st_sdk_floating);
        View account = floating.findViewById(R.id.iv_st_sdk_floating_account);
        // frames follow the clock, so the tap lands while the button is sliding out
        ShadowChoreographer.setPaused(true);
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return button.getTranslationX() < 0;
        });
        // The tap lands mid-slide; after a second the button is back at translation 0 with the
        // account icon showing.
        button.performClick();
        ShadowChoreographer.setPaused(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0f, button.getTranslationX(), 0f);
        assertEquals(View.VISIBLE, account.getVisibility());

        // A second tap closes the menu, and 500 ms of looper time is enough for the account icon
        // to become GONE.
        button.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.GONE, account.getVisibility());
    }

    @Test
    public void accountPopupLogsOut() throws Exception {
        loginAs("player9");
        SDKFloatingView floating = GameSDKHelper.getInstance().getFloatingView();
        floating.findViewById(R.id.iv_st_sdk_floating).performClick();
        floating.findViewById(R.id.iv_st_sdk_floating_account).performClick();
        // The popup fills its content later, so the code waits until the latest dialog has the
        // content text view.
        await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_content) != null);
        Dialog popup = ShadowDialog.getLatestDialog();
        // The content line is the logged-in user's name, as showUserProfile passes it.
        assertEquals("player9", text(popup, R.id.tv_content));

        // Confirming runs logout, which detaches the view and reports logout as the last event.
        popup.findViewById(R.id.tv_confirm).performClick();
        assertEquals("logout", events.get(events.size() - 1));
        assertNull(floating.getParent());

        events.clear();
        loginAs("player9");
        // The second login builds a new floating view rather than reattaching the removed one.
        assertNotSame(floating, GameSDKHelper.getInstance().getFloatingView());
        assertSame(activity.getWindow().getDecorView(), GameSDKHelper.getInstance().getFloatingView().getParent());
    }
}
