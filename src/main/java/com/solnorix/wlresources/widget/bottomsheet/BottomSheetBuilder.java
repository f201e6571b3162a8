/*
 * Wraps BottomSheet in a simpler API for lists of titled items. setItems builds a fresh sheet with
 * a close button at the bottom and passes item taps on to an ItemSelectListener. show copies the
 * builder's stored display and listener settings onto that sheet and then adds it to the activity.
 * Before setItems has been called, show and dismiss do nothing.
 */
package com.solnorix.wlresources.widget.bottomsheet;

import android.content.DialogInterface;

import androidx.fragment.app.FragmentActivity;

import com.solnorix.wlresources.R;

import java.util.List;

public class BottomSheetBuilder {
    BottomSheet sheet;
    private int spanCount = 1;
    private int maxHeight = 0;
    private boolean horizontalDividers = true;
    private boolean verticalDividers = true;
    private boolean touchOutside = true;
    private boolean cancelable = true;
    private DialogInterface.OnShowListener showListener = null;
    private DialogInterface.OnDismissListener dismissListener = null;
    private DialogInterface.OnCancelListener cancelListener = null;
    private DialogInterface.OnKeyListener keyListener = null;

    public BottomSheetBuilder setItems(final List<SheetItems.TitledItem> items, final BottomSheetCallbacks.ItemSelectListener listener) {
        // Each call replaces the previous sheet, and the builder controls only the new one from
        // then on.
        sheet = new BottomSheet<SheetItems.TitledItem>()
                .setBottomButton(R.string.hcb_bottom_sheet_button_close, new BottomSheetListeners.ButtonListener() {
                    @Override
                    public void onButtonClick(BottomSheet dlg, int which) {
                        dlg.dismiss();
                    }
                })
                .setItems(items, new BottomSheetListeners.IndexListener() {
                    @Override
                    public void onIndexSelected(int index) {
                        // A null listener means taps are ignored and the sheet stays open.
                        if (listener != null) {
                            listener.onItemSelected(index);
                        }
                    }
                });
        return this;
    }

    public void dismiss() {
        if (sheet != null) {
            sheet.dismiss();
        }
    }

    public void show(FragmentActivity activity) {
        if (sheet != null) {
            // The defaults, 1 column and 0 height, are skipped because the sheet's params start
            // with the same values.
            if (spanCount > 1) {
                sheet.setSpanCount(spanCount);
            }
            if (maxHeight != 0) {
                sheet.setMaxHeight(maxHeight);
            }
            sheet.setHorizontalDividers(horizontalDividers);
            sheet.setVerticalDividers(verticalDividers);
            // Order matters: with touchOutside true and cancelable false, the first call leaves
            // cancelable true, then setCancelable(false) clears touch-outside, so both end false.
            sheet.setCanceledOnTouchOutside(touchOutside);
            sheet.setCancelable(cancelable);
            sheet.setOnShowListener(showListener);
            sheet.setOnDismissListener(dismissListener);
            sheet.setOnCancelListener(cancelListener);
            sheet.setOnKeyListener(keyListener);
            sheet.showIn(activity);
        }
    }

}
