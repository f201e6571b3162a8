/*
 * Shows a modal loading panel built in code: a LoadingView spinner above a white TextView, on a
 * translucent black rounded background. The two setMessage overloads store either a resource id or
 * a text, clearing the other, and push it to the view through updateMessage. updateMessage does
 * nothing until onCreateView has made messageView, so a message set before showing is applied when
 * the view is built. show(FragmentActivity) skips showing when state is saved or the fragment is
 * already added, and onDismiss forwards to an optional listener.
 */
package com.solnorix.wlresources.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

/**
 * A modal loading indicator: the spinning LoadingView above a message, on a dark rounded panel.
 */
public class LoadingDialog extends DialogFragment {

    /**
     * Holds the message text only while messageRes is 0; each setter clears the other field, so at
     * most one of the two is in effect.
     */
    private CharSequence message;
    /**
     * A nonzero resource id wins over message in updateMessage; 0 means no resource.
     */
    private int messageRes;
    /**
     * Null before onCreateView and after onDestroyView, which is why updateMessage checks it
     * before touching it.
     */
    private TextView messageView;
    private DialogInterface.OnDismissListener dismissListener;

    /**
     * Before the view exists this only stores the id; onCreateView applies it later. Passing 0
     * leaves neither field set, which hides the text.
     */
    public void setMessage(int messageRes) {
        this.messageRes = messageRes;
        this.message = null;
        updateMessage();
    }

    public void setMessage(String message) {
        this.message = message;
        this.messageRes = 0;
        updateMessage();
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        this.dismissListener = listener;
    }

    /**
     * Nothing is shown when the activity has already saved its state.
     */
    public void show(FragmentActivity activity) {
        FragmentManager fm = activity.getSupportFragmentManager();
        // FragmentManager throws when a transaction is committed after onSaveInstanceState, so a
        // late show is dropped rather than crashing. isAdded keeps the same instance from being
        // shown twice.
        if (!fm.isStateSaved() && !isAdded()) {
            show(fm, "LoadingDialog");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        // Sizes are given in dp and scaled by density. For example, at density 2.0 the padding is
        // 40 px, the spinner is 80 by 80 px and the corner radius is 16 px.
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setGravity(Gravity.CENTER);
        int padding = (int) (20 * density);
        panel.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        // An alpha of 0xcc is 204 of 255, so the black is about 80% opaque.
        background.setColor(0xcc000000);
        background.setCornerRadius(8 * density);
        panel.setBackground(background);
        int size = (int) (40 * density);
        panel.addView(new LoadingView(context), new LinearLayout.LayoutParams(size, size));
        messageView = new TextView(context);
        messageView.setTextColor(Color.WHITE);
        messageView.setPadding(0, (int) (10 * density), 0, 0);
        panel.addView(messageView);
        // Applies any message that was set before the view existed.
        updateMessage();
        return panel;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null) {
            // Makes the window background transparent, so only the rounded panel is visible and
            // not the default dialog frame. This is done in onStart because the dialog and its
            // window exist by then.
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the reference makes later setMessage calls only store the value instead of
        // writing to a destroyed view.
        messageView = null;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            // Runs for every dismissal that reaches the fragment, after the fragment's own
            // handling in super.
            dismissListener.onDismiss(dialog);
        }
    }

    private void updateMessage() {
        if (messageView == null) {
            return;
        }
        if (messageRes != 0) {
            messageView.setText(messageRes);
        } else {
            messageView.setText(message);
        }
        // The text is hidden when there is no resource and the text is null or empty, leaving the
        // spinner centred alone. For example, setMessage("") gives messageRes 0 and a length of 0,
        // so the result is GONE.
        messageView.setVisibility(messageRes == 0 && (message == null || message.length() == 0) ? View.GONE : View.VISIBLE);
    }
}
