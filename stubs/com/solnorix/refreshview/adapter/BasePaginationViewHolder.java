// Replacement of the maker's refresh-list library (com.solnorix.refreshview.adapter): base of hand-built row holders.
package com.solnorix.refreshview.adapter;

public class BasePaginationViewHolder extends BaseViewHolder {
}
