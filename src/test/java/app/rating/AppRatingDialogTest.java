/*
 * Runs the dashboard's rating prompt end to end. It seeds launch_count in prefs_rating so that
 * start brings the prompt up, picks stars on the prompt's rating bar and presses dialog buttons.
 * shown idles the main looper, then finds a dialog fragment by tag and fails if it is missing.
 * press clicks an AlertDialog button and idles again, so the next dialog or started activity is in
 * place before the next step. After each flow the rating preferences are read to check
 * launch_count, remindmelater and dontshowagain. tearDown clears only the session preferences.
 */
package app.rating;

import static com.brasaren.vpsjangipur.ui.dashboard.DashboardActivityTest.start;
import static com.brasaren.vpsjangipur.ui.dashboard.DashboardActivityTest.subscriptions;
import static com.brasaren.vpsjangipur.ui.dashboard.DashboardActivityTest.tile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import com.brasaren.vpsjangipur.R;
import com.brasaren.vpsjangipur.ui.dashboard.DashboardActivity;
import com.google.android.material.navigation.NavigationView;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import testhost.AppHost;

/** Rating the app from the dashboard's prompt: a high rating leads to the store, a low one to a feedback mail. */
@RunWith(RobolectricTestRunner.class)
public class AppRatingDialogTest {

    @Rule
    public final AppHost host = new AppHost();

    /**
     * Field initialisers run before each test method, so every test gets the application
     * Robolectric set up for it.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * The same preference file the prompt reads and writes, so tests can seed it before start and
     * inspect it afterwards.
     */
    private final SharedPreferences rating = app.getSharedPreferences("prefs_rating", Context.MODE_PRIVATE);

    @After
    public void tearDown() {
        app.getSharedPreferences("prefs::session", Context.MODE_PRIVATE).edit().clear().commit();
    }

    /** The dashboard on its third launch, when it prompts for a rating. */
    private ActivityController<DashboardActivity> thirdLaunch() throws Exception {
        // commit is synchronous, so the count is stored before start builds the dashboard that
        // reads it.
        rating.edit().putLong("launch_count", 2).commit();
        return start(host, "S1", subscriptions(), tile("11", "Class Test"));
    }

    private static DialogFragment shown(DashboardActivity dashboard, String tag) {
        // A dialog shown during start or after a click may still sit in a pending fragment
        // transaction, and idling adds it before the lookup.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) dashboard.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag + " not shown", dialog);
        return dialog;
    }

    private static void press(DialogFragment dialog, int button) {
        ((AlertDialog) dialog.getDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aHighRatingLeadsToTheStore() throws Exception {
        ActivityController<DashboardActivity> dashboard = thirdLaunch();
        AppRatingDialog prompt = (AppRatingDialog) shown(dashboard.get(), AppRatingDialog.Companion.getTAG());
        // Clicking the child at index 4 picks the rating the test treats as high, which leads to
        // the dialog tagged "HigherRatingDialog".
        prompt.getMRatingBar().getChildAt(4).performClick();
        press(prompt, DialogInterface.BUTTON_POSITIVE);

        DialogFragment store = shown(dashboard.get(), "HigherRatingDialog");
        // Earlier started activities are dropped, so the next read returns only what the store
        // button starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        press(store, DialogInterface.BUTTON_POSITIVE);
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        // The store link is built from the application's own package name.
        assertEquals("market://details?id=" + app.getPackageName(), opened.getDataString());
        // After the store is opened, dontshowagain must be set; the message is only the failure
        // text.
        assertTrue("prompted again", rating.getBoolean("dontshowagain", false));
        dashboard.pause().stop().destroy();
    }

    @Test
    public void cancellingPutsThePromptOffAndTheWorstRatingLeadsToAFeedbackMail() throws Exception {
        ActivityController<DashboardActivity> dashboard = thirdLaunch();
        // The negative button puts the prompt off: it resets launch_count to 0 and sets
        // remindmelater.
        press(shown(dashboard.get(), AppRatingDialog.Companion.getTAG()), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(0, rating.getLong("launch_count", -1));
        assertTrue(rating.getBoolean("remindmelater", false));

        // a mail app is installed
        ResolveInfo mailApp = new ResolveInfo();
        mailApp.activityInfo = new ActivityInfo();
        mailApp.activityInfo.packageName = "mail.example";
        mailApp.activityInfo.name = "mail.example.Compose";
        // The package manager is registered to resolve a mailto: ACTION_SENDTO intent to this
        // activity, so a query for a mail app finds one.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")), mailApp);
        NavigationView drawer = dashboard.get().findViewById(R.id.dashboard_nav_view);
        // The drawer's rate item opens the prompt directly, whatever the launch count.
        drawer.getMenu().performIdentifierAction(R.id.nav_rate, 0);
        AppRatingDialog prompt = (AppRatingDialog) shown(dashboard.get(), AppRatingDialog.Companion.getTAG());
        press(prompt, DialogInterface.BUTTON_POSITIVE);
        // The snackbar is shown in the dialog's own window, so it is looked up in that window's
        // decor view by Material's snackbar_text id.
        TextView message = prompt.getDialog().getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals("Please choose a rating", message.getText().toString());
        // Pressing OK with no star chosen only shows the message and leads to no feedback dialog.
        assertNull(dashboard.get().getSupportFragmentManager().findFragmentByTag("LowerRatingDialog"));
        // The child at index 0 is the lowest rating, which leads to "LowerRatingDialog".
        prompt.getMRatingBar().getChildAt(0).performClick();
        press(prompt, DialogInterface.BUTTON_POSITIVE);

        DialogFragment feedback = shown(dashboard.get(), "LowerRatingDialog");
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        press(feedback, DialogInterface.BUTTON_POSITIVE);
        Intent mail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no feedback mail", mail);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("feedback@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // The mail body is expected to include the app's version, checked here only by the
        // "Version name" label.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Version name"));
        assertTrue(rating.getBoolean("dontshowagain", false));
        // This passes if the feedback dialog is either gone from the fragment manager or no longer
        // added once the mail is started.
        assertFalse(dashboard.get().getSupportFragmentManager().findFragmentByTag("LowerRatingDialog") != null
                && dashboard.get().getSupportFragmentManager().findFragmentByTag("LowerRatingDialog").isAdded());
        dashboard.pause().stop().destroy();
    }
}
