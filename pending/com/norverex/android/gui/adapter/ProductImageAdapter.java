/*
 * Supplies a gallery with one ImageView per product image, each drawn from a thumbnail of the
 * image file. The constructor walks the product's image list. Images whose file already exists are
 * added to the ArrayAdapter's own storage, and a download is started for each of the rest with one
 * shared receiver. That receiver calls notifyDataSetChanged when a download yields a result URI.
 * Count, item and position lookups read the full image list rather than that storage, so images
 * still being fetched keep their positions.
 */
package com.norverex.android.gui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.norverex.core.Logger;
import com.norverex.core.model.product.ProductImage;
import com.norverex.core.model.product.ProductInfo;
import com.norverex.android.ImageResources;
import com.norverex.android.image.ThumbnailLoader;
import com.norverex.android.provider.FileProvider;
import com.norverex.android.service.ProductImageDownloader;

import java.io.File;
import java.util.Vector;

public class ProductImageAdapter extends ArrayAdapter {
    private static final String TAG = ProductImageAdapter.class.getSimpleName();
    private Context context;
    private Vector products;
    private ProductInfo productInfo;

    public ProductImageAdapter(Context context, ProductInfo productInfo) {
        super(context, android.R.layout.simple_spinner_item);
        this.context = context;
        this.productInfo = productInfo;
        products = this.productInfo.getImages();
        // One receiver serves every download started below, since each completion only needs to
        // trigger the same redraw.
        ProductImageAdapter$DownloadReceiver downloadReceiver = new ProductImageAdapter$DownloadReceiver(this);
        for (Object product : products) {
            ProductImage productImage = (ProductImage) product;
            Logger.debug(TAG, "productImage:" + productImage);
            File filePath = FileProvider.getFile(context, productImage.getFileName());
            if (filePath.exists()) {
                add(productImage);
            } else {
                // Missing images are fetched; the receiver refreshes the adapter once they arrive
                ProductImageDownloader.download(context, productImage, downloadReceiver);
            }
        }
    }

    /**
     * Scans the full image list with equals and returns the index of the first match, or -1 when
     * there is no match or no list.
     */
    public int getProductPosition(ProductImage product) {
        if (products != null) {
            for (int i = 0; i < products.size(); i++) {
                ProductImage productImage = (ProductImage) products.elementAt(i);
                if (productImage.equals(product)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * An out-of-range position raises an exception that is swallowed, so the method returns null
     * instead, for example position 5 in a three-image list.
     */
    public ProductImage getProduct(int position) {
        ProductImage product = null;
        try {
            product = (ProductImage) products.elementAt(position);
        } catch (Exception ignored) {
        }
        return product;
    }

    @Override
    public int getCount() {
        // A null list reports zero items, so the gallery shows nothing.
        return products == null ? 0 : products.size();
    }

    @Override
    public int getPosition(Object item) {
        return getProductPosition((ProductImage) item);
    }

    @Override
    public Object getItem(int position) {
        return getProduct(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are stable only while the image list keeps its
        // order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProductImage product = getProduct(position);
        // A fresh ImageView is built on every call; convertView is not reused.
        ImageView item = new ImageView(context);
        Bitmap thumbnail = ThumbnailLoader.loadThumbnail(context, product.getFileName(), 2);
        // Without a thumbnail the view is returned empty, with no layout params, border or bitmap.
        if (thumbnail != null) {
            item.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            // The gallery cell is sized to the thumbnail's own pixel dimensions.
            item.setLayoutParams(new Gallery.LayoutParams(thumbnail.getWidth(),
                    thumbnail.getHeight()));
            item.setBackgroundResource(ImageResources.gallery_image_border);
            item.setImageBitmap(thumbnail);
        }
        return item;
    }
}
