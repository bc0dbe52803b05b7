/*
 * Shows a draggable floating button over an Activity's content, docked to a screen edge, that
 * slides half out of view after an idle delay and opens a two-icon menu on tap. One state field
 * drives the behaviour: touch handlers and click listeners call changeFloatingState, which starts
 * animations. Several animation end callbacks record the new state only when they finish, so the
 * recorded state can trail what is on screen. The host calls append to attach the view to a
 * window's decor view, show and hide to toggle visibility, dismiss to detach it and remove to
 * disable it; once REMOVE is set, append, show, hide, dismiss and setNotchSize return early.
 */
package com.game.sdk.lib.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.game.sdk.lib.GameSDKHelper;
import com.game.sdk.lib.R;
import com.game.sdk.lib.util.Utils;
import com.lxj.xpopup.XPopup;
import com.smarx.notchlib.utils.ScreenUtil;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

public class SDKFloatingView extends FrameLayout {
    private static final String TAG = "SDKFloatingView";

    /**
     * Idle time in ms before the button slides half off-screen; the countdown restarts on every
     * HIDDEN request that gets through.
     */
    private static final long DEFAULT_HIDDEN_DELAY_TIME = 2500L;
    /**
     * Multiplier on the 50dp icon offset for the exit icon, which puts it 92.5dp from the origin,
     * beyond the account icon.
     */
    private static final float ACTION_MENU_OFFSET_PERCENT = 1.85f;
    private static final float ACTION_MENU_ICON_OFFSET_X = Utils.dp2px(50);
    /**
     * Button alpha once slid in; DEFAULT_HIDDEN_ALPHA below applies after the slide-out.
     */
    private static final float DEFAULT_SHOWN_ALPHA = 0.9f;
    private static final float DEFAULT_HIDDEN_ALPHA = 0.6f;
    /**
     * Parent's visible rect in screen coordinates, filled on first touch and subtracted from raw
     * touch coordinates so drag positions become parent-relative.
     */
    private final Rect parentLocation = new Rect();
    private ImageView ivFloatingImageView;
    private ImageView ivFloatingAccount;
    private ImageView ivFloatingExit;

    /**
     * Stays zero until the first touch, so it also marks whether the parent size, location and
     * margins below have been read.
     */
    private int mTouchSlop = 0;

    /**
     * DOWN position in the button's own coordinates, compared with MOVE positions against the
     * touch slop.
     */
    private int lastPosX = 0;
    private int lastPosY = 0;

    /**
     * Parent size is read once, on the first touch; it bounds drags and decides which edge to dock
     * to.
     */
    private int parentViewHeight = 0;
    private int parentViewWidth = 0;

    /**
     * Button margins, copied from its layout params on first touch only where still zero, so a
     * left margin set by setNotchSize is kept.
     */
    private int leftMargin = 0;
    private int topMargin = 0;
    private int rightMargin = 0;
    private int bottomMargin = 0;

    /**
     * Time of the last accepted ACTION_DOWN; used by both the 450 ms repeat guard and the 120 ms
     * tap test.
     */
    private long lastDownTime = 0;
    // 是否已按刘海屏宽度设置左边距
    private boolean hasNotchSize;
    /**
     * True while a gesture that began on the hidden button is held; it blocks dragging and the
     * auto-hide after slide-in until UP or CANCEL clears it.
     */
    private boolean pullToShown = false;
    /**
     * Pending auto-hide countdown; null or disposed when no hide is scheduled.
     */
    private Disposable hiddenDisposable;
    /**
     * Starts as SHOWN, so the first HIDDEN request from append or show is not dropped as a repeat.
     */
    private FloatingState currentFloatingState = FloatingState.SHOWN;

    public SDKFloatingView(@NonNull Context context) {
        super(context);
        init();
    }

    /**
     * Runs once from the constructor; setup that needs laid-out sizes waits for the first touch.
     */
    private void init() {
        Bitmap imageBitmap = getFloatingImage();
        LayoutInflater.from(getContext()).inflate(R.layout.st_view_sdk_floating, this, true);
        // 关闭子控件裁剪功能
        setClipChildren(false);
        setClipToPadding(false);
        ivFloatingImageView = findViewById(R.id.iv_st_sdk_floating);
        ivFloatingAccount = findViewById(R.id.iv_st_sdk_floating_account);
        ivFloatingExit = findViewById(R.id.iv_st_sdk_floating_exit);
        // A null bitmap, from a missing asset or undecodable data, leaves the layout's own image
        // in place.
        if (imageBitmap != null) {
            ivFloatingImageView.setImageBitmap(imageBitmap);
        }

        // 先关闭操作菜单
        setOnTouchListener((view, event) -> {
            // Only touches the container handles itself arrive here; returning false leaves them
            // unconsumed while an open menu is closed.
            if (currentFloatingState == FloatingState.ACTION_SHOWN) {
                changeFloatingState(FloatingState.SHOWN);
            }
            return false;
        });

        ivFloatingImageView.setOnTouchListener((view, event) -> {
            // One-time setup on the first touch, when layout has run and the parent's size and
            // position are known.
            if (mTouchSlop == 0) {
                mTouchSlop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
                parentViewHeight = ((View) view.getParent()).getHeight();
                parentViewWidth = ((View) view.getParent()).getWidth();
                ((View) view.getParent()).getGlobalVisibleRect(parentLocation);
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                    if (leftMargin == 0) {
                        leftMargin = ((ViewGroup.MarginLayoutParams) layoutParams).leftMargin;
                    }
                    if (topMargin == 0) {
                        topMargin = ((ViewGroup.MarginLayoutParams) layoutParams).topMargin;
                    }

                    if (rightMargin == 0) {
                        rightMargin = ((ViewGroup.MarginLayoutParams) layoutParams).rightMargin;
                    }

                    if (bottomMargin == 0) {
                        bottomMargin = ((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin;
                    }
                }
            }

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    long currentTime = System.currentTimeMillis();
                    // A DOWN within 450 ms of the last accepted one is ignored and does not update
                    // lastDownTime; for downs at 0 ms and 300 ms, the second is dropped.
                    if (currentTime - lastDownTime < 450) {
                        return false;
                    }
                    // 请求父view不拦截事件
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                    lastPosX = (int) event.getX();
                    lastPosY = (int) event.getY();
                    lastDownTime = System.currentTimeMillis();
                    // Touching the hidden button slides it in and opens the menu straight away;
                    // pullToShown marks the rest of this gesture as neither a drag nor a tap.
                    if (currentFloatingState == FloatingState.HIDDEN) {
                        pullToShown = true;
                        changeFloatingState(FloatingState.ACTION_SHOWN);
                        return false;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (pullToShown) {
                        return false;
                    }
                    // Only a shown button can start a drag, once the finger moves more than the
                    // slop on either axis; with a slop of 24px, a 30px horizontal move switches to
                    // DRAG.
                    if (currentFloatingState == FloatingState.SHOWN) {
                        float xMove = Math.abs(event.getX() - lastPosX);
                        float yMove = Math.abs(event.getY() - lastPosY);
                        if (xMove > mTouchSlop || yMove > mTouchSlop) {
                            changeFloatingState(FloatingState.DRAG);
                        }
                    }

                    if (currentFloatingState == FloatingState.DRAG) {
                        // No auto-hide while dragging; the pull-over animation schedules a new one
                        // when it ends.
                        cancelHiddenTimer();
                        int rawX = (int) event.getRawX();
                        int rawY = (int) event.getRawY();
                        // Centres the button under the finger: rawX 500, parent at screen x 0,
                        // width 100 and left 20 give translationX = 500 - 50 - 20 = 430.
                        int x = rawX - parentLocation.left;
                        int y = rawY - parentLocation.top;
                        int width = view.getWidth();
                        int topY = y - (view.getHeight() / 2);

                        float translationX = x - width / 2 - view.getLeft();
                        view.setTranslationX(translationX);
                        int translationY = topY - view.getTop();
                        // 如果控件底部超出父容器，则限制在父容器底部
                        if (view.getHeight() + translationY + view.getTop() + bottomMargin > parentViewHeight) {
                            translationY = parentViewHeight - view.getHeight() - view.getTop() - bottomMargin;
                        }
                        // Keeps the top at least topMargin below the parent's top; this check runs
                        // second, so in a parent too short for both limits, the top limit wins.
                        if (view.getTop() + translationY - topMargin < 0) {
                            translationY = -view.getTop() + topMargin;
                        }
                        view.setTranslationY(translationY);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // 说明已经松手但是没有显示
                    if (pullToShown) {
                        // At this point the recorded state is HIDDEN or ACTION_SHOWN, so the
                        // HIDDEN request below has no effect in either case.
                        pullToShown = false;
                        changeFloatingState(FloatingState.HIDDEN);
                        return false;
                    }
                    // A dragged button docks to the nearer side, then the parent may intercept
                    // again and the pressed look is cleared.
                    if (currentFloatingState == FloatingState.DRAG) {
                        doPullOverAnimation(view);
                        // 恢复下父容器事件
                        view.getParent().requestDisallowInterceptTouchEvent(false);
                        view.setPressed(false);
                    }

                    // A release within 120 ms of the accepted DOWN counts as a tap, whatever the
                    // recorded state.
                    long diffTime = System.currentTimeMillis() - lastDownTime;
                    if (diffTime < 120) {
                        view.performClick();
                    }
                    break;
                default:
                    break;
            }
            // Consuming the event keeps later MOVE and UP events of the gesture coming to this
            // listener.
            return true;
        });


        ivFloatingImageView.setOnClickListener(view -> {
            // A tap toggles the menu; in HIDDEN or DRAG it does nothing here, since a hidden
            // button is handled on DOWN.
            switch (currentFloatingState) {
                case SHOWN:
                    changeFloatingState(FloatingState.ACTION_SHOWN);
                    break;
                case ACTION_SHOWN:
                    changeFloatingState(FloatingState.SHOWN);
                    break;
                default:
                    break;

            }
        });

        ivFloatingAccount.setOnClickListener(v -> {
            // 取消自动隐藏
            cancelHiddenTimer();
            // Notifies in-process receivers registered for this action; the view itself does
            // nothing more.
            LocalBroadcastManager.getInstance(getContext())
                    .sendBroadcast(new Intent("ST_ACTION_USER_PROFILE"));
        });

        ivFloatingExit.setOnClickListener(v -> {
            // The dialog is built with the SDK helper's context, not this view's.
            new XPopup.Builder(GameSDKHelper.getInstance().getContext())
                    .asConfirm("提示", "隐藏后，浮窗消失\n本次登录将不会出现浮窗",
                            "取消", "确定",
                            () -> {
                                // On confirm, the children are removed and the state becomes
                                // REMOVE; the container itself stays attached.
                                removeAllViews();
                                changeFloatingState(FloatingState.REMOVE);
                            }, () -> {
                            }, false,
                            R.layout.st_view_sdk_confirm_dialog)
                    .show();
        });

    }

    /**
     * Only a positive inset is stored; it applies to the layout params at the next append, and to
     * docking and menu positions right away.
     */
    public void setNotchSize(int realMarginLeft) {
        if (currentFloatingState == FloatingState.REMOVE) {
            return;
        }
        if (realMarginLeft > 0) {
            leftMargin = realMarginLeft;
            hasNotchSize = true;
        }
    }

    public boolean isHasNotchSize() {
        return hasNotchSize;
    }

    /**
     * True only when attached to a parent that lists this view among its children.
     */
    public boolean hasParent() {
        if (getParent() == null) {
            return false;
        }
        return ((ViewGroup) (getParent())).indexOfChild(this) >= 0;
    }

    public void hide() {
        if (isRemoveType()) {
            return;
        }
        // Leaves the state unchanged; if it is HIDDEN, a later show's HIDDEN request is dropped
        // and no new countdown starts.
        setVisibility(GONE);
        cancelHiddenTimer();
    }

    public void show() {
        if (isRemoveType()) {
            return;
        }
        // Requests HIDDEN, which schedules the 2.5 s slide-out unless the state is already HIDDEN.
        setVisibility(VISIBLE);
        changeFloatingState(FloatingState.HIDDEN);
    }

    /**
     * 添加浮窗到Activity
     */
    public void append(Activity activity) {
        if (isRemoveType()) {
            return;
        }
        if (hasParent()) {
            return;
        }

        // The container is sized to the full screen size from ScreenUtil and added to the decor
        // view, so it floats above the Activity's content.
        final int[] screenSize = ScreenUtil.getScreenSize(activity);

        ViewGroup.LayoutParams layoutParams = ivFloatingImageView.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            // Set before attaching, so the first layout already uses the notch margin.
            if (leftMargin > 0) {
                ((ViewGroup.MarginLayoutParams) layoutParams).leftMargin = leftMargin;
            }
        }
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(screenSize[0], screenSize[1]);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(this, params);
        // Starts the auto-hide countdown for the newly attached button.
        changeFloatingState(FloatingState.HIDDEN);
    }

    /**
     * 从Activity 中移除浮窗但是还是可以单独展示
     */
    public void dismiss(Activity activity) {
        if (isRemoveType()) {
            return;
        }
        if (!hasParent()) {
            return;
        }
        ((ViewGroup) activity.getWindow().getDecorView()).removeView(this);
        cancelHiddenTimer();
    }

    /**
     * 移除浮窗并且不能单独展示
     */
    public void remove(Activity activity) {
        // dismiss returns early when not attached, but REMOVE is set either way.
        dismiss(activity);
        changeFloatingState(FloatingState.REMOVE);
    }

    private Bitmap getFloatingImage() {
        Bitmap bitmap = null;
        AssetManager am = getContext().getAssets();
        // On IOException the stack trace is printed and null is returned.
        try (InputStream is = am.open("st_logo.png")) {
            bitmap = BitmapFactory.decodeStream(is);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    private void doPullOverAnimation(@NonNull View view) {
        ObjectAnimator animator;
        // Docks to the side that holds the button's centre: parent width 1080, button width 100,
        // left 0 and rightMargin 0 with centre 700 > 540 give endX = 1080 - 100 - 0 - 0 = 980; a
        // centre at 300 goes to -left + leftMargin instead.
        float currentCenterX = view.getTranslationX() + (view.getWidth() >> 1) + view.getLeft();
        if (currentCenterX > (parentViewWidth >> 1)) {
            float endX = parentViewWidth - view.getWidth() - view.getLeft() - rightMargin;
            animator = ObjectAnimator.ofFloat(view, "translationX", view.getTranslationX(), endX);
        } else {
            animator = ObjectAnimator.ofFloat(view, "translationX", view.getTranslationX(), -view.getLeft() + leftMargin);
        }

        animator.addListener(new DefaultAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animator) {
                // Recording SHOWN first ends DRAG, so the next gesture must pass the slop test
                // again, and the HIDDEN request that follows starts the countdown.
                setCurrentFloatingState(FloatingState.SHOWN);
                changeFloatingState(FloatingState.HIDDEN);
            }
        });
        animator.setDuration(200);
        animator.start();
    }

    private boolean isInRightHalfScreen(@NonNull View view) {
        // Compares the translation itself, not the centre, with half the parent width; with a
        // 1080px parent, 600 counts as right and 500 as left.
        return view.getTranslationX() > (parentViewWidth >> 1);
    }

    /**
     * Can be called at any time; the reference is cleared after disposing. A slide-out already
     * running is cancelled too.
     */
    private void cancelHiddenTimer() {
        if (hiddenDisposable != null && !hiddenDisposable.isDisposed()) {
            hiddenDisposable.dispose();
            hiddenDisposable = null;
        }
        ivFloatingImageView.animate().cancel();
    }

    private void doShownAnimation(@NonNull Animator.AnimatorListener listener) {
        // Moves the button half its width toward the screen interior and raises alpha; the
        // caller's listener decides the resulting state. With width 100, a right-side translation
        // of 1030 goes to 980.
        final float halfWidth = ivFloatingImageView.getWidth() / 2f;

        // 靠右边
        final float startXWhenRightHalfScreen = ivFloatingImageView.getTranslationX() + halfWidth;
        final float endXWhenRightHalfScreen = ivFloatingImageView.getTranslationX() - halfWidth;

        ivFloatingImageView.animate()
                .alpha(DEFAULT_SHOWN_ALPHA)
                .translationX(isInRightHalfScreen(ivFloatingImageView) ?
                        endXWhenRightHalfScreen : startXWhenRightHalfScreen)
                .setListener(new DefaultAnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        listener.onAnimationEnd(animator);
                    }
                })
                .start();
    }

    private void doHideAnimation() {
        // Skipped when already hidden, so the button is not pushed out by a second half width.
        if (currentFloatingState == FloatingState.HIDDEN) {
            return;
        }
        final float halfWidth = ivFloatingImageView.getWidth() / 2f;

        // 靠右边
        final float startXWhenRightHalfScreen = ivFloatingImageView.getTranslationX() + halfWidth;
        final float endXWhenRightHalfScreen = ivFloatingImageView.getTranslationX() - halfWidth;
        // Docked position, which the cancel listener restores.
        final float shownX = ivFloatingImageView.getTranslationX();

        ivFloatingImageView.animate()
                .alpha(DEFAULT_HIDDEN_ALPHA)
                .translationX(isInRightHalfScreen(ivFloatingImageView) ?
                        startXWhenRightHalfScreen : endXWhenRightHalfScreen)
                .setListener(new DefaultAnimatorListener() {
                    @Override
                    public void onAnimationCancel(Animator animator) {
                        // A tap or drag stopped the slide-out: the button stays shown at its dock
                        ivFloatingImageView.setTranslationX(shownX);
                        ivFloatingImageView.setAlpha(DEFAULT_SHOWN_ALPHA);
                    }
                })
                // Only a slide-out that runs to its end marks the button HIDDEN
                .withEndAction(() -> setCurrentFloatingState(FloatingState.HIDDEN))
                .start();

    }

    private void openActionMenu() {
        if (currentFloatingState == FloatingState.ACTION_SHOWN) {
            return;
        }
        // Both icons start at the button's translation plus leftMargin and move toward the
        // interior, the account icon by 50dp and the exit icon by 92.5dp; the translationY
        // animators hold them at the button's vertical offset.
        float originX = ivFloatingImageView.getTranslationX() + leftMargin;
        float originY = ivFloatingImageView.getTranslationY();

        ivFloatingAccount.setVisibility(VISIBLE);
        float endXAccount = isInRightHalfScreen(ivFloatingImageView) ?
                originX - ACTION_MENU_ICON_OFFSET_X : originX + ACTION_MENU_ICON_OFFSET_X;
        ObjectAnimator animator11 = ObjectAnimator.ofFloat(ivFloatingAccount, "translationX", originX, endXAccount);
        ObjectAnimator animator12 = ObjectAnimator.ofFloat(ivFloatingAccount, "translationY", originY, originY);
        ObjectAnimator animator13 = ObjectAnimator.ofFloat(ivFloatingAccount, "alpha", 0f, 1f);

        ivFloatingExit.setVisibility(VISIBLE);
        float endXExit = isInRightHalfScreen(ivFloatingImageView) ?
                originX - ACTION_MENU_ICON_OFFSET_X * ACTION_MENU_OFFSET_PERCENT :
                originX + ACTION_MENU_ICON_OFFSET_X * ACTION_MENU_OFFSET_PERCENT;

        ObjectAnimator animator21 = ObjectAnimator.ofFloat(ivFloatingExit, "translationX", originX, endXExit);
        ObjectAnimator animator22 = ObjectAnimator.ofFloat(ivFloatingExit, "translationY", originY, originY);
        ObjectAnimator animator23 = ObjectAnimator.ofFloat(ivFloatingExit, "alpha", 0f, 1f);


        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(200);
        animatorSet.addListener(new DefaultAnimatorListener() {

            @Override
            public void onAnimationEnd(Animator animator) {
                // The menu counts as open only once the 200 ms set finishes.
                setCurrentFloatingState(FloatingState.ACTION_SHOWN);
            }
        });
        animatorSet.playTogether(animator11, animator12, animator13, animator21,
                animator22, animator23);
        animatorSet.start();

    }

    private void closeActionMenu() {
        if (currentFloatingState != FloatingState.ACTION_SHOWN) {
            return;
        }
        // Recomputes the end points used by openActionMenu and plays the same motion in reverse,
        // fading both icons out.
        float originX = ivFloatingImageView.getTranslationX() + leftMargin;
        float originY = ivFloatingImageView.getTranslationY();

        float endXAccount = isInRightHalfScreen(ivFloatingImageView) ?
                originX - ACTION_MENU_ICON_OFFSET_X : originX + ACTION_MENU_ICON_OFFSET_X;
        ObjectAnimator animator11 = ObjectAnimator.ofFloat(ivFloatingAccount, "translationX", endXAccount, originX);
        ObjectAnimator animator12 = ObjectAnimator.ofFloat(ivFloatingAccount, "translationY", originY, originY);
        ObjectAnimator animator13 = ObjectAnimator.ofFloat(ivFloatingAccount, "alpha", 1f, 0f);

        float endXExit = isInRightHalfScreen(ivFloatingImageView) ?
                originX - ACTION_MENU_ICON_OFFSET_X * ACTION_MENU_OFFSET_PERCENT :
                originX + ACTION_MENU_ICON_OFFSET_X * ACTION_MENU_OFFSET_PERCENT;
        ObjectAnimator animator21 = ObjectAnimator.ofFloat(ivFloatingExit, "translationX", endXExit, originX);
        ObjectAnimator animator22 = ObjectAnimator.ofFloat(ivFloatingExit, "translationY", originY, originY);
        ObjectAnimator animator23 = ObjectAnimator.ofFloat(ivFloatingExit, "alpha", 1f, 0f);


        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(200);
        animatorSet.addListener(new DefaultAnimatorListener() {

            @Override
            public void onAnimationEnd(Animator animator) {
                // The SHOWN transition records SHOWN right after starting this set, so this HIDDEN
                // request gets through and schedules the auto-hide.
                changeFloatingState(FloatingState.HIDDEN);
                ivFloatingAccount.setVisibility(GONE);
                ivFloatingExit.setVisibility(GONE);
            }
        });
        animatorSet.playTogether(animator11, animator12, animator13, animator21,
                animator22, animator23);
        animatorSet.start();
    }

    /**
     * Records a state without starting any transition; animation callbacks use it to mark where an
     * animation finished.
     */
    private void setCurrentFloatingState(FloatingState currentFloatingState) {
        this.currentFloatingState = currentFloatingState;
    }

    private boolean isRemoveType() {
        return currentFloatingState == FloatingState.REMOVE;
    }

    private void changeFloatingState(@NonNull FloatingState floatingState) {
        // A request for the state already recorded is dropped; because some states are recorded
        // only when an animation ends, whether a request passes depends on timing.
        if (currentFloatingState == floatingState) return;

        switch (floatingState) {
            case HIDDEN:
                if (currentFloatingState == FloatingState.ACTION_SHOWN) {
                    // 如果需要关闭，则应该先关闭菜单，再执行隐藏动画
                    return;
                }
                // Replaces any earlier countdown; the timer ticks on the io scheduler and the
                // slide-out runs on the main thread.
                cancelHiddenTimer();
                hiddenDisposable = Single.timer(DEFAULT_HIDDEN_DELAY_TIME, TimeUnit.MILLISECONDS, Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(aLong -> {
                            doHideAnimation();
                        });
                break;
            case SHOWN:
                // 操作菜单显示的时候，先关闭操作
                if (currentFloatingState == FloatingState.ACTION_SHOWN) {
                    // closeActionMenu only acts in ACTION_SHOWN, so it must run before the state
                    // changes; recording SHOWN afterwards lets its end callback's HIDDEN request
                    // go through.
                    closeActionMenu();
                    setCurrentFloatingState(floatingState);
                    return;
                }

                // Slides in, then schedules the auto-hide unless a pull-to-show gesture is still
                // held.
                doShownAnimation(new DefaultAnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        setCurrentFloatingState(FloatingState.SHOWN);
                        if (!pullToShown) {
                            changeFloatingState(FloatingState.HIDDEN);
                        }
                    }
                });
                break;
            case ACTION_SHOWN:
                // From HIDDEN the button slides in first and the menu opens when that ends; from
                // any other state the menu opens directly.
                cancelHiddenTimer();
                if (currentFloatingState == FloatingState.HIDDEN) {
                    doShownAnimation(new DefaultAnimatorListener() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            openActionMenu();
                        }
                    });
                } else {
                    openActionMenu();
                }
                break;
            case DRAG:
            case REMOVE:
                // These states only record the value; DRAG's motion comes from the touch handler,
                // and the removal work is done by the callers.
                setCurrentFloatingState(floatingState);
                break;
            default:
                break;
        }

    }

}
