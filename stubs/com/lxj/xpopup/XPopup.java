package com.lxj.xpopup;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;

/**
 * Stand-in for the XPopup library (not served by the package registries): only the confirm popup
 * the SDK builds. It shows a dialog from the bound layout and fills and wires its views with the
 * ids tv_title, tv_content, tv_cancel and tv_confirm.
 */
public class XPopup {

    public static class Builder {

        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public Dialog asConfirm(CharSequence title, CharSequence content, CharSequence cancelBtnText,
                                CharSequence confirmBtnText, OnConfirmListener confirmListener,
                                OnCancelListener cancelListener, boolean isHideCancel, int bindLayoutId) {
            Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(bindLayoutId);
            text(dialog, "tv_title", title);
            text(dialog, "tv_content", content);
            TextView cancel = text(dialog, "tv_cancel", cancelBtnText);
            cancel.setVisibility(isHideCancel ? View.GONE : View.VISIBLE);
            cancel.setOnClickListener(v -> {
                dialog.dismiss();
                cancelListener.onCancel();
            });
            text(dialog, "tv_confirm", confirmBtnText).setOnClickListener(v -> {
                dialog.dismiss();
                confirmListener.onConfirm();
            });
            return dialog;
        }

        private TextView text(Dialog dialog, String idName, CharSequence text) {
            int id = context.getResources().getIdentifier(idName, "id", context.getPackageName());
            TextView view = dialog.findViewById(id);
            view.setText(text);
            return view;
        }
    }
}
