/*
 * init opens the private preferences file only on its first call; later calls keep that same
 * instance. preferences stays null until init runs, so readers must call init first.
 */
package app.support.chat.settings.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The chat preferences ("instabug_chat"), such as whether the in-app banner plays a sound
 * ("ibc_in_app_notification_sound").
 */
public class Prefs {
    public static SharedPreferences preferences;

    public static void init(Context context) {
        if (preferences == null) {
            preferences = context.getSharedPreferences("instabug_chat", Context.MODE_PRIVATE);
        }
    }
}
