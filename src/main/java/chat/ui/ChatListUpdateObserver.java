/*
 * Receives the presenter's debounced update signals and has it rebuild the chat list on each one;
 * errors and completion are ignored.
 */
package chat.ui;

public class ChatListUpdateObserver extends io.reactivex.observers.DisposableObserver {

    public final ChatListPresenterImpl presenter;

    public ChatListUpdateObserver(ChatListPresenterImpl repliesListPresenter) {
        this.presenter = repliesListPresenter;
    }

    @Override
    public void onNext(Object o) {
        presenter.rebuildChatList();
    }

    @Override
    public void onError(Throwable e) {

    }

    @Override
    public void onComplete() {

    }
}
