/*
 * Declares the fetch operations that ProductStore forwards: product lists and single products by
 * type, message pack contents and previous purchases. The store passes its device density to the
 * list, product and message pack calls, and there is also a cache lookup and clearCache.
 */
package com.norverex.core.model.store;

import java.util.Vector;

/**
 * Responsible for returning a list of available products and previous purchases.
 *
 */
public interface ProductsFetcher {

    public Vector<Product> fetchProductList(ProductType pType, int density);

    public Vector<MessagePackMessage> fetchMessagePackContents(int messagePackId, int density);

    public Vector<ProductGroup> fetchPreviousPurchasesList();

    public Product fetchProduct(ProductType pType, int productId, int density);

    public void clearCache();

    public Product findProductFromCache(ProductType productType, int productId);

}
