/*
 * Keeps at most one blocking progress dialog. show dismisses any current dialog before it creates
 * a new non-cancelable one. dismiss clears the reference, so repeated calls do nothing.
 */
package com.game.sdk.lib.util;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

public class LoadingUtil {

    private static final LoadingUtil INSTANCE = new LoadingUtil();
    private Dialog dialog;

    public static LoadingUtil getInstance() {
        return INSTANCE;
    }

    public void show(Context context) {
        dismiss();
        dialog = new Dialog(context);
        dialog.setContentView(new ProgressBar(context));
        dialog.setCancelable(false);
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
