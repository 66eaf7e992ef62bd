/*
 * Tests the word-of-the-day screen and its popup. The screen asks for the word under today's date
 * and, on success, shows its two share buttons; a failure status gives the empty-data toast and
 * leaves sharing hidden. The popup receives its Wod through the intent from createIntent. It
 * refuses to share until an image exists, closes on its close button, and finishes at once when it
 * is given no word.
 */
package com.brasaren.vpsjangipur.ui.wod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import app.wod.Wod;
import com.brasaren.vpsjangipur.R;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import standin.server.ServerStandIn;
import testhost.AppHost;

/** The word of the day (the drawer's item, and the dashboard's popup). */
@RunWith(RobolectricTestRunner.class)
public class WodActivityTest {

    @Rule
    public final AppHost host = new AppHost();

    private ServerStandIn server;
    private Application app;
    private String path;

    @Before
    public void setUp() {
        server = host.server();
        app = RuntimeEnvironment.getApplication();
        // The date is day-first here, unlike the year-first dates on other screens; Locale.US
        // keeps the digits ASCII.
        path = "/wordOfTheDay/getWordOfTheDayEngine/" + new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(new Date());
    }

    private ActivityController<WodActivity> openAndWait() throws InterruptedException {
        ActivityController<WodActivity> screen =
                Robolectric.buildActivity(WodActivity.class, new Intent(app, WodActivity.class)).setup();
        assertNotNull(server.awaitRequest("GET", path, 5000));
        // After the request has arrived, 3 seconds of looper time let the answer be bound.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        return screen;
    }

    @Test
    public void todaysWordIsAskedAndItsShareButtonsShow() throws Exception {
        // The word sits in an object under wordOfTheDayList, inside the first element of
        // responseList.
        server.answer("GET", path, "{\"attributes\":{\"status\":\"success\"},\"responseList\":[{\"wordOfTheDayList\":"
                + "{\"wotdId\":7,\"video_Name\":\"serendipity\",\"video_Path\":\"http://media.example/wod/7.jpg\"}}]}");

        ActivityController<WodActivity> screen = openAndWait();

        assertEquals(View.VISIBLE, screen.get().findViewById(R.id.shareWhatsApp).getVisibility());
        assertEquals(View.VISIBLE, screen.get().findViewById(R.id.shareFacebook).getVisibility());
        screen.pause().stop().destroy();
    }

    @Test
    public void noWordTodaySaysThereIsNothing() throws Exception {
        server.answer("GET", path, "{\"attributes\":{\"status\":\"failure\"},\"responseList\":[]}");

        ActivityController<WodActivity> screen = openAndWait();

        assertEquals(app.getString(R.string.err_empty_data), ShadowToast.getTextOfLatestToast());
        // Not VISIBLE covers both GONE and INVISIBLE, whichever the screen uses.
        assertTrue(screen.get().findViewById(R.id.shareWhatsApp).getVisibility() != View.VISIBLE);
        screen.pause().stop().destroy();
    }

    @Test
    public void popupShowsTheWordItIsGivenAndClosesWithoutOne() {
        // The arguments are id, word and image path; getWord later returns the second.
        Wod wod = new Wod(7, "serendipity", "http://media.example/wod/7.jpg");
        ActivityController<WodDialogActivity> popup =
                Robolectric.buildActivity(WodDialogActivity.class, WodDialogActivity.Companion.createIntent(app, wod)).setup();
        assertEquals("serendipity", popup.get().getWod().getWord());
        // the image is not saved yet: nothing to share
        popup.get().findViewById(R.id.imgBtnShareWhatsApp).performClick();
        // No image has been stored for the popup here, so sharing ends in this toast rather than a
        // share intent.
        assertEquals("Unable to build share image", ShadowToast.getTextOfLatestToast());
        popup.get().findViewById(R.id.imgBtnCloseWod).performClick();
        assertTrue(popup.get().isFinishing());
        popup.pause().stop().destroy();

        ActivityController<WodDialogActivity> empty =
                Robolectric.buildActivity(WodDialogActivity.class, WodDialogActivity.Companion.createIntent(app, null)).setup();
        assertTrue(empty.get().isFinishing());
        empty.pause().stop().destroy();
    }
}
