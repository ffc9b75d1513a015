/*
 * Attaches a text listener to an EditText. After every edit it keeps only the middle dot '·' and
 * the characters RegexUtils.isChineseCharacters accepts, writes the filtered text back and moves
 * the cursor to make up for what was removed.
 */
package com.pelmemex.finance.widgets.inputview;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.pelmemex.finance.utils.base.RegexUtils;

/**
 * 功能： 纠正姓名输入框输入错误内容的观察者
 */
public class ChineseNameWatcher implements InputFormatter {

    private static String TAG = ChineseNameWatcher.class.getSimpleName();

    @Override
    public void apply(final EditText editText) {
        // Each apply call adds another anonymous listener, so applying twice to the same field
        // runs the filter twice per edit.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The length is taken before filtering; below it is compared with the cursor to
                // tell whether the cursor sat at the end of the unfiltered text.
                int strLen = s.toString().length();// 获取EditText里字符串的长度
                StringBuilder stringBuilder = new StringBuilder();//构造一个字符串缓冲区
                char[] chars = s.toString().toCharArray();//将此字符串转换为一个新的字符数组
                int deleteCount = 0;//需要删除的长度
                for (int i = 0; i < chars.length; i++) {
                    char letter = chars[i];

                    // Each char is tested alone as a one-character string, so a character outside
                    // the Basic Multilingual Plane is split into two surrogate halves that are
                    // judged separately.
                    if (letter == '·' || RegexUtils.isChineseCharacters("" + letter)) {
                        //如果是汉字或间隔号，添加到StringBuilder里面
                        stringBuilder.append(letter);
                    } else {
                        // 其他字符删除，并记录删除的个数
                        deleteCount++;
                    }
                }
                // Skipping setText when nothing was removed ends the re-entry: setText fires this
                // listener again, and that second pass finds nothing to delete.
                if (deleteCount != 0) {
                    // Example with the cursor at the end: "张三a" with the cursor at 3 equals
                    // strLen, so after filtering the cursor goes to the new end, 2.
                    int stpos = editText.getSelectionStart(); //记录当前的光标位置，用于更新内容后恢复光标
                    editText.setText(stringBuilder.toString());
                    // If the cursor was not at the end, it moves back by deleteCount, but not past
                    // the start.
                    // For example, "a张三" with the cursor at 1 becomes "张三" with the cursor at 0.
                    if (stpos == strLen) {
                        //光标原本在末尾，则移到末尾
                        editText.setSelection(editText.getText().length());
                    } else {
                        //光标不在末尾，则向前移动删除的个数
                        editText.setSelection(Math.max(0, stpos - deleteCount));
                    }
                }
            }
        });
    }
}
