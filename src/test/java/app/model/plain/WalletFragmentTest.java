/*
 * Drives a dashboard started through the shared start helper with "S1", the shared subscriptions
 * and one "Class Test" tile. It switches the bottom navigation to the wallet item and checks the
 * title, the two transaction tabs and the single record in the redeem tab's list. The AppHost rule
 * supplies the host that start uses, and tearDown wipes the session preferences afterwards.
 */
package app.model.plain;

import static com.brasaren.vpsjangipur.ui.dashboard.DashboardActivityTest.start;
import static com.brasaren.vpsjangipur.ui.dashboard.DashboardActivityTest.subscriptions;
import static com.brasaren.vpsjangipur.ui.dashboard.DashboardActivityTest.tile;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.brasaren.vpsjangipur.R;
import com.brasaren.vpsjangipur.ui.dashboard.DashboardActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import testhost.AppHost;

/** The dashboard's wallet tab: its redeem and subscription tabs, the redeem tab's record. */
@RunWith(RobolectricTestRunner.class)
public class WalletFragmentTest {

    @Rule
    public final AppHost host = new AppHost();

    @After
    public void tearDown() {
        // commit writes synchronously, so any session stored during this test is gone before the
        // next test in the same process reads the preferences.
        RuntimeEnvironment.getApplication().getSharedPreferences("prefs::session", Context.MODE_PRIVATE).edit().clear().commit();
    }

    @Test
    public void theWalletTabShowsItsRedeemRecord() throws Exception {
        ActivityController<DashboardActivity> dashboard = start(host, "S1", subscriptions(), tile("11", "Class Test"));
        ((BottomNavigationView) dashboard.get().findViewById(R.id.dashboardBottomNav)).setSelectedItemId(R.id.bottom_nav_wallet);
        // Selecting the item queues the switch on the main looper, and idling runs it so the
        // wallet views exist before they are looked up.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Wallet", dashboard.get().getTitle().toString());
        TabLayout tabs = dashboard.get().findViewById(R.id.transactionTabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Redeem", tabs.getTabAt(0).getText().toString());
        assertEquals("Subscription", tabs.getTabAt(1).getText().toString());
        RecyclerView records = dashboard.get().findViewById(R.id.transactionPager).findViewById(R.id.commonList);
        // A RecyclerView creates no child rows until it is measured and laid out. Laying it out at
        // 1080x1920 makes the first row exist for getChildAt(0).
        records.measure(0, 0);
        records.layout(0, 0, 1080, 1920);
        assertEquals(1, records.getAdapter().getItemCount());
        assertEquals("Add student", ((TextView) records.getChildAt(0).findViewById(R.id.activityName)).getText().toString());
        assertEquals("+500", ((TextView) records.getChildAt(0).findViewById(R.id.activity_amount)).getText().toString());
        // Taking the controller through pause, stop and destroy ends the activity's lifecycle
        // inside this test.
        dashboard.pause().stop().destroy();
    }
}
