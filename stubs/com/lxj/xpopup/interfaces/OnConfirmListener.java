package com.lxj.xpopup.interfaces;

/**
 * Stand-in for XPopup's confirm listener (the library is not served by the package registries).
 */
public interface OnConfirmListener {

    void onConfirm();
}
