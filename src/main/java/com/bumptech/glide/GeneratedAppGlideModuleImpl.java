package com.bumptech.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.manager.RequestManagerRetriever;
import com.norverex.android.gui.util.GlideAvatarUrlBuilder;
import com.norverex.android.gui.util.GlideAvatarUrlLoader;
import com.norverex.android.util.ImageRequestManager;

import java.io.InputStream;
import java.util.Collections;
import java.util.Set;

/**
 * The app's Glide module as Glide's annotation processor generates it (the tree holds the generated
 * request API, {@code util/ImageRequest*}, but not this class): Glide finds it by name and hands out
 * the app's {@link ImageRequestManager}, which GlideHelper casts {@code Glide.with} to, and registers the
 * app's avatar loader.
 */
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    GeneratedAppGlideModuleImpl(Context context) {
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        registry.append(GlideAvatarUrlBuilder.class, InputStream.class, new GlideAvatarUrlLoader.Factory());
    }

    @Override
    Set<Class<?>> getExcludedModuleClasses() {
        return Collections.emptySet();
    }

    @Override
    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        return ImageRequestManager::new;
    }
}
