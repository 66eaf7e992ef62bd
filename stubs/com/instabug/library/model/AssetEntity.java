// Stand-in for the Instabug SDK (com.instabug.*): an asset of the assets cache (its URL, type and file).
package com.instabug.library.model;

import java.io.File;

public class AssetEntity {
    public final String url;
    public final AssetType type;
    public final File file;

    public AssetEntity(String url, AssetType type, File file) {
        this.url = url;
        this.type = type;
        this.file = file;
    }

    public File getFile() {
        return file;
    }

    public enum AssetType {
        IMAGE
    }
}
