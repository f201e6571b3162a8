package com.solnorix.wlresources.widget.toast;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solnorix.wlresources.R;

/**
 * A toast with a custom layout showing a text and an optional icon. Instances are usually
 * created via one of the factory methods {@link #createWithTextRes(android.content.Context, int, int)},
 * {@link #createWithTextResAndIcon(android.content.Context, int, int, int)},
 * {@link #createWithText(android.content.Context, CharSequence, int)} or
 * {@link #createWithTextAndIcon(android.content.Context, CharSequence, int, int)}.
 * <p/>
 * A text must be set before {@link #show()} is called. Without an icon the text may take up to
 * two lines; with an icon the toast has a fixed size and a single line of text.
 */

public class CustomToast extends Toast {
    // instance state
    private final Context context;
    private final ToastParams params;
    // views
    private View container;
    private TextView textView;
    private ImageView iconView;

    private static class ToastParams {
        int textRes = 0;
        CharSequence text = null;
        int iconRes = 0;
        Drawable icon = null;
        int width = 0;
        int height = 0;
    }

    public CustomToast(Context context) {
        super(context);
        this.context = context;
        this.params = new ToastParams();
        initView();
    }

    /**
     * Creates a CustomToast showing the given string resource, without an icon.
     *
     * @param resId String resource id.
     */
    public static CustomToast createWithTextRes(Context context, int resId, int duration) {
        return createWithTextResAndIcon(context, resId, 0, duration);
    }

    /**
     * Creates a CustomToast showing the given string resource and icon.
     *
     * @param resId String resource id.
     * @param iconRes Icon resource id for the toast, or 0 for no icon
     */
    public static CustomToast createWithTextResAndIcon(Context context, int resId, int iconRes, int duration) {
        final CustomToast toast = new CustomToast(context);
        toast.params.textRes = resId;
        toast.params.iconRes = iconRes;
        // With icon null, iconRes alone decides whether an icon is shown; 0 means none.
        toast.params.icon = null;
        toast.setDuration(duration);
        return toast;
    }

    /**
     * Creates a CustomToast showing the given text, without an icon.
     *
     * @param text The text to show.
     */
    public static CustomToast createWithText(Context context, CharSequence text, int duration) {
        return createWithTextAndIcon(context, text, 0, duration);
    }

    /**
     * Creates a CustomToast showing the given text and icon.
     *
     * @param text The text to show.
     * @param iconRes Icon resource id for the toast, or 0 for no icon
     */
    public static CustomToast createWithTextAndIcon(Context context, CharSequence text, int iconRes, int duration) {
        final CustomToast toast = new CustomToast(context);
        toast.params.text = text;
        toast.params.iconRes = iconRes;
        toast.params.icon = null;
        toast.setDuration(duration);
        return toast;
    }

    private void initView() {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View root = layoutInflater.inflate(R.layout.hcb_toast, null);
        container = root.findViewById(R.id.hcb_toast_container);
        textView = root.findViewById(R.id.hcb_toast_text);
        iconView = root.findViewById(R.id.hcb_toast_icon);
        setView(root);
        // Centered with no offset; the factories override this default duration.
        setGravity(Gravity.CENTER, 0, 0);
        setDuration(Toast.LENGTH_SHORT);
    }

    private void updateContent() {
        //text
        if (params.textRes != 0) {
            textView.setText(params.textRes);
        } else if (params.text != null) {
            textView.setText(params.text);
        } else {
            // Reached when textRes is 0 and text is null, which fails show().
            throw new RuntimeException("This Toast was not set with text");
        }
        // icon
        if (params.iconRes != 0) {
            iconView.setImageResource(params.iconRes);
        } else if (params.icon != null) {
            iconView.setImageDrawable(params.icon);
        } else {
            // no icon
            iconView.setVisibility(View.GONE);
            applyNoIconLayout();
            // Returning here keeps the fixed icon size from being applied to a text-only toast.
            return;
        }

        // has icon
        applyLayoutParams();
    }

    private void applyLayoutParams() {
        //text view
        textView.setMaxLines(1);
        //container
        Resources res = context.getResources();
        int width = res.getDimensionPixelSize(R.dimen.hcb_toast_width);
        int height = res.getDimensionPixelSize(R.dimen.hcb_toast_height);
        // Both custom values replace both defaults together, so giving only a width leaves the
        // height at 0.
        if (params.width != 0 || params.height != 0) {
            width = params.width;
            height = params.height;
        }
        // The layout params are built as RelativeLayout params, matching a RelativeLayout parent
        // for the container.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        container.setLayoutParams(layoutParams);
    }

    private void applyNoIconLayout() {
        // text view
        textView.setMaxEms(12);
        textView.setMaxLines(2);
        // layout padding
        Resources res = context.getResources();
        int ph = res.getDimensionPixelSize(R.dimen.hcb_toast_padding_horizontal_without_icon);
        int pv = res.getDimensionPixelSize(R.dimen.hcb_toast_padding_vertical_without_icon);
        container.setPadding(ph, pv, ph, pv);
    }

    @Override
    public void setText(int resId) {
        // Only stores the resource id; the text view is updated when show() runs.
        params.text = null;
        params.textRes = resId;
    }

    @Override
    public void setText(CharSequence s) {
        // Clearing the resource id lets this text win over an earlier setText(int).
        params.textRes = 0;
        params.text = s;
    }

    @Override
    public void show() {
        // Content is applied only here, so setText calls made after creation still take effect;
        // this throws if no text was ever set.
        updateContent();
        super.show();
    }
}
