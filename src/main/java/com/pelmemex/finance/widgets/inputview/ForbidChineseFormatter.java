/*
 * After every change, removes each character that RegexUtils reports as Chinese or blank, writes
 * the remaining text back and moves the cursor to make up for the removed characters.
 */
package com.pelmemex.finance.widgets.inputview;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.pelmemex.finance.utils.base.RegexUtils;

public class ForbidChineseFormatter implements InputFormatter {
	private static String TAG = ForbidChineseFormatter.class.getSimpleName();
    @Override
    public void apply(final EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The length before filtering is saved so the code can tell later whether the
                // cursor was at the end.
                int length = s.toString().length();
                StringBuilder resultStr = new StringBuilder();//最终返回结果
                char[] charStr = s.toString().toCharArray();
                int isChineseNum = 0;//记录被去掉的中文或空格的个数
                //依次遍历每个字符是否为汉字
                for (int i = 0; i < charStr.length; i++) {
                    char currentChar = charStr[i];
                    String currentStr = "" + currentChar;
                    // Each char is tested on its own, as a one-character string.
                    if (RegexUtils.isChineseCharacters(currentStr) || RegexUtils.isBlank(currentStr)) {
                        isChineseNum++;
                    } else {
                        resultStr.append(currentChar);
                    }
                }
                // The text is only rewritten when something was removed. setText runs
                // onTextChanged again, and that second pass removes nothing, which ends the
                // recursion.
                if (isChineseNum != 0) {
                    // 获取光标位置
                    int start2 = editText.getSelectionStart();
                    // Gets the cursor position before the rewrite, because setText moves it.
                    editText.setText(resultStr.toString());//显示截取后的结果
                    // 设置光标位置
                    if (start2 == length) {
                        editText.setSelection(editText.getText().length());
                    } else {
                        // The cursor moves back by every removed character. For "ab 中c" with the
                        // cursor at 4, the result is "abc" with the cursor at 2.
                        editText.setSelection(Math.max(0, start2 - isChineseNum));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
}
