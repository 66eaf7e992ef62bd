// Stand-in for the Instabug SDK (com.instabug.*): the list of support chats (sender and newest message of each),
// kept up to date by the app's ChatListPresenterImpl while on screen; avatars come through the app's
// AssetImageLoader.
package com.instabug.chat.ui.chats;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.instabug.chat.R;
import com.instabug.library.core.ui.BaseFragment;
import com.instabug.library.internal.storage.cache.AssetsCacheManager;
import com.instabug.library.model.AssetEntity;

import java.util.ArrayList;

import app.support.chat.model.Chat;
import app.support.chat.model.ChatMessage;
import chat.ui.AssessmentApi;
import chat.ui.AssetImageLoader;
import chat.ui.ChatListPresenterImpl;
import chat.ui.ChatListView;

public class ChatsFragment extends BaseFragment<ChatListPresenterImpl> implements ChatListView {
    public final ArrayList<Chat> chats = new ArrayList<>();
    public ListView listView;
    public final ChatsAdapter adapter = new ChatsAdapter();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new ChatListPresenterImpl(this);
    }

    @Override
    public int getLayout() {
        return R.layout.instabug_lyt_chats;
    }

    @Override
    public void initViews(View view, Bundle savedInstanceState) {
        listView = findViewById(R.id.instabug_lst_chats);
        listView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.subscribe2();
    }

    @Override
    public void onPause() {
        presenter.unsubscribe();
        super.onPause();
    }

    @Override
    public void showChats(ArrayList<Chat> chats) {
        this.chats.clear();
        this.chats.addAll(chats);
    }

    @Override
    public void refresh() {
        adapter.notifyDataSetChanged();
    }

    public class ChatsAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return chats.size();
        }

        @Override
        public Object getItem(int position) {
            return chats.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(R.layout.instabug_chat_list_item, parent, false);
            ChatMessage last = chats.get(position).messages.get(chats.get(position).messages.size() - 1);
            ((TextView) row.findViewById(R.id.instabug_txt_sender_name)).setText(last.senderName);
            ((TextView) row.findViewById(R.id.instabug_txt_message_snippet)).setText(last.body);
            if (last.senderAvatarUrl != null) {
                ImageView avatar = row.findViewById(R.id.instabug_sender_avatar);
                AssetsCacheManager.getAssetEntity(parent.getContext(),
                        AssetsCacheManager.createEmptyEntity(parent.getContext(), last.senderAvatarUrl, AssetEntity.AssetType.IMAGE),
                        new AssetImageLoader(new AssessmentApi(), new AssessmentApi.ImageTareget(avatar)));
            }
            return row;
        }
    }
}
