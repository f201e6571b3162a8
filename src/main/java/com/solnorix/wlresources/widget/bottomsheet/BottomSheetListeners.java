/*
 * Package-private callbacks: ButtonListener gets the sheet and a DialogInterface button constant,
 * IndexListener a selected position, ToggleListener a position and its open state.
 */
package com.solnorix.wlresources.widget.bottomsheet;

interface BottomSheetListeners {
    interface ButtonListener {
        void onButtonClick(BottomSheet dialog, int which);
    }

    /**
     * Adds no members to IndexListener.
     */
    interface ItemCallback extends IndexListener {

    }

    interface IndexListener {
        void onIndexSelected(int position);
    }

    interface ItemBindListener {
        void onItemBind(int pos, int depth, boolean isLeaf, BottomSheetCallbacks.TypedItem item);
    }

    interface ToggleListener {
        void onToggle(int position, boolean open);
    }
}
