/*
 * Item contracts: SheetItem gives primary and secondary text, TitledItem a title.
 */
package com.solnorix.wlresources.widget.bottomsheet;

public interface SheetItems {

    interface SheetItem {
        CharSequence getPrimaryText();

        CharSequence getSecondaryText();
    }

    interface TitledItem {
        CharSequence getTitle();
    }
}
