/*
 * Shows an error message in a dialog that only its button can close, splitting the message at
 * colons into a title and an optional body.
 */
package com.solnorix.plugin.gasstation.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solnorix.phantom.plugin.gasstationdriver.R;

public class OrderExceptionDialog extends Dialog {
    private String message;

    public OrderExceptionDialog(Context context, String message) {
        super(context, R.style.DialogTheme);
        this.message = message;
    }

    private void onKnowClicked(View view) {
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        setContentView(R.layout.dialog_order_exception);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // "Timeout" and "Timeout:" both give only a title, since split drops trailing empty
        // strings. "A:B:C" shows A and B and drops C.
        String[] messages = message.split(":");
        ((TextView) findViewById(R.id.tv_title)).setText(messages[0]);
        if (messages.length > 1) {
            ((TextView) findViewById(R.id.tv_content)).setText(messages[1]);
            findViewById(R.id.tv_content).setVisibility(View.VISIBLE);
        }
        findViewById(R.id.btn_i_know).setOnClickListener(this::onKnowClicked);
    }
}
