/*
 * Lists the user's earlier purchases of one product type, chosen by the launching intent's
 * "product_type_id" extra. Every resume starts a background fetch of the previous-purchases list
 * from the ProductStore singleton. The first group matching that type replaces the adapter's rows,
 * which are then sorted; if no group matches, an error dialog is shown and the activity finishes.
 * The adapter starts an image download for each row it gains and redraws when a download reports a
 * result URI. Tapping a row opens the product detail screen with that purchase's expiry and
 * auto-renew state as extras.
 */
package com.norverex.android.gui.activity.store;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.norverex.android.R;
import com.norverex.android.gui.ThemeManager;
import com.norverex.android.gui.activity.ActivityListBase;
import com.norverex.android.service.AbsTaskListener;
import com.norverex.android.service.TaskService;
import com.norverex.core.Log;
import com.norverex.core.model.store.ProductExpiryPair;
import com.norverex.core.model.store.ProductGroup;
import com.norverex.core.model.store.ProductStore;
import com.norverex.core.model.store.ProductType;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import junit.framework.Assert;

public class ActivityStoreProductTypePurchases extends ActivityListBase {
    private static final String TAG = ActivityStoreProductTypePurchases.class.getSimpleName();

    protected static final int DIALOG_ID_SUBCLASS_START = 100;

    private static final int DIALOG_PRODUCT_FETCH_ERROR = 1;

    /**
     * Set once in onCreate and passed to every fetch task; it is -1 when the intent has no
     * "product_type_id" extra.
     */
    private int mProductTypeId;
    private ProductListAdapter mListAdapter;

    private ProgressBar mProgressBar;

    @Override
    public int getNorverexActivityAccessFlags() {
        return 4;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mProductTypeId = getIntent().getIntExtra("product_type_id", -1);

        // Set up action bar.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(StoreUtils.getLocalizedProductTypeName(this, ProductType.getById(mProductTypeId)));
        actionBar.setDisplayHomeAsUpEnabled(true);

        setContentView(R.layout.store_product_list);

        mProgressBar = (ProgressBar) findViewById(android.R.id.progress);
        // The adapter starts empty and is only filled when a fetch completes, so the list shows no
        // rows until then.
        mListAdapter = ProductListAdapter.create(this, mProductTypeId, new ArrayList<ProductExpiryPair>());

        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the adapter's current contents, which are sorted by the
                // comparator, not kept in fetch order.
                ProductExpiryPair pep = (ProductExpiryPair)mListAdapter.getItem(position);
                Intent intent = new Intent(ActivityStoreProductTypePurchases.this, ActivityStoreProductDetail.class);
                intent.putExtra("product_type_id", pep.getProduct().getProductTypeId());
                intent.putExtra("product_id", pep.getProduct().getProductId());
                // These extras tell the detail screen that this is an existing purchase. The
                // expiry is the pair's time in seconds, the unit getView compares against the
                // current time.
                intent.putExtra("previous_purchase", true);
                intent.putExtra("previous_purchase_expiry", pep.getExpiryTime());
                intent.putExtra("previous_purchase_autorenew", pep.getAutoRenew());
                intent.putExtra("previous_purchase_can_autorenew", pep.canAutoRenew());
                startActivity(intent);
            }
        });

        // Map the data in our adapter to the list view.
        setListAdapter(mListAdapter);
    }

    @Override
    protected void onDestroy() {
        // Detach the adapter from the list view.
        setListAdapter(null);
        // Clearing the field matters because a fetch can still complete after destruction, and
        // onPostExecute skips the update when the adapter is null.
        mListAdapter = null;
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A new task runs on each resume, so returning from the detail screen reloads the list.
        // Earlier tasks are neither kept nor cancelled.
        ItemFetchTask itemFetchTask = new ItemFetchTask();
        itemFetchTask.execute(mProductTypeId);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean status = false;
        // Up navigation just finishes this activity, returning to whatever screen started it.
        if (item.getItemId() == android.R.id.home) {
            finish();
            status = true;
        }
        else {
            status = super.onOptionsItemSelected(item);
        }
        return status;
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // The base class gets the first chance at every dialog id; this class builds its own
        // dialog only when the base returns null.
        Dialog dialog = super.onCreateDialog(id);
        if (dialog == null) {
            switch (id) {
            case DIALOG_PRODUCT_FETCH_ERROR: {
                final Activity a = this;
                dialog = new AlertDialog.Builder(this).setTitle(android.R.string.dialog_alert_title)
                                                      .setMessage(R.string.failed_to_retrieve_product_details)
                                                      .setPositiveButton(R.string.ok,
                                                              new DialogInterface.OnClickListener() {
                                                                  @Override
                                                                  public void onClick(DialogInterface dialog,
                                                                                      int which) {
                                                                      dialog.dismiss();
                                                                      // The activity finishes because a failed fetch
                                                                      // leaves nothing to show.
                                                                      a.finish();
                                                                  }
                                                              }).create();
                break;
            }
            }
        }
        return dialog;
    }

    /**
     * Show the ProgressBar and add a Toast.
     * 
     * @param resId
     */
    public void showProgressBar(int resId) {
        // Unlike the String overload, this one always shows a toast.
        mProgressBar.setVisibility(View.VISIBLE);
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * Show the ProgressBar and add a Toast.
     * 
     * @param msg
     */
    public void showProgressBar(String msg) {
        // onPreExecute passes null, which can only bind to this overload, so the bar shows without
        // any toast.
        mProgressBar.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Hide the ProgressBar.
     */
    public void hideProgressBar() {
        // GONE also removes the bar from layout, so it takes no space while hidden.
        mProgressBar.setVisibility(View.GONE);
    }

    /**
     * Async task to perform product fetching.
     */
    private class ItemFetchTask extends AsyncTask<Integer, Integer, ProductGroup> {
        @Override
        protected void onCancelled() {
            // The finishing check keeps the task from touching views of an activity that is going
            // away.
            if (!ActivityStoreProductTypePurchases.this.isFinishing()) {
                hideProgressBar();
            }
        }

        @Override
        protected void onPreExecute() {
            if (!ActivityStoreProductTypePurchases.this.isFinishing()) {
                showProgressBar(null);
            }
        }

        @Override
        protected void onPostExecute(ProductGroup result) {
            if (!ActivityStoreProductTypePurchases.this.isFinishing()) {
                hideProgressBar();
                // A null result means fetchProducts found no matching group, which leads to the
                // error dialog below.
                if (result != null) {
                    Log.d(TAG, "onPostExecute - " + result);
                    if (mListAdapter != null) {
                        synchronized (mListAdapter) {
                            // Turning notification off stops each clear and add from redrawing the
                            // list. The single notifyDataSetChanged after sorting redraws once,
                            // and ArrayAdapter turns notify-on-change back on there. Each add also
                            // starts that item's image download.
                            mListAdapter.setNotifyOnChange(false);
                            mListAdapter.clear();
                            Vector<ProductExpiryPair> products = result.getProductPairs();
                            for (ProductExpiryPair product : products) {
                                mListAdapter.add(product);
                            }
                            mListAdapter.sort(new ProductExpiryPair.ProductExpiryPairComparator());
                            mListAdapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    showDialog(DIALOG_PRODUCT_FETCH_ERROR);
                }
            }
        }

        /**
         * Returns the first group that matches the requested type, else null. For example, with
         * the message-pack type id, the first group of type 2 is returned. A type id other than
         * message pack or enhancement never matches, so the result is null.
         */
        private ProductGroup fetchProducts(final int productTypeId) {
            Log.d(TAG, "fetchProducts: " + ProductType.getById(productTypeId));
            ProductGroup pg = null;

            // Runs on the task's worker thread because it is reached only through doInBackground,
            // so a slow store call does not block the UI.
            Vector<ProductGroup> products = ProductStore.getInstance().fetchPreviousPurchasesList();
            for (ProductGroup group : products) {
                // Group type 2 holds message packs, group type 3 holds enhancements.
                boolean isMessagePack = group.getProductGroupType() == 2 &&
                                        productTypeId == ProductType.MESSAGE_PACK.getId();
                boolean isEnhancement = group.getProductGroupType() == 3 &&
                                        productTypeId == ProductType.ENHANCEMENT.getId();
                if (isMessagePack || isEnhancement) {
                    pg = group;
                    break;
                }
            }

            return pg;
        }

        @Override
        protected ProductGroup doInBackground(Integer... params) {
            // Exactly one type id is expected, and only the first is read.
            Assert.assertTrue(params.length == 1);
            ProductGroup pg = null;
            if (params.length != 0) {
                Integer typeId = params[0];
                pg = fetchProducts(typeId);
            }
            return pg;
        }
    }

    /**
     * Holds the views of a purchased product list item.
     */
    private static class ViewHolder {
        /**
         * A holder is stored in each row's tag, so a recycled row reuses its looked-up views
         * instead of calling findViewById again.
         */
        public ImageView iconView;
        public TextView nameView;
        public TextView expiryView;
    }

    /**
     * The ListAdapter for the child products.
     */
    static class ProductListAdapter extends ArrayAdapter<ProductExpiryPair> {
        private LayoutInflater mInflater;
        /**
         * The layout resource inflated for each new row.
         */
        private int mViewResId;
        private Context mContext;

        /**
         * Create a new ProductListAdapter.
         * 
         * @return product list adapter.
         */
        static ProductListAdapter create(Context context, final int productTypeId, List<ProductExpiryPair> products) {
            // Every adapter made here uses the purchased-item row layout with the given initial
            // list.
            return new ProductListAdapter(context, R.layout.store_purchased_list_item, products);
        }

        /**
         * Constructor.
         * 
         * @param context
         *            Context where this adapter is currently operating.
         * @param textViewResourceId
         *            The resource id of the layout file.
         * @param objects
         *            initial list of objects.
         */
        private ProductListAdapter(Context context, int textViewResourceId, List<ProductExpiryPair> objects) {
            super(context, textViewResourceId, objects);
            mContext = context;

            mViewResId = textViewResourceId;
            // The inflater is looked up once and reused for every row getView creates.
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * A single listener is shared by all image downloads. When one completes with a non-null
         * "resultUri", the list redraws, so setProductIcon in getView can pick up the newly cached
         * bitmap.
         */
        private AbsTaskListener mDlListener = new AbsTaskListener() {
            @Override
            public void onTaskCompleted(final String taskId, final Uri uri, final String tag, final Bundle resultData) {
                final String resultUri = resultData.getString("resultUri");
                if (resultUri != null) {
                    notifyDataSetChanged();
                }
            }
        };

        @Override
        public void add(ProductExpiryPair product) {
            // The item is stored first, then its image download starts, so the row can be drawn
            // with a placeholder before the bitmap arrives.
            super.add(product);

            // start the background task to load the image.
            TaskService.ImageDownloadTask.start(mContext, product.getProduct().getImage(), mDlListener);
        }

        @Override
        public void insert(ProductExpiryPair object, int index) {
            // Mirrors add, so rows inserted at a position also get their image download.
            super.insert(object, index);

            // start the background task to load the image.
            TaskService.ImageDownloadTask.start(mContext, object.getProduct().getImage(), mDlListener);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A null convertView means no row can be recycled, so a new one is inflated and its
            // views are looked up once.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(mViewResId, null);
                holder.iconView = (ImageView) convertView.findViewById(R.id.imageview_icon);
                holder.nameView = (TextView) convertView.findViewById(R.id.textview_name);
                holder.expiryView = (TextView) convertView.findViewById(R.id.textview_expiry);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            ProductExpiryPair item = getItem(position);

            // The icon and expiry views are checked for null so the row layout may omit them. The
            // name view is required.
            if (holder.iconView != null) {
                StoreUtils.setProductIcon(holder.iconView, item.getProduct());
            }
            holder.nameView.setText(StoreUtils.getLocalizedProductName(mContext, item.getProduct()));
            if (holder.expiryView != null) {
                // Passing true asks getExpiry for the renews or expires wording rather than a bare
                // date.
                holder.expiryView.setText(StoreUtils.getExpiry(mContext,
                                                               item.getExpiryTime(),
                                                               item.getAutoRenew(),
                                                               true));
                // Both sides are in seconds. An expiry one hour ahead is greater than now and gets
                // the highlight color. An expiry of 0, which getExpiry shows as never expiring, is
                // not greater than now and gets the secondary theme color.
                if (item.getExpiryTime() > System.currentTimeMillis() / 1000L) {
                    holder.expiryView.setTextColor(mContext.getResources().getColor(R.color.text_match_highlight));
                } else {
                    holder.expiryView.setTextColor(ThemeManager.getThemeAttr(R.attr.textSecondaryColor, mContext));
                }
            }
            return convertView;
        }
    }

}
