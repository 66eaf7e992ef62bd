/*
 * A Callable, so an executor can run the delete and return its result. File.delete returns false
 * when the file is missing or cannot be removed.
 */
package app.steps;

import java.io.File;
import java.util.concurrent.Callable;

/**
 * Deletes the screenshot of a dropped screen group; true when it is gone.
 */
public class CleanupTask implements Callable<Boolean> {
    public final String path;

    public CleanupTask(StepQueue stepQueue, String path) {
        this.path = path;
    }

    @Override
    public Boolean call() {
        return new File(path).delete();
    }
}
