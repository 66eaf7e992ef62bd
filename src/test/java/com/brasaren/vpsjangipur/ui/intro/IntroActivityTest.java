/*
 * Drives IntroActivity's five-page pager with its next and skip controls. Next moves one page
 * forward. On the last page its text becomes GOT IT and skip is hidden, and pressing it there
 * starts RegisterActivity and finishes the activity. Back steps one page and brings back NEXT and
 * skip, and skip leaves for registration.
 */
package com.brasaren.vpsjangipur.ui.intro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import com.brasaren.vpsjangipur.R;
import com.brasaren.vpsjangipur.ui.register.RegisterActivity;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import testhost.AppHost;

/** Onboarding: the pages turn with NEXT, the last says GOT IT, and leaving (or skipping) opens registration. */
@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void nextThroughThePagesThenGotItOpensRegistration() {
        ActivityController<IntroActivity> controller = Robolectric.buildActivity(IntroActivity.class).setup();
        IntroActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = activity.findViewById(R.id.startUpPager);
        TextView next = activity.findViewById(R.id.nextIntro);
        View skip = activity.findViewById(R.id.skipIntro);

        // The pager's first child holds the first page, headed "Dashboard".
        assertEquals("Dashboard", ((TextView) pager.getChildAt(0).findViewById(R.id.introHeader)).getText().toString());
        assertEquals("NEXT", next.getText().toString());
        assertEquals(View.VISIBLE, skip.getVisibility());
        // Four clicks move through pages 1 to 4, so there are five pages, indexes 0 to 4.
        for (int page = 1; page < 5; page++) {
            next.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(page, pager.getCurrentItem());
        }
        assertEquals("GOT IT", next.getText().toString());
        assertEquals(View.GONE, skip.getVisibility());

        // On the last page the same button ends the intro instead of turning a page.
        next.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(RegisterActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
    }

    @Test
    public void backStepsToThePreviousPageAndSkipLeavesForRegistration() {
        ActivityController<IntroActivity> controller = Robolectric.buildActivity(IntroActivity.class).setup();
        IntroActivity activity = controller.get();
        ViewPager pager = activity.findViewById(R.id.startUpPager);
        TextView next = activity.findViewById(R.id.nextIntro);

        // Four clicks reach the last page, index 4, where the button reads GOT IT and skip is
        // hidden.
        for (int page = 1; page < 5; page++) next.performClick();
        // Back on the last page steps to index 3 instead of leaving, and the controls return to
        // their state for a page that is not the last.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, pager.getCurrentItem());
        assertEquals("NEXT", next.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.skipIntro).getVisibility());

        activity.findViewById(R.id.skipIntro).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), started.getComponent().getClassName());
        controller.pause().stop().destroy();
    }
}
