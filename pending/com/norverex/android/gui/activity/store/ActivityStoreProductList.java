/*
 * Lists the store products of one type. onCreate resolves the type from an intent extra or,
 * failing that, a /bots link path, then sets the title, adds a description header, binds an
 * initially empty ProductListAdapter and starts a ProductLoadTask for that type. Taps go to
 * ProductItemClickHandler, and subclasses may override the click to buy differently. A child
 * result with request code 1 marks this activity's own result as a completed purchase.
 */
package com.norverex.android.gui.activity.store;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.norverex.core.model.store.ProductInfo;
import com.norverex.core.model.store.ProductType;
import com.norverex.android.LayoutRes;
import com.norverex.android.StringRes;
import com.norverex.android.gui.activity.BaseListActivity;

import java.util.ArrayList;

public class ActivityStoreProductList extends BaseListActivity {
    final static String TAG = ActivityStoreProductList.class.getSimpleName();

    ProductListAdapter adapter;
    private ProgressBar progressBar;

    public static void start(Context context, ProductType type) {
        Intent intent = new Intent(context, ActivityStoreProductList.class);
        intent.putExtra("product_type_id", type.getId());
        context.startActivity(intent);
    }

    @Override
    public int getNavigationSection() {
        return 4;
    }

    /**
     * Both showMessage overloads make the progress bar visible, and hideProgress is the only
     * method here that hides it. This overload skips the toast for a null or empty message.
     */
    public void showMessage(String message) {
        progressBar.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(message)) {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }
    }

    public void showMessage(int textId) {
        progressBar.setVisibility(View.VISIBLE);
        Toast.makeText(this, textId, Toast.LENGTH_SHORT).show();
    }

    public void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request 1 sets this activity's result, with product_purchased
        // true; other results leave it unchanged.
        if ((resultCode == Activity.RESULT_OK) && (requestCode == 1)) {
            Intent intent = new Intent();
            intent.putExtra("product_purchased", true);
            setResult(Activity.RESULT_OK, intent);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int productTypeId = getIntent().getIntExtra("product_type_id", -1);

        // Without an explicit type, a "/bots" link selects the bots type
        if (productTypeId == -1) {
            Uri parsedUri = getIntent().getData();
            if (parsedUri != null) {
                String path = parsedUri.getPath();
                if ("/bots".equals(path)) {
                    productTypeId = 5;
                }
            }
        }

        // Receives the final id, which is still -1 when neither the extra nor a /bots path
        // supplied one.
        ProductType type = ProductType.fromId(productTypeId);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(type.getTitle());
        actionBar.setDisplayHomeAsUpEnabled(true);

        setContentView(LayoutRes.store_product_list);
        // The layout must be set first, or this lookup returns null.
        progressBar = (ProgressBar) findViewById(android.R.id.progress);

        // The adapter starts with an empty list; ProductLoadTask is started only after the adapter
        // is bound.
        adapter = ProductListAdapter.create(this, productTypeId, new ArrayList<ProductInfo>());

        if (ProductType.CREDITS.equals(type)) {
            // Credits take their description from a string resource, written into the type object
            // itself so the header check below sees it.
            type.setDescription(getString(StringRes.norverex_credits_explanation));
        }

        if (!TextUtils.isEmpty(type.getDescription())) {
            TextView headerTextView = (TextView) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(LayoutRes.list_header_textview, null);
            headerTextView.setText(type.getDescription());
            ListView listView = getListView();
            listView.setHeaderDividersEnabled(true);
            // The header goes in before setListAdapter because older ListView versions reject
            // addHeaderView once an adapter is set. With a header, list positions include it,
            // which is why clicks use getItemAtPosition.
            listView.addHeaderView(headerTextView);
        }

        setListAdapter(adapter);

        new ProductLoadTask(this).execute(type);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog result = super.onCreateDialog(id);

        if (result == null) {
            switch (id) {
                // Dialog 1 reports that loading product details failed; its OK listener receives
                // this activity for both of its arguments.
                case 1: {
                    result = new AlertDialog.Builder(this).setTitle(android.R.string.dialog_alert_title)
                            .setMessage(
                                    getText(StringRes.failed_to_retrieve_product_details))
                            .setPositiveButton(getText(StringRes.ok),
                                                 new ProductLoadErrorListener(this, this)).create();
                    break;
                }
            }
        }

        return result;
    }

    @Override
    protected void onDestroy() {
        // The list view lets go of the adapter before the parent teardown runs.
        setListAdapter(null);
        adapter = null;
        super.onDestroy();
    }

    @Override
    protected void onListItemClick(ListView l,
                                   View v,
                                   int position,
                                   long id
    ) {
        try {
            ProductItemClickHandler.handleClick(ActivityStoreProductList.this, (ProductInfo) l.getItemAtPosition(position));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        ActionBar actionBar = getSupportActionBar();
        // Keeps the action bar title in step with the activity title, skipping it while
        // getSupportActionBar returns null.
        if(actionBar != null) actionBar.setTitle(title);
    }
}
