// Replacement of the maker's utility library (com.solnorix.utils.io): closes streams, ignoring errors.
package com.solnorix.utils.io;

import java.io.Closeable;
import java.io.IOException;

public final class StreamUtils {
    private StreamUtils() {
    }

    public static void closeQuietly(Closeable... closeables) {
        for (Closeable closeable : closeables) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (IOException ignored) {
                    // quiet by contract
                }
            }
        }
    }
}
