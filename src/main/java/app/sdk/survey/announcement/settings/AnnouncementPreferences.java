/*
 * The constructor opens the private preferences file and one editor on it. Changes made through
 * editor reach the file only after a commit or an apply on that editor.
 */
package app.sdk.survey.announcement.settings;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The announcement preferences ("instabug_announcements"), such as the time of the last one answered.
 */
public class AnnouncementPreferences {
    public static AnnouncementPreferences instance;
    public SharedPreferences preferences;
    public SharedPreferences.Editor editor;

    public AnnouncementPreferences(Context context) {
        preferences = context.getSharedPreferences("instabug_announcements", Context.MODE_PRIVATE);
        editor = preferences.edit();
    }
}
