// Replacement of the maker's banner widget (com.solnorix.banner): a tap on a banner page (position in the data list).
package com.solnorix.banner.listener;

public interface OnItemClickListener {
    void onItemClick(int position);
}
