package com.norverex.android.gui.activity.store;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.widget.ImageView;

import com.norverex.android.R;
import com.norverex.android.gui.util.DateTimeUtil;
import com.norverex.android.util.BitmapCache;
import com.norverex.core.controller.account.MyAccountController;
import com.norverex.core.model.store.Product;
import com.norverex.core.model.store.ProductType;
import com.norverex.core.model.store.WebImage;

import java.util.Date;

/**
 * Contains store utility methods.
 * 
 */
public class StoreUtils {
    private static final String TAG = StoreUtils.class.getSimpleName();

    /**
     * @param nCredits
     *            number of credits.
     * @return a String containing the credit value or the free text if the
     *         credits are 0 or less.
     */
    public static String getCreditCost(Context context, long nCredits) {
        return nCredits > 0 ? context.getString(R.string.n_credits, nCredits) : context
                .getString(R.string.free_to_purchase);
    }

    /**
     * @param ndays
     *            number of days.
     * @return subscription time period.
     */
    public static String getSubscriptionTerm(Context context, final int ndays) {
        String result = "";
        if (ndays > 0) {
            // Months are whole 30-day blocks, rounded down. For example, 90 days gives 3, 45 gives
            // 1 (the one_month text), and 1 to 29 days give x_months with 0. Zero or fewer days
            // give an empty string.
            int numMonths = ndays / 30;
            result = numMonths == 1 ? context.getString(R.string.one_month) : context.getString(R.string.x_months,
                                                                                                numMonths);
        }
        return result;
    }

    /**
     * @param type
     *            the ProductType.
     * @return localized product type name.
     */
    public static String getLocalizedProductTypeName(Context ctx, ProductType type) {
        int resId = -1;
        switch (type.getId()) {
        case 1:
            resId = R.string.premium_group;
            break;
        case 2:
            resId = R.string.premium_account;
            break;
        case 4:
            resId = R.string.norverex_credits;
            break;
        case 5:
            resId = R.string.bots;
            break;
        case 6:
            resId = R.string.message_packs;
            break;
        }
        // Type ids without a string here fall back to the name carried by the type itself.
        return resId != -1 ? ctx.getString(resId) : type.getName();
    }

    /**
     * 
     * @param expiryTime
     *            the expiry unix time in seconds.
     * @param autoRenews
     *            true if the product autorenews.
     * @param showExpiryText
     *            If false then an expiry text is not added to the expiryTime.
     * @return the expiry text.
     */
    public static String getExpiry(Context ctx, long expiryTime, boolean autoRenews, boolean showExpiryText) {
        String expiryTimeText = "";
        // An expiry of 0 or less means the product has no end date.
        if (expiryTime <= 0L) {
            expiryTimeText = ctx.getString(R.string.never_expires);
        } else {
            long nowTime = System.currentTimeMillis() / 1000L;
            // Both values are unix seconds. An expiry equal to the current second still counts as
            // not expired and shows its date.
            if (expiryTime < nowTime) {
                expiryTimeText = ctx.getString(R.string.expired);
            } else {
                // Date takes milliseconds, so seconds are multiplied by 1000. For example,
                // 1,500,000,000 becomes 1,500,000,000,000.
                expiryTimeText = DateTimeUtil.getDateFormat(ctx, false).format(new Date(expiryTime * 1000L));
                if (showExpiryText) {
                    if (autoRenews) {
                        expiryTimeText = ctx.getString(R.string.renews_date, expiryTimeText);
                    } else {
                        expiryTimeText = ctx.getString(R.string.expires_date, expiryTimeText);
                    }
                }
            }
        }
        return expiryTimeText;
    }

    /**
     * @param product
     *            the Product.
     * @return localized product name.
     */
    public static String getLocalizedProductName(Context ctx, Product product) {
        int resId = -1;
        // This switch uses the product id, not the type id. Products 1 and 3 are the ones
        // startProductListActivity opens directly for types 1 and 2.
        switch (product.getProductId()) {
        case 1:
            resId = R.string.premium_group;
            break;
        case 3:
            resId = R.string.premium_account;
            break;
        }
        return resId != -1 ? ctx.getString(resId) : product.getName();
    }

    /**
     * Sets the icon of the product.
     * 
     * @param iconView
     * @param product
     */
    public static void setProductIcon(ImageView iconView, Product product) {
        switch (product.getProductTypeId()) {
        case 1:
            iconView.setImageResource(R.drawable.group);
            break;
        case 2:
            iconView.setImageResource(R.drawable.ic_app);
            break;
        case 4:
            iconView.setImageResource(R.drawable.ic_app);
            break;
        // These types use the downloaded product image, and the empty avatar is shown until it
        // reaches BitmapCache. A product with no image leaves the view showing whatever it had
        // before.
        case 5:
        case 6:
        case 9: {
            WebImage image = product.getImage();
            if (image != null) {
                Bitmap bm = BitmapCache.getBitmap(iconView.getContext(), image.getUrl(), 1);
                if (bm != null) {
                    iconView.setImageBitmap(bm);
                } else {
                    iconView.setImageResource(R.drawable.avatar_empty);
                }
            }
            break;
        }
        }
    }

    /**
     * Returns true if the store feature is supported.
     * 
     * @param context
     *            the current context.
     * @return true if the store feature is supported.
     */
    public static boolean isStoreSupported(Context context) {
        return context.getResources().getBoolean(R.bool.show_credits_page);
    }

    /**
     * Returns true if the credit purchase using in-app billing.
     * 
     * @param context
     *            the current context.
     * @return true if credit purchase using in-app billing.
     */
    public static boolean isInAppPurchaseSupported(Context context) {
        return context.getResources().getBoolean(R.bool.in_app_purchase);
    }

    /**
     * Helper method to open the product purchase activity.
     * 
     * @param context
     *            the current context.
     * @param product
     *            the product to purchase.
     */
    public static void startProductPurchaseActivity(Context context, Product product) {
        startProductPurchaseActivity(context, product.getProductTypeId(), product.getProductId());
    }

    /**
     * Shows the credit purchase page or performs a in-app purchase.
     * 
     * @param context
     *            the current context.
     */
    public static void startCreditPurchaseActivity(Context context) {
        if (isInAppPurchaseSupported(context)) {
            ActivityStoreCreditPurchase.startActivity(context);
        } else {
            // Open the web page
            StoreUtils.openCreditPurchaseWebPage(context);
        }
    }

    /**
     * Helper method to open the product purchase activity.
     * 
     * @param context
     *            the current context.
     * @param productTypeId
     *            the product type id given in the intent.
     * @param productId
     *            the product id given in the intent.
     */
    public static void startProductPurchaseActivity(Context context, int productTypeId, int productId) {
        // Type 4 never opens the detail screen. It goes to credit purchase, either in-app or on
        // the web page.
        if (productTypeId == 4) {
            startCreditPurchaseActivity(context);
        } else {
            ActivityStoreProductDetail.startActivity(context, productTypeId, productId);
        }
    }

    /**
     * Starts the activity to view the product list..
     * 
     * @param context
     *            the current context.
     * @param productType
     *            the type of the product.
     */
    public static void startProductListActivity(Context context, ProductType productType) {
        if (productType != null) {
            switch (productType.getId()) {
            // Types 1 and 2 skip the list and open one fixed product directly.
            case 1: {
                ActivityStoreProductDetail.startActivity(context, productType.getId(), 1);
                break;
            }
            case 2: {
                ActivityStoreProductDetail.startActivity(context, productType.getId(), 3);
                break;
            }
            case 4: {
                if (isInAppPurchaseSupported(context)) {
                    ActivityStoreCreditPurchase.startActivity(context);
                } else {
                    // Open the web page
                    StoreUtils.openCreditPurchaseWebPage(context);
                }
                break;
            }
            default:
                ActivityStoreProductList.startActivity(context, productType);
                break;
            }
        }
    }

    /**
     * Opens the credits page in a browser through an auto sign-in redirect URL built by
     * MyAccountController.
     */
    public static void openCreditPurchaseWebPage(Context context) {
        Log.d(TAG, "Opening credit purchase page.");

        String redirectString = MyAccountController.getInstance()
                .constructAutoSigninRedirectUrl(context.getString(R.string.default_sign_in_redirect),
                                                context.getString(R.string.default_credits_location));

        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(redirectString));
        // NEW_TASK is needed because the context may not be an Activity, for example an
        // application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        context.startActivity(intent);
    }
}
