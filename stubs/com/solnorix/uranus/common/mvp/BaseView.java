// Replacement of the maker's MVP base (com.solnorix.uranus.common.mvp): the view side of a presenter.
package com.solnorix.uranus.common.mvp;

import android.app.Activity;

public interface BaseView {

    Activity getActivity();

    void showToast(int resId);

    void showToast(CharSequence msg);
}
