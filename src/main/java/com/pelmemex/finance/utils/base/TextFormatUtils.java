/*
 * Display formatting helpers grouped into nested static classes: digit grouping with spaces,
 * thousands-separated amounts, two-decimal percentages with mixed text sizes, and date strings.
 * Number and date formatting uses Locale.US, so the decimal mark and separators do not change with
 * the device locale. Each method is stateless and builds a new formatter on every call.
 */
package com.pelmemex.finance.utils.base;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 界面上金额、利率、日期和分组数字的显示格式
 */
public class TextFormatUtils {

    /**
     * 去掉空格后按 groups 给出的长度依次分组，组间用一个空格隔开，超出部分作为最后一组。
     * 例如 ("13812345678", 3, 4, 4) 得到 "138 1234 5678"
     */
    public static String spaceEvery(String value, int... groups) {
        if (value == null) {
            return null;
        }
        // Spaces are removed first, so input that is already grouped is regrouped rather than
        // gaining extra spaces. For example, "138 1234 5678" with 3, 4, 4 gives the same string
        // back.
        String digits = value.replace(" ", "");
        StringBuilder sb = new StringBuilder();
        int start = 0;
        // The loop stops at the end of groups or of the text. For example, ("123456", 4, 4) gives
        // "1234", then end = min(8, 6) = 6 gives "56", so the result is "1234 56".
        for (int i = 0; groups != null && i < groups.length && start < digits.length(); i++) {
            int end = Math.min(start + groups[i], digits.length());
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(digits, start, end);
            start = end;
        }
        // Text left after all groups becomes one last group: ("1234567", 3) gives "123 4567".
        if (start < digits.length()) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(digits.substring(start));
        }
        return sb.toString();
    }

    /**
     * 金额：千分位分组，formatAmount 保留两位小数（四舍五入），formatCount 为整数
     */
    public static class NumberFormatUtils {

        /**
         * 例如 1234.5 得到 "1,234.50"
         */
        public static String formatAmount(double amount) {
            // Negative amounts keep the sign, as in -1234.5 giving "-1,234.50"; 0.125 gives
            // "0.13".
            return newFormat("#,##0.00").format(amount);
        }

        /**
         * 例如 10000 得到 "10,000"
         */
        public static String formatCount(int count) {
            // Zero gives "0" because the pattern ends in a required 0 digit.
            return newFormat("#,##0").format(count);
        }

        private static DecimalFormat newFormat(String pattern) {
            // A new DecimalFormat per call means no instance is shared between threads. The US
            // symbols fix '.' as the decimal mark and ',' as the separator.
            DecimalFormat format = new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.US));
            // DecimalFormat rounds HALF_EVEN by default; HALF_UP makes 0.125 become "0.13" instead
            // of "0.12".
            format.setRoundingMode(RoundingMode.HALF_UP);
            return format;
        }
    }

    /**
     * 年化利率（百分数）：两位小数，以及数字和 % 字号不同的显示
     */
    public static class AmountSpanFormatter {

        /**
         * 例如 8.5 得到 "8.50"
         */
        public static String format2(double rate) {
            // Locale.US keeps '.' as the decimal mark, so the span builders can rely on the
            // character count, e.g. 8.5 gives "8.50" with length 4.
            return String.format(Locale.US, "%.2f", rate);
        }

        /**
         * "8.50%"：数字为 numberSize，% 为 percentSize（单位 dp）
         */
        public static SpannableString buildPercentSpan(double rate, int numberSize, int percentSize) {
            String number = format2(rate);
            SpannableString span = new SpannableString(number + "%");
            // The number span covers [0, number.length()) and the percent span covers the single
            // last character. For 8.5 that is "8.50%" with size spans 0-4 and 4-5. The true flag
            // means the sizes are in dip.
            span.setSpan(new AbsoluteSizeSpan(numberSize, true), 0, number.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.setSpan(new AbsoluteSizeSpan(percentSize, true), number.length(), span.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return span;
        }

        /**
         * 带加息的利率 "8.50%+1.00%"：基础利率数字为 numberSize，其后的 % 为 percentSize，
         * 加息部分 "+1.00%" 为 addSize（单位 dp）
         */
        public static SpannableString buildChangeSpan(double rate, double addRate, int numberSize,
                                                      int addSize, int percentSize) {
            String number = format2(rate);
            String add = "+" + format2(addRate) + "%";
            SpannableString span = new SpannableString(number + "%" + add);
            // percentEnd is the index just after the first '%'. For rate 8.5 and addRate 1, the
            // text is "8.50%+1.00%" with spans 0-4 for the number, 4-5 for the '%' and 5-11 for
            // "+1.00%".
            int percentEnd = number.length() + 1;
            span.setSpan(new AbsoluteSizeSpan(numberSize, true), 0, number.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.setSpan(new AbsoluteSizeSpan(percentSize, true), number.length(), percentEnd,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.setSpan(new AbsoluteSizeSpan(addSize, true), percentEnd, span.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return span;
        }
    }

    /**
     * 日期显示，统一为 yyyy-MM-dd
     */
    public static class DateUtils {
        private static final String DATE_PATTERN = "yyyy-MM-dd";

        /**
         * 毫秒时间戳转为 "yyyy-MM-dd"
         */
        public static String formatTimestamp(long millis) {
            // No time zone is set on the formatter, so the device default zone decides the day,
            // and the same millis can show different dates in different zones.
            return parseDateWithPattern(new Date(millis), DATE_PATTERN);
        }

        /**
         * 按 pattern 格式化日期，date 为 null 时返回 ""
         */
        public static String parseDateWithPattern(Date date, String pattern) {
            if (date == null) {
                return "";
            }
            // A new SimpleDateFormat per call means no instance is shared between threads;
            // Locale.US keeps the digits ASCII.
            return new SimpleDateFormat(pattern, Locale.US).format(date);
        }

        /**
         * 服务器给出的日期串统一为 "yyyy-MM-dd"：纯数字按毫秒时间戳处理，
         * "2016-01-05 10:20:30" 这类带时间的只取日期部分
         */
        public static String normalizeDate(String date) {
            if (TextUtils.isEmpty(date)) {
                return "";
            }
            String value = date.trim();
            // An all-digit string is read as epoch milliseconds. Digits too long for a long make
            // parseLong throw NumberFormatException.
            if (value.matches("\\d+")) {
                return formatTimestamp(Long.parseLong(value));
            }
            // The value is cut at the first space, or else at the first 'T': "2016-01-05T10:20:30"
            // gives "2016-01-05". With cut at 0 or no separator the trimmed value is returned as
            // is, e.g. "2016/01/05".
            int cut = value.indexOf(' ');
            if (cut < 0) {
                cut = value.indexOf('T');
            }
            return cut > 0 ? value.substring(0, cut) : value;
        }
    }
}
