// Replacement of the maker's utility library (com.solnorix.utils.string): string emptiness tests, as in com.solnorix.utils.common.
package com.solnorix.utils.string;

public final class StringUtil extends com.solnorix.utils.common.StringUtils {

    private StringUtil() {
    }
}
