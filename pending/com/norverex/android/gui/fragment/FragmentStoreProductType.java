/*
 * Shows a paged list of store products for one product type and optional subtype, both read from
 * the fragment arguments. onStart empties the adapter, resets the paging state and calls
 * fetchItem2, which starts an ItemFetchTask unless one is already marked running. Each task
 * fetches up to 10 products at the current offset on a background thread, advances offset and sets
 * endReached when a page comes back short. Back on the UI thread, it appends the non-hidden
 * products to ProductListAdapter and reveals the list. fetchRunning is guarded by synchronizing on
 * the fragment, and onStop cancels the latest task.
 */
package com.norverex.android.gui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import lib.core.logging.Logger;
import lib.core.logging.model.store.MessagePackRepository;
import lib.core.logging.model.store.ProductImage;
import lib.core.logging.model.store.ProductSort;
import lib.core.logging.model.store.ProductType;
import lib.core.logging.model.store.StoreProduct;

import com.norverex.android.AnimIds;
import com.norverex.android.Attr;
import com.norverex.android.Layouts;
import com.norverex.android.Strings;
import com.norverex.android.ViewIds;
import com.norverex.android.gui.activity.ActivityStoreProductDetail;
import com.norverex.android.gui.activity.base.BaseActivity;
import com.norverex.android.gui.fragment.base.BaseFragment;
import com.norverex.android.util.GlideCacheManager;
import com.norverex.android.util.ImageOptions;
import com.norverex.android.util.UiUtils;

import java.util.ArrayList;
import java.util.List;

public class FragmentStoreProductType extends BaseFragment {

	private static final String TAG = "fStoreProductType";

    /**
     * Count of products fetched so far, including hidden ones, and the start position of the next
     * fetch; it is advanced on the worker thread in doInBackground and reset to 0 in onStart.
     */
    private transient int offset = 0;
    /**
     * Set once a fetch returns fewer than 10 products and cleared only in onStart.
     */
    transient boolean endReached = false;
    /**
     * True from a task's onPreExecute until its onPostExecute, or its onCancelled if it is still
     * the current task; while true, fetchItem2 refuses to start another task.
     */
    transient boolean fetchRunning = false;
    /**
     * The most recently started fetch task, cancelled in onStop.
     */
    private ItemFetchTask fetchTask;

    // type parameters
    private int productTypeId;
    /**
     * Both are resolved once in onCreate from the argument ids and handed to every new
     * ItemFetchTask.
     */
    private ProductType productType;
    private ProductSort productSubType;

    // widgets
    private ProductListAdapter productAdapter;
    private ListView listView;
    private ProgressBar progressBar;

	@Override
	public String getLogTag() {
		return TAG;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Bundle.getInt yields 0 for a missing key, so absent arguments resolve through fromId(0).
        productTypeId = getArguments().getInt("product_type_id");
        productType = ProductType.fromId(productTypeId);
        productSubType = ProductSort.fromId(getArguments().getInt("product_sub_type_id"));
        // The adapter is created once per fragment instance with an empty list, so it outlives
        // view recreation; onStart is what empties it.
        productAdapter = ProductListAdapter.create(getActivity(), productTypeId, new ArrayList<StoreProduct>());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View v = inflater.inflate(Layouts.fragment_store_product_type, container, false);

        progressBar = (ProgressBar) v.findViewById(ViewIds.store_progress);

        listView = (ListView) v.findViewById(ViewIds.store_product_type_products);
        // The list stays hidden until a non-empty page arrives in onPostExecute, while the
        // progress bar covers the wait.
        listView.setVisibility(View.GONE);
        listView.setAdapter(productAdapter);
        // The adapter doubles as the click listener, so a row tap opens that product's detail
        // screen.
        listView.setOnItemClickListener(productAdapter);
        listView.setOnScrollListener(new ProductListScrollListener(this));
		return v;
	}

	@Override
	public void onResume() {
		Logger.debug(TAG, "onResume()");
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
        // Every start reloads from scratch: clearing the adapter and zeroing offset makes the
        // first request begin at position 0. Forcing fetchRunning to false lets fetchItem2 start
        // even if a task cancelled in onStop never reached onCancelled with itself as fetchTask.
        updateTitle();
        // Always re-load items
        productAdapter.clear();
        offset = 0;
        endReached = false;
        fetchRunning = false;
        fetchItem2();
    }

    /**
     * Underlying fetchItem method.
     */
    final void fetchItem2() {
        // The running check and the task creation happen under the fragment lock that the task
        // callbacks also take, so the flag is read and written consistently.
        synchronized (this) {
            if (!fetchRunning) {
                // A new task is created per call because an AsyncTask instance runs only once;
                // fetchTask keeps the latest one so onStop can cancel it and onCancelled can tell
                // whether it is current.
                fetchTask = new ItemFetchTask(productType, productSubType);
                UiUtils.executeTask(fetchTask, null);
            } else {
                Logger.warn(TAG, "fetchItem() called. Another ItemFetchTask is running. Return.");
            }
        }
    }

	@Override
	public void onStop() {
        if (fetchTask != null) {
            // cancel(false) does not interrupt a fetch in progress; doInBackground checks
            // isCancelled afterwards, and AsyncTask then calls onCancelled instead of
            // onPostExecute. Nulling fetchTask makes the onCancelled identity check fail, so
            // fetchRunning is left for onStart to reset.
            fetchTask.cancel(false);
            fetchTask = null;
        }
        super.onStop();
	}

    /**
     * Picks a title string by product type. For BOT, the subtype refines it: GAME gives bot_games,
     * UTILITY gives utility_bots, and a null or any other subtype gives bot. Types not listed fall
     * back to store. Nothing happens unless the host is a BaseActivity.
     */
    private void updateTitle() {
        Activity activity = getActivity();
        if (activity instanceof BaseActivity) {
            int titleResId = -1;
            if (productType == ProductType.BOT) {
                if (productSubType != null) {
                    if (productSubType == ProductSort.GAME) {
                        titleResId = Strings.bot_games;
                    } else if (productSubType == ProductSort.UTILITY) {
                        titleResId = Strings.utility_bots;
                    }
                }
                // default top-level bot title
                if (titleResId == -1) {
                    titleResId = Strings.bot;
                }
            } else if (productType == ProductType.MESSAGE_PACK) {
                titleResId = Strings.message_packs;
            } else if (productType == ProductType.CREDITS) {
                titleResId = Strings.credits_title;
            } else if (productType == ProductType.ENHANCEMENT) {
                titleResId = Strings.enhancement;
            } else if (productType == ProductType.PREMIUM_ACCOUNT) {
                titleResId = Strings.premium_account;
            } else if (productType == ProductType.PREMIUM_GROUP) {
                titleResId = Strings.premium_group;
            } else if (productType == ProductType.GAMEPAD_GAME) {
                titleResId = Strings.gamepad_games;
            } else {
                titleResId = Strings.store;
            }

            ActionBar ab = ((BaseActivity) activity).J();
            ab.b(titleResId);
            ab.a((CharSequence) null);
        }
    }

    /**
     * Holds the type and subtype from creation time, but reads offset from the fragment each time
     * it runs.
     */
    private class ItemFetchTask extends AsyncTask<Void, Void, List<StoreProduct>> {
        ProductType type;
        ProductSort subType;

        public ItemFetchTask(ProductType type, ProductSort subType) {
            this.type = type;
            this.subType = subType;
        }

        @Override
        protected List<StoreProduct> doInBackground(Void... v) {
            Logger.debug(TAG, "fetchProducts: " + type);
            // The page size 10 must match the 10 in the short-page test below. For example, offset
            // 20 with 7 results sets endReached and moves offset to 27.
            List<StoreProduct> productsList = MessagePackRepository.getInstance().fetchProducts(type, subType, offset, 10, 3, false, -1);
            // A null result or a cancellation returns before offset and endReached change, so the
            // same page can be requested again.
            if (productsList == null || isCancelled()) {
                return null;
            }
            int fetchSize = productsList.size();
            if (fetchSize < 10) {
                endReached = true;
            }
            // Hidden products count toward offset even though onPostExecute skips them, so they
            // are not fetched again on the next page.
            offset += fetchSize;
            MessagePackRepository.cacheProducts(productsList);
            return productsList;
        }

        @Override
        protected void onCancelled() {
            synchronized (FragmentStoreProductType.this) {
                // Only the current task may clear the flag, so a stale cancelled task cannot clear
                // the flag of a newer task that is still running.
                if (fetchTask == this) {
                    fetchRunning = false;
                }
            }
        }

        @Override
        protected void onPreExecute() {
            synchronized (FragmentStoreProductType.this) {
                fetchRunning = true;
            }
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(List<StoreProduct> productsList) {
            synchronized (FragmentStoreProductType.this) {
                // The flag is cleared before the activity check, so an early return still allows
                // later fetches.
                fetchRunning = false;
            }
            Activity activity = FragmentStoreProductType.this.getActivity();
            // Results are dropped when the fragment is detached or the activity is finishing;
            // offset has already moved past them.
            if (activity == null || activity.isFinishing()) {
                return;
            }
            // A null or empty page leaves the list visibility as it was, and only the progress bar
            // is hidden.
            if (productsList != null && !productsList.isEmpty()) {
                Logger.debug(TAG, "onPostExecute - size:" + productsList.size());
                if (productAdapter != null) {
                    synchronized (productAdapter) {
                        // Turning off per-add notifications makes the whole batch raise a single
                        // notifyDataSetChanged, which in ArrayAdapter also turns notifyOnChange
                        // back on.
                        productAdapter.setNotifyOnChange(false);
                        for (StoreProduct p : productsList) {
                            if (!p.isHidden()) {
                                productAdapter.add(p);
                            }
                        }
                        productAdapter.notifyDataSetChanged();
                    }
                }
                listView.setVisibility(View.VISIBLE);
            }
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Caches a row's child views in the row's tag so recycled rows skip findViewById.
     */
    private static class ProductViewHolder {
        public ImageView icon;
        public TextView name;
        public TextView price;
        public TextView from;
        public TextView credits;
    }

	/**
	 * Supplies store product rows from a single row layout and opens the detail activity for a
	 * tapped row.
	 */
	static class ProductListAdapter extends ArrayAdapter<StoreProduct> implements AdapterView.OnItemClickListener {

		private Context context;
		private int layoutResId;
		private LayoutInflater inflater;

        private ProductListAdapter(Context context, int layoutResId, List<StoreProduct> objects) {
            super(context, layoutResId, objects);
            this.context = context;
            this.layoutResId = layoutResId;
            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * productTypeId is only logged; every type gets the store_product_type_item layout.
         */
        static ProductListAdapter create(Context context, int productTypeId, List<StoreProduct> objects) {
            Logger.debug(TAG, "ProductListAdapter::create - productTypeId:" + productTypeId);
            return new ProductListAdapter(context, Layouts.store_product_type_item, objects);
        }

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ProductViewHolder holder;
			View theView;
			// A new row is inflated and its holder is stored as the view tag; a recycled
			// convertView reuses the holder stored in its tag.
			if (convertView == null) {
                holder = new ProductViewHolder();
                theView = inflater.inflate(layoutResId, null);
                holder.icon = (ImageView) theView.findViewById(ViewIds.product_type_icon);
                holder.name = (TextView) theView.findViewById(ViewIds.product_type_name);
                holder.price = (TextView) theView.findViewById(ViewIds.product_type_price);
                holder.from = (TextView) theView.findViewById(ViewIds.product_type_from);
                holder.credits = (TextView) theView.findViewById(ViewIds.product_type_credits);
                theView.setTag(holder);
            } else {
                holder = (ProductViewHolder) convertView.getTag();
                theView = convertView;
            }

            StoreProduct product = getItem(position);
            // The icon and price views may be absent from the layout and are null-checked; when
            // price is present, from and credits are used without a check.
            if (holder.icon != null) {
                ProductImage productImage = product.getImage();
                if (productImage != null) {
                    // With an image, the GlideCacheManager chain receives the image url,
                    // ImageOptions defaults, the resource resolved from the storePlaceholder theme
                    // attribute, the fade_in animation and the icon view. Without an image, the
                    // icon gets the storePlaceholderSmall resource.
                    GlideCacheManager.with(getContext()).a_6(productImage.getUrl())
                            .a(ImageOptions.defaultOptions())
                            .c(UiUtils.getResourceIdFromAttr(Attr.storePlaceholder, parent.getContext()))
                            .a_7(com.bumptech.glide.d_2.b(AnimIds.fade_in))
                            .a(holder.icon);
                } else {
                    holder.icon.setImageResource(UiUtils.getResourceIdFromAttr(Attr.storePlaceholderSmall, parent.getContext()));
                }
            }

            holder.name.setText(product.getName());
            if (holder.price != null) {
                // A price of 0 shows the free string and hides from and credits. Otherwise the
                // price is padded with spaces, for example 150 becomes " 150 ", and both views are
                // shown. Both branches set visibility because rows are recycled.
                if (product.getPrice() == 0L) {
                    holder.price.setText(context.getString(Strings.free));
                    holder.from.setVisibility(View.GONE);
                    holder.credits.setVisibility(View.GONE);
                } else {
                    holder.price.setText(" " + String.valueOf(product.getPrice()) + " ");
                    holder.from.setVisibility(View.VISIBLE);
                    holder.credits.setVisibility(View.VISIBLE);
                }
            }

			return theView;
		}

        // OnItemClickListener
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The detail activity receives the product's id, type id and subtype id.
            StoreProduct product = getItem(position);
			// Load product detail activity
            ActivityStoreProductDetail.startWithType(getContext(), product.getId(), product.getTypeId(), product.getSubTypeId());
		}
	}

}
