/*
 * Checks a password against ordered rules, showing a short toast for the first rule it breaks and
 * returning false, or returning true with no toast when every check passes.
 */
package com.pelmemex.finance.utils;

import android.content.Context;

import com.pelmemex.finance.R;
import com.pelmemex.finance.utils.base.RegexUtils;
import com.pelmemex.finance.utils.base.ToastUtils;

public class PasswordValidator {
    public static boolean isValidPassword(Context context, String password) {
        if (password == null) {
            ToastUtils.showShort(context, R.string.please_input_password_tip);
        } else if (password.length() < 8 || password.length() > 20) {
            ToastUtils.showShort(context, R.string.password_length_error_tip);
        } else if (RegexUtils.isDigits(password)) {
            ToastUtils.showShort(context, R.string.password_number_error_tip);
        } else if (RegexUtils.isUpperCase(password)) {
            ToastUtils.showShort(context, R.string.password_capital_letter_error_tip);
        } else if (RegexUtils.isLowerCase(password)) {
            ToastUtils.showShort(context, R.string.password_lowercase_error_tip);
        } else if (RegexUtils.isSymbols(password)) {
            ToastUtils.showShort(context, R.string.password_symbol_error_tip);
        } else if (RegexUtils.containsWhitespace(password)) {
            ToastUtils.showShort(context, R.string.password_space_error_tip);
        } else {
            return true;
        }
        // Every failing branch reaches this line after showing exactly one toast.
        return false;
    }
}
