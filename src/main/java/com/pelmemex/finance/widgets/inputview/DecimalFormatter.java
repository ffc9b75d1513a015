/*
 * Keeps decimal input to at most two fractional digits and cleans up leading zeros and stray dots
 * after each edit. beforeTextChanged saves the previous text in lastText, and afterTextChanged
 * uses it to tell a dot that was just typed from one left behind by a deletion. Each rewrite calls
 * setText, which runs the watcher again on the new text.
 */
package com.pelmemex.finance.widgets.inputview;

import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.widget.EditText;

public class DecimalFormatter implements InputFormatter {

	/**
	 * Text as it was just before the latest edit. It is written by beforeTextChanged and read only
	 * in the trailing-dot branch.
	 */
	String lastText="";

	public DecimalFormatter(){
    }

	@Override
	public void apply(final EditText editText) {
		editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				lastText = s.toString();
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				String str = editable.toString();
				if (!str.equals("")) {
					if (str.contains(".")) {
						// 删除“.”后面超过2位后的数据
						if (str.length() - 1 - str.toString().indexOf(".") > 2) {
							// For "3.14159" the dot is at index 1, so characters up to index 3 are
							// kept, giving "3.14".
							str = str.subSequence(0, str.indexOf(".") + 3).toString();
							editText.setText(str);
							moveCursorToEnd(editable.toString(), editText);
						} else if (str.startsWith(".")) {
							// ".5" becomes "0.5" and is kept. "." or ".00" becomes a value of
							// zero, so the field is cleared instead.
							str = "0" + str;
							if (Float.valueOf(str) == 0) {
								editable.clear();
							} else {
								editText.setText(str);
								moveCursorToEnd(str, editText);
							}
						} else if (str.startsWith("0")) {
							//如果"0"在起始位置,小数点不在第2位，自动去零
							if(str.indexOf(".")>=2) {
								// "012.5" has its dot at index 3, so one zero is dropped to give
								// "12.5". "0.5" has its dot at index 1 and is left alone.
								str = str.substring(1, str.length());
								editText.setText(str);
								moveCursorToEnd(str, editText);
							}
						} else if (str.endsWith(".")) {
							str = str.substring(0, str.length() - 1);
							// After "12" the user types ".", so "12." equals lastText plus "." and
							// is kept. Deleting the 5 from "12.5" also gives "12.", but that does
							// not match, so the dot is removed.
							if(!editable.toString().equals(DecimalFormatter.this.lastText+".")) {
								editText.setText(str);
								moveCursorToEnd(editable.toString(), editText);
							}
						}
					} else if(str.length()>1){
						// Text with no dot, such as "07", loses its leading zero. Longer runs like
						// "007" shrink one zero per re-entrant pass.
						if (str.startsWith("0")) {
							str = str.substring(1, str.length());
							editText.setText(str);
							moveCursorToEnd(str, editText);
						}
					}
				}
			}
		});
	}

	/**
	 * Puts the cursor after the field's current text. str only decides whether to do this: nothing
	 * happens when it is empty.
	 */
	private void moveCursorToEnd(String str, EditText editText) {
		if (!str.equals(""))
			editText.setSelection(editText.getText().toString().length());
	}


}
