package com.norverex.android.gui.activity.store;

import android.os.AsyncTask;

import com.norverex.core.model.store.ProductStore;
import com.norverex.core.model.store.PurchaseOrder;
import com.norverex.core.model.store.PurchaseReceipt;

import junit.framework.Assert;

/**
 * Async task to perform product purchasing.
 */
public class AsyncPurchaseTask extends AsyncTask<PurchaseOrder, Integer, PurchaseReceipt> {

    /**
     * Runs one purchase off the UI thread and returns its receipt, or null when no order is given.
     * Exactly one order is expected.
     */
    @Override
    protected PurchaseReceipt doInBackground(PurchaseOrder... params) {
        Assert.assertTrue(params.length == 1);
        PurchaseReceipt result = null;
        if (params.length != 0) {
            final PurchaseOrder order = params[0];
            result = ProductStore.getInstance().purchase(order);
            // Clear the cache so the store data is fetched again after the purchase.
            ProductStore.getInstance().clearCache();
        }
        return result;
    }
}
