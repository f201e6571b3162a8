/*
 * A mutable bag of settings that BottomSheet fills through its setters and reads in updateLayout,
 * createAdapter, onActivityCreated and setLoading. type picks one of six content modes, and flags
 * is a bitmask of which header and footer parts appear. For each text, a non-zero resource id
 * takes priority over the matching CharSequence. A maxHeight of 0 means half the screen height.
 */
package com.solnorix.wlresources.widget.bottomsheet;

import android.content.DialogInterface;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

class BottomSheetParams<T> {
    /**
     * Starts at 0, which matches no mode, so updateLayout adds no content until a setter chooses a
     * type.
     */
    public int type;
    /**
     * Bitwise OR of the FLAG_ constants; e.g. FLAG_TITLE | FLAG_BOTTOM is 0x09, a plain title plus
     * a bottom button.
     */
    public int flags = 0;
    public int titleRes = 0;
    public CharSequence title = null;
    public int topRightRes = 0;
    public int topLeftRes = 0;
    public int bottomRes = 0;
    public CharSequence topRightText = null;
    public CharSequence topLeftText = null;
    public CharSequence bottomText = null;
    public List<T> items;
    public int checkedIndex = -1;
    public boolean[] checkedItems;
    /**
     * setLoading reads its last element's primary text as the title, so elements must be SheetItem
     * in that path.
     */
    public List<T> pendingItems = new ArrayList<>();
    public int customLayoutRes = 0;
    public View customView = null;
    public RecyclerView.Adapter adapter = null;
    /**
     * Values below 1 are raised to 1 when the grid is built.
     */
    public int spanCount = 1;
    public int maxHeight = 0;
    public boolean horizontalDividers = true;
    public boolean verticalDividers = true;
    public boolean cancelOnTouchOutside = true;
    public boolean cancelable = true;
    public BottomSheetListeners.ButtonListener topRightListener = null;
    public BottomSheetListeners.ButtonListener topLeftListener = null;
    public BottomSheetListeners.ButtonListener bottomListener = null;
    public BottomSheetListeners.IndexListener itemListener = null;
    public BottomSheetListeners.ItemCallback itemCallback = null;
    public BottomSheetListeners.ToggleListener toggleListener = null;
    public BottomSheetListeners.ItemBindListener itemBindListener = null;
    public DialogInterface.OnShowListener showListener = null;
    public DialogInterface.OnDismissListener dismissListener = null;
    public DialogInterface.OnCancelListener cancelListener = null;
    public DialogInterface.OnKeyListener keyListener = null;
    /**
     * Set to the sheet only for TYPE_MULTI_LEVEL, in createAdapter.
     */
    public LoadingListener loadingListener = null;
    public static final int TYPE_ITEMS = 1;
    public static final int TYPE_SINGLE_CHOICE = 2;
    public static final int TYPE_MULTI_CHOICE = 3;
    public static final int TYPE_MULTI_LEVEL = 4;
    public static final int TYPE_RECYCLER_VIEW = 5;
    public static final int TYPE_CUSTOM = 6;
    public static final int FLAG_TITLE = 0x01;
    public static final int FLAG_TOP_RIGHT = 0x02;
    public static final int FLAG_TOP_LEFT = 0x04;
    public static final int FLAG_BOTTOM = 0x08;

    /**
     * In BottomSheet's implementation, true dismisses the sheet and false shows the loading view.
     */
    interface LoadingListener {
        void setLoading(boolean isLoading);
    }
}
