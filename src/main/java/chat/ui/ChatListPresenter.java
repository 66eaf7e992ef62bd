package chat.ui;

import com.instabug.library.core.ui.BaseContract;

/**
 * Presenter for the chat list; subscribe2 and unsubscribe are expected to be called as a pair.
 */
public interface ChatListPresenter extends BaseContract.Presenter {

    void subscribe2();

    void unsubscribe();
}
