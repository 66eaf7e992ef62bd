/*
 * Drives the student's class-test screen for student 4711 against one server answer holding a
 * completed test and a pending one. The test waits for the screen's request, polls until the
 * list's adapter fills, and lays the list out so its rows exist. It then checks each row's text
 * and its download button. The intents those buttons start are read back in the order they were
 * started.
 */
package com.brasaren.vpsjangipur.ui.classtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.brasaren.vpsjangipur.R;
import com.brasaren.vpsjangipur.ui.contest.young_ruskin.result.YRBPreviewActivity;
import java.time.Duration;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import standin.server.ServerStandIn;
import testhost.AppHost;

/** A student's class tests: a completed one with its marks opening its answer sheet, an open one its question paper. */
@RunWith(RobolectricTestRunner.class)
public class StudentClassTestActivityTest {

    @Rule
    public final AppHost host = new AppHost();

    /**
     * Builds one test object of the list answer. extra is spliced in after a comma, so it must be
     * one or more key:value pairs with no trailing comma. The fields shared by both tests stay
     * identical.
     */
    private static String test(String title, String status, String extra) {
        return "{\"title\":\"" + title + "\",\"status\":\"" + status + "\",\"assigned_on\":\"2026-03-02\",\"submisson_date\":\"2026-03-05\","
                + "\"board\":\"CBSE\",\"classs\":\"5\",\"exam_starttime\":\"2026-03-05T09:00:00\",\"exam_endtime\":\"2026-03-05T12:30:00\","
                + "\"teacher_name\":\"Mrs Sen\"," + extra + "}";
    }

    @Test
    public void listsMyTestsAndOpensTheirFiles() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppHost.logIn(app, "pupil", "secret", 4711, "S1");
        // The path ends in the student id 4711 given to logIn, so the screen must build it from
        // the stored login.
        String path = "/flaskapp/teacher_portal/classTestController/listOfTestsForStudents/4711";
        ServerStandIn server = host.server();
        server.answer("GET", path, "{\"attributes\":{\"status\":\"success\"},\"responseList\":["
                + test("Fractions", "c", "\"marks\":18,\"remarks\":\"Good\",\"answersheet_filepath\":\"http://files.example/sheet.jpg\"") + ","
                + test("Decimals", "p", "\"question_filepath\":\"http://files.example/decimals.pdf\"") + "]}");

        // as the dashboard's class-test tile starts it for a student
        ActivityController<StudentClassTestActivity> controller = Robolectric.buildActivity(StudentClassTestActivity.class,
                new Intent(app, StudentClassTestActivity.class)).setup();
        assertNotNull("my tests were not asked for", server.awaitRequest("GET", path, 5000));
        RecyclerView tests = controller.get().findViewById(R.id.commonList);
        // Polls for at most 100 rounds. idleFor runs the main-looper tasks due in the next 50 ms,
        // and the sleep gives the response thread time to deliver. The loop ends as soon as the
        // adapter holds a row.
        for (int i = 0; i < 100 && tests.getAdapter().getItemCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        // A RecyclerView creates its row views only in layout, so without measure and layout
        // getChildAt would return null. measure(0, 0) passes unspecified sizes.
        tests.measure(0, 0);
        tests.layout(0, 0, 1080, 1920);
        // The button that creates a test stays hidden for a student.
        assertEquals(View.GONE, controller.get().findViewById(R.id.fb_createclasstest).getVisibility());
        View done = tests.getChildAt(0);
        // Status c is shown as Completed, and p, checked below, as InComplete.
        assertEquals("Completed", ((TextView) done.findViewById(R.id.tv_status)).getText().toString());
        assertEquals("Marks: 18", ((TextView) done.findViewById(R.id.tv_Marks)).getText().toString());
        assertEquals("Feedback: Good", ((TextView) done.findViewById(R.id.tv_Remarks)).getText().toString());
        assertEquals("Assign By: Mrs Sen", ((TextView) done.findViewById(R.id.tv_assignby)).getText().toString());
        View open = tests.getChildAt(1);
        assertEquals("InComplete", ((TextView) open.findViewById(R.id.tv_status)).getText().toString());
        // A test without marks hides the marks line rather than showing it empty.
        assertEquals(View.GONE, open.findViewById(R.id.tv_Marks).getVisibility());
        // exam_starttime and exam_endtime are reduced to their times on a 12-hour clock: 09:00 and
        // 12:30 give 09:00 AM - 12:30 PM.
        assertEquals("Exam Time: 09:00 AM - 12:30 PM", ((TextView) open.findViewById(R.id.timeslot)).getText().toString());

        // On a completed test the download button opens answersheet_filepath in the preview screen
        // under web_url; on a pending one it opens question_filepath.
        done.findViewById(R.id.bt_download).performClick();
        Intent preview = shadowOf(app).getNextStartedActivity();
        assertEquals(YRBPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals("http://files.example/sheet.jpg", preview.getStringExtra("web_url"));
        open.findViewById(R.id.bt_download).performClick();
        assertEquals("http://files.example/decimals.pdf", shadowOf(app).getNextStartedActivity().getStringExtra("web_url"));
        // Running the lifecycle to destroy ends the screen before the next test starts.
        controller.pause().stop().destroy();
    }
}
