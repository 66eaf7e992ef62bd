/*
 * Runs LiveClassIndividualStudentActivity under Robolectric with two names in the studentList
 * extra. It ticks the second row's checkbox and presses the confirm button. It then checks that
 * the activity finishes with RESULT_OK and returns only the ticked name, under the same extra key
 * it was given.
 */
package com.brasaren.vpsjangipur.ui.garrilor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;
import com.brasaren.vpsjangipur.R;
import java.util.ArrayList;
import java.util.Arrays;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import testhost.AppHost;

/** Picking students of a live class from the names the caller passes. */
@RunWith(RobolectricTestRunner.class)
public class LiveClassIndividualStudentActivityTest {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void theChosenStudentsGoBackToTheCaller() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, LiveClassIndividualStudentActivity.class)
                .putStringArrayListExtra("studentList", new ArrayList<>(Arrays.asList("Asha", "Ravi")));
        ActivityController<LiveClassIndividualStudentActivity> controller =
                Robolectric.buildActivity(LiveClassIndividualStudentActivity.class, intent).setup();
        LiveClassIndividualStudentActivity activity = controller.get();
        RecyclerView students = activity.findViewById(R.id.selectedContactRecycler);
        // Robolectric does no layout pass by itself, so the list is measured and laid out on a
        // 1080 by 1920 frame; until then it has no row children and getChildAt returns null.
        students.measure(0, 0);
        students.layout(0, 0, 1080, 1920);

        // Child 1 is the second name passed in, so the expected result is that one name alone,
        // which shows that unticked rows are left out.
        students.getChildAt(1).findViewById(R.id.chkboxSelectContacts).performClick();
        activity.findViewById(R.id.btnGetSelectedContacts).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(Arrays.asList("Ravi"), shadowOf(activity).getResultIntent().getStringArrayListExtra("studentList"));
        // Takes the activity through the rest of its lifecycle once the result has been read.
        controller.pause().stop().destroy();
    }
}
