/*
 * Breaks digit-only input into space-separated groups, using the sizes given to the constructor.
 * The spacing itself is done by TextFormatUtils.spaceEvery.
 */
package com.pelmemex.finance.widgets.inputview;

import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.widget.EditText;

import com.pelmemex.finance.utils.base.TextFormatUtils;

public class GroupedDigitsFormatter implements InputFormatter {
	/**
	 * Group sizes from the constructor's varargs. If it is null or empty, the watcher does
	 * nothing.
	 */
	private int[] groups;

	public GroupedDigitsFormatter(int... groups) {
		this.groups = groups;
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
				if (GroupedDigitsFormatter.this.groups == null || GroupedDigitsFormatter.this.groups.length < 1)
					return;
				String value = s.toString();
				int length = value.length();
				int firstGroup = groups[0];
				// Regroups only once the text is at least as long as the first group, and only for
				// edits that insert at most one character, deletions included. The setText below
				// comes back with count equal to the full new length, which normally stops the
				// recursion.
				if (length >= firstGroup && count <= 1) {
					int start2 = editText.getSelectionStart();
					String result = TextFormatUtils.spaceEvery(value, groups);
					editText.setText(result);//显示分组后的结果
					// 设置光标位置
					if (start2 == length) {
						editText.setSelection(editText.getText().length());
					} else {
						editText.setSelection(start2);
					}
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}
}
