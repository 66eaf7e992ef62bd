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
import android.widget.VideoView;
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
import testhost.AppHost;

/** Worksheets: a worksheet's QR code, scanned, opens its answer video; a code that is no answer is refused. */
@RunWith(RobolectricTestRunner.class)
public class WorksheetActivityTest {

    private static final String VIDEO = "http://media.example/answers/7.mp4";

    @Rule
    public final AppHost host = new AppHost();

    private ActivityController<WorksheetActivity> scan(String scanned) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ActivityController<WorksheetActivity> screen =
                Robolectric.buildActivity(WorksheetActivity.class, new Intent(app, WorksheetActivity.class)).setup();
        screen.get().findViewById(R.id.cardFindAnswer).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        BarcodeScannerFragment scanner =
                (BarcodeScannerFragment) screen.get().getSupportFragmentManager().findFragmentById(R.id.common_container);
        scanner.handleResult(new Result(scanned, null, null, BarcodeFormat.QR_CODE));
        return screen;
    }

    @Test
    public void aScannedAnswerCodePlaysItsVideo() {
        ActivityController<WorksheetActivity> screen =
                scan(Base64.encodeToString(VIDEO.getBytes(StandardCharsets.UTF_8), Base64.DEFAULT));

        Intent player = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(ScannerVideoPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertTrue(screen.get().isFinishing());
        screen.pause().stop().destroy();

        ActivityController<ScannerVideoPlayerActivity> video = Robolectric.buildActivity(ScannerVideoPlayerActivity.class, player).setup();
        VideoView view = video.get().findViewById(R.id.videoPlayer);
        assertEquals(VIDEO, shadowOf(view).getVideoURIString());
        shadowOf(view).getOnPreparedListener().onPrepared(null);
        assertEquals(View.GONE, video.get().findViewById(R.id.videoLoading).getVisibility());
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
}
