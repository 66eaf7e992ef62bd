/*
 * Drives WorksheetActivity through Robolectric along two paths: scanning a QR code, and ordering a
 * worksheet from the store list. The scan helper builds the screen, opens the scanner fragment and
 * feeds it a decoded result. The answer tests then build ScannerVideoPlayerActivity from the
 * intent that scanning started, as the system would. The store tests first write the profile
 * preferences the app reads, then register JSON answers on the ServerStandIn that the AppHost rule
 * resets before each test. They poll with AppHost.waitFor because responses arrive off the main
 * thread. Each controller is paused, stopped and destroyed before the next screen is built from
 * its intent.
 */
package com.brasaren.vpsjangipur.ui.worksheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;
import androidx.recyclerview.widget.RecyclerView;
import app.util.ViewUtils2;
import app.redeem.BarcodeScannerFragment;
import com.brasaren.vpsjangipur.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import java.nio.charset.StandardCharsets;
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

/**
 * Worksheets: a worksheet's QR code, scanned, opens its answer video (a code that is no answer is refused); a worksheet
 * ordered from the store, liked, then bought.
 */
@RunWith(RobolectricTestRunner.class)
public class WorksheetActivityTest {

    /**
     * The link a scanned answer code carries; the tests Base64-encode it, and the player must hand
     * the same string to its VideoView as the video URI.
     */
    private static final String VIDEO = "http://media.example/answers/7.mp4";

    /**
     * Runs around every test: it supplies host.server() and owns the RxJava and WorkManager
     * executors that the screens' network calls run on.
     */
    @Rule
    public final AppHost host = new AppHost();

    /**
     * Opens the worksheet screen, taps the find-answer card and gives the scanner fragment the
     * text as a QR result, as a camera decode would; the controller is returned so the caller can
     * see what the screen started or showed.
     */
    private ActivityController<WorksheetActivity> scan(String scanned) {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before setup, so opening the scanner on the card's click has the camera
        // permission it needs.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ActivityController<WorksheetActivity> screen =
                Robolectric.buildActivity(WorksheetActivity.class, new Intent(app, WorksheetActivity.class)).setup();
        screen.get().findViewById(R.id.cardFindAnswer).performClick();
        // The click's fragment transaction is only posted; idling the main looper commits it,
        // without which findFragmentById returns null and the cast below hands handleResult a
        // null.
        shadowOf(Looper.getMainLooper()).idle();
        BarcodeScannerFragment scanner =
                (BarcodeScannerFragment) screen.get().getSupportFragmentManager().findFragmentById(R.id.common_container);
        // Raw bytes and result points are null; only the text and the QR_CODE format are given.
        scanner.handleResult(new Result(scanned, null, null, BarcodeFormat.QR_CODE));
        return screen;
    }

    @Test
    public void aScannedAnswerCodePlaysItsVideo() {
        // Base64.DEFAULT ends the encoded text with a line break, so the app's decoding is
        // exercised with that trailing newline present.
        ActivityController<WorksheetActivity> screen =
                scan(Base64.encodeToString(VIDEO.getBytes(StandardCharsets.UTF_8), Base64.DEFAULT));

        // The intent the scan screen started is taken here and later reused to build the player,
        // so the test checks exactly what the app put in it.
        Intent player = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(ScannerVideoPlayerActivity.class.getName(), player.getComponent().getClassName());
        // Scanning an answer also finishes the worksheet screen, so back does not return to the
        // scanner.
        assertTrue(screen.get().isFinishing());
        screen.pause().stop().destroy();

        ActivityController<ScannerVideoPlayerActivity> video = Robolectric.buildActivity(ScannerVideoPlayerActivity.class, player).setup();
        VideoView view = video.get().findViewById(R.id.videoPlayer);
        assertEquals(VIDEO, shadowOf(view).getVideoURIString());
        // The shadow VideoView never prepares by itself; calling its registered listener stands
        // for the video becoming ready, which must hide the loading view.
        shadowOf(view).getOnPreparedListener().onPrepared(null);
        assertEquals(View.GONE, video.get().findViewById(R.id.videoLoading).getVisibility());
        video.pause().stop().destroy();
    }

    @Test
    public void aTurnedScreenGoesOnWhereTheAnswerVideoWas() {
        ActivityController<WorksheetActivity> screen =
                scan(Base64.encodeToString(VIDEO.getBytes(StandardCharsets.UTF_8), Base64.DEFAULT));
        Intent player = shadowOf(screen.get()).getNextStartedActivity();
        screen.pause().stop().destroy();
        ActivityController<ScannerVideoPlayerActivity> video = Robolectric.buildActivity(ScannerVideoPlayerActivity.class, player).setup();
        VideoView view = video.get().findViewById(R.id.videoPlayer);
        shadowOf(view).getOnPreparedListener().onPrepared(null);
        view.seekTo(42000); // watched up to 0:42

        // recreate() saves the instance state and builds a new activity with a new VideoView, so
        // the position survives only if the player saved it and applies it again once the new view
        // is prepared.
        video.recreate();
        VideoView turned = video.get().findViewById(R.id.videoPlayer);
        // The seek is expected to happen on preparation, so the listener of the new view is fired
        // before reading its position.
        shadowOf(turned).getOnPreparedListener().onPrepared(null);
        assertEquals(42000, turned.getCurrentPosition());
        video.pause().stop().destroy();
    }

    @Test
    public void aCodeThatIsNoAnswerIsRefused() {
        ActivityController<WorksheetActivity> screen =
                scan(Base64.encodeToString("worksheet 7".getBytes(StandardCharsets.UTF_8), Base64.DEFAULT));

        assertEquals("Invalid QR code", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(screen.get()).getNextStartedActivity());
        screen.pause().stop().destroy();
    }

    @Test
    public void aWorksheetIsPickedAtItsDiscountLikedAndBought() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ServerStandIn server = host.server();
        // Student 4711, class 5 and board CBSE are read by the app to build the request paths: the
        // class and board fill the last two segments of the worksheet path, and the student id and
        // the product code WS7 fill the rating path.
        ViewUtils2.INSTANCE.setPreference(app, "preference::profile", "prefKeyStudentId", 4711);
        ViewUtils2.INSTANCE.setPreference(app, "preference::profile", "prefKeyClass", "5");
        ViewUtils2.INSTANCE.setPreference(app, "preference::profile", "prefKeyUserBoard", "CBSE");
        // One product, priced at 100 with Discount "10"; the list must turn this into the amount
        // 90.00 checked further down.
        server.answer("GET", "/flaskapp/grammarcontentdetails/GrammarContent/getWorksheetDetails/9/5/CBSE",
                "{\"attributes\":{\"status\":\"success\"},\"responseList\":[{\"Content_Master_ID\":31,\"Content_Master_Name\":\"Fractions\","
                + "\"product_data\":[{\"Product_CODE\":\"WS7\",\"Product_Desc\":\"Fractions worksheets\",\"Product_Price\":100,\"Discount\":\"10\"}]}]}");
        // likesCount 2 and noOfRating 8 feed the product screen's "8 ratings" text, and after one
        // like the count "3".
        server.answer("GET", "/flaskapp/product_rating/ProductRating/getProductRatingAndLike/4711/WS7", "{\"attributes\":{\"status\":\"success\"},"
                + "\"responseList\":{\"likesCount\":2,\"userVote\":\"\",\"avgRating\":4.5,\"noOfRating\":8,\"userRating\":0}}");
        // The like is sent as a POST; without an answer registered for it the like could not
        // complete.
        server.answer("POST", "/flaskapp/product_rating/ProductRating/rateProductPost", "{\"attributes\":{\"status\":\"success\"}}");
        ActivityController<WorksheetActivity> store =
                Robolectric.buildActivity(WorksheetActivity.class, new Intent(app, WorksheetActivity.class)).setup();
        store.get().findViewById(R.id.cardOrderWorksheet).performClick();
        // The worksheet list arrives asynchronously, so the test waits until the RecyclerView
        // exists, has an adapter and that adapter holds the single product.
        assertTrue(AppHost.waitFor(() -> store.get().findViewById(R.id.rv_redeemItem) != null
                && ((RecyclerView) store.get().findViewById(R.id.rv_redeemItem)).getAdapter() != null
                && ((RecyclerView) store.get().findViewById(R.id.rv_redeemItem)).getAdapter().getItemCount() == 1));
        RecyclerView products = store.get().findViewById(R.id.rv_redeemItem);
        // Robolectric does not lay out a RecyclerView on its own; measuring and laying it out
        // creates the child row that getChildAt(0) returns.
        products.measure(0, 0);
        products.layout(0, 0, 1000, 2000);
        products.getChildAt(0).findViewById(R.id.rl_worksheet).performClick();
        Intent details = shadowOf(store.get()).getNextStartedActivity();
        store.pause().stop().destroy();
        // Price 100 less a 10 percent discount gives 90, passed as text with two decimals.
        assertEquals("90.00", details.getStringExtra("amount"));

        ActivityController<WorkSheet2ndActivity> product = Robolectric.buildActivity(WorkSheet2ndActivity.class, details).setup();
        // The rating call completes asynchronously; "8 ratings" comes from noOfRating 8 in the
        // registered answer.
        assertTrue(AppHost.waitFor(() -> "8 ratings".equals(((TextView) product.get().findViewById(R.id.tv_totalRating)).getText().toString())));
        product.get().findViewById(R.id.bt_faviourite).performClick();
        // awaitRequest blocks up to 5000 ms for the like's POST and returns its recorded body as
        // UTF-8 text.
        String like = server.awaitRequest("POST", "/flaskapp/product_rating/ProductRating/rateProductPost", 5000).getBody().readUtf8();
        // The body must carry the product code, the like status "L" and the student id 4711 from
        // the preferences; the body text is the assertion message on failure.
        assertTrue(like, like.contains("\"productCode\":\"WS7\"") && like.contains("\"status\":\"L\"") && like.contains("4711"));
        // The like raises the shown count from likesCount 2 to 3.
        assertEquals("3", ((TextView) product.get().findViewById(R.id.tv_Like)).getText().toString());
        product.get().findViewById(R.id.tv_buy).performClick();
        Intent address = shadowOf(product.get()).getNextStartedActivity();
        assertEquals(WorkSheetAddressActivity.class.getName(), address.getComponent().getClassName());
        assertEquals("WS7", address.getStringExtra("product_code"));
        product.pause().stop().destroy();
    }

    @Test
    public void aStoreThatCannotBeLoadedStaysEmpty() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ServerStandIn server = host.server();
        ViewUtils2.INSTANCE.setPreference(app, "preference::profile", "prefKeyStudentId", 4711);
        ViewUtils2.INSTANCE.setPreference(app, "preference::profile", "prefKeyClass", "5");
        ViewUtils2.INSTANCE.setPreference(app, "preference::profile", "prefKeyUserBoard", "CBSE");
        // a crash on the main thread that reaches the uncaught-exception handler (AppHost puts the one it found back)
        Throwable[] crash = new Throwable[1];
        // Replaces the default handler for this test only; AppHost.after() puts back the handler
        // it found before the test.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash[0] = e);
        ActivityController<WorksheetActivity> store =
                Robolectric.buildActivity(WorksheetActivity.class, new Intent(app, WorksheetActivity.class)).setup();
        store.get().findViewById(R.id.cardOrderWorksheet).performClick();
        // the server has no worksheets for it (404): the load ends with its progress hidden
        assertTrue(AppHost.waitFor(() -> !server.requests().isEmpty() && store.get().findViewById(R.id.pb_redeemprogress) != null
                && store.get().findViewById(R.id.pb_redeemprogress).getVisibility() != View.VISIBLE));
        // A failed load may leave the adapter unset or set but empty; both count as an empty
        // store.
        RecyclerView products = store.get().findViewById(R.id.rv_redeemItem);
        assertTrue(products.getAdapter() == null || products.getAdapter().getItemCount() == 0);
        // Nothing thrown by the failed load reached the default uncaught-exception handler.
        assertEquals(null, crash[0]);
        store.pause().stop().destroy();
    }
}
