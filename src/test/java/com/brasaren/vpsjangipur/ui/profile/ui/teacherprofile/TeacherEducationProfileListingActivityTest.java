/*
 * Walks from a teacher's profile into the education and experience listings, and from there into
 * their entry forms. setUp logs in as a teacher and sets name and phone on the returned profile.
 * editSection opens the profile and taps the edit icon of the section with the given title, then
 * hands back the intent this started. start builds the named activity from that intent, row lays
 * out the list so its rows exist, and text reads a TextView. The tests check the listed rows, that
 * tapping a row opens a pre-filled form whose button closes it, and that the add button opens a
 * form labelled Save.
 */
package com.brasaren.vpsjangipur.ui.profile.ui.teacherprofile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.account.ProfilePrefs;
import com.brasaren.vpsjangipur.R;
import com.brasaren.vpsjangipur.ui.profile.ui.ProfileActivity;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import testhost.AppHost;

/** A teacher's education and experience: from the profile's section to its listing, then an entry's form. */
@RunWith(RobolectricTestRunner.class)
public class TeacherEducationProfileListingActivityTest {

    @Rule
    public final AppHost host = new AppHost();

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // logged in as the teacher account that gets the teacher profile
        ProfilePrefs profile = AppHost.logIn(app, "teacher", "secret", 4000, "TA");
        profile.setFirstName("Mira");
        profile.setPrimaryContactNumber("5550100200 ");
    }

    /** Opens my profile and taps the edit icon of the section titled [title]; returns what it started. */
    private Intent editSection(String title) {
        // Built and idled so the profile's sections are added to ll_parentView before they are
        // searched.
        ActivityController<ProfileActivity> profile =
                Robolectric.buildActivity(ProfileActivity.class, new Intent(app, ProfileActivity.class)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup sections = profile.get().findViewById(R.id.ll_parentView);
        // Clearing first makes getNextStartedActivity return only what the edit tap started, not
        // an activity recorded earlier.
        shadowOf(app).clearNextStartedActivities();
        // Every section is checked; children without a tv_title are skipped, and each one whose
        // title matches has its edit icon tapped.
        for (int i = 0; i < sections.getChildCount(); i++) {
            TextView sectionTitle = sections.getChildAt(i).findViewById(R.id.tv_title);
            if (sectionTitle != null && title.equals(sectionTitle.getText().toString())) {
                sections.getChildAt(i).findViewById(R.id.imv_edit).performClick();
            }
        }
        // The profile is destroyed before the started intent is read; the intent was recorded on
        // the application, so it is still available.
        profile.pause().stop().destroy();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull("the section opened nothing", started);
        return started;
    }

    /** Starts the activity that [intent] names, as the system would. */
    private static <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
        // A wrong destination fails here, before the wrong activity could be built.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private static View row(Activity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.commonHorizontalList);
        // Exact 1080×1920 specs and a matching layout make the RecyclerView create its visible
        // rows; without them getChildAt would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getChildAt(position);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void educationIsListedAndAnEntrysFormUpdatesAndClosesOrANewOneOpens() {
        ActivityController<TeacherEducationProfileListingActivity> listing =
                start(TeacherEducationProfileListingActivity.class, editSection("Education"));
        Activity activity = listing.get();
        // The adapter is expected to hold three education entries.
        assertEquals(3, ((RecyclerView) activity.findViewById(R.id.commonHorizontalList)).getAdapter().getItemCount());
        View first = row(activity, 0);
        assertEquals("B.ED", text(first, R.id.tv_designation));
        assertEquals("IGNOU", text(first, R.id.tv_instituteName));
        // Start and end years are shown together as "start - end".
        assertEquals("2007 - 2009", text(first, R.id.tv_year));

        first.performClick();
        // Tapping a row starts the form through the application, so its intent is read from there
        // and launched by hand.
        ActivityController<AddEducationActivity> edit = start(AddEducationActivity.class, shadowOf(app).getNextStartedActivity());
        assertEquals("IGNOU", text(edit.get().findViewById(R.id.common_container), R.id.txtInstitute));
        assertEquals("B.ED", text(edit.get().findViewById(R.id.common_container), R.id.txtDegree));
        // An existing entry opens with "Update" on the button, whereas the new form below shows
        // "Save".
        assertEquals("Update", text(edit.get().findViewById(R.id.common_container), R.id.btnSave));
        edit.get().findViewById(R.id.btnSave).performClick();
        // Finishing is checked straight after the click, with no looper idle, so the close must
        // happen within the click.
        assertTrue("one tap on Update closes the form", edit.get().isFinishing());
        edit.pause().stop().destroy();

        // The add view has the same id in both listings; here it opens an empty education form.
        activity.findViewById(R.id.ll_addEducation).performClick();
        ActivityController<AddEducationActivity> add = start(AddEducationActivity.class, shadowOf(app).getNextStartedActivity());
        assertEquals("Save", text(add.get().findViewById(R.id.common_container), R.id.btnSave));
        add.pause().stop().destroy();
        listing.pause().stop().destroy();
    }

    @Test
    public void experienceIsListedAndAnEntrysFormSavesAndCloses() {
        ActivityController<TeacherEducationProfileListingActivity> listing =
                start(TeacherEducationProfileListingActivity.class, editSection("Experience"));
        Activity activity = listing.get();
        // The same layout is reused, with the add label reading "Add Experience".
        assertEquals("Add Experience", text(activity.findViewById(R.id.common_container), R.id.imv_add));
        View first = row(activity, 0);
        assertEquals("South point High School", text(first, R.id.tv_designation));
        // The second line of a row joins the role and the city, separated by a newline.
        assertEquals("Co-ordinator\nKolkata", text(first, R.id.tv_instituteName));

        first.performClick();
        ActivityController<AddExperienceActivity> edit = start(AddExperienceActivity.class, shadowOf(app).getNextStartedActivity());
        View form = edit.get().findViewById(R.id.common_container);
        assertEquals("South point High School", text(form, R.id.txtCompany));
        assertEquals("Co-ordinator", text(form, R.id.txtDescription));
        // an end date of "Present" is the current job
        assertTrue(((CheckBox) form.findViewById(R.id.chkCurrentlyWork)).isChecked());
        form.findViewById(R.id.btnSave).performClick();
        assertTrue(edit.get().isFinishing());
        edit.pause().stop().destroy();

        // The education-named add view also starts the experience form in this listing.
        activity.findViewById(R.id.ll_addEducation).performClick();
        ActivityController<AddExperienceActivity> add = start(AddExperienceActivity.class, shadowOf(app).getNextStartedActivity());
        assertEquals("Save", text(add.get().findViewById(R.id.common_container), R.id.btnSave));
        add.pause().stop().destroy();
        listing.pause().stop().destroy();
    }
}
