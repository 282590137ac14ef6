// Stand-in for the unpublished com.cclong.cc base library: a small working replacement written from this app's callers.
package com.cclong.cc.common.utils;

import java.util.Locale;

/**
 * Red-packet coin counts shown with four decimals, e.g. 1.23456 reads "1.2346". The bean may
 * carry the count as a number or as its text; text that is not a number is shown as it is.
 */
public final class FormatUtils {

    private FormatUtils() {
    }

    public static String formatCoin(double coin) {
        return String.format(Locale.US, "%.4f", coin);
    }

    public static String formatCoin(String coin) {
        if (coin == null || coin.trim().isEmpty()) {
            return formatCoin(0d);
        }
        try {
            return formatCoin(Double.parseDouble(coin.trim()));
        } catch (NumberFormatException e) {
            return coin;
        }
    }
}
