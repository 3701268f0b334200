/*
 * Shows one store product as a clickable tile with an image and, for most product types, its name.
 * The views are bound in onFinishInflate, so setProduct and setProductImageByUrl work only after
 * inflation.
 */
package com.norverex.android.gui.widget.store;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.GenericTransitionOptions;
import com.norverex.android.AnimIds;
import com.norverex.android.DrawableIds;
import com.norverex.android.ViewIds;
import com.norverex.android.util.GlideCacheManager;

import client.core.lib.data.store.StoreProduct;

public class StoreTopProductWidget extends FrameLayout {
    private ImageView imageView;
    StoreProduct product;
    private TextView titleView;

    final static String TAG = StoreTopProductWidget.class.getSimpleName();

    public StoreTopProductWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public StoreTopProductWidget(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
    }

    public StoreTopProductWidget(Context context) {
        super(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        imageView = (ImageView) findViewById(ViewIds.top_product_imageview);
        titleView = (TextView) findViewById(ViewIds.top_product_textview);

        // The listener gets this widget, so it can read the product set later at click time.
        setOnClickListener(new TopProductClickListener(this));
    }

    public void setProduct(StoreProduct product) {
        this.product = product;
        // For type 16 the title's visibility and text are left as inflated; any other type shows
        // the name.
        if (this.product.getType() != 16) {
            titleView.setVisibility(VISIBLE);
            titleView.setText(product.getName());
        }
    }

    /**
     * Glide shows the dark placeholder until the image arrives, then fades it in.
     */
    public void setProductImageByUrl(String paramString) {
        GlideCacheManager.with(getContext())
                .load(paramString)
                .placeholder(DrawableIds.norverex_product_placeholder_dark)
                .transition(GenericTransitionOptions.with(AnimIds.fade_in))
                .into(imageView);
    }
}
