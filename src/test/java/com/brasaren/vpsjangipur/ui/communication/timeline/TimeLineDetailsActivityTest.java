/*
 * Checks that TimeLineDetailsActivity lists the StudentActivityFile objects passed in its intent
 * under ActivityDetails, one row per file titled with its content name. The row's date view is
 * hidden when the file has no date. The list is laid out by hand so its rows exist as children,
 * and the server's request log must stay empty.
 */
package com.brasaren.vpsjangipur.ui.communication.timeline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.account.ProfilePrefs;
import app.account.SessionPrefs;
import app.upload.model.StudentActivityFile;
import com.brasaren.vpsjangipur.R;
import java.util.ArrayList;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import testhost.AppHost;

/** An activity's files on a timeline: each file a row under its content's name, from the list the intent carries. */
@RunWith(RobolectricTestRunner.class)
public class TimeLineDetailsActivityTest {

    @Rule
    public final AppHost host = new AppHost();

    /**
     * Sets only the content name and a file name made from that name plus .mp3; no date is set.
     */
    private static StudentActivityFile file(String contentName) {
        StudentActivityFile file = new StudentActivityFile();
        file.contentMasterName = contentName;
        file.fileName = contentName + ".mp3";
        return file;
    }

    @Test
    public void showsTheActivitysFiles() {
        Application app = RuntimeEnvironment.getApplication();
        new SessionPrefs(app).saveCredentials("pupil", "secret");
        new ProfilePrefs(app).setStudentId(4711);
        ArrayList<StudentActivityFile> files = new ArrayList<>();
        files.add(file("Story time"));
        files.add(file("Rhymes"));
        // The activity name and the file list are the intent's only inputs.
        Intent intent = new Intent(app, TimeLineDetailsActivity.class).putExtra("ActivityName", "Listening")
                .putParcelableArrayListExtra("ActivityDetails", files);
        ActivityController<TimeLineDetailsActivity> screen = Robolectric.buildActivity(TimeLineDetailsActivity.class, intent).setup();
        // Lets anything posted during setup finish before the list is read.
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = screen.get().findViewById(R.id.commonList);
        // Measured and laid out at 1080x1920 so that both rows are created as children.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Story time", ((TextView) list.getChildAt(0).findViewById(R.id.timelineTitle)).getText().toString());
        assertEquals("Rhymes", ((TextView) list.getChildAt(1).findViewById(R.id.timelineTitle)).getText().toString());
        // These files carry no date, and the row's date view is GONE rather than blank.
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.timelineDate).getVisibility());
        // the files came with the intent: nothing is asked of the servers
        assertTrue(host.server().requests().isEmpty());
        screen.pause().stop().destroy();
    }
}
