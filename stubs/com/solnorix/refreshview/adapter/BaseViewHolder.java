// Replacement of the maker's refresh-list library (com.solnorix.refreshview.adapter): row holder of BaseListAdapter; position is the row it shows.
package com.solnorix.refreshview.adapter;

public class BaseViewHolder {
    public int position;
}
