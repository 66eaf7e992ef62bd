// Stand-in for the Instabug SDK (com.instabug.*): the cache of downloaded assets (avatars ...): an asset is a file
// in the cache folder named after its URL, downloaded once on a background thread.
package com.instabug.library.internal.storage.cache;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.instabug.library.model.AssetEntity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class AssetsCacheManager {
    public static File cacheDirectory(Context context) {
        File directory = new File(context.getCacheDir(), "instabug_assets");
        directory.mkdirs();
        return directory;
    }

    public static void cleanUpCache(Context context) {
        File[] files = cacheDirectory(context).listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    public static AssetEntity createEmptyEntity(Context context, String url, AssetEntity.AssetType type) {
        return new AssetEntity(url, type, new File(cacheDirectory(context), String.valueOf(String.valueOf(url).hashCode())));
    }

    public static void getAssetEntity(Context context, final AssetEntity entity, final OnDownloadFinished listener) {
        if (entity.getFile().exists()) {
            listener.onSuccess(entity);
            return;
        }
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (InputStream input = new URL(entity.url).openStream();
                     OutputStream output = new FileOutputStream(entity.getFile())) {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = input.read(buffer)) != -1) {
                        output.write(buffer, 0, read);
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess(entity);
                        }
                    });
                } catch (final Exception e) {
                    entity.getFile().delete();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFailed(e);
                        }
                    });
                }
            }
        }).start();
    }

    public interface OnDownloadFinished {
        void onSuccess(AssetEntity assetEntity);

        void onFailed(Throwable exception);
    }
}
