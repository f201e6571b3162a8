// Replacement of the maker's banner widget (com.solnorix.banner): makes and fills the view of one banner page.
package com.solnorix.banner.holder;

import android.content.Context;
import android.view.View;

public interface Holder<T> {
    View createView(Context context);

    void updateView(Context context, int position, T data);
}
