// Replacement of the maker's utility library (com.solnorix.utils.collections): null-safe emptiness tests, range removal.
package com.solnorix.utils.collections;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public final class CollectionUtils {
    private CollectionUtils() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    /** Removes the items from index from (inclusive) to index to (exclusive). */
    public static void removeRange(List<?> list, int from, int to) {
        if (list != null && from < to) {
            list.subList(Math.max(0, from), Math.min(to, list.size())).clear();
        }
    }
}
