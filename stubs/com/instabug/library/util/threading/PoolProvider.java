// Stand-in for the Instabug SDK (com.instabug.*): runs IO work on one background thread.
package com.instabug.library.util.threading;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PoolProvider {
    public static final ExecutorService ioExecutor = Executors.newSingleThreadExecutor();

    public static void postIOTask(Runnable runnable) {
        ioExecutor.execute(runnable);
    }
}
