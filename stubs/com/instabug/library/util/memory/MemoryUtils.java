// Stand-in for the Instabug SDK (com.instabug.*): whether the device is low on memory.
package com.instabug.library.util.memory;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

public class MemoryUtils {
    public static boolean isLowMemory(Activity activity) {
        ActivityManager manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        manager.getMemoryInfo(info);
        return info.lowMemory;
    }
}
