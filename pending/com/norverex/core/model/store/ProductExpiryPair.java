package com.norverex.core.model.store;

import java.util.Comparator;

/**
 * Associates a product with its expiry and auto renew status
 *
 */
public class ProductExpiryPair {
    private final Product mProduct;
    private final long mExpiry;
    /**
     * null means auto-renew does not apply to this item, as with message packs; this is distinct
     * from false.
     */
    private final Boolean mAutoRenew;
    private final boolean mIsGift;

    /**
     * To be used for message packs
     * @param product
     * @param expiry
     */
    public ProductExpiryPair(Product product, long expiry) {
        mProduct = product;
        mExpiry = expiry;
        mAutoRenew = null;
        mIsGift = false;
    }
    
    public ProductExpiryPair(Product product, long expiry, Boolean autoRenew) {
        mProduct = product;
        mExpiry = expiry;
        mAutoRenew = autoRenew;
        mIsGift = false;
    }
    
    public ProductExpiryPair(Product product, long expiry, Boolean autoRenew, boolean isGift) {
        mProduct = product;
        mExpiry = expiry;
        mAutoRenew = autoRenew;
        mIsGift = isGift;
    }

    public Product getProduct() {
        return mProduct;
    }
    
    public long getExpiryTime() {
        return mExpiry;
    }
    
    /**
     * True whenever an auto-renew value was given, even if that value is false.
     */
    public boolean canAutoRenew() {
        return mAutoRenew != null;
    }
    
    public boolean getAutoRenew() {
        return mAutoRenew == null ? false : mAutoRenew.booleanValue();
    }
    
    public boolean isGift() {
        return mIsGift;
    }
    
    /**
     * Compares 2 product pairs by the order they should be displayed. The more valid an item
     * is, the lower it should be its display order. Then, among valid items we use the expiry date
     * to be displayed (the earliest expiry date the more to the "top of the list" it goes).
     */
    public static final class ProductExpiryPairComparator implements Comparator<ProductExpiryPair> {
        /**
         * Captured in seconds when the comparator is created and never refreshed, so expiry times
         * must be epoch seconds. A comparator kept for long judges validity against an old time.
         */
        final long now = System.currentTimeMillis() / 1000;
        
        @Override
        public int compare(ProductExpiryPair arg0, ProductExpiryPair arg1) {
            long expiry0 = arg0.getExpiryTime();
            long expiry1 = arg1.getExpiryTime();
            boolean valid0 = expiry0 >= now;
            boolean valid1 = expiry1 >= now;
            int result = 0;
            // Two expired items compare equal whatever their expiry, so a stable sort keeps their
            // incoming order. For example, expiries 10 and 20 with now at 100 give 0.
            if (valid0 || valid1) {
                if (!valid0) {
                    result = 1;
                } else if (!valid1) {
                    result = -1;
                } else if (expiry0 != expiry1){
                    result = expiry0 < expiry1 ? -1 : 1;
                }
            }
            return result;
        }
    }
}
