/*
 * Sets up how a given EditText takes input, usually through its input type and a TextWatcher.
 */
package com.pelmemex.finance.widgets.inputview;

import android.widget.EditText;

public interface InputFormatter {
    public void apply(EditText editText);

}
