/*
 * Shows a non-cancelable notice dialog and owns one persisted flag that isEnterpriseEdition reads.
 * Constructing any instance stores false under that flag, so the static check returns true only
 * until the first dialog is created, whether or not it is ever shown. onCreate picks one of two
 * content blocks, and btn_i_know dismisses the dialog before calling the optional listener.
 */
package com.solnorix.plugin.gasstation.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.solnorix.phantom.plugin.gasstationdriver.R;
import com.solnorix.plugin.gasstation.utils.HostConfig;
import com.solnorix.utils.ContextHolder;
import com.solnorix.utils.io.PreferenceHelper;

public class EnterpriseEditionDialog extends Dialog {

    private static final String ENTERPRISE = "gas_edition_enterprise";
    private View.OnClickListener listener;

    public EnterpriseEditionDialog(Context context, View.OnClickListener listener) {
        super(context, R.style.DialogTheme);
        this.listener = listener;
        PreferenceHelper.getInstance(ContextHolder.getContext()).putBoolean(ENTERPRISE, false);
    }

    private void onConfirm(View view) {
        dismiss();
        if (listener != null) {
            listener.onClick(view);
        }
    }

    public static boolean isEnterpriseEdition() {
        // A key that has never been written reads as true.
        return PreferenceHelper.getInstance(ContextHolder.getContext()).getBoolean(ENTERPRISE, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_edition_enterprise);
        // Back-press and outside-touch dismissal are both blocked, so btn_i_know is the only way
        // to close the dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        // Exactly one of the two blocks is shown, chosen by HostConfig.sameAppPackage.
        if(HostConfig.sameAppPackage) {
            findViewById(R.id.ll_bb).setVisibility(View.VISIBLE);
            findViewById(R.id.sv_mm).setVisibility(View.GONE);
        } else {
            findViewById(R.id.ll_bb).setVisibility(View.GONE);
            findViewById(R.id.sv_mm).setVisibility(View.VISIBLE);
        }

        findViewById(R.id.btn_i_know).setOnClickListener(v -> onConfirm(v));
    }
}
