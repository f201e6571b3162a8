/*
 * Public item-selection callback and an empty marker type for sheet items.
 */
package com.solnorix.wlresources.widget.bottomsheet;

public interface BottomSheetCallbacks {
    interface ItemSelectListener {
        void onItemSelected(int position);
    }

    interface TypedItem<T extends SheetItems.SheetItem> {

    }
}
