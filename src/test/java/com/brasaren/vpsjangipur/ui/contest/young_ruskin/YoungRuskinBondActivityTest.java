/*
 * Robolectric tests drive the contest screen against a scripted HTTP server. Each test logs a
 * student in, scripts the answers for the item list and the join-contest load, and builds the
 * activity from an intent that carries dashboard id 31. It then clicks through views, fragments
 * and dialogs, polling the main looper until the asynchronous loads arrive. The assertions check
 * both what the screen shows (texts, visibility, started activities, toasts) and the requests the
 * server recorded, whose JSON bodies are parsed field by field. The `server` and `app` fields are
 * only set in openWithItems, so every test calls open or openWithItems before it scripts further
 * answers or reads the application.
 */
package com.brasaren.vpsjangipur.ui.contest.young_ruskin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.media.audiofx.Visualizer;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.contest.ui.WriteStoryFragment;
import app.contest.ui.YoungRuskinFragment;
import app.subscription.CouponDialogFragment;
import app.subscription.SubscriptionManager;
import com.brasaren.vpsjangipur.ui.upload.service.UploadUpdateService;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.list.DialogListExtKt;
import okhttp3.mockwebserver.RecordedRequest;
import okio.ByteString;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVisualizer;
import com.brasaren.vpsjangipur.R;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import standin.server.ServerStandIn;
import testhost.AppHost;
import testhost.WorkKeepingJobScheduler;

/** The Young Ruskin Bond contest: its items as the server serves them, the video gallery, writing my story and sending it, a recorded entry uploaded and ticked, its coupon. */
@RunWith(RobolectricTestRunner.class)
public class YoungRuskinBondActivityTest {

    /**
     * The path ends with the student id 4711 passed to AppHost.logIn and the dashboard id 31 put
     * in the intent extra; if either changes, the scripted answer no longer matches the request
     * the activity makes and the item list stays empty.
     */
    private static final String ITEMS_PATH = "/StudentDashBoardServices/getActivityDetailsByDashboardId/4711/31";

    /**
     * JUnit builds a new instance of the test class for each test, so each test gets its own host
     * and, through it, its own server and scripted answers.
     */
    @Rule
    public final AppHost host = new AppHost();

    /** An item of the contest as the server serves it. */
    public static String item(String id, String desc) {
        // Only the id and the text vary: the text fills both Header and Activity_Description, and
        // Body becomes "About " plus the text. The product code YNGRB is the value the coupon test
        // expects back as product_code. Nothing is escaped, so neither argument may contain a
        // quote or a backslash; item("71", "Your story") gives Activity_Id "71" and Header "Your
        // story".
        return "{\"Product_Image_Path\":\"\",\"Dashboard_ID\":31,\"Product_Desc\":\"Young Ruskin Bond\",\"Product_CODE\":\"YNGRB\","
                + "\"CGST_Value\":\"9\",\"Header\":\"" + desc + "\",\"Activity_Id\":\"" + id + "\",\"Activity_type\":\"YRB\","
                + "\"Activity_value\":\"1\",\"Product_Price\":\"199\",\"GST_Value\":\"18\",\"Last_Update_Id\":\"1\","
                + "\"Activity_Description\":\"" + desc + "\",\"SGST_Value\":\"9\",\"Content_File_path\":\"\",\"Body\":\"About " + desc + "\"}";
    }

    /**
     * Assigned in openWithItems; null until a test opens the contest.
     */
    private ServerStandIn server;
    private Application app;

    /** Opens the contest as the dashboard's tile 31 does (YoungRuskinBondActivity.createIntent), joinable, and waits for its items. */
    private ActivityController<YoungRuskinBondActivity> open() throws Exception {
        // The order matters: the tests treat the first item (71) as my story, which opens
        // WriteStoryFragment, and the second as the one that opens the video gallery.
        ActivityController<YoungRuskinBondActivity> controller =
                openWithItems(item("71", "Your story") + "," + item("72", "In Conversation with Ruskin Bond"));
        RecyclerView items = controller.get().findViewById(R.id.commonHorizontalList);
        // idleUntil gives up silently after its rounds, so an item load that never arrives shows
        // up as a failed assertion later on, not here.
        idleUntil(() -> items.getAdapter().getItemCount() > 0);
        // the start button works once the join answer, a load of its own, has come
        idleUntil(() -> controller.get().findViewById(R.id.bt_startContest).hasOnClickListeners());
        // A final full idle runs any work that was posted alongside the listener, so the first
        // click sees a settled screen.
        shadowOf(Looper.getMainLooper()).idle();
        // A measure spec of 0 means UNSPECIFIED with size 0; measuring and laying out at 1080×1920
        // makes the RecyclerView bind its children, so getChildAt and performClick have views to
        // act on.
        items.measure(0, 0);
        items.layout(0, 0, 1080, 1920);
        return controller;
    }

    /**
     * Waits for the condition for up to 100 rounds. Each round advances the main looper's clock by
     * 50 ms and sleeps 50 ms of real time, so at most about 5 s of each. On timeout it returns
     * without failing, and the caller's next assertion reports the problem.
     */
    private static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // The real sleep lets network threads finish and post their results to the main
            // looper, which the next round's idle then runs.
            Thread.sleep(50);
        }
    }

    @Test
    public void listsTheContestOpensTheGalleryAndMyStory() throws Exception {
        ActivityController<YoungRuskinBondActivity> controller = open();
        RecyclerView items = controller.get().findViewById(R.id.commonHorizontalList);
        // Two items bound at the laid-out size give exactly two children.
        assertEquals(2, items.getChildCount());
        assertEquals("Your story", ((TextView) items.getChildAt(0).findViewById(R.id.lblCommActivityName)).getText().toString());
        // No subscription is enabled in this test, and the start button reads Subscribe.
        assertEquals("Subscribe", ((Button) controller.get().findViewById(R.id.bt_startContest)).getText().toString());

        // Child 1 starts the gallery activity, which is read from the shadow application's queue
        // of started intents.
        items.getChildAt(1).performClick();
        assertEquals(RuskinVideoGalleryActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        items.getChildAt(0).performClick();
        // Replacing the fragment in common_container is a transaction posted to the main looper,
        // so it needs an idle before findFragmentById can see it.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(controller.get().getSupportFragmentManager().findFragmentById(R.id.common_container) instanceof WriteStoryFragment);
        // Ending the lifecycle keeps the activity from outliving the test.
        controller.pause().stop().destroy();
    }

    @Test
    public void refusedPaymentLeavesTheContestUnpaid() throws Exception {
        ActivityController<YoungRuskinBondActivity> controller = open();
        // These are the two calls that creating an order makes; the payment step after them ends
        // in TRANSACTION ERROR in this environment, which is the refusal under test.
        server.answer("POST", "/ExampleWorksheetServices/InsertTransactionPayment", "{\"OrderId\":\"ORD1\",\"TransactionId\":\"T1\"}");
        server.answer("POST", "/PayTMCheckSum/postForCheckSumGeneration", "{\"ORDER_ID\":\"ORD1\",\"MID\":\"MERCHANT\","
                + "\"TXN_AMOUNT\":\"199\",\"CUST_ID\":\"4711\",\"CHECKSUMHASH\":\"abc\"}");

        // The start button puts YoungRuskinFragment in common_container; its contest dialog holds
        // the payment card.
        controller.get().findViewById(R.id.bt_startContest).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        YoungRuskinFragment contest = (YoungRuskinFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.common_container);
        contest.getContestDialog().requireView().findViewById(R.id.cardPayment).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The checksum request being recorded shows that the order was made before the payment
        // failed.
        assertNotNull("the order was not made", server.awaitRequest("POST", "/PayTMCheckSum/postForCheckSumGeneration", 5000));
        TextView status = controller.get().findViewById(R.id.paymentStatus);
        // `status` is looked up once; if the view did not exist yet it stays null and the wait
        // runs all of its rounds, which is why the assertions below look the view up again.
        idleUntil(() -> status != null && "TRANSACTION ERROR".contentEquals(status.getText()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("TRANSACTION ERROR", ((TextView) controller.get().findViewById(R.id.paymentStatus)).getText().toString());
        assertEquals("Payments are not available",
                ((TextView) controller.get().findViewById(R.id.subscriptionMessage)).getText().toString());
        // After the failed payment the product's enabled flag is still off.
        assertFalse(SubscriptionManager.ProductCode.YOUNG_RUSKIN_BOND_CONTEST.isEnabled(app));
        controller.pause().stop().destroy();
    }

    /**
     * Ends with the student id 4711 from logIn.
     */
    private static final String DETAILS_PATH = "/flaskapp/getYoungRBDetails/4711";

    /** Opens my story (the contest's first item) with the entries the server holds: a written text and an image. */
    private WriteStoryFragment openStory(ActivityController<YoungRuskinBondActivity> controller) throws Exception {
        // The Text entry's FilePath holds the written story itself, as the Write intent below
        // shows; the Image entry's FilePath holds a file path.
        server.answer("GET", DETAILS_PATH, "{\"attributes\":{\"status\":\"success\"},\"responseList\":{\"ActivityDtls\":["
                + "{\"FileType_Desc\":\"Text\",\"FilePath\":\"Once upon a time\"},{\"FileType_Desc\":\"Image\",\"FilePath\":\"/sdcard/a.jpg\"}]}}");
        RecyclerView items = controller.get().findViewById(R.id.commonHorizontalList);
        items.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull("my story's entries were not asked for", server.awaitRequest("GET", DETAILS_PATH, 5000));
        WriteStoryFragment story = (WriteStoryFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.common_container);
        // The fragment holds one description per entry the server returned, so a size of 2 means
        // both entries were parsed.
        idleUntil(() -> story.getFileDescriptions().size() == 2);
        shadowOf(Looper.getMainLooper()).idle();
        return story;
    }

    @Test
    public void myStoryShowsItsEntriesOpensTheWrittenOneAndSendsTheChosenEntry() throws Exception {
        ActivityController<YoungRuskinBondActivity> controller = open();
        // The flag is set before my story opens; the coupon test shows that submit is dimmed to
        // alpha 0.2 while it is off.
        SubscriptionManager.ProductCode.YOUNG_RUSKIN_BOND_CONTEST.setEnabled(app, true);
        WriteStoryFragment story = openStory(controller);
        // Each entry type the server returned gets its tick: Text shows checkWritten and Image
        // shows checkImage.
        assertEquals(android.view.View.VISIBLE, story.requireView().findViewById(R.id.checkWritten).getVisibility());
        assertEquals(android.view.View.VISIBLE, story.requireView().findViewById(R.id.checkImage).getVisibility());

        story.requireView().findViewById(R.id.ll_chooseWritten).performClick();
        // Choosing the written entry hands the Text entry's FilePath to UploadFileActivity as
        // filePath, with action Write.
        Intent upload = shadowOf(app).getNextStartedActivity();
        assertEquals(UploadFileActivity.class.getName(), upload.getComponent().getClassName());
        assertEquals("Write", upload.getStringExtra("action"));
        assertEquals("Once upon a time", upload.getStringExtra("filePath"));

        server.answer("PUT", "/flaskapp/updateYoungRBDetails", "{}");
        story.requireView().findViewById(R.id.bt_submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Submit opens a MaterialDialog list of the entries; its RecyclerView has no children
        // until it is measured and laid out.
        RecyclerView choices = DialogListExtKt.getRecyclerView((MaterialDialog) ShadowDialog.getLatestDialog());
        choices.measure(0, 0);
        choices.layout(0, 0, 1000, 1000);
        assertEquals(2, choices.getChildCount());
        // Child 1 is the second entry, Image, and the PUT body below carries its FileType_Desc.
        choices.getChildAt(1).performClick();
        RecordedRequest sent = server.awaitRequest("PUT", "/flaskapp/updateYoungRBDetails", 5000);
        assertNotNull("the story was not sent", sent);
        JSONObject body = new JSONObject(sent.getBody().readUtf8());
        assertEquals("Image", body.getString("FileType_Desc"));
        assertEquals("4711", body.getString("Student_ID"));
        assertEquals("1", body.getString("Active_Submission"));
        // The toast comes only after the PUT's answer is handled on the main looper, hence the
        // wait.
        idleUntil(() -> "Successfully Submitted".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Successfully Submitted", ShadowToast.getTextOfLatestToast());
        controller.pause().stop().destroy();
    }

    /** Robolectric's visualizer, with the capture sizes a device has (Robolectric's are none). */
    @Implements(Visualizer.class)
    public static class DeviceVisualizer extends ShadowVisualizer {
        @Implementation
        protected static int[] getCaptureSizeRange() {
            return new int[] {128, 1024};
        }
    }

    @Test
    @Config(shadows = {DeviceVisualizer.class, WorkKeepingJobScheduler.class})
    public void aRecordedSpeechIsUploadedPostedAndMyStoryShowsItTicked() throws Exception {
        // `enqueued` is static and survives from earlier tests in the same JVM, so it is cleared
        // before counting jobs.
        WorkKeepingJobScheduler.enqueued.clear();
        ActivityController<YoungRuskinBondActivity> controller = open();
        WriteStoryFragment story = openStory(controller);
        // The served entries are Text and Image only, so the audio tick starts hidden.
        assertEquals(View.GONE, story.requireView().findViewById(R.id.checkAudio).getVisibility());
        story.requireView().findViewById(R.id.ll_chooseRecordSpeech).performClick();
        Intent speech = shadowOf(app).getNextStartedActivity();
        assertEquals("Speech", speech.getStringExtra("action"));
        // The contest activity is paused and stopped as if the upload screen covered it;
        // restarting it later is what makes my story load its entries again.
        controller.pause().stop();

        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        AppHost.pacedMicrophone();
        // a player that knows any file
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        // The upload screen is built from the very intent that my story started, so it receives
        // action Speech and any other extras.
        ActivityController<UploadFileActivity> upload = Robolectric.buildActivity(UploadFileActivity.class, speech).setup();
        View record = upload.get().findViewById(R.id.bt_record);
        // The first click starts recording and the second stops it; the 200 ms of real time in
        // between lets the paced microphone deliver some samples.
        record.performClick();
        Thread.sleep(200);
        record.performClick();
        // the recording is prepared asynchronously, play offered once it is ready
        shadowOf(Looper.getMainLooper()).idle();
        View play = upload.get().findViewById(R.id.ButtonTestPlayPause);
        assertEquals(View.VISIBLE, play.getVisibility());
        play.performClick();
        // Starting playback hides the play button.
        assertEquals(View.GONE, play.getVisibility());

        // The upload answer's FilePath and FileName are echoed into the entry post that follows.
        server.answer("POST", "/UploadImagesAndVideos/audioUploader", "{\"attributes\":{\"status\":\"success\"},\"responseList\":"
                + "[{\"FilePath\":\"http://files.example/story.wav\",\"FileName\":\"story.wav\",\"FileSize\":\"9\"}]}");
        server.answer("POST", "/flaskapp/postYoungRBDetails", "{}");
        upload.get().findViewById(R.id.bt_upload).performClick();
        assertEquals(View.VISIBLE, upload.get().findViewById(R.id.pb_upload).getVisibility());
        // The upload click only queues one job with the scheduler and shows the progress bar;
        // runFirst then runs UploadUpdateService, which sends both requests.
        assertEquals(1, WorkKeepingJobScheduler.enqueued.size());
        WorkKeepingJobScheduler.runFirst(UploadUpdateService.class);

        RecordedRequest uploaded = server.awaitRequest("POST", "/UploadImagesAndVideos/audioUploader", 5000);
        assertNotNull("the recording was not uploaded", uploaded);
        // The recording is a file named story.wav in the app's external music directory.
        byte[] wav = Files.readAllBytes(new File(app.getExternalFilesDir(android.os.Environment.DIRECTORY_MUSIC), "story.wav").toPath());
        assertEquals("RIFF", new String(wav, 0, 4, "US-ASCII"));
        // A RIFF header plus more than 44 bytes, the size of a standard PCM WAV header, means some
        // audio samples were written after the header.
        assertTrue(wav.length > 44);
        // The multipart body must contain the file's exact bytes.
        assertTrue("the upload did not carry the recording", uploaded.getBody().indexOf(ByteString.of(wav)) >= 0);
        RecordedRequest posted = server.awaitRequest("POST", "/flaskapp/postYoungRBDetails", 5000);
        assertNotNull("the entry was not posted", posted);
        JSONObject entry = new JSONObject(posted.getBody().readUtf8());
        assertEquals("Audio", entry.getString("FileType_Desc"));
        assertEquals("4711", entry.getString("Student_ID"));
        // FilePath and FileName are copied from the upload answer, and FileType_Extension "wav"
        // matches the name's suffix.
        assertEquals("http://files.example/story.wav", entry.getString("FilePath"));
        assertEquals("story.wav", entry.getString("FileName"));
        assertEquals("wav", entry.getString("FileType_Extension"));
        // The upload activity finishes once the entry post is done.
        idleUntil(() -> upload.get().isFinishing());
        assertTrue(upload.get().isFinishing());
        upload.pause().stop().destroy();

        // back on my story, which asks for its entries again
        server.answer("GET", DETAILS_PATH, "{\"attributes\":{\"status\":\"success\"},\"responseList\":{\"ActivityDtls\":["
                + "{\"FileType_Desc\":\"Text\",\"FilePath\":\"Once upon a time\"},"
                + "{\"FileType_Desc\":\"Audio\",\"FilePath\":\"" + entry.getString("FilePath") + "\"}]}}");
        controller.restart().resume();
        View ticked = story.requireView().findViewById(R.id.checkAudio);
        // `story` is the same fragment instance as before, still attached after the restart, so
        // its audio tick turns visible once the new entries arrive.
        idleUntil(() -> ticked.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, ticked.getVisibility());
        controller.pause().stop().destroy();
    }

    /** Enters [code] in the coupon dialog and applies it; the server answers [answer]; the message the user then sees. */
    private String applyCoupon(CouponDialogFragment dialog, String code, String answer) throws Exception {
        // Each call scripts a new answer for the validation endpoint before the click, so the
        // answer applies to the request that click sends.
        server.answer("POST", "/flaskapp/coupon_validation/ValidateCoupon/validateCoupon", answer);
        ((EditText) dialog.requireView().findViewById(R.id.txtCouponCode)).setText(code);
        // Clearing the toasts keeps an earlier coupon's message from satisfying the wait below.
        ShadowToast.reset();
        dialog.requireView().findViewById(R.id.btnApplyCoupon).performClick();
        idleUntil(() -> ShadowToast.getLatestToast() != null);
        shadowOf(Looper.getMainLooper()).idle();
        // For example, the answer "invalid" yields "This coupon code is not valid."
        return ShadowToast.getTextOfLatestToast();
    }

    /** From my story's Subscribe: the payment dialog's coupon choice opens the coupon dialog. */
    private CouponDialogFragment openCoupon(ActivityController<YoungRuskinBondActivity> controller, WriteStoryFragment story) {
        // Subscribe shows the payment dialog held in productHelper; its applyCoupon row opens
        // mCouponDialog. Both are read straight from the fragment's fields.
        story.requireView().findViewById(R.id.bt_subscribe).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        story.productHelper.requireView().findViewById(R.id.applyCoupon).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(story.mCouponDialog.isAdded());
        return story.mCouponDialog;
    }

    @Test
    public void myStorysCouponIsInvalidUsedOrValidAsTheServerSays() throws Exception {
        ActivityController<YoungRuskinBondActivity> controller = open();
        WriteStoryFragment story = openStory(controller);
        // Unsubscribed, the submit button is drawn at alpha 0.2.
        assertEquals(0.2f, story.requireView().findViewById(R.id.bt_submit).getAlpha(), 0.01f);

        CouponDialogFragment dialog = openCoupon(controller, story);
        assertEquals("This coupon code is not valid.", applyCoupon(dialog, "WRONG1", "invalid"));
        // Only the first request is read here: the Coupon field is the typed code, and
        // product_code is YNGRB, the code the items carry.
        JSONObject body = new JSONObject(server.awaitRequest("POST", "/flaskapp/coupon_validation/ValidateCoupon/validateCoupon", 1000)
                .getBody().readUtf8());
        assertEquals("WRONG1", body.getString("Coupon"));
        assertEquals("YNGRB", body.getString("product_code"));
        assertEquals("This coupon has already been used.", applyCoupon(dialog, "OLD22", "used"));
        // Neither the invalid nor the used answer turns the subscription on.
        assertFalse(SubscriptionManager.ProductCode.YOUNG_RUSKIN_BOND_CONTEST.isEnabled(app));

        // A valid answer enables the product, dismisses the dialog and swaps the dimming, so
        // submit goes to alpha 1 and subscribe to 0.2.
        assertEquals("Coupon code verified. You are now subscribed to Young Ruskin Contest", applyCoupon(dialog, "GOOD33", "valid"));
        assertTrue(SubscriptionManager.ProductCode.YOUNG_RUSKIN_BOND_CONTEST.isEnabled(app));
        assertFalse(dialog.isAdded());
        assertEquals(1f, story.requireView().findViewById(R.id.bt_submit).getAlpha(), 0.01f);
        assertEquals(0.2f, story.requireView().findViewById(R.id.bt_subscribe).getAlpha(), 0.01f);
        controller.pause().stop().destroy();
    }

    @Test
    public void aContestWithoutItemsShowsTheEmptyMessage() throws Exception {
        // This test calls openWithItems directly, because open would wait for at least one item;
        // an empty string makes the served list `[]`.
        ActivityController<YoungRuskinBondActivity> controller = openWithItems("");
        TextView message = controller.get().findViewById(R.id.commonHorizontalMessage);
        idleUntil(() -> app.getString(R.string.err_empty_data).equals(message.getText().toString()));
        assertEquals(app.getString(R.string.err_empty_data), message.getText().toString());
        assertEquals(View.VISIBLE, message.getVisibility());
        controller.pause().stop().destroy();
    }

    /** Opens the contest as tile 31 does, joinable, the server answering with these items, once both loads are asked for. */
    private ActivityController<YoungRuskinBondActivity> openWithItems(String items) throws Exception {
        // The application and the server are stored here for the test's later steps and helpers.
        app = RuntimeEnvironment.getApplication();
        // The student id 4711 reappears in ITEMS_PATH, DETAILS_PATH and the Student_ID fields of
        // the sent bodies.
        AppHost.logIn(app, "pupil", "secret", 4711, "S1");
        server = host.server();
        server.answer("GET", ITEMS_PATH, "{\"attributes\":{\"status\":\"success\"},\"responseList\":[" + items + "]}");
        // Join_Contest "Y" for the contest named YRB makes the contest joinable, which open waits
        // for through the start button's listener.
        server.answer("GET", "/flaskapp/getJoinContest", "{\"attributes\":{\"status\":\"success\"},"
                + "\"responseList\":{\"JoinContestDtls\":[{\"Contest_Name\":\"YRB\",\"Join_Contest\":\"Y\"}]}}");
        // The dashboard id goes in as the string "31", and it becomes the last segment of
        // ITEMS_PATH.
        Intent intent = new Intent(app, YoungRuskinBondActivity.class).putExtra("com.brasaren.vpsjangipur:EXTRA_DASHBOARD_ID", "31");
        // setup() runs the activity through create, start, resume and the first layout, which
        // starts both loads.
        ActivityController<YoungRuskinBondActivity> controller = Robolectric.buildActivity(YoungRuskinBondActivity.class, intent).setup();
        // Each wait allows up to 5 s; a load that is never asked for fails here with a message
        // instead of as an empty screen later.
        assertNotNull("the contest's items were not asked for", server.awaitRequest("GET", ITEMS_PATH, 5000));
        assertNotNull(server.awaitRequest("GET", "/flaskapp/getJoinContest", 5000));
        return controller;
    }
}
