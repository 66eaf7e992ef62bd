// Stand-in for the Instabug SDK (com.instabug.*): deletes a file of the SDK's storage.
package com.instabug.library.internal.storage;

import java.io.File;

public class DiskUtils {
    public static void deleteFile(String path) {
        if (path != null) {
            new File(path).delete();
        }
    }
}
