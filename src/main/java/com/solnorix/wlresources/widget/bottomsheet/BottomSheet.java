/*
 * A DialogFragment that shows a panel docked to the bottom of the screen, with an optional title
 * row, optional top-left and top-right buttons, a content area and an optional bottom button.
 * Callers configure it through chained setters that write into a BottomSheetParams. Once the view
 * exists, onViewCreated runs updateLayout, which reads the flags and type to inflate the header,
 * build a RecyclerView or custom content, and copy cancel and listener settings onto the dialog.
 * onActivityCreated then caps the height and pins the window to the bottom. Most setters only
 * write params, so they must run before the view is created; cancel, key and show settings are
 * also pushed to the live dialog if it exists. For the multi-level type the sheet registers itself
 * as the params' loadingListener, and setLoading either dismisses it or swaps the content for a
 * loading view.
 */
package com.solnorix.wlresources.widget.bottomsheet;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solnorix.wlresources.R;
import com.solnorix.wlresources.widget.dialog.LoadingView;

import java.lang.reflect.Field;
import java.util.List;

public class BottomSheet<T> extends DialogFragment implements View.OnClickListener, BottomSheetParams.LoadingListener {
    /**
     * Holds every setting until updateLayout and onActivityCreated read it; it is created with the
     * fragment, so setters can be chained before showIn.
     */
    private BottomSheetParams<T> params = new BottomSheetParams<>();
    private LinearLayout bottomPanel;
    private Button bottomButton;
    private ViewStub titleStub;
    private LinearLayout titleContainer;
    private TextView titleView;
    private Button topLeftButton;
    private Button topRightButton;
    private LinearLayout contentPanel;
    /**
     * Kept only for TYPE_MULTI_LEVEL, where createAdapter also registers this sheet as the loading
     * listener.
     */
    private AdapterMultiLevel adapter;
    /**
     * Content view detached by setLoading(false) while the loading view takes its place.
     */
    private View savedContent;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The window's gravity and size are not set here; onActivityCreated sets them once the
        // content has been measured.
        return new Dialog(getContext(), R.style.HcbBottomSheet);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.hcb_bottom_sheet, container);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleStub = view.findViewById(R.id.hcb_bottom_sheet_title_stub);
        contentPanel = view.findViewById(R.id.hcb_bottom_sheet_content_panel);
        bottomPanel = view.findViewById(R.id.hcb_bottom_sheet_bottom_panel);
        bottomButton = bottomPanel.findViewById(R.id.hcb_bottom_sheet_button_bottom);
        // The views must be looked up first, since updateLayout uses all four of them.
        updateLayout();
    }

    private void updateLayout() {
        // Each test checks one bit of the mask; e.g. flags 0x09 gives hasTitle and hasBottomButton
        // and leaves both top buttons off.
        boolean hasTitle = (params.flags & BottomSheetParams.FLAG_TITLE) == BottomSheetParams.FLAG_TITLE;
        boolean hasTopRightButton = (params.flags & BottomSheetParams.FLAG_TOP_RIGHT) == BottomSheetParams.FLAG_TOP_RIGHT;
        boolean hasTopLeftButton = (params.flags & BottomSheetParams.FLAG_TOP_LEFT) == BottomSheetParams.FLAG_TOP_LEFT;
        boolean hasBottomButton = (params.flags & BottomSheetParams.FLAG_BOTTOM) == BottomSheetParams.FLAG_BOTTOM;
        // With no top buttons, a plain title layout is inflated, or the stub is hidden when there
        // is no title either.
        if (!hasTopRightButton && !hasTopLeftButton) {
            if (hasTitle) {
                titleStub.setLayoutResource(R.layout.hcb_bottom_sheet_title);
                titleContainer = (LinearLayout) titleStub.inflate();
                titleView = titleContainer.findViewById(R.id.hcb_bottom_sheet_title);
                titleView.setVisibility(View.VISIBLE);
                // A non-zero resource id takes priority over the CharSequence; with neither, the
                // layout's own text stays.
                if (params.titleRes != 0) {
                    titleView.setText(params.titleRes);
                } else if (params.title != null) {
                    titleView.setText(params.title);
                }
            } else {
                titleStub.setVisibility(View.GONE);
            }
        } else {
            // Any top button selects the panel layout, which holds the title and both buttons;
            // each part is shown or hidden by its flag, and both buttons get this sheet as click
            // listener, which ignores a button whose listener is null.
            titleStub.setLayoutResource(R.layout.hcb_bottom_sheet_title_panel);
            titleContainer = (LinearLayout) titleStub.inflate();
            titleView = titleContainer.findViewById(R.id.hcb_bottom_sheet_title);
            topRightButton = titleContainer.findViewById(R.id.hcb_bottom_sheet_button_top_right);
            topLeftButton = titleContainer.findViewById(R.id.hcb_bottom_sheet_button_top_left);
            titleView.setVisibility(hasTitle ? View.VISIBLE : View.GONE);
            topRightButton.setVisibility(hasTopRightButton ? View.VISIBLE : View.GONE);
            topLeftButton.setVisibility(hasTopLeftButton ? View.VISIBLE : View.GONE);
            topRightButton.setOnClickListener(this);
            topLeftButton.setOnClickListener(this);
            if (params.titleRes != 0) {
                titleView.setText(params.titleRes);
            } else if (params.title != null) {
                titleView.setText(params.title);
            }

            if (params.topRightRes != 0) {
                topRightButton.setText(params.topRightRes);
            } else if (params.topRightText != null) {
                topRightButton.setText(params.topRightText);
            }

            if (params.topLeftRes != 0) {
                topLeftButton.setText(params.topLeftRes);
            } else if (params.topLeftText != null) {
                topLeftButton.setText(params.topLeftText);
            }
            // Multi-level mode turns the top-left button into a hidden back arrow with no text;
            // setLoading(false) makes it visible.
            if (params.type == BottomSheetParams.TYPE_MULTI_LEVEL) {
                topLeftButton.setText(null);
                topLeftButton.setBackgroundResource(R.drawable.hcb_icon_bottom_sheet_arrow_back);
                topLeftButton.setVisibility(View.GONE);
            }
        }

        bottomPanel.setVisibility(hasBottomButton ? View.VISIBLE : View.GONE);
        if (hasBottomButton) {
            bottomButton.setVisibility(View.VISIBLE);
            bottomButton.setOnClickListener(this);
            if (params.bottomRes != 0) {
                bottomButton.setText(params.bottomRes);
            } else if (params.bottomText != null) {
                bottomButton.setText(params.bottomText);
            }
        }

        // Apply content
        switch (params.type) {
            case BottomSheetParams.TYPE_ITEMS:
            case BottomSheetParams.TYPE_SINGLE_CHOICE:
            case BottomSheetParams.TYPE_MULTI_CHOICE:
            case BottomSheetParams.TYPE_MULTI_LEVEL:
            case BottomSheetParams.TYPE_RECYCLER_VIEW:
                // The five list types share one RecyclerView setup; only the adapter chosen in
                // createAdapter differs.
                addRecyclerView();
                break;
            case BottomSheetParams.TYPE_CUSTOM:
                // A custom view takes priority over a layout resource; with neither, the panel is
                // left empty.
                contentPanel.removeAllViews();
                if (params.customView != null) {
                    contentPanel.addView(params.customView);
                } else if (params.customLayoutRes != 0) {
                    // Inflating with a null parent drops the root's layout_ attributes, so addView
                    // gives it the panel's defaults.
                    contentPanel.addView(LayoutInflater.from(getContext()).inflate(params.customLayoutRes, null));
                }
                break;
        }

        // Apply dialog properties
        android.app.Dialog dlg = getDialog();
        // Applies settings made through setters before the dialog existed; later changes go
        // straight to the dialog in those setters.
        dlg.setCanceledOnTouchOutside(params.cancelOnTouchOutside);
        dlg.setCancelable(params.cancelable);
        dlg.setOnShowListener(params.showListener);
        dlg.setOnKeyListener(params.keyListener);
    }

    private void addRecyclerView() {
        Context ctx = getContext();
        RecyclerView rv = new RecyclerView(ctx);
        rv.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Math.max keeps the grid at one column when spanCount is 0 or negative.
        rv.setLayoutManager(new GridLayoutManager(ctx, Math.max(1, params.spanCount)));
        if (params.horizontalDividers) {
            // A HORIZONTAL decoration draws vertical lines between columns, and a VERTICAL one
            // draws lines between rows.
            rv.addItemDecoration(new DividerDecoration(ctx, RecyclerView.HORIZONTAL));
        }
        if (params.verticalDividers) {
            rv.addItemDecoration(new DividerDecoration(ctx, RecyclerView.VERTICAL));
        }
        rv.setAdapter(createAdapter());
        // Clearing the panel first means a rebuilt view never stacks two lists.
        contentPanel.removeAllViews();
        contentPanel.addView(rv);
    }

    private RecyclerView.Adapter createAdapter() {
        switch (params.type) {
            case BottomSheetParams.TYPE_ITEMS:
                return new Adapter(params);
            case BottomSheetParams.TYPE_SINGLE_CHOICE:
                return new AdapterSingleChoice(params);
            case BottomSheetParams.TYPE_MULTI_CHOICE:
                return new AdapterMultiChoice(params);
            case BottomSheetParams.TYPE_MULTI_LEVEL:
                // Set before the adapter is built, so the params it receives already carry this
                // sheet as loadingListener.
                params.loadingListener = this;
                adapter = new AdapterMultiLevel(params);
                return adapter;
            case BottomSheetParams.TYPE_RECYCLER_VIEW:
                return params.adapter;
        }
        // Not reached from addRecyclerView, which is only called for the five list types.
        return null;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final android.app.Dialog dlg = getDialog();
        Window wnd = dlg.getWindow();
        View decor = wnd.getDecorView();
        // measure(0, 0) passes UNSPECIFIED specs, so the decor reports its full unconstrained
        // content height.
        decor.measure(0, 0);
        int maxHeight = params.maxHeight;
        if (maxHeight == 0) {
            // The shift halves the screen height; e.g. 2000 px gives a 1000 px default cap.
            maxHeight = Resources.getSystem().getDisplayMetrics().heightPixels >> 1;
        }
        int actualHeight = decor.getMeasuredHeight();
        if (actualHeight > maxHeight) {
            ViewGroup.LayoutParams clp = contentPanel.getLayoutParams();
            // Only the content panel shrinks, by the overflow; e.g. cap 1000, decor 1400 and
            // content 1200 give 1000 + 1200 - 1400 = 800.
            clp.height = maxHeight + contentPanel.getMeasuredHeight() - actualHeight;
            // Goes negative when header and footer alone exceed the cap; the content then
            // collapses to zero height.
            if (clp.height < 0) {
                clp.height = 0;
            }
            contentPanel.setLayoutParams(clp);
        }
        WindowManager.LayoutParams p = wnd.getAttributes();
        p.gravity = Gravity.BOTTOM;
        p.width = WindowManager.LayoutParams.MATCH_PARENT;
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Bottom gravity and full width dock the sheet; onWindowAttributesChanged pushes the
        // changed attributes to the window.
        dlg.onWindowAttributesChanged(p);
    }

    public void showIn(FragmentActivity activity) {
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        // Appending the current time in milliseconds gives each call its own tag, so repeated
        // sheets from one activity do not share a tag.
        transaction.add(this, activity.getLocalClassName() + System.currentTimeMillis());
        // Commits even after the activity's state is saved, in which case the add can be lost on
        // restore.
        transaction.commitAllowingStateLoss();
        try {
            // Adds the fragment directly rather than through DialogFragment.show, then sets the
            // superclass's private mDismissed to false and mShownByMe to true by reflection; if
            // either lookup fails, the exception is printed and the rest of the try block is
            // skipped.
            Class superClass = Class.forName(DialogFragment.class.getName());
            Field field = superClass.getDeclaredField("mDismissed");
            if (field != null) {
                field.setAccessible(true);
                field.set(this, false);
            }

            field = superClass.getDeclaredField("mShownByMe");
            if (field != null) {
                field.setAccessible(true);
                field.set(this, true);
            }

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
        params.cancelable = cancelable;
        // Keeps the rule that touch-outside cancelling implies cancelable: turning cancelable off
        // also turns touch-outside off.
        if (!cancelable && params.cancelOnTouchOutside) {
            params.cancelOnTouchOutside = false;
        }
        if (getDialog() != null) {
            getDialog().setCancelable(cancelable);
        }
    }

    public void setCanceledOnTouchOutside(boolean cancelOnTouchOutside) {
        params.cancelOnTouchOutside = cancelOnTouchOutside;
        // The mirror of setCancelable's rule: enabling touch-outside cancelling forces cancelable
        // on.
        if (cancelOnTouchOutside && !params.cancelable) {
            params.cancelable = true;
        }
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(cancelOnTouchOutside);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (params.cancelListener != null) {
            // The superclass handles its own state first, then the caller's listener, if any, is
            // told.
            params.cancelListener.onCancel(dialog);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (params.dismissListener != null) {
            params.dismissListener.onDismiss(dialog);
        }
    }

    @Override
    public void onClick(View v) {
        BottomSheetListeners.ButtonListener listener = null;
        int id = v.getId();
        // Maps each button to a DialogInterface constant: top-right to BUTTON_POSITIVE, top-left
        // to BUTTON_NEGATIVE, bottom to BUTTON_NEUTRAL; a click with no listener does nothing.
        if (id == R.id.hcb_bottom_sheet_button_top_right) {
            if (params.topRightListener == null) {
                return;
            }
            listener = params.topRightListener;
            id = DialogInterface.BUTTON_POSITIVE;
        } else if (id == R.id.hcb_bottom_sheet_button_top_left) {
            if (params.topLeftListener == null) {
                return;
            }
            listener = params.topLeftListener;
            id = DialogInterface.BUTTON_NEGATIVE;
        } else if (id == R.id.hcb_bottom_sheet_button_bottom) {
            if (params.bottomListener == null) {
                return;
            }
            listener = params.bottomListener;
            id = DialogInterface.BUTTON_NEUTRAL;
        } else {
            return;
        }
        listener.onButtonClick(this, id);
    }

    /**
     * Set the items to display in a bottom sheet.
     *
     * @param items    List of items to put in the bottom sheet.
     * @param listener Callback invoked when an item is selected.
     * @return Current bottom sheet for call chaining.
     */
    public BottomSheet<T> setItems(List<T> items, BottomSheetListeners.IndexListener listener) {
        params.items = items;
        params.itemListener = listener;
        // The type is read only in updateLayout, so switching it after the view exists has no
        // visible effect.
        params.type = BottomSheetParams.TYPE_ITEMS;
        return this;
    }

    /**
     * Set the number of span columns for all items (default 1).
     * NB This doesn't work for the TYPE_CUSTOM layout style.
     *
     * @param spanCount Number of span columns.
     * @return Current bottom sheet for call chaining.
     */
    public BottomSheet<T> setSpanCount(int spanCount) {
        params.spanCount = spanCount;
        return this;
    }

    /**
     * Set whether to divide rows of adjacent columns in items arrangement.
     * NB This doesn't work for the TYPE_CUSTOM layout style.
     *
     * @param yes True to divide the rows of adjacent columns.
     * @return Current bottom sheet for call chaining.
     */
    public BottomSheet<T> setHorizontalDividers(boolean yes) {
        params.horizontalDividers = yes;
        return this;
    }

    /**
     * Set whether to divide columns of adjacent rows in items arrangement.
     * NB This doesn't work for the TYPE_CUSTOM layout style.
     *
     * @param yes True to divide the columns of adjacent rows.
     * @return Current bottom sheet for call chaining.
     */
    public BottomSheet<T> setVerticalDividers(boolean yes) {
        params.verticalDividers = yes;
        return this;
    }

    /**
     * Bottom sheet title.
     *
     * @param text Title text string.
     * @return Current bottom sheet for call chaining.
     */
    public BottomSheet<T> setTitle(CharSequence text) {
        // After the header exists, only the text changes; before, the title is stored with
        // FLAG_TITLE so updateLayout creates a title view, and titleRes is cleared so the text is
        // not overridden.
        if (titleView != null) {
            titleView.setText(text);
        } else {
            params.titleRes = 0;
            params.title = text;
            params.flags |= BottomSheetParams.FLAG_TITLE;
        }
        return this;
    }

    /**
     * Set a button to display in the bottom area of the dialog.
     *
     * @param resId    Button text resource ID.
     * @param listener Callback invoked when the button is pressed. May be null.
     * @return Current bottom sheet for call chaining.
     */
    public BottomSheet<T> setBottomButton(@StringRes int resId, BottomSheetListeners.ButtonListener listener) {
        // Clearing bottomText means a resId of 0 leaves the layout's own button text.
        params.bottomText = null;
        params.bottomRes = resId;
        params.bottomListener = listener;
        params.flags |= BottomSheetParams.FLAG_BOTTOM;
        return this;
    }


    public BottomSheet<T> setOnCancelListener(DialogInterface.OnCancelListener listener) {
        params.cancelListener = listener;
        return this;
    }

    public BottomSheet<T> setOnDismissListener(DialogInterface.OnDismissListener listener) {
        params.dismissListener = listener;
        return this;
    }

    public BottomSheet<T> setOnKeyListener(DialogInterface.OnKeyListener listener) {
        params.keyListener = listener;
        // Stored as well as applied, so updateLayout re-applies it if the view is built later.
        if (getDialog() != null) {
            getDialog().setOnKeyListener(listener);
        }
        return this;
    }

    public BottomSheet<T> setOnShowListener(DialogInterface.OnShowListener listener) {
        params.showListener = listener;
        if (getDialog() != null) {
            getDialog().setOnShowListener(listener);
        }
        return this;
    }

    public BottomSheet<T> setMaxHeight(int maxHeight) {
        // 0 keeps the half-screen default; read only once, in onActivityCreated.
        this.params.maxHeight = maxHeight;
        return this;
    }

    @Override
    public void setLoading(boolean finished) {
        // true dismisses the whole sheet rather than restoring the saved content.
        if (finished) {
            dismiss();
        } else {
            // Only the first child is detached; it is kept in savedContent.
            savedContent = contentPanel.getChildAt(0);
            contentPanel.removeView(savedContent);
            LoadingView loadingView = new LoadingView(getContext());
            // Eight black shades of falling alpha for the loading view's segments.
            loadingView.setColors(0xff000000, 0xe6000000, 0xcd000000, 0xb3000000, 0x9a000000, 0x80000000, 0x66000000, 0x4d000000);
            contentPanel.addView(loadingView);
            contentPanel.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.EXACTLY));
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) loadingView.getLayoutParams();
            layoutParams.gravity = Gravity.CENTER;
            // Half the leftover height becomes the top margin, which centres the spinner; e.g. a
            // 600 px panel and a 100 px spinner give a 250 px margin.
            layoutParams.topMargin = (contentPanel.getHeight() - loadingView.getMeasuredHeight()) >> 1;

            // The back arrow appears but stays disabled, and the top-right button is disabled,
            // until loading ends.
            topLeftButton.setVisibility(View.VISIBLE);
            topLeftButton.setEnabled(false);
            topRightButton.setEnabled(false);
            List pendingList = params.pendingItems;
            int size = pendingList.size();
            CharSequence title = null;
            // The title is the primary text of the last pending item, so pending items must be
            // SheetItem here; an empty list gives a null title.
            if (size > 0) {
                title = ((SheetItems.SheetItem) pendingList.get(size - 1)).getPrimaryText();
            }
            setTitle(title);
        }
    }
}
