/*
 * Robolectric tests of the class-management menu, StudentManagementActivity, for an admin role and
 * a teacher role. start() writes the role into ProfilePrefs before setup(), so the screen reads it
 * while creating its views. click() taps one card and returns the Intent it started. The admin
 * test follows every card to its screen; the teacher test checks only that the teachers' card is
 * hidden.
 */
package com.brasaren.vpsjangipur.ui.classmanagement.student;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import app.account.ProfilePrefs;
import com.brasaren.vpsjangipur.R;
import com.brasaren.vpsjangipur.ui.manage.AllTeacherListActivity;
import com.brasaren.vpsjangipur.ui.manage.addparent.AddGuardianActivity;
import com.brasaren.vpsjangipur.ui.manage.addstudent.student.AllStudentActivity;
import com.brasaren.vpsjangipur.ui.manage.group.GroupActivity;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import testhost.AppHost;

/** The class-management menu: each card opens its screen; only an admin (A1) sees the teachers' card. */
@RunWith(RobolectricTestRunner.class)
public class StudentManagementActivityTest {

    @Rule
    public final AppHost host = new AppHost();

    /**
     * The role must be saved before buildActivity().setup(), because the teachers' card's
     * visibility is set as the screen is created.
     */
    private ActivityController<StudentManagementActivity> start(String role) {
        Application app = RuntimeEnvironment.getApplication();
        new ProfilePrefs(app).setUserRole(role);
        return Robolectric.buildActivity(StudentManagementActivity.class, new Intent(app, StudentManagementActivity.class)).setup();
    }

    /**
     * getNextStartedActivity takes Intents in the order they were started, so calling it right
     * after each tap pairs that card with the screen it opened; a card that starts nothing gives
     * null.
     */
    private Intent click(StudentManagementActivity activity, int card) {
        activity.findViewById(card).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void adminCardsOpenTheirScreens() {
        ActivityController<StudentManagementActivity> menu = start("A1");
        StudentManagementActivity activity = menu.get();
        assertEquals("Class Manager", activity.getSupportActionBar().getTitle());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cvAddTeacher).getVisibility());
        Intent students = click(activity, R.id.cvAddStudent);
        assertEquals(AllStudentActivity.class.getName(), students.getComponent().getClassName());
        // The students' card tells AllStudentActivity it is not in report mode with the literal
        // "not report".
        assertEquals("not report", students.getStringExtra("Report"));
        assertEquals(GroupActivity.class.getName(), click(activity, R.id.cvAddGroup).getComponent().getClassName());
        assertEquals(AddGuardianActivity.class.getName(), click(activity, R.id.cvAddParent).getComponent().getClassName());
        assertEquals(AllTeacherListActivity.class.getName(), click(activity, R.id.cvAddTeacher).getComponent().getClassName());
        menu.pause().stop().destroy();
    }

    @Test
    public void teacherDoesNotSeeTheTeachersCard() {
        ActivityController<StudentManagementActivity> menu = start("T1");
        // For "T1" the card is GONE, not INVISIBLE, so it takes up no room in the layout.
        assertEquals(View.GONE, menu.get().findViewById(R.id.cvAddTeacher).getVisibility());
        menu.pause().stop().destroy();
    }
}
