/*
 * A DialogFragment whose builder-style setters record text, icons, buttons and listeners in a
 * private Params object, mark which parts were set in its flags bitmask, and return this for
 * chaining. No view is touched until onCreateView inflates the layout and stores its panels, after
 * which onViewCreated calls applyParams to copy Params into the views and the dialog window.
 * Setters for show and touch-outside behaviour also write straight to the dialog when one exists,
 * so they take effect both before and after showing. showIn adds the fragment through its own
 * transaction rather than show(). If the layout cannot be inflated, an exception describing both
 * resource tables is reported and thrown.
 */
package com.solnorix.wlresources.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.solnorix.wlresources.R;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class HcbDialog extends DialogFragment {
    /**
     * Holds every setter's choice and lives as long as the fragment, so settings made before the
     * dialog exists survive until applyParams reads them.
     */
    Params params = new Params();
    /**
     * Package-private and set in onCreateView; the button click handlers pass its text to
     * params.inputValidator.
     */
    EditText inputEdit;

    private LinearLayout containerPanel;
    private FrameLayout titlePanel;
    private ImageView iconView;
    private TextView titleView;
    private TextView messageView;
    private FrameLayout customPanel;
    private LinearLayout buttonPanel;
    private LinearLayout buttonLayout;
    private Button positiveButton;
    private Button negativeButton;
    private Button neutralButton;

    /**
     * Each setter pair clears the other form, id or text, so applyParams (which checks the id
     * first) sees only the latest call.
     */
    public HcbDialog setIcon(int iconRes) {
        params.iconRes = iconRes;
        params.icon = null;
        params.flags |= Params.FLAG_ICON;
        return this;
    }

    public HcbDialog setTitle(int titleRes) {
        params.titleRes = titleRes;
        params.titleText = null;
        params.flags |= Params.FLAG_TITLE;
        return this;
    }

    public HcbDialog setTitle(CharSequence title) {
        params.titleText = title;
        params.titleRes = 0;
        params.flags |= Params.FLAG_TITLE;
        return this;
    }

    public HcbDialog setMessage(int messageRes) {
        params.messageRes = messageRes;
        params.messageText = null;
        params.flags |= Params.FLAG_MESSAGE;
        return this;
    }

    public HcbDialog setMessage(CharSequence message) {
        params.messageText = message;
        params.messageRes = 0;
        params.flags |= Params.FLAG_MESSAGE;
        return this;
    }

    public HcbDialog setPositiveButton(int textRes, DialogInterface.OnClickListener listener) {
        params.positiveTextRes = textRes;
        params.positiveText = null;
        params.positiveListener = listener;
        params.flags |= Params.FLAG_POSITIVE_BUTTON;
        return this;
    }

    /**
     * Its flag is the same bit as the positive flag, so calling only setNegativeButton still takes
     * the positive branch of updateButtons.
     */
    public HcbDialog setNegativeButton(int textRes, DialogInterface.OnClickListener listener) {
        params.negativeTextRes = textRes;
        params.negativeText = null;
        params.negativeListener = listener;
        params.flags |= Params.FLAG_NAGATIVE_BUTTON;
        return this;
    }

    public HcbDialog setNeutralButton(int textRes, DialogInterface.OnClickListener listener) {
        params.neutralTextRes = textRes;
        params.neutralText = null;
        params.neutralListener = listener;
        params.flags |= Params.FLAG_NEUTRAL_BUTTON;
        return this;
    }

    /**
     * Kept in params so updateLayoutAndWindow can apply it to the dialog; the direct call covers a
     * dialog that already exists.
     */
    public HcbDialog setOnShowListener(DialogInterface.OnShowListener listener) {
        params.showListener = listener;
        if (getDialog() != null) {
            getDialog().setOnShowListener(listener);
        }
        return this;
    }

    public HcbDialog setCanceledOnTouchOutside(boolean cancel) {
        params.canceledOnTouchOutside = cancel;
        // cancelling on outside touch implies the dialog is cancelable
        if (cancel && !params.cancelable) {
            params.cancelable = true;
        }
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(cancel);
        }
        return this;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // The framework's cancel handling runs first, then the optional listener.
        if (params.cancelListener != null) {
            params.cancelListener.onCancel(dialog);
        }
    }

    @Override
    public void setCancelable(boolean cancelable) {
        // Stored in params too, since updateLayoutAndWindow later applies params.cancelable to the
        // dialog.
        params.cancelable = cancelable;
        super.setCancelable(cancelable);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Detaches params.customView so the next view creation can add it to a new panel; a View
        // that still has a parent cannot be added to another.
        customPanel.removeAllViews();
        if (params.dismissListener != null) {
            params.dismissListener.onDismiss(dialog);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A plain Dialog with the HcbDialog style; all content comes from onCreateView.
        return new Dialog(getActivity(), R.style.HcbDialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View rootView;
        try {
            // Only a missing layout is caught; the findViewById calls below assume hcb_dialog
            // defines every id they ask for.
            rootView = inflater.inflate(R.layout.hcb_dialog, container);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
            //some diagnostic information is collected here
            Context hostContext = getContext();
            // The layout id is mapped to a name, and the name back to an id, in both the
            // fragment's Resources and the host context's, so the message shows which table knows
            // the layout.
            Context host = resolveHostContext(hostContext);
            Resources currentResource = hostContext.getResources();
            Resources uiResource = host.getResources();
            String name = resolveResourceName(currentResource, R.layout.hcb_dialog);
            String uiname = resolveResourceName(uiResource, R.layout.hcb_dialog);
            int hexnam2 = currentResource.getIdentifier("hcb_dialog", "layout", hostContext.getPackageName());
            int hexuiname2 = uiResource.getIdentifier("hcb_dialog", "layout", host.getPackageName());

            String message = e.getMessage();
            if (message == null) {
                message = "";
            }
            message += "\n current   Activity: " + getActivity().getClass().getName();
            // Reports the plugin component's class when the activity is an ActivityHostProxy, next
            // to the runtime class above.
            message += "\n original  Activity: " + getActivityName((Activity) getActivity());
            message += "\n not found res   id: 0x" + Integer.toHexString(R.layout.hcb_dialog);
            message += "\n current  id 2 name: " + name;
            message += "\n host     id 2 name: " + uiname;
            message += "\n not found res name: R.layout" + "." + "hcb_dialog";
            message += "\n current  name 2 id: 0x" + Integer.toHexString(hexnam2);
            message += "\n host     name 2 id: 0x" + Integer.toHexString(hexuiname2);
            // The cause is the original exception's cause and the stack trace is copied from it,
            // so the thrown exception points at the inflate call.
            HcbDialogNotFoundException hcbDialogNotFoundException = new HcbDialogNotFoundException(message, e.getCause());
            hcbDialogNotFoundException.setStackTrace(e.getStackTrace());
            //report the exception before throwing it
            reportException(hcbDialogNotFoundException);

            throw hcbDialogNotFoundException;
        }

        containerPanel = rootView.findViewById(R.id.hcb_dialog_container);
        containerPanel.requestFocus();
        titlePanel = rootView.findViewById(R.id.hcb_dialog_title_panel);
        iconView = rootView.findViewById(R.id.hcb_dialog_icon);
        titleView = rootView.findViewById(R.id.hcb_dialog_title);
        messageView = rootView.findViewById(R.id.hcb_dialog_message);
        inputEdit = rootView.findViewById(R.id.hcb_dialog_edit);
        customPanel = rootView.findViewById(R.id.hcb_dialog_custom_panel);
        buttonPanel = rootView.findViewById(R.id.hcb_dialog_button_panel);
        buttonLayout = rootView.findViewById(R.id.hcb_dialog_button_layout);
        positiveButton = rootView.findViewById(R.id.hcb_dialog_button_positive);
        negativeButton = rootView.findViewById(R.id.hcb_dialog_button_negative);
        neutralButton = rootView.findViewById(R.id.hcb_dialog_button_neutral);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Params are applied only now, after onCreateView has set every view field.
        applyParams();
    }

    private void applyParams() {
        // Order matters: updateMessageAndInput reads the visibility of titleView and titlePanel,
        // which updateTitleAndIcon sets.
        updateTitleAndIcon();
        updateMessageAndInput();
        updateButtons();
        updateLayoutAndWindow();
    }

    private void updateLayoutAndWindow() {
        // A background resource wins over a Drawable; with neither, the layout's own background
        // stays.
        if (params.backgroundRes != 0) {
            containerPanel.setBackgroundResource(params.backgroundRes);
        } else if (params.background != null) {
            containerPanel.setBackground(params.background);
        }
        if (params.alpha != 1f) {
            containerPanel.setAlpha(params.alpha);
        }
        // Both sizes are written when either is non-zero, so width 300 with height 0 yields a
        // height of 0; the cast expects the container's parent to be a RelativeLayout.
        if (params.width != 0 || params.height != 0) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) containerPanel.getLayoutParams();
            layoutParams.width = params.width;
            layoutParams.height = params.height;
            containerPanel.setLayoutParams(layoutParams);
        }
        if (params.customView != null) {
            customPanel.setVisibility(View.VISIBLE);
            // Clearing first means the panel holds only the current custom view.
            customPanel.removeAllViews();
            customPanel.addView(params.customView);
        }

        Dialog dialog = getDialog();
        Window window = dialog.getWindow();
        // CENTER is the Params default, so the window keeps its theme gravity unless another value
        // was chosen.
        if (params.gravity != Gravity.CENTER) {
            window.setGravity(params.gravity);
        }
        WindowManager.LayoutParams attributes = window.getAttributes();
        // Offsets are written only when one is non-zero, leaving the window's own x and y
        // otherwise.
        if (params.offsetX != 0 || params.offsetY != 0) {
            attributes.x = params.offsetX;
            attributes.y = params.offsetY;
        }
        dialog.onWindowAttributesChanged(attributes);
        // These dialog settings come from params each time views are created, which carries over
        // calls made before the dialog existed.
        dialog.setCanceledOnTouchOutside(params.canceledOnTouchOutside);
        dialog.setCancelable(params.cancelable);
        dialog.setOnShowListener(params.showListener);
        dialog.setOnKeyListener(params.keyListener);
    }

    private void updateButtons() {
        // Negative shares bit 16 with positive and neutral is bit 32, so this throws whenever
        // neutral is combined with a positive or negative button.
        if ((params.flags & Params.FLAG_NAGATIVE_BUTTON) == Params.FLAG_NAGATIVE_BUTTON
                && (params.flags & Params.FLAG_NEUTRAL_BUTTON) == Params.FLAG_NEUTRAL_BUTTON) {
            throw new RuntimeException("Positive button、Negative button and Neutral button could not be set at the same time!");
        }
        if ((params.flags & Params.FLAG_POSITIVE_BUTTON) == Params.FLAG_POSITIVE_BUTTON) {
            // This branch shows buttonLayout with the positive and negative buttons; each gets a
            // label only if an id or text was stored.
            buttonLayout.setVisibility(View.VISIBLE);
            if (params.positiveTextRes != 0) {
                positiveButton.setText(params.positiveTextRes);
            } else if (params.positiveText != null) {
                positiveButton.setText(params.positiveText);
            }

            if (params.negativeTextRes != 0) {
                negativeButton.setText(params.negativeTextRes);
            } else if (params.negativeText != null) {
                negativeButton.setText(params.negativeText);
            }

            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With a validator, the dialog closes only when validate accepts the edit
                    // text, yet the listener runs either way, after the dismiss when it does.
                    if (params.inputValidator != null) {
                        if (params.inputValidator.validate(inputEdit.getText())) {
                            dismiss();
                        }
                        if (params.positiveListener != null) {
                            params.positiveListener.onClick(getDialog(), DialogInterface.BUTTON_POSITIVE);
                        }
                    } else {
                        // Without a validator the listener runs first and the dialog always
                        // closes.
                        if (params.positiveListener != null) {
                            params.positiveListener.onClick(getDialog(), Dialog.BUTTON_POSITIVE);
                        }
                        dismiss();
                    }
                }
            });
            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The negative button always closes the dialog after its optional listener.
                    if (params.negativeListener != null) {
                        params.negativeListener.onClick(getDialog(), DialogInterface.BUTTON_NEGATIVE);
                    }
                    dismiss();
                }
            });
        } else if ((params.flags & Params.FLAG_NEUTRAL_BUTTON) == Params.FLAG_NEUTRAL_BUTTON) {
            // The neutral button appears alone; its handler follows the same validator rules as
            // the positive one.
            neutralButton.setVisibility(View.VISIBLE);
            if (params.neutralTextRes != 0) {
                neutralButton.setText(params.neutralTextRes);
            } else if (params.neutralText != null) {
                neutralButton.setText(params.neutralText);
            }

            neutralButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (params.inputValidator != null) {
                        if (params.inputValidator.validate(inputEdit.getText())) {
                            dismiss();
                        }
                        if (params.neutralListener != null) {
                            params.neutralListener.onClick(getDialog(), DialogInterface.BUTTON_NEUTRAL);
                        }
                    } else {
                        if (params.neutralListener != null) {
                            params.neutralListener.onClick(getDialog(), Dialog.BUTTON_NEUTRAL);
                        }
                        dismiss();
                    }
                }
            });
        } else {
            // No button flag set, so the whole button panel is hidden.
            buttonPanel.setVisibility(View.GONE);
        }
    }

    private void updateMessageAndInput() {
        if ((params.flags & Params.FLAG_MESSAGE) == Params.FLAG_MESSAGE) {
            messageView.setVisibility(View.VISIBLE);
            if (params.messageRes != 0) {
                messageView.setText(params.messageRes);
            } else if (params.messageText != null) {
                messageView.setText(params.messageText);
            }
            // With only an icon set, titleView stays hidden, so the color is hcb_neutral_1, while
            // titlePanel is visible, so the title-panel margin is used.
            int textColor = titleView.getVisibility() != View.VISIBLE ? getResources().getColor(R.color.hcb_neutral_1)
                    : getResources().getColor(R.color.hcb_neutral_3);
            messageView.setTextColor(textColor);

            int topMargin = titlePanel.getVisibility() != View.VISIBLE ? getResources().getDimensionPixelSize(R.dimen.hcb_dialog_message_margin_top)
                    : getResources().getDimensionPixelSize(R.dimen.hcb_dialog_message_margin_title_panel);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) messageView.getLayoutParams();
            layoutParams.setMargins(layoutParams.leftMargin, topMargin, layoutParams.rightMargin, layoutParams.bottomMargin);

            // The line count is known only after layout, so gravity is set in a posted runnable:
            // one line is centered, two or more are left aligned.
            messageView.post(new Runnable() {
                @Override
                public void run() {
                    int gravity = messageView.getLineCount() > 1 ?
                            Gravity.LEFT : Gravity.CENTER;
                    messageView.setGravity(gravity);
                }
            });
        }

        if ((params.flags & Params.FLAG_HINT) == Params.FLAG_HINT) {
            // The edit field is shown only with FLAG_HINT; its text is what the validators
            // receive.
            inputEdit.setVisibility(View.VISIBLE);
            if (params.hintRes != 0) {
                inputEdit.setHint(params.hintRes);
            } else if (params.hintText != null) {
                inputEdit.setHint(params.hintText);
            }
        }
    }

    private void updateTitleAndIcon() {
        if ((params.flags & Params.FLAG_ICON) == Params.FLAG_ICON
                && (params.flags & Params.FLAG_TITLE) == Params.FLAG_TITLE) {
            // With both icon and title, the icon is drawn to the left of the title text inside
            // titleView and iconView stays hidden.
            titleView.setVisibility(View.VISIBLE);
            if (params.titleRes != 0) {
                titleView.setText(params.titleRes);
            } else if (params.titleText != null) {
                titleView.setText(params.titleText);
            }
            Drawable icon = params.iconRes != 0 ? getResources().getDrawable(params.iconRes)
                    : params.icon;
            // setCompoundDrawables uses the drawable's existing bounds, so a drawable with empty
            // bounds is given its minimum size first.
            if (icon.getBounds().isEmpty()) {
                icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
            }
            titleView.setCompoundDrawables(icon, null, null, null);
        } else if ((params.flags & Params.FLAG_ICON) == Params.FLAG_ICON) {
            // Icon only: the separate iconView is used.
            iconView.setVisibility(View.VISIBLE);
            if (params.iconRes != 0) {
                iconView.setImageResource(params.iconRes);
            } else if (params.icon != null) {
                iconView.setImageDrawable(params.icon);
            }
        } else if ((params.flags & Params.FLAG_TITLE) == Params.FLAG_TITLE) {
            titleView.setVisibility(View.VISIBLE);
            if (params.titleRes != 0) {
                titleView.setText(params.titleRes);
            } else if (params.titleText != null) {
                titleView.setText(params.titleText);
            }
        } else {
            // Neither set: the whole title panel is hidden, which updateMessageAndInput then reads
            // for the message margin.
            titlePanel.setVisibility(View.GONE);
        }
    }

    private void reportException(RuntimeException runtimeException) {
        //Bugly's CrashReport is called by reflection
        try {
            // The class and its static postCatchedException are looked up by name; if either is
            // missing or the call fails, the error is only printed and onCreateView still throws.
            Class<?> cls = Class.forName("com.tencent.bugly.crashreport.CrashReport");
            Method method = cls.getMethod("postCatchedException", Throwable.class);
            method.setAccessible(true);
            method.invoke(cls, runtimeException);
        } catch (ClassNotFoundException ex0) {
            ex0.printStackTrace();
            ex0.getMessage();
        } catch (NoSuchMethodException ex2) {
            ex2.printStackTrace();
            ex2.getMessage();
        } catch (IllegalAccessException ex3) {
            ex3.printStackTrace();
            ex3.getMessage();
        } catch (InvocationTargetException ex4) {
            ex4.printStackTrace();
            ex4.getMessage();
        }
    }

    private Context resolveHostContext(Context hostContext) {
        try {
            // Asks PhantomUtils.getHostContext for the host context; if the class or method is
            // absent or the call fails, the given context is returned so the diagnostics still
            // have resources to query.
            Class<?> phantomUtil = Class.forName("com.solnorix.phantom.communication.PhantomUtils");
            Method method = phantomUtil.getMethod("getHostContext", Context.class);
            method.setAccessible(true);
            return (Context) method.invoke(phantomUtil, hostContext);
        } catch (ClassNotFoundException ex0) {
            ex0.printStackTrace();
            ex0.getMessage();
        } catch (NoSuchMethodException ex2) {
            ex2.printStackTrace();
            ex2.getMessage();
        } catch (IllegalAccessException ex3) {
            ex3.printStackTrace();
            ex3.getMessage();
        } catch (InvocationTargetException ex4) {
            ex4.printStackTrace();
            ex4.getMessage();
        }
        return hostContext;
    }

    /**
     * Returns the resource name for the id, or the text "null" when the id does not resolve.
     */
    public static String resolveResourceName(Resources resources, int id) {
        try {
            return resources.getResourceName(id);
        } catch (Resources.NotFoundException e) {
            return "null";
        }
    }

    public String getActivityName(Activity actvity) {
        if (actvity == null) {
            return "null";
        }
        try {
            Class<?> hostProxyClass = Class.forName("com.solnorix.phantom.library.proxy.ActivityHostProxy");
            // For an ActivityHostProxy, returns the class name of its plugin component, or "null"
            // if it reports none; otherwise, or if any reflective step throws, the activity's own
            // class name.
            if (hostProxyClass != null && hostProxyClass.isInstance(actvity)) {
                Method method = hostProxyClass.getDeclaredMethod("getPluginComponentName");
                ComponentName componentName = (ComponentName) method.invoke(actvity);
                if (componentName == null) {
                    return "null";
                }

                return componentName.getClassName();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return actvity.getClass().getName();
    }

    public void showIn(FragmentActivity activity) {
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        // The tag joins the activity's local class name with the current milliseconds, and the
        // commit is allowed even after state was saved.
        ft.add(this, activity.getLocalClassName() + System.currentTimeMillis());
        ft.commitAllowingStateLoss();
        try {
            // Sets the private mDismissed and mShownByMe fields to false and true, as
            // DialogFragment's show() does, so a later dismiss() acts on this fragment; if a field
            // is absent, the exception is only printed.
            Class cls = Class.forName(DialogFragment.class.getName());
            Field dismissed = cls.getDeclaredField("mDismissed");
            if (dismissed != null) {
                dismissed.setAccessible(true);
                dismissed.set(this, false);
            }
            Field shownByMe = cls.getDeclaredField("mShownByMe");
            if (shownByMe != null) {
                shownByMe.setAccessible(true);
                shownByMe.set(this, true);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
    }

    /**
     * Inner exception type that onCreateView throws, carrying the collected diagnostics in its
     * message.
     */
    class HcbDialogNotFoundException extends RuntimeException {

        public HcbDialogNotFoundException() {
            super();
        }

        public HcbDialogNotFoundException(String message) {
            super(message);
        }

        public HcbDialogNotFoundException(String message, Throwable cause) {
            super(message, cause);
        }

        public HcbDialogNotFoundException(Throwable cause) {
            super(cause);
        }
    }

    /**
     * A resource id of 0 or a null value means unset, and flags records what was requested, so the
     * update methods choose visibility from the bits rather than from the values.
     */
    private static class Params {
        public static final int FLAG_ICON = 1 << 0;
        public static final int FLAG_TITLE = 1 << 1;
        public static final int FLAG_MESSAGE = 1 << 2;
        public static final int FLAG_HINT = 1 << 3;
        public static final int FLAG_POSITIVE_BUTTON = 1 << 4;
        /**
         * Same value as FLAG_POSITIVE_BUTTON, 1 << 4 = 16; the neutral flag is 32.
         */
        public static final int FLAG_NAGATIVE_BUTTON = 1 << 4;
        public static final int FLAG_NEUTRAL_BUTTON = 1 << 5;

        public int flags = 0;

        public int iconRes = 0;
        public int titleRes = 0;
        public int messageRes = 0;
        public int hintRes = 0;
        public int positiveTextRes = 0;
        public int negativeTextRes = 0;
        public int neutralTextRes = 0;

        public Drawable icon = null;
        public CharSequence titleText = null;
        public CharSequence messageText = null;
        public CharSequence hintText = null;
        public CharSequence positiveText = null;
        public CharSequence negativeText = null;
        public CharSequence neutralText = null;

        public int backgroundRes = 0;
        public Drawable background = null;
        public int width = 0;
        public int height = 0;
        /**
         * An alpha of 1 and the CENTER gravity are left untouched by updateLayoutAndWindow.
         */
        public float alpha = 1f;
        int gravity = Gravity.CENTER;
        int offsetX = 0;
        int offsetY = 0;
        public View customView = null;

        /**
         * Both default to true; setCanceledOnTouchOutside(true) also forces cancelable to true.
         */
        public boolean cancelable = true;
        public boolean canceledOnTouchOutside = true;
        public InputValidator inputValidator = null;

        public DialogInterface.OnClickListener positiveListener = null;
        public DialogInterface.OnClickListener negativeListener = null;
        public DialogInterface.OnClickListener neutralListener = null;
        public DialogInterface.OnDismissListener dismissListener = null;
        public DialogInterface.OnCancelListener cancelListener = null;
        public DialogInterface.OnShowListener showListener = null;
        public DialogInterface.OnKeyListener keyListener = null;
    }
}
