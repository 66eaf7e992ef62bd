/*
 * Uses the dashboard test's helpers to start a logged-in DashboardActivity and switch to the
 * downloads tab, which first shows the empty message. The test then saves a ContentItem to the app
 * database on another thread and sends the download broadcast, waits until the list shows it, and
 * taps it. The tap must open MediaActivity with the same content.
 */
package app.data.download;

import static com.brasaren.vpsjangipur.ui.dashboard.DashboardActivityTest.start;
import static com.brasaren.vpsjangipur.ui.dashboard.DashboardActivityTest.subscriptions;
import static com.brasaren.vpsjangipur.ui.dashboard.DashboardActivityTest.tap;
import static com.brasaren.vpsjangipur.ui.dashboard.DashboardActivityTest.tile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import com.brasaren.vpsjangipur.R;
import com.brasaren.vpsjangipur.base.ElsaApplication;
import com.brasaren.vpsjangipur.ui.dashboard.DashboardActivity;
import com.brasaren.vpsjangipur.ui.viewer.MediaActivity;
import com.brasaren.vpsjangipur.ui.viewer.MediaActivityTest;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import java.time.Duration;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import testhost.AppHost;

/** The dashboard's downloads tab: the downloaded items kept in the database, refreshed by a download's broadcast. */
@RunWith(RobolectricTestRunner.class)
public class DownloadFragmentTest {

    @Rule
    public final AppHost host = new AppHost();

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // Removes the session the login saved, so later tests do not start logged in.
        app.getSharedPreferences("prefs::session", Context.MODE_PRIVATE).edit().clear().commit();
    }

    /**
     * Polls up to 100 rounds, about 5 s at most. Each round runs main-thread work due within 50 ms
     * and also sleeps 50 ms of real time, so background threads can progress. On timeout it
     * returns quietly, and the assertion that follows fails.
     */
    private static void waitFor(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    @Test
    public void aFinishedDownloadIsListedAndOpensInThePlayer() throws Exception {
        MediaActivityTest.logIn();
        ActivityController<DashboardActivity> dashboard = start(host, "S1", subscriptions(), tile("11", "Class Test"));
        ((BottomNavigationView) dashboard.get().findViewById(R.id.dashboardBottomNav)).setSelectedItemId(R.id.bottom_nav_download);
        // Runs the tab switch, so the downloads fragment exists before its views are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        TextView message = dashboard.get().findViewById(R.id.commonMessage);
        // The empty state shows only after the fragment's load finishes, hence the polling.
        waitFor(() -> message.getVisibility() == View.VISIBLE);
        assertEquals("You have not downloaded anything yet.", message.getText().toString());

        // the download service saves an item and says it is done
        ContentItem item = new ContentItem("91", "7", "Reading", "55", "1", "The Kite", "", "/data/kite.mp4", "video", "");
        // Inserted on a separate thread and awaited with get(), so the row exists before the
        // broadcast is sent.
        Executors.newSingleThreadExecutor().submit(() -> ((ElsaApplication) app).getDatabase().downloadDao().insert(item)).get();
        // The content id extra, 55, matches the item's fourth constructor argument.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("com.brasaren.vpsjangipur:BROADCAST_ACTION_DOWNLOAD")
                .putExtra("com.brasaren.vpsjangipur:EXTRA_DOWNLOAD_STATUS", 2)
                .putExtra("com.brasaren.vpsjangipur:EXTRA_CONTENT_ID", "55"));
        RecyclerView list = dashboard.get().findViewById(R.id.commonList);
        // Waits for the list to refresh after the broadcast. The list then holds exactly the one
        // item, and the empty message is hidden.
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(View.GONE, message.getVisibility());

        // The helper returns the intent the click started, or null if nothing started.
        Intent opened = tap(list, 0);
        assertNotNull("the item opened nothing", opened);
        assertEquals(MediaActivity.class.getName(), opened.getComponent().getClassName());
        // The item travels as a parcelable extra, with its name and file path intact.
        ContentItem shown = opened.getParcelableExtra("com.brasaren.vpsjangipur:EXTRA_DOWNLOADED_CONTENT");
        assertEquals("The Kite", shown.name);
        assertEquals("/data/kite.mp4", shown.videoPath);
        // Ends the dashboard's lifecycle so its work and receivers stop before the next test.
        dashboard.pause().stop().destroy();
    }
}
