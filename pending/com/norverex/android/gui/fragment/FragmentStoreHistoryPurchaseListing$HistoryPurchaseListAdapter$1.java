/*
 * Reacts to finished downloads for the purchase history list adapter. It redraws the list only
 * when the result bundle names a "resultUri". The result code, URI and error arguments are
 * ignored, so the bundle alone decides whether anything happens.
 */
package com.norverex.android.gui.fragment;

import android.net.Uri;
import android.os.Bundle;

import com.norverex.android.service.AbsTaskListener;

/**
 * Update the adapter when a new image has been dowloaded.
 */
class FragmentStoreHistoryPurchaseListing$HistoryPurchaseListAdapter$1 extends AbsTaskListener {

    final HistoryPurchaseListAdapter owner;

    FragmentStoreHistoryPurchaseListing$HistoryPurchaseListAdapter$1(
        final HistoryPurchaseListAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onDownloadComplete(String resultCode, Uri uri,
                                   String error, Bundle data) {
        // A missing key yields null here and leaves the list unchanged, while a null bundle would
        // throw.
        final String resultUri = data.getString("resultUri");
        if (resultUri != null) {
            this.owner.notifyDataSetChanged();
        }
    }
}
