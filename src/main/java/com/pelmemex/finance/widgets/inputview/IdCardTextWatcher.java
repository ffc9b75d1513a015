/*
 * Limits an EditText to digits and x/X through a key listener, then in onTextChanged removes any x
 * or X that is not the last character. afterTextChanged stores the text and cursor end after each
 * change, and the next onTextChanged compares against that snapshot, so the two callbacks depend
 * on the platform's usual order.
 */
package com.pelmemex.finance.widgets.inputview;

import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.NumberKeyListener;
import android.widget.EditText;

import java.util.Locale;

public class IdCardTextWatcher implements TextWatcher,InputFormatter {
    private EditText editText;
    /**
     * This snapshot comes from the previous afterTextChanged; it starts empty, so the first edit
     * never matches the trailing-X case.
     */
    int lastSelectionEnd=0;
    String lastText="";

    @Override
    public void apply(EditText editText) {
        this.editText=editText;
        editText.setKeyListener(new NumberKeyListener() {

            @Override
            protected char[] getAcceptedChars() {
                char[] numberChars = new char[] { '1', '2', '3', '4', '5', '6',
                        '7', '8', '9', '0','x','X' };
                return numberChars;
            }

            @Override
            public int getInputType() {
                // Reports a text input type instead of a number type, so the soft keyboard is
                // asked for a layout that includes letters such as x.
                return android.text.InputType.TYPE_CLASS_TEXT;
            }
        });
        editText.addTextChangedListener(this);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String newStr=s.toString();
        //只有大于一位时才执行
        if(newStr.length()>1){
            // Example: lastText "12X" with the cursor at 3, then typing 5 gives "12X5"; it no
            // longer ends in X but contains one, so the last character is dropped and "12X" is
            // restored.
            if(lastSelectionEnd==lastText.length()//光标在末尾
                    //并且输入前X结尾
                    &&lastText.toUpperCase(Locale.CHINESE).endsWith("X")
                    //输入后不以X结尾
                    &&!newStr.toUpperCase(Locale.CHINESE).endsWith("X")
                    //但是输入后包含X
                    &&newStr.toUpperCase().contains("X")){
                editText.setText(newStr.substring(0,s.length()-1));
                editText.setSelection(editText.getText().length());
            }else{
                // Example: typing X at position 1 of "123" gives "1X23"; X is stripped from all
                // but the last character, giving "123", and the cursor is set back to start, 1.
                String orgStr=newStr.substring(0,newStr.length()-1);
                String nowStr=newStr.substring(newStr.length()-1);
                //如果非末尾输入 包含X，改正
                orgStr=orgStr.replaceAll("X","");
                orgStr=orgStr.replaceAll("x","");
                String resultStr=orgStr+nowStr;

                // The nested setText re-enters this method with text that has no inner X, so this
                // comparison matches and the recursion stops.
                if(!resultStr.equals(s.toString())){
                    editText.setText(resultStr);
                    editText.setSelection(start);
                }
            }
        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        lastSelectionEnd=editText.getSelectionEnd();
        lastText=editText.getText().toString();
    }

}
