// Replacement of the host's common business library (com.ymm.lib.commonbusiness): null-safe emptiness tests.
package com.ymm.lib.commonbusiness.ymmbase.util;

import java.util.Collection;

public final class CollectionUtil {
    private CollectionUtil() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }
}
