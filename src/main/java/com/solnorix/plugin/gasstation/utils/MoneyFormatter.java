package com.solnorix.plugin.gasstation.utils;

import java.math.BigDecimal;

public final class MoneyFormatter {

    /**
     * Always two decimals: 1250 gives "12.50".
     */
    public static String formatYuan(long fen) {
        return new BigDecimal(fen).divide(new BigDecimal(100), 2, BigDecimal.ROUND_UP).toString();
    }

    public static String formatYuanTrimmed(long fen) {
        BigDecimal bigDecimal = new BigDecimal(fen);
        // The scale matches the significant digits, so the division is exact: 1200 gives "12",
        // 1250 gives "12.5", 1234 gives "12.34".
        int scale = fen % 100 == 0 ? 0 : fen % 10 == 0 ? 1 : 2;
        return bigDecimal.divide(new BigDecimal(100), scale, BigDecimal.ROUND_UP).toString();
    }

}
