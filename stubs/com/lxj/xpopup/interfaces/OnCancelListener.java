package com.lxj.xpopup.interfaces;

/**
 * Stand-in for XPopup's cancel listener (the library is not served by the package registries).
 */
public interface OnCancelListener {

    void onCancel();
}
