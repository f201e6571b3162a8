/*
 * Builds a configurable alert dialog as a DialogFragment. Its setters mostly just record the
 * title, message, buttons, listeners and window options in a DialogParams instance. onCreateView
 * inflates the hcb_dialog layout and caches its child views; if that layout cannot be resolved, it
 * gathers details from both the plugin's and the host's resources, reports them and rethrows.
 * onViewCreated then runs updateContent, which copies the recorded params onto the views and the
 * dialog window. showDialog adds the fragment through a transaction and sets DialogFragment's
 * internal shown flags by reflection, while onCancel and onDismiss forward to the stored
 * listeners.
 */
package com.solnorix.plugin.gasstation.widget;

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
import androidx.annotation.StringRes;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.solnorix.phantom.plugin.gasstationdriver.R;
import com.solnorix.plugin.gasstation.util.ThemeUtil;
import com.solnorix.wlresources.widget.dialog.HcbDialog;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class CommonHcbDialog extends DialogFragment {

    private LinearLayout containerView;
    private FrameLayout titlePanel;
    private ImageView iconView;
    private TextView titleView;
    private TextView messageView;
    /**
     * Package-private, unlike the other views; the positive and neutral click handlers read its
     * text and pass it to the input validator.
     */
    EditText editText;
    private FrameLayout customPanel;
    private LinearLayout buttonPanel;
    private LinearLayout buttonLayout;
    private Button positiveButton;
    private Button negativeButton;
    private Button neutralButton;

    /**
     * Setters only write here; the values reach the views when updateContent runs from
     * onViewCreated.
     */
    DialogParams params = new DialogParams();

    /**
     * 获取宿主Context
     */
    private Context resolveHostContext(Context context) {
        // Finds the static getHostContext method by name, so this class needs no compile-time link
        // to that library; for a static method, the receiver passed to invoke is ignored. Each of
        // the four caught failures falls through to returning the given context unchanged.
        try {
            // 获得 hostClass
            Class clz = Class.forName("com.solnorix.phantom.communication.PhantomUtils");
            // 获得 方法getHostContext
            Method method = clz.getMethod("getHostContext", Context.class);
            method.setAccessible(true);
            return (Context) method.invoke(clz, context);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            e.getMessage();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            e.getMessage();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            e.getMessage();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            e.getMessage();
        }
        return context;
    }

    /**
     * Order matters: updateMessage reads the visibility of titleView and titlePanel that
     * updateTitle has just set, to pick the message color and top margin. applyWindowSettings uses
     * getDialog(), which exists when onViewCreated calls this.
     */
    private void updateContent() {
        updateTitle();
        updateMessage();
        updateButtons();
        applyWindowSettings();
    }


    /**
     * 上报异常
     */
    private void reportCrash(RuntimeException runtimeException) {
        // Reports the exception through a crash-reporting class looked up by name. If that class
        // or method is absent, the failure is only printed, and the caller still throws the
        // exception itself.
        try {
            // 获得 hostClass
            Class clz = Class.forName("com.tencent.bugly.crashreport.CrashReport");
            // 获得 postCatchedException
            Method method = clz.getMethod("postCatchedException", Throwable.class);
            method.setAccessible(true);
            method.invoke(clz, runtimeException);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            e.getMessage();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            e.getMessage();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            e.getMessage();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            e.getMessage();
        }
    }

    /**
     * HCB弹窗资源文件未找到异常
     */
    class HcbDialogNotFoundException extends RuntimeException {
        /**
         * Unchecked, so onCreateView can throw it without declaring it; the four constructors
         * mirror those of RuntimeException.
         */
        public HcbDialogNotFoundException() {
            super();
        }

        public HcbDialogNotFoundException(String detailMessage) {
            super(detailMessage);
        }

        public HcbDialogNotFoundException(String detailMessage, Throwable throwable) {
            super(detailMessage, throwable);
        }

        public HcbDialogNotFoundException(Throwable throwable) {
            super(throwable);
        }
    }

    private void updateTitle() {
        // Each branch tests single bits with a mask. For example, flags 0x0003 has both SHOW_ICON
        // and SHOW_TITLE and takes this branch, which puts the icon inside titleView as a left
        // compound drawable rather than in iconView. In every branch, a resource id other than 0
        // wins over the text or drawable.
        if (((params.flags & DialogParams.SHOW_ICON) == DialogParams.SHOW_ICON) &&
                ((params.flags & DialogParams.SHOW_TITLE) == DialogParams.SHOW_TITLE)) {
            // show title and icon
            titleView.setVisibility(View.VISIBLE);
            if (params.titleResId != DialogParams.DEFAULT_RESOURCE_ID) {
                titleView.setText(params.titleResId);
            } else if (params.titleText != null) {
                titleView.setText(params.titleText);
            }
            Drawable drawable = null;
            if (params.iconResId != DialogParams.DEFAULT_RESOURCE_ID) {
                drawable = getResources().getDrawable(params.iconResId);
            } else {
                drawable = params.iconDrawable;
            }
            // setCompoundDrawables draws a drawable within its bounds, so when none were set, they
            // become the drawable's minimum width and height.
            if (drawable.getBounds().isEmpty()) {
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            }
            titleView.setCompoundDrawables(drawable, null, null, null);
        } else if ((params.flags & DialogParams.SHOW_ICON) == DialogParams.SHOW_ICON) {
            // only show icon
            iconView.setVisibility(View.VISIBLE);
            if (params.iconResId != DialogParams.DEFAULT_RESOURCE_ID) {
                iconView.setImageResource(params.iconResId);
            } else if (params.iconDrawable != null) {
                iconView.setImageDrawable(params.iconDrawable);
            }
        } else if ((params.flags & DialogParams.SHOW_TITLE) == DialogParams.SHOW_TITLE) {
            // ony show title
            titleView.setVisibility(View.VISIBLE);
            if (params.titleResId != DialogParams.DEFAULT_RESOURCE_ID) {
                titleView.setText(params.titleResId);
            } else if (params.titleText != null) {
                titleView.setText(params.titleText);
            }
        } else {
            // hide title panels
            titlePanel.setVisibility(View.GONE);
        }
    }

    private void updateMessage() {
        if ((params.flags & DialogParams.SHOW_MESSAGE) == DialogParams.SHOW_MESSAGE) {
            messageView.setVisibility(View.VISIBLE);
            if (params.messageResId != DialogParams.DEFAULT_RESOURCE_ID) {
                messageView.setText(params.messageResId);
            } else if (params.messageText != null) {
                messageView.setText(params.messageText);
            }
            // The message color depends on whether the title is shown.
            int textColor = (titleView.getVisibility() != View.VISIBLE) ? getResources().getColor(R.color.gas_main_font) :
                    getResources().getColor(R.color.hcb_neutral_3);
            messageView.setTextColor(textColor);

            // titlePanel stays VISIBLE unless updateTitle hid it, so a message below a title panel
            // gets the title-panel margin and one without a title panel gets the plain top margin.
            int topMargin = (titlePanel.getVisibility() != View.VISIBLE) ? getResources().getDimensionPixelSize(R.dimen.hcb_dialog_message_margin_top) :
                    getResources().getDimensionPixelSize(R.dimen.hcb_dialog_message_margin_title_panel);
            // The margin object is edited in place; the left, right and bottom margins from the
            // layout are kept.
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) messageView.getLayoutParams();
            layoutParams.setMargins(layoutParams.leftMargin, topMargin, layoutParams.rightMargin,
                    layoutParams.bottomMargin);

            // The one-argument setTextSize takes scaled pixels, so this is 16sp.
            messageView.setTextSize(16);
            messageView.setGravity(Gravity.CENTER);
        }

        // The edit field is independent of the message flag; its text is only read back through
        // the validator in the click handlers.
        if ((params.flags & DialogParams.SHOW_EDIT) == DialogParams.SHOW_EDIT) {
            editText.setVisibility(View.VISIBLE);
            if (params.hintResId != DialogParams.DEFAULT_RESOURCE_ID) {
                editText.setHint(params.hintResId);
            } else if (params.hintText != null) {
                editText.setHint(params.hintText);
            }
        }
    }

    private void updateButtons() {
        // Positive mode uses buttonLayout with two buttons, and neutral mode uses the single
        // neutralButton. Having both flags set throws, which aborts onViewCreated.
        if (((params.flags & DialogParams.SHOW_POSITIVE_BUTTON) == DialogParams.SHOW_POSITIVE_BUTTON)
                && ((params.flags & DialogParams.SHOW_NEUTRAL_BUTTON) == DialogParams.SHOW_NEUTRAL_BUTTON)) {
            throw new RuntimeException("Positive button、Negative button and Neutral button could not be set at the same time!");
        }

        // This flag shows buttonLayout, which holds both the positive and the negative button;
        // setNegativeButton sets this same flag.
        if ((params.flags & DialogParams.SHOW_POSITIVE_BUTTON) == DialogParams.SHOW_POSITIVE_BUTTON) {
            buttonLayout.setVisibility(View.VISIBLE);
            if (params.positiveTextResId != DialogParams.DEFAULT_RESOURCE_ID) {
                positiveButton.setText(params.positiveTextResId);
            } else if (params.positiveText != null) {
                positiveButton.setText(params.positiveText);
            }
            if (params.negativeTextResId != DialogParams.DEFAULT_RESOURCE_ID) {
                negativeButton.setText(params.negativeTextResId);
            } else if (params.negativeText != null) {
                negativeButton.setText(params.negativeText);
            }
            positiveButton.setTextSize(18);
            negativeButton.setTextSize(18);
            // The orange color is set only under the orange theme; otherwise the color from the
            // layout stays.
            if (ThemeUtil.isOrangeTheme()) {
                positiveButton.setTextColor(getResources().getColor(R.color.color_FA871E));
            }
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With a validator, the dialog is dismissed only when validate accepts the
                    // edit text, but the positive listener is called either way, after any
                    // dismiss. Without a validator, the listener runs first and the dialog is
                    // always dismissed.
                    if (params.inputValidator != null) {
                        if (params.inputValidator.validate(editText.getText())) {
                            dismiss();
                        }
                        if (params.positiveListener != null) {
                            params.positiveListener.onClick(getDialog(), DialogInterface.BUTTON_POSITIVE);
                        }
                    } else {
                        if (params.positiveListener != null) {
                            params.positiveListener.onClick(getDialog(), DialogInterface.BUTTON_POSITIVE);
                        }
                        dismiss();
                    }
                }
            });
            // The negative button skips validation: it calls the listener, if any, and then always
            // dismisses.
            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (params.negativeListener != null) {
                        params.negativeListener.onClick(getDialog(), DialogInterface.BUTTON_NEGATIVE);
                    }
                    dismiss();
                }
            });
        } else if ((params.flags & DialogParams.SHOW_NEUTRAL_BUTTON) == DialogParams.SHOW_NEUTRAL_BUTTON) {
            neutralButton.setVisibility(View.VISIBLE);
            if (params.neutralTextResId != DialogParams.DEFAULT_RESOURCE_ID) {
                neutralButton.setText(params.neutralTextResId);
            } else if (params.neutralText != null) {
                neutralButton.setText(params.neutralText);
            }
            neutralButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same ordering as the positive button: validate and maybe dismiss, then call
                    // the listener with BUTTON_NEUTRAL.
                    if (params.inputValidator != null) {
                        if (params.inputValidator.validate(editText.getText())) {
                            dismiss();
                        }
                        if (params.neutralListener != null) {
                            params.neutralListener.onClick(getDialog(), DialogInterface.BUTTON_NEUTRAL);
                        }
                    } else {
                        if (params.neutralListener != null) {
                            params.neutralListener.onClick(getDialog(), DialogInterface.BUTTON_NEUTRAL);
                        }
                        dismiss();
                    }
                }
            });
        } else {
            // With no button flag set, the whole button panel is hidden.
            buttonPanel.setVisibility(View.GONE);
        }
    }

    private void applyWindowSettings() {
        // A background resource id takes priority; the drawable is used only when no id was given.
        if (params.backgroundResId != DialogParams.DEFAULT_RESOURCE_ID) {
            // the first choice
            containerView.setBackgroundResource(params.backgroundResId);
        } else if (params.backgroundDrawable != null) {
            // the second choice
            containerView.setBackground(params.backgroundDrawable);
        }
        // 1 is the default alpha, so the view is left untouched unless another value was set.
        if (params.alpha != 1F) {
            containerView.setAlpha(params.alpha);
        }

        // If either dimension is non-zero, both are copied: width 600 with height 0 gives a 600 by
        // 0 pixel size. The cast requires the container's parent in hcb_dialog to be a
        // RelativeLayout.
        if (params.width != 0 || params.height != 0) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) containerView.getLayoutParams();
            layoutParams.width = params.width;
            layoutParams.height = params.height;
            containerView.setLayoutParams(layoutParams);
        }

        // removeAllViews clears anything added by an earlier view of this fragment before the
        // custom view is added.
        if (params.customView != null) {
            customPanel.setVisibility(View.VISIBLE);
            customPanel.removeAllViews();
            customPanel.addView(params.customView);
        }

        Dialog dialog = getDialog();
        Window window = dialog.getWindow();
        // CENTER is the default, so window gravity is set only when another value was chosen.
        if (params.gravity != Gravity.CENTER) {
            window.setGravity(params.gravity);
        }
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // The x and y offsets are written into the window's attribute object, which is then handed
        // back to the dialog below.
        if (params.xOffset != 0 || params.yOffset != 0) {
            layoutParams.x = params.xOffset;
            layoutParams.y = params.yOffset;
        }

        dialog.onWindowAttributesChanged(layoutParams);

        // These four settings come from params, so values set before the view existed reach the
        // Dialog; the setCancelable override keeps params.cancelable current.
        dialog.setCanceledOnTouchOutside(params.canceledOnTouchOutside);
        dialog.setCancelable(params.cancelable);
        dialog.setOnShowListener(params.showListener);
        dialog.setOnKeyListener(params.keyListener);
    }

    public CommonHcbDialog setBackgroundRes(int resId) {
        // Before onCreateView, containerView is null, so the id is stored and any stored drawable
        // is cleared. After that, the id is applied to the view directly and params is left as it
        // was.
        if (containerView != null) {
            containerView.setBackgroundResource(resId);
        } else {
            params.backgroundResId = resId;
            params.backgroundDrawable = null;
        }
        return this;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // The stored listener runs after DialogFragment's own cancel handling.
        if (params.cancelListener != null) {
            params.cancelListener.onCancel(dialog);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Creates a plain Dialog with the HcbDialog style; its content is the view returned from
        // onCreateView.
        return new Dialog(getActivity(), R.style.HcbDialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        try {
            view = inflater.inflate(R.layout.hcb_dialog, container);
        } catch (Resources.NotFoundException e) {
            // On a missing layout, builds a diagnostic from the id and name of hcb_dialog as
            // resolved through the plugin's and the host's resources, plus the current and plugin
            // activity names. It then reports this and rethrows with the original stack trace,
            // using e's cause as the new exception's cause.
            e.printStackTrace();
            // 资源找不到时
            Context current = getContext();// 当前Context
            Context host = resolveHostContext(current);// 宿主Context
            // 获得 Resources
            Resources currentResources = current.getResources();
            Resources hostResources = host.getResources();
            // 获得 ResourceName
            String currentResourceId  = HcbDialog.resolveResourceName(currentResources, R.layout.hcb_dialog);
            String hostResourceId = HcbDialog.resolveResourceName(hostResources, R.layout.hcb_dialog);
            // 获得 ResourceID
            int currentId = currentResources.getIdentifier("hcb_dialog", "layout", current.getPackageName());
            // getIdentifier returns 0 when the name is not found, which the message below prints
            // as 0x0.
            int hostId = hostResources.getIdentifier("hcb_dialog", "layout", host.getPackageName());

            // A null message becomes an empty string, because calling concat on null would throw a
            // NullPointerException.
            String errorMsg = e.getMessage() == null ? "" : e.getMessage();
            errorMsg = errorMsg.concat("\n current   Activity: ").concat(getActivity().getClass().getName())
                    .concat("\n original  Activity: ").concat(getOriginalActivityName((Activity) getActivity()))
                    .concat("\n not found res   id: 0x").concat(Integer.toHexString(R.layout.hcb_dialog))
                    .concat("\n current  id 2 name: ").concat(currentResourceId)
                    .concat("\n host     id 2 name: ").concat(hostResourceId)
                    .concat("\n not found res name: R.layout.hcb_dialog")
                    .concat("\n current  name 2 id: 0x").concat(Integer.toHexString(currentId))
                    .concat("\n host     name 2 id: 0x").concat(Integer.toHexString(hostId));
            HcbDialogNotFoundException hcbDialogNotFoundException = new HcbDialogNotFoundException(errorMsg, e.getCause());
            hcbDialogNotFoundException.setStackTrace(e.getStackTrace());
            reportCrash(hcbDialogNotFoundException);
            throw hcbDialogNotFoundException;
        }

        // These lookups run only when inflation succeeded; every update method and onDismiss rely
        // on these fields being set.
        containerView = view.findViewById(R.id.hcb_dialog_container);
        // request focus for containerView
        containerView.requestFocus();

        titlePanel = view.findViewById(R.id.hcb_dialog_title_panel);
        iconView = view.findViewById(R.id.hcb_dialog_icon);
        titleView = view.findViewById(R.id.hcb_dialog_title);
        messageView = view.findViewById(R.id.hcb_dialog_message);
        editText = view.findViewById(R.id.hcb_dialog_edit);
        customPanel = view.findViewById(R.id.hcb_dialog_custom_panel);

        // buttons
        buttonPanel = view.findViewById(R.id.hcb_dialog_button_panel);
        buttonLayout = view.findViewById(R.id.hcb_dialog_button_layout);
        positiveButton = view.findViewById(R.id.hcb_dialog_button_positive);
        negativeButton = view.findViewById(R.id.hcb_dialog_button_negative);
        neutralButton = view.findViewById(R.id.hcb_dialog_button_neutral);

        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Emptying the panel lets params.customView be added to a panel again later, since addView
        // throws for a child that still has a parent.
        customPanel.removeAllViews();
        if (params.dismissListener != null) {
            params.dismissListener.onDismiss(dialog);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The views from onCreateView and the Dialog both exist here, so updateContent can apply
        // every param.
        updateContent();
    }

    @Override
    public void setCancelable(boolean cancelable) {
        // Stored so that applyWindowSettings applies it to the dialog again during view creation.
        params.cancelable = cancelable;
        super.setCancelable(cancelable);
    }

    public CommonHcbDialog setPositiveButton(@StringRes int textId, DialogInterface.OnClickListener listener) {
        params.positiveTextResId = textId;
        // Resource text replaces any earlier CharSequence text, and the flag turns on the
        // two-button layout.
        params.positiveText = null;
        params.positiveListener = listener;
        params.flags |= DialogParams.SHOW_POSITIVE_BUTTON;
        return this;
    }

    public CommonHcbDialog setOnCancelListener(DialogInterface.OnCancelListener listener) {
        params.cancelListener = listener;
        return this;
    }

    public CommonHcbDialog setMessage(CharSequence text) {
        // The resource id is reset to 0 because a non-zero id would otherwise win over this text
        // in updateMessage.
        params.messageText = text;
        params.messageResId = DialogParams.DEFAULT_RESOURCE_ID;
        params.flags |= DialogParams.SHOW_MESSAGE;
        return this;
    }


    /**
     * 获取原Activity名称
     */
    public String getOriginalActivityName(Activity paramActivity) {
        // Returns the string "null" rather than null, so the diagnostic concat chain never fails.
        // An activity that is an instance of the proxy class found by name yields its plugin
        // component class name; otherwise, or if the lookup or call throws, the activity's own
        // class name is returned.
        if (paramActivity == null) {
            return "null";
        } else {
            Class localClass;
            try {
                localClass = Class.forName("com.solnorix.phantom.library.proxy.ActivityHostProxy");
                if (localClass != null) {
                    if (localClass.isInstance(paramActivity)) {
                        Method localMethod = localClass.getDeclaredMethod("getPluginComponentName", new Class[0]);
                        ComponentName localComponentName = (ComponentName) localMethod.invoke(paramActivity, new Object[0]);
                        if (localComponentName != null) {
                            String str = localComponentName.getClassName();
                            return str;
                        }
                        return "null";
                    }
                }
            } catch (Exception localException) {
                localException.printStackTrace();
            }
            return paramActivity.getClass().getName();
        }
    }


    public void showDialog(FragmentActivity activity) {
        FragmentManager fm=activity.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // The tag joins the activity's local class name with the current milliseconds.
        // commitAllowingStateLoss commits even after the activity's state is saved, where commit
        // would throw.
        String tag =activity.getLocalClassName()+System.currentTimeMillis();
        ft.add(this,tag);
        ft.commitAllowingStateLoss();

        // After adding, sets the private DialogFragment fields mDismissed to false and mShownByMe
        // to true, the state DialogFragment.show records. If a field is missing, the stack trace
        // is only printed.
        try {
            //通过反射修改 mDismissed 和 mShownByMe 的值
            Class mDialogFragment_ = Class.forName(DialogFragment.class.getName());
            Field viewDismissField = mDialogFragment_.getDeclaredField("mDismissed");
            if (viewDismissField != null) {
                viewDismissField.setAccessible(true);
                viewDismissField.set(CommonHcbDialog.this, false);
            }
            Field showByMeField = mDialogFragment_.getDeclaredField("mShownByMe");
            if (showByMeField != null) {
                showByMeField.setAccessible(true);
                showByMeField.set(CommonHcbDialog.this, true);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
    }

    public CommonHcbDialog setNegativeButton(@StringRes int textId, DialogInterface.OnClickListener listener) {
        params.negativeTextResId = textId;
        params.negativeText = null;
        params.negativeListener = listener;
        // Sets SHOW_POSITIVE_BUTTON, as there is no negative flag: the negative button is only
        // shown inside the two-button layout controlled by that flag.
        params.flags |= DialogParams.SHOW_POSITIVE_BUTTON;
        return this;
    }


    private static class DialogParams {
        /**
         * Single-bit masks ORed into flags: SHOW_TITLE with SHOW_MESSAGE gives 0x0006. Setting the
         * same bit twice changes nothing.
         */
        public static final int SHOW_ICON = 0x0001;
        public static final int SHOW_TITLE = 0x0002;
        public static final int SHOW_MESSAGE = 0x0004;
        public static final int SHOW_EDIT = 0x0008;
        public static final int SHOW_POSITIVE_BUTTON = 0x0010;
        public static final int SHOW_NEUTRAL_BUTTON = 0x0020;
        /**
         * 0 marks a resource id as unset; each update step checks for a non-zero id before falling
         * back to text or drawable.
         */
        public static final int DEFAULT_RESOURCE_ID = 0;

        int flags = 0x0000; // default is 0
        // the priority of the same property with different types, Constants and resource id has the highest priority
        public int iconResId = DEFAULT_RESOURCE_ID;
        public int titleResId = DEFAULT_RESOURCE_ID;
        public int messageResId = DEFAULT_RESOURCE_ID;
        public int hintResId = DEFAULT_RESOURCE_ID;
        public int positiveTextResId = DEFAULT_RESOURCE_ID;
        public int negativeTextResId = DEFAULT_RESOURCE_ID;
        public int neutralTextResId = DEFAULT_RESOURCE_ID;
        public Drawable iconDrawable = null;
        public CharSequence titleText = null;
        public CharSequence messageText = null;
        public CharSequence hintText = null;
        public CharSequence positiveText = null;
        public CharSequence negativeText = null;
        public CharSequence neutralText = null;
        public int backgroundResId = DEFAULT_RESOURCE_ID;
        public Drawable backgroundDrawable = null;
        /**
         * A width and height of 0 mean unset; along with gravity CENTER and zero offsets, they
         * leave the layout and window as they are.
         */
        public int width = 0;
        public int height = 0;
        public float alpha = 1F;
        public View customView = null;
        public boolean cancelable = true;
        public boolean canceledOnTouchOutside = true;
        public com.solnorix.wlresources.widget.dialog.InputValidator inputValidator = null;
        public DialogInterface.OnClickListener positiveListener = null;
        public DialogInterface.OnClickListener negativeListener = null;
        public DialogInterface.OnClickListener neutralListener = null;
        public DialogInterface.OnDismissListener dismissListener = null;
        public DialogInterface.OnCancelListener cancelListener = null;
        public DialogInterface.OnShowListener showListener = null;
        public DialogInterface.OnKeyListener keyListener = null;
        //Dialog gravity
        int gravity = Gravity.CENTER;
        //Dialog x,y
        int xOffset = 0;
        int yOffset = 0;
    }

}
