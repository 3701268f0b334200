package com.norverex.core.model.store;

/**
 * The representation of a product that the purchase manager will use
 * to buy.
 *
 */
public class PurchaseOrder {
    private final Product product;
    private final Product.ChildProduct childProduct;
    private final long targetId;
    
    /**
     * Creates a PurchaseOrder for the given Product (optionally along with its child product) for the given target.
     * 
     * @param product The Product's PurchaseOrder to create. Cannot be null.
     * @param childProduct The Child Product to purchase for this product (optional, may be null)
     * @param targetId The target ID that this purchase operation will be associated with e.g. contact ID or group ID (optional, -1 if none).
     */
    public PurchaseOrder(Product product, Product.ChildProduct childProduct, long targetId) {
        // Fields are set before validation, but a failed check throws, so no invalid order is ever
        // returned.
        this.product = product;
        this.childProduct = childProduct;
        this.targetId = targetId;
        
        if (product == null) {
            throw new IllegalArgumentException("product is null");
        } else if (targetId == -1) {
            // Only premium group and bot products require a target.
            switch (product.getProductTypeId()) {
            case ProductType.ProductTypeId.PREMIUM_GROUP:
            case ProductType.ProductTypeId.BOT:
                throw new IllegalArgumentException("this product needs the targetId");
            }
        }
    }
    
    /**
     * Creates a PurchaseOrder for the given account-wide product.
     * 
     * @param product The product to make a purchase order for
     */
    public PurchaseOrder(Product product) {
        // Throws for premium group and bot products, since the target is -1.
        this(product, null, -1);
    }
    

    /**
     * Creates a PurchaseOrder for the given Product and Child Product
     * 
     * @param product The product to make a purchase order for
     * @param childProduct the child product
     */
    public PurchaseOrder(Product product, Product.ChildProduct childProduct) {
        // Also throws for premium group and bot products, since the target is -1.
        this(product, childProduct, -1);
    }

    
    /**
     * Creates a PurchaseOrder for the given group or bot product
     * 
     * @param product       The group or bot product to make a purchase order for
     * @param targetId      ID of the group or bot to make a purchase order for
     */
    public PurchaseOrder(Product product, long targetId) {
        this(product, null, targetId);     
    }   
    
    public Product getProduct() {
        return product;
    }
    
    public Product.ChildProduct getChildProduct() {
        return childProduct;
    }
    
    public long getTargetId() {
        return targetId;
    }
}
