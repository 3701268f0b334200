package com.norverex.android.gui.activity.store;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.norverex.android.StringRes;
import com.norverex.android.gui.activity.BaseActivity;
import com.norverex.android.gui.fragment.GroupPurchaseFragment;

/**
 * Shows GroupPurchaseFragment for the product type and gift flag passed to start().
 */
public class ActivityStoreHistoryPurchaseByGroup extends BaseActivity {
    // Bundle keys
    private static final String PRODUCT_TYPE_KEY = "PRODUCT_TYPE";
    private static final String IS_GIFT_KEY = "IS_GIFT";

    /**
     * Start the Activity with the given parameters
     * @param cxt Context of sender.
     * @param productType Product type ID.
     * @param isGift True if it's Gift.
     */
    public static void start(Context cxt, int productType, boolean isGift) {
        Intent intent = new Intent(cxt, ActivityStoreHistoryPurchaseByGroup.class);
        intent.putExtra(PRODUCT_TYPE_KEY, productType);
        intent.putExtra(IS_GIFT_KEY, isGift);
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

        // On recreation the fragment manager restores the fragment, so it is only added on first
        // creation; the title is set on every creation.
        if (savedInstanceState == null) {
            // Get bundle.
            int productTypeId = -1;
            boolean isGift = false;
            final Bundle bundle = getIntent().getExtras();
            // Without extras the type stays -1 and the activity fails below.
            if (bundle != null) {
                // Extract product type.
                productTypeId = bundle.getInt(PRODUCT_TYPE_KEY, -1);

                // Extract gift flag.
                isGift = bundle.getBoolean(IS_GIFT_KEY, false);
            }

            // Check product type.
            if (productTypeId == -1) {
                // Thrown regardless of whether assertions are enabled, so a missing type always
                // crashes the activity.
                throw new AssertionError("Invalid product type!!!");
            }

            // Set title.
            if (productTypeId == 5) {
                actionBar.setTitle(StringRes.bots_by_group);
            }
            else {
                actionBar.setTitle(StringRes.groups);
            }

            // Add fragment.
            GroupPurchaseFragment fragment = new GroupPurchaseFragment(productTypeId, isGift);
            FragmentTransaction fragTrx = getSupportFragmentManager().beginTransaction();
            // No layout is set; the fragment fills the activity's content view directly.
            fragTrx.replace(android.R.id.content, fragment);
            fragTrx.commit();
        }
        else {
            // Set title.
            int productTypeId = getIntent().getIntExtra(PRODUCT_TYPE_KEY, -1);
            actionBar.setTitle(productTypeId == 5 ? StringRes.bots_by_group : StringRes.groups);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retValue = true;

        switch(item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                retValue = super.onOptionsItemSelected(item);
        }

        return retValue;
    }
}
