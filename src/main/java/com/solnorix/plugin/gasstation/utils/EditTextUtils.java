/*
 * Stops an EditText from raising the soft keyboard on focus, then closes any keyboard already open
 * for its window.
 */
package com.solnorix.plugin.gasstation.utils;

import android.content.Context;
import android.os.Build;
import android.text.InputType;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class EditTextUtils {

    public static void hideKeyboard(EditText editText) {
        // Before API 21 the input type is cleared to suppress the keyboard; from 21 the input type
        // is kept and only showing on focus is turned off. Either change stays on the view after
        // this call.
        if (Build.VERSION.SDK_INT < 21) {
            editText.setInputType(InputType.TYPE_NULL);
        } else {
            editText.setShowSoftInputOnFocus(false);
        }

        InputMethodManager inputMethodManager = (InputMethodManager) editText
                .getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        if (inputMethodManager != null) {
            // Uses the view's window token, so it only closes a keyboard tied to that window.
            inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }
}
