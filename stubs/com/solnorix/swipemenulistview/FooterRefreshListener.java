// Replacement of the maker's list widget (com.solnorix.swipemenulistview): called when the list's last row comes into view and asks for the next page.
package com.solnorix.swipemenulistview;

public interface FooterRefreshListener {
    void onFooterRefresh();
}
