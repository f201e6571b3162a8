/*
 * Holds typed references to the nine child views of a dialog layout whose root is a
 * ConstraintLayout, so callers use fields instead of repeated lookups. The private constructor can
 * only be reached through the static bind method. bind casts the given root, resolves each child
 * by resource ID in a fixed order, and passes all of them to the constructor. If a child cannot be
 * found, bind stops at the first gap and throws a NullPointerException, so every field of a
 * returned binding is set.
 */
package com.solnorix.plugin.gasstation.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.solnorix.phantom.plugin.gasstationdriver.R;

public final class ConfirmDialogBinding {

    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ConstraintLayout container;

    @NonNull
    public final ImageView ivBg;

    @NonNull
    public final ImageView ivClose;

    @NonNull
    public final ImageView ivConfirmBg;

    @NonNull
    public final ImageView ivImg;

    @NonNull
    public final TextView tvCancel;

    @NonNull
    public final TextView tvConfirm;

    @NonNull
    public final TextView tvContent;

    @NonNull
    public final TextView tvContent2;

    @NonNull
    public final TextView tvTitle;

    private ConfirmDialogBinding(@NonNull ConstraintLayout rootView,
            @NonNull ConstraintLayout container, @NonNull ImageView ivBg,
            @NonNull ImageView ivClose, @NonNull ImageView ivConfirmBg,
            @NonNull ImageView ivImg, @NonNull TextView tvCancel, @NonNull TextView tvConfirm,
            @NonNull TextView tvContent, @NonNull TextView tvContent2, @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.container = container;
        this.ivBg = ivBg;
        this.ivClose = ivClose;
        this.ivConfirmBg = ivConfirmBg;
        this.ivImg = ivImg;
        this.tvCancel = tvCancel;
        this.tvConfirm = tvConfirm;
        this.tvContent = tvContent;
        this.tvContent2 = tvContent2;
        this.tvTitle = tvTitle;
    }

    @NonNull
    public static ConfirmDialogBinding bind(@NonNull View rootView) {
        // id is reassigned before every lookup, so after a break out of the labelled block it
        // still holds the failing ID. For example, if dia_iv_close is absent, the message names
        // dia_iv_close and not dia_iv_bg.
        int id;
        missingId: {
            // The root is cast before any lookup, so a root that is not a ConstraintLayout fails
            // with ClassCastException rather than with the missing-view error.
            ConstraintLayout container = (ConstraintLayout) rootView;

            id = R.id.dia_iv_bg;
            // findViewById checks the root itself and all its descendants, and returns null when
            // no view carries the ID.
            ImageView ivBg = rootView.findViewById(id);
            if (ivBg == null) {
                break missingId;
            }

            id = R.id.dia_iv_close;
            ImageView ivClose = rootView.findViewById(id);
            if (ivClose == null) {
                break missingId;
            }

            id = R.id.dia_iv_confirm_bg;
            ImageView ivConfirmBg = rootView.findViewById(id);
            if (ivConfirmBg == null) {
                break missingId;
            }

            id = R.id.dia_iv_img;
            ImageView ivImg = rootView.findViewById(id);
            if (ivImg == null) {
                break missingId;
            }

            id = R.id.dia_tv_cancel;
            TextView tvCancel = rootView.findViewById(id);
            if (tvCancel == null) {
                break missingId;
            }

            id = R.id.dia_tv_confirm;
            TextView tvConfirm = rootView.findViewById(id);
            if (tvConfirm == null) {
                break missingId;
            }

            id = R.id.dia_tv_content;
            TextView tvContent = rootView.findViewById(id);
            if (tvContent == null) {
                break missingId;
            }

            id = R.id.dia_tv_content2;
            TextView tvContent2 = rootView.findViewById(id);
            if (tvContent2 == null) {
                break missingId;
            }

            id = R.id.dia_tv_title;
            TextView tvTitle = rootView.findViewById(id);
            if (tvTitle == null) {
                break missingId;
            }

            return new ConfirmDialogBinding((ConstraintLayout) rootView, container, ivBg, ivClose,
                    ivConfirmBg, ivImg, tvCancel, tvConfirm, tvContent, tvContent2, tvTitle);
        }
        // getResourceName turns the int ID into its package:type/entry form for the message. It
        // throws Resources.NotFoundException if these resources do not know the ID.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
