/*
 * Checks whether a string has a plain decimal-number shape, and masks the middle of a string with
 * asterisks.
 */
package com.pelmemex.finance.utils.base;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {

    /**
     * 字符串是否匹配数字格式 [0-9]*\.?[0-9]*，null或空串返回false
     */
    public static boolean isNumeric(String str) {
        if (null == str || str.length() < 1) {
            return false;
        }
        // Both digit runs are optional, so "." alone is accepted; "1.2.3" is rejected because only
        // one dot is allowed.
        Pattern pattern = Pattern.compile("[0-9]*\\.?[0-9]*");
        Matcher match = pattern.matcher(str);
        return match.matches();
    }

    /**
     * 保留首尾各keepCount个字符，中间的字符替换成 *
     *
     * @param source    原始字符串
     * @param keepCount 每头每尾保留个数
     */
    public static String maskMiddle(String source, int keepCount) {
        String result = null;
        if (source == null) {
            return null;
        } else if (source.length() <= (keepCount * 2)) {
            // Reached when source has at most 2*keepCount chars, such as "abcd" with keepCount 2,
            // leaving nothing to mask.
            return source;
        } else {
            // For "13812345678" with keepCount 3 the result is "138*****678", with 11 - 6 = 5
            // stars. A negative keepCount reaches substring and throws.
            String begin = source.substring(0, keepCount);
            String end = source.substring(source.length() - keepCount, source.length());
            StringBuilder sb = new StringBuilder();
            sb.append(begin);
            for (int i = 0; i < source.length() - keepCount * 2; i++) {
                sb.append('*');
            }
            sb.append(end);
            result = sb.toString();
        }
        return result;
    }

}
