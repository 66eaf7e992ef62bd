package com.brasaren.vpsjangipur.ui.report_analysis;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.account.ProfilePrefs;
import app.account.SessionPrefs;
import com.brasaren.vpsjangipur.R;
import java.time.Duration;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import testhost.AppHost;

/** A student's communication-skills timeline, opened from the student list in "myCommunication" report mode. */
@RunWith(RobolectricTestRunner.class)
public class MyCommunicationReportActivityTest {

    @Rule
    public final AppHost host = new AppHost();

    private static String activity(String name, int percentage) {
        return "{\"activity_id\":1,\"activityDesc\":\"" + name + "\",\"percentage\":" + percentage + "}";
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void teacherSeesAStudentsModulesWithTheirScores() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new SessionPrefs(app).saveCredentials("teacher", "secret");
        new ProfilePrefs(app).setUserRole("TA");
        host.server().answer("GET", "/flaskapp/mycommunication/CCEController/getModuleDtlsByStudentId/4800",
                "{\"responseList\":{\"complete\":[{\"completionDate\":\"2026-11-02 10:00:00\",\"percent\":80,\"level\":\"1\","
                        + "\"Status\":\"C\",\"assessmentPercent\":70,\"activityDtls\":[" + activity("Reading", 100) + ","
                        + activity("Listening", 90) + "," + activity("Speaking", 60) + "," + activity("Writing", 70) + "]}],"
                        + "\"incomplete\":[]}}");

        ActivityController<MyCommunicationReportActivity> controller = Robolectric.buildActivity(MyCommunicationReportActivity.class,
                new Intent(app, MyCommunicationReportActivity.class).putExtra("StudentId", "4800")).setup();
        RecyclerView modules = controller.get().findViewById(R.id.commonList);
        for (int i = 0; i < 100 && modules.getAdapter().getItemCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        modules.measure(0, 0);
        modules.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();
        View row = modules.getChildAt(0);
        assertEquals("Module 1", text(row, R.id.timelineTitle));
        assertEquals("80%", text(row, R.id.timelineTime));
        assertEquals("02 November 2026", text(row, R.id.tv_date));
        assertEquals("70%", text(row, R.id.assessmentOutcome));
        assertEquals("100%", text(row, R.id.timelineReadingTime));
        assertEquals("60%", text(row, R.id.timelineSpeakingTime));
        controller.pause().stop().destroy();
    }
}
