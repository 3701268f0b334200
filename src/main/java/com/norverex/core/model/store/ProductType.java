/*
 * Describes a store category by its numeric id, with shared constants for each known category and
 * getById mapping a raw id back to the matching constant. Equality and hash code use only the id,
 * so new ProductType(6) equals MESSAGE_PACK and finds the same map entry. Name and description can
 * be changed even on the shared constants, and such a change is seen by every user of that
 * constant.
 */
package com.norverex.core.model.store;

public class ProductType {
    
    public static final ProductType PREMIUM_GROUP = new ProductType(ProductTypeId.PREMIUM_GROUP, "Premium Group");
    public static final ProductType PREMIUM_ACCOUNT = new ProductType(ProductTypeId.PREMIUM_ACCOUNT, "Premium Account");
    public static final ProductType CREDIT = new ProductType(ProductTypeId.CREDIT, "Norverex Credits");
    public static final ProductType BOT = new ProductType(ProductTypeId.BOT, "Bots");
    public static final ProductType MESSAGE_PACK = new ProductType(ProductTypeId.MESSAGE_PACK, "Message Packs");
    public static final ProductType ENHANCEMENT = new ProductType(ProductTypeId.ENHANCEMENTS, "Enhancement");
    public static final ProductType PREVIOUS_PURCHASES = new ProductType(ProductTypeId.PREVIOUS_PURCHASES, "Previous Purchases");
    
    private String mName;
    private String mDescription;
    private final int mId;
    
    /**
     * Ids not listed, including PREVIOUS_PURCHASES (9999)
     * and INVALID (-1), return null.
     */
    public static ProductType getById(int productTypeId) {
        // Returns the shared instances, so for example 9 gives the ENHANCEMENT constant and 3
        // gives null.
        switch (productTypeId) {
        case ProductTypeId.PREMIUM_GROUP:
            return PREMIUM_GROUP;
        case ProductTypeId.PREMIUM_ACCOUNT:
            return PREMIUM_ACCOUNT;
        case ProductTypeId.CREDIT:
            return CREDIT;
        case ProductTypeId.BOT:
            return BOT;
        case ProductTypeId.MESSAGE_PACK:
            return MESSAGE_PACK;
        case ProductTypeId.ENHANCEMENTS:
            return ENHANCEMENT;
        }
        return null;
    }
    
    /**
     * Leaves the name null until setName is called.
     */
    public ProductType(int id) {
        super();
        mId = id;
    }

    public ProductType(int id, String name) {
        super();
        mId = id;
        mName = name;
    }
    
    public int getId() {
        return mId;
    }

    public void setName(String name) {
        mName = name;
    }
    public String getName() {
        return mName;
    }

    public void setDescription(String description) {
        mDescription = description;
    }
    public String getDescription() {
        return mDescription;
    }
    
    @Override
    public boolean equals(Object o) {
        // Ignores name and description, so two types with the same id but different names are
        // equal.
        return o instanceof ProductType
                && mId == ((ProductType) o).mId;
    }
    
    @Override
    public int hashCode() {
        return mId;
    }
    
    @Override
    public String toString() {
        return "ProductType ID:" + mId + ", name:" + mName;
    }
    
    /**
     * Product type ids, the values Product.getProductTypeId is compared against; they are a
     * separate numbering from Product's PRODUCT_ID constants.
     */
    public static final class ProductTypeId {
        public static final int INVALID = -1;
        public static final int PREMIUM_GROUP = 1;
        public static final int PREMIUM_ACCOUNT = 2;
        public static final int CREDIT = 4;
        public static final int BOT = 5;
        public static final int MESSAGE_PACK = 6;
        public static final int ENHANCEMENTS = 9;
        public static final int PREVIOUS_PURCHASES = 9999;        
    }
}
