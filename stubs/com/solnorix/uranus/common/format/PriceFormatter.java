// Replacement of the maker's formatters (com.solnorix.uranus.common.format): prices.
package com.solnorix.uranus.common.format;

import java.math.BigDecimal;

public class PriceFormatter {

    /** A price in fen as yuan with two decimals, e.g. 650 -> "6.50". */
    public static String format(long fen) {
        return BigDecimal.valueOf(fen, 2).toPlainString();
    }
}
