/*
 * Tests the SDK's invocation prompt under Robolectric. setUp swaps in a new bug session and starts
 * the SDK. choose then asks for an invocation, builds the prompt activity from the intent that
 * request started, clicks one row of its list and returns the next started intent. Each test
 * builds its target from that intent and checks the resulting title and draft category, screenshot
 * file or hosted fragment. BugSession.instance and the chat singletons are static, so tests
 * replace or null them first to keep state from an earlier test out.
 */
package bug.reporting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.instabug.bug.view.BugReportingActivity;
import com.instabug.chat.R;
import com.instabug.chat.cache.ChatsCacheManager;
import com.instabug.chat.ui.ChatActivity;
import com.instabug.chat.ui.chats.ChatsFragment;
import com.instabug.library.invocation.InvocationManager;
import com.instabug.library.invocation.invocationdialog.InstabugDialogActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

import app.inapp.notification.ChatNotifier;
import app.support.chat.messages.MessageListenerRegistry;
import sdk.SdkStart;

/**
 * The invocation prompt: its feedback option opens the feedback report, its question option the support chats, and a
 * bug report takes a screenshot of the app's screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InvocationPromptTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // A new session replaces the static one before the SDK starts, so no draft or screenshot
        // path from another test is seen.
        BugSession.instance = new BugSession();
        SdkStart.start();
    }

    /** Invokes the SDK and picks an option of its prompt; the screen that the option starts is returned. */
    private Intent choose(int option) {
        // The request only queues the prompt's intent, which the next line pops with
        // getNextStartedActivity, so nothing else may have been started since the last read.
        InvocationManager.getInstance().onInvocationRequested();
        ListView options = Robolectric.buildActivity(InstabugDialogActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get().listView;
        // option is a row position: the tests use 0 for a bug report, 1 for feedback and 3 for a
        // question.
        shadowOf(options).performItemClick(option);
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void feedback_opensTheFeedbackReport() {
        BugReportingActivity report = Robolectric.buildActivity(BugReportingActivity.class, choose(1)).setup().get();
        assertEquals("Suggest an improvement", report.getTitle().toString());
        assertEquals("Suggest an improvement", BugSession.instance.draft.categories.get(0));
    }

    @Test
    public void bugReport_takesAScreenshotOfTheAppScreen() throws Exception {
        // A plain activity is resumed first so there is an app screen for the screenshot to
        // capture.
        Robolectric.buildActivity(Activity.class).setup();
        BugSession.instance.init(app);
        BugSession.instance.draft.shouldTakeScreenshot = true;
        choose(0);
        // saved on a background thread, then told on the main thread
        for (int i = 0; i < 100 && BugSession.instance.draft.screenshotPath == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(new File(BugSession.instance.draft.screenshotPath).length() > 0);
    }

    @Test
    public void askAQuestion_opensTheChats() {
        // Nulling these makes ChatActivity create its cache, notifier and listener registry
        // afresh.
        ChatsCacheManager.cache = null;
        ChatNotifier.instance = null;
        MessageListenerRegistry.instance = null;
        ChatActivity chats = Robolectric.buildActivity(ChatActivity.class, choose(3)).setup().get();
        assertTrue(chats.getSupportFragmentManager().findFragmentById(R.id.instabug_fragment_container)
                instanceof ChatsFragment);
    }
}
