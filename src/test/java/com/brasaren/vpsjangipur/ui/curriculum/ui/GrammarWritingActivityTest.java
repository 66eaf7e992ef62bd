/*
 * Walks from a dashboard tile into the writing screen and on to the media player. The dashboard
 * helper serves one tile that carries a writing activity with id 9. Tapping the tile yields an
 * intent, and the test builds GrammarWritingActivity from it. The screen's levels and progress
 * come from two canned answers, and its expanding list is polled until a level appears. The first
 * content of that level is then clicked, and the started activity is read back from the
 * application's shadow.
 */
package com.brasaren.vpsjangipur.ui.curriculum.ui;

import static com.brasaren.vpsjangipur.ui.dashboard.DashboardActivityTest.start;
import static com.brasaren.vpsjangipur.ui.dashboard.DashboardActivityTest.subscriptions;
import static com.brasaren.vpsjangipur.ui.dashboard.DashboardActivityTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.activity.model2.Activity2;
import com.brasaren.vpsjangipur.R;
import com.brasaren.vpsjangipur.ui.dashboard.DashboardActivity;
import com.brasaren.vpsjangipur.ui.viewer.MediaActivity;
import com.brasaren.vpsjangipur.ui.viewer.MediaActivityTest;
import com.diegodobelo.expandingview.ExpandingItem;
import java.time.Duration;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import testhost.AppHost;

/** Writing from the dashboard's tile: its levels and contents as the server lists them, a content opening in the player. */
@RunWith(RobolectricTestRunner.class)
public class GrammarWritingActivityTest {

    @Rule
    public final AppHost host = new AppHost();

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // Logs the user out after the test, so later tests start without this session.
        app.getSharedPreferences("prefs::session", Context.MODE_PRIVATE).edit().clear().commit();
    }

    @Test
    public void theWritingTilesLevelsOpenTheirContents() throws Exception {
        MediaActivityTest.logIn();
        // The contents of activity 9 for student 4711, grouped by level: level "1" holds one
        // content, id 56.
        host.server().answer("GET", "/AssessmentModule2/lab-activities/GetAllContentByActivityIdAndStudentId/9/4711",
                "{\"attributes\":{\"status\":\"success\"},\"responseList\":[{\"level\":\"1\",\"Contents\":["
                        + "{\"Content_Master_Name\":\"A Letter\",\"Content_Master_ID\":\"56\"}]}]}");
        host.server().answer("GET", "/ExampleLanguagelabservices-0.0.1-SNAPSHOT/lab-activities/getOverallProgressStatus/4711",
                "{\"attributes\":{\"status\":\"success\"},\"responseList\":[{\"Overall_Progress_Percentage\":42}]}");
        // The tile's single Activity entry, id 9 and type W, is the one the writing screen is
        // opened for.
        ActivityController<DashboardActivity> dashboard = start(host, "S1", subscriptions(),
                "{\"Dashboard_Id\":\"60\",\"Board\":\"CBSE\",\"Dashboard_Desc\":\"Writing\",\"Banner_desc\":\"\",\"Class\":\"5\","
                        + "\"user_registration\":\"2026-12-01\",\"isLocked\":false,\"Activity\":[{\"Mapping_Id\":\"1\","
                        + "\"Dashboard_ID\":\"60\",\"Activity_ID\":\"9\",\"Activity_type\":\"W\",\"Activity_Description\":\"Writing\"}]}");
        // Robolectric records the started intent but runs no activity from it, so the dashboard is
        // finished here and the writing screen is built from that intent.
        Intent opened = tap(dashboard.get().findViewById(R.id.dashboardMenuList), 0);
        assertEquals(GrammarWritingActivity.class.getName(), opened.getComponent().getClassName());
        dashboard.pause().stop().destroy();

        ActivityController<GrammarWritingActivity> writing = Robolectric.buildActivity(GrammarWritingActivity.class, opened).setup();
        assertEquals("WRITING", ((TextView) writing.get().findViewById(R.id.grammarWritingHeader)).getText().toString());
        // The first child of the expanding list holds the level items; it stays empty until the
        // contents answer has been shown.
        ViewGroup levels = (ViewGroup) ((ViewGroup) writing.get().findViewById(R.id.expanding_grammar_writing_list)).getChildAt(0);
        // The same bounded wait as elsewhere: up to 100 rounds of 50 ms on the looper plus 50 ms
        // of real sleep. A timeout surfaces as the null check below.
        for (int i = 0; i < 100 && levels.getChildCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        ExpandingItem level = (ExpandingItem) levels.getChildAt(0);
        assertNotNull("no level shown", level);
        // The served level "1" is displayed as "Level 1".
        assertEquals("Level 1", ((TextView) level.findViewById(R.id.grammarWritingLevel)).getText().toString());
        com.github.mikephil.charting.charts.PieChart progress = writing.get().findViewById(R.id.grammarWritingProgressChart);
        for (int i = 0; i < 100 && !"42%".contentEquals(progress.getCenterText()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        assertEquals("42%", progress.getCenterText().toString());
        // getSubItemView(0) is the first content under the level, the one the click below opens.
        TextView content = level.getSubItemView(0).findViewById(R.id.grammarWritingContentName);
        assertEquals("A Letter", content.getText().toString());

        // Earlier starts are cleared, so the next started activity is the one this click starts.
        shadowOf(app).clearNextStartedActivities();
        content.performClick();
        Intent media = shadowOf(app).getNextStartedActivity();
        assertEquals(MediaActivity.class.getName(), media.getComponent().getClassName());
        // The activity id 9 and the content id 56 reach the player as parcelables, as from the
        // curriculum screen.
        assertEquals("9", ((Activity2) media.getParcelableExtra("com.brasaren.vpsjangipur:EXTRA_ACTIVITY")).getId());
        assertEquals("56", ((Activity2.Content) media.getParcelableExtra("com.brasaren.vpsjangipur:EXTRA_ACTIVITY_CONTENT")).getId());
        writing.pause().stop().destroy();
    }
}
