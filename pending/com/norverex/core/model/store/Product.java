/*
 * Holds one store item as a mutable data holder filled through setters, with optional extra images
 * and purchasable child options appended one at a time. Integer flags start at -1, and the
 * is-methods treat only 1 as true. Setting an image on a product whose type is BOT also derives
 * its contact id from the image id, so the type must be set before the image for that to happen.
 * mergeFrom copies images from another product only where this one has none, and never overwrites
 * what is already present.
 */
package com.norverex.core.model.store;

import com.norverex.core.Log;
import com.norverex.core.util.IDUtil;

import java.util.Vector;

public class Product {
    
    public static final int PRODUCT_ID_PREMIUM_GROUP = 1;
    public static final int PRODUCT_ID_PREMIUM_ACCOUNT = 3;
    public static final int PRODUCT_ID_PHOTO_EDITOR = 114;
    
    private static final String TAG = Product.class.getSimpleName();
    
    /**
     * Has no default, so it reads 0 until setProductId is called.
     */
    private int mProductId;
    private int mProductTypeId = -1;
    private String mName = null;
    private String mDescription = null;
    private String mProductCode;
    /**
     * Tier and credit cost stay -1 until set; compareCreditCost uses whatever is stored, so an
     * unset cost sorts below any zero or positive cost.
     */
    private long mTierId = -1;
    private long mCreditCost = -1;
    private String mCreatedOn = null;
    private String mLastModified = null;
    /**
     * Flags are ints so that the unset value -1 differs from an explicit 0; isAdult, isHidden and
     * isRemoved return true only for 1, so both -1 and 0 read as false.
     */
    private int mIsAdult = -1;
    private int mIsHidden = -1;
    private int mIsRemoved = -1;
    private int mDays = -1;
    
    // active only for bots, it represents the contact id linked to this bot
    private long mContactId = -1;
    /**
     * The two vectors stay null until the first addProductImage or addChildProduct call, and their
     * getters return null until then.
     */
    private WebImage mImage;
    private Vector<WebImage> mProductImages;
    private Vector<ChildProduct> mChildProducts;

    /**
     * Immutable purchasable option of a product: all four values are fixed in the constructor and
     * have no setters.
     */
    public static class ChildProduct {
        private final int mProductId;
        private final int mDays;
        /**
         * Held as an int here, while the parent Product keeps its credit cost as a long.
         */
        private final int mCreditCost;
        private final String mProductCode;
        
        public ChildProduct(int productId, int days, int creditCost,
                String productCode) {
            mProductId = productId;
            mDays = days;
            mCreditCost = creditCost;
            mProductCode = productCode;
        }

        public int getProductId() {
            return mProductId;
        }
        public int getSubscriptionDays() {
            return mDays;
        }
        public int getCreditCost() {
            return mCreditCost;
        }
        public String getProductCode() {
            return mProductCode;
        }
    }
    
    public void setProductId(int productId) {
        mProductId = productId;
    }
    public int getProductId() {
        return mProductId;
    }
    public int getProductTypeId() {
        return mProductTypeId;
    }
    public void setProductTypeId(int productTypeId) {
        mProductTypeId = productTypeId;
    }
    public String getName() {
        return mName;
    }
    public void setName(String name) {
        mName = name;
    }
    public String getDescription() {
        return mDescription;
    }
    public void setDescription(String description) {
        mDescription = description;
    }
    public void setProductCode(String productCode) {
        mProductCode = productCode;
    }
    public String getProductCode() {
        return mProductCode;
    }
    public long getTierId() {
        return mTierId;
    }
    public void setTierId(long tierId) {
        mTierId = tierId;
    }
    public long getCreditCost() {
        return mCreditCost;
    }
    public void setCreditCost(long creditCost) {
        mCreditCost = creditCost;
    }
    public String getCreatedOn() {
        return mCreatedOn;
    }
    public void setCreatedOn(String createdOn) {
        mCreatedOn = createdOn;
    }
    public String getLastModified() {
        return mLastModified;
    }
    public void setLastModified(String lastModified) {
        mLastModified = lastModified;
    }
    public boolean isHidden() {
        return mIsHidden == 1;
    }
    public void setHidden(int hidden) {
        mIsHidden = hidden;
    }
    public boolean isRemoved() {
        return mIsRemoved == 1;
    }
    public void setRemoved(int removed) {
        mIsRemoved = removed;
    }
    public boolean isAdult() {
        return mIsAdult == 1;
    }
    public void setAdult(int adult) {
        mIsAdult = adult;
    }
    public int getSubscriptionDays() {
        return mDays;
    }
    public void setSubscriptionDays(int days) {
        mDays = days;
    }
    public WebImage getImage() {
        return mImage;
    }
    public void setImage(WebImage image) {
        Log.d("Product", "" + this + ": setImage - " + image);
        mImage = image; 
        
        // For bot products the image id is parsed by IDUtil.parseId into the contact id; if the
        // type is set only after the image, this is skipped and mContactId stays -1.
        if (image != null && mProductTypeId == ProductType.ProductTypeId.BOT) {
            setContactId(IDUtil.parseId(image.getId()));
        }
    }
    
    public void setImageUrl(String imageUrl) {
        // Reuses the existing WebImage and changes only its URL, so its id and any contact id
        // derived from it stay as they were; only the first call builds an image, and that goes
        // through setImage.
        if (mImage != null) {
            Log.d("Product", "" + this + ": setImageUrl - " + imageUrl);
            mImage.setUrl(imageUrl);
        } else {
            setImage(WebImage.create(imageUrl));
        }
    }
    
    public Vector<WebImage> getProductImages() {
        return mProductImages;
    }
    
    public WebImage getFirstProductImage() {
        // Returns null both when no image was ever added and when the vector exists but is empty.
        if (mProductImages != null && !mProductImages.isEmpty()) {
            return mProductImages.firstElement();
        }
        return null;
    }
    
    public void addProductImage(WebImage productImage) {
        // Created lazily on the first add, which is why getProductImages can return null.
        if (mProductImages == null) {
            mProductImages = new Vector<WebImage>();
        }
        mProductImages.addElement(productImage);
    }

    public void addChildProduct(ChildProduct child) {
        if (mChildProducts == null) {
            mChildProducts = new Vector<ChildProduct>();
        }
        mChildProducts.addElement(child);
    }
    
    /**
     * Returns the live vector, or null if addChildProduct was never called.
     */
    public Vector<ChildProduct> getChildProducts() {
        return mChildProducts;
    }
    
    public long getContactId() {
        return mContactId;
    }
    
    public void setContactId(long contactId) {
        mContactId = contactId;
    }
    
    /**
     * Maps the sign of the long difference to -1, 0 or 1 because a comparator result must be an
     * int; for costs 50 and 20 the delta is 30 and the result is 1, and equal costs give 0.
     */
    public int compareCreditCost(Product other) {
        long delta = getCreditCost() - other.getCreditCost();
        if (delta < 0) {
            return -1;
        } else if (delta > 0) {
            return 1;
        }
        return 0;
    }
    
    public void mergeFrom(Product incomingProduct) {
        // Goes through setImage rather than assigning the field, so a bot product also picks up
        // the contact id from the merged image.
        if (mImage == null && incomingProduct.getImage() != null) {
            setImage(incomingProduct.getImage());
            Log.d(TAG, "image merged:" + getImage());
        }
        
        if (mProductImages == null && incomingProduct.getProductImages() != null) {
            // Assigns the incoming Vector itself, so both products share one list and a later
            // addProductImage on either shows up in both.
            mProductImages = incomingProduct.getProductImages();
            Log.d(TAG, "product image merged:" + mProductImages);
        }
    }
    
    @Override
    public String toString() {
        return "Product [id:" + mProductId + ",name:" + mName + ", creditCost:" + mCreditCost+
                ", desc:" + mDescription + "]";
    }
}
