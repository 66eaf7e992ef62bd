// Stand-in for the Instabug SDK (com.instabug.*): the support chats screen; it hosts the chats list (ChatsFragment),
// whose presenter is the app's ChatListPresenterImpl.
package com.instabug.chat.ui;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.instabug.chat.R;
import com.instabug.chat.ui.chats.ChatsFragment;
import com.instabug.library.Instabug;

public class ChatActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Instabug.applicationContext = getApplicationContext();
        setContentView(R.layout.instabug_activity_chat);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.instabug_fragment_container, new ChatsFragment())
                    .commit();
        }
    }
}
