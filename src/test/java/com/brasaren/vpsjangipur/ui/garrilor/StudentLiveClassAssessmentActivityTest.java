package com.brasaren.vpsjangipur.ui.garrilor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import app.assignment.detail.CreateLibraryContentFragment;
import app.account.ProfilePrefs;
import app.account.SessionPrefs;
import app.model.meeting.content.ContentItem;
import com.brasaren.vpsjangipur.R;
import com.brasaren.vpsjangipur.di.LibraryModulesKt;
import org.junit.Rule;
import org.koin.core.context.DefaultContextExtKt;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import testhost.AppHost;

/** A live class's assessment in the student's viewer. */
@RunWith(RobolectricTestRunner.class)
public class StudentLiveClassAssessmentActivityTest {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void aFileTypeWithNoViewerIsRefused() {
        Application app = RuntimeEnvironment.getApplication();
        new SessionPrefs(app).saveCredentials("pupil", "secret");
        new ProfilePrefs(app).setStudentId(4711);
        ContentItem assessment = new ContentItem();
        assessment.contentFiletype = "audio/mpeg";
        assessment.contentId = 21;
        assessment.contentName = "Fractions";
        assessment.subjectName = "Maths";
        assessment.topicName = "Numbers";
        assessment.contentFilepath = "https://files.example/fractions.mp3";
        assessment.teacherId = 9;
        Intent intent = new Intent(app, StudentLiveClassAssessmentActivity.class)
                .putExtra("assessment", (android.os.Parcelable) assessment);
        ActivityController<StudentLiveClassAssessmentActivity> viewer = Robolectric.buildActivity(
                StudentLiveClassAssessmentActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("File type not supported", ShadowToast.getTextOfLatestToast());
        assertTrue(viewer.get().isFinishing());
        assertNull(viewer.get().getSupportFragmentManager().findFragmentById(R.id.container));
        assertTrue(host.server().requests().isEmpty());
        viewer.pause().stop().destroy();
    }

    @Test
    public void aCancelledPhotoAttachesNothingAndOneTakenWhileTheScreenTurnedIsAttached() {
        Application app = RuntimeEnvironment.getApplication();
        new SessionPrefs(app).saveCredentials("pupil", "secret");
        new ProfilePrefs(app).setStudentId(4711);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ContentItem assessment = new ContentItem();
        assessment.contentFiletype = "image/png";
        assessment.contentId = 21;
        assessment.contentName = "Fractions";
        assessment.subjectName = "Maths";
        assessment.topicName = "Numbers";
        assessment.contentFilepath = "https://files.example/fractions.png";
        assessment.teacherId = 9;
        Intent intent = new Intent(app, StudentLiveClassAssessmentActivity.class)
                .putExtra("assessment", (android.os.Parcelable) assessment);
        // its viewers and form take their view models from the library's modules, as the library screens load them
        java.util.List<org.koin.core.module.Module> library = java.util.Arrays.asList(
                LibraryModulesKt.getLibraryViewModelModule(), LibraryModulesKt.getLibraryRepositoryModule());
        DefaultContextExtKt.loadKoinModules(library);
        ActivityController<StudentLiveClassAssessmentActivity> viewer = Robolectric.buildActivity(
                StudentLiveClassAssessmentActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // the image viewer's answer button opens the answer form
        viewer.get().findViewById(R.id.imageViewerSubmitAnswer).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(viewer.get().getSupportFragmentManager().findFragmentById(R.id.container) instanceof CreateLibraryContentFragment);

        viewer.get().findViewById(R.id.imgBtnCamera).performClick();
        shadowOf(viewer.get()).receiveResult(shadowOf(viewer.get()).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(viewer.get().findViewById(R.id.chipLibContentAttachmentInfo).isShown());

        viewer.get().findViewById(R.id.imgBtnCamera).performClick();
        ShadowActivity.IntentForResult photo = shadowOf(viewer.get()).getNextStartedActivityForResult();
        viewer.recreate();
        shadowOf(viewer.get()).callOnActivityResult(photo.requestCode, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        View chip = viewer.get().findViewById(R.id.chipLibContentAttachmentInfo);
        assertTrue(chip.isShown());
        assertEquals("Image file attached", ((android.widget.TextView) chip).getText().toString());
        viewer.pause().stop().destroy();
        DefaultContextExtKt.unloadKoinModules(library);
    }
}
