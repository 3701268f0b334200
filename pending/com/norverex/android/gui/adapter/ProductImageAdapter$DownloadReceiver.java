/*
 * Receives the outcome of a product image download and asks the owning adapter to redraw only when
 * the result bundle carries a "resultUri". The result code, URI and error arguments are never
 * read.
 */
package com.norverex.android.gui.adapter;

import android.net.Uri;
import android.os.Bundle;

import com.norverex.android.service.AbsTaskListener;

class ProductImageAdapter$DownloadReceiver extends AbsTaskListener {

    final ProductImageAdapter adapter;

    ProductImageAdapter$DownloadReceiver(final ProductImageAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onDownloadComplete(String resultCode, Uri uri,
                                   String error, Bundle data) {
        // The bundle is dereferenced directly, so callers must always pass a non-null data bundle.
        final String resultUri = data.getString("resultUri");
        if (resultUri != null) {
            this.adapter.notifyDataSetChanged();
        }
    }
}
