// Stand-in for the Instabug SDK (com.instabug.*): the chats held in memory ("chats_memory_cache"); putting a chat
// tells the cache's listeners.
package com.instabug.chat.cache;

import com.instabug.library.internal.storage.cache.CacheChangedListener;
import com.instabug.library.internal.storage.cache.CacheManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.support.chat.model.Chat;

public class ChatsCacheManager {
    public static final String CHATS_MEMORY_CACHE_KEY = "chats_memory_cache";
    public static ChatsCacheManager cache;
    public final Map<String, Chat> chats = new LinkedHashMap<>();

    public static ChatsCacheManager getCache() {
        return cache;
    }

    /** Chats that have messages. */
    public static Collection<Chat> getValidChats() {
        List<Chat> valid = new ArrayList<>();
        for (Chat chat : cache.chats.values()) {
            if (chat.messages != null && !chat.messages.isEmpty()) {
                valid.add(chat);
            }
        }
        return valid;
    }

    public static void put(Chat chat) {
        if (cache == null) {
            cache = new ChatsCacheManager();
        }
        Chat old = cache.chats.put(chat.id, chat);
        for (CacheChangedListener listener : new ArrayList<>(CacheManager.getInstance().listenersOf(CHATS_MEMORY_CACHE_KEY))) {
            if (old == null) {
                listener.onCachedItemAdded(chat);
            } else {
                listener.onCachedItemUpdated(old, chat);
            }
        }
    }
}
