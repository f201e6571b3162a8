// Replacement of the maker's utility library (com.solnorix.utils.io.thirdparty): deletes a file or a folder tree, quietly.
package com.solnorix.utils.io.thirdparty;

import java.io.File;

public final class FileCleaner {
    private FileCleaner() {
    }

    public static void delete(File file) throws java.io.IOException {
        if (file == null) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
