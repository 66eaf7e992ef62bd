/*
 * Passes each Glide configuration hook on to the single ElsaGlideModule made in the constructor,
 * so options, components and the manifest parsing answer all come from the app's own module. It
 * also supplies the factory that makes request managers of the app's type.
 */
package com.bumptech.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.brasaren.vpsjangipur.support.ElsaGlideModule;

import java.util.Collections;
import java.util.Set;

/**
 * What Glide's annotation processor makes from {@link ElsaGlideModule}: Glide loads it by this name
 * and builds its request managers with {@link GeneratedRequestManagerFactory}.
 */
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {

    private final ElsaGlideModule appGlideModule;

    public GeneratedAppGlideModuleImpl(Context context) {
        appGlideModule = new ElsaGlideModule();
    }

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide,
                                   @NonNull Registry registry) {
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return appGlideModule.isManifestParsingEnabled();
    }

    @NonNull
    @Override
    Set<Class<?>> getExcludedModuleClasses() {
        // An empty set, so no module is left out.
        return Collections.emptySet();
    }

    @NonNull
    @Override
    GeneratedRequestManagerFactory getRequestManagerFactory() {
        // A new factory on each call. The factory holds no state, so separate instances behave
        // alike.
        return new GeneratedRequestManagerFactory();
    }
}
