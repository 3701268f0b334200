package com.norverex.android.util;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Px;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.b_2;
import com.bumptech.glide.load.g_2;
import com.bumptech.glide.load.n_2;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * Each override only narrows the return type to ImageRequestOptions so chained calls keep this
 * type. The casts hold because the base methods return this object or a clone of the same class.
 */
public final class ImageRequestOptions extends RequestOptions {

    /**
     * Starts a fresh options object with the given transformation applied.
     */
    public static ImageRequestOptions withTransformation(@NonNull n_2 transformation) {
        return new ImageRequestOptions().A0(transformation);
    }

    @NonNull
    @Override
    public ImageRequestOptions apply(@NonNull BaseRequestOptions<?> o) {
        // Merges the options set in o into this object.
        return (ImageRequestOptions) super.apply(o);
    }

    @NonNull
    @Override
    public ImageRequestOptions b() {
        return (ImageRequestOptions) super.b();
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequestOptions clone() {
        // super.clone keeps the runtime class, so the copy is an ImageRequestOptions and later
        // changes don't affect this instance.
        return (ImageRequestOptions) super.clone();
    }

    @NonNull
    @Override
    public ImageRequestOptions decode(@NonNull Class<?> clazz) {
        return (ImageRequestOptions) super.decode(clazz);
    }

    @NonNull
    @Override
    public ImageRequestOptions diskCacheStrategy(@NonNull DiskCacheStrategy diskCacheStrategy) {
        return (ImageRequestOptions) super.diskCacheStrategy(diskCacheStrategy);
    }

    @NonNull
    @Override
    public ImageRequestOptions downsample(@NonNull DownsampleStrategy strategy) {
        return (ImageRequestOptions) super.downsample(strategy);
    }

    @NonNull
    @Override
    public ImageRequestOptions k(@DrawableRes int resourceId) {
        return (ImageRequestOptions) super.k(resourceId);
    }

    @NonNull
    @Override
    public ImageRequestOptions l(@Nullable Drawable drawable) {
        return (ImageRequestOptions) super.l(drawable);
    }

    @NonNull
    @Override
    public ImageRequestOptions m(@DrawableRes int resourceId) {
        return (ImageRequestOptions) super.m(resourceId);
    }

    @NonNull
    @Override
    public ImageRequestOptions n(@Nullable Drawable drawable) {
        return (ImageRequestOptions) super.n(drawable);
    }

    @NonNull
    @Override
    public ImageRequestOptions p(@NonNull b_2 decodeFormat) {
        return (ImageRequestOptions) super.p(decodeFormat);
    }

    @NonNull
    @Override
    public ImageRequestOptions f0() {
        return (ImageRequestOptions) super.f0();
    }

    @NonNull
    @Override
    public ImageRequestOptions g0() {
        return (ImageRequestOptions) super.g0();
    }

    @NonNull
    @Override
    public ImageRequestOptions h0() {
        return (ImageRequestOptions) super.h0();
    }

    @NonNull
    @Override
    public ImageRequestOptions i0() {
        return (ImageRequestOptions) super.i0();
    }

    @NonNull
    @Override
    public ImageRequestOptions override(int overrideWidth, int overrideHeight) {
        return (ImageRequestOptions) super.override(overrideWidth, overrideHeight);
    }

    @NonNull
    @Override
    public ImageRequestOptions n0(@Px int size) {
        return (ImageRequestOptions) super.n0(size);
    }

    @NonNull
    @Override
    public ImageRequestOptions o0(@Nullable Drawable drawable) {
        return (ImageRequestOptions) super.o0(drawable);
    }

    @NonNull
    @Override
    public ImageRequestOptions priority(@NonNull Priority priority) {
        return (ImageRequestOptions) super.priority(priority);
    }

    @NonNull
    @Override
    public <Y> ImageRequestOptions set(@NonNull Option<Y> option, @NonNull Y value) {
        return (ImageRequestOptions) super.set(option, value);
    }

    @NonNull
    @Override
    public ImageRequestOptions w0(@NonNull g_2 key) {
        return (ImageRequestOptions) super.w0(key);
    }

    @NonNull
    @Override
    public ImageRequestOptions sizeMultiplier(float sizeMultiplier) {
        return (ImageRequestOptions) super.sizeMultiplier(sizeMultiplier);
    }

    @NonNull
    @Override
    public ImageRequestOptions y0(boolean skipMemoryCache) {
        return (ImageRequestOptions) super.y0(skipMemoryCache);
    }

    @NonNull
    @Override
    public ImageRequestOptions theme(@Nullable Resources.Theme theme) {
        return (ImageRequestOptions) super.theme(theme);
    }

    @NonNull
    @Override
    public ImageRequestOptions A0(@NonNull n_2 transformation) {
        return (ImageRequestOptions) super.A0(transformation);
    }

    @NonNull
    @Override
    public ImageRequestOptions F0(boolean isTransformationRequired) {
        return (ImageRequestOptions) super.F0(isTransformationRequired);
    }
}
