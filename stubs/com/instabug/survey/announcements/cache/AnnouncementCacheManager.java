// Stand-in for the Instabug SDK (com.instabug.*): the announcements, by id, as they are put in; their downloaded
// assets are the assets cache's.
package com.instabug.survey.announcements.cache;

import com.instabug.library.Instabug;
import com.instabug.library.internal.storage.cache.AssetsCacheManager;

import java.util.LinkedHashMap;
import java.util.Map;

import app.sdk.survey.announcement.models.Announcement;

public class AnnouncementCacheManager {
    public static final Map<Long, Announcement> announcements = new LinkedHashMap<>();

    public static void updateAnnouncement(Announcement announcement) {
        announcements.put(announcement.id, announcement);
    }

    public static void deleteAnnouncementAssets() {
        AssetsCacheManager.cleanUpCache(Instabug.getApplicationContext());
    }
}
