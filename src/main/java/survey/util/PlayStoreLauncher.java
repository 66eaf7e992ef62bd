/*
 * Opens the store listing for the calling app's own package. It first tries the market scheme and,
 * if no activity can handle it, falls back to the https web page. A failure of the fallback is
 * logged and not rethrown.
 */
package survey.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.instabug.library.util.InstabugSDKLogger;

public class PlayStoreLauncher {

    public static void openPlayStoreListing(Context context) {
        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // Keep the store page out of the back stack so that pressing back returns to the app.
        int oldFlags = Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT
                | Intent.FLAG_ACTIVITY_MULTIPLE_TASK;
        goToMarket.addFlags(oldFlags);
        // NEW_TASK lets the listing start even when the context is not an activity, which Android
        // otherwise rejects.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            try {
                Intent fallbackIntent =
                        new Intent(
                                Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName()));
                // The fallback intent carries only NEW_TASK, not the no-history and document
                // flags.
                fallbackIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(fallbackIntent);
            } catch (Exception ex) {
                InstabugSDKLogger.e(PlayStoreLauncher.class, ex.getMessage());
            }
        }
    }
}
