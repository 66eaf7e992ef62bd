// Stand-in for the Instabug SDK (com.instabug.*): the device's total internal storage, in bytes.
package com.instabug.library.util;

import android.os.Environment;

public class DeviceStateProvider {
    public static long getTotalStorage() {
        return Environment.getDataDirectory().getTotalSpace();
    }
}
