/*
 * Parses strings to numbers. On a NumberFormatException it prints the stack trace and returns a
 * fallback value instead of throwing.
 */
package com.pelmemex.finance.utils.base;

public class NumberParser {
    private static final String TAG = NumberParser.class.getSimpleName();

    public static double toDouble(final String strValue) {
        // The fallback is 0 here but -1 in the other three methods, so toInt("x") and toInt("-1")
        // both return -1.
        double retValue = 0;
        try {
            // Null input makes Double.parseDouble throw NullPointerException, which this catch
            // does not handle; Float.parseFloat in toFloat behaves the same way.
            retValue = Double.parseDouble(strValue);
        } catch (final NumberFormatException e) {
            e.printStackTrace();
        }
        return retValue;
    }

    public static float toFloat(final String strValue) {
        float retValue = -1;
        try {
            retValue = Float.parseFloat(strValue);
        } catch (final NumberFormatException e) {
            e.printStackTrace();
        }
        return retValue;
    }

    public static int toInt(final String strValue) {
        int retValue = -1;
        try {
            // Out-of-range text such as "2147483648" also throws NumberFormatException here, so it
            // returns -1 as well.
            retValue = Integer.parseInt(strValue);
        } catch (final NumberFormatException e) {
            e.printStackTrace();
        }
        return retValue;
    }

    public static long toLong(final String strValue) {
        long result = -1;
        try {
            result = Long.parseLong(strValue);
        } catch (final NumberFormatException e) {
            e.printStackTrace();
        }
        return result;
    }

}
