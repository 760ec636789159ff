/*
 * Formats numbers with a DecimalFormat built on each call from US symbols, so the decimal
 * separator is always a dot whatever the device locale.
 */
package com.quanebex.baselib.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/** Number formatting by DecimalFormat pattern. */
public final class FormatUtils {

    private FormatUtils() {
    }

    /** e.g. ("#0.00", 3) gives "3.00" and ("##.##", 12.5f) gives "12.5"; halves round up. */
    public static String formatDouble(String pattern, Number value) {
        DecimalFormat format = new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.US));
        format.setRoundingMode(RoundingMode.HALF_UP);
        double d = value.doubleValue();
        // NaN and infinities have no BigDecimal form, so they go straight to DecimalFormat, which
        // prints its NaN or infinity symbol.
        if (Double.isNaN(d) || Double.isInfinite(d)) {
            return format.format(d);
        }
        // The decimal text of a Float or Double, so 0.1f formats as 0.1 and not 0.10000000149.
        return format.format(new BigDecimal(value.toString()));
    }
}
