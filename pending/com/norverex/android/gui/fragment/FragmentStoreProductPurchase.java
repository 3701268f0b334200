/*
 * Runs a three-step store purchase screen: pick a contact or group (from a list or by typed id),
 * pick a duration or a credit bundle, then review a summary. The chosen target, the chosen row
 * index and the current step live in fields shared by the adapters, the async tasks and the
 * lifecycle methods, and the fragment is retained so these survive activity recreation while the
 * views are rebuilt. Non-credit products load their details from the repository and are bought
 * through purchaseProduct. Credit bundles get prices from Play billing, are paid through
 * BillingHelper, then verified with the server and finished through a full-screen
 * PurchasingDialog. onCreate must run before onCreateView, which builds the views that onStart
 * fills and restores.
 */
package com.norverex.android.gui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import core.client.base.Logger;
import core.client.base.model.GroupLoadResult;
import core.client.base.model.store.MessagePackRepository;
import core.client.base.model.store.ProductType;
import core.client.base.model.store.StoreProduct;
import core.client.base.net.command.GamepadResponse;
import core.client.base.net.command.GamepadService;
import core.client.base.net.command.request.GamepadRequest;

import com.android.vending.billing.IInAppBillingService;
import com.norverex.android.Attr;
import com.norverex.android.DrawableIds;
import com.norverex.android.Layouts;
import com.norverex.android.NorverexApplication;
import com.norverex.android.Strings;
import com.norverex.android.ViewIds;
import com.norverex.android.base.model.contact.Contact;
import com.norverex.android.base.model.group.ContactError;
import com.norverex.android.callbacks.ToolbarActivityInfo;
import com.norverex.android.gui.activity.PurchaseHostActivity;
import com.norverex.android.gui.fragment.base.BaseFragment;
import com.norverex.android.gui.util.AvatarBinder;
import com.norverex.android.gui.util.ProgressHelper;
import com.norverex.android.gui.util.ToastHelper;
import com.norverex.android.gui.widget.AlertDialogBuilder;
import com.norverex.android.gui.widget.ThreeStepProcessWidget;
import com.norverex.android.gui.widget.avatar.AvatarViewCharmed;
import com.norverex.android.play.util.BillingHelper;
import com.norverex.android.play.util.IabResult;
import com.norverex.android.play.util.Inventory;
import com.norverex.android.play.util.Purchase;
import com.norverex.android.util.GlideCacheManager;
import com.norverex.android.util.PurchaseVerifier;
import com.norverex.android.util.UiUtils;
import com.norverex.android.util.analytics.AnalyticsLogger;
import com.norverex.core.controller.account.AccountController;
import com.norverex.core.controller.contact.ContactController;
import com.norverex.core.controller.group.GroupController;

import dagger.android.support.AndroidSupportInjection;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the purchase state across its three pages. Credit products (product type equal to
 * ProductType.CREDIT) use billingHelper, creditAdapter and creditBundles; other products use
 * product and durationAdapter. Group products use groupAdapter, and all other products use
 * contactAdapter.
 */
public class FragmentStoreProductPurchase extends BaseFragment {

    private Button confirmButton;
    ContactAdapter contactAdapter;
    ContactGroupAdapter groupAdapter;
    DurationAdapter durationAdapter;
    CreditBundleAdapter creditAdapter;
    /**
     * Resource id resolved from the theme in onCreate and passed to setBackgroundResource on
     * whichever row matches the current selection.
     */
    private int selectedBgColor;
    ImageButton searchButton;
    RequestContactableTask contactableTask;
    private SearchByIdHolder searchHolder;
    /**
     * Target for the purchase; null until the user picks one, and while null onStart only lets the
     * step widget reach step 0.
     */
    GroupLoadResult selectedTarget;
    /**
     * Last result of a search by id. Kept apart from selectedTarget so the search row can be
     * rebound in onCreateView after the views are recreated.
     */
    GroupLoadResult searchedTarget;
    /**
     * True when selectedTarget came from the search row, which keeps that row highlighted even if
     * it does not equal searchedTarget.
     */
    private boolean targetFromSearch;
    /**
     * The one purchase dialog on screen, replaced only through showDialog; the listeners and tasks
     * check that it is a PurchasingDialog before finishing it.
     */
    Dialog dialog;
    /**
     * Set when the please-wait dialog could not be dismissed because it was not resumed; onResume
     * then dismisses it.
     */
    private boolean dismissPleaseWaitOnResume;
    /**
     * Position of the chosen duration or credit bundle row, or -1 for none. Both amount adapters
     * compare it with row positions to highlight, and onStart reads it as an adapter position.
     */
    int selectedIndex;
    /**
     * Step index copied from the widget in onStop and restored in onStart, so the user returns to
     * the same page.
     */
    private int savedStep;
    /**
     * Created in onCreate only for credit products and disposed in onDestroy, so every billing
     * path checks it for null first.
     */
    BillingHelper billingHelper;
    PurchaseFinishedListener purchaseFinishedListener;
    private ConsumeFinishedListener consumeListener;
    @Inject
    AnalyticsLogger analytics;
    private MessagePackRepository store;
    AccountController session;
    /**
     * These three ids come from the fragment arguments and select the product in getCachedProduct
     * and fetchProduct. productId is also set to -1 once a matching credit bundle has been
     * preselected.
     */
    private int productTypeId;
    private int productId;
    private int productSubTypeId;
    private StoreProduct product;
    private List<StoreProduct> creditBundles;
    /**
     * Play prices and currency codes keyed by product code. They stay null until a pricing query
     * returns at least one parsed entry, and are reapplied to each new CreditBundleAdapter.
     */
    Map<String, String> prices;
    Map<String, String> currencies;
    boolean isGroupProduct;
    boolean isCreditProduct;
    private ProgressBar progressBar;
    private ThreeStepProcessWidget stepWidget;
    private ListView contactListView;
    private ExpandableListView groupListView;
    private ListView durationListView;
    private ListView creditListView;
    private TextView targetNameView;
    private FrameLayout targetAvatarContainer;
    private View durationContainer;
    private TextView durationView;
    private View priceContainer;
    private TextView priceView;
    private View quantityContainer;
    private TextView quantityView;

    /**
     * Tells the user their balance is short and suggests a credit bundle. The cost comes in
     * through the arguments, and the bundle list is loaded in the background while a progress bar
     * replaces the prompt.
     */
    public static class InsufficientBalanceDialogFragment extends DialogFragment {

        private class GetSufficientCreditBundleFetchTask extends AsyncTask<Void, Void, List<StoreProduct>> {

            private GetSufficientCreditBundleFetchTask() {
            }

            /**
             * Runs off the main thread; any list returned here goes to onPostExecute.
             */
            @Override
            protected List<StoreProduct> doInBackground(Void... params) {
                return MessagePackRepository.getInstance().fetchProducts(3);
            }

            @Override
            protected void onPreExecute() {
                loadingBar.setVisibility(0);
                promptView.setVisibility(8);
            }

            /**
             * Picks the smallest bundle whose credits reach the cost, falling back to the largest
             * bundle. Example with cost 250 and bundles of 100, 300 and 500: 100 is below the
             * cost, 300 becomes the minimum and 500 does not beat it, so the prompt shows 300.
             * With cost 6000 no bundle qualifies and the 5000 bundle is offered.
             */
            @Override
            protected void onPostExecute(List<StoreProduct> bundles) {
                // The dialog may have been dismissed while the fetch ran, and then the views and
                // getString are no longer usable.
                if (isAdded()) {
                    StoreProduct suggestedBundle = null;
                    loadingBar.setVisibility(8);
                    promptView.setVisibility(0);
                    StoreProduct maxBundle = null;
                    // minValue is what the prompt shows, so it always comes from the same pass as
                    // suggestedBundle.
                    long minValue = Long.MAX_VALUE;
                    long max = Long.MIN_VALUE;
                    if (bundles != null) {
                        StoreProduct minBundle = null;
                        max = Long.MIN_VALUE;
                        long min = Long.MAX_VALUE;
                        // Smallest bundle covering the cost, and the largest bundle overall
                        for (StoreProduct bundle : bundles) {
                            long credits = bundle.getCredits();
                            if (credits >= cost && credits < min) {
                                minBundle = bundle;
                                min = credits;
                            }
                            if (credits > max) {
                                maxBundle = bundle;
                                max = credits;
                            }
                        }
                        suggestedBundle = minBundle;
                        minValue = min;
                    }
                    // A null list leaves maxBundle null as well, so that case falls through to the
                    // error text below.
                    if (suggestedBundle == null && maxBundle != null) {
                        suggestedBundle = maxBundle;
                        minValue = max;
                    }
                    if (suggestedBundle != null) {
                        // Also records the suggested bundle's id, which is -1 in every path that
                        // ends in the error text.
                        promptView.setText(getString(Strings.store_insufficient_balance_prompt, String.valueOf(minValue)));
                        suggestedBundleId = suggestedBundle.getId();
                        return;
                    }
                    promptView.setText(Strings.error_product_is_not_retrieved);
                }
            }
        }

        private long cost;
        private ProgressBar loadingBar;
        private TextView promptView;
        /**
         * Stays -1 until the background task finds a bundle to suggest.
         */
        int suggestedBundleId;

        public InsufficientBalanceDialogFragment() {
            this.suggestedBundleId = -1;
        }

        /**
         * Stores the cost in the arguments so it is read again in onCreateDialog after the dialog
         * is recreated.
         */
        public static InsufficientBalanceDialogFragment newInstance(long cost) {
            InsufficientBalanceDialogFragment frag = new InsufficientBalanceDialogFragment();
            Bundle args = new Bundle();
            args.putLong("PRODUCT_COST", cost);
            frag.setArguments(args);
            return frag;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Read before the fetch task starts, because onPostExecute compares each bundle's
            // credits against it.
            cost = getArguments().getLong("PRODUCT_COST");
            Activity activity = getActivity();
            AlertDialog.Builder builder = new AlertDialogBuilder(activity);
            builder.c(Strings.store_insufficient_balance_title);
            View contentView = activity.getLayoutInflater().inflate(Layouts.dialog_insufficient_balance_content, null);
            TextView promptView = (TextView) contentView.findViewById(ViewIds.insufficient_balance_textview);
            builder.b(contentView);
            builder.a(Strings.cancel, new InsufficientBalanceCancelListener(this));
            builder.c(Strings.ok, new InsufficientBalanceOkListener(this));
            loadingBar = (ProgressBar) contentView.findViewById(ViewIds.insufficient_balance_progressbar);
            this.promptView = promptView;
            // Started only after loadingBar and promptView are assigned, since onPreExecute uses
            // both right away.
            UiUtils.executeTask(new GetSufficientCreditBundleFetchTask(), new Void[]{null});
            return builder.a();
        }
    }

    /**
     * Loads the credit bundles from the repository. On success it shows them and starts a Play
     * price lookup for the same list; an empty or null result shows an error dialog whose flag is
     * set to finish the activity.
     */
    private class CreditBundlesFetchTask extends AsyncTask<Void, Void, List<StoreProduct>> {

        private CreditBundlesFetchTask() {
        }

        @Override
        protected List<StoreProduct> doInBackground(Void... params) {
            return store.fetchProducts(3);
        }

        @Override
        protected void onPostExecute(List<StoreProduct> products) {
            Activity activity = getActivity();
            if (activity != null && !activity.isFinishing() && isAdded()) {
                if (products == null || products.size() <= 0) {
                    Logger.error("fStoreProductPurchase", CreditBundlesFetchTask.class.getSimpleName() + ".onPostExecute() No result");
                    ErrorDialog.newInstance(getString(Strings.error_product_is_not_retrieved), true).show(getFragmentManager(), "dfErrorNoAction");
                    return;
                }
                // Cached on the retained fragment so onStart can redisplay the bundles without
                // fetching again.
                creditBundles = products;
                showCreditBundles();
                // Prices are requested only after the list is shown, so the rows first appear with
                // empty price fields.
                UiUtils.executeTask(new CreditBundlesPricingAsyncTask(products), new Void[]{null});
            }
        }
    }

    /**
     * Queries Google Play in-app billing for localized prices of the given bundles and stores them
     * by product code for CreditBundleAdapter.
     */
    private class CreditBundlesPricingAsyncTask extends AsyncTask<Void, Void, Bundle> {

        private List<StoreProduct> bundles;

        public CreditBundlesPricingAsyncTask(List<StoreProduct> bundles) {
            this.bundles = bundles;
        }

        /**
         * Returns null when there is no billing helper, no bound billing service, no activity, or
         * the remote call fails; onPostExecute treats null like a failed response.
         */
        @Override
        protected Bundle doInBackground(Void... params) {
            if (billingHelper != null) {
                IInAppBillingService service = billingHelper.getService();
                Activity activity = getActivity();
                if (service != null && activity != null) {
                    ArrayList<String> ids = new ArrayList<>();
                    for (StoreProduct product : this.bundles) {
                        ids.add(product.getProductCode());
                    }
                    Bundle skuDetails = new Bundle();
                    // The billing API reads the product codes from the bundle under the key
                    // ITEM_ID_LIST.
                    skuDetails.putStringArrayList("ITEM_ID_LIST", ids);
                    try {
                        // Asks billing API version 3 for details of in-app (not subscription)
                        // items of this package.
                        return service.getSkuDetails(3, activity.getPackageName(), "inapp", skuDetails);
                    } catch (RemoteException e) {
                        Logger.warning("fStoreProductPurchase", CreditBundlesPricingAsyncTask.class.getSimpleName() + ".doInBackground() " + e.getClass().getSimpleName() + ": " + e.getMessage());
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bundle result) {
            // A RESPONSE_CODE of 0 means the query succeeded; any other code, or a null bundle, is
            // only logged and the rows keep no price.
            if (result == null || result.getInt("RESPONSE_CODE") != 0) {
                Logger.warning("fStoreProductPurchase", new StringBuilder().append(CreditBundlesPricingAsyncTask.class.getSimpleName()).append(".onPostExecute() Result is ").append(result == null ? "null" : "" + result.getInt("RESPONSE_CODE")).toString());
                return;
            }
            Activity activity = getActivity();
            if (activity != null && !activity.isFinishing() && isAdded()) {
                ArrayList<String> details = result.getStringArrayList("DETAILS_LIST");
                Map<String, String> productToPrice = new HashMap<>();
                Map<String, String> productToCurrency = new HashMap<>();
                // Each DETAILS_LIST entry is a JSON string. An entry missing productId, price or
                // price_currency_code is logged and skipped without stopping the loop.
                for (String detail : details) {
                    try {
                        JSONObject object = new JSONObject(detail);
                        String sku = object.getString("productId");
                        String price = object.getString("price");
                        String currency = object.getString("price_currency_code");
                        Logger.info("fStoreProductPurchase", sku + " = " + price);
                        productToPrice.put(sku, price);
                        productToCurrency.put(sku, currency);
                    } catch (JSONException e) {
                        Logger.warning("fStoreProductPurchase", CreditBundlesPricingAsyncTask.class.getSimpleName() + ".onPostExecute() " + e.getClass().getSimpleName() + ": " + e.getMessage());
                    }
                }
                // Only a non-empty result replaces the cached maps, so a reply in which no entry
                // parses keeps any earlier prices.
                if (!productToPrice.isEmpty()) {
                    prices = productToPrice;
                    currencies = productToCurrency;
                    creditAdapter.setPrices(prices);
                }
            }
        }
    }

    /**
     * Prompts for a numeric id to search for a contact or group. The isGroup and isPremiumProduct
     * flags are handed to the search listener, and the typed text survives rotation through
     * onSaveInstanceState.
     */
    public static class ContactIdSelectorDialog extends DialogFragment {
        EditText idInput;

        static ContactIdSelectorDialog newInstance(String id, boolean isGroup, boolean isPremiumProduct) {
            ContactIdSelectorDialog frag = new ContactIdSelectorDialog();
            Bundle args = new Bundle();
            args.putString("id", id);
            args.putBoolean("isGroup", isGroup);
            args.putBoolean("isPremiumProduct", isPremiumProduct);
            frag.setArguments(args);
            return frag;
        }

        /**
         * Looks up the purchase fragment by its simple class name as the tag; it returns null and
         * logs an error when another fragment, or none, has that tag.
         */
        final FragmentStoreProductPurchase getPurchaseFragment() {
            FragmentStoreProductPurchase purchase = null;
            Fragment fragment = getFragmentManager().findFragmentByTag(FragmentStoreProductPurchase.class.getSimpleName());
            if (fragment != null && (fragment instanceof FragmentStoreProductPurchase)) {
                purchase = (FragmentStoreProductPurchase) fragment;
            } else {
                Logger.error("fStoreProductPurchase", "Unexpected fragment retrieved: " + (fragment == null ? "null" : fragment.getClass().getSimpleName()));
            }
            return purchase;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            FragmentActivity activity = getActivity();
            AlertDialog.Builder builder = new AlertDialogBuilder(activity);
            Bundle bundle = getArguments();
            String id = bundle.getString("id");
            // After recreation the text the user had typed wins over the id given at creation.
            if (savedInstanceState != null) {
                id = savedInstanceState.getString("id");
            }
            boolean isGroup = bundle.getBoolean("isGroup", false);
            boolean isPremiumProduct = bundle.getBoolean("isPremiumProduct", false);
            this.idInput = new EditText(activity);
            // Input type 2 is the number class, so the keyboard offers digits only.
            this.idInput.setRawInputType(2);
            this.idInput.setInputType(2);
            this.idInput.setText(id);
            this.idInput.setHint("");
            // Puts the cursor after the prefilled id so the user can edit it straight away.
            if (id != null) {
                int length = id.length();
                this.idInput.setSelection(length, length);
            }
            builder.a(getString(Strings.store_purchase_search_by_id));
            builder.b(this.idInput);
            builder.a(true);
            builder.c(Strings.search, new SearchDialogSearchListener(this, isGroup, isPremiumProduct));
            builder.a(Strings.cancel, new SearchDialogCancelListener(this));
            AlertDialog dialog = builder.a();
            // Soft input mode 5 asks for the keyboard to show when the dialog window opens.
            dialog.getWindow().setSoftInputMode(5);
            // Action id 6 is the IME done action; the editor listener gets the dialog so the
            // keyboard action can stand in for the search button.
            this.idInput.setImeActionLabel(getString(Strings.search), 6);
            this.idInput.setImeOptions(6);
            this.idInput.setOnEditorActionListener(new SearchEditorActionListener(this, dialog));
            return dialog;
        }

        /**
         * Saves the trimmed text, which onCreateDialog then prefers over the argument id.
         */
        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            String id = this.idInput.getText().toString().trim();
            outState.putString("id", id);
        }
    }

    /**
     * Receives the outcome of a RequestContactableTask on the main thread: a result, which may be
     * null, or a cancellation.
     */
    private interface ContactableCallback<T> {
        void onCallbackCancelled();

        void onResult(long id, T target);
    }

    /**
     * Applies a search result to the purchase fragment. It holds the fragment weakly so a slow
     * lookup does not keep a destroyed fragment alive, and it does nothing once the fragment is
     * gone or detached.
     */
    static class ContactSearchCallback implements ContactableCallback<GroupLoadResult> {
        private boolean fromIdSearch;
        private boolean premiumOnly;
        private WeakReference<FragmentStoreProductPurchase> purchaseRef;

        ContactSearchCallback(boolean fromIdSearch, boolean premiumOnly, FragmentStoreProductPurchase purchase) {
            this.fromIdSearch = fromIdSearch;
            this.premiumOnly = premiumOnly;
            this.purchaseRef = new WeakReference<>(purchase);
        }

        @Override
        public void onResult(long requestId, GroupLoadResult target) {
            Logger.info("fStoreProductPurchase", "callback() " + requestId + ": " + target);
            FragmentStoreProductPurchase purchase = this.purchaseRef.get();
            if (purchase != null && purchase.isAdded()) {
                purchase.contactableTask = null;
                purchase.dismissPleaseWaitDialog();
                if (target == null) {
                    Toast.makeText(purchase.getActivity(), Strings.store_purchase_search_by_id_failed, 0).show();
                    purchase.openContactIdSelector(String.valueOf(requestId), this.fromIdSearch);
                } else if (this.fromIdSearch) {
                    // With premiumOnly set, a non-premium result is refused and the id dialog
                    // opens again. The result is cast to ContactError for the premium check.
                    if (this.premiumOnly && !((ContactError) target).isPremium()) {
                        Toast.makeText(purchase.getActivity(), Strings.store_purchase_search_by_id_premium_only, 1).show();
                        purchase.openContactIdSelector(String.valueOf(requestId), this.fromIdSearch);
                        return;
                    }
                    // Binding only fills the search row; selectedTarget does not change until that
                    // row is clicked.
                    purchase.searchedTarget = target;
                    purchase.bindSearchedTarget(target);
                } else {
                    purchase.searchedTarget = target;
                    purchase.bindSearchedTarget(target);
                }
            }
        }

        /**
         * Runs when the task is cancelled, for example from onDestroy; it only clears the
         * in-flight state.
         */
        @Override
        public void onCallbackCancelled() {
            Logger.info("fStoreProductPurchase", "callbackCancelled()");
            FragmentStoreProductPurchase purchase = this.purchaseRef.get();
            if (purchase != null && purchase.isAdded()) {
                purchase.contactableTask = null;
                purchase.dismissPleaseWaitDialog();
            }
        }
    }

    /**
     * Resolves a numeric id to a group or a contact in the background. It asks the controller's
     * local getter first and calls the fetch method only when that returns null.
     */
    static class RequestContactableTask extends AsyncTask<Void, Void, GroupLoadResult> {
        private long id;
        private boolean isGroup;
        private ContactableCallback<GroupLoadResult> callback;

        public RequestContactableTask(long targetId, boolean isGroup, ContactSearchCallback cc) {
            this.id = targetId;
            this.isGroup = isGroup;
            this.callback = cc;
        }

        /**
         * The result may still be null if neither call finds the id; the callback handles that
         * case.
         */
        @Override
        protected GroupLoadResult doInBackground(Void... params) {
            GroupLoadResult target;
            if (this.isGroup) {
                target = GroupController.getInstance().getGroup(this.id);
                if (target == null) {
                    target = GroupController.getInstance().fetchGroup(this.id);
                }
            } else {
                target = ContactController.getInstance().getContact(this.id);
                if (target == null) {
                    target = ContactController.getInstance().fetchContact(this.id);
                }
            }
            return target;
        }

        /**
         * AsyncTask calls this on the main thread instead of onPostExecute after cancel, so the
         * callback is told either way.
         */
        @Override
        protected void onCancelled() {
            this.callback.onCallbackCancelled();
        }

        /**
         * Passes back the searched id along with the result so a failed search can reopen the
         * dialog with the same text.
         */
        @Override
        protected void onPostExecute(GroupLoadResult result) {
            this.callback.onResult(this.id, result);
        }
    }

    @SuppressLint("ValidFragment")
    public static class ErrorDialog extends DialogFragment {
        private String errorMessage;
        boolean finishActivity;

        /**
         * The exit value is stored as FINISH_ACTIVITY and kept in finishActivity for the OK
         * listener to read.
         */
        public static ErrorDialog newInstance(String errorMessage, boolean exit) {
            ErrorDialog frag = new ErrorDialog();
            Bundle args = new Bundle();
            args.putString("ERROR_MESSAGE", errorMessage);
            args.putBoolean("FINISH_ACTIVITY", exit);
            frag.setArguments(args);
            return frag;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Bundle args = getArguments();
            this.errorMessage = args.getString("ERROR_MESSAGE");
            this.finishActivity = args.getBoolean("FINISH_ACTIVITY");
            FragmentActivity activity = getActivity();
            AlertDialog.Builder builder = new AlertDialogBuilder(activity);
            builder.c(Strings.error);
            builder.a(this.errorMessage);
            builder.c(Strings.ok, new ErrorOkListener(this));
            return builder.a();
        }
    }

    /**
     * Progress dialog shown under the tag dfGenericPleaseWait; showPleaseWaitDialog,
     * dismissPleaseWaitDialog and onResume all find it by that tag.
     */
    public static class PleaseWaitDialog extends DialogFragment {
        public static PleaseWaitDialog newInstance() {
            return new PleaseWaitDialog();
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Activity activity = getActivity();
            AlertDialog.Builder builder = new AlertDialogBuilder(activity);
            builder.b(activity.getLayoutInflater().inflate(Layouts.dialog_please_wait_content, null));
            return builder.a();
        }
    }

    /**
     * Holds the avatar and name views of one target row. It is shared by the contact list rows,
     * the group list rows and the search row.
     */
    private static class TargetViewHolder {
        FrameLayout avatarContainer;
        AvatarViewCharmed avatarView;
        TextView nameView;

        /**
         * Does nothing when avatarView is null, which is how the search row looks before it holds
         * a result.
         */
        void bindTarget(GroupLoadResult result, Context context) {
            if (this.avatarView != null) {
                // For groups the charm image is cleared, because a reused row view may still show
                // a contact's charm from earlier.
                if (result.isGroup()) {
                    clearAvatar(this.avatarView.getCharmImageView());
                    AvatarBinder.bindGroupAvatar(this.avatarView.getAvatarImageView(), (ContactError) result);
                    return;
                }
                Contact c = (Contact) result;
                AvatarBinder.bindContactAvatar(this.avatarView.getAvatarImageView(), c, true);
                AvatarBinder.bindCharm(this.avatarView, c);
            }
        }

        /**
         * Clears any image load attached to the view through GlideCacheManager, then empties it,
         * so a late load cannot repaint the cleared charm.
         */
        private void clearAvatar(ImageView imageView) {
            GlideCacheManager.get(imageView.getContext()).clear(imageView);
            imageView.setImageDrawable(null);
        }
    }

    /**
     * The search-by-id row, whose whole view (searchRow) takes the highlight and the click
     * listener.
     */
    private static class SearchByIdHolder extends TargetViewHolder {
        View searchRow;

        private SearchByIdHolder() {
            super();
        }
    }

    private class GroupViewHolder {
        TextView sectionName;
    }

    /**
     * One row of the duration list: the product or option id, the number of days (-1 shown as
     * forever) and the price in credits.
     */
    static class DurationItem {
        int id;
        int days;
        long price;

        public DurationItem(int id, int days, long price) {
            this.id = id;
            this.days = days;
            this.price = price;
        }
    }

    /**
     * Shown when Play reports the chosen credit bundle as already owned. The bundle's product code
     * is kept in the arguments for the button listeners.
     */
    public static class AlreadyOwnedErrorDialog extends DialogFragment {
        String productCode;

        /**
         * Sets the purchase fragment as target fragment with request code 100 so the listeners can
         * reach it after recreation.
         */
        public static AlreadyOwnedErrorDialog newInstance(String creditProductCode, FragmentStoreProductPurchase purchase) {
            AlreadyOwnedErrorDialog errorDialog = new AlreadyOwnedErrorDialog();
            Bundle bundle = new Bundle();
            bundle.putString("CREDIT_BUNDLE_PRODUCT_CODE", creditProductCode);
            errorDialog.setArguments(bundle);
            errorDialog.setTargetFragment(purchase, 100);
            return errorDialog;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            this.productCode = getArguments().getString("CREDIT_BUNDLE_PRODUCT_CODE");
            AlertDialog.Builder builder = new AlertDialogBuilder(getActivity());
            builder.b(getString(Strings.error));
            builder.b(Strings.store_play_already_owned_error);
            builder.c(Strings.ok, new AlreadyOwnedOkListener(this));
            builder.a(Strings.cancel, new AlreadyOwnedCancelListener(this));
            return builder.a();
        }
    }

    /**
     * Reports whether verifying an already-owned purchase succeeded; the flag travels in the
     * arguments as success.
     */
    public static class AlreadyOwnedVerificationDialog extends DialogFragment {
        public static AlreadyOwnedVerificationDialog newInstance(boolean result) {
            AlreadyOwnedVerificationDialog resultDialog = new AlreadyOwnedVerificationDialog();
            Bundle bundle = new Bundle();
            bundle.putBoolean("success", result);
            resultDialog.setArguments(bundle);
            return resultDialog;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            boolean isSuccess = getArguments().getBoolean("success");
            AlertDialog.Builder builder = new AlertDialogBuilder(getActivity());
            builder.b(getString(Strings.store_play_already_owned_verification_title));
            builder.b(isSuccess ? Strings.store_play_already_owned_verification_successful : Strings.store_play_already_owned_verification_fail);
            builder.c(Strings.ok, new AlreadyOwnedVerificationOkListener(this));
            return builder.a();
        }
    }

    /**
     * Called after BillingHelper tries to consume a verified purchase. Success finishes the
     * PurchasingDialog with its done state; failure finishes it with the consume error and the
     * fromBilling flag set.
     */
    private class ConsumeFinishedListener implements BillingHelper.ConsumeFinishedListener {

        @Override
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            Logger.info("fStoreProductPurchase", "onConsumeFinished() " + result + ", purchase: " + purchase);
            boolean success = result.isSuccess();
            String error;
            if (success) {
                Logger.info("fStoreProductPurchase", "onConsumeFinished() Product consumed successfully");
                error = null;
            } else {
                Logger.info("fStoreProductPurchase", "onConsumeFinished() Product could not be consumed");
                error = getString(Strings.store_play_consume_error);
            }
            // Nothing happens when the dialog field holds something else, for example after
            // showDialog(null).
            if (dialog != null && (dialog instanceof PurchasingDialog)) {
                ((PurchasingDialog) dialog).finishPurchase(success, error, true);
            }
        }
    }

    /**
     * Lists the own account first, then the other contacts by name. Each row highlights when it
     * equals selectedTarget.
     */
    class ContactAdapter extends BaseAdapter {
        private List<Contact> contacts;

        public ContactAdapter(List<Contact> contacts) {
            this.contacts = contacts;
        }

        @Override
        public int getCount() {
            return this.contacts.size();
        }

        @Override
        public Object getItem(int position) {
            return this.contacts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return (long) position;
        }

        /**
         * Inflates a row only when none is recycled; a new row gets a fresh avatar view placed
         * into its container, and the holder is stored as the tag for reuse.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TargetViewHolder holder;
            View view = convertView;
            if (view == null) {
                view = getActivity().getLayoutInflater().inflate(Layouts.store_target_item, null, false);
                holder = new TargetViewHolder();
                holder.avatarView = new AvatarViewCharmed(getContext());
                holder.avatarContainer = (FrameLayout) view.findViewById(ViewIds.store_target_item_avatar_container);
                holder.nameView = (TextView) view.findViewById(ViewIds.store_target_name);
                holder.avatarContainer.removeAllViews();
                holder.avatarContainer.addView(holder.avatarView);
                view.setTag(holder);
            } else {
                holder = (TargetViewHolder) view.getTag();
            }
            GroupLoadResult contact = (GroupLoadResult) getItem(position);
            holder.nameView.setText(contact.getName());
            // The background is set in both branches because a recycled row may carry the
            // highlight of another contact.
            if (contact.equals(selectedTarget)) {
                view.setBackgroundResource(selectedBgColor);
            } else {
                view.setBackgroundResource(android.R.color.transparent);
            }
            holder.bindTarget(contact, getContext());
            return view;
        }
    }

    /**
     * Two-section list of groups: section 0 holds groups owned by the current user and section 1
     * all others. Each child is highlighted when it matches selectedTarget.
     */
    class ContactGroupAdapter extends BaseExpandableListAdapter {
        private List<ContactError> ownedGroups = new ArrayList<>();
        private List<ContactError> otherGroups = new ArrayList<>();

        /**
         * Splits the already sorted groups by comparing each owner id with the session user id;
         * order inside each section follows the input list.
         */
        public ContactGroupAdapter(List<ContactError> groups) {
            long userId = session.getUserId();
            for (ContactError group : groups) {
                if (group.getOwnerId() == userId) {
                    this.ownedGroups.add(group);
                } else {
                    this.otherGroups.add(group);
                }
            }
        }

        /**
         * Always two sections, even when one of them is empty.
         */
        @Override
        public int getGroupCount() {
            return 2;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Any position other than 0 maps to the other-groups section.
            return groupPosition == 0 ? this.ownedGroups.size() : this.otherGroups.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groupPosition == 0 ? this.ownedGroups : this.otherGroups;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return groupPosition == 0 ? this.ownedGroups.get(childPosition) : this.otherGroups.get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return (long) groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return (long) childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        /**
         * Section headers get their title from the position alone: 0 shows the own-groups title,
         * anything else the general groups title.
         */
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            GroupViewHolder holder;
            View view = convertView;
            if (view == null) {
                holder = new GroupViewHolder();
                view = LayoutInflater.from(FragmentStoreProductPurchase.this.getContext()).inflate(Layouts.generic_expandablelistview_group, FragmentStoreProductPurchase.this.groupListView, false);
                holder.sectionName = (TextView) view.findViewById(ViewIds.section_name_textview);
                view.setTag(holder);
            } else {
                holder = (GroupViewHolder) view.getTag();
            }
            if (groupPosition == 0) {
                holder.sectionName.setText(Strings.my_groups);
            } else {
                holder.sectionName.setText(Strings.groups);
            }
            return view;
        }

        /**
         * Same row layout and holder as the contact list; recycled rows keep their avatar view and
         * are only rebound.
         */
        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            TargetViewHolder holder;
            View view = convertView;
            if (view == null) {
                view = getActivity().getLayoutInflater().inflate(Layouts.store_target_item, null, false);
                holder = new TargetViewHolder();
                holder.avatarView = new AvatarViewCharmed(getActivity());
                holder.avatarContainer = (FrameLayout) view.findViewById(ViewIds.store_target_item_avatar_container);
                holder.nameView = (TextView) view.findViewById(ViewIds.store_target_name);
                holder.avatarContainer.removeAllViews();
                holder.avatarContainer.addView(holder.avatarView);
                view.setTag(holder);
            } else {
                holder = (TargetViewHolder) view.getTag();
            }
            ContactError group = (ContactError) getChild(groupPosition, childPosition);
            holder.nameView.setText(group.getName());
            // Uses matches rather than equals, unlike the contact list, for the highlight check.
            if (group.matches((Object) selectedTarget)) {
                view.setBackgroundResource(selectedBgColor);
            } else {
                view.setBackgroundResource(android.R.color.transparent);
            }
            holder.bindTarget(group, getContext());
            return view;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        // Keeps only premium groups in both sections
        public void removeUnavailable() {
            Iterator<ContactError> iter = this.ownedGroups.iterator();
            while (iter.hasNext()) {
                if (!iter.next().isPremium()) {
                    iter.remove();
                }
            }
            Iterator<ContactError> iter2 = this.otherGroups.iterator();
            while (iter2.hasNext()) {
                if (!iter2.next().isPremium()) {
                    iter2.remove();
                }
            }
            // Refreshes the list after removal; showProductDetails calls this only for premium
            // group products.
            notifyDataSetChanged();
        }
    }

    private static class CreditBundleViewHolder {
        ImageView image;
        TextView description;
        TextView priceText;
    }

    /**
     * Shows the visible credit bundles with an image for known amounts and the Play price, if
     * known. It also preselects a bundle when the arguments named one.
     */
    class CreditBundleAdapter extends BaseAdapter {
        private CreditBundleViewHolder holder;
        private List<StoreProduct> creditBundles;
        private Map<String, String> prices;

        public CreditBundleAdapter() {
            this.creditBundles = new ArrayList<>();
            this.prices = new HashMap<>();
        }

        /**
         * Hidden and disabled bundles are skipped, and index counts only kept bundles, so it
         * matches list positions. Example: with bundles [A hidden, B with id 7, C] and productId
         * 7, the kept list is [B, C] and index 0 is chosen.
         */
        public void setCreditBundles(List<StoreProduct> bundles) {
            this.creditBundles.clear();
            int bundleToSelectIndex = -1;
            int index = 0;
            for (StoreProduct bundle : bundles) {
                if (!bundle.isHidden() && !bundle.isDisabled()) {
                    this.creditBundles.add(bundle);
                    if (productId > 0 && bundle.getId() == productId) {
                        bundleToSelectIndex = index;
                    }
                    index++;
                }
            }
            // Preselect the bundle requested in the arguments, bought for the own account
            if (bundleToSelectIndex >= 0) {
                StoreProduct bundle2 = this.creditBundles.get(bundleToSelectIndex);
                Logger.info("fStoreProductPurchase", "setCreditBundles() Found already selected bundle: " + bundle2.getName());
                selectTarget(session.getSelfContact(), false);
                selectCreditBundle(bundleToSelectIndex, bundle2.getCredits());
                // Reset so that later calls, such as showCreditBundles on each onStart, do not
                // preselect again over the user's choice.
                productId = -1;
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return this.creditBundles.size();
        }

        @Override
        public Object getItem(int position) {
            return this.creditBundles.get(position);
        }

        @Override
        public long getItemId(int position) {
            return (long) position;
        }

        /**
         * The holder is also kept in a field, but each row reads its own holder back from its tag.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                view = FragmentStoreProductPurchase.this.getActivity().getLayoutInflater().inflate(Layouts.store_purchase_credit_amount_item, null);
                this.holder = new CreditBundleViewHolder();
                this.holder.image = (ImageView) view.findViewById(ViewIds.store_product_image);
                this.holder.description = (TextView) view.findViewById(ViewIds.store_product_description);
                this.holder.priceText = (TextView) view.findViewById(ViewIds.store_product_price);
                view.setTag(this.holder);
            } else {
                this.holder = (CreditBundleViewHolder) view.getTag();
            }
            StoreProduct bundle = (StoreProduct) getItem(position);
            this.holder.description.setText(bundle.getName());
            // Only these exact credit amounts set an image; for other amounts the row keeps
            // whatever image its view already had.
            switch ((int) bundle.getCredits()) {
                case 100:
                    this.holder.image.setImageResource(DrawableIds.norverex_credits_100);
                    break;
                case 300:
                    this.holder.image.setImageResource(DrawableIds.norverex_credits_300);
                    break;
                case 500:
                    this.holder.image.setImageResource(DrawableIds.norverex_credits_500);
                    break;
                case 1000:
                    this.holder.image.setImageResource(DrawableIds.norverex_credits_1000);
                    break;
                case 2000:
                    this.holder.image.setImageResource(DrawableIds.norverex_credits_2000);
                    break;
                case 5000:
                    this.holder.image.setImageResource(DrawableIds.norverex_credits_5000);
                    break;
                default:
                    break;
            }
            // Before prices arrive the map has no entry, so the price text becomes null and shows
            // empty.
            String price = this.prices.get(bundle.getProductCode());
            this.holder.priceText.setText(price);
            // Highlight follows the fragment-wide selectedIndex, compared with this row's
            // position.
            if (position == selectedIndex) {
                view.setBackgroundResource(selectedBgColor);
            } else {
                view.setBackgroundResource(android.R.color.transparent);
            }
            return view;
        }

        /**
         * Replaces the adapter's map wholesale; callers pass the maps built in
         * CreditBundlesPricingAsyncTask.
         */
        public void setPrices(Map<String, String> prices) {
            this.prices = prices;
            notifyDataSetChanged();
        }
    }

    private static class DurationViewHolder {
        private TextView periodText;
        private TextView costText;
    }

    /**
     * Lists the base product and its options as durations with prices; the list is replaced in one
     * call by setDurations.
     */
    class DurationAdapter extends BaseAdapter {
        private List<DurationItem> durations;

        public DurationAdapter() {
            this.durations = new ArrayList<>();
        }

        /**
         * Keeps the caller's list as is, so it must already be in display order.
         */
        public void setDurations(List<DurationItem> durations) {
            this.durations = durations;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return this.durations.size();
        }

        @Override
        public Object getItem(int position) {
            return this.durations.get(position);
        }

        @Override
        public long getItemId(int position) {
            return (long) position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                view = LayoutInflater.from(getActivity()).inflate(Layouts.store_purchase_duration_item, durationListView, false);
                DurationViewHolder holder = new DurationViewHolder();
                holder.periodText = (TextView) view.findViewById(ViewIds.store_purchase_duration_period_textview);
                holder.costText = (TextView) view.findViewById(ViewIds.store_purchase_duration_cost_textview);
                view.setTag(holder);
            }
            // Read from the tag in both cases, because a new row has its holder set just above.
            DurationViewHolder holder2 = (DurationViewHolder) view.getTag();
            DurationItem duration = (DurationItem) getItem(position);
            setDurationText(holder2.periodText, duration.days);
            setPriceText(holder2.costText, duration.price);
            // As with the other adapters, the background is reset for rows that are not selected.
            if (position == selectedIndex) {
                view.setBackgroundResource(selectedBgColor);
            } else {
                view.setBackgroundResource(android.R.color.transparent);
            }
            return view;
        }
    }

    /**
     * Fetches the product from the repository when no cached copy existed. On success it fills the
     * durations; otherwise it shows an error dialog flagged to finish the activity.
     */
    private class ProductFetchTask extends AsyncTask<Void, Void, StoreProduct> {
        private ProductFetchTask() {
        }

        @Override
        protected StoreProduct doInBackground(Void... params) {
            // Uses the type, id and sub-type read from the arguments in onCreate.
            return store.fetchProduct(productTypeId, productId, productSubTypeId);
        }

        @Override
        protected void onPostExecute(StoreProduct product) {
            Activity activity = getActivity();
            if (activity != null && !activity.isFinishing() && isAdded()) {
                if (product != null) {
                    FragmentStoreProductPurchase.this.product = product;
                    showProductDetails();
                    return;
                }
                Logger.error("fStoreProductPurchase", ProductFetchTask.class.getSimpleName() + ".onPostExecute() No result");
                ErrorDialog.newInstance(getString(Strings.error_product_is_not_retrieved), true).show(getFragmentManager(), "dfErrorNoAction");
            }
        }
    }

    /**
     * Shown when billing setup fails; what its OK button does is left to
     * BillingNotSupportedOkListener.
     */
    public static class BillingNotSupportedDialog extends DialogFragment {
        public static BillingNotSupportedDialog newInstance() {
            return new BillingNotSupportedDialog();
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialog.Builder builder = new AlertDialogBuilder(getActivity());
            builder.b(getString(Strings.error));
            builder.b(Strings.store_billing_not_supported);
            builder.c(Strings.ok, new BillingNotSupportedOkListener(this));
            return builder.a();
        }
    }

    /**
     * Sends a completed Play purchase to the server for verification while a PurchasingDialog is
     * shown, then lets PurchaseVerifier decide whether to consume it or report an error.
     */
    private class VerifyCreditPurchaseAsyncTask extends AsyncTask<Void, Void, GamepadResponse> {
        private Purchase purchase;

        public VerifyCreditPurchaseAsyncTask(Purchase purchase) {
            this.purchase = purchase;
        }

        /**
         * Returns null when the account controller has no service; PurchaseVerifier then receives
         * null as the response.
         */
        @Override
        protected GamepadResponse doInBackground(Void... params) {
            GamepadResponse response = null;
            GamepadService service = AccountController.getInstance().getGamepadService();
            if (service != null) {
                // The request carries the purchase's original JSON and signature, which the server
                // can check against the store.
                response = service.send(new GamepadRequest(this.purchase.getOriginalJson(), this.purchase.getSignature(), "3.0"));
            } else {
                Logger.error("fStoreProductPurchase", VerifyCreditPurchaseAsyncTask.class.getSimpleName() + ".doInBackground() null Jswitch");
            }
            return response;
        }

        /**
         * Shows the dialog through showDialog, which replaces any purchase dialog already shown.
         */
        @Override
        protected void onPreExecute() {
            new PurchasingDialog(getActivity()).startLoading();
        }

        @Override
        protected void onPostExecute(GamepadResponse result) {
            if (billingHelper != null) {
                if (consumeListener == null) {
                    consumeListener = new ConsumeFinishedListener();
                }
                // Only a non-null error ends the dialog here; otherwise it stays up, and
                // ConsumeFinishedListener, passed in, is what finishes it when called.
                String error = PurchaseVerifier.verifyPurchase(this.purchase, result, billingHelper, consumeListener, getResources());
                if (error != null && dialog != null && (dialog instanceof PurchasingDialog)) {
                    ((PurchasingDialog) dialog).finishPurchase(false, error, true);
                }
            }
        }
    }

    /**
     * Verifies a purchase that Play reported as already owned, then shows the result in
     * AlreadyOwnedVerificationDialog instead of the purchasing dialog.
     */
    class VerifyAlreadyOwnedCreditPurchaseAsyncTask extends AsyncTask<Void, Void, GamepadResponse> {
        private Purchase purchase;

        public VerifyAlreadyOwnedCreditPurchaseAsyncTask(Purchase purchase) {
            this.purchase = purchase;
        }

        @Override
        protected GamepadResponse doInBackground(Void... params) {
            GamepadResponse response = null;
            GamepadService service = AccountController.getInstance().getGamepadService();
            if (service != null) {
                response = service.send(new GamepadRequest(this.purchase.getOriginalJson(), this.purchase.getSignature(), "3.0"));
            }
            return response;
        }

        /**
         * A null server response does nothing at all, so in that case the please-wait dialog is
         * not dismissed here.
         */
        @Override
        protected void onPostExecute(GamepadResponse result) {
            if (billingHelper != null && result != null) {
                PurchaseVerifyListener verifyListener = new PurchaseVerifyListener(this);
                String error = PurchaseVerifier.verifyPurchase(this.purchase, result, billingHelper, verifyListener, getResources());
                // The verify call runs even when the fragment is detached; only the UI steps wait
                // for isAdded.
                if (isAdded()) {
                    dismissPleaseWaitDialog();
                    Logger.info("fStoreProductPurchase", "Verified " + this.purchase + "? Error is " + error);
                    FragmentStoreProductPurchase.AlreadyOwnedVerificationDialog.newInstance(error == null).show(getChildFragmentManager(), "dfAlreadyOwnedVerificationResponse");
                }
            }
        }
    }

    /**
     * Handles the outcome of a Play purchase flow: a user cancel is only logged, an already-owned
     * error opens AlreadyOwnedErrorDialog, other failures show a toast, and a purchase in state 0
     * (purchased) is sent for server verification.
     */
    class PurchaseFinishedListener implements BillingHelper.IabPurchaseFinishedListener {
        PurchaseFinishedListener() {
        }

        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            Logger.info("fStoreProductPurchase", "onIabPurchaseFinished() " + result + ", purchase: " + purchase);
            // -1005 is logged as a user cancellation, so no message is shown.
            if (result.getResponse() == -1005) {
                Logger.info("fStoreProductPurchase", "onIabPurchaseFinished() User cancelled the purchase.");
            } else if (!result.isSuccess()) {
                Logger.info("fStoreProductPurchase", "onIabPurchaseFinished() Google Play payment issue.");
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    // Response 7: the item is already owned
                    if (result.getResponse() == 7) {
                        // Needs a chosen credit bundle to know which product code is already
                        // owned; without one, nothing is shown.
                        if (isCreditProduct && selectedIndex >= 0) {
                            FragmentStoreProductPurchase.AlreadyOwnedErrorDialog.newInstance(((StoreProduct) creditAdapter.getItem(selectedIndex)).getProductCode(), FragmentStoreProductPurchase.this).show(getFragmentManager(), "dfAlreadyOwned");
                        }
                    } else {
                        ToastHelper.showToast(activity, Strings.store_play_payment_error, 1);
                    }
                }
            } else if (purchase.getPurchaseState() == 0) {
                Logger.info("fStoreProductPurchase", "onIabPurchaseFinished() Google Play payment processed succesfully.");
                // The helper may have been disposed in onDestroy before the result arrived.
                if (billingHelper == null) {
                    return;
                }
                UiUtils.executeTask(new VerifyCreditPurchaseAsyncTask(purchase), new Void[]{null});
            } else {
                // Any purchase state other than 0 is only logged, with no dialog or toast.
                Logger.error("fStoreProductPurchase", "onIabPurchaseFinished() Unexpected purchase state: " + purchase.getPurchaseState());
            }
        }
    }

    /**
     * Buys a non-credit product through the repository in the background, behind a
     * PurchasingDialog. The id and amount are passed straight to purchaseProduct.
     */
    class PurchasingAsyncTask extends AsyncTask<Void, Void, Boolean> {
        private long productId;
        private int amount;

        public PurchasingAsyncTask(long productId, int amount) {
            this.productId = productId;
            this.amount = amount;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            return Boolean.valueOf(MessagePackRepository.getInstance().purchaseProduct(this.productId, this.amount));
        }

        /**
         * The dialog is shown before the background call so the user cannot interact during the
         * purchase.
         */
        @Override
        protected void onPreExecute() {
            new PurchasingDialog(getActivity()).startLoading();
        }

        /**
         * The failure text is always passed but only shown when the result is false; fromBilling
         * is false on this path.
         */
        @Override
        protected void onPostExecute(Boolean result) {
            if (dialog != null && (dialog instanceof PurchasingDialog)) {
                ((PurchasingDialog) dialog).finishPurchase(result.booleanValue(), getString(Strings.store_product_purchase_fail), false);
            }
        }
    }

    /**
     * Looks through the Play inventory for a purchase of one product code. If one is found in the
     * purchased state, it starts a server verification; otherwise it closes the please-wait
     * dialog.
     */
    class QueryInventoryListener implements BillingHelper.QueryInventoryFinishedListener {
        String productCode;

        public QueryInventoryListener(String productCode) {
            this.productCode = productCode;
        }

        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inv) {
            Logger.info("fStoreProductPurchase", "onQueryInventoryFinished() " + result);
            if (billingHelper != null) {
                Purchase ownedPurchase = null;
                // A failed query skips the search, so it ends in the not-found path.
                if (result.isSuccess()) {
                    for (Purchase purchase : inv.getAllPurchases()) {
                        if (this.productCode.equals(purchase.getSku())) {
                            int purchaseState = purchase.getPurchaseState();
                            Logger.info("fStoreProductPurchase", QueryInventoryListener.class.getSimpleName() + ".onQueryInventoryFinished() Found: " + this.productCode + ", state = " + purchaseState);
                            // Only state 0 counts as owned; if several matching purchases are in
                            // that state, the last one wins.
                            if (purchaseState == 0) {
                                ownedPurchase = purchase;
                            }
                        }
                    }
                }
                if (ownedPurchase != null) {
                    UiUtils.executeTask(new VerifyAlreadyOwnedCreditPurchaseAsyncTask(ownedPurchase), new Void[]{null});
                    return;
                }
                // Reached when nothing owned was found or the query failed.
                dismissPleaseWaitDialog();
                Logger.info("fStoreProductPurchase", QueryInventoryListener.class.getSimpleName() + ".onQueryInventoryFinished() Not found: " + result.isSuccess());
            }
        }
    }

    /**
     * Full-screen, non-cancelable dialog that shows a pulsing progress image during a purchase. On
     * success it switches to a done view and closes itself after a short delay.
     */
    class PurchasingDialog extends Dialog {
        private TextView messageView;
        private ViewSwitcher progressSwitcher;
        private ImageView progressImage;

        public PurchasingDialog(Context context) {
            super(context);
            setupViews();
        }

        @SuppressLint({"InlinedApi"})
        private void setupViews() {
            // Feature 1 removes the title bar, and it must be requested before setContentView.
            requestWindowFeature(1);
            setContentView(Layouts.store_purchasing_dialog);
            setCancelable(false);
            Window window = getWindow();
            // A transparent window background lets the layout draw its own shape while the rest of
            // the screen is dimmed by 0.8.
            window.setBackgroundDrawable(new ColorDrawable(0));
            window.getAttributes().dimAmount = 0.8f;
            // Flag 0x01000000 turns on hardware acceleration for this window, which the
            // inlined-API suppression refers to.
            window.setFlags(16777216, 16777216);
            this.messageView = (TextView) findViewById(ViewIds.store_confirm_loading_message);
            this.progressSwitcher = (ViewSwitcher) findViewById(ViewIds.store_confirm_progress_switcher);
            this.progressImage = (ImageView) findViewById(ViewIds.store_confirm_loading_custom_progress);
            // Tints the done view's background with the theme's dark color by multiplying it.
            findViewById(ViewIds.store_confirm_loading_done).getBackground().setColorFilter(UiUtils.resolveColor(Attr.themeColorDark, getContext()), PorterDuff.Mode.MULTIPLY);
        }

        /**
         * Callers create a new dialog for each purchase and call this at once.
         */
        public void startLoading() {
            // Stores this dialog in the fragment's dialog field, which is how the finish paths
            // find it later.
            FragmentStoreProductPurchase.this.showDialog(this);
            // The theme attribute must resolve to an animation drawable, since the background is
            // cast to AnimationDrawable before it starts.
            this.progressImage.setBackgroundResource(UiUtils.resolveResourceId(Attr.themeLoadingPulse, FragmentStoreProductPurchase.this.getActivity()));
            ((AnimationDrawable) this.progressImage.getBackground()).start();
            ProgressHelper.onPurchaseStarted(FragmentStoreProductPurchase.this.getActivity());
        }

        /**
         * Success shows the done view and a completion message, then posts a dismiss runnable that
         * runs 1500 ms later. Failure closes the dialog, ends progress tracking and, if an error
         * message is given, shows it in an ErrorDialog.
         */
        public void finishPurchase(boolean success, String error, boolean fromBilling) {
            if (success) {
                this.progressSwitcher.showNext();
                this.messageView.setText(FragmentStoreProductPurchase.this.getResources().getString(Strings.store_complete));
                new Handler().postDelayed(new DismissPurchaseRunnable(this), 1500L);
                return;
            }
            // showDialog(null) dismisses the current dialog and clears the field, so later finish
            // calls find nothing to act on.
            if (dialog != null && (dialog instanceof PurchasingDialog)) {
                FragmentStoreProductPurchase.this.showDialog(null);
            }
            ProgressHelper.onPurchaseEnded(FragmentStoreProductPurchase.this.getActivity());
            // fromBilling becomes the ErrorDialog's finish flag: true for billing errors, false
            // for repository purchases.
            if (error != null && FragmentStoreProductPurchase.this.getActivity() != null) {
                ErrorDialog.newInstance(error, fromBilling).show(FragmentStoreProductPurchase.this.getFragmentManager(), "dfErrorNoAction");
            }
        }
    }

    /**
     * Dismisses only a dialog that is showing; the field is left as is.
     */
    final void dismissPurchaseDialog() {
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
    }

    /**
     * Dismissing a dialog fragment that is not resumed is deferred: the flag is set and onResume
     * dismisses it later.
     */
    private void dismissPleaseWaitDialog() {
        PleaseWaitDialog dialog = (PleaseWaitDialog) getFragmentManager().findFragmentByTag("dfGenericPleaseWait");
        if (dialog != null && dialog.isAdded()) {
            if (dialog.isResumed()) {
                dialog.dismiss();
                this.dismissPleaseWaitOnResume = false;
                Logger.info("fStoreProductPurchase", "dismissPleaseWaitDialog() Dismissed");
                return;
            }
            Logger.info("fStoreProductPurchase", "dismissPleaseWaitDialog() To be dismissed in onResume()");
            this.dismissPleaseWaitOnResume = true;
        }
    }

    /**
     * The tag lookup keeps a second please-wait dialog from stacking over a first one.
     */
    final void showPleaseWaitDialog() {
        FragmentManager fm = getFragmentManager();
        if (((PleaseWaitDialog) fm.findFragmentByTag("dfGenericPleaseWait")) == null) {
            PleaseWaitDialog.newInstance().show(fm, "dfGenericPleaseWait");
        }
    }

    /**
     * Does nothing for non-credit products, which have no billing helper; results arrive in
     * QueryInventoryListener.
     */
    final void queryInventoryAsynchronously(String productCode) {
        Logger.info("fStoreProductPurchase", "queryInventoryAsynchronously() " + productCode);
        if (this.billingHelper != null) {
            this.billingHelper.queryInventoryAsync(new QueryInventoryListener(productCode));
        }
    }

    /**
     * Sets the toolbar title when the activity supports it and fills the duration list. It hides
     * the progress bar and, for premium group products, drops non-premium groups from the target
     * list.
     */
    private void showProductDetails() {
        FragmentActivity activity = getActivity();
        if (activity instanceof ToolbarActivityInfo) {
            ((ToolbarActivityInfo) activity).setToolbarTitles(this.product.getName(), null);
        }
        List<DurationItem> durations = new ArrayList<>();
        // The base product comes first as a duration row, with its credits as the price; each
        // option adds another row before sorting.
        durations.add(new DurationItem(this.product.getId(), this.product.getDurationDays(), this.product.getCredits()));
        List<StoreProduct.Option> options = this.product.getOptions();
        if (options != null) {
            for (StoreProduct.Option option : options) {
                durations.add(new DurationItem(option.getId(), option.getDurationDays(), option.getCredits()));
            }
        }
        // The order comes from DurationItemComparator, so positions, and with them selectedIndex,
        // refer to the sorted list.
        Collections.sort(durations, new DurationItemComparator(this));
        this.durationAdapter.setDurations(durations);
        this.progressBar.setVisibility(8);
        this.stepWidget.setVisibility(0);
        // Premium filtering happens here because the product must be loaded before its premium
        // flag is known.
        if (this.isGroupProduct && this.product.isPremium()) {
            this.groupAdapter.removeUnavailable();
        }
    }

    /**
     * Builds a new avatar view for the summary page each time, which avoids leftover state from
     * the previous target.
     */
    private void showSelectedTarget() {
        this.targetAvatarContainer.removeAllViews();
        AvatarViewCharmed avatarView = new AvatarViewCharmed(getContext());
        this.targetAvatarContainer.addView(avatarView);
        if (this.selectedTarget.isGroup()) {
            AvatarBinder.bindGroupAvatar(avatarView.getAvatarImageView(), (ContactError) this.selectedTarget);
            return;
        }
        Contact contact = (Contact) this.selectedTarget;
        AvatarBinder.bindContactAvatar(avatarView.getAvatarImageView(), contact, true);
        AvatarBinder.bindCharm(avatarView, contact);
    }

    /**
     * Prices are reapplied because onCreateView creates a new adapter that starts with an empty
     * price map.
     */
    private void showCreditBundles() {
        this.creditAdapter.setCreditBundles(this.creditBundles);
        if (this.prices != null) {
            this.creditAdapter.setPrices(this.prices);
        }
        this.progressBar.setVisibility(8);
        this.stepWidget.setVisibility(0);
    }

    /**
     * Dialogs are shown only while resumed, since the fragment manager refuses to show them after
     * the state is saved; otherwise the call is only logged.
     */
    private void openContactIdSelector(String id, boolean isGroup) {
        if (isResumed()) {
            boolean isPremiumProduct = false;
            // The premium restriction applies only to non-credit products whose details are
            // already loaded.
            if (!(this.isCreditProduct || this.product == null)) {
                isPremiumProduct = this.product.isPremium();
            }
            ContactIdSelectorDialog.newInstance(id, isGroup, isPremiumProduct).show(getFragmentManager(), ContactIdSelectorDialog.class.getSimpleName());
            return;
        }
        Logger.error("fStoreProductPurchase", "openContactIdSelector() Not in resumed state");
    }

    /**
     * The search row is highlighted when the selection came from a search or equals the searched
     * target. The adapters are refreshed so their rows recompute the highlight.
     */
    private void refreshTargetHighlight() {
        if (this.targetFromSearch || (this.searchedTarget != null && this.searchedTarget.equals(this.selectedTarget))) {
            this.searchHolder.searchRow.setBackgroundResource(this.selectedBgColor);
        } else {
            this.searchHolder.searchRow.setBackgroundResource(android.R.color.transparent);
        }
        if (this.contactAdapter != null) {
            this.contactAdapter.notifyDataSetChanged();
        }
        if (this.groupAdapter != null) {
            this.groupAdapter.notifyDataSetChanged();
        }
    }

    /**
     * A null target resets the row to its prompt text with no avatar and uses ClearSearchListener.
     * A result gets a new avatar, its name, and a listener that carries the result.
     */
    private void bindSearchedTarget(GroupLoadResult target) {
        if (target == null) {
            this.searchHolder.avatarView = null;
            this.searchHolder.avatarContainer.removeAllViews();
            this.searchHolder.nameView.setText(Strings.store_purchase_search_by_id);
            this.searchHolder.searchRow.setOnClickListener(new ClearSearchListener(this));
            return;
        }
        this.searchHolder.avatarView = new AvatarViewCharmed(getContext());
        this.searchHolder.avatarContainer.removeAllViews();
        this.searchHolder.avatarContainer.addView(this.searchHolder.avatarView);
        this.searchHolder.bindTarget(target, getContext());
        this.searchHolder.nameView.setText(target.getName());
        this.searchHolder.searchRow.setOnClickListener(new SearchedTargetListener(this, target));
    }

    /**
     * Records the target and its source, then unlocks step 1. It only advances the page when the
     * user is still on step 0, so going back later does not jump ahead.
     */
    private void selectTarget(GroupLoadResult target, boolean searched) {
        this.selectedTarget = target;
        this.targetFromSearch = searched;
        this.stepWidget.setMinimumReachableStep(1);
        if (this.stepWidget.getCurrentStep() == 0) {
            this.stepWidget.setCurrentStep(1);
        }
        this.targetNameView.setText(target.getName());
        showSelectedTarget();
        refreshTargetHighlight();
    }

    /**
     * Stores the id as selectedIndex and unlocks the summary step, moving to it only from step 1.
     * The summary then shows the duration and price, for example 30 days at 0 credits shows the
     * duration text with 30 and the free string.
     */
    final void selectDuration(int id, int days, long price) {
        this.selectedIndex = id;
        this.stepWidget.setMinimumReachableStep(2);
        if (this.stepWidget.getCurrentStep() == 1) {
            this.stepWidget.setCurrentStep(2);
        }
        setDurationText(this.durationView, days);
        setPriceText(this.priceView, price);
    }

    /**
     * Same step handling as selectDuration, but the summary shows the credit amount instead.
     */
    private void selectCreditBundle(int id, long bundleSize) {
        this.selectedIndex = id;
        this.stepWidget.setMinimumReachableStep(2);
        if (this.stepWidget.getCurrentStep() == 1) {
            this.stepWidget.setCurrentStep(2);
        }
        setLongText(this.quantityView, bundleSize);
    }

    /**
     * -1 days means unlimited; other values fill the days format string, so 30 becomes the
     * formatted days text with 30.
     */
    private void setDurationText(TextView target, int days) {
        target.setText(days == -1 ? getString(Strings.store_duration_forever) : String.format(getString(Strings.store_duration_days), new Object[]{String.valueOf(days)}));
    }

    private void setLongText(TextView target, long number) {
        target.setText(String.valueOf(number));
    }

    /**
     * A zero price shows the free string; any other value is shown as the plain number.
     */
    private void setPriceText(TextView target, long price) {
        if (price == 0) {
            target.setText(getString(Strings.free));
        } else {
            target.setText(String.valueOf(price));
        }
    }

    private void showPurchaseDialog() {
        if (this.dialog != null) {
            this.dialog.show();
        }
    }

    /**
     * Keeps at most one purchase dialog: the old one is dismissed before the field is replaced and
     * the new one shown. Passing null just closes the current one.
     */
    private void showDialog(Dialog d) {
        dismissPurchaseDialog();
        this.dialog = d;
        showPurchaseDialog();
    }

    /**
     * Injection runs before super.onAttach so analytics is set before onCreate uses it.
     */
    @Override
    public void onAttach(Context context) {
        AndroidSupportInjection.inject(this);
        super.onAttach(context);
    }

    /**
     * Reads the product ids from the arguments and builds the target list, adapters and billing
     * setup. With a retained instance this runs once, so the selection state set here is not reset
     * on rotation.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.info("fStoreProductPurchase", "onCreate()");
        super.onCreate(savedInstanceState);
        // The fragment survives activity recreation, so fields such as selectedTarget,
        // creditBundles and product persist while only the views are rebuilt.
        setRetainInstance(true);
        this.store = MessagePackRepository.getInstance();
        this.session = AccountController.getInstance();
        this.productTypeId = getArguments().getInt("product_type_id");
        this.productId = getArguments().getInt("product_id");
        this.productSubTypeId = getArguments().getInt("product_sub_type_id");
        // Group products list groups as targets; every other product lists contacts.
        this.isGroupProduct = ProductType.isGroupProductType(this.productTypeId);
        this.isCreditProduct = this.productTypeId == ProductType.CREDIT.getId();
        this.analytics.logProductView(this.productTypeId, this.productId);
        ContactNameComparator contactNameComparator = new ContactNameComparator(this);
        if (this.isGroupProduct) {
            List<ContactError> groups = new ArrayList<>();
            for (ContactError contactError : GroupController.getInstance().getGroups()) {
                groups.add(contactError);
            }
            Collections.sort(groups, contactNameComparator);
            this.groupAdapter = new ContactGroupAdapter(groups);
        } else {
            List<Contact> contacts = new ArrayList<>();
            Contact selfContact = this.session.getSelfContact();
            for (Contact contact : ContactController.getInstance().getContacts()) {
                // Blocked and hidden contacts, and the own contact, are left out; the own contact
                // is added back at the top after sorting.
                if (!(contact.isBlocked() || contact.isHidden() || contact.equals(selfContact))) {
                    contacts.add(contact);
                }
            }
            Collections.sort(contacts, contactNameComparator);
            // The own account is always listed first
            contacts.add(0, selfContact);
            this.contactAdapter = new ContactAdapter(contacts);
        }
        // The search holder is set to null here and created in onCreateView, which needs the
        // inflated views.
        this.selectedTarget = null;
        this.searchedTarget = null;
        this.targetFromSearch = false;
        this.searchHolder = null;
        this.selectedIndex = -1;
        this.savedStep = 0;
        this.selectedBgColor = UiUtils.resolveResourceId(Attr.storeListItemSelectedBgColor, getActivity());
        // Only credit products use Play billing; setup runs asynchronously and reports to
        // BillingSetupListener.
        if (this.isCreditProduct) {
            String publicKey = UiUtils.getBillingPublicKey();
            Logger.info("fStoreProductPurchase", "onCreate() Creating in-app billing helper.");
            this.billingHelper = new BillingHelper(getActivity(), publicKey);
            this.billingHelper.setContext(NorverexApplication.getInstance());
            Logger.info("fStoreProductPurchase", "onCreate() Starting in-app billing helper setup.");
            this.billingHelper.startSetup(new BillingSetupListener(this));
        } else {
            // The cache may return null; onStart then starts ProductFetchTask.
            this.product = this.store.getCachedProduct(this.productTypeId, this.productId, this.productSubTypeId);
        }
        this.dismissPleaseWaitOnResume = false;
    }

    /**
     * Builds the three pages (target, amount, confirmation) and hands them to the step widget.
     * Only the amount page differs: credit products get the bundle list and quantity summary,
     * others the duration list with duration and price summary.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.info("fStoreProductPurchase", "onCreateView()");
        View rootView = inflater.inflate(Layouts.fragment_store_product_purchase, container, false);
        this.progressBar = (ProgressBar) rootView.findViewById(ViewIds.store_purchase_product_progressbar);
        this.stepWidget = (ThreeStepProcessWidget) rootView.findViewById(ViewIds.three_step_process_view);
        // Index 0 holds the target prompt, index 1 the amount prompt and index 2 the summary,
        // matching the page order below.
        int[] stepInfoStrings = new int[3];
        stepInfoStrings[2] = Strings.store_purchase_summary;
        int targetLabel;
        if (this.isGroupProduct) {
            targetLabel = Strings.store_purchase_target_group;
            stepInfoStrings[0] = Strings.store_purchase_select_group;
        } else {
            targetLabel = Strings.store_purchase_target_contact;
            stepInfoStrings[0] = Strings.store_purchase_select_contact;
        }
        View targetPage = inflater.inflate(Layouts.store_purchase_target, null);
        this.searchButton = (ImageButton) targetPage.findViewById(ViewIds.search_button);
        this.searchHolder = new SearchByIdHolder();
        View searchView = targetPage.findViewById(ViewIds.store_purchase_search_by_id);
        this.searchHolder.searchRow = searchView;
        this.searchHolder.avatarContainer = (FrameLayout) searchView.findViewById(ViewIds.store_target_item_avatar_container);
        this.searchHolder.nameView = (TextView) searchView.findViewById(ViewIds.store_target_name);
        this.searchHolder.nameView.setText(Strings.store_purchase_search_by_id);
        this.searchButton.setOnClickListener(new SearchButtonListener(this));
        // After recreation of the views the earlier search result is rebound; otherwise the row
        // shows its prompt.
        if (this.searchedTarget != null) {
            bindSearchedTarget(this.searchedTarget);
        } else {
            bindSearchedTarget(null);
        }
        int confirmLabel = Strings.store_purchase_confirm;
        View confirmationPage = inflater.inflate(Layouts.store_purchase_confirmation, null);
        ((TextView) confirmationPage.findViewById(ViewIds.target_type_textview)).setText(targetLabel);
        this.targetNameView = (TextView) confirmationPage.findViewById(ViewIds.target_name_textview);
        this.targetAvatarContainer = (FrameLayout) confirmationPage.findViewById(ViewIds.target_avatarview_container);
        this.durationContainer = confirmationPage.findViewById(ViewIds.store_purchase_confirm_duration_container);
        this.durationView = (TextView) this.durationContainer.findViewById(ViewIds.duration_textview);
        this.priceContainer = confirmationPage.findViewById(ViewIds.store_purchase_confirm_price_container);
        this.priceView = (TextView) this.priceContainer.findViewById(ViewIds.price_textview);
        this.quantityContainer = confirmationPage.findViewById(ViewIds.store_purchase_confirm_quantity_container);
        this.quantityView = (TextView) this.quantityContainer.findViewById(ViewIds.quantity_textview);
        this.confirmButton = (Button) confirmationPage.findViewById(ViewIds.store_purchase_confirm_button);
        this.confirmButton.setOnClickListener(new ConfirmButtonListener(this));
        int durationLabel;
        View amountPage;
        // Credit products show only the quantity in the summary; others show duration and price
        // and hide the quantity.
        if (this.isCreditProduct) {
            durationLabel = Strings.store_purchase_credit_quantity;
            amountPage = inflater.inflate(Layouts.store_purchase_credit_amount, null);
            this.creditListView = (ListView) amountPage.findViewById(ViewIds.store_purchase_credit_quantity_listview);
            this.creditAdapter = new CreditBundleAdapter();
            this.creditListView.setAdapter(this.creditAdapter);
            this.durationContainer.setVisibility(8);
            this.priceContainer.setVisibility(8);
            this.quantityContainer.setVisibility(0);
            stepInfoStrings[1] = Strings.store_purchase_select_credit_quantity;
            this.creditListView.setOnItemClickListener(new CreditBundleItemListener(this));
        } else {
            durationLabel = Strings.store_purchase_duration;
            amountPage = inflater.inflate(Layouts.store_purchase_duration, null);
            this.durationListView = (ListView) amountPage.findViewById(ViewIds.store_purchase_duration_listview);
            this.durationAdapter = new DurationAdapter();
            this.durationListView.setAdapter(this.durationAdapter);
            this.durationContainer.setVisibility(0);
            this.priceContainer.setVisibility(0);
            this.quantityContainer.setVisibility(8);
            stepInfoStrings[1] = Strings.store_purchase_select_duration;
            this.durationListView.setOnItemClickListener(new DurationItemListener(this));
        }
        this.stepWidget.setStepTitle(0, targetLabel);
        this.stepWidget.setStepTitle(1, durationLabel);
        this.stepWidget.setStepTitle(2, confirmLabel);
        this.stepWidget.setStepInfoStrings(stepInfoStrings);
        List<View> pages = new ArrayList<>();
        pages.add(targetPage);
        pages.add(amountPage);
        pages.add(confirmationPage);
        // Page order must match the step indexes used by selectTarget (1) and selectDuration or
        // selectCreditBundle (2).
        this.stepWidget.setPages(pages, UiUtils.getContentWidth(getActivity().getWindow()));
        this.groupListView = (ExpandableListView) targetPage.findViewById(ViewIds.store_purchase_target_group_expandablelistview);
        this.contactListView = (ListView) targetPage.findViewById(ViewIds.store_purchase_target_contact_listview);
        if (this.isGroupProduct) {
            this.groupListView.setVisibility(0);
            this.contactListView.setVisibility(8);
            this.groupListView.setAdapter(this.groupAdapter);
            this.groupListView.setOnChildClickListener(new GroupChildClickListener(this));
            // Both sections start expanded so all groups are visible without tapping the headers.
            this.groupListView.expandGroup(0);
            this.groupListView.expandGroup(1);
        } else {
            this.groupListView.setVisibility(8);
            this.contactListView.setVisibility(0);
            this.contactListView.setAdapter(this.contactAdapter);
            this.contactListView.setOnItemClickListener(new ContactItemClickListener(this));
        }
        // Applies the retained selection's highlight to the newly built search row and lists.
        refreshTargetHighlight();
        return rootView;
    }

    /**
     * Disposes the billing helper and cancels any running id search, then closes the purchase
     * dialog and drops the reference.
     */
    @Override
    public void onDestroy() {
        Logger.info("fStoreProductPurchase", "onDestroy()");
        super.onDestroy();
        if (this.billingHelper != null) {
            this.billingHelper.dispose();
            this.billingHelper = null;
        }
        // Cancel leads to onCancelled on the main thread, which calls onCallbackCancelled.
        if (this.contactableTask != null) {
            this.contactableTask.cancel(true);
        }
        dismissPurchaseDialog();
        this.dialog = null;
    }

    @Override
    public void onPause() {
        Logger.info("fStoreProductPurchase", "onPause()");
        super.onPause();
    }

    @Override
    public void onResume() {
        Logger.info("fStoreProductPurchase", "onResume()");
        super.onResume();
        // Completes a dismissal that dismissPleaseWaitDialog had to defer while the dialog was not
        // resumed.
        if (this.dismissPleaseWaitOnResume) {
            this.dismissPleaseWaitOnResume = false;
            PleaseWaitDialog dialog = (PleaseWaitDialog) getFragmentManager().findFragmentByTag("dfGenericPleaseWait");
            if (dialog != null && dialog.isAdded()) {
                dialog.dismiss();
            }
        }
    }

    /**
     * Billing results come through this fragment, so the helper gets the first chance to handle
     * them.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.info("fStoreProductPurchase", "onActivityResult() request: " + requestCode + ", result: " + resultCode);
        // Without a billing helper, or when the helper does not handle the request code, the
        // result goes to the default handling.
        if (this.billingHelper == null ? true : !this.billingHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            Logger.info("fStoreProductPurchase", "onActivityResult() handled by " + this.billingHelper.getClass().getSimpleName());
        }
    }

    /**
     * Loads or redisplays the product data, refills the summary from the retained selection, and
     * restores the step the user was on.
     */
    @Override
    public void onStart() {
        Logger.info("fStoreProductPurchase", "onStart()");
        super.onStart();
        if (this.groupListView != null) {
            this.groupListView.setGroupIndicator(UiUtils.getGroupIndicator(getActivity()));
        }
        FragmentActivity activity = getActivity();
        if (activity instanceof PurchaseHostActivity) {
            ((PurchaseHostActivity) activity).setProductInfoVisible(!this.isCreditProduct);
        }
        // Fetches once; later starts reuse the retained bundles or product.
        if (this.isCreditProduct) {
            if (this.creditBundles == null) {
                UiUtils.executeTask(new CreditBundlesFetchTask(), new Void[]{null});
            } else {
                showCreditBundles();
            }
        } else if (this.product == null) {
            UiUtils.executeTask(new ProductFetchTask(), new Void[]{null});
        } else {
            showProductDetails();
        }
        if (this.selectedTarget != null) {
            this.targetNameView.setText(this.selectedTarget.getName());
            showSelectedTarget();
        }
        // selectedIndex is read as a position in the matching adapter, so that adapter must
        // already hold its items.
        if (this.selectedIndex >= 0) {
            if (this.isCreditProduct) {
                setLongText(this.quantityView, ((StoreProduct) this.creditAdapter.getItem(this.selectedIndex)).getCredits());
            } else {
                DurationItem selectedDuration = (DurationItem) this.durationAdapter.getItem(this.selectedIndex);
                setDurationText(this.durationView, selectedDuration.days);
                setPriceText(this.priceView, selectedDuration.price);
            }
        }
        // A step is reachable once every earlier choice has been made
        int lastReachableStep = 0;
        if (this.selectedTarget != null) {
            lastReachableStep = this.selectedIndex >= 0 ? 2 : 1;
        }
        this.stepWidget.setLastReachableStep(lastReachableStep);
        // Restores the saved step, which is 0 on the first start.
        this.stepWidget.setCurrentStep(this.savedStep);
        this.stepWidget.refresh();
    }

    /**
     * Saves the page before the views can be recreated, for onStart to restore.
     */
    @Override
    public void onStop() {
        Logger.info("fStoreProductPurchase", "onStop()");
        super.onStop();
        this.savedStep = this.stepWidget.getCurrentStep();
    }

    /**
     * Callers check canGoBack first; at step 0 this would pass -1 to the widget.
     */
    public void goBackStep() {
        this.stepWidget.setCurrentStep(this.stepWidget.getCurrentStep() - 1);
    }

    /**
     * True on any step after the first, so back moves between pages before leaving the screen.
     */
    public boolean canGoBack() {
        return this.stepWidget.getCurrentStep() > 0;
    }

    /**
     * Returns the same string used as the log tag throughout this class.
     */
    @Override
    public String getFragmentTag() {
        return "fStoreProductPurchase";
    }
}
