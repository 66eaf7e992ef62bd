package com.brasaren.vpsjangipur.ui.whatsnew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.account.ProfilePrefs;
import app.account.SessionPrefs;
import com.brasaren.vpsjangipur.R;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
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

/** What's new (the dashboard drawer's item): today's promotional messages. */
@RunWith(RobolectricTestRunner.class)
public class WhatsNewActivityTest {

    @Rule
    public final AppHost host = new AppHost();

    private ServerStandIn server;
    private Application app;
    private String path;

    @Before
    public void setUp() {
        server = host.server();
        app = RuntimeEnvironment.getApplication();
        new SessionPrefs(app).saveCredentials("pupil", "secret");
        new ProfilePrefs(app).setStudentId(4711);
        path = "/StudentDashBoardServices/GetPromotionalMessage/elsa/4711/"
                + new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Calendar.getInstance().getTime());
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 150 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    private ActivityController<WhatsNewActivity> open() {
        return Robolectric.buildActivity(WhatsNewActivity.class, new Intent(app, WhatsNewActivity.class)).setup();
    }

    @Test
    public void todaysMessagesAreListedWithTheirAge() throws Exception {
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DATE, -3);
        server.answer("GET", path, "{\"attributes\":{\"status\":\"success\"},\"responseList\":[{\"Promo_Msg\":\"New quizzes\","
                + "\"Start_Date\":\"" + new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(start.getTime()) + "\"}]}");
        ActivityController<WhatsNewActivity> controller = open();
        RecyclerView list = controller.get().findViewById(R.id.commonList);
        await(() -> list.getAdapter().getItemCount() == 1);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertEquals("New quizzes", ((TextView) list.getChildAt(0).findViewById(R.id.promoTitle)).getText().toString());
        assertEquals("3d\nago", ((TextView) list.getChildAt(0).findViewById(R.id.promoTimeTrack)).getText().toString());
        controller.pause().stop().destroy();
    }

    @Test
    public void noMessagesShowTheComeBackLaterNote() throws Exception {
        server.answer("GET", path, "{\"attributes\":{\"status\":\"success\"},\"responseList\":[]}");
        ActivityController<WhatsNewActivity> controller = open();
        TextView message = controller.get().findViewById(R.id.commonMessage);
        await(() -> message.getVisibility() == View.VISIBLE);
        assertEquals("We are working on making\n your app experience better.\n Please come back later.", message.getText().toString());
        controller.pause().stop().destroy();
    }
}
