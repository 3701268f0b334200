/*
 * Shows the details of one store product. onCreate looks the product up in cached sources using
 * the ids from the arguments, and onCreateView binds the views. onStart then either fills the
 * views at once or starts a background fetch, whose result fills them later through
 * onProductFetched. populateViews renders the image, name, price, availability dates, stock and
 * screenshots. The availability check and the stock callback set the coming-soon, expired and
 * sold-out flags that updateSelectButton reads, and a nested dialog fragment reports load
 * failures.
 */
package com.norverex.android.gui.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.GenericTransitionOptions;

import shared.core.common.Logger;
import shared.core.common.data.store.MessagePackRepository;
import shared.core.common.data.store.ProductImage;
import shared.core.common.data.store.ProductType;
import shared.core.common.data.store.StoreProduct;

import com.norverex.android.AnimIds;
import com.norverex.android.Attr;
import com.norverex.android.Layouts;
import com.norverex.android.Strings;
import com.norverex.android.ViewIds;
import com.norverex.android.base.model.PartialProduct;
import com.norverex.android.base.model.ProductScreenshot;
import com.norverex.android.base.model.ProductStock;
import com.norverex.android.data.cache.StoreCache;
import com.norverex.android.gui.activity.ActivityStoreProductPurchase;
import com.norverex.android.gui.activity.TitledActivity;
import com.norverex.android.gui.activity.base.BaseActivity;
import com.norverex.android.gui.dialog.ScreenshotViewerDialog;
import com.norverex.android.gui.fragment.base.BaseFragment;
import com.norverex.android.gui.util.DateFormatter;
import com.norverex.android.preferences.StaffPreferences;
import com.norverex.android.util.GlideCacheManager;
import com.norverex.android.util.ImageOptions;
import com.norverex.android.util.Languages;
import com.norverex.android.util.UiUtils;
import com.norverex.android.util.analytics.AnalyticsLogger;
import com.norverex.core.controller.account.AccountController;

import dagger.android.support.AndroidSupportInjection;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import javax.inject.Inject;

public class FragmentStoreProductDetails extends BaseFragment {

    /**
     * Horizontal padding for each screenshot ImageView, converted from dp to pixels once when the
     * class is initialised.
     */
    private static final int imagePadding = UiUtils.dpToPx(4);

    /**
     * These four fields are filled by AndroidSupportInjection in onAttach. onCreate already uses
     * the repositories and analytics, so injection must happen before it.
     */
    @Inject
    AccountController controller;
    @Inject
    StoreCache productRepository;
    @Inject
    AnalyticsLogger analytics;
    @Inject
    MessagePackRepository storeRepository;

    /**
     * Read from the fragment arguments in onCreate. They stay 0 when there are no arguments, since
     * int fields default to 0.
     */
    private int productTypeId;
    private int productId;
    private int productSubTypeId;
    /**
     * Stays null when no cached source has the product. onStart then swaps in a placeholder that
     * carries only the type and product id, and the fetch task replaces it with the real result.
     */
    private StoreProduct product;

    private ImageView productImage;
    private TextView nameText, limitedText, priceText, removedText, durationText, quantityText, descriptionText;
    private Button selectButton;
    private ViewGroup availabilityContainer, durationContainer, quantityContainer, descriptionContainer;
    private LinearLayout screenshotsContainer;
    private RelativeLayout detailedInfo, priceSelect;
    private ProgressBar loader;
    /**
     * Latest stock handed to the repository callback. It is null until the callback runs, and the
     * debug text then shows a dash.
     */
    private ProductStock stock;
    /**
     * Screenshot URLs in display order. The list is created in onStart and set to null in
     * onDestroy, and it is passed whole to the viewer so a tap can open at its own index.
     */
    private List<String> imageUrls;

    /**
     * Set in onCreate for product id 540 only. It keeps the price and select area visible even
     * when the product is marked removed.
     */
    private boolean isSpecialProduct = false;
    /**
     * These three flags are only ever switched on in this class: by checkAvailability and by
     * updateSoldOut. updateSelectButton reads all three.
     */
    private transient boolean isComingSoon = false;
    private transient boolean isExpired = false;
    private transient boolean isSoldOut = false;

    @Override
    public void onAttach(Context context) {
        // Injects before super.onAttach, so the dependencies exist by the time onCreate runs.
        AndroidSupportInjection.inject(this);
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getInt returns 0 for a missing key, so a product with no sub type argument gets sub type
        // 0, not -1.
        if (getArguments() != null) {
            productTypeId = getArguments().getInt("product_type_id");
            productId = getArguments().getInt("product_id");
            productSubTypeId = getArguments().getInt("product_sub_type_id");
        }

        if (productId == 540) {
            isSpecialProduct = true;
        }

        // Type 5 with sub type -1 is looked up in the message pack cache under sub type 2 first,
        // then 1. productSubTypeId itself stays -1 and is later passed on that way to the purchase
        // screen and the fetch task.
        if (productTypeId == 5
            && productSubTypeId == -1) {
            // Try sub type 2 first and fall back to sub type 1
            product = storeRepository.getCachedProduct(productTypeId, productId, 2);
            if (product == null) {
                product = storeRepository.getCachedProduct(productTypeId, productId, 1);
            }
        } else {
            // Other products first try the store cache's partial product in the current language.
            // Only when that returns null is the message pack cache asked with the given sub type.
            PartialProduct partialProduct = productRepository.getPartialProduct(Languages.getInstance().getLanguageId(), productId, false);
            if (partialProduct != null) {
                product = partialProduct.toStoreProduct(getContext());
            } else {
                product = storeRepository.getCachedProduct(productTypeId, productId, productSubTypeId);
            }
        }

        // Logged on every onCreate, before it is known whether the product can be loaded.
        analytics.trackProductView(productTypeId, productId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without attaching, because the fragment framework attaches the view that is
        // returned.
        View view = inflater.inflate(
                Layouts.fragment_store_product_details,
                container,
                false);
        detailedInfo = view.findViewById(ViewIds.store_product_detailed_info);
        loader = view.findViewById(ViewIds.store_product_details_loader);

        // image
        productImage = view.findViewById(ViewIds.product_image);
        // name and limited text
        nameText = view.findViewById(ViewIds.product_name);
        limitedText = view.findViewById(ViewIds.product_limited);
        removedText = view.findViewById(ViewIds.product_removed);
        // price selection container
        priceSelect = view.findViewById(ViewIds.product_price_select);
        priceText = view.findViewById(ViewIds.price);
        selectButton = view.findViewById(ViewIds.product_select);
        // Uses the ids from the arguments, not the loaded product's ids. Those are already known
        // before any fetch finishes.
        selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityStoreProductPurchase.startForResult(getActivity(), productTypeId, productId, productSubTypeId);
            }
        });
        // availability
        availabilityContainer = view.findViewById(ViewIds.product_availability_container);
        durationContainer = view.findViewById(ViewIds.product_availability_duration);
        quantityContainer = view.findViewById(ViewIds.product_availability_quantity);
        durationText = view.findViewById(ViewIds.product_duration);
        quantityText = view.findViewById(ViewIds.product_quantity);
        // description
        descriptionContainer = view.findViewById(ViewIds.product_description_container);
        descriptionText = view.findViewById(ViewIds.product_description);
        // screenshots
        screenshotsContainer = view.findViewById(ViewIds.store_product_detailed_screenshots_container);

        return view;
    }

    /**
     * Shows or removes a staff debug overlay inside detailedInfo, depending on the staff debug
     * preference. It runs at the end of populateViews and again from the stock callback, so the
     * quantity line updates once stock arrives. An existing overlay is reused rather than added
     * twice.
     */
    private void updateDebugInfo() {
        Context c = getContext();
        boolean debugEnabled = StaffPreferences.isDebugEnabled(c);

        TextView debugTextView = detailedInfo.findViewById(ViewIds.staff_debug_textview);
        if (!debugEnabled) {
            if (debugTextView != null && detailedInfo instanceof ViewGroup) {
                // Remove the debug view when debug is disabled
                ((ViewGroup)detailedInfo).removeView(debugTextView);
            }
            return;
        } else if (!(detailedInfo instanceof RelativeLayout)) {
            Logger.warn("fStoreProductDetails", "Cannot setup debug, itemView is not RelativeLayout");
            return;
        } else if (debugTextView == null) {
            // Create the debug view if it is missing
            debugTextView = (TextView) LayoutInflater.from(c).inflate(Layouts.staff_debug_textview, detailedInfo, false);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) debugTextView.getLayoutParams();
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END, RelativeLayout.TRUE);
            debugTextView.setLayoutParams(layoutParams);
            detailedInfo.addView(debugTextView);
        }

        String availableFrom = storeProductAvailableFrom(c);
        String availableTo = storeProductAvailableTo(c);
        // Stock may not have arrived yet or may never be requested, hence the dash.
        String qty = stock != null ? String.valueOf(stock.quantity) : "-";

        debugTextView.setText("ID: " + product.getId()
                + "\nUnlock level: " + product.getUnlockLevel()
                + "\nAvailable from: " + availableFrom
                + "\nAvailable to: " + availableTo
                + "\nQuantity: " + qty
                + "\n");
    }

    /**
     * Gives the formatted start date, or "-" when the product has none. storeProductAvailableTo
     * does the same for the end date.
     */
    private String storeProductAvailableFrom(Context c) {
        return product.getAvailableFrom() == null ? "-" : DateFormatter.formatDateTime(product.getAvailableFrom().getTime(), c);
    }

    private String storeProductAvailableTo(Context c) {
        return product.getAvailableTo() == null ? "-" : DateFormatter.formatDateTime(product.getAvailableTo().getTime(), c);
    }

    /**
     * Does nothing unless the host is a BaseActivity. If that activity's action bar is null, the
     * type label step is skipped, but a TitledActivity still gets the product name as its title,
     * or an empty string when there is no product.
     */
    private void updateActionBar() {
        FragmentActivity activity = getActivity();
        if (!(activity instanceof BaseActivity)) {
            return;
        }

        ActionBar actionBar = ((BaseActivity) activity).getSupportActionBar();
        if (actionBar != null) {
            // ActionBar
            int resId = Strings.store;
            if (productTypeId == ProductType.BOT.getId()) {
                resId = Strings.bot;
            } else if (productTypeId == ProductType.MESSAGE_PACKS.getId()) {
                resId = Strings.message_packs;
            } else if (productTypeId == ProductType.CREDITS.getId()) {
                resId = Strings.credits_title;
            } else if (productTypeId == ProductType.ENHANCEMENT.getId()) {
                resId = Strings.enhancement;
            } else if (productTypeId == ProductType.PREMIUM_ACCOUNT.getId()) {
                resId = Strings.premium_account;
            } else if (productTypeId == ProductType.PREMIUM_GROUP.getId()) {
                resId = Strings.premium_group;
            }
            actionBar.b(resId);

            actionBar.a((CharSequence) null);
        }

        String productName = (product != null) ? product.getName() : "";

        // Title in ActionBar
        if (activity instanceof TitledActivity) {
            TitledActivity genericActivity = (TitledActivity) activity;
            genericActivity.setActionBarTitle(productName);
        }
    }

    /**
     * The button is enabled when none of the three flags is set, or when the staff selection
     * override preference is on. The alpha follows the flags alone, so an overridden button is
     * clickable but still dimmed to 0.4.
     */
    private void updateSelectButton() {
        boolean limitedBlocked = StaffPreferences.isSelectionOverrideEnabled(getContext());

        boolean selectEnabled = !isComingSoon && !isExpired && !isSoldOut;
        selectButton.setEnabled(selectEnabled || limitedBlocked);
        selectButton.setAlpha(selectEnabled ? 1.0f : 0.4f);
    }

    /**
     * Fills every view from the loaded product. It needs onCreateView to have run and imageUrls to
     * be non-null, which onStart makes sure of. It is called from onStart for an already known
     * product, or from onProductFetched after a fetch.
     */
    private void populateViews() {

        updateActionBar();

        loader.setVisibility(View.GONE);
        detailedInfo.setVisibility(View.VISIBLE);

        // Image
        ProductImage imageData = product.getImage();
        // Without image data the view is left as it was. Otherwise Glide loads the URL with the
        // theme's store placeholder and a fade-in.
        if (imageData != null) {
            GlideCacheManager.withContext(Objects.requireNonNull(getContext()))
                .load(imageData.getUrl())
                .apply(ImageOptions.defaults())
                .placeholder(UiUtils.resolveAttribute(Attr.storePlaceholder, getActivity()))
                .transition(GenericTransitionOptions.with(AnimIds.fade_in))
                .into(productImage);
        }

        // Name
        nameText.setText(product.getName());

        // Limited banner
        if (product.isLimited()) {
            limitedText.setVisibility(View.VISIBLE);
        } else {
            limitedText.setVisibility(View.GONE);
        }
        // Price
        if (product.isRemoved()) {
            if (isSpecialProduct) {
                priceText.setText(String.valueOf(product.getPrice()));
            }
        } else {
            if (product.getPrice() == 0) {
                priceText.setText(getString(Strings.free));
            } else {
                priceText.setText(String.valueOf(product.getPrice()));
            }
        }

        Date startDate = product.getAvailableFrom();
        Date endDate = product.getAvailableTo();
        // The availability block shows when there is at least one date or the product is stocked.
        // The duration and quantity rows inside it are toggled separately.
        boolean hasAvailabilityDates = startDate != null || endDate != null;
        boolean hasAvailabilityStock = product.isStocked();
        if (!hasAvailabilityDates && !hasAvailabilityStock) {
            // Hide containers
            availabilityContainer.setVisibility(View.GONE);
        } else {
            availabilityContainer.setVisibility(View.VISIBLE);

            // Duration
            if (hasAvailabilityDates) {
                // checkAvailability runs first so the posted lambda sees the coming-soon flag it
                // may set. The text itself is posted to the view's queue, so it is set after this
                // method returns.
                this.checkAvailability(startDate, endDate);
                durationText.post(() -> {
                    if (isComingSoon) {
                        durationText.setText(Strings.product_limited_coming_soon);
                    } else {
                        if (endDate != null) {
                            durationText.setText(formatTimeRemaining(endDate));
                        } else {
                            durationText.setText("-");
                        }
                    }
                });
                durationContainer.setVisibility(View.VISIBLE);
            } else {
                durationContainer.setVisibility(View.GONE);
            }
            // Quantity
            if (hasAvailabilityStock) {
                Logger.debug("fStoreProductDetails", "isStocked, requesting ProductStock(" + product.getId() + ")");
                // Stock arrives through a callback, and the UI work is posted so it runs on the
                // main thread. A null stock reads as infinity and never sets sold out, while a
                // quantity of 0 shows the sold-out string and disables selection.
                productRepository.requestStock(product.getId(), availableStock -> {
                    Logger.debug("fStoreProductDetails", String.valueOf(availableStock));
                    stock = availableStock;
                    quantityText.post(() -> {
                        // Resetting and clearing first lets the fade-in start again each time the
                        // callback fires.
                        Animation animation = AnimationUtils.loadAnimation(quantityText.getContext(), AnimIds.fade_in);
                        animation.reset();
                        quantityText.clearAnimation();

                        if (availableStock == null) {
                            quantityText.setText(Strings.infinity);
                        } else {
                            quantityText.setText(formatStock(availableStock.quantity));
                        }

                        quantityText.startAnimation(animation);

                        if (availableStock != null) {
                            updateSoldOut(availableStock.quantity);
                        }
                        updateDebugInfo();
                    });
                });
                quantityContainer.setVisibility(View.VISIBLE);
            } else {
                quantityContainer.setVisibility(View.GONE);
            }
        }

        // Description
        if (TextUtils.isEmpty(product.getDescription())) {
            descriptionContainer.setVisibility(View.GONE);
        } else {
            descriptionContainer.setVisibility(View.VISIBLE);
            descriptionText.setText(product.getDescription());
        }

        // Screenshots
        List<ProductScreenshot> imageList = product.getScreenshots();
        // A null list leaves any existing screenshots in place. A non-null list clears both the
        // URL list and the container first, so repeated calls do not duplicate thumbnails.
        if (imageList != null) {
            Context c = getContext();
            imageUrls.clear();
            screenshotsContainer.removeAllViews();
            Logger.debug("fStoreProductDetails", "imageList: " + imageList.size());
            for (ProductScreenshot screenshot : imageList) {
                Logger.verbose("fStoreProductDetails", "productImage:" + screenshot);
                addScreenshot(screenshot.getUrl(c));
            }
        }

        updateDebugInfo();
    }

    /**
     * Null URLs are skipped. Each other URL is appended to imageUrls and gets a thumbnail 200dp
     * tall. A tap opens the viewer over the whole list at this URL's position, found with indexOf,
     * so a repeated URL opens at its first occurrence.
     */
    private void addScreenshot(String imageUrl) {
        if (imageUrl != null) {
            imageUrls.add(imageUrl);

            ImageView iv = new ImageView(getActivity());
            iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
            iv.setAdjustViewBounds(true);
            iv.setPadding(imagePadding, 0, imagePadding, 0);

            // Integer.MIN_VALUE keeps the original width
            GlideCacheManager.withActivity(Objects.requireNonNull(getActivity())).load(imageUrl).apply(ImageOptions.defaults()).override(
                    Integer.MIN_VALUE,
                    UiUtils.dpToPx(200)
            ).into(iv);

            iv.setOnClickListener(view -> ScreenshotViewerDialog.showScreenshots(
                    getActivity().getSupportFragmentManager(),
                    FragmentStoreProductDetails.this,
                    imageUrls,
                    imageUrls.indexOf(imageUrl)
            ));

            // Full width and a fixed 200dp height, the same height passed to the Glide override.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, UiUtils.dpToPx(200));
            screenshotsContainer.addView(iv, layoutParams);
        }
    }

    /**
     * Zero gives the sold-out string. Otherwise the group size grows with the stock: 10 under 100,
     * 25 under 250, 50 under 500, 100 under 1000, then 500. For example, 999 with group 100 gives
     * 1000.
     */
    private String formatStock(int quantity) {
        if (quantity == 0) {
            return getString(Strings.product_limited_sold_out);
        } else {
            double groupSize;
            if (quantity < 100) {
                groupSize = 10.0;
            } else if (quantity < 250) {
                groupSize = 25.0;
            } else if (quantity < 500) {
                groupSize = 50.0;
            } else if (quantity < 1000) {
                groupSize = 100.0;
            } else {
                groupSize = 500.0;
            }

            // Round the stock up to the next multiple of the group size, so the label reads as an
            // upper bound. For example, 37 with group 10 gives ceil(3.7) * 10 = 40, 130 with group
            // 25 gives 150, and 1200 with group 500 gives 1500. An exact multiple moves up one
            // group, so 100 with group 25 gives 125.
            String remaining = String.valueOf((int) ((Math.floor(quantity / groupSize) + 1) * groupSize));
            return String.format(
                    getString(Strings.product_limited_less_than_x_remaining),
                    remaining);
        }
    }

    /**
     * Only 0 sets the flag; any other quantity leaves it as it was. The button is refreshed either
     * way.
     */
    private void updateSoldOut(int quantity) {
        if (quantity == 0) {
            isSoldOut = true;
        }
        updateSelectButton();
    }

    /**
     * Error dialog whose title and message are string resource ids kept in the arguments, so they
     * are still there when the fragment is recreated.
     */
    public static class ErrorDialogFragment extends DialogFragment {

        public static ErrorDialogFragment newInstance(int title, int message) {
            ErrorDialogFragment frag = new ErrorDialogFragment();
            Bundle args = new Bundle();
            args.putInt("title", title);
            args.putInt("message", message);
            frag.setArguments(args);
            return frag;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Dialog dialog = null;

            Bundle args = getArguments();
            if (args != null) {
                int title = args.getInt("title");
                int message = args.getInt("message");
                dialog = new AlertDialog.Builder(getActivity())
                    .setMessage(message)
                    .setTitle(title)
                    .setPositiveButton(Strings.ok, (dialog1, which) -> {
                        dialog1.dismiss();
                        Objects.requireNonNull(getActivity()).finish();
                    })
                    .create();
            } else {
                // Without arguments there is nothing to show. A toast and a log report it, the
                // fragment stops acting as a dialog and dismisses itself, and the base class
                // dialog is returned.
                Toast.makeText(getContext(), "Failed to create dialog", Toast.LENGTH_SHORT).show();
                Logger.error("fStoreProductDetails", "Failed to create dialog: arguments is null");
                setShowsDialog(false);
                dismiss();
                return super.onCreateDialog(savedInstanceState);
            }

            return dialog;
        }
    }

    /**
     * Shown on the activity's fragment manager, which requires the fragment to still have an
     * activity.
     */
    public void showErrorDialog(int title, int message) {
        DialogFragment frag = ErrorDialogFragment.newInstance(title, message);
        frag.show(Objects.requireNonNull(getActivity()).getSupportFragmentManager(), "fStoreProductDetails");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The list is rebuilt in the next onStart.
        imageUrls = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Recreated on every start, so each populateViews call begins from an empty list.
        imageUrls = new ArrayList<>();

        // A known product is rendered at once. Otherwise a placeholder with just the type and
        // product id is built, the loader is shown and the fetch task starts. The task fills the
        // views later through onProductFetched.
        if (product != null) {
            populateViews();
        } else {
            product = new StoreProduct();
            product.setTypeId(productTypeId);
            product.setProductId(productId);
            loader.setVisibility(View.VISIBLE);
            UiUtils.executeTask(new ItemFetchTask(), new StoreProduct[]{product});
        }

        // For a placeholder this runs before the real product is loaded, so onProductFetched
        // repeats the removed check after a successful fetch.
        if (product.isRemoved() && !isSpecialProduct) {
            priceSelect.setVisibility(View.GONE);
            removedText.setVisibility(View.VISIBLE);
        } else {
            priceSelect.setVisibility(View.VISIBLE);
            removedText.setVisibility(View.GONE);
        }

    }

    @Override
    public String getScreenName() {
        return "fStoreProductDetails";
    }

    /**
     * Turns the time left until endDate into a coarse label, rounding down. For example, 90
     * minutes gives the one-hour string, 2 hours 59 minutes gives 2 hours, and 47 hours gives the
     * one-day string. A date already past gives the expired string.
     */
    private String formatTimeRemaining(Date endDate) {
        // Read when the method runs, which in populateViews is when the posted runnable executes.
        long now = new Date().getTime();
        double duration = endDate.getTime() - now;
        if (duration < 0) {
            // Already expired
            return getString(Strings.product_limited_expired);
        } else if (duration < 60 * 60 * 1000) {
            // Less than 1 hour
            return getString(Strings.product_limited_less_than_1_hour_remaining);
        } else if (duration < 24 * 60 * 60 * 1000) {
            // Less than 1 day
            long hours = (long) Math.floor(duration / (60 * 60 * 1000));
            if (hours == 1) {
                return getString(Strings.product_limited_1_hour_remaining);
            } else {
                return String.format(getString(Strings.product_limited_x_hours_remaining), String.valueOf(hours));
            }
        } else {
            // Longer than a day
            long days = (long) Math.floor(duration / (24 * 60 * 60 * 1000));
            if (days == 1) {
                return getString(Strings.product_limited_1_day_remaining);
            } else {
                return String.format(getString(Strings.product_limited_x_days_remaining), String.valueOf(days));
            }
        }
    }

    /**
     * Ignores the result when the fragment is detached or its activity is finishing, since both
     * the views and the dialog need a live activity. On success it hides the loader, renders the
     * product and swaps the price area for the removed text when needed. On failure it shows the
     * error dialog, whose button finishes the activity.
     */
    private void onProductFetched(boolean success) {
        if (getActivity() == null
                || getActivity().isFinishing()
                || !isAdded()) {
            return;
        }

        if (success) {
            loader.setVisibility(View.GONE);
            populateViews();
            if (product.isRemoved() && !isSpecialProduct) {
                priceSelect.setVisibility(View.GONE);
                removedText.setVisibility(View.VISIBLE);
            }
        } else {
            showErrorDialog(Strings.error, Strings.error_product_is_not_retrieved);
        }
    }

    /**
     * A start time later than now sets coming soon, and an end time earlier than now sets expired.
     * Neither flag is cleared here, and the select button is refreshed afterwards.
     */
    private void checkAvailability(Date startDate, Date endDate) {
        long currentTimeMs = System.currentTimeMillis();
        if (startDate != null && startDate.getTime() > currentTimeMs) {
            isComingSoon = true;
        }
        if (endDate != null && endDate.getTime() < currentTimeMs) {
            isExpired = true;
        }
        updateSelectButton();
    }

    /**
     * Fetches the product off the main thread and hands the result back on the main thread in
     * onPostExecute. A null result counts as a failure and leads to the error dialog.
     */
    private class ItemFetchTask extends AsyncTask<StoreProduct, Integer, StoreProduct> {
        @Override
        protected StoreProduct doInBackground(StoreProduct... products) {
            StoreProduct product = products[0];
            // Type 16 is loaded as a partial product from the store cache in the current language,
            // where null means failure. All other types go to the message pack repository with the
            // sub type from the arguments.
            if (product.getTypeId() == 16) {
                int languageId = Languages.getInstance().getLanguageId();
                PartialProduct partialProduct = productRepository.getPartialProduct(languageId, product.getProductId(), true);
                if (partialProduct == null) {
                    return null;
                }
                return partialProduct.toStoreProduct(getContext());
            } else {
                return storeRepository.fetchProduct(product.getProductTypeId(), product.getProductId(), productSubTypeId);
            }
        }

        @Override
        protected void onCancelled() {
            FragmentStoreProductDetails.this.onProductFetched(false);
        }

        @Override
        protected void onPostExecute(StoreProduct result) {
            // The same attachment check as onProductFetched, done here before the fragment's
            // product field is replaced.
            if (getActivity() == null
                    || getActivity().isFinishing()
                    || !isAdded()) {
                return;
            }

            if (result != null) {
                product = result;
                FragmentStoreProductDetails.this.onProductFetched(true);
            } else {
                FragmentStoreProductDetails.this.onProductFetched(false);
            }
        }
    }
}
