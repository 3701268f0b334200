/*
 * Narrows Glide's RequestBuilder so every chained option or load call returns ImageRequestBuilder
 * instead of the base type, keeping callers on this subtype through a whole chain. Each method
 * calls the inherited implementation and casts its result; the cast holds because those calls
 * return this builder or a clone of it, and cloning keeps the runtime class.
 * ImageRequestManager.as creates instances through the four-argument constructor. A few methods
 * give new names to inherited calls: asBitmap(Bitmap), loadFile, loadBytes, placeholderResId,
 * copyRequest and cloneOptions.
 */
package com.norverex.android.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

import java.io.File;

public class ImageRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> {
    /**
     * Starts a builder for another transcode type from the settings of an existing builder.
     */
    ImageRequestBuilder(Class<TranscodeType> transcodeClass, RequestBuilder<?> other) {
        super(transcodeClass, other);
    }

    /**
     * Used by ImageRequestManager.as; ties the request to that manager's Glide instance and
     * context.
     */
    ImageRequestBuilder(Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    public ImageRequestBuilder format(DecodeFormat format) {
        return (ImageRequestBuilder) super.format(format);
    }

    @Override
    public ImageRequestBuilder listener(RequestListener requestListener) {
        return (ImageRequestBuilder) super.listener(requestListener);
    }

    /**
     * Loads the given bitmap as the request's model through load(Bitmap); the transcode type stays
     * TranscodeType.
     */
    public ImageRequestBuilder asBitmap(Bitmap resourceBitmap) {
        return (ImageRequestBuilder) super.load(resourceBitmap);
    }

    @Override
    public ImageRequestBuilder load(Drawable drawable) {
        return (ImageRequestBuilder) super.load(drawable);
    }

    @Override
    public ImageRequestBuilder load(Uri uri) {
        return (ImageRequestBuilder) super.load(uri);
    }

    /**
     * Same as load(File) under another name.
     */
    public ImageRequestBuilder loadFile(File file) {
        return (ImageRequestBuilder) super.load(file);
    }

    @Override
    public ImageRequestBuilder load(Integer iconId) {
        return (ImageRequestBuilder) super.load(iconId);
    }

    @Override
    public ImageRequestBuilder load(Object object) {
        return (ImageRequestBuilder) super.load(object);
    }

    @Override
    public ImageRequestBuilder load(String url) {
        return (ImageRequestBuilder) super.load(url);
    }

    /**
     * Loads image data held in memory through load(byte[]).
     */
    public ImageRequestBuilder loadBytes(byte[] bytes) {
        return (ImageRequestBuilder) super.load(bytes);
    }

    /**
     * The optional variants apply the transformation only to resource types that have it
     * registered and skip it for others instead of failing.
     */
    @Override
    public ImageRequestBuilder optionalCenterCrop() {
        return (ImageRequestBuilder) super.optionalCenterCrop();
    }

    @Override
    public ImageRequestBuilder optionalCenterInside() {
        return (ImageRequestBuilder) super.optionalCenterInside();
    }

    @Override
    public ImageRequestBuilder optionalCircleCrop() {
        return (ImageRequestBuilder) super.optionalCircleCrop();
    }

    @Override
    public ImageRequestBuilder optionalFitCenter() {
        return (ImageRequestBuilder) super.optionalFitCenter();
    }

    /**
     * Sets the placeholder from a resource id through placeholder(int).
     */
    public ImageRequestBuilder placeholderResId(int resourceId) {
        return (ImageRequestBuilder) super.placeholder(resourceId);
    }

    @Override
    public ImageRequestBuilder override(int width, int height) {
        return (ImageRequestBuilder) super.override(width, height);
    }

    /**
     * One argument gives a square target: override(64) asks for 64 by 64 pixels.
     */
    @Override
    public ImageRequestBuilder override(int resourceId) {
        return (ImageRequestBuilder) super.override(resourceId);
    }

    @Override
    public ImageRequestBuilder placeholder(Drawable drawable) {
        return (ImageRequestBuilder) super.placeholder(drawable);
    }

    @Override
    public ImageRequestBuilder priority(Priority priority) {
        return (ImageRequestBuilder) super.priority(priority);
    }

    @Override
    public ImageRequestBuilder set(Option key, Object value) {
        return (ImageRequestBuilder) super.set(key, value);
    }

    @Override
    public ImageRequestBuilder signature(Key key) {
        return (ImageRequestBuilder) super.signature(key);
    }

    /**
     * Glide accepts multipliers from 0 to 1 and throws IllegalArgumentException outside that
     * range; 0.5 loads at half the target size.
     */
    @Override
    public ImageRequestBuilder sizeMultiplier(float sizeMultiplier) {
        return (ImageRequestBuilder) super.sizeMultiplier(sizeMultiplier);
    }

    /**
     * Passing true makes the request skip the memory cache.
     */
    @Override
    public ImageRequestBuilder skipMemoryCache(boolean isCacheable) {
        return (ImageRequestBuilder) super.skipMemoryCache(isCacheable);
    }

    @Override
    public ImageRequestBuilder theme(Resources.Theme theme) {
        return (ImageRequestBuilder) super.theme(theme);
    }

    /**
     * Also loads a thumbnail at the given fraction of the target size alongside the full request.
     */
    @Override
    public ImageRequestBuilder thumbnail(float sizeMultiplier) {
        return (ImageRequestBuilder) super.thumbnail(sizeMultiplier);
    }

    @Override
    public ImageRequestBuilder transform(Transformation<Bitmap> transformation) {
        return (ImageRequestBuilder) super.transform(transformation);
    }

    /**
     * Applies several bitmap transformations in the given order as one combined transformation.
     */
    public ImageRequestBuilder transforms(Transformation<Bitmap>... transformations) {
        return (ImageRequestBuilder) super.transforms(transformations);
    }

    @Override
    public ImageRequestBuilder transition(TransitionOptions<?, ? super TranscodeType> transitionOptions) {
        return (ImageRequestBuilder) super.transition(transitionOptions);
    }

    @Override
    public ImageRequestBuilder useAnimationPool(boolean isRequired) {
        return (ImageRequestBuilder) super.useAnimationPool(isRequired);
    }

    @Override
    public ImageRequestBuilder addListener(RequestListener requestListener) {
        return (ImageRequestBuilder) super.addListener(requestListener);
    }

    @Override
    public ImageRequestBuilder apply(BaseRequestOptions<?> requestOptions) {
        return (ImageRequestBuilder) super.apply(requestOptions);
    }

    /**
     * Same result as clone(), offered under a separate name.
     */
    public ImageRequestBuilder copyRequest() {
        return (ImageRequestBuilder) super.clone();
    }

    /**
     * The returned copy can be changed without affecting this builder.
     */
    @Override
    public ImageRequestBuilder clone() {
        return (ImageRequestBuilder) super.clone();
    }

    @Override
    public ImageRequestBuilder decode(Class resourceClass) {
        return (ImageRequestBuilder) super.decode(resourceClass);
    }

    @Override
    public ImageRequestBuilder diskCacheStrategy(DiskCacheStrategy diskCacheStrategy) {
        return (ImageRequestBuilder) super.diskCacheStrategy(diskCacheStrategy);
    }

    @Override
    public ImageRequestBuilder downsample(DownsampleStrategy downsampleStrategy) {
        return (ImageRequestBuilder) super.downsample(downsampleStrategy);
    }

    @Override
    public ImageRequestBuilder error(int errorId) {
        return (ImageRequestBuilder) super.error(errorId);
    }

    @Override
    public ImageRequestBuilder error(Drawable errorDrawable) {
        return (ImageRequestBuilder) super.error(errorDrawable);
    }

    /**
     * The given request runs only if this one fails.
     */
    @Override
    public ImageRequestBuilder error(RequestBuilder<TranscodeType> thumbnailRequest) {
        return (ImageRequestBuilder) super.error(thumbnailRequest);
    }

    /**
     * The fallback shows when the model is null, which is distinct from the error case.
     */
    @Override
    public ImageRequestBuilder fallback(int errorId) {
        return (ImageRequestBuilder) super.fallback(errorId);
    }

    @Override
    public ImageRequestBuilder fallback(Drawable errorDrawable) {
        return (ImageRequestBuilder) super.fallback(errorDrawable);
    }

    /**
     * Locks these options so a later change produces a modified clone instead of altering this
     * builder.
     */
    public ImageRequestBuilder cloneOptions() {
        return (ImageRequestBuilder) super.autoClone();
    }
}
