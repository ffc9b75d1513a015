/*
 * Limits input to digits, with no leading zero and no zero value.
 */
package com.pelmemex.finance.widgets.inputview;

import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.widget.EditText;

public class IntegerFormatter implements InputFormatter {


    public IntegerFormatter(){
    }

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
                    // Any value equal to zero, such as "0" or "000", empties the field, so the
                    // field never shows zero.
                    double s1 = Double.valueOf(str);
                    if(s1 == 0){
                        editable.clear();
                        return;
                    }
                    // "007" loses one zero, and setText runs the watcher again: "07", then "7".
                    if (str.startsWith("0")) {
                        str = str.substring(1, str.length());
                        editText.setText(str);
                        if (!str.equals(""))
                            editText.setSelection(editText.getText().toString().length());
                    }
                }
            }
        });
    }
}
