/*
 * Base class for each screen shown inside the shared SDK dialog: it keeps that dialog, takes its
 * context from it, and shows messages as toasts. Subclasses assign presenter, because the dialog
 * calls presenter.onClosed when it switches screens or is dismissed.
 */
package com.game.sdk.lib.mvp;

import android.content.Context;

import com.game.sdk.lib.util.Utils;
import com.game.sdk.lib.widget.SDKGlobalDataDialog;

public abstract class CommonViewBinder<P extends CommonPresenter<?>> {

    protected final SDKGlobalDataDialog dataDialog;
    public P presenter;

    public CommonViewBinder(SDKGlobalDataDialog dataDialog) {
        this.dataDialog = dataDialog;
    }

    public Context getContext() {
        return dataDialog.getContext();
    }

    public void showMessage(String msg) {
        Utils.showToast(msg);
    }
}
