// Stand-in for the Instabug SDK (com.instabug.*): the folder of the visual user steps' screenshots.
package com.instabug.library.visualusersteps;

import android.content.Context;

import java.io.File;

public class VisualUserStepsHelper {
    public static File getVisualUserStepsDirectory(Context context) {
        File directory = new File(context.getFilesDir(), "instabug/visual_user_steps");
        directory.mkdirs();
        return directory;
    }
}
