package com.norverex.android.gui.util

import com.bumptech.glide.load.Options
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import java.io.InputStream

/**
 * Glide's loader for avatars: the URL that GlideAvatarUrlBuilder builds for the larger side of the
 * requested size, fetched through Glide's own URL and file loaders. No URL (no avatar endpoint) loads nothing.
 */
class GlideAvatarUrlLoader(
    private val urlLoader: ModelLoader<String, InputStream>
) : ModelLoader<GlideAvatarUrlBuilder, InputStream> {

    override fun buildLoadData(
        model: GlideAvatarUrlBuilder,
        width: Int,
        height: Int,
        options: Options
    ): ModelLoader.LoadData<InputStream>? {
        val url = model.buildUrl(maxOf(width, height)) ?: return null
        return urlLoader.buildLoadData(url, width, height, options)
    }

    override fun handles(model: GlideAvatarUrlBuilder): Boolean = true

    class Factory : ModelLoaderFactory<GlideAvatarUrlBuilder, InputStream> {
        override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<GlideAvatarUrlBuilder, InputStream> =
            GlideAvatarUrlLoader(multiFactory.build(String::class.java, InputStream::class.java))

        override fun teardown() = Unit
    }
}
