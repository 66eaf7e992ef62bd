/*
 * Tests of the home dashboard, plus helpers that the curriculum and writing tests reuse. start
 * resets process-wide singletons, fills the session and profile, and registers the subscriptions
 * and that day's tile list for the role and user id. It then builds the activity and polls until
 * tiles are listed. tap binds one row by hand, clicks it and returns the intent it started, and
 * assertOpens checks the intent's target and that the manifest resolves it. The tests cover the
 * tiles for each role, tiles hidden from some users, locked tiles for an unsubscribed teacher, the
 * once-a-day word popup, the worksheet dialogs and every drawer item.
 */
package com.brasaren.vpsjangipur.ui.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.account.ProfilePrefs;
import app.account.SessionPrefs;
import app.dashboard2.DashboardRepository2;
import app.rating.AppRatingDialog;
import com.brasaren.vpsjangipur.R;
import com.brasaren.vpsjangipur.ui.attendance.AttendanceActivity;
import com.brasaren.vpsjangipur.ui.calendar.CalendarActivity;
import com.brasaren.vpsjangipur.ui.child.AllChildActivity;
import com.brasaren.vpsjangipur.ui.classmanagement.student.StudentManagementActivity;
import com.brasaren.vpsjangipur.ui.classtest.StudentClassTestActivity;
import com.brasaren.vpsjangipur.ui.classtest.TeacherClassTestActivity;
import com.brasaren.vpsjangipur.ui.communication.MailTypesActivity;
import com.brasaren.vpsjangipur.ui.contest.myContest.MyContestDashboardActivity;
import com.brasaren.vpsjangipur.ui.contest.request.WorkshopRequestActivity;
import com.brasaren.vpsjangipur.ui.contest.young_ruskin.YoungRuskinBondActivity;
import com.brasaren.vpsjangipur.ui.gartavio.MyGartaVio;
import com.brasaren.vpsjangipur.ui.kidssecure.RestrictionAppActivity;
import com.brasaren.vpsjangipur.ui.manage.addparent.AddGuardianActivity;
import com.brasaren.vpsjangipur.ui.mylibrary.LibraryDashboardActivity;
import com.brasaren.vpsjangipur.ui.newadmission.AllNewAdmissionStudentActivity;
import com.brasaren.vpsjangipur.ui.newassignement.student.StudentAssignmentActivity;
import com.brasaren.vpsjangipur.ui.newassignement.teacher.TeacherAssignmentActivity;
import com.brasaren.vpsjangipur.ui.orderhistory.OrderHistoryActivity;
import com.brasaren.vpsjangipur.ui.profile.qr.UserQRCodeActivity;
import com.brasaren.vpsjangipur.ui.referral.ReferralCodeActivity;
import com.brasaren.vpsjangipur.ui.register.WebRedirectActivity;
import com.brasaren.vpsjangipur.ui.register.otp.AddNewStudentNumberValidate;
import com.brasaren.vpsjangipur.ui.register.referral.ReferralActivity;
import com.brasaren.vpsjangipur.ui.report_analysis.ReportAnalysisActivity;
import com.brasaren.vpsjangipur.ui.subscription.SubscriptionPlanActivity;
import com.brasaren.vpsjangipur.ui.teachercommunication.TeacherCommunicationActivity;
import com.brasaren.vpsjangipur.ui.torlenia.TorleNiaActivity;
import com.brasaren.vpsjangipur.ui.voting.ChooseMyFriendActivity;
import com.brasaren.vpsjangipur.ui.voting.teacher.VoteTeacherActivity;
import com.brasaren.vpsjangipur.ui.whatsnew.WhatsNewActivity;
import com.brasaren.vpsjangipur.ui.wod.WodActivity;
import com.brasaren.vpsjangipur.ui.wod.WodDialogActivity;
import com.google.android.material.navigation.NavigationView;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import standin.server.ServerStandIn;
import testhost.AppHost;

/** The home hub: the menu tiles as the server serves them by role, a tile opening its screen, and the drawer. */
@RunWith(RobolectricTestRunner.class)
public class DashboardActivityTest {

    @Rule
    public final AppHost host = new AppHost();

    /** Logged out again: the process lifecycle (one a JVM here) keeps this test's application as its observer. */
    @After
    public void tearDown() {
        RuntimeEnvironment.getApplication().getSharedPreferences("prefs::session", android.content.Context.MODE_PRIVATE)
                .edit().clear().commit();
    }

    /**
     * One tile's JSON with the given id and description. The rest is fixed: board CBSE, class 5,
     * empty image paths, not locked, and no Activity array, which withActivity adds when needed.
     */
    public static String tile(String id, String name) {
        return "{\"Dashboard_Id\":\"" + id + "\",\"Board\":\"CBSE\",\"Dashboard_Img_Path\":\"\",\"Dashboard_Desc\":\"" + name
                + "\",\"Banner_Img_Path\":\"\",\"Banner_desc\":\"\",\"Class\":\"5\",\"user_registration\":\"2026-12-01\",\"isLocked\":false}";
    }

    /** The server's subscriptions of the user: these products active. */
    public static String subscriptions(String... products) {
        StringBuilder list = new StringBuilder();
        for (String product : products) {
            // A comma goes only between entries, so subscriptions("MEI12") gives one entry. With
            // no products the result array is empty, which the tests use for a user with no
            // subscription.
            if (list.length() > 0) list.append(',');
            list.append("{\"user_Subscription_Id\":1,\"active_Status\":\"Y\",\"last_Update_Ts\":0,\"product_CODE\":\"" + product + "\"}");
        }
        // Every entry is active ("Y"); only the product code varies.
        return "{\"attributes\":{\"status\":\"success\"},\"responseList\":[{\"result\":[" + list + "]}]}";
    }

    /**
     * Logged in as LoginActivity leaves a user of this role (a student with board and class), the server serving these
     * subscriptions and tiles: the dashboard, started as the launcher starts it, once its tiles are shown.
     */
    public static ActivityController<DashboardActivity> start(AppHost host, String role, String subscriptions, String... tiles)
            throws Exception {
        // 4711 is the default id that the answer paths of these tests are keyed to.
        return start(host, 4711, role, subscriptions, tiles);
    }

    /** {@link #start(AppHost, String, String, String...)} for the user with this id. */
    public static ActivityController<DashboardActivity> start(AppHost host, int studentId, String role, String subscriptions,
            String... tiles) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // a process of its own: the view-model factory and the dashboard repository keep the first application they see
        java.lang.reflect.Field factory = androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
        factory.setAccessible(true);
        factory.set(null, null);
        DashboardRepository2.Companion.clearInstance();
        new SessionPrefs(app).saveCredentials("user", "secret");
        ProfilePrefs profile = new ProfilePrefs(app);
        // Board and class are saved as a student's profile would hold them; the role decides which
        // tiles and drawer items the tests expect.
        profile.setStudentId(studentId);
        profile.setUserRole(role);
        profile.setUserBoard("CBSE");
        profile.setClassName("5");
        ServerStandIn server = host.server();
        server.answer("GET", "/Monetisation/getUserSubscrption/" + studentId, subscriptions);
        // The dashboard path carries today's date as yyyy-MM-dd, so the answer is registered for
        // the day the test runs.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // The id and role are part of the path, so each start for another user or role needs this
        // answer again. The Referral_Code attribute is read back from the profile in the first
        // test.
        server.answer("GET", "/StudentDashBoardServices/GetDashBoardForDifferentUserId/" + studentId + "/" + today + "/" + role + "/elsa",
                "{\"attributes\":{\"status\":\"success\",\"Referral_Code\":\"REF42\"},\"responseList\":["
                        + String.join(",", tiles) + "]}");

        ActivityController<DashboardActivity> dashboard =
                Robolectric.buildActivity(DashboardActivity.class, new Intent(app, DashboardActivity.class)).setup();
        RecyclerView list = dashboard.get().findViewById(R.id.dashboardMenuList);
        // Waits until the adapter exists and lists items, at most 100 rounds of 50 ms. It does not
        // fail on a timeout, so the callers' counts report a missing list.
        for (int i = 0; i < 100 && (list.getAdapter() == null || list.getAdapter().getItemCount() == 0); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        return dashboard;
    }

    /** Taps the tile at this place of the list (a row the list's adapter made and bound); the screen it started. */
    @SuppressWarnings("unchecked")
    public static Intent tap(RecyclerView tiles, int position) {
        Application app = RuntimeEnvironment.getApplication();
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) tiles.getAdapter();
        // Creating and binding a holder directly gives a clickable row without a layout pass.
        // Asking the adapter for the position's view type keeps rows of different kinds correct.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(tiles, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        // Clearing first makes the returned intent the click's own. The result is null when the
        // click starts no screen, for example when it expands a row or opens a dialog.
        shadowOf(app).clearNextStartedActivities();
        holder.itemView.performClick();
        // Idling runs work the click posted to the main thread, so a start made from a posted task
        // is also caught.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    private static void assertOpens(Class<?> screen, Intent opened) {
        assertNotNull(screen.getSimpleName() + ": nothing opened", opened);
        assertEquals(screen.getName(), opened.getComponent().getClassName());
        // resolveActivity gives null when no manifest entry matches the intent's component, so a
        // screen started but never declared fails here.
        assertNotNull(screen.getSimpleName() + " is not in the manifest",
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(opened, 0));
    }

    @Test
    public void studentSeesTheServedTilesAndATileOpensItsScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<DashboardActivity> dashboard =
                start(host, "S1", subscriptions(), tile("11", "Class Test"), tile("12", "Exam Centre"));
        RecyclerView tiles = dashboard.get().findViewById(R.id.dashboardMenuList);
        // Confirms the dashboard asked for user 4711's subscriptions, waiting up to 100 for the
        // request to arrive.
        assertNotNull(host.server().awaitRequest("GET", "/Monetisation/getUserSubscrption/4711", 100));
        assertEquals(2, tiles.getAdapter().getItemCount());
        // Measuring and laying out in a 1080 by 1920 box makes the RecyclerView create its visible
        // children, so getChildAt finds the two rows.
        tiles.measure(0, 0);
        tiles.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Class Test", ((TextView) tiles.getChildAt(0).findViewById(R.id.menuName)).getText().toString());
        assertEquals("Exam Centre", ((TextView) tiles.getChildAt(1).findViewById(R.id.menuName)).getText().toString());
        // The referral code from the dashboard answer's attributes ends up in the profile.
        assertEquals("REF42", ProfilePrefs.Companion.getReferral(app));

        assertOpens(StudentClassTestActivity.class, tap(tiles, 0));
        dashboard.pause().stop().destroy();
    }

    @Test
    public void subscribedTeacherTilesOpenTheirScreens() throws Exception {
        // Each pair is a tile's description and the screen its tap must open. The screen is picked
        // by the description, since ids are just numbered in order.
        Object[][] walk = {
                {"Attendance", AttendanceActivity.class}, {"Calendar", CalendarActivity.class},
                {"Notify", MailTypesActivity.class}, {"Report Analysis", ReportAnalysisActivity.class},
                {"Communication", TeacherCommunicationActivity.class}, {"Class Test", TeacherClassTestActivity.class},
                {"Exam Centre", MyGartaVio.class}, {"Assignment", TeacherAssignmentActivity.class},
                {"New Admission", AllNewAdmissionStudentActivity.class}, {"Fees", TorleNiaActivity.class},
                {"Class Manager", StudentManagementActivity.class}, {"myLibrary", LibraryDashboardActivity.class},
                {"Thank You Teacher", VoteTeacherActivity.class}, {"Young Ruskin Bond", YoungRuskinBondActivity.class},
                {"Choose Your Friend", ChooseMyFriendActivity.class}, {"Games", WorkshopRequestActivity.class},
                {"myContest", MyContestDashboardActivity.class}, {"Student portal", SubscriptionPlanActivity.class}};
        String[] tiles = new String[walk.length];
        // Tile ids run from 30, so the tile at index i carries "30+i": the contest tile at index
        // 13 has "43", and "Student portal" at index 17 has "47".
        for (int i = 0; i < walk.length; i++) tiles[i] = tile(String.valueOf(30 + i), (String) walk[i][0]);
        // One active subscription lets the teacher's tiles open their own screens instead of the
        // plans.
        ActivityController<DashboardActivity> dashboard = start(host, "TA", subscriptions("MEI12"), tiles);
        RecyclerView list = dashboard.get().findViewById(R.id.dashboardMenuList);
        assertEquals(walk.length, list.getAdapter().getItemCount());
        for (int i = 0; i < walk.length; i++) {
            Intent opened = tap(list, i);
            // The loop reuses one list; tap clears earlier starts, so each check sees only its own
            // tile's intent.
            assertOpens((Class<?>) walk[i][1], opened);
            // the screens of one dashboard entry get its id
            if (walk[i][1] == YoungRuskinBondActivity.class) {
                assertEquals(String.valueOf(30 + i), opened.getStringExtra("com.brasaren.vpsjangipur:EXTRA_DASHBOARD_ID"));
            }
            if (walk[i][1] == SubscriptionPlanActivity.class) assertEquals(String.valueOf(30 + i), opened.getStringExtra("dashboard_id"));
        }
        // a teacher adds no parent and joins no institution from the drawer
        NavigationView drawer = dashboard.get().findViewById(R.id.dashboard_nav_view);
        assertFalse(drawer.getMenu().findItem(R.id.addParent).isVisible());
        assertFalse(drawer.getMenu().findItem(R.id.add_to_institution).isVisible());
        dashboard.pause().stop().destroy();
    }

    @Test
    public void parentTilesOpenTheChildScreensAndAnUnsubscribedTeacherIsOfferedThePlans() throws Exception {
        // The parent role: the five tiles open screens about a child, or the plans.
        ActivityController<DashboardActivity> parent = start(host, "G1", subscriptions(), tile("40", "Attendance"),
                tile("41", "Assignment"), tile("42", "Academic Report"), tile("43", "Calendar"), tile("45", "Fee Transaction"));
        RecyclerView list = parent.get().findViewById(R.id.dashboardMenuList);
        assertOpens(AttendanceActivity.class, tap(list, 0));
        assertOpens(StudentAssignmentActivity.class, tap(list, 1));
        Intent report = tap(list, 2);
        assertOpens(AllChildActivity.class, report);
        // The academic report opens the list of children with Report set to "Academic", the choice
        // of child coming first.
        assertEquals("Academic", report.getStringExtra("Report"));
        Intent plans = tap(list, 3);
        assertOpens(SubscriptionPlanActivity.class, plans);
        // The parent's calendar opens the plans with dashboard id "22", not the tile's own "43".
        assertEquals("22", plans.getStringExtra("dashboard_id"));
        Intent fees = tap(list, 4);
        assertOpens(com.brasaren.vpsjangipur.ui.fees.FeesTransactionActivity.class, fees);
        // The fees screen gets the current year as Year; the default 0 makes a missing extra fail.
        assertEquals(java.time.LocalDate.now().getYear(), fees.getIntExtra("Year", 0));
        parent.pause().stop().destroy();

        // The same teacher role with an empty subscription list: the tile shows its lock and opens
        // the plans.
        ActivityController<DashboardActivity> teacher = start(host, "TA", subscriptions(), tile("44", "Attendance"));
        list = teacher.get().findViewById(R.id.dashboardMenuList);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // The lock icon's visibility is read from a laid-out child, so measure and layout come
        // first.
        assertTrue("an unsubscribed teacher's tile is locked",
                list.getChildAt(0).findViewById(R.id.imgLevelLock).getVisibility() == android.view.View.VISIBLE);
        assertOpens(SubscriptionPlanActivity.class, tap(list, 0));
        teacher.pause().stop().destroy();
    }

    @Test
    public void theWordOfTheDayPopsUpUntilItIsShownThatDay() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The word-of-the-day path uses dd-MM-yyyy, unlike the dashboard path's yyyy-MM-dd.
        String today = new SimpleDateFormat("dd-MM-yyyy").format(new Date());
        String path = "/wordOfTheDay/getWordOfTheDayEngine/" + today;
        host.server().answer("GET", path, "{\"attributes\":{\"status\":\"success\"},\"responseList\":[{\"wordOfTheDayList\":"
                + "{\"wotdId\":7,\"video_Name\":\"serendipity\",\"video_Path\":\"http://media.example/wod/7.jpg\"}}]}");
        // The picture path named in video_Path is answered with status 200 as well.
        host.server().answer("GET", "/wod/7.jpg", 200, "a picture");
        ActivityController<DashboardActivity> dashboard = start(host, "S1", subscriptions(), tile("11", "Class Test"));
        Intent popup = AppHost.waitFor(() -> shadowOf(app).getNextStartedActivity());
        assertOpens(WodDialogActivity.class, popup);
        ActivityController<WodDialogActivity> shown = Robolectric.buildActivity(WodDialogActivity.class, popup).setup();
        // The popup's word comes from video_Name in the served answer.
        assertEquals("serendipity", shown.get().getWod().getWord());
        // The popup stores today's dd-MM-yyyy date under prefKeyWodLastShownDate in the session
        // file, and the second start below is checked against that stored day.
        assertTrue("the day it was shown is not kept", AppHost.waitFor(() -> today.equals(
                app.getSharedPreferences("prefs::session", 0).getString("prefKeyWodLastShownDate", ""))));
        shown.pause().stop().destroy();
        dashboard.pause().stop().destroy();

        // the dashboard opened again that day asks for no word
        dashboard = start(host, "S1", subscriptions(), tile("11", "Class Test"));
        // Over the whole test the word's path was requested exactly once, so the second start made
        // no new request on the same day.
        assertEquals(1, host.server().requests().stream().filter(r -> path.equals(ServerStandIn.pathOf(r))).count());
        dashboard.pause().stop().destroy();
    }

    /** A tile served with one activity of the module. */
    private static String withActivity(String tile, String dashboardId) {
        // String.replace changes every "}", and tile() output has exactly one, at its end. So the
        // Activity array, id 77 and type W, goes in just before the closing brace.
        return tile.replace("}", ",\"Activity\":[{\"Mapping_Id\":\"1\",\"Dashboard_ID\":\"" + dashboardId
                + "\",\"Activity_ID\":\"77\",\"Activity_type\":\"W\",\"Activity_Description\":\"Letter\"}]}");
    }

    @Test
    public void studentTilesOpenTheirScreensAndTheListLeavesSomeOut() throws Exception {
        ActivityController<DashboardActivity> dashboard = start(host, "S1", subscriptions(), tile("50", "Syllabus"),
                tile("51", "myLive Classroom"), tile("52", "myCommunication"), tile("53", "Angrez Dost"),
                withActivity(tile("54", "Writing"), "54"), tile("55", "Young Ruskin Bond Contest Result"),
                tile("56", "Assignment"), tile("57", "myLibrary"));
        RecyclerView list = dashboard.get().findViewById(R.id.dashboardMenuList);
        // syllabus, myCommunication and the contest's result are not listed
        assertEquals(5, list.getAdapter().getItemCount());
        assertOpens(com.brasaren.vpsjangipur.ui.garrilor.GarriLorActivity.class, tap(list, 0));
        Intent assistant = tap(list, 1);
        assertOpens(com.brasaren.communicationlib.ui.assistant.AssistantActivity.class, assistant);
        // The assistant gets the user id and the tile's dashboard id (53) as string extras.
        assertEquals("4711", assistant.getStringExtra("user_id"));
        assertEquals("53", assistant.getStringExtra("dashboard_id"));
        Intent writing = tap(list, 2);
        assertOpens(com.brasaren.vpsjangipur.ui.curriculum.ui.GrammarWritingActivity.class, writing);
        // The writing screen receives the tile's ActivityItem, built from the array withActivity
        // added (id 77).
        assertEquals("77", writing.<app.dashboard2.ActivityItem>getParcelableExtra("dashboardActivity").getActivityId());
        assertOpens(StudentAssignmentActivity.class, tap(list, 3));
        assertOpens(LibraryDashboardActivity.class, tap(list, 4));
        dashboard.pause().stop().destroy();
    }

    @Test
    public void theStudentShownTheWholeListOpensTheTilesOthersDoNotSee() throws Exception {
        // Student 117 is served the same kind of tiles as student 4711 above, and all four are
        // listed. So which tiles are dropped depends on the user id.
        ActivityController<DashboardActivity> dashboard = start(host, 117, "S1", subscriptions(), tile("60", "Syllabus"),
                tile("61", "myCommunication"), withActivity(tile("62", "Grammar"), "62"),
                tile("63", "Young Ruskin Bond Contest Result"));
        RecyclerView list = dashboard.get().findViewById(R.id.dashboardMenuList);
        assertEquals(4, list.getAdapter().getItemCount());
        assertOpens(com.brasaren.vpsjangipur.ui.curriculum.ui.CurriculumDashboardActivity.class, tap(list, 0));
        Intent communication = tap(list, 1);
        assertOpens(com.brasaren.vpsjangipur.ui.communication.CommunicationDashboardActivity.class, communication);
        // The communication dashboard gets the tile's own id, "61".
        assertEquals("61", communication.getStringExtra("com.brasaren.vpsjangipur:EXTRA_DASHBOARD_ID"));
        assertOpens(com.brasaren.vpsjangipur.ui.curriculum.ui.GrammarWritingActivity.class, tap(list, 2));
        // the contest's result, not the contest
        assertOpens(com.brasaren.vpsjangipur.ui.contest.young_ruskin.result.YRBLeaderBoardActivity.class, tap(list, 3));
        dashboard.pause().stop().destroy();
    }

    @Test
    public void theWorksheetTileSavesTheChosenBoardAndClassThenOpensTheWorksheets() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        host.server().answer("POST", "/ConnectServiceApp/ProfileUpdate", "{}");
        ActivityController<DashboardActivity> dashboard = start(host, "S1", subscriptions(), tile("70", "Worksheet"));
        // The worksheet tile starts no screen at first; it opens a board dialog, then a class
        // dialog, which pick answers.
        assertEquals(null, tap(dashboard.get().findViewById(R.id.dashboardMenuList), 0));
        pick("CBSE");
        pick("7");
        String body = host.server().awaitRequest("POST", "/ConnectServiceApp/ProfileUpdate", 5000).getBody().readUtf8();
        // The update body must carry the chosen board and the class as the quoted string "7".
        assertTrue(body, body.contains("CBSE") && body.contains("\"7\""));
        // the worksheets open from the update's answer, which comes on the network's time
        Intent opened = AppHost.waitFor(() -> shadowOf(app).getNextStartedActivity());
        assertOpens(com.brasaren.vpsjangipur.ui.worksheet.WorksheetActivity.class, opened);
        dashboard.pause().stop().destroy();
    }

    /** Picks the row with this text in the list dialog shown last. */
    private static void pick(String text) {
        // Takes the dialog shown last, so each pick acts on the dialog the previous step opened.
        com.afollestad.materialdialogs.MaterialDialog dialog =
                (com.afollestad.materialdialogs.MaterialDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        RecyclerView list = com.afollestad.materialdialogs.list.DialogListExtKt.getRecyclerView(dialog);
        list.measure(0, 0);
        // A tall layout box lets every row of the dialog's list exist as a child before the
        // search.
        list.layout(0, 0, 1080, 3000);
        for (int i = 0; i < list.getChildCount(); i++) {
            android.view.View row = list.getChildAt(i);
            // A row is either a TextView itself or holds one with id md_title; rows with neither
            // are passed over.
            TextView title = row instanceof TextView ? (TextView) row : row.findViewById(R.id.md_title);
            if (title != null && text.equals(title.getText().toString())) {
                row.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // Reached only when no row's text matches, so a missing choice fails with its name.
        throw new AssertionError("no row " + text);
    }

    @Test
    public void drawerItemsOpenTheirScreens() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<DashboardActivity> dashboard = start(host, "S1", subscriptions(), tile("11", "Class Test"));
        NavigationView drawer = dashboard.get().findViewById(R.id.dashboard_nav_view);
        // Each pair is a drawer item id and the screen it must open. Items sharing a screen are
        // told apart by the extras checked after the walk.
        Object[][] walk = {
                {R.id.addChild, AddNewStudentNumberValidate.class}, {R.id.addParent, AddGuardianActivity.class},
                {R.id.add_to_institution, AddNewStudentNumberValidate.class}, {R.id.nav_Kidssecure, RestrictionAppActivity.class},
                {R.id.nav_orderlist, OrderHistoryActivity.class}, {R.id.nav_subscriptionlist, OrderHistoryActivity.class},
                {R.id.nav_qrcode, UserQRCodeActivity.class}, {R.id.nav_redeem, ReferralActivity.class},
                {R.id.nav_share, ReferralCodeActivity.class}, {R.id.nav_what_new, WhatsNewActivity.class},
                {R.id.nav_wod, WodActivity.class}, {R.id.nav_contact_us, WebRedirectActivity.class},
                {R.id.nav_privacy, WebRedirectActivity.class}, {R.id.nav_tou, WebRedirectActivity.class}};
        java.util.List<Intent> opened = new java.util.ArrayList<>();
        for (Object[] item : walk) {
            // For a student every item is visible, unlike the teacher's drawer, where addParent
            // and add_to_institution are hidden.
            assertTrue(drawer.getMenu().findItem((Integer) item[0]).isVisible());
            shadowOf(app).clearNextStartedActivities();
            drawer.getMenu().performIdentifierAction((Integer) item[0], 0);
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(app).getNextStartedActivity();
            assertOpens((Class<?>) item[1], intent);
            opened.add(intent);
        }
        // Indices follow the walk: 4 and 5 are the order and subscription lists, and 11 to 13 are
        // the three link screens.
        assertEquals("order_history", opened.get(4).getStringExtra("view_type"));
        assertEquals("subscriptions", opened.get(5).getStringExtra("view_type"));
        assertEquals("CONTACT_US", opened.get(11).getStringExtra("com.brasaren.vpsjangipur:EXTRA_LINK"));
        assertEquals("PRIVACY_POLICY", opened.get(12).getStringExtra("com.brasaren.vpsjangipur:EXTRA_LINK"));
        assertEquals("TOU", opened.get(13).getStringExtra("com.brasaren.vpsjangipur:EXTRA_LINK"));

        // a question on WhatsApp, and the rating prompt
        drawer.getMenu().performIdentifierAction(R.id.nav_query, 0);
        Intent query = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, query.getAction());
        // Only the host of the view intent is checked, not its path or message.
        assertEquals("api.whatsapp.com", query.getData().getHost());
        drawer.getMenu().performIdentifierAction(R.id.nav_rate, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // Rating opens a dialog fragment found by its tag, not an activity, so it is looked up in
        // the fragment manager after idling.
        assertTrue(dashboard.get().getSupportFragmentManager().findFragmentByTag(AppRatingDialog.Companion.getTAG())
                instanceof AppRatingDialog);
        dashboard.pause().stop().destroy();
    }
}
