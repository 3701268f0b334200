/*
 * Collects products together with their expiry times under one category code and an optional
 * related group, for the Previous Purchases list. Each addProduct overload wraps its arguments in
 * a ProductExpiryPair and appends it, so the pairs keep the order of the calls until a caller
 * reorders them.
 */
package com.norverex.core.model.store;

import com.norverex.core.model.group.GroupData;

import java.util.Vector;

/**
 * Represents a list of products that need to be grouped together in the Previous Purchases list.
 *
 */
public class ProductGroup {
    /**
     * Category codes stored in mProductGroupType; the constructor does not check them, so any int
     * is accepted.
     */
    public static final int TYPE_ACCOUNT = 0;
    public static final int TYPE_GROUP = 1;
    public static final int TYPE_MESSAGE_PACK = 2;
    public static final int TYPE_ENHANCEMENT = 3;
    
    private final Vector<ProductExpiryPair> mProductPairs;
    private final GroupData mGroup;
    private final boolean mIsPersonal;
    private final int mProductGroupType;

    /**
     * Leaves the related group null, so getRelatedGroup returns null for groups built this way.
     */
    public ProductGroup(int productGroupType, boolean personal) {
        this(productGroupType, personal, null);
    }

    public ProductGroup(int productGroupType, boolean personal,
            GroupData relatedGroup) {
        mProductGroupType = productGroupType;
        mIsPersonal = personal;
        mGroup = relatedGroup;
        // Created empty here and handed out by getProductPairs as the same Vector, so callers can
        // sort or change it in place.
        mProductPairs = new Vector<ProductExpiryPair>();
    }

    /**
     * The pair built here has a null auto-renew value, so its canAutoRenew returns false.
     */
    public void addProduct(Product product, long expiry) {
        mProductPairs.add(new ProductExpiryPair(product, expiry));
    }
    
    public void addProduct(Product product, long expiry, Boolean autoRenew) {
        mProductPairs.add(new ProductExpiryPair(product, expiry, autoRenew));
    }
    
    public void addProduct(Product product, long expiry, Boolean autoRenew, boolean isGift) {
        mProductPairs.add(new ProductExpiryPair(product, expiry, autoRenew, isGift));
    }
    
    public int getProductGroupType() {
        return mProductGroupType;
    }
    
    public boolean isPersonal() {
        return mIsPersonal;
    }
    
    public GroupData getRelatedGroup() {
        return mGroup;
    }
    
    public Vector<ProductExpiryPair> getProductPairs() {
        return mProductPairs;
    }
}
