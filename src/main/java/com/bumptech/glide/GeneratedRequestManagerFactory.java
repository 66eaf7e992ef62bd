/*
 * When Glide's retriever needs a request manager for a lifecycle, build returns an
 * AppRequestManager and passes the four arguments through unchanged. Managers obtained through
 * Glide are therefore of the app's own type.
 */
package com.bumptech.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.manager.RequestManagerTreeNode;

import app.request.AppRequestManager;

/**
 * What Glide's annotation processor makes for the app: request managers of the app's own type.
 */
final class GeneratedRequestManagerFactory implements RequestManagerRetriever.RequestManagerFactory {

    @Override
    @NonNull
    public RequestManager build(@NonNull Glide glide, @NonNull Lifecycle lifecycle,
                                @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
        return new AppRequestManager(glide, lifecycle, treeNode, context);
    }
}
