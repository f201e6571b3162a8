// Replacement of the maker's utility library (com.solnorix.utils.common.check): argument checks.
package com.solnorix.utils.common.check;

public final class Asserts {
    private Asserts() {
    }

    public static void assertNotNull(Object value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
    }
}
