// Stand-in for the Instabug SDK (com.instabug.*): empties a folder; the observable gives the files that could not
// be deleted.
package com.instabug.library.util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Observable;

public class DiskUtils {
    public static Observable<List> getCleanDirectoryObservable(final File directory) {
        return Observable.fromCallable(new Callable<List>() {
            @Override
            public List call() {
                List<File> left = new ArrayList<>();
                File[] files = directory.listFiles();
                if (files != null) {
                    for (File file : files) {
                        if (!file.delete()) {
                            left.add(file);
                        }
                    }
                }
                return left;
            }
        });
    }
}
