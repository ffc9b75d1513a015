/*
 * Validates strings against fixed regular expressions: whole-string character classes, password
 * and mainland mobile number formats, Chinese names checked character by character, and blank and
 * decimal shapes. Most methods call String.matches, which must match the entire input, and
 * dereference the argument with no null check; only isValidName, isPhoneNumber and isDecimal test
 * for null or empty first.
 */
package com.pelmemex.finance.utils.base;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegexUtils {
    private static final String DIGITS_PATTERN = "^\\d+$";
    private static final String UPPER_PATTERN = "^[A-Z]+$";
    private static final String LOWER_PATTERN = "^[a-z]+$";
    /**
     * \W matches anything outside [A-Za-z0-9_], so an underscore is not a symbol, while spaces and
     * Chinese characters are.
     */
    private static final String SYMBOL_PATTERN = "^\\W+$";
    /**
     * Both lookaheads scan the whole string: the first rejects all digits, the second rejects all
     * characters outside letters and digits. [\d\D] then takes any character, line breaks
     * included, 8 to 20 times. For example "12345678" and "!!!!!!!!" fail, while "abcdefgh"
     * passes.
     */
    private static final String PASSWORD_PATTERN =
            "^(?![0-9]+$)(?![^0-9A-Za-z]+$)[\\d\\D]{8,20}$";
    private static final String WHITESPACE_PATTERN = ".*\\s.*";

    /**
     * 输入的字符是否全部由数字组成。
     */
    public static boolean isDigits(String string) {
        return string.matches(DIGITS_PATTERN);
    }

    /**
     * 输入的字符是否全部由大写字母组成。
     */
    public static boolean isUpperCase(String string) {
        return string.matches(UPPER_PATTERN);
    }

    /**
     * 输入的字符是否全部由小写字母组成。
     */
    public static boolean isLowerCase(String string) {
        return string.matches(LOWER_PATTERN);
    }

    /**
     * 输入的字符是否全部由特殊字符组成。
     */
    public static boolean isSymbols(String string) {
        return string.matches(SYMBOL_PATTERN);
    }

    /**
     * 输入的字符串中是否包含空白字符
     */
    public static boolean containsWhitespace(String string) {
        return string.matches(WHITESPACE_PATTERN);
    }

    /**
     * 输入的字符是否全部由英文字母（大小写均可）组成。
     */
    public static boolean isAllLetters(String string) {
        return string.matches("^[A-Za-z]+$");
    }

    /**
     * 输入的字符串中是否包含中文字符。
     */
    public static boolean hasChinese(String string) {
        return string.matches(".*[\u4e00-\u9fa5\uf900-\ufa2d].*");
    }

    /**
     * 验证真实姓名的有效性：非空，由中文和间隔号·组成。
     */
    public static boolean isValidName(String string) {
        // The empty check is needed because isChineseName returns true for an empty string, where
        // its loop never runs.
        return !TextUtils.isEmpty(string) && isChineseName(string);
    }

    /**
     * 验证密码的有效性，密码长度为8到20位，不能全部为数字，也不能全部为特殊字符。
     */
    public static boolean isValidPassword(String string) {
        return string.matches(PASSWORD_PATTERN);
    }

    /**
     * 验证11位手机号码的有效性，首位为1，第二位为[3,4,5,7,8]中的一位，后面跟9位数字。
     */
    public static boolean isChineseMobile(String string) {
        return string.matches("[1][34578]\\d{9}");
    }

    /**
     * 验证手机号的有效性
     */
    public static boolean isPhoneNumber(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return false;
        }
        // Spaces, hyphens and parentheses are removed first, so "+86 (138) 1234-5678" becomes
        // "+8613812345678", which matches an optional 86 prefix followed by the 11-digit number.
        phone = phone.replaceAll(" |-|\\(|\\)", "");
        return phone.matches("(\\+?\\(?\\+?0{0,2}86\\)?)?-?[1][34578]\\d{9}");
    }

    /**
     * 验证中文名字的有效性
     */
    public static boolean isChineseName(String string) {
        char[] chars = string.toCharArray();
        for (char item : chars) {
            // Each char is tested as a one-character string, and the middle dot U+00B7 is let
            // through. A character outside the Basic Multilingual Plane arrives as two surrogate
            // chars and fails.
            if (item != 0x00b7 && !isChineseCharacters("" + item)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 输入的字符是否全部由中文组成。
     */
    public static boolean isChineseCharacters(String string) {
        return string.matches("^[\u4e00-\u9fa5\uf900-\ufa2d]+$");
    }

    /**
     * 字符是否全部为空白字符
     */
    public static boolean isBlank(String string) {
        // The empty string matches through \s*, so it counts as blank.
        return string.matches("\\s*|\t|\r|\n");
    }

    /**
     * 字符串是否匹配数字格式 [0-9]*\.?[0-9]*，null或空串返回false
     */
    public static boolean isDecimal(String str) {
        if (null == str || str.length() < 1) {
            return false;
        }
        // Both digit runs are optional, so "." alone matches, as do "12." and ".5"; this is the
        // same rule as StringUtils.isNumeric.
        Pattern pattern = Pattern.compile("[0-9]*\\.?[0-9]*");
        Matcher match = pattern.matcher(str);
        return match.matches();
    }
}
