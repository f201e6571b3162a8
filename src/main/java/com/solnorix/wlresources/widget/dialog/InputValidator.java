package com.solnorix.wlresources.widget.dialog;

import android.text.Editable;

/**
 * Checks the text of a dialog's input field; the dialog closes on the positive button only when
 * this returns true.
 */
public interface InputValidator {
    boolean validate(Editable input);
}
