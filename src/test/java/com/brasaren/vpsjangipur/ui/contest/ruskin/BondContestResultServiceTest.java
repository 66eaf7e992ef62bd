package com.brasaren.vpsjangipur.ui.contest.ruskin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import app.assessment.QuizCache;
import app.assessment3.Assessment;
import app.contest.Contest;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.util.ArrayList;
import java.util.List;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import testhost.AppHost;

/** A finished bond contest posted as the completion screen enqueues it: the answers, then the result, and the screen told how it went. */
@RunWith(RobolectricTestRunner.class)
public class BondContestResultServiceTest {

    @Rule
    public final AppHost host = new AppHost();

    private static final String ANSWERS = "/AssessmentModule/lab-activities/InsertStudentAnswer";
    private static final String RESULT = "/BrasarenContestService/InsertBondContest";

    @After
    public void tearDown() {
        QuizCache.INSTANCE.clearAll();
    }

    private List<Integer> post() {
        Assessment.Question question = new Gson().fromJson("{\"Question_ID\":\"Q1\",\"Question\":\"Who wrote Rusty?\",\"Answer\":[],"
                + "\"optn\":[{\"Option_ID\":\"O1\",\"OptionSequence_ID\":\"1\",\"Option\":\"Ruskin Bond\"}]}", Assessment.Question.class);
        QuizCache.INSTANCE.putAttempt(question, question.getOptions().get(0));
        List<Integer> codes = new ArrayList<>();
        Intent work = new Intent()
                .putExtra("com.brasaren.vpsjangipur:EXTRA_CONTEST_RESULT",
                        new Contest.Result("4711", "31", "00:00:40", "100", "2026-12-14", "4711", "10:00:00", "10:00:40"))
                .putExtra("com.brasaren.vpsjangipur:EXTRA_CONTEST_RECEIVER", new ResultReceiver(null) {
                    @Override
                    protected void onReceiveResult(int resultCode, Bundle resultData) {
                        codes.add(resultCode);
                    }
                })
                .putExtra("com.brasaren.vpsjangipur:EXTRA_ASSESSMENT_ID", "A9");
        ServiceController<BondContestResultService> service = Robolectric.buildService(BondContestResultService.class).create();
        service.get().onHandleWork(work);
        service.destroy();
        return codes;
    }

    @Test
    public void theAnswersAndTheResultArePosted() throws Exception {
        host.server().answer("POST", ANSWERS, "{\"STATUS\":\"SUCCESS\"}");
        host.server().answer("POST", RESULT, "{\"STATUS\":\"SUCCESS\",\"Coins\":10}");
        assertEquals(List.of(1001), post());
        RecordedRequest answers = host.server().awaitRequest("POST", ANSWERS, 100);
        assertNotNull("the answers were not sent", answers);
        JsonArray sent = JsonParser.parseString(answers.getBody().readUtf8()).getAsJsonArray();
        JsonObject answer = sent.get(0).getAsJsonObject();
        assertEquals("A9", answer.get("assessmentID").getAsString());
        assertEquals("Q1", answer.get("questionID").getAsString());
        assertEquals("O1", answer.get("optionID").getAsString());
        assertEquals("4711", answer.get("studentID").getAsString());
        RecordedRequest result = host.server().awaitRequest("POST", RESULT, 100);
        assertNotNull("the result was not sent", result);
        JsonObject body = JsonParser.parseString(result.getBody().readUtf8()).getAsJsonObject();
        assertEquals("31", body.get("contestID").getAsString());
        assertEquals("100", body.get("marks").getAsString());
    }

    @Test
    public void aRefusedResultIsReported() {
        host.server().answer("POST", RESULT, 500, "{}");
        assertEquals(List.of(3003), post());
    }
}
