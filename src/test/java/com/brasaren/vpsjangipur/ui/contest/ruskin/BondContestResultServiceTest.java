/*
 * Runs the bond contest result service's work directly, with a server that answers the result POST
 * with status 500, and collects what its result receiver is sent. The intent carries the result,
 * the receiver and an assessment id under the extra keys the completion screen uses. onHandleWork
 * is called on the test thread between create and destroy, so the post and the report finish
 * before the assertion.
 */
package com.brasaren.vpsjangipur.ui.contest.ruskin;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import app.contest.Contest;
import java.util.ArrayList;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import testhost.AppHost;

/** A bond contest's result refused by the server: the completion screen's receiver hears it failed (the posted result itself: RuskinContestActivityTest). */
@RunWith(RobolectricTestRunner.class)
public class BondContestResultServiceTest {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void aRefusedResultIsReported() {
        host.server().answer("POST", "/BrasarenContestService/InsertBondContest", 500, "{}");
        // The receiver below fills this list. With no Handler, ResultReceiver calls
        // onReceiveResult on the sending thread, so the list is complete once onHandleWork
        // returns.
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
        // Exactly one report, code 3003, is expected for the refused post; a second report or any
        // other code fails the test.
        assertEquals(List.of(3003), codes);
    }
}
