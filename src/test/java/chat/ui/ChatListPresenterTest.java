/*
 * Tests the chats list shown by ChatsFragment inside ChatActivity. setUp resets the static
 * context, tracking delegate, cache, notifier, presentation manager and listener registry, builds
 * the activity and keeps the fragment found in the container. The tests feed chats through
 * ChatsCacheManager and wait for the batched update to reach the list. They also call the listener
 * the fragment registered during setUp with a new message and check the banner and
 * PresentationManager's showing flag. Finally they pause the activity and expect that listener
 * gone. Listener lookups rely on setUp's registration being the only one.
 */
package chat.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.instabug.chat.R;
import com.instabug.chat.cache.ChatsCacheManager;
import com.instabug.chat.ui.ChatActivity;
import com.instabug.chat.ui.chats.ChatsFragment;
import com.instabug.library.Instabug;
import com.instabug.library.PresentationManager;
import com.instabug.library.tracking.InstabugInternalTrackingDelegate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Collections;

import app.inapp.notification.ChatNotifier;
import app.support.chat.messages.MessageListenerRegistry;
import app.support.chat.model.Chat;
import app.support.chat.model.ChatMessage;

/** The support chats list kept up to date from the chats cache, and new messages shown as an in-app banner. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChatListPresenterTest {
    private ActivityController<ChatActivity> controller;
    private ChatsFragment chats;

    @Before
    public void setUp() {
        Instabug.applicationContext = RuntimeEnvironment.getApplication();
        InstabugInternalTrackingDelegate.instance = null;
        // The instance is nulled first so track installs a new delegate on this test's
        // application.
        InstabugInternalTrackingDelegate.track(RuntimeEnvironment.getApplication());
        ChatsCacheManager.cache = null;
        ChatNotifier.instance = null;
        PresentationManager.instance = null;
        MessageListenerRegistry.instance = null;
        controller = Robolectric.buildActivity(ChatActivity.class).setup();
        // The cast assumes ChatActivity puts a ChatsFragment in this container when it is set up.
        chats = (ChatsFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.instabug_fragment_container);
    }

    private static Chat chat(String id, String sender, String body, long time) {
        Chat chat = new Chat(id);
        chat.messages.add(new ChatMessage(id, sender, body, time));
        return chat;
    }

    @Test
    public void cachedChats_areListedNewestFirst() throws InterruptedException {
        ChatsCacheManager.put(chat("1", "Teacher", "See you", 1000));
        ChatsCacheManager.put(chat("2", "Office", "Fees due", 2000));
        // A chat with no messages; the count of 2 below shows it is left out of the list.
        ChatsCacheManager.put(new Chat("3"));
        // the updates are gathered for 300 ms on the computation scheduler's clock
        Thread.sleep(600);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, chats.chats.size());
        // Chat "2" has time 2000, later than chat "1" at 1000, so it sorts first.
        assertEquals("2", chats.chats.get(0).id);
        // populateItems makes the ListView create its row views without a measure and layout pass,
        // so getChildAt(0) returns a row.
        shadowOf(chats.listView).populateItems();
        View first = chats.listView.getChildAt(0);
        assertEquals("Office", ((TextView) first.findViewById(R.id.instabug_txt_sender_name)).getText().toString());
        // Exactly one listener shows the fragment registered itself once while resumed.
        assertEquals(1, MessageListenerRegistry.getInstance().listeners.size());
    }

    @Test
    public void newMessages_whileTheListIsShown_showABanner() {
        ChatMessage message = new ChatMessage("1", "Teacher", "Homework is out", 3000);
        // The notifier's items are set by hand to the same message the listener receives on the
        // next line.
        ChatNotifier.getInstance().items = Collections.singletonList(message);
        // Index 0 is the listener the fragment registered during setUp.
        MessageListenerRegistry.getInstance().listeners.get(0).onNewMessagesReceived(Collections.singletonList(message));
        // Advances the main looper's clock by 300 ms so delayed posts that build the banner run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        View banner = ChatNotifier.getInstance().manager.notificationView;
        assertNotNull(banner);
        assertEquals("Teacher", ((TextView) banner.findViewById(R.id.senderNameTextView)).getText().toString());
        assertEquals("Homework is out", ((TextView) banner.findViewById(R.id.senderMessageTextView)).getText().toString());
        assertTrue(PresentationManager.getInstance().notificationShowing);

        // Clicking dismiss must clear PresentationManager's showing flag.
        banner.findViewById(R.id.dismissButton).performClick();
        assertTrue(!PresentationManager.getInstance().notificationShowing);
    }

    @Test
    public void leavingTheList_stopsListening() {
        // Pausing alone is enough; the fragment unregisters before stop or destroy.
        controller.pause();
        assertTrue(MessageListenerRegistry.getInstance().listeners.isEmpty());
    }
}
