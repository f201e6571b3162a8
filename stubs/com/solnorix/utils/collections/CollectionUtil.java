// Replacement of the maker's utility library (com.solnorix.utils.collections): null-safe emptiness test.
package com.solnorix.utils.collections;

import java.util.Collection;

public final class CollectionUtil {
    private CollectionUtil() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
