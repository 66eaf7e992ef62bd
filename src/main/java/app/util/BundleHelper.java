/*
 * Wraps a single string in a new Bundle under the given key.
 */
package app.util;

import android.os.Bundle;

/**
 * Builds bundles.
 */
public class BundleHelper {
    public static Bundle bundleOf(String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        return bundle;
    }
}
