/*
 * Receives the result of an avatar download and, either way, asks InAppNotificationManager to try
 * showing the banner. The work is posted to the activity's UI thread, because views may only be
 * touched there.
 */
package app.inapp.notification;

import android.app.Activity;
import android.graphics.BitmapFactory;

import com.instabug.library.internal.storage.cache.AssetsCacheManager;
import com.instabug.library.model.AssetEntity;
import com.instabug.library.ui.custom.CircularImageView;
import com.instabug.library.util.InstabugSDKLogger;

/**
 * Puts the downloaded avatar into the chat banner.
 */
public class AssetLoadedCallback implements AssetsCacheManager.OnDownloadFinished {
    public final InAppNotificationManager manager;
    public final Activity activity;
    public final CircularImageView avatarView;

    public AssetLoadedCallback(InAppNotificationManager manager, Activity activity, CircularImageView avatarView) {
        this.manager = manager;
        this.activity = activity;
        this.avatarView = avatarView;
    }

    @Override
    public void onSuccess(final AssetEntity assetEntity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // decodeFile returns null for a file it cannot decode, which leaves the avatar
                // view empty.
                avatarView.setImageBitmap(BitmapFactory.decodeFile(assetEntity.getFile().getPath()));
                InAppNotificationManager.tryShow(manager, activity);
            }
        });
    }

    @Override
    public void onFailed(Throwable exception) {
        // A failed download still shows the banner, just without a new avatar.
        InstabugSDKLogger.e(this, "avatar downloading got error", exception);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                InAppNotificationManager.tryShow(manager, activity);
            }
        });
    }
}
