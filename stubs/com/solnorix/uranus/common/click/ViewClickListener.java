// Replacement of the maker's common click listeners (com.solnorix.uranus.common.click): a click handed to onViewClick.
package com.solnorix.uranus.common.click;

import android.view.View;

public abstract class ViewClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        onViewClick(v);
    }

    public abstract void onViewClick(View v);
}
