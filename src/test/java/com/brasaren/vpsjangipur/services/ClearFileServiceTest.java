/*
 * Calls ClearFileService.onHandleWork directly with a "directory_path" extra, without the work
 * queue, and checks what is left on disk. A directory is removed together with the file inside it,
 * and a single file is removed. Repeating the call on a path that is already gone, or with an
 * empty path, must return without throwing and leave the temp directory that held the file in
 * place.
 */
package com.brasaren.vpsjangipur.services;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import java.io.File;
import java.nio.file.Files;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import testhost.AppHost;

/** The speaking screen's recordings, cleared on its stop by ClearFileService. */
@RunWith(RobolectricTestRunner.class)
public class ClearFileServiceTest {

    @Rule
    public final AppHost host = new AppHost();

    /** Runs the service on the intent SpeakingFragment.onStop enqueues for [path]. */
    private static void clear(String path) {
        // create() attaches the service to the Robolectric context before its work method is
        // called.
        ClearFileService service = Robolectric.buildService(ClearFileService.class).create().get();
        service.onHandleWork(new Intent().putExtra("directory_path", path));
    }

    @Test
    public void theRecordingDirectoryIsDeletedWithItsFiles() throws Exception {
        // The directory holds a file, so the directory can only disappear if its contents are
        // deleted first.
        File directory = Files.createTempDirectory("recordings").toFile();
        File recording = new File(directory, "speech.aac");
        Files.write(recording.toPath(), new byte[] {1, 2, 3});

        clear(directory.getAbsolutePath());

        assertFalse(recording.exists());
        assertFalse(directory.exists());
    }

    @Test
    public void aSingleFileIsDeletedAndAMissingPathIsLeftAlone() throws Exception {
        File file = File.createTempFile("recording", ".aac");
        clear(file.getAbsolutePath());
        assertFalse(file.exists());

        // These two calls pass if they do not throw. The check below shows the temp directory that
        // held the file survives them.
        clear(file.getAbsolutePath());
        clear("");
        assertTrue(file.getParentFile().exists());
    }
}
