/*
 * Shows a notice dialog that can't be cancelled and has one button, which closes the dialog and
 * then passes the click to the caller's listener. Building the dialog writes false under the
 * "gas_edition_enterprise" preference. isEnterpriseEdition reads that key with a default of true,
 * so it reports true only until the first dialog has been constructed.
 */
package com.solnorix.plugin.gasstation.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.solnorix.phantom.plugin.gasstationdriver.R;
import com.solnorix.plugin.gasstation.utils.DebugConfig;
import com.solnorix.utils.AppContext;

public class EditionEnterpriseDialog extends Dialog {
    private View.OnClickListener clickListener;

    public EditionEnterpriseDialog(Context context, View.OnClickListener clickListener) {
        super(context, R.style.DialogTheme);
        this.clickListener = clickListener;
        // This write happens at construction, before onCreate, so the flag changes even if the
        // dialog is never shown.
        com.solnorix.utils.io.PreferenceHelper.getInstance(AppContext.getContext())
                .putBoolean("gas_edition_enterprise", false);
    }

    private void onButtonClick(View v) {
        // The dialog is dismissed before the listener runs; a null listener just closes it.
        dismiss();
        if (clickListener != null) {
            clickListener.onClick(v);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_edition_enterprise);

        //setting parameters
        setCancelable(false);
        // With setCancelable(false), this leaves the button as the only way to close the dialog.
        setCanceledOnTouchOutside(false);

        // DebugConfig.DEBUG decides which of the two content views is visible; the other is set to
        // GONE.
        if (DebugConfig.DEBUG) {
            findViewById(R.id.ll_bb).setVisibility(View.VISIBLE);
            findViewById(R.id.sv_mm).setVisibility(View.GONE);
        } else {
            findViewById(R.id.ll_bb).setVisibility(View.GONE);
            findViewById(R.id.sv_mm).setVisibility(View.VISIBLE);
        }

        findViewById(R.id.btn_i_know).setOnClickListener(this::onButtonClick);
    }

    public static boolean isEnterpriseEdition() {
        return com.solnorix.utils.io.PreferenceHelper.getInstance(AppContext.getContext())
                .getBoolean("gas_edition_enterprise", true);
    }
}
