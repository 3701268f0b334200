/*
 * Sells store credits through in-app billing: it reuses the product list screen, but a tapped
 * product is bought through BillingService instead of the shared click handler. The launching
 * intent may mark the purchase as a gift for another account, and the buyer's and receiver's ids
 * travel with the purchase request as a JSON payload. A PurchaseObserver is registered with
 * BillingObserverRegistry while the activity runs and unregistered on stop, and the billing
 * service is unbound on destroy. Failures are reported through numbered managed dialogs built in
 * onCreateDialog.
 */
package com.norverex.android.gui.activity.store;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.norverex.core.Logger;
import com.norverex.core.controller.account.AccountController;
import com.norverex.core.model.store.ProductInfo;
import com.norverex.android.IdRes;
import com.norverex.android.StringRes;
import com.norverex.android.billing.BillingObserverRegistry;
import com.norverex.android.billing.BillingService;

import java.util.Locale;

import org.json.JSONObject;

public class ActivityStoreCreditPurchase extends ActivityStoreProductList {
    final static String TAG = ActivityStoreCreditPurchase.class.getSimpleName();
    private PurchaseObserver purchaseObserver;
    BillingService billingService;
    Button verifyButton;
    private View bottomBar;

    private boolean isGift;
    private long giftTargetId;

    /**
     * Product type 4 is the id the parent's onCreate reads to choose which products to load. The
     * gift target is added only when isGift is true; for a gift, onCreate rejects a target of -1.
     */
    public static void start(Context context, boolean isGift, long giftTargetId) {
        Intent intent = new Intent(context, ActivityStoreCreditPurchase.class);
        intent.putExtra("product_type_id", 4);
        intent.putExtra("is_gift", isGift);
        if (isGift) {
            intent.putExtra("gift_target_id", giftTargetId);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The parent sets the content view here, which the view lookups below depend on.
        super.onCreate(savedInstanceState);
        Intent mIntent = getIntent();
        isGift = mIntent.getBooleanExtra("is_gift", false);
        giftTargetId = -1L;
        if (isGift) {
            giftTargetId = mIntent.getLongExtra("gift_target_id", -1L);
            // A gift without a target id closes the activity before the billing service exists,
            // which is why onDestroy checks it for null.
            if (giftTargetId == -1L) {
                Logger.error(TAG, "Missing account id to receive the gift.");
                finish();
                return;
            }
        }

        this.purchaseObserver = new PurchaseObserver(this, handler);
        this.billingService = new BillingService();
        this.billingService.setContext(this);

        bottomBar = findViewById(IdRes.bottom_bar);
        verifyButton = (Button) findViewById(IdRes.btn_verify_purchases);
        verifyButton.setOnClickListener(new VerifyClickListener(this));

        // The observer is also registered in onStart and removed in onStop.
        BillingObserverRegistry.register(purchaseObserver);

        // When billing is unsupported, managed dialog 101 is shown; the activity is not finished,
        // so the list stays behind it.
        boolean isService = this.billingService.checkBillingSupported();
        if (!isService) {
            this.showDialog(101);
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Ids the parent already handles, such as its dialog 1, are returned unchanged; only
        // unknown ids reach the switch, and an id outside 101 to 103 yields null.
        Dialog result = super.onCreateDialog(id);

        if (result == null) {
            switch (id) {
                case 101: {
                    // 101 and 102 share the not-supported message and differ only in title; 101
                    // follows a failed service check, 102 a purchase request that was not sent.
                    result = createErrorDialog(StringRes.unable_to_connect,
                            StringRes.billing_not_supported_message);
                    break;
                }
                case 102: {
                    result = createErrorDialog(StringRes.unsupported,
                            StringRes.billing_not_supported_message);
                    break;
                }
                case 103: {
                    result = new AlertDialog.Builder(this)
                            .setIcon(android.R.drawable.stat_sys_warning)
                            .setTitle(StringRes.in_app_purchase_verification_error)
                            .setMessage(StringRes.inapp_purchase_verification_error_message)
                            .setPositiveButton(StringRes.ok, new VerificationErrorOkListener(this))
                            .create();
                    break;
                }

            }
        }

        return result;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The service is not created when onCreate finished early
        if (this.billingService != null) {
            this.billingService.unbind();
        }
    }

    /**
     * Replaces the parent's click handling, so the tapped product is bought directly. A missing
     * user id (-1), or a missing target id for a gift, logs an error and drops the click without a
     * dialog; any exception, such as a failed cast or JSON error, is only printed.
     */
    @Override
    protected void onListItemClick(ListView l,
                                   View v,
                                   int position,
                                   long id
    ) {
        try {
            final ProductInfo product = (ProductInfo) l.getItemAtPosition(position);
            final String productId = product.getProductId();

            long fromId = AccountController.getInstance().getUserId();
            if (fromId == -1L) {
                Logger.error(TAG, "Wrong user id: " + fromId);
                return;
            }
            // Payload sent with the purchase: buyer and, for gifts, receiver
            JSONObject payload = new JSONObject();
            // For buyer 42 gifting to account 7 the payload string is {"fromId":42,"toId":7}; a
            // non-gift purchase carries only fromId.
            payload.put("fromId", fromId);
            if (isGift) {
                if (giftTargetId == -1) {
                    Logger.error(TAG, "Wrong target account id: " + giftTargetId);
                    return;
                }
                payload.put("toId", giftTargetId);
            }

            final String transactionData = payload.toString();
            final boolean requestSent = this.billingService.requestPurchase(productId, transactionData);
            if (!requestSent) {
                this.showDialog(102);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        BillingObserverRegistry.register(purchaseObserver);
        setBusy(false);
    }

    @Override
    protected void onStop() {
        super.onStop();
        BillingObserverRegistry.unregister(purchaseObserver);
    }

    private void setBusy(boolean value) {
    }

    private Dialog createErrorDialog(int titleId,
                                     int messageId
    ) {
        // The help link is localized from the default locale each time an error dialog is built.
        final Uri helpUri = Uri.parse(localizeUrl(getString(StringRes.help_url_android_in_app_purchase)));
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(titleId)
                .setIcon(android.R.drawable.stat_sys_warning)
                .setMessage(messageId)
                .setCancelable(true)
                .setOnCancelListener(new CancelListener(this))
                .setPositiveButton(StringRes.web_store, new WebStoreListener(this))
                .setNeutralButton(StringRes.help, new HelpListener(this, helpUri))
                .setNegativeButton(android.R.string.ok, new OkListener(this));

        return builder.create();
    }

    // Replaces the %lang% and %region% placeholders with the default locale
    private String localizeUrl(String url) {
        // Placeholders are replaced only if present. Lowercasing uses Locale.US so the result does
        // not depend on locale-specific case rules. For a default locale of German in Austria,
        // .../%lang%-%region%/ becomes .../de-at/; a locale with no country turns %region% into an
        // empty string.
        if (url.contains("%lang%") || url.contains("%region%")) {
            Locale locale = Locale.getDefault();
            url = url.replace("%lang%", locale.getLanguage().toLowerCase(Locale.US))
                    .replace("%region%", locale.getCountry().toLowerCase(Locale.US));
        }
        return url;
    }
}
