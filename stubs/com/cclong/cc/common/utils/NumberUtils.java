// Stand-in for the unpublished com.cclong.cc base library: a small working replacement written from this app's callers.
package com.cclong.cc.common.utils;

import java.util.Locale;

/**
 * Amounts shown with two decimals, e.g. 3.5 reads "3.50". The bean may carry the amount as a
 * number or as its text; text that is not a number is shown as it is.
 */
public final class NumberUtils {

    private NumberUtils() {
    }

    public static String formatNumber(double number) {
        return String.format(Locale.US, "%.2f", number);
    }

    public static String formatNumber(String number) {
        if (number == null || number.trim().isEmpty()) {
            return formatNumber(0d);
        }
        try {
            return formatNumber(Double.parseDouble(number.trim()));
        } catch (NumberFormatException e) {
            return number;
        }
    }
}
