/*
 * Exercises the communication dashboard for student 4711 and dashboard 21 against scripted server
 * answers. It covers the activity list and its menu, the levels, modules and module activities
 * reached by clicks, the timeline and progress tabs, and the purchase dialogs with coupon
 * validation. setUp runs logIn before every test, so each test starts from a fresh view-model
 * factory and a stored login that includes board and class. Background requests are awaited on the
 * server, waitFor then spins the main looper until the views hold data, and row lays a list out
 * before a row is read. Every test ends by destroying the screen.
 */
package com.brasaren.vpsjangipur.ui.communication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.account.ProfilePrefs;
import app.mail.ui.ActivityLevelFragment;
import app.mail.ui.ModuleDetailFragment;
import app.communication.timeline.TimelineFragment2;
import app.ui.progress.ProgressFragment;
import android.os.Parcel;
import android.widget.EditText;
import app.activity.model3.Dashboard;
import app.subscription.CouponDialogFragment;
import app.subscription.PaymentDialog;
import app.subscription.SubscriptionManager;
import com.brasaren.vpsjangipur.ui.subscription.PaymentActivity;
import com.google.gson.Gson;
import org.robolectric.shadows.ShadowToast;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.brasaren.vpsjangipur.R;
import com.brasaren.vpsjangipur.ui.mibt.BenchmarkActivity;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import standin.server.ServerStandIn;
import testhost.AppHost;

/** The communication dashboard, opened from the dashboard's "myCommunication" tile: its activities, an activity's levels, the benchmark test. */
@RunWith(RobolectricTestRunner.class)
public class CommunicationDashboardActivityTest {

    /**
     * The activity list for user 4711 and dashboard 21; the 21 matches the dashboard id extra
     * every test passes.
     */
    private static final String ACTIVITIES_PATH = "/StudentDashBoardServices/getActivityDetailsByDashboardId/4711/21";

    @Rule
    public final AppHost host = new AppHost();

    private ServerStandIn server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = host.server();
        app = RuntimeEnvironment.getApplication();
        // Must run before any screen is built, because it resets the factory the screens' view
        // models come from.
        logIn(app);
    }

    /** A student logged in as the login leaves the preferences, in a process of its own. */
    public static void logIn(Application app) throws Exception {
        // a process of its own: the view-model factory keeps the first application it sees
        java.lang.reflect.Field factory = androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
        // sInstance is a private static field, so reflection has to open it first. set(null, null)
        // clears it, the first null standing for the missing instance of a static field. The next
        // request for the factory then builds one for this test's application.
        factory.setAccessible(true);
        factory.set(null, null);
        // Stores the login of student 4711; the board and class are then stored on the same
        // profile.
        ProfilePrefs profile = AppHost.logIn(app, "pupil", "secret", 4711, "S1");
        profile.setUserBoard("CBSE");
        profile.setClassName("5");
    }

    /**
     * Spins the main looper every 25 ms for at most 200 rounds until done holds. It never fails by
     * itself, so the assertions after it report a timeout. The final idle runs callbacks posted in
     * the round that made done true.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void activitiesAreListedAnActivityOpensItsLevelsAndTheMenuTheBenchmark() throws Exception {
        // One activity whose Activity_Id 5 later ends the level request, together with the product
        // fields the list carries.
        server.answer("GET", ACTIVITIES_PATH, "{\"attributes\":{\"status\":\"success\"},\"responseList\":[{\"Activity_Id\":\"5\","
                + "\"Activity_Description\":\"Listening\",\"Header\":\"Listen and learn\",\"Body\":\"<b>Stories</b>\","
                + "\"Product_Price\":\"99\",\"Product_CODE\":\"CCE\",\"Dashboard_ID\":21}]}");
        // The dashboard id travels as a string extra under this key, and the list path ends with
        // it.
        Intent intent = new Intent(app, CommunicationDashboardActivity.class).putExtra("com.brasaren.vpsjangipur:EXTRA_DASHBOARD_ID", "21");
        ActivityController<CommunicationDashboardActivity> controller =
                Robolectric.buildActivity(CommunicationDashboardActivity.class, intent).setup();
        CommunicationDashboardActivity activity = controller.get();

        // The list request must arrive before the adapter is polled, or the wait below would only
        // run out.
        assertNotNull(server.awaitRequest("GET", ACTIVITIES_PATH, 5000));
        RecyclerView list = activity.findViewById(R.id.commonHorizontalList);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        // Exact specs give the list a size of 1080 by 1920 so that its rows are created; row below
        // repeats this for every read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View row = list.getChildAt(0);
        assertEquals("Listening", ((TextView) row.findViewById(R.id.lblCommActivityName)).getText().toString());
        assertEquals("Listen and learn", ((TextView) row.findViewById(R.id.lblCommActivityTitle)).getText().toString());

        // a student still at level 0 is offered the benchmark test
        assertTrue(shadowOf(activity).getOptionsMenu().findItem(R.id.action_mibt_test).isVisible());
        // Clears earlier started activities, so the next one read is the one the menu item starts.
        shadowOf(app).clearNextStartedActivities();
        shadowOf(activity).clickMenuItem(R.id.action_mibt_test);
        Intent benchmark = shadowOf(app).getNextStartedActivity();
        assertNotNull("the benchmark was not opened", benchmark);
        assertEquals(BenchmarkActivity.class.getName(), benchmark.getComponent().getClassName());

        // A row click replaces the fragment in category_container, and the idle commits that
        // transaction before it is checked.
        row.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.category_container) instanceof ActivityLevelFragment);
        // The levels are asked for with user 4711 and the row's Activity_Id 5.
        assertNotNull("the levels were not asked",
                server.awaitRequest("GET", "/ExampleCourseServices/GetSessionListByActivityId/4711/5", 5000));
        controller.pause().stop().destroy();
    }

    /**
     * Measures and lays the list out again before each read, because rows bind and move as answers
     * arrive. A position not yet bound returns null.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getChildAt(position);
    }

    @Test
    public void anOpenModuleOfALevelListsItsActivitiesAndOpensTheChosenOne() throws Exception {
        server.answer("GET", ACTIVITIES_PATH, "{\"attributes\":{\"status\":\"success\"},\"responseList\":[{\"Activity_Id\":\"5\","
                + "\"Activity_Description\":\"Listening\",\"Header\":\"Listen and learn\",\"Body\":\"Stories\","
                + "\"Product_Price\":\"99\",\"Product_CODE\":\"CCE\",\"Dashboard_ID\":21}]}");
        // One A1 level with three OverAllProgress entries, which the module list shows as three
        // modules.
        server.answer("GET", "/ExampleCourseServices/GetSessionListByActivityId/4711/5", "{\"responseList\":[{\"StudentLevel\":[{"
                + "\"CEFR_Level\":\"A1\",\"No_Ofblocks\":\"3\",\"OverAllProgress\":[{\"cefr_level\":\"A1\",\"level\":1},"
                + "{\"cefr_level\":\"A1\",\"level\":2},{\"cefr_level\":\"A1\",\"level\":3}]}]}]}");
        // Level 1 is complete with assessmentPercent 50, and level 2 is incomplete with Speaking
        // started at 30 percent. These values decide which modules and activities are locked.
        server.answer("GET", "/flaskapp/mycommunication/CCEController/getModuleDtlsByStudentId/4711", "{\"responseList\":{\"complete\":["
                + "{\"level\":\"1\",\"percent\":100,\"assessmentPercent\":50,\"completionDate\":\"2026-12-01\",\"activityDtls\":[]}],"
                + "\"incomplete\":[{\"level\":\"2\",\"percent\":40,\"assessmentPercent\":0,\"completionDate\":\"2026-12-10\","
                + "\"activityDtls\":[{\"activity_id\":52,\"activityDesc\":\"Speaking\",\"percentage\":30}]}]}}");
        // The activities of level 2 within activity 5, requested when the second module is opened.
        server.answer("GET", "/ExampleCourseServices/getactivityDetailsByDashboardActivityIdAndLevel/2/5", "{\"responseList\":[{"
                + "\"ActivityDtls\":[{\"Activity_Status\":\"1\",\"Activity_ID\":\"51\",\"Activity_Desc\":\"Listening\",\"Activity_Mapping_ID\":\"7\"},"
                + "{\"Activity_Status\":\"1\",\"Activity_ID\":\"52\",\"Activity_Desc\":\"Speaking\",\"Activity_Mapping_ID\":\"8\"},"
                + "{\"Activity_Status\":\"1\",\"Activity_ID\":\"53\",\"Activity_Desc\":\"Reading\",\"Activity_Mapping_ID\":\"9\"}]}]}");
        Intent intent = new Intent(app, CommunicationDashboardActivity.class).putExtra("com.brasaren.vpsjangipur:EXTRA_DASHBOARD_ID", "21");
        ActivityController<CommunicationDashboardActivity> controller =
                Robolectric.buildActivity(CommunicationDashboardActivity.class, intent).setup();
        CommunicationDashboardActivity activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.commonHorizontalList);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        row(list, 0).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // the level's modules: the one completed with a passed assessment and the one after it open, the last locked
        RecyclerView levels = activity.findViewById(R.id.communicationActivityLevelList);
        // The levels list fills from the session answer before its first row's module list can be
        // read.
        waitFor(() -> levels.getAdapter().getItemCount() > 0);
        RecyclerView modules = row(levels, 0).findViewById(R.id.levelModuleList);
        // Module rows bind first and unlock only when the module details arrive, so the wait needs
        // both row 2 bound and row 1's lock hidden.
        waitFor(() -> row(modules, 2) != null && row(modules, 1).findViewById(R.id.imgLevelLock).getVisibility() != View.VISIBLE);
        assertEquals(View.VISIBLE, row(modules, 2).findViewById(R.id.imgLevelLock).getVisibility());
        // Opening the second, unlocked module swaps in its detail fragment.
        row(modules, 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.category_container) instanceof ModuleDetailFragment);

        // the module's activities: listening always open, speaking open once started, reading locked
        RecyclerView activities = activity.findViewById(R.id.moduleActivityList);
        // All three ActivityDtls entries are listed, whatever their lock state.
        waitFor(() -> activities.getAdapter().getItemCount() == 3);
        assertEquals("Speaking", ((TextView) row(activities, 1).findViewById(R.id.menuName)).getText().toString());
        assertEquals(View.VISIBLE, row(activities, 2).findViewById(R.id.imgLevelLock).getVisibility());
        shadowOf(app).clearNextStartedActivities();
        // Clicking the open Speaking row starts the action screen, with the chosen activity and
        // the whole list of three as parcelable extras.
        row(activities, 1).performClick();
        Intent action = shadowOf(app).getNextStartedActivity();
        assertNotNull("the activity was not opened", action);
        assertEquals(ModuleActionActivity.class.getName(), action.getComponent().getClassName());
        assertEquals("Speaking", action.<app.activity.model3.Activity>getParcelableExtra("com.brasaren.vpsjangipur:EXTRA_LEVEL_ACTIVITY").getDesc());
        assertEquals(3, action.getParcelableArrayListExtra("com.brasaren.vpsjangipur:EXTRA_LEVEL_ACTIVITIES").size());
        controller.pause().stop().destroy();
    }

    @Test
    public void theTimelineTabListsTheModulesDoneAndTheProgressTabAsksTheStudentsProgress() throws Exception {
        // The activity list is answered empty, so only the module details feed the timeline.
        server.answer("GET", ACTIVITIES_PATH, "{\"attributes\":{\"status\":\"success\"},\"responseList\":[]}");
        // One completed module of level 1 with Reading at 100 percent. Its completionDate carries
        // a time of day, which the timeline does not show.
        server.answer("GET", "/flaskapp/mycommunication/CCEController/getModuleDtlsByStudentId/4711", "{\"responseList\":{\"complete\":["
                + "{\"level\":\"1\",\"percent\":100,\"assessmentPercent\":50,\"completionDate\":\"2026-12-01 10:00:00\",\"activityDtls\":["
                + "{\"activity_id\":53,\"activityDesc\":\"Reading\",\"percentage\":100}]}],"
                + "\"incomplete\":[]}}");
        Intent intent = new Intent(app, CommunicationDashboardActivity.class).putExtra("com.brasaren.vpsjangipur:EXTRA_DASHBOARD_ID", "21");
        ActivityController<CommunicationDashboardActivity> controller =
                Robolectric.buildActivity(CommunicationDashboardActivity.class, intent).setup();
        CommunicationDashboardActivity activity = controller.get();
        BottomNavigationView tabs = activity.findViewById(R.id.categoryBottomNav);

        // Selecting a tab swaps the fragment in category_container, and the idle commits that
        // swap.
        tabs.setSelectedItemId(R.id.category_bottom_nav_timeline);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.category_container) instanceof TimelineFragment2);
        RecyclerView timeline = activity.findViewById(R.id.commonList);
        waitFor(() -> timeline.getAdapter().getItemCount() > 0);
        View done = row(timeline, 0);
        // The module's level 1 becomes the title Module 1.
        assertEquals("Module 1", ((TextView) done.findViewById(R.id.timelineTitle)).getText().toString());
        // Only the date part is shown, with the full month name.
        assertEquals("01 December 2026", ((TextView) done.findViewById(R.id.tv_date)).getText().toString());
        // Reading's percentage of 100 becomes the reading text 100%.
        assertEquals("100%", ((TextView) done.findViewById(R.id.timelineReadingTime)).getText().toString());

        tabs.setSelectedItemId(R.id.category_bottom_nav_progress);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.category_container) instanceof ProgressFragment);
        // The progress tab asks for the progress of user 4711 at this path.
        assertNotNull("the progress was not asked", server.awaitRequest("GET",
                "/ExampleLanguagelabservices-0.0.1-SNAPSHOT/lab-activities/getIndividualProgressStatusList/4711", 5000));
        controller.pause().stop().destroy();
    }

    /** The dialog fragment of [type] the dashboard shows, once shown. */
    private static <T> T shownDialog(CommunicationDashboardActivity activity, Class<T> type) {
        // A dialog shown through a fragment transaction is added only once the main looper runs
        // it, hence the idle first. The first fragment of the requested type is returned, and a
        // missing one fails the test.
        shadowOf(Looper.getMainLooper()).idle();
        for (androidx.fragment.app.Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return type.cast(fragment);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** A product still to buy, as the list hands it over (nothing in the list's answer marks one: see the report). */
    private static Dashboard productToBuy() {
        // Parsed with Gson from the fields a listed product carries, including the zero tax values
        // and the CCE code that the coupon request sends.
        Dashboard listed = new Gson().fromJson("{\"Activity_Id\":\"5\",\"Activity_Description\":\"Listening\",\"Product_Desc\":\"Basic English\","
                + "\"Product_Price\":\"99\",\"Product_CODE\":\"CCE\",\"Dashboard_ID\":21,\"CGST_Value\":\"0\",\"GST_Value\":\"0\","
                + "\"SGST_Value\":\"0\",\"Activity_type\":\"A\",\"Activity_value\":\"1\",\"Last_Update_Id\":\"1\"}", Dashboard.class);
        // Round-trips the product through a Parcel, so the test uses the object its CREATOR
        // rebuilds. setDataPosition(0) rewinds the parcel before reading, and recycle returns it.
        Parcel parcel = Parcel.obtain();
        listed.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Dashboard product = Dashboard.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return product;
    }

    @Test
    public void aProductToBuyOffersItsPriceTheGatewayAndACouponThatSubscribes() throws Exception {
        server.answer("GET", ACTIVITIES_PATH, "{\"attributes\":{\"status\":\"success\"},\"responseList\":[]}");
        // The coupon endpoint answers with the plain word valid, not with JSON.
        server.answer("POST", "/flaskapp/coupon_validation/ValidateCoupon/validateCoupon", "valid");
        Intent intent = new Intent(app, CommunicationDashboardActivity.class).putExtra("com.brasaren.vpsjangipur:EXTRA_DASHBOARD_ID", "21");
        ActivityController<CommunicationDashboardActivity> controller =
                Robolectric.buildActivity(CommunicationDashboardActivity.class, intent).setup();
        CommunicationDashboardActivity activity = controller.get();
        Dashboard product = productToBuy();

        // Called as a list click would call it, this shows the payment dialog for the product.
        activity.onActivitySelected(product);
        PaymentDialog pricing = shownDialog(activity, PaymentDialog.class);
        // The price 99 from Product_Price appears on the payment card.
        assertTrue(((TextView) pricing.requireView().findViewById(R.id.cardPayment)).getText().toString().contains("99"));
        shadowOf(app).clearNextStartedActivities();
        pricing.requireView().findViewById(R.id.cardPayment).performClick();
        // The gateway screen is started for a result, so it is read from the activity's
        // started-for-result queue and not from the application's.
        Intent payment = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(PaymentActivity.class.getName(), payment.getComponent().getClassName());

        // Selecting the product again brings up a fresh payment dialog, whose coupon button leads
        // to the coupon dialog.
        activity.onActivitySelected(product);
        shownDialog(activity, PaymentDialog.class).requireView().findViewById(R.id.applyCoupon).performClick();
        CouponDialogFragment coupon = shownDialog(activity, CouponDialogFragment.class);
        ((EditText) coupon.requireView().findViewById(R.id.txtCouponCode)).setText("SAVE10");
        coupon.requireView().findViewById(R.id.btnApplyCoupon).performClick();
        // The posted coupon request is awaited and its body read back as UTF-8 text.
        okhttp3.mockwebserver.RecordedRequest sent = server.awaitRequest("POST", "/flaskapp/coupon_validation/ValidateCoupon/validateCoupon", 5000);
        assertNotNull("the coupon was not sent", sent);
        String body = sent.getBody().readUtf8();
        // The body must carry the typed coupon, the product code CCE and the user id 4711.
        assertTrue(body, body.contains("\"Coupon\":\"SAVE10\"") && body.contains("\"product_code\":\"CCE\"") && body.contains("4711"));
        // A valid coupon finishes the dashboard, so that is what the wait watches for.
        waitFor(activity::isFinishing);
        assertEquals("Coupon code verified. You are now subscribed.", ShadowToast.getTextOfLatestToast());
        // The subscription for BASIC_COMMUNICATION is now stored as enabled for the application.
        assertTrue(SubscriptionManager.ProductCode.BASIC_COMMUNICATION.isEnabled(app));
        controller.pause().stop().destroy();
    }

    @Test
    public void anInvalidCouponSubscribesNothing() throws Exception {
        server.answer("GET", ACTIVITIES_PATH, "{\"attributes\":{\"status\":\"success\"},\"responseList\":[]}");
        // The endpoint answers invalid, and that answer must leave every product unsubscribed.
        server.answer("POST", "/flaskapp/coupon_validation/ValidateCoupon/validateCoupon", "invalid");
        Intent intent = new Intent(app, CommunicationDashboardActivity.class).putExtra("com.brasaren.vpsjangipur:EXTRA_DASHBOARD_ID", "21");
        ActivityController<CommunicationDashboardActivity> controller =
                Robolectric.buildActivity(CommunicationDashboardActivity.class, intent).setup();
        CommunicationDashboardActivity activity = controller.get();

        activity.onActivitySelected(productToBuy());
        shownDialog(activity, PaymentDialog.class).requireView().findViewById(R.id.applyCoupon).performClick();
        CouponDialogFragment coupon = shownDialog(activity, CouponDialogFragment.class);
        ((EditText) coupon.requireView().findViewById(R.id.txtCouponCode)).setText("WRONG");
        coupon.requireView().findViewById(R.id.btnApplyCoupon).performClick();
        assertNotNull(server.awaitRequest("POST", "/flaskapp/coupon_validation/ValidateCoupon/validateCoupon", 5000));
        // A rejection shows only a toast, so the wait watches for a toast instead of the screen
        // finishing.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app.getString(R.string.err_invalid_coupon), ShadowToast.getTextOfLatestToast());
        // The product stays disabled and the dashboard stays open.
        assertTrue(!SubscriptionManager.ProductCode.BASIC_COMMUNICATION.isEnabled(app) && !activity.isFinishing());
        controller.pause().stop().destroy();
    }

    @Test
    public void aTimelineModuleShowsOnlyTheActivitiesItHas() throws Exception {
        server.answer("GET", ACTIVITIES_PATH, "{\"attributes\":{\"status\":\"success\"},\"responseList\":[]}");
        // Two completed modules: level 1 with Reading at 100 and Listening at 40 percent, and
        // level 2 with Reading only.
        server.answer("GET", "/flaskapp/mycommunication/CCEController/getModuleDtlsByStudentId/4711", "{\"responseList\":{\"complete\":["
                + "{\"level\":\"1\",\"percent\":100,\"assessmentPercent\":50,\"completionDate\":\"2026-12-01 10:00:00\",\"activityDtls\":["
                + "{\"activity_id\":53,\"activityDesc\":\"Reading\",\"percentage\":100},"
                + "{\"activity_id\":54,\"activityDesc\":\"Listening\",\"percentage\":40}]},"
                + "{\"level\":\"2\",\"percent\":100,\"assessmentPercent\":50,\"completionDate\":\"2026-12-02 10:00:00\",\"activityDtls\":["
                + "{\"activity_id\":53,\"activityDesc\":\"Reading\",\"percentage\":100}]}],"
                + "\"incomplete\":[]}}");
        Intent intent = new Intent(app, CommunicationDashboardActivity.class).putExtra("com.brasaren.vpsjangipur:EXTRA_DASHBOARD_ID", "21");
        ActivityController<CommunicationDashboardActivity> controller =
                Robolectric.buildActivity(CommunicationDashboardActivity.class, intent).setup();
        CommunicationDashboardActivity activity = controller.get();
        ((BottomNavigationView) activity.findViewById(R.id.categoryBottomNav)).setSelectedItemId(R.id.category_bottom_nav_timeline);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView timeline = activity.findViewById(R.id.commonList);
        // More than one row means both modules are bound before either is read.
        waitFor(() -> timeline.getAdapter().getItemCount() > 1);
        View listened = row(timeline, 0);
        // Listening's percentage fills the listening time of the first module.
        assertEquals("40%", ((TextView) listened.findViewById(R.id.timelineListeningTime)).getText().toString());
        assertEquals(View.VISIBLE, listened.findViewById(R.id.ll_Listeningtimeline).getVisibility());
        // The second module has no Listening entry, so its listening section is hidden rather than
        // left showing a value from another module.
        assertEquals(View.GONE, row(timeline, 1).findViewById(R.id.ll_Listeningtimeline).getVisibility());
        controller.pause().stop().destroy();
    }
}
