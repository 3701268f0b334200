/*
 * Glide RequestManager whose builders are ImageRequestBuilder instances and whose stored default
 * options are always ImageRequestOptions. The override of as is the single place builders are
 * created; the inherited asDrawable, asGif, asBitmap, asFile and load methods route through it,
 * which is why their results can be cast to ImageRequestBuilder.
 */
package com.norverex.android.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

public class ImageRequestManager extends RequestManager {
    public ImageRequestManager(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    protected void setRequestOptions(RequestOptions options) {
        // Plain options are copied into a new ImageRequestOptions with apply, so the stored
        // options have that subtype either way.
        if (options instanceof ImageRequestOptions) {
            super.setRequestOptions(options);
        } else {
            super.setRequestOptions(new ImageRequestOptions().apply(options));
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ImageRequestManager addDefaultRequestListener(RequestListener listener) {
        return (ImageRequestManager) super.addDefaultRequestListener(listener);
    }

    @Override
    public <ResourceType> ImageRequestBuilder<ResourceType> as(Class<ResourceType> resourceClass) {
        // Reuses the manager's glide and context fields so each builder is bound to this manager.
        return new ImageRequestBuilder<>(glide, this, resourceClass, context);
    }

    @Override
    public ImageRequestBuilder asDrawable() {
        return (ImageRequestBuilder) super.asDrawable();
    }

    @Override
    public ImageRequestBuilder asGif() {
        return (ImageRequestBuilder) super.asGif();
    }

    public ImageRequestBuilder asBitmap() {
        return (ImageRequestBuilder) super.asBitmap();
    }

    public ImageRequestBuilder asFile() {
        return (ImageRequestBuilder) super.asFile();
    }

    public ImageRequestBuilder loadDrawable(Drawable drawable) {
        return (ImageRequestBuilder) super.load(drawable);
    }

    @Override
    public ImageRequestBuilder load(Uri uri) {
        return (ImageRequestBuilder) super.load(uri);
    }

    @Override
    public ImageRequestBuilder load(Integer resourceId) {
        return (ImageRequestBuilder) super.load(resourceId);
    }

    @Override
    public ImageRequestBuilder load(Object model) {
        return (ImageRequestBuilder) super.load(model);
    }

    @Override
    public ImageRequestBuilder load(String url) {
        return (ImageRequestBuilder) super.load(url);
    }
}
