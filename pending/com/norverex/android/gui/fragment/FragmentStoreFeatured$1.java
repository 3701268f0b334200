/*
 * Listens for a finished download on behalf of the featured store fragment. When the result bundle
 * holds a "resultUri", it calls refresh on the fragment and then redraws the fragment's adapter.
 */
package com.norverex.android.gui.fragment;

import android.net.Uri;
import android.os.Bundle;

import com.norverex.android.service.AbsTaskListener;

class FragmentStoreFeatured$1 extends AbsTaskListener {

    final FeaturedStoreFragment owner;

    FragmentStoreFeatured$1(final FeaturedStoreFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onDownloadComplete(String resultCode, Uri uri,
                                   String error, Bundle data) {
        final String resultUri = data.getString("resultUri");
        if (resultUri != null) {
            this.owner.refresh();
            // The adapter field may be null, in which case only the refresh runs.
            if (this.owner.adapter != null) {
                this.owner.adapter.notifyDataSetChanged();
            }
        }
    }
}
