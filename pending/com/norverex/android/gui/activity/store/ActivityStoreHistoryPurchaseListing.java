/*
 * Shows the purchase history list for one product type, optionally limited to gifts and a group,
 * by placing a PurchaseListingFragment over the window content. Callers go through start, which
 * writes the three extras that onCreate reads back, and the title is chosen from the product type.
 */
package com.norverex.android.gui.activity.store;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.norverex.android.StringRes;
import com.norverex.android.gui.activity.BaseActivity;
import com.norverex.android.gui.fragment.PurchaseListingFragment;

public class ActivityStoreHistoryPurchaseListing extends BaseActivity {
    // Bundle keys
    private static final String PRODUCT_TYPE_KEY = "PRODUCT_TYPE";
    private static final String IS_GIFT_KEY = "IS_GIFT";
    private static final String GROUP_ID_KEY = "GROUP_ID";

    /**
     * Start the Activity with the given parameters
     * @param cxt Context of sender.
     * @param productType Product type ID.
     * @param isGift True if it's Gift.
     * @param groupId Group ID.
     */
    public static void start(Context cxt, int productType, boolean isGift, long groupId) {
        Intent intent = new Intent(cxt, ActivityStoreHistoryPurchaseListing.class);
        intent.putExtra(PRODUCT_TYPE_KEY, productType);
        intent.putExtra(IS_GIFT_KEY, isGift);
        intent.putExtra(GROUP_ID_KEY, groupId);
        cxt.startActivity(intent);
    }

    @Override
    public int getNavigationSection() {
        return 4;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        // Only the first creation builds the fragment: on recreation the fragment manager restores
        // it and this whole block, including the title, is skipped.
        if (savedInstanceState == null) {
            // Get bundle.
            int productTypeId = -1;
            boolean isGift = false;
            // Defaults used when the intent carries no extras; a groupId of -1 is passed on to the
            // fragment unchanged.
            long groupId = -1;
            final Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                // Extract product type.
                productTypeId = bundle.getInt(PRODUCT_TYPE_KEY, -1);

                // Extract gift flag.
                isGift = bundle.getBoolean(IS_GIFT_KEY, false);

                // Extract group ID.
                groupId = bundle.getLong(GROUP_ID_KEY, -1);
            }

            // Check product type.
            if (productTypeId == -1) {
                // A missing or -1 product type ends the activity with an error at once instead of
                // showing an empty list.
                throw new AssertionError("Invalid product type!!!");
            }

            // Set title according product type.
            int titleId = StringRes.unspecified;
            // Types 1, 2, 5 and 6 get their own titles; any other id keeps the unspecified title,
            // and the fragment is still created.
            switch (productTypeId) {
                case 1:
                    titleId = StringRes.groups;
                    break;

                case 2:
                    titleId = StringRes.accounts;
                    break;

                case 5:
                    titleId = StringRes.bots;
                    break;

                case 6:
                    titleId = StringRes.message_packs;
                    break;
            }
            actionBar.setTitle(titleId);

            // Add fragment.
            PurchaseListingFragment fragment = new PurchaseListingFragment(productTypeId, isGift, groupId);
            FragmentTransaction fragTrx = getSupportFragmentManager().beginTransaction();
            // Replacing android.R.id.content puts the fragment in the window's root view, so no
            // layout needs to be set.
            fragTrx.replace(android.R.id.content, fragment);
            fragTrx.commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retValue = true;

        switch(item.getItemId()) {
            case android.R.id.home:
                // Home finishes the activity rather than navigating to a parent.
                finish();
                break;
            default:
                retValue = super.onOptionsItemSelected(item);
        }

        return retValue;
    }
}
