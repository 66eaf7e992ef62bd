/*
 * Seeds the feature-request cache with two requests, raises the SDK's invocation prompt, picks its
 * feature-request item and builds FeaturesRequestActivity from the intent that pick starts, all
 * captured through the shadow application. Setup ends with the list's rows created, so the tests
 * can read row views and click the vote button directly. The cache's static votes map is cleared
 * first, because Robolectric keeps static fields from test to test.
 */
package featurerequest.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.instabug.featuresrequest.R;
import com.instabug.featuresrequest.cache.FeatureRequestCacheManager;
import com.instabug.featuresrequest.ui.FeaturesRequestActivity;
import com.instabug.library.invocation.InvocationManager;
import com.instabug.library.invocation.invocationdialog.InstabugDialogActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import sdk.SdkStart;
import sdk.plugins.featurerequest.model.FeatureRequest;

/** Feature requests, opened from the SDK's prompt: their rows, and voting for one and taking the vote back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FeatureRequestsAdapterTest {
    /**
     * Kept after setup because the list shows this same object, so the vote test reads the voted
     * flag and count changes straight from it.
     */
    private FeatureRequest dark;
    private ListView list;

    @Before
    public void setUp() {
        // Clears SDK singletons left over from an earlier test and starts the SDK again before the
        // cache is filled.
        SdkStart.start();
        FeatureRequestCacheManager.votes.clear();
        // The title holds HTML markup that the row must show as plain "Dark mode"; 1500 votes must
        // show in the shortened form "1.5K".
        dark = request(1, "Dark <b>mode</b>", FeatureRequest.Status.Open, 1500);
        ArrayList<FeatureRequest> requests = new ArrayList<>();
        requests.add(dark);
        requests.add(request(2, "Offline lessons", FeatureRequest.Status.Completed, 3));
        FeatureRequestCacheManager.instance.setFeatureRequests(requests);
        // the SDK's prompt, "Request a feature"
        InvocationManager.getInstance().onInvocationRequested();
        Application app = RuntimeEnvironment.getApplication();
        // The invocation started the SDK's dialog activity; it is built from that intent to reach
        // its list of options.
        ListView options = Robolectric.buildActivity(InstabugDialogActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get().listView;
        // Item 2 of the prompt's list opens the feature-request screen, whose intent is taken
        // next.
        shadowOf(options).performItemClick(2);
        Intent featureRequests = shadowOf(app).getNextStartedActivity();
        list = Robolectric.buildActivity(FeaturesRequestActivity.class, featureRequests).setup().get().listView;
        // Makes the ListView create its row views, so getChildAt returns rows rather than null.
        shadowOf(list).populateItems();
    }

    /**
     * Builds a request with the given id, title, status and vote count, dated now.
     */
    private static FeatureRequest request(long id, String title, FeatureRequest.Status status, int votes) {
        FeatureRequest request = new FeatureRequest();
        request.id = id;
        request.title = title;
        request.status = status;
        request.voteCount = votes;
        request.date = System.currentTimeMillis();
        return request;
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void rows_showTitleStatusAndCounts() {
        assertEquals(2, list.getCount());
        View row = list.getChildAt(0);
        assertEquals("Dark mode", text(row, R.id.instabug_txt_feature_request_title));
        assertEquals("Open", text(row, R.id.instabug_txt_feature_request_status));
        assertEquals("1.5K", text(row, R.id.instabug_txt_feature_request_vote_count));
        View completed = list.getChildAt(1);
        assertEquals("Completed", text(completed, R.id.instabug_txt_feature_request_status));
        // A completed request cannot be voted for, so its vote button is disabled.
        assertFalse(completed.findViewById(R.id.ib_btn_fr_vote).isEnabled());
    }

    @Test
    public void vote_thenTakeItBack() {
        // Each click on the first row's vote button toggles the vote: the count goes 1500 to 1501
        // and back, and the cache records true then false under the request's id 1.
        View vote = list.getChildAt(0).findViewById(R.id.ib_btn_fr_vote);
        vote.performClick();
        assertTrue(dark.voted);
        assertEquals(1501, dark.voteCount);
        assertEquals(Boolean.TRUE, FeatureRequestCacheManager.votes.get(1L));

        vote.performClick();
        assertFalse(dark.voted);
        assertEquals(1500, dark.voteCount);
        assertEquals(Boolean.FALSE, FeatureRequestCacheManager.votes.get(1L));
    }
}
