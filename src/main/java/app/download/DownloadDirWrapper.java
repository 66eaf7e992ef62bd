/*
 * Wraps a Context and, while external storage is mounted, ensures a DownloadManager folder exists
 * at the storage root; without mounted storage the constructor only wraps the context.
 */
package app.download;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Environment;

import java.io.File;

public class DownloadDirWrapper extends ContextWrapper {
    // Creates the DownloadManager folder on external storage when it is missing.
    public DownloadDirWrapper(Context base) {
        super(base);
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File file=new File(Environment.getExternalStorageDirectory()+
                    "/DownloadManager");
            boolean success = false;

            if(file.isDirectory() && file.exists()){
                success = true;
            }
            if(!success){
                // mkdir creates only this one level, which sits directly under the storage root.
                new File(Environment.getExternalStorageDirectory(), "DownloadManager").mkdir();
            }

        }
    }
}
