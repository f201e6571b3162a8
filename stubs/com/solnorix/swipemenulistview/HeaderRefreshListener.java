// Replacement of the maker's list widget (com.solnorix.swipemenulistview): called when a pull-down on the list asks for a refresh.
package com.solnorix.swipemenulistview;

public interface HeaderRefreshListener {
    void onRefresh();
}
