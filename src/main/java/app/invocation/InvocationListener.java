package app.invocation;

import android.net.Uri;

/**
 * Listens to invocation requests.
 */
public interface InvocationListener {

    /**
     * Requested without any attached content.
     */
    void onInvocationRequested();

    /**
     * Requested with content referenced by the given Uri.
     */
    void onInvocationRequested(Uri uri);
}
