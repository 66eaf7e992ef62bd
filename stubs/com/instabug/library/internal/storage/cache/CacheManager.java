// Stand-in for the Instabug SDK (com.instabug.*): the listeners of each cache, by cache id; the caches tell them.
package com.instabug.library.internal.storage.cache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CacheManager {
    public static CacheManager instance;
    public final Map<String, List<CacheChangedListener>> listeners = new HashMap<>();

    public static CacheManager getInstance() {
        if (instance == null) {
            instance = new CacheManager();
        }
        return instance;
    }

    public void subscribe(String cacheId, CacheChangedListener listener) {
        List<CacheChangedListener> list = listenersOf(cacheId);
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public void unSubscribe(String cacheId, CacheChangedListener listener) {
        listenersOf(cacheId).remove(listener);
    }

    public List<CacheChangedListener> listenersOf(String cacheId) {
        List<CacheChangedListener> list = listeners.get(cacheId);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(cacheId, list);
        }
        return list;
    }
}
