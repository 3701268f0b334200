/*
 * Shows a store purchase flow inside a dialog. It reads the product type, an optional product ID
 * filter, a bot and a recipient from its arguments, then fetches matching products in a background
 * task. A ViewFlipper switches between the product list (page 1), one product's details (page 2),
 * a credits page (page 3) and pages 0 and 4. onItems receives the fetch result and either lists
 * the products or jumps straight to the details when only one came back. showProduct fills the
 * details and duration spinner, and updatePurchaseButton decides what the buy button does. Both
 * purchase paths, the repository task and the inBotPurchase gamepad command, end in
 * onPurchaseSucceeded or onPurchaseFailed.
 */
package com.norverex.android.gui.dialog;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.Toolbar;
import android.widget.ViewFlipper;

import shared.platform.base.Logger;
import shared.platform.base.model.store.MessagePackRepository;
import shared.platform.base.model.store.ProductSort;
import shared.platform.base.model.store.ProductType;
import shared.platform.base.model.store.StoreProduct;

import com.norverex.android.AnimIds;
import com.norverex.android.Attr;
import com.norverex.android.Dimens;
import com.norverex.android.DrawableIds;
import com.norverex.android.Integers;
import com.norverex.android.Layouts;
import com.norverex.android.Menus;
import com.norverex.android.Strings;
import com.norverex.android.Styles;
import com.norverex.android.ViewIds;
import com.norverex.android.callbacks.PurchaseCallback;
import com.norverex.android.gui.util.OrientationLock;
import com.norverex.android.util.BotRepository;
import com.norverex.android.util.GamepadUtils;
import com.norverex.android.util.GlideCacheManager;
import com.norverex.android.util.Languages;
import com.norverex.android.util.UiUtils;
import com.norverex.core.controller.account.AccountController;
import com.norverex.core.model.bots.Bot;
import com.norverex.core.model.bots.NorverexBot;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own callback for three interfaces: ItemsCallback receives fetched products,
 * GamepadCommandListener receives the in-bot purchase command result, and PurchaseListener
 * receives outcomes from PurchasingAsyncTask. PurchaseListener is also how failures before any
 * purchase, such as having no connection, get shown.
 */
public class ProductPurchaseDialog extends DialogFragment implements GamepadUtils.ItemsCallback, GamepadUtils.GamepadCommandListener,
        BotRepository.PurchaseListener {
    private static final String TAG = ProductPurchaseDialog.class.getSimpleName();

    // Views
    private Toolbar toolbar;
    private RecyclerView productList;
    private LinearLayout emptyView;
    private ImageView emptyImage;
    /**
     * Page numbers used by showPage and onSaveInstanceState are positions of this flipper's
     * children, so reordering the layout's children changes what every page number means.
     */
    ViewFlipper viewFlipper;
    private TextView titleView;
    private TextView descriptionView;
    /**
     * Lists the product itself followed by its options, each labelled by formatDuration; it is
     * made invisible when the product has no duration.
     */
    Spinner durationSpinner;
    private ImageView heroImage;
    private TextView buyButton;
    private TextView creditsMessage;
    private TextView buyCreditsButton;
    private TextView responseTitle;
    private ImageView responseImage;
    private ImageView loadingView;

    private View balanceBar;
    private TextView creditsText;

    private ProductAdapter adapter;

    /**
     * Placeholder and fallback for hero images on both the details page and the list rows; it is
     * built once in onCreateView, before the adapter can bind any row.
     */
    private Drawable iconDrawable;

    // Data
    private NorverexBot bot;
    /**
     * Decides the toolbar title, whether the store menu exists, which repository call the fetch
     * task makes and whether formatDuration counts minutes or days; it is never null after
     * onCreateView.
     */
    ProductType productType;
    ProductSort productSubType;
    /**
     * IDs that the fetched products are filtered to; an empty array, which is also used when the
     * argument is missing, keeps every fetched product.
     */
    private int[] productIds;
    /**
     * Product currently on the details page; its ID is what onSaveInstanceState stores for page 2.
     */
    private StoreProduct product;
    private WeakReference<PurchaseCallback> listener;
    /**
     * Outside observer told about each success or failure; held weakly so the dialog does not keep
     * it alive.
     */
    private WeakReference<BotRepository.PurchaseListener> purchaseListener;
    /**
     * Passed into the gamepad command for in-bot purchases; newBotInstance stores -1 here.
     */
    private long groupId;
    /**
     * Recipient of the purchase, sent to the repository purchase and as recipientId in the in-bot
     * command; it falls back to the current user when the argument is -1 or absent.
     */
    private long purchaseTargetId;
    /**
     * Source of the user ID and the credit balance shown in the balance bar, the credits message
     * and the buy button check.
     */
    private AccountController controller;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(Layouts.dialog_gamepad_bot_purchase, container, false);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        controller = AccountController.getInstance();

        Bundle args = getArguments();

        if (args != null) {
            // The bot is looked up by the value newInstance stored from bot.getTimestamp(), and
            // only for gamepad bots. newBotInstance and a null bot store Type.all, so no lookup
            // happens for them.
            long id = args.getLong("bot_sub_id", -1);
            NorverexBot.Type type = (NorverexBot.Type) args.getSerializable("bot_type");

            if (type == NorverexBot.Type.gamepad) {
                bot = BotRepository.getInstance(getContext(), false).getBot(id);
            }

            productType = ProductType.fromValue(args.getInt("product_type"));
            productSubType = ProductSort.fromValue(args.getInt("product_sub_type"));
            productIds = args.getIntArray("product_ids");
            groupId = args.getLong("group_id", -1);

            purchaseTargetId = args.getLong("purchase_target_id", -1);
        }

        // Each missing argument is replaced with a default and logged, so the rest of the dialog
        // can assume productType, productSubType, bot and productIds are non-null.
        if (productType == null) {
            productType = ProductType.GAMEPAD_GAMES;
            Logger.error(TAG, "Product type is null when creating Purchase Dialog. Defaulting to Gamepad Bots");
        }

        if (productSubType == null) {
            productSubType = ProductSort.INVALID;
            Logger.error(TAG, "Product sub type is null when creating Purchase Dialog. " +
                    "Defaulting to invalid type");
        }

        if (bot == null) {
            bot = new Bot(-1, "Error");
            Logger.error(TAG, "Bot is null when creating Purchase Dialog. Using default Gamepad Bot");
        }

        if (productIds == null) {
            productIds = new int[0];
            Logger.error(TAG, "Product IDs array was null when creating Purchase Dialog. " +
                    "Showing everything for this product type");
        }

        // getLong yields -1 both when the caller passed -1 and when the arguments bundle was null,
        // so either case buys for the logged-in user.
        if (purchaseTargetId == -1) {
            purchaseTargetId = controller.getUserId();
            Logger.error(TAG, "Purchase Target ID was -1 when creating Purchase Dialog. Using the " +
                    "current user as the target");
        }

        toolbar = (Toolbar) rootView.findViewById(ViewIds.gamepad_purchase_toolbar);
        balanceBar = rootView.findViewById(ViewIds.gamepad_purchase_balance_bar);
        creditsText = (TextView) rootView.findViewById(ViewIds.gamepad_purchase_balance_credits);

        // Relies on productType being non-null, which the defaults above guarantee.
        updateTitle();

        // The store menu is inflated only for non-bot product types. Every later findItem on it is
        // guarded by the same check, because for bot products the menu has no such item.
        if (isNotBotType()) {
            toolbar.inflateMenu(Menus.menu_purchase_dialog);
            toolbar.setOnMenuItemClickListener(new MenuClickListener(this));

            UiUtils.tintMenu(getContext(), toolbar.getMenu());
        }

        toolbar.setNavigationIcon(DrawableIds.norverex_ic_close);
        toolbar.setNavigationOnClickListener(new NavigationClickListener(this));

        creditsText.setText(String.valueOf(controller.getCreditBalance()));

        Drawable creditsDrawable = UiUtils.getTintedDrawable(Attr.iconCredits, getContext(), creditsText.getCurrentTextColor(), -1);
        // Scales the credits icon to 60% of its natural size; for example, a 40 px icon gets 24 x
        // 24 bounds. setCompoundDrawables uses existing bounds, so without this the drawable would
        // have zero size.
        creditsDrawable.setBounds(0, 0, (int) (creditsDrawable.getIntrinsicWidth() * 0.6), (int) (creditsDrawable.getIntrinsicHeight() * 0.6));

        creditsText.setCompoundDrawables(null, null, creditsDrawable, null);
        creditsText.setCompoundDrawablePadding(getResources().getDimensionPixelSize(Dimens.chat_bar_icon_half_padding));

        balanceBar.setOnClickListener(new BalanceClickListener(this));

        viewFlipper = (ViewFlipper) rootView.findViewById(ViewIds.gamepad_purchase_viewflipper);

        loadingView = (ImageView) rootView.findViewById(ViewIds.gamepad_purchase_loading);

        productList = (RecyclerView) rootView.findViewById(ViewIds.dialog_gamepad_purchase_list);
        emptyView = (LinearLayout) rootView.findViewById(ViewIds.dialog_gamepad_purchase_list_empty);
        emptyImage = (ImageView) rootView.findViewById(ViewIds.dialog_gamepad_purchase_list_empty_image);

        heroImage = (ImageView) rootView.findViewById(ViewIds.gamepad_purchase_item_hero_image);
        titleView = (TextView) rootView.findViewById(ViewIds.gamepad_purchase_item_title);
        durationSpinner = (Spinner) rootView.findViewById(ViewIds.gamepad_purchase_item_duration);
        descriptionView = (TextView) rootView.findViewById(ViewIds.gamepad_purchase_item_description);
        buyButton = (TextView) rootView.findViewById(ViewIds.gamepad_purchase_item_button);

        creditsMessage = (TextView) rootView.findViewById(ViewIds.gamepad_purchase_buy_credits_message);
        buyCreditsButton = (TextView) rootView.findViewById(ViewIds.gamepad_purchase_buy_credits_button);

        responseTitle = (TextView) rootView.findViewById(ViewIds.dialog_gamepad_purchase_response_title);
        responseImage = (ImageView) rootView.findViewById(ViewIds.dialog_gamepad_purchase_response_image);

        // Lets the flipper size itself by the page on show rather than by its largest child.
        viewFlipper.setMeasureAllChildren(false);

        int loadingRes = UiUtils.resolveResourceId(Attr.themeLoadingPulse, getActivity());

        loadingView.setBackgroundResource(loadingRes);

        // The cast holds only if the theme attribute resolves to an animation-list drawable. The
        // drawable is handed to a runnable posted to the view's queue, so that code runs after the
        // view is attached.
        AnimationDrawable animationDrawable = (AnimationDrawable) loadingView.getBackground();

        loadingView.post(new LoadingAnimationRunnable(this, animationDrawable));

        iconDrawable = UiUtils.getTintedDrawable(Attr.gamepadPrimaryIcon, getContext(), UiUtils.resolveColor(Attr.chatBarDefaultColor, getContext()), -1);
        int paddingBot = getResources().getDimensionPixelSize(Dimens.chat_bar_edit_text_margin);
        iconDrawable.setBounds(paddingBot, paddingBot, paddingBot, paddingBot);

        productList.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter starts empty and is filled by onItems.
        adapter = new ProductAdapter();
        productList.setAdapter(adapter);

        Drawable emptyStateDrawable = UiUtils.getTintedDrawable(Attr.gamepadPurchaseEmptyStateImage, getContext(), UiUtils.resolveColor(Attr.chatBarDefaultColor, getContext()), -1);
        emptyImage.setImageDrawable(emptyStateDrawable);

        UiUtils.applyBackground(getContext(), buyButton, null);

        // The balance here goes through Languages.NUMBER_FORMAT, while the balance bar above uses
        // plain String.valueOf.
        creditsMessage.setText(String.format(getString(Strings.gamepad_purchase_credits_description), Languages.NUMBER_FORMAT.format(controller.getCreditBalance())));
        UiUtils.applyBackground(getContext(), buyCreditsButton, null);
        buyCreditsButton.setOnClickListener(new BuyCreditsClickListener(this));

        // On recreation, page 3 is restored directly, and page 2 is rebuilt from the repository by
        // the saved product ID. Both return before the fetch, so the list adapter stays empty; any
        // other saved page falls through and fetches again.
        if (savedInstanceState != null) {
            int page = savedInstanceState.getInt("purchase_dialog_save_state_page", -1);

            if (page == 3) {
                showPage(3, -1);
                return rootView;
            } else if (page == 2) {
                int productId = savedInstanceState.getInt("purchase_dialog_save_state_product", -1);

                // If no product ID was saved, nothing is shown and the flipper stays on its
                // default child.
                if (productId != -1 && productType != null) {
                    showProduct(MessagePackRepository.getInstance().getProduct(productType.getValue(), productId, productSubType.getValue()));
                    showPage(2, -1);
                }

                return rootView;
            }
        }

        // Without a connection no fetch is started, and the failure path fills the result views
        // and schedules its page change instead.
        if (UiUtils.isConnected(getContext())) {
            // The task holds this dialog only weakly as its ItemsCallback.
            UiUtils.execute(new NorverexBotProductFetchTask(bot, productType, productSubType, productIds, this), null);
        } else {
            onPurchaseFailed(getString(Strings.error_disconnected));
        }

        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt("purchase_dialog_save_state_page", viewFlipper.getDisplayedChild());

        // The product ID is stored only for page 2, the one page that restore rebuilds from a
        // product.
        if (viewFlipper.getDisplayedChild() == 2 && product != null) {
            outState.putInt("purchase_dialog_save_state_product", product.getId());
        }
    }

    @Override
    public void onStop() {
        OrientationLock.unlock(getActivity());
        super.onStop();
    }

    @Override
    public void onPurchaseSucceeded() {
        responseTitle.setText(Strings.success);
        responseImage.setImageDrawable(UiUtils.getTintedDrawable(Attr.purchaseDialogSuccessStateIcon, getContext(), UiUtils.resolveColor(Attr.gamepadDefaultColor, getContext()), -1));

        Handler handler = new Handler(Looper.getMainLooper());

        handler.postDelayed(new SuccessPageRunnable(this), getResources().getInteger(Integers.generic_animation_duration));
        handler.postDelayed(new SuccessDismissRunnable(this), getResources().getInteger(Integers.purchase_dialog_success_duration));

        if (purchaseListener != null) {
            BotRepository.PurchaseListener listener = purchaseListener.get();

            if (listener != null) {
                listener.onPurchaseSucceeded();
            }
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        if (manager.findFragmentByTag(tag) == null) {
            super.show(manager, tag);
        }
    }

    @Override
    public void onPurchaseFailed(String errorMsg) {
        if (errorMsg != null && !TextUtils.isEmpty(errorMsg)) {
            String msg = getString(Strings.failed) + "\n" + errorMsg;

            responseTitle.setText(msg);
        } else {
            responseTitle.setText(Strings.failed);
        }

        responseImage.setImageDrawable(UiUtils.getTintedDrawable(Attr.purchaseDialogFailedStateIcon, getContext(), UiUtils.resolveColor(Attr.gamepadDefaultColor, getContext()), -1));

        Handler handler = new Handler(Looper.getMainLooper());

        handler.postDelayed(new FailurePageRunnable(this), getResources().getInteger(Integers.generic_animation_duration));

        if (purchaseListener != null) {
            BotRepository.PurchaseListener listener = purchaseListener.get();

            if (listener != null) {
                listener.onPurchaseFailed(errorMsg);
            }
        }
    }

    /**
     * Switches the flipper and adjusts cancelability, orientation lock, the store menu item, the
     * toolbar title and navigation to match. productId is the product to go back to; -1 means
     * there is no back target, so a close icon is shown instead.
     */
    public void showPage(int page, int productId) {
        // A request for the current page is ignored, along with all toolbar updates below. The
        // check uses the requested page, before the redirect that follows.
        if (page == viewFlipper.getDisplayedChild()) {
            return;
        }

        if (page == 1) {
            // With exactly one row there is no list worth showing, so page 1 becomes the details
            // page. A full list of 50 products counts as 51 rows and is not redirected.
            if (adapter.getItemCount() == 1) {
                page = 2;
            }
        }

        // Page 0 locks orientation and makes the dialog non-cancelable, and every other page makes
        // it cancelable again; only onStop releases the lock.
        if (page == 0) {
            OrientationLock.lock(getActivity());
            setCancelable(false);

            if (isNotBotType()) {
                toolbar.getMenu().findItem(ViewIds.menu_item_open_store).setVisible(false);
            }
        } else {
            setCancelable(true);

            if (isNotBotType()) {
                toolbar.getMenu().findItem(ViewIds.menu_item_open_store).setVisible(true);
            }
        }

        if (page == 3) {
            toolbar.setTitle(getResources().getString(Strings.gamepad_purchase_credits));
        } else {
            updateTitle();
        }

        // Page 4 hides the store item again after the branch above made it visible.
        if (page == 4 && isNotBotType()) {
            toolbar.getMenu().findItem(ViewIds.menu_item_open_store).setVisible(false);
        }

        if (page == 0) {
            toolbar.setNavigationIcon(null);
            toolbar.setNavigationOnClickListener(null);
        } else if (productId != -1 && page != 1 && page != 4 && !(adapter.getItemCount() == 1 && page == 2)) {
            UiUtils.setBackNavigationIcon(getContext(), toolbar);
            toolbar.setNavigationOnClickListener(new BackToPageListener(this, productId));
        } else {
            toolbar.setNavigationIcon(DrawableIds.norverex_ic_close);
            toolbar.setNavigationOnClickListener(new CloseListener(this));
        }

        // Pages 0 and 4 zoom in; every other page slides in from the right.
        if (page == 0 || page == 4) {
            viewFlipper.setInAnimation(getContext(), AnimIds.zoom_in);
        } else {
            viewFlipper.setInAnimation(getContext(), AnimIds.slide_right_in);
        }

        viewFlipper.setDisplayedChild(page);
    }

    /**
     * Picks the toolbar title from productType. For GAMEPAD_BOT the bot's name is used, which
     * after onCreateView is the placeholder name when no bot was found.
     */
    private void updateTitle() {
        if (productType.equals(ProductType.GAMEPAD_BOT)) {
            if (bot != null) {
                toolbar.setTitle(bot.getName());
            } else {
                toolbar.setTitle(getResources().getString(Strings.in_bot_purchase));
            }
        } else if (productType.equals(ProductType.BOTS)) {
            toolbar.setTitle(getResources().getString(Strings.bots));
        } else if (productType.equals(ProductType.MESSAGE_PACKS)) {
            toolbar.setTitle(getResources().getString(Strings.message_packs));
        } else if (productType.equals(ProductType.GAMEPAD_GAMES)) {
            toolbar.setTitle(getResources().getString(Strings.gamepad_games));
        } else {
            toolbar.setTitle(getResources().getString(Strings.store));
        }
    }

    @Override
    public void onItems(List<StoreProduct> items) {
        // The fetch can finish after the dialog is gone, when reading strings or resources would
        // throw, so the result is dropped.
        if (!isAdded()) {
            Logger.info(TAG, "Dialog was detached");
            return;
        }

        if (items == null || items.size() == 0) {
            Logger.info(TAG, "Products Fetched: Products list was null or empty");

            emptyView.setVisibility(View.VISIBLE);
            productList.setVisibility(View.GONE);
            showPage(1, -1);
        } else {
            Logger.info(TAG, "Products Fetched: " + items.size());

            emptyView.setVisibility(View.GONE);
            productList.setVisibility(View.VISIBLE);
            // The adapter is filled before any showPage call, so the item count that showPage
            // checks already reflects the new list.
            adapter.setProducts(items);
        }

        // A single product skips the list, and showPage(2, -1) then shows the close icon since
        // there is nothing to go back to.
        if (items != null && items.size() == 1) {
            showProduct(items.get(0));
            showPage(2, -1);
        } else {
            showPage(1, -1);
        }
    }

    /**
     * A null product, for example from a repository lookup that returned null, ends the dialog
     * with a toast instead of showing empty details.
     */
    public void showProduct(StoreProduct product) {
        if (product == null) {
            Toast.makeText(getContext(), Strings.error_product_is_not_retrieved, Toast.LENGTH_SHORT).show();
            dismiss();
            return;
        }

        this.product = product;

        if (product.getTitle() != null) {
            titleView.setText(product.getTitle());
        }

        if (product.getDescription() != null) {
            descriptionView.setText(product.getDescription());
        }

        // A duration of -1 marks a product without a duration; INVISIBLE rather than GONE keeps
        // the layout from shifting.
        if (product.getDuration() == -1) {
            durationSpinner.setVisibility(View.INVISIBLE);
        } else {
            durationSpinner.setVisibility(View.VISIBLE);
        }

        // Glide shows iconDrawable while loading and when the load fails.
        if (product.getHeroImage() != null) {
            GlideCacheManager.with(getContext()).load(product.getHeroImage().getUrl()).placeholder(iconDrawable).error(iconDrawable).into(heroImage);
        } else {
            heroImage.setImageDrawable(iconDrawable);
        }

        List<StoreProduct.Option> productOptions = product.getOptions();
        ArrayList<ProductOption> options = new ArrayList<>();

        // The product itself is always option 0 and the selection listener's default, so the
        // spinner has at least one entry; the product's own options follow in their given order.
        ProductOption defaultProductOption = new ProductOption(product);
        options.add(0, defaultProductOption);

        // The spinner is enabled whenever an options list exists, even an empty one, and disabled
        // only when the list is null.
        if (productOptions != null) {
            for (StoreProduct.Option option: productOptions) {
                options.add(new ProductOption(option));
            }

            durationSpinner.setEnabled(true);
        } else {
            durationSpinner.setEnabled(false);
        }

        DurationAdapter adapter = new DurationAdapter(getContext(), options);

        durationSpinner.setAdapter(adapter);
        durationSpinner.setOnItemSelectedListener(new ItemSelectedListener(this, defaultProductOption));

        // The button starts with the product's own price until another option is picked.
        updatePurchaseButton(defaultProductOption);
    }

    /**
     * Compares the balance with the option's price. For example, with a balance of 100, a price of
     * 150 shows the not-enough-credits text with no icon, while a price of 80 shows the buy text
     * with 80 and a credits icon. In the second case the click listener carries this option.
     */
    private void updatePurchaseButton(ProductOption option) {
        if (controller.getCreditBalance() < option.credits) {
            buyButton.setText(Strings.not_enough_credits);
            buyButton.setCompoundDrawables(null, null, null, null);
            buyButton.setOnClickListener(new NotEnoughCreditsListener(this));
        } else {
            String string = String.format(getString(Strings.gamepad_purchase_item_buy_for), String.valueOf(option.credits));

            buyButton.setText(string);

            Drawable iconDrawable = UiUtils.getTintedDrawable(Attr.iconCredits, getContext(), buyButton.getCurrentTextColor(), -1);
            iconDrawable.setBounds(0, 0, (int) (iconDrawable.getIntrinsicWidth() * 0.6), (int) (iconDrawable.getIntrinsicHeight() * 0.6));

            buyButton.setCompoundDrawables(null, null, iconDrawable, null);
            buyButton.setCompoundDrawablePadding(getResources().getDimensionPixelSize(Dimens.chat_bar_icon_half_padding));
            buyButton.setOnClickListener(new BuyClickListener(this, option));
        }
    }

    @Override
    public void onSuccess(Bot bot, String method, String payload) {
        onPurchaseSucceeded();
    }

    @Override
    public void onFailure(Bot bot, String method, String payload) {
        onPurchaseFailed(payload);
    }

    /**
     * Buys through the repository off the main thread, and the task reports back to this dialog as
     * its PurchaseListener.
     */
    final void startPurchase(int productId) {
        UiUtils.execute(new PurchasingAsyncTask(this, productId), null);
    }

    /**
     * Sends the purchase as an inBotPurchase gamepad command carrying buyer, recipient, product
     * and bot IDs, and this dialog receives the result through onSuccess or onFailure. If building
     * the JSON throws, a warning is logged and the command is still sent with whatever fields were
     * already set.
     */
    final void purchaseInBotProduct(int productId) {
        JSONObject obj = new JSONObject();

        try {
            obj.put("buyerId", controller.getUserId());
            obj.put("recipientId", purchaseTargetId);
            obj.put("productId", productId);
            obj.put("botId", bot.getId());
        } catch (JSONException e) {
            Logger.warn(TAG, "JSON Exception creating in bot purchase content");
        }

        GamepadUtils.executeCommand(new GamepadUtils.GamepadEvent(groupId, (Bot) bot, "inBotPurchase", obj), this, true);
    }

    /**
     * Static, so it holds no implicit reference to the dialog, and the callback is kept weakly.
     * The result is handed, together with this task, to PostFetchRunnable.
     */
    static class NorverexBotProductFetchTask extends AsyncTask<Void, Void, List<StoreProduct>> {
        private NorverexBot bot;
        private ProductType productType;
        private ProductSort productSubType;
        private List<Integer> productIds;
        WeakReference<GamepadUtils.ItemsCallback> listenerRef;

        public NorverexBotProductFetchTask(NorverexBot bot, ProductType productType, ProductSort productSubType, int[] productIds, GamepadUtils.ItemsCallback callback) {
            this.bot = bot;
            this.productType = productType;
            this.productSubType = productSubType;
            this.listenerRef = new WeakReference<>(callback);
            // Boxes the IDs into a list so doInBackground can use contains; duplicate IDs are kept
            // but do not change the filter.
            this.productIds = new ArrayList<>();

            for (int i = 0; i < productIds.length; i++) {
                this.productIds.add(productIds[i]);
            }
        }

        @Override
        protected List<StoreProduct> doInBackground(Void... params) {
            Logger.info(TAG, "Fetching Acme Products for type: " + productType.getName());

            List<StoreProduct> products;

            // Bot products come from the bot's own list. Every other type goes through getProducts
            // with the fixed arguments 0, 50, 3, false and -1, where 50 matches the full-page
            // check in ProductAdapter.
            if (productType.equals(ProductType.GAMEPAD_BOT)) {
                products = MessagePackRepository.getInstance().getBotProducts(bot.getId());
            } else {
                products = MessagePackRepository.getInstance().getProducts(productType, productSubType, 0, 50, 3, false, -1);
            }

            // The whole unfiltered result is cached before filtering, so products dropped by the
            // ID filter are cached too.
            if (products != null && !isCancelled()) {
                MessagePackRepository.cacheProducts(products);

                if (productIds.size() == 0) {
                    Logger.info(TAG, "No product IDs were requested, returning all products retrieved from the command");
                    return products;
                }

                // Keeps the fetched order, not the order of the requested IDs. For example,
                // requesting 5 and 9 when 9, 3 and 5 are fetched yields 9 then 5; requested IDs
                // with no fetched product are simply absent, so the result can be empty.
                List<StoreProduct> list = new ArrayList<>();

                for (StoreProduct product: products) {
                    Logger.info(TAG, "Product ID: " + product.getId());

                    if (productIds.contains(product.getId())) {
                        list.add(product);
                    }
                }

                return list;
            } else {
                // onItems treats this null the same way it treats an empty list.
                Logger.info(TAG, "Products were null or the task was cancelled");
                return null;
            }
        }

        @Override
        protected void onPostExecute(List<StoreProduct> items) {
            Handler handler = new Handler(Looper.getMainLooper());

            // Delivery is delayed by 300 ms on the main looper.
            handler.postDelayed(new PostFetchRunnable(this, items), 300);
        }
    }

    /**
     * Packs every creation parameter into the fragment arguments, so onCreateView can rebuild the
     * dialog after recreation. The bot is stored as its timestamp plus its type, and a null bot
     * stores Type.all so no bot is looked up.
     */
    public static ProductPurchaseDialog newInstance(NorverexBot bot, ProductType productType, int productSubType, int[] productIds, long groupId, long purchaseTargetId) {
        ProductPurchaseDialog dialog = new ProductPurchaseDialog();
        Bundle args = new Bundle();

        if (bot != null) {
            args.putLong("bot_sub_id", bot.getTimestamp());
            args.putSerializable("bot_type", bot.getType());
        } else {
            args.putSerializable("bot_type", NorverexBot.Type.all);
        }

        args.putInt("product_type", productType.getValue());
        args.putInt("product_sub_type", productSubType);
        args.putIntArray("product_ids", productIds);
        args.putLong("group_id", groupId);
        args.putLong("purchase_target_id", purchaseTargetId);

        dialog.setArguments(args);

        return dialog;
    }

    /**
     * Stores no bot and no product sub type. onCreateView then reads the sub type as getInt's
     * default 0 and substitutes a placeholder bot, and the group ID is stored as -1.
     */
    public static ProductPurchaseDialog newBotInstance(ProductType productType, int[] productIds, long purchaseTargetId) {
        ProductPurchaseDialog dialog = new ProductPurchaseDialog();
        Bundle args = new Bundle();

        args.putSerializable("bot_type", NorverexBot.Type.all);

        args.putInt("product_type", productType.getValue());
        args.putIntArray("product_ids", productIds);
        args.putLong("group_id", -1);
        args.putLong("purchase_target_id", purchaseTargetId);

        dialog.setArguments(args);

        return dialog;
    }

    /**
     * Held weakly, so the caller must keep its own reference for the listener to stay reachable.
     */
    public void setListener(PurchaseCallback listener) {
        this.listener = new WeakReference<>(listener);
    }

    /**
     * Held weakly; it receives every outcome that onPurchaseSucceeded and onPurchaseFailed see.
     */
    public void setPurchaseListener(BotRepository.PurchaseListener listener) {
        purchaseListener = new WeakReference<>(listener);
    }

    /**
     * Relies on productType being non-null, as it is after onCreateView.
     */
    private boolean isNotBotType() {
        return !productType.equals(ProductType.GAMEPAD_BOT);
    }

    /**
     * Inner, non-static adapter that reads the dialog's iconDrawable, resources and context, so it
     * binds correctly only while the dialog is attached.
     */
    class ProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        List<StoreProduct> products = new ArrayList<>();
        /**
         * View types: 0 for a product row and 1 for the trailing see-more row.
         */
        private int TYPE_PRODUCT = 0;
        private int TYPE_SEE_MORE = 1;

        private ProductAdapter() {}

        /**
         * Keeps the given list rather than a copy and redraws every row.
         */
        public void setProducts(List<StoreProduct> products) {
            this.products = products;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // A full page of results gets an extra "see more" row
            if (products.size() == 50) {
                return products.size() + 1;
            } else {
                return products.size();
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Only the extra row added by getItemCount sits at index products.size(), so lists
            // shorter than 50 never get a see-more row. For example, 50 products give 51 rows,
            // with position 50 as see-more.
            if (position == products.size()) {
                return TYPE_SEE_MORE;
            } else {
                return TYPE_PRODUCT;
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_PRODUCT) {
                View view = LayoutInflater.from(parent.getContext()).inflate(Layouts.dialog_gamepad_purchase_list_item, parent, false);
                return new ProductViewHolder(view);
            } else {
                // The see-more row is built in code rather than inflated, and SeeMoreViewHolder
                // sets its size, text and styling.
                TextView view = new TextView(parent.getContext());
                return new SeeMoreViewHolder(view);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            Logger.info(TAG, "Bind View Holder, position: " + position);
            if (getItemViewType(position) == TYPE_PRODUCT) {
                StoreProduct product = products.get(position);

                // The image is set before the null check, so a null product still shows the
                // fallback icon beside the error title.
                if (product != null && product.getHeroImage() != null) {
                    GlideCacheManager.with(getContext()).load(product.getHeroImage().getUrl()).placeholder(iconDrawable).into(((ProductViewHolder) holder).heroImage);
                } else {
                    ((ProductViewHolder) holder).heroImage.setImageDrawable(iconDrawable);
                }

                if (product == null) {
                    ((ProductViewHolder) holder).titleView.setText(Strings.error);
                    // Returns before a click listener is set and before the other fields are
                    // filled.
                    return;
                }

                // The listener receives the position as it was at bind time.
                holder.itemView.setOnClickListener(new ItemClickListener(this, position));

                int duration = product.getDuration();

                if (duration == -1) {
                    ((ProductViewHolder) holder).durationView.setVisibility(View.INVISIBLE);
                } else {
                    ((ProductViewHolder) holder).durationView.setVisibility(View.VISIBLE);
                    ((ProductViewHolder) holder).durationView.setText(formatDuration(duration));
                }

                if (product.getTitle() != null) {
                    ((ProductViewHolder) holder).titleView.setText(product.getTitle());
                }

                long credits = product.getCredits();

                // -1 credits marks a product with no price, and the credits text is then not set.
                if (credits != -1) {
                    ((ProductViewHolder) holder).creditsView.setText(String.valueOf(credits));
                }

                if (product.getDescription() != null) {
                    ((ProductViewHolder) holder).descriptionView.setText(product.getDescription());
                }
            } else {
                ((SeeMoreViewHolder) holder).button.setOnClickListener(new SeeMoreClickListener(this));
            }
        }

        public class SeeMoreViewHolder extends RecyclerView.ViewHolder {
            TextView button;

            public SeeMoreViewHolder(View itemView) {
                super(itemView);

                button = (TextView) itemView;
                // Full width, with the action-bar height dimension as its height.
                button.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(Dimens.actionbar_height)));
                button.setText(Strings.see_more_products);
                button.setBackgroundResource(UiUtils.resolveResourceId(Attr.themeColorGenericSelector, getContext()));
                button.setGravity(Gravity.CENTER);
                button.setTextAppearance(getContext(), Styles.TextAppearance_AppCompat_Button);

                UiUtils.applyBackground(getContext(), button, null);
            }
        }

        public class ProductViewHolder extends RecyclerView.ViewHolder {
            ImageView heroImage;
            TextView titleView;
            TextView durationView;
            TextView creditsView;
            TextView descriptionView;

            public ProductViewHolder(View itemView) {
                super(itemView);

                heroImage = (ImageView) itemView.findViewById(ViewIds.gamepad_purchase_list_item_hero_image);
                titleView = (TextView) itemView.findViewById(ViewIds.gamepad_purchase_list_item_title);
                creditsView = (TextView) itemView.findViewById(ViewIds.gamepad_purchase_list_item_credits);
                durationView = (TextView) itemView.findViewById(ViewIds.gamepad_purchase_list_item_duration);
                descriptionView = (TextView) itemView.findViewById(ViewIds.gamepad_purchase_list_item_description);

                UiUtils.applyBackground(getContext(), itemView, null);

                // The same 60% credits icon as the balance bar and the buy button, tinted with
                // this row's credits text color.
                Drawable creditsDrawable = UiUtils.getTintedDrawable(Attr.iconCredits, getContext(), creditsView.getCurrentTextColor(), -1);

                creditsDrawable.setBounds(0, 0, (int) (creditsDrawable.getIntrinsicWidth() * 0.6), (int) (creditsDrawable.getIntrinsicHeight() * 0.6));

                creditsView.setCompoundDrawables(null, null, creditsDrawable, null);
                creditsView.setCompoundDrawablePadding(getResources().getDimensionPixelSize(Dimens.chat_bar_icon_half_padding));
            }
        }
    }

    /**
     * One spinner entry, built from a product (the default entry) or from one of its options.
     * label is the formatted duration, and credits is the price that updatePurchaseButton compares
     * with the balance.
     */
    class ProductOption {
        int id;
        String name;
        String label;
        long credits;

        public ProductOption(StoreProduct.Option option) {
            id = option.getId();
            name = option.getName();
            label = formatDuration(option.getDuration());
            credits = option.getCredits();
        }

        public ProductOption(StoreProduct product) {
            id = product.getId();
            name = product.getName();
            label = formatDuration(product.getDuration());
            credits = product.getCredits();
        }
    }

    /**
     * Non-static, so doInBackground reads the dialog's purchaseTargetId directly. The result goes
     * to the weakly held listener, which startPurchase sets to this dialog.
     */
    private class PurchasingAsyncTask extends AsyncTask<Void, Void, Boolean> {
        private WeakReference<BotRepository.PurchaseListener> listenerRef;
        private int productId;

        public PurchasingAsyncTask(BotRepository.PurchaseListener listener, int productId) {
            this.listenerRef = new WeakReference<>(listener);
            this.productId = productId;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // Runs on a background thread, and the repository's boolean decides success.
            return MessagePackRepository.getInstance().purchaseProduct(purchaseTargetId, productId);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (listenerRef != null) {
                BotRepository.PurchaseListener listener = listenerRef.get();

                if (listener != null) {
                    if (result) {
                        listener.onPurchaseSucceeded();
                    } else {
                        // A failed purchase carries no message, so only the failed text is shown.
                        listener.onPurchaseFailed(null);
                    }
                }
            }
        }
    }

    /**
     * Spinner adapter that uses the built-in dropdown item layout for both the closed spinner and
     * its dropdown, showing each option's label.
     */
    private class DurationAdapter extends ArrayAdapter<ProductOption> {
        private Context context;
        private int layoutResId;
        private ArrayList<ProductOption> options;

        public DurationAdapter(Context context, ArrayList<ProductOption> options) {
            super(context, android.R.layout.simple_spinner_dropdown_item, options);

            this.context = context;
            this.layoutResId = android.R.layout.simple_spinner_dropdown_item;
            this.options = options;
        }

        /**
         * When convertView is given, the row and its holder are reused through the view tag;
         * otherwise a new row is inflated and tagged.
         */
        public View createView(int position, View convertView, ViewGroup parent) {
            DurationViewHolder holder;
            View vi = convertView;

            if (vi == null) {
                vi = LayoutInflater.from(context).inflate(layoutResId, parent, false);
                holder = new DurationViewHolder(vi);
                vi.setTag(holder);
            } else {
                holder = (DurationViewHolder) vi.getTag();
            }

            ProductOption option = options.get(position);

            holder.labelView.setText(option.label);

            return vi;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return createView(position, convertView, parent);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return createView(position, convertView, parent);
        }

        private class DurationViewHolder {
            TextView labelView;

            public DurationViewHolder(View itemView) {
                // android.R.id.text1 is the text view inside the built-in
                // simple_spinner_dropdown_item layout.
                labelView = (TextView) itemView.findViewById(android.R.id.text1);
            }
        }
    }

    /**
     * Bot products count duration in minutes, other types in days. For bots, 45 gives 45 minutes,
     * 60 gives one hour, 120 gives 2 hours and 90 splits into 1 hour and 30 minutes. For any other
     * type, 30 gives 30 days.
     */
    public String formatDuration(int duration) {
        if (productType.equals(ProductType.GAMEPAD_BOT)) {
            int hours = duration / 60;
            int minutes = duration % 60;

            // Checked before the hour branches because one minute has its own singular string.
            if (duration == 1) {
                return getString(Strings.one_minute);
            }

            if (hours < 1) {
                return String.format(getString(Strings.x_minutes), String.valueOf(minutes));
            } else if (hours == 1 && minutes == 0) {
                return getString(Strings.one_hour);
            } else if (minutes == 0) {
                return String.format(getString(Strings.x_hours), String.valueOf(hours));
            } else {
                return String.format(getString(Strings.x_hours_y_minutes), String.valueOf(hours), String.valueOf(minutes));
            }
        } else {
            return String.format(getString(Strings.x_days), String.valueOf(duration));
        }
    }
}
