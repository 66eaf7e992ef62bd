// Stand-in for the Instabug SDK (com.instabug.*): told of the changes of a cache it subscribed to.
package com.instabug.library.internal.storage.cache;

public interface CacheChangedListener {
    void onCachedItemRemoved(Object cachedItem);

    void onCachedItemAdded(Object cachedItem);

    void onCachedItemUpdated(Object oldItem, Object newItem);

    void onCacheInvalidated();
}
