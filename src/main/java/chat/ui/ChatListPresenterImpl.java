/*
 * Keeps a chat list view in step with the chat cache and with incoming messages. subscribe2 must
 * run first: it creates the update subject, debounces it by 300 ms onto the main thread into a
 * ChatListUpdateObserver, registers for cache changes and new-message callbacks, then builds the
 * list once. Every cache callback pushes the current time into the subject, so a burst of changes
 * leads to one rebuildChatList, which reads the valid cached chats, sorts them and hands them to
 * the view. unsubscribe removes both registrations and disposes the observer.
 */
package chat.ui;

import androidx.annotation.NonNull;

import com.instabug.chat.cache.ChatsCacheManager;
import com.instabug.library.Instabug;
import com.instabug.library.PresentationManager;
import com.instabug.library.core.ui.BasePresenter;
import com.instabug.library.internal.storage.cache.CacheChangedListener;
import com.instabug.library.internal.storage.cache.CacheManager;

import app.support.chat.model.Chat;
import app.support.chat.model.ChatMessage;
import app.support.chat.messages.MessageListenerRegistry;
import app.support.chat.messages.NewMessageListener;
import app.inapp.notification.ChatNotifier;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.disposables.Disposable;

public class ChatListPresenterImpl extends BasePresenter<ChatListView> implements NewMessageListener, ChatListPresenter, CacheChangedListener {

    /**
     * Created in subscribe2, so emitUpdate needs that call first; the observer ignores the
     * timestamp value and reacts only to the fact that an emission occurred.
     */
    public io.reactivex.subjects.PublishSubject<Long> updateSubject;
    /**
     * Holds the same ChatListUpdateObserver that receives the debounced updates, so disposing it
     * stops further rebuilds.
     */
    public Disposable refreshDisposable;

    public ChatListPresenterImpl(ChatListView view) {
        super(view);
    }

    public final void emitUpdate(long timestamp) {
        updateSubject.onNext(timestamp);
    }

    /**
     * Stops listening for cache changes and new messages and disposes the refresh subscription.
     */
    @Override
    public void unsubscribe() {
        CacheManager.getInstance().unSubscribe("chats_memory_cache", this);
        MessageListenerRegistry.getInstance().listeners.remove(this);
        // The null and disposed checks let unsubscribe run before subscribe2 or more than once
        // without failing.
        Disposable refreshDisposable = this.refreshDisposable;
        if (refreshDisposable != null && !refreshDisposable.isDisposed()) {
            this.refreshDisposable.dispose();
        }
    }

    /**
     * Builds the list of all valid cached chats and passes it to the view.
     */
    public final void rebuildChatList() {
        ArrayList<Chat> chats;
        // With no cache the view still receives a list, just an empty one.
        if (ChatsCacheManager.getCache() != null) {
            chats = new ArrayList<>(ChatsCacheManager.getValidChats());
        } else {
            // in case that the cache equal null
            chats = new ArrayList<>();
        }
        // The comparator's order is reversed, so chats it ranks last come first.
        Collections.sort(chats, Collections.reverseOrder(new Chat.ChatComparator()));
        Collections.sort(chats, Collections.reverseOrder(new Chat.ChatComparator()));
        // The view is held weakly; if it has been collected, the rebuilt list is dropped.
        WeakReference<ChatListView> viewReference = this.view;
        if (viewReference != null) {
            ChatListView chatListView = viewReference.get();
            if (chatListView != null) {
                chatListView.showChats(chats);
                chatListView.refresh();
            }
        }
    }

    @Override
    public void onCacheInvalidated() {
        // Cache events only record the time; the debounce collapses close events, e.g. changes at
        // 0, 100 and 250 ms give one rebuild at about 550 ms.
        emitUpdate(System.currentTimeMillis());
    }

    @Override
    public void onCachedItemAdded(Object cachedItem) {
        Chat chat = (Chat) cachedItem;
        emitUpdate(System.currentTimeMillis());


    }

    @Override
    public void onCachedItemRemoved(Object cachedItem) {
        Chat chat = (Chat) cachedItem;
        emitUpdate(System.currentTimeMillis());
    }

    @Override
    public void onCachedItemUpdated(Object oldItem, Object newItem) {
        Chat oldChat = (Chat) oldItem;
        Chat newChat = (Chat) newItem;
        emitUpdate(System.currentTimeMillis());
    }

    @Override
    public List<ChatMessage> onNewMessagesReceived(@NonNull final List<ChatMessage> messages) {
        WeakReference<ChatListView> viewReference = this.view;
        if (viewReference != null) {
            ChatListView chatListView = viewReference.get();
            // Nothing is shown when the view is gone or has no activity.
            if (chatListView != null && chatListView.getViewContext().getActivity() != null) {
                // A resumed list shows the notifier on its own activity; otherwise the display is
                // queued through PresentationManager with the application context and the
                // messages.
                if (chatListView.isResumed()) {
                    ChatNotifier.getInstance().show(chatListView.getViewContext().getActivity());
                } else {
                    PresentationManager.getInstance().show(new Runnable() {
                        @Override
                        public void run() {
                            ChatNotifier.getInstance().show(Instabug.getApplicationContext(), messages);
                        }
                    });
                }
            }
        }
        return null;
    }

    @Override
    public void subscribe2() {
        this.updateSubject = io.reactivex.subjects.PublishSubject.create();
        io.reactivex.Observable<Long> observable = updateSubject.debounce
                (300L, TimeUnit.MILLISECONDS)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
        ChatListUpdateObserver updateObserver = new ChatListUpdateObserver(this);
        observable.subscribe(updateObserver);
        refreshDisposable = updateObserver;

        // cache listening
        CacheManager.getInstance().subscribe("chats_memory_cache", this);

        // new messages check
        MessageListenerRegistry registry = MessageListenerRegistry.getInstance();
        // The contains check stops a repeated subscribe2 from registering this presenter twice for
        // messages.
        if (!registry.listeners.contains(this)) {
            registry.listeners.add(this);
        }

        // Builds the list once so the view has content before any cache event arrives.
        rebuildChatList();
    }
}
