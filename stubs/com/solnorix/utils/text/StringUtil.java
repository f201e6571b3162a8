// Replacement of the maker's utility library (com.solnorix.utils.text): string emptiness tests, as in com.solnorix.utils.common.
package com.solnorix.utils.text;

public final class StringUtil extends com.solnorix.utils.common.StringUtils {

    private StringUtil() {
    }
}
