/*
 * Lifecycle states of the SDK floating button, from hidden through drag to removed.
 */
package com.game.sdk.lib.widget;

enum FloatingState {
    HIDDEN,
    SHOWN,
    ACTION_SHOWN,
    DRAG,
    REMOVE
}
