/*
 * Glide request manager that hands out AppRequestBuilder instead of the plain builder. The as
 * method is the single place builders are made. The base asDrawable, asBitmap and asGif call it,
 * which is why their results can be cast here, and the load shortcuts all start from asDrawable.
 * setRequestOptions makes sure the manager's default options are always an AppRequestOptions.
 */
package app.request;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

public class AppRequestManager extends RequestManager {

    public AppRequestManager(@NonNull Glide glide, @NonNull Lifecycle lifecycle,
                             @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @CheckResult
    @Override
    @NonNull
    public <ResourceType> AppRequestBuilder<ResourceType> as(@NonNull Class<ResourceType> aClass) {
        // Passes this manager in so the builder's requests are tied to this manager's lifecycle.
        return new AppRequestBuilder<>(glide, this, aClass, context);
    }

    @CheckResult
    @Override
    @NonNull
    public AppRequestBuilder<Drawable> asDrawable() {
        return (AppRequestBuilder<Drawable>) super.asDrawable();
    }

    @CheckResult
    @Override
    @NonNull
    public AppRequestBuilder<GifDrawable> asGif() {
        return (AppRequestBuilder<GifDrawable>) super.asGif();
    }

    @Override
    public void setRequestOptions(@NonNull RequestOptions requestOptions) {
        if (requestOptions instanceof AppRequestOptions) {
            super.setRequestOptions(requestOptions);
        } else {
            // A plain RequestOptions is copied onto a fresh AppRequestOptions, so callers may pass
            // either type.
            super.setRequestOptions(new AppRequestOptions().apply(requestOptions));
        }
    }

    @CheckResult
    @Override
    @NonNull
    public AppRequestBuilder<Bitmap> asBitmap() {
        return (AppRequestBuilder<Bitmap>) super.asBitmap();
    }

    @CheckResult
    @Override
    @NonNull
    public AppRequestBuilder<Drawable> load(@Nullable String value) {
        return asDrawable().load(value);
    }

    @CheckResult
    @Override
    @NonNull
    public AppRequestBuilder<Drawable> load(@Nullable Uri value) {
        return asDrawable().load(value);
    }

    @CheckResult
    @NonNull
    public AppRequestBuilder<Drawable> loadResourceId(@DrawableRes @Nullable @RawRes Integer value) {
        // Separate name rather than an override of load(Integer); it loads a drawable or raw
        // resource id as a Drawable.
        return asDrawable().load(value);
    }
}
