/*
 * Builds the real-name form in the shared SDK dialog. The submit button passes the name and ID
 * fields, read at tap time, to RealNamePresenter.doRealName. The dialog helper sets the logged-in
 * user on the presenter after construction.
 */
package com.game.sdk.lib.session;

import android.widget.EditText;

import com.game.sdk.lib.R;
import com.game.sdk.lib.widget.SDKGlobalDataDialog;

/**
 * 实名认证界面
 */
public class RealNameViewBinder extends CommonSessionViewBinder<RealNamePresenter> {

    public RealNameViewBinder(SDKGlobalDataDialog dataDialog) {
        super(dataDialog);
        presenter = new RealNamePresenter(this);
        dataDialog.setContentView(R.layout.st_view_sdk_real_name);
        EditText etName = dataDialog.findViewById(R.id.et_st_real_name);
        EditText etIdCard = dataDialog.findViewById(R.id.et_st_id_card);

        dataDialog.findViewById(R.id.btn_st_real_name_submit).setOnClickListener(v ->
                presenter.doRealName(etName.getText().toString(), etIdCard.getText().toString()));
    }
}
