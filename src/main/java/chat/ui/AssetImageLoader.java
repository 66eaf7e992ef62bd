/*
 * Shows a downloaded asset as an image: on success the downloaded file is decoded into a bitmap
 * and set on the target's image view, and on failure the error is only logged.
 */
package chat.ui;

import android.graphics.BitmapFactory;

import com.instabug.library.internal.storage.cache.AssetsCacheManager;
import com.instabug.library.model.AssetEntity;
import com.instabug.library.util.InstabugSDKLogger;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class AssetImageLoader implements AssetsCacheManager.OnDownloadFinished {

    public final AssessmentApi.ImageTareget imageTareget;

    /**
     * The AssessmentApi argument is not stored; only the image target is kept.
     */
    public AssetImageLoader(AssessmentApi assessmentApi, AssessmentApi.ImageTareget imageTareget) {
        this.imageTareget = imageTareget;
    }

    @Override
    public void onFailed(Throwable exception) {
        InstabugSDKLogger.e(this, "Asset Entity downloading got error", exception);
    }

    @Override
    public void onSuccess(AssetEntity assetEntity) {
        InstabugSDKLogger.d(this, "Asset Entity downloaded: " + assetEntity.getFile().getPath());
        try {
            // The old drawable is cleared before the file is opened, so if opening fails the view
            // is left empty.
            imageTareget.imageView.setImageDrawable(null);
            imageTareget.imageView.setImageBitmap(BitmapFactory.decodeStream(new FileInputStream(assetEntity.getFile())));
        } catch (FileNotFoundException e) {
            InstabugSDKLogger.e(this, "Asset Entity downloading got FileNotFoundException error", e);
        }

    }
}
