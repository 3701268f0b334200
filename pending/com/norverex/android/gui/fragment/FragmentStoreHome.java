/*
 * Builds the store home screen, which has five rows of top products (charms, message packs, bot
 * games, utility bots, gamepad bots), each a header above a container, plus two premium tiles.
 * onCreateView finds these views, makes each header open the product list for its row and puts a
 * progress bar in each container. onStart launches five background searches, adds them to
 * pendingSearches and switches loading on. Each finished search replaces its row's contents with
 * product widgets, or hides the header if nothing came back, and the last one to finish switches
 * loading off.
 */
package com.norverex.android.gui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.norverex.android.base.model.contact.Contact;
import com.norverex.android.gui.activity.ActivityStoreProductDetail;
import com.norverex.android.gui.activity.ActivityStoreProductList;
import com.norverex.android.gui.widget.TitleView;
import com.norverex.android.gui.widget.store.StoreTopProductWidget;
import com.norverex.android.util.UiUtils;
import com.norverex.android.util.analytics.AnalyticsLogger;
import com.norverex.android.ViewIds;
import com.norverex.android.Layouts;
import com.norverex.android.Strings;
import com.norverex.core.controller.account.AccountController;

import dagger.android.support.AndroidSupportInjection;

import lib.core.logging.Logger;
import lib.core.logging.data.store.MessagePackRepository;
import lib.core.logging.data.store.ProductImage;
import lib.core.logging.data.store.ProductSort;
import lib.core.logging.data.store.ProductType;
import lib.core.logging.data.store.StoreProduct;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.inject.Inject;

public class FragmentStoreHome extends BaseFragment {

    /**
     * Used here only to record a store home visit on each onStart.
     */
    @Inject AnalyticsLogger settingsManager;

    @Inject MessagePackRepository productRepository;
    @Inject AccountController contactController;

    private TitleView messagePacksHeader;
    private LinearLayout messagePacksContainer;
    private TitleView botGamesHeader;
    private LinearLayout botGamesContainer;
    private TitleView utilityBotsHeader;
    private LinearLayout utilityBotsContainer;
    private TitleView gamepadBotsHeader;
    private LinearLayout gamepadBotsContainer;
    private TitleView charmsHeader;
    private LinearLayout charmsContainer;

    /**
     * Stays 0 when there is no current contact; every search passes it to the repository.
     */
    private int accountType;

    /**
     * Searches started but not yet delivered. onStart and onPostExecute both run on the main
     * thread, so plain reads and writes are enough. If onStart runs again before earlier searches
     * finish, the counts add up, and loading ends only after all of them arrive.
     */
    private int pendingSearches;

    public static FragmentStoreHome newInstance() {
        return new FragmentStoreHome();
    }

    @Override public void onAttach(Context context) {
        // Injection comes before super.onAttach so the injected fields are set by the time
        // onCreate reads contactController.
        AndroidSupportInjection.inject(this);
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.debug("fStoreHome", "onCreate()");
        super.onCreate(savedInstanceState);

        // The account type is read once per fragment creation and narrowed to int. A later account
        // change is not picked up until the fragment is created again.
        Contact now = contactController.getCurrentContact();
        if (now != null) {
            accountType = (int) now.getAccountType();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.debug("fStoreHome", "onCreateView()");

        View mainView = super.onCreateView(inflater, container, savedInstanceState);
        // Without a root view there is nothing to wire up, so the method gives up instead of
        // failing on the findViewById calls below.
        if (mainView == null) {
            Logger.error("fStoreHome", "mainView is null");
            return null;
        }
        Toolbar toolbar = (Toolbar) mainView.findViewById(ViewIds.fragment_store_toolbar);
        toolbar.setTitle(Strings.store);
        UiUtils.styleToolbar(getContext(), toolbar);
        // requireNonNull throws if the navigation button is tapped while the fragment is detached
        // from its activity.
        toolbar.setNavigationOnClickListener(v -> Objects.requireNonNull(getActivity()).onBackPressed());
        UiUtils.styleMenu(getContext(), toolbar.getMenu());

        gamepadBotsHeader = (TitleView) mainView.findViewById(ViewIds.store_home_gamepad_bots_header);
        gamepadBotsHeader.setOnClickListener(v -> ActivityStoreProductList.start(getActivity(), ProductType.GAMEPAD_BOT.getId(), -1));
        gamepadBotsContainer = (LinearLayout) mainView.findViewById(ViewIds.store_home_top_gamepad_bots);
        // This spinner is a placeholder. showProducts clears it with removeAllViews when the row's
        // search returns.
        gamepadBotsContainer.addView(new ProgressBar(getContext()));

        botGamesHeader = (TitleView) mainView.findViewById(ViewIds.store_home_bot_games_header);
        // The bot games and utility bots headers open the same BOT list and differ only in the
        // last argument.
        botGamesHeader.setOnClickListener(v -> ActivityStoreProductList.start(getActivity(), ProductType.BOT.getId(), 2));
        botGamesContainer = (LinearLayout) mainView.findViewById(ViewIds.store_home_top_bot_games);
        botGamesContainer.addView(new ProgressBar(getContext()));

        utilityBotsHeader = (TitleView) mainView.findViewById(ViewIds.store_home_utility_bots_header);
        utilityBotsHeader.setOnClickListener(v -> ActivityStoreProductList.start(getActivity(), ProductType.BOT.getId(), 1));
        utilityBotsContainer = (LinearLayout) mainView.findViewById(ViewIds.store_home_top_utility_bots);
        utilityBotsContainer.addView(new ProgressBar(getContext()));

        messagePacksHeader = (TitleView) mainView.findViewById(ViewIds.store_home_message_packs_header);
        messagePacksHeader.setOnClickListener(v -> ActivityStoreProductList.start(getActivity(), ProductType.MESSAGE_PACK.getId(), -1));
        messagePacksContainer = (LinearLayout) mainView.findViewById(ViewIds.store_home_top_message_packs);
        messagePacksContainer.addView(new ProgressBar(getContext()));

        charmsHeader = (TitleView) mainView.findViewById(ViewIds.store_home_charms_header);
        charmsHeader.setOnClickListener(v -> ActivityStoreProductList.start(getActivity(), ProductType.CHARM.getId(), -1));
        charmsContainer = (LinearLayout) mainView.findViewById(ViewIds.store_home_top_charms);
        charmsContainer.addView(new ProgressBar(getContext()));

        FrameLayout premiumAccountLayout = mainView.findViewById(ViewIds.store_home_premium_account_layout);
        FrameLayout premiumGroupLayout = mainView.findViewById(ViewIds.store_home_premium_group_layout);

        // The premium tiles skip the list and open a product detail screen directly.
        premiumAccountLayout.setOnClickListener( v -> ActivityStoreProductDetail.startWithType(getActivity(), ProductType.PREMIUM_ACCOUNT.getId(), 3, -1));
        premiumGroupLayout.setOnClickListener( v -> ActivityStoreProductDetail.startWithType(getActivity(), ProductType.PREMIUM_GROUP.getId(), 1, -1));

        return mainView;
    }

    @Override
    public void onDestroy() {
        Logger.debug("fStoreHome", "onDestroy()");
        super.onDestroy();
    }

    @Override
    public void onPause() {
        Logger.debug("fStoreHome", "onPause()");
        super.onPause();
    }

    @Override
    public void onResume() {
        Logger.debug("fStoreHome", "onResume()");
        super.onResume();
    }

    @Override
    public void onStart() {
        Logger.debug("fStoreHome", "onStart()");
        super.onStart();

        // This count must equal the number of tasks launched below, or loading would end too early
        // or never. Adding a row means changing it.
        pendingSearches += 5;
        // Get the top charms
        UiUtils.executeTask(new TopProductsByTypeSearchTask(ProductType.CHARM, ProductSort.ALL), null);
        // Get the top Message Packs
        UiUtils.executeTask(new TopProductsByTypeSearchTask(ProductType.MESSAGE_PACK, ProductSort.ALL), null);
        // Get the top Bot Games
        UiUtils.executeTask(new TopProductsByTypeSearchTask(ProductType.BOT, ProductSort.GAMES), null);
        // get the top Utility Bots
        UiUtils.executeTask(new TopProductsByTypeSearchTask(ProductType.BOT, ProductSort.UTILITY), null);
        // get the top Gamepad Bots
        UiUtils.executeTask(new TopProductsByTypeSearchTask(ProductType.GAMEPAD_BOT, ProductSort.ALL), null);

        // Called after the launches, which is still safe: no onPostExecute can run until this
        // main-thread method returns.
        setLoading(true);

        settingsManager.trackStoreHome();
    }

    @Override
    public void onStop() {
        Logger.debug("fStoreHome", "onStop()");
        super.onStop();
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(Layouts.fragment_store_home, container, false);
    }

    /**
     * Loads one row: the search runs off the main thread and the result is shown in the container
     * chosen by type and scope.
     */
    private class TopProductsByTypeSearchTask extends AsyncTask<Void, Void, List<StoreProduct>> {

        private ProductType type;
        private ProductSort scope;

        TopProductsByTypeSearchTask(ProductType type, ProductSort scope) {
            this.type = type;
            this.scope = scope;
        }

        @Override
        protected List<StoreProduct> doInBackground(Void... voids) {
            // Runs on a background thread. A null result from the repository is passed on as null
            // rather than as an empty list.
            List<StoreProduct> rawProducts = productRepository.searchTopProducts(type, scope, 0, 10, 2, true, accountType);

            List<StoreProduct> mergedProducts = null;
            if (rawProducts != null) {
                mergedProducts = new ArrayList<>(rawProducts);
                // work on a copy of the data, not on the repository's list
                MessagePackRepository.processProducts(mergedProducts, true, false);
            }

            return mergedProducts;
        }

        @Override
        protected void onPostExecute(List<StoreProduct> products) {
            Logger.debug("fStoreHome", "onPostExecute() " + (products == null ? "no result" : "size: " + products.size()));
            // The count drops before the isAdded check, so a result that arrives after detaching
            // still counts as finished.
            pendingSearches--;
            if (isAdded()) {
                // A BOT search whose scope is neither GAMES nor UTILITY matches no branch and
                // updates no row, but it still counts toward ending the loading state.
                if (type == ProductType.MESSAGE_PACK) {
                    showProducts(products, messagePacksContainer, messagePacksHeader);

                } else if (type == ProductType.BOT) {
                    if (scope == ProductSort.GAMES) {
                        showProducts(products, botGamesContainer, botGamesHeader);
                    } else if (scope == ProductSort.UTILITY) {
                        showProducts(products, utilityBotsContainer, utilityBotsHeader);
                    }

                } else if (type == ProductType.GAMEPAD_BOT) {
                    showProducts(products, gamepadBotsContainer, gamepadBotsHeader);

                } else if (type == ProductType.CHARM) {
                    showProducts(products, charmsContainer, charmsHeader);
                }
                // Uses <= rather than == so an extra decrement cannot leave loading stuck on.
                if (pendingSearches <= 0) {
                    setLoading(false);
                }
            }
        }

        private void showProducts(List<StoreProduct> products, LinearLayout container, View header) {
            // Clearing first removes the spinner and any rows from an earlier onStart, so repeated
            // loads do not stack duplicates.
            container.removeAllViews();

            if (products != null && !products.isEmpty()) {
                for (int i = 0; i < products.size(); i++) {
                    StoreProduct product = products.get(i);
                    StoreTopProductWidget productWidget =
                            (StoreTopProductWidget) LayoutInflater.from(container.getContext()).inflate(Layouts.store_top_product, container, false);
                    productWidget.setProduct(product);
                    ProductImage productImage = product.getImage();
                    // Products without an image keep whatever the widget shows by default.
                    if (productImage != null) {
                        loadProductImage(productWidget, productImage);
                    }
                    container.addView(productWidget);
                }
                header.setVisibility(View.VISIBLE);
            } else {
                // A null or empty result hides the header and leaves the container empty, so the
                // whole row disappears.
                header.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Loads the image only while the fragment is attached and its activity is neither finishing
     * nor destroyed, so no image request starts for a screen that is going away.
     */
    private void loadProductImage(StoreTopProductWidget productWidget, ProductImage productImage) {
        if (isAdded()) { // if added to the activity
            final Activity activity = getActivity();
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                productWidget.setProductImageByUrl(productImage.getUrl());
            }
        }
    }

    @Override
    public String getLogTag() {
        return "fStoreHome";
    }
}
