/*
 * Limits an EditText to digits and strips one leading zero after each edit, so an amount like "05"
 * becomes "5". A lone "0" is kept, because the strip only runs when the text is longer than one
 * character.
 */
package com.pelmemex.finance.widgets.inputview;

import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.widget.EditText;

public class AmountIntegerFormatter implements InputFormatter {


    @Override
    public void apply(final EditText editText) {
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String str = editable.toString();
                if (!str.equals("")) {
                    // 去掉开头多余的0
                    if (str.startsWith("0") && str.length() > 1) {
                        // setText fires this watcher again, so each pass drops one more zero:
                        // "007" becomes "07" and then "7".
                        str = str.substring(1, str.length());
                        editText.setText(str);
                        // Moves the cursor to the end of the rewritten text.
                        if (!str.equals(""))
                            editText.setSelection(editText.getText().toString().length());
                    }
                }
            }
        });
    }
}
