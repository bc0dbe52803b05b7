/*
 * No-op AnimatorListener, so callers override only the callbacks they need, such as
 * onAnimationEnd, instead of all four.
 */
package com.game.sdk.lib.widget;

import android.animation.Animator;

/**
 * 空实现, 子类按需覆写
 */
public class DefaultAnimatorListener implements Animator.AnimatorListener {

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
