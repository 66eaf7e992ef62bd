/*
 * Each with overload passes its argument to Glide.with and casts the request manager it gets back
 * to AppRequestManager, so callers receive the app's request type directly.
 */
package app.request;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;

/**
 * The entry to Glide that hands out the app's {@link AppRequestManager}, as Glide's generated
 * GlideApp does (see com.bumptech.glide.GeneratedAppGlideModuleImpl).
 */
public final class GlideApp {

    /**
     * Private, so the class is used only through its static methods.
     */
    private GlideApp() {
    }

    @NonNull
    public static AppRequestManager with(@NonNull Context context) {
        return (AppRequestManager) Glide.with(context);
    }

    @NonNull
    public static AppRequestManager with(@NonNull Fragment fragment) {
        return (AppRequestManager) Glide.with(fragment);
    }

    @NonNull
    public static AppRequestManager with(@NonNull View view) {
        return (AppRequestManager) Glide.with(view);
    }
}
