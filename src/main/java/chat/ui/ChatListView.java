/*
 * Declares what the chat list presenter needs from its Fragment-based view: showing chats,
 * refreshing, and reporting whether it is resumed.
 */
package chat.ui;

import androidx.fragment.app.Fragment;

import com.instabug.library.core.ui.BaseContract;

import app.support.chat.model.Chat;

import java.util.ArrayList;

public interface ChatListView extends BaseContract.View<Fragment> {
    void showChats(ArrayList<Chat> chats);

    void refresh();

    boolean isResumed();
}
