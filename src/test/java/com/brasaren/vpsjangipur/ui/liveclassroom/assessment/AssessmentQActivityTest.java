package com.brasaren.vpsjangipur.ui.liveclassroom.assessment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import app.account.ProfilePrefs;
import app.account.SessionPrefs;
import app.content.model.Assessment;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.WhichButton;
import com.afollestad.materialdialogs.actions.DialogActionExtKt;
import com.afollestad.materialdialogs.internal.list.PlainListDialogAdapter;
import com.afollestad.materialdialogs.list.DialogListExtKt;
import android.widget.EditText;
import androidx.viewpager.widget.ViewPager;
import app.garrilor.assessment.AssessmentDetailFragment;
import app.garrilor.assessment.AssessmentQuestionFragment;
import app.garrilor.assessment.QuestionFragment;
import app.garrilor.assessment.CreateQuestionFragment;
import app.garrilor.assessment.EvaluateAssessmentFragment;
import org.robolectric.shadows.ShadowToast;
import com.brasaren.vpsjangipur.R;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import standin.server.ServerStandIn;
import testhost.AppHost;

/** The assessment workspace, opened with the intent createIntent builds (from a live room's assessment list). */
@RunWith(RobolectricTestRunner.class)
public class AssessmentQActivityTest {

    /**
     * Base path of the assessment endpoints; the ids added after it are the assessment id 601 from
     * open and a student id, such as 4711 from setUp.
     */
    private static final String API = "/flaskapp/user_library_assessments/assessmentsController/";

    @Rule
    public final AppHost host = new AppHost();

    private Application app;
    private ProfilePrefs profile;
    private ServerStandIn server;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // the app's own process, as a device names it (WorkManager runs work in the default process only)
        app.getApplicationInfo().processName = app.getPackageName();
        new SessionPrefs(app).saveCredentials("pupil", "secret");
        profile = new ProfilePrefs(app);
        profile.setStudentId(4711);
        server = host.server();
        // Every test opens the same assessment, so its question list is stubbed once here; open
        // checks that this one question is bound in the first row.
        server.answer("GET", API + "getQuestionByAssessmentId/601", "{\"responseList\":[{\"Question_ID\":1,"
                + "\"Question\":\"Simplify 6/8\",\"topic_name\":\"Fractions\",\"subject_name\":\"Maths\",\"topic_id\":8,"
                + "\"subject_id\":3,\"Assessment_Type_Desc\":\"Subjective\",\"Question_Type\":2}]}");
    }

    private ActivityController<AssessmentQActivity> open() throws InterruptedException {
        // The 601 given here is the assessment id that appears in every stubbed path, and the 3
        // and 8 are the values the createQuestion body must carry as subject_id and topic_id.
        Assessment assessment = new Assessment(9, "Fractions quiz", 3, "Fractions", "Maths", 601, 8, "prelive",
                null, null, null, null, null);
        ActivityController<AssessmentQActivity> controller = Robolectric.buildActivity(AssessmentQActivity.class,
                AssessmentQActivity.IntentBuilder.createIntent(app, assessment)).setup();
        RecyclerView questions = controller.get().findViewById(R.id.assessmentQList);
        // Waits up to 100 idle rounds, about 5 s of virtual time and 2 s of real sleep, for the
        // stubbed questions to reach the adapter before the list is laid out.
        for (int i = 0; i < 100 && questions.getAdapter().getItemCount() == 0; i++) idle();
        questions.measure(0, 0);
        // Without this layout pass the list has no row children, and getChildAt(0) below would be
        // null.
        questions.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Simplify 6/8",
                ((TextView) questions.getChildAt(0).findViewById(R.id.assessmentQuestion)).getText().toString());
        return controller;
    }

    private static void idle() throws InterruptedException {
        // Advances virtual time by 50 ms so that posted callbacks and timers run, then sleeps 20
        // ms of real time for background threads such as network calls.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        Thread.sleep(20);
    }

    @Test
    public void studentAnswersWithAPhotoThatIsUploaded() throws Exception {
        profile.setUserRole("S1");
        // The file store replies with a file path, and the second stub acknowledges the record
        // that links that path to the student and the assessment.
        server.answer("POST", "/UploadImagesAndVideos/uploadToS3Bucket",
                "{\"responseList\":[{\"FilePath\":\"https://files.example/answers/4711.jpg\"}]}");
        server.answer("POST", API + "uploadStudentAssessmentFile", "{\"status\":\"success\"}");
        allowACamera();

        ActivityController<AssessmentQActivity> controller = open();
        AssessmentQActivity activity = controller.get();
        // With role S1 this button asks for a photo: takeAPhoto answers the camera request, and a
        // confirmation dialog follows.
        activity.findViewById(R.id.btnEvaluateAssessment).performClick();
        takeAPhoto(activity);
        MaterialDialog confirm = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The positive button starts the upload that the loop below waits for.
        DialogActionExtKt.getActionButton(confirm, WhichButton.POSITIVE).performClick();

        RecordedRequest attached = null;
        // Up to 60 rounds, each advancing 500 ms of virtual time and waiting up to 200 ms for the
        // request, allow background work up to 30 s of virtual time and about 12 s of real
        // waiting.
        for (int i = 0; i < 60 && attached == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            attached = server.awaitRequest("POST", API + "uploadStudentAssessmentFile", 200);
        }
        assertNotNull("the answer file was not recorded", attached);
        // The recorded body must hold the path that this upload returned, so the upload has
        // already happened and a 100 ms wait finds it; its query must carry student id 4711.
        RecordedRequest upload = server.awaitRequest("POST", "/UploadImagesAndVideos/uploadToS3Bucket", 100);
        assertTrue(ServerStandIn.pathOf(upload), ServerStandIn.pathOf(upload).contains("institutionUserId=4711"));
        String body = attached.getBody().readUtf8();
        // The record must hold the returned file path, the student id 4711 and the assessment id
        // 601.
        assertTrue(body, body.contains("https://files.example/answers/4711.jpg") && body.contains("4711") && body.contains("601"));
        controller.pause().stop().destroy();
    }

    /** Answers the camera started last: the camera app writes a photo where it was asked to. */
    private void takeAPhoto(AssessmentQActivity activity) throws IOException {
        // The latest activity started for a result must be the image-capture request.
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The screen must have created exactly one file in the app's external Pictures folder, and
        // the test writes into it as the camera would.
        File[] photos = app.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles();
        assertEquals(1, photos.length);
        try (FileOutputStream out = new FileOutputStream(photos[0])) {
            // A small 40 by 30 JPEG is written, so the file holds a real, decodable image.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // RESULT_OK is delivered with no data intent, so the screen has to read the photo from the
        // file it chose; idling then runs its handling.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Grants the camera's permissions and installs a camera app. */
    private void allowACamera() {
        // The permissions are granted in advance, so no permission request interrupts the flow.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        // Registers an activity for ACTION_IMAGE_CAPTURE; otherwise no installed app resolves the
        // intent.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
    }

    private static Fragment shown(AssessmentQActivity activity) {
        // Idles first, so that pending fragment transactions are committed before the fragment in
        // common_container is read.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.common_container);
    }

    private static void pickFirst() {
        shadowOf(Looper.getMainLooper()).idle();
        // Uses the latest dialog, so it must follow the click that shows the picker; row 0 is
        // chosen through the adapter's itemClicked, which needs no layout pass.
        MaterialDialog picker = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((PlainListDialogAdapter) DialogListExtKt.getListAdapter(picker)).itemClicked(0);
    }

    @Test
    public void teacherAddsAQuestionAndOpensAStudentsAnswers() throws Exception {
        profile.setUserRole("TA");
        // Stubs the one assessment type for the picker, the student list, question creation, the
        // feedback PUT and that student's answers, all tied to student 4800 and assessment 601.
        server.answer("GET", API + "getAssessmentType",
                "{\"responseList\":[{\"Assessment_Type_ID\":2,\"Assessment_Type_Desc\":\"Subjective\"}]}");
        server.answer("GET", API + "getStudentListByAssessmentId/601", "{\"responseList\":[{\"status\":\"submitted\","
                + "\"student_id\":4800,\"teacher_feedback\":\"\",\"student_image\":\"\",\"student_name\":\"Ravi Das\"}]}");
        server.answer("POST", API + "createQuestion", "{\"responseList\":{\"teacher_id\":4711,\"subject_id\":68,"
                + "\"assessment_id\":601,\"questions\":[],\"topic_id\":74}}");
        server.answer("PUT", API + "submitFeedbackOnAssessment/4800/601", "{\"status\":\"success\"}");
        server.answer("GET", API + "getStudentAnswersByAssessmentId/4800/601", "{\"responseList\":[{\"Question_ID\":1,"
                + "\"Question\":\"Simplify 6/8\",\"topic_name\":\"Fractions\",\"subject_name\":\"Maths\",\"topic_id\":8,"
                + "\"subject_id\":3,\"Assessment_Type_Desc\":\"Subjective\",\"Question_Type\":2}]}");

        ActivityController<AssessmentQActivity> controller = open();
        AssessmentQActivity activity = controller.get();
        // Polls until the add-questions button is enabled, and only then taps it.
        for (int i = 0; i < 100 && !activity.findViewById(R.id.btnAddMoreQuestions).isEnabled(); i++) idle();
        // the students are loaded (their button enabled again) while the assessment is shown: the screen keeps only the
        // last state of the load, so students that came while the question form was shown would not be kept
        assertNotNull(server.awaitRequest("GET", API + "getStudentListByAssessmentId/601", 5000));
        for (int i = 0; i < 100 && !activity.findViewById(R.id.btnEvaluateAssessment).isEnabled(); i++) idle();
        activity.findViewById(R.id.btnAddMoreQuestions).performClick();
        // Picks the first assessment type, which is the only one stubbed.
        pickFirst();
        Fragment form = shown(activity);
        assertTrue(form instanceof CreateQuestionFragment);
        // Tapping add on an empty form must give the validation toast below.
        form.requireView().findViewById(R.id.btnAddQuestion).performClick();
        assertEquals("Question cannot be empty", ShadowToast.getTextOfLatestToast());
        ((EditText) form.requireView().findViewById(R.id.txtQuestion)).setText("Simplify 9/12");
        ((EditText) form.requireView().findViewById(R.id.txtOption1)).setText("3/4");
        form.requireView().findViewById(R.id.btnAddQuestion).performClick();
        RecordedRequest created = server.awaitRequest("POST", API + "createQuestion", 5000);
        assertNotNull("the question was not sent", created);
        String body = created.getBody().readUtf8();
        // The body must carry the typed question, the option and the assessment id 601.
        assertTrue(body, body.contains("Simplify 9/12") && body.contains("3/4") && body.contains("\"assessment_id\":601"));
        // the question goes under the assessment's own topic and subject
        assertTrue(body, body.contains("\"topic_id\":8") && body.contains("\"subject_id\":3"));
        // Waits until the form has been replaced, then expects the detail fragment back.
        for (int i = 0; i < 100 && shown(activity) instanceof CreateQuestionFragment; i++) idle();
        assertTrue(shown(activity) instanceof AssessmentDetailFragment);

        activity.findViewById(R.id.btnEvaluateAssessment).performClick();
        // Picks the first student, which is the only one stubbed, id 4800.
        pickFirst();
        Fragment evaluation = shown(activity);
        assertTrue(evaluation instanceof EvaluateAssessmentFragment);
        ViewPager pages = evaluation.requireView().findViewById(R.id.assessmentQPager);
        for (int i = 0; i < 100 && pages.getAdapter() == null; i++) idle();
        assertEquals(2, pages.getAdapter().getCount());
        shadowOf(Looper.getMainLooper()).idle();
        // The page in view is taken to be the resumed QuestionFragment among the evaluation's
        // children; if none is resumed, page stays null and the next step fails.
        Fragment page = null;
        for (Fragment child : evaluation.getChildFragmentManager().getFragments()) {
            if (child instanceof QuestionFragment && child.isResumed()) page = child;
        }
        ((EditText) page.requireView().findViewById(R.id.txtMarksObtained)).setText("8");
        ((EditText) page.requireView().findViewById(R.id.txtTeacherRemarks)).setText("Neat working");
        page.requireView().findViewById(R.id.btnSubmitMarksAndRemarks).performClick();
        // The marks and remarks go as a PUT to the path that carries student 4800 and assessment
        // 601.
        RecordedRequest feedback = server.awaitRequest("PUT", API + "submitFeedbackOnAssessment/4800/601", 5000);
        assertNotNull("the feedback was not sent", feedback);
        String sent = feedback.getBody().readUtf8();
        assertTrue(sent, sent.contains("8") && sent.contains("Neat working"));
        // Polls until the success toast is the latest one or 100 rounds pass.
        for (int i = 0; i < 100 && !"Feedback submitted successfully".equals(ShadowToast.getTextOfLatestToast()); i++) idle();
        assertEquals("Feedback submitted successfully", ShadowToast.getTextOfLatestToast());
        controller.pause().stop().destroy();
    }

    @Test
    public void studentAnswersAQuestionInWriting() throws Exception {
        profile.setUserRole("S1");
        // Only the answer endpoint is stubbed; the path carries student 4711 and assessment 601.
        server.answer("POST", API + "submitStudentAssessmemtAnswers/4711/601", "{\"status\":\"success\"}");
        ActivityController<AssessmentQActivity> controller = open();
        AssessmentQActivity activity = controller.get();
        RecyclerView questions = activity.findViewById(R.id.assessmentQList);
        // Tapping the first row opens its question in the common container.
        questions.getChildAt(0).performClick();
        Fragment question = shown(activity);
        assertTrue(question instanceof AssessmentQuestionFragment);
        // Submitting with neither text nor attachment must give the toast below.
        question.requireView().findViewById(R.id.btnSubmitQuestion).performClick();
        assertEquals("Please provide your answer either by writing or uploading an attachment.", ShadowToast.getTextOfLatestToast());
        ((EditText) question.requireView().findViewById(R.id.txtQuestionAnswer)).setText("3/4");
        question.requireView().findViewById(R.id.btnSubmitQuestion).performClick();
        RecordedRequest answer = server.awaitRequest("POST", API + "submitStudentAssessmemtAnswers/4711/601", 5000);
        assertNotNull("the answer was not sent", answer);
        String body = answer.getBody().readUtf8();
        // The body must hold the typed answer and question id 1 from the stubbed list as JSON
        // fields.
        assertTrue(body, body.contains("\"answer\":\"3/4\"") && body.contains("\"question_id\":1"));
        // Waits until the question fragment is replaced, then expects the success toast and the
        // detail fragment.
        for (int i = 0; i < 100 && shown(activity) instanceof AssessmentQuestionFragment; i++) idle();
        assertEquals("Answer submitted successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(activity) instanceof AssessmentDetailFragment);
        controller.pause().stop().destroy();
    }

    @Test
    public void studentAnswersAQuestionWithAPhoto() throws Exception {
        profile.setUserRole("S1");
        // The file store returns a path that the answer must later carry.
        server.answer("POST", "/UploadImagesAndVideos/uploadToS3Bucket",
                "{\"responseList\":[{\"FilePath\":\"https://files.example/answers/1.jpg\"}]}");
        server.answer("POST", API + "submitStudentAssessmemtAnswers/4711/601", "{\"status\":\"success\"}");
        allowACamera();
        ActivityController<AssessmentQActivity> controller = open();
        AssessmentQActivity activity = controller.get();
        ((RecyclerView) activity.findViewById(R.id.assessmentQList)).getChildAt(0).performClick();
        Fragment question = shown(activity);
        // The attachment button starts the camera request that takeAPhoto answers.
        question.requireView().findViewById(R.id.btnAddQAttachment).performClick();
        takeAPhoto(activity);
        question.requireView().findViewById(R.id.btnSubmitQuestion).performClick();

        RecordedRequest answer = null;
        // Up to 50 rounds of idling plus a 100 ms wait, because the photo is uploaded first and
        // the answer is posted only after that.
        for (int i = 0; i < 50 && answer == null; i++) {
            idle();
            answer = server.awaitRequest("POST", API + "submitStudentAssessmemtAnswers/4711/601", 100);
        }
        assertNotNull("the answer was not sent", answer);
        String body = answer.getBody().readUtf8();
        // The answer must carry the path returned by the upload as answer_filepath.
        assertTrue(body, body.contains("\"answer_filepath\":\"https://files.example/answers/1.jpg\""));
        controller.pause().stop().destroy();
    }

    @Test
    public void aQuestionWhosePhotoFailsToUploadIsNotCreated() throws Exception {
        profile.setUserRole("TA");
        server.answer("GET", API + "getAssessmentType",
                "{\"responseList\":[{\"Assessment_Type_ID\":2,\"Assessment_Type_Desc\":\"Subjective\"}]}");
        // createQuestion is stubbed, so the assertions below do not depend on its reply: the test
        // expects it never to be called.
        server.answer("POST", API + "createQuestion", "{\"responseList\":{\"teacher_id\":4711,\"subject_id\":3,"
                + "\"assessment_id\":601,\"questions\":[],\"topic_id\":8}}");
        // the file store does not take the photo: its upload is answered 404
        allowACamera();
        ActivityController<AssessmentQActivity> controller = open();
        AssessmentQActivity activity = controller.get();
        for (int i = 0; i < 100 && !activity.findViewById(R.id.btnAddMoreQuestions).isEnabled(); i++) idle();
        activity.findViewById(R.id.btnAddMoreQuestions).performClick();
        pickFirst();
        Fragment form = shown(activity);
        ((EditText) form.requireView().findViewById(R.id.txtQuestion)).setText("Simplify 9/12");
        ((EditText) form.requireView().findViewById(R.id.txtOption1)).setText("3/4");
        form.requireView().findViewById(R.id.btnAddQAttachment).performClick();
        takeAPhoto(activity);
        form.requireView().findViewById(R.id.btnAddQuestion).performClick();

        // The photo upload request must still reach the server.
        assertNotNull("the photo was not uploaded", server.awaitRequest("POST", "/UploadImagesAndVideos/uploadToS3Bucket", 5000));
        // Waits until any toast is shown, for up to 40 rounds.
        for (int i = 0; i < 40 && ShadowToast.getTextOfLatestToast() == null; i++) idle();
        // A 500 ms wait that finds no createQuestion request shows that the question was held
        // back.
        assertNull("the question was sent without its photo", server.awaitRequest("POST", API + "createQuestion", 500));
        // The toast shows the HTTP error text, and the form stays in the container.
        assertEquals("HTTP 404 Client Error", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(activity) instanceof CreateQuestionFragment);
        controller.pause().stop().destroy();
    }

    @Test
    public void teacherSeesTheAttachmentOfAStudentsAnswer() throws Exception {
        profile.setUserRole("TA");
        server.answer("GET", API + "getAssessmentType",
                "{\"responseList\":[{\"Assessment_Type_ID\":2,\"Assessment_Type_Desc\":\"Subjective\"}]}");
        server.answer("GET", API + "getStudentListByAssessmentId/601", "{\"responseList\":[{\"status\":\"submitted\","
                + "\"student_id\":4800,\"teacher_feedback\":\"\",\"student_image\":\"\",\"student_name\":\"Ravi Das\"}]}");
        // The answers carry fileDtls attributes with the student's file path and an image type,
        // which is what the attachment chip below is expected to reflect.
        server.answer("GET", API + "getStudentAnswersByAssessmentId/4800/601", "{\"responseList\":[{\"Question_ID\":1,"
                + "\"Question\":\"Simplify 6/8\",\"topic_name\":\"Fractions\",\"subject_name\":\"Maths\",\"topic_id\":8,"
                + "\"subject_id\":3,\"Assessment_Type_Desc\":\"Subjective\",\"Question_Type\":2}],\"attributes\":{\"fileDtls\":"
                + "{\"student_assesssment_filepath\":\"https://files.example/answers/4800.jpg\",\"student_assessment_filetype\":\"image/*\"}}}");
        ActivityController<AssessmentQActivity> controller = open();
        AssessmentQActivity activity = controller.get();
        // The student list must be requested before the evaluate button is awaited.
        assertNotNull(server.awaitRequest("GET", API + "getStudentListByAssessmentId/601", 5000));
        for (int i = 0; i < 100 && !activity.findViewById(R.id.btnEvaluateAssessment).isEnabled(); i++) idle();
        activity.findViewById(R.id.btnEvaluateAssessment).performClick();
        pickFirst();
        Fragment evaluation = shown(activity);
        ViewPager pages = evaluation.requireView().findViewById(R.id.assessmentQPager);
        for (int i = 0; i < 100 && pages.getAdapter() == null; i++) idle();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment page = null;
        for (Fragment child : evaluation.getChildFragmentManager().getFragments()) {
            if (child instanceof QuestionFragment && child.isResumed()) page = child;
        }
        // The attachment chip on the page in view must be visible for the submitted file.
        assertEquals(android.view.View.VISIBLE, page.requireView().findViewById(R.id.submittedAttachmentChip).getVisibility());
        controller.pause().stop().destroy();
    }
}
