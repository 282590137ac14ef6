/*
 * Formats amount text to two decimal places.
 */
package com.ralvebex.tech.utils;

import java.math.BigDecimal;

/**
 * Money as the screens show it.
 */
public class MoneyUtils {

    /**
     * Two decimals, rounded half up: "3.5" gives "3.50", "0.125" gives "0.13". Surrounding spaces
     * are ignored. A null or non-numeric amount throws NumberFormatException (or
     * NullPointerException), so callers can fall back to the raw text.
     */
    public static String formatAmount(String amount) {
        // Trimming comes first because BigDecimal rejects spaces. Exponent form is accepted, so
        // "1E3" gives "1000.00".
        return new BigDecimal(amount.trim()).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }
}
