/*
 * Serves as the entry point to the store, handing product listing and lookups to a ProductsFetcher
 * and purchases and auto-renew changes to a PurchaseManager. It passes the stored device density
 * to every fetch that takes one. getInstance keeps one instance and builds a new one whenever the
 * current account from MyAccountController is not equal to the held one. Each instance registers a
 * login listener that clears the fetcher cache on login success and on logout. Buying a message
 * pack clears the cache and fetches the message pack list again straight away.
 */
package com.norverex.core.model.store;

import com.norverex.core.Log;
import com.norverex.core.controller.account.MyAccountController;
import com.norverex.core.controller.account.MyLoginListener;
import com.norverex.core.integration.jswitch.interfaces.SwitchFacingClient;
import com.norverex.core.model.group.GroupData;

import java.util.Vector;

/**
 * Store takes care of returning the list of products and makes the payment for each item.
 *
 */
public class ProductStore {
    
    /**
     * Density codes are passed to the fetcher unchanged; mDeviceDensity stays -1 until
     * setDeviceDensity is called, so fetches made before that send -1.
     */
    public static final int DEVICE_HDPI = 14;
    public static final int DEVICE_LDPI = 13;
    public static final int DEVICE_XHDPI = 12;
    public static final int DEVICE_MDPI = 8;

    private static final String TAG = "NorverexStore";
    
    private ProductsFetcher mProductsFetcher;
    private PurchaseManager mPurchaseManager;
    private int mDeviceDensity = -1;
    
    
    private static ProductStore sInstance;
    private CreditAccount mAccount;

    /**
     * Throwing here blocks no-argument construction; instances come only from the two-argument
     * constructor through getInstance.
     */
    private ProductStore() {
        throw new IllegalStateException();
    }
    
    private ProductStore(CreditAccount account, SwitchFacingClient jswitch) {
        mAccount = account;
        
        // Both delegates share the same jswitch client, and only the fetcher also receives the
        // credit account.
        mProductsFetcher = new UrlIfProductsFetcher(jswitch, mAccount);
        mPurchaseManager = new UrlIfPurchaseManager(jswitch);
        
        if (mProductsFetcher == null || mPurchaseManager == null) {
            throw new IllegalStateException();
        }
        
        // Only logout and login success clear the cache; failed logins, ghosting and lost
        // connections leave cached products untouched.
        MyLoginListener loginListener = new MyLoginListener() {
            @Override
            public void loggedOut() {
                clearCache();
            }
            
            @Override
            public void loginFailed(String error) {
            }
            
            @Override
            public void loginSuccess() {
                clearCache();
            }
            
            @Override
            public void ghosted() {
            }
            
            @Override
            public void connectionLost() {
            }
        };
        
        MyAccountController.getInstance().addLoginListener(loginListener);
    }
    
    public static ProductStore getInstance() {
        // Compares the held account with the controller by equals, so a different account object
        // yields a fresh store with new delegates and a new listener.
        if (sInstance == null || !sInstance.mAccount.equals(MyAccountController.getInstance())) {
            CreditAccount account = MyAccountController.getInstance();
            SwitchFacingClient jswitch = MyAccountController.getInstance().getJswitch();
            sInstance = new ProductStore(account, jswitch);
        }
        return sInstance;        
    }
    
    public void setDeviceDensity(int density) {
        mDeviceDensity = density;
    }
    
    public int getDeviceDencity() {
        return mDeviceDensity;
    }
    
    /**
     * Replaces the <code>ProductsFetcher</code> in use.
     */
    public void setProductFetcher(ProductsFetcher fetcher) {
        // Later fetches and clearCache calls go to the new fetcher; the login listener calls this
        // store's clearCache, so it reaches the replacement too.
        mProductsFetcher = fetcher;
    }

    /**
     * Replaces the <code>PurchaseManager</code> in use.
     */
    public void setPurchaseManager(PurchaseManager purchaseManager) {
        mPurchaseManager = purchaseManager;
    }
    
    /**
     * Return a list of the available products in the store.
     * The tabs in the store will depend on this result. 
     */
    public Vector<ProductType> getAvailableProductTypeList() {
        Vector<ProductType> availableTypes = new Vector<ProductType>();
        availableTypes.addElement(ProductType.CREDIT);
        // The premium account tab is offered only to accounts that are not premium yet; credit
        // comes first and group, bot and message pack tabs are always listed.
        if (!mAccount.isPremiumAccount()) {
            availableTypes.addElement(ProductType.PREMIUM_ACCOUNT);
        }
        availableTypes.addElement(ProductType.PREMIUM_GROUP);
        availableTypes.addElement(ProductType.BOT);
        availableTypes.addElement(ProductType.MESSAGE_PACK);
        return availableTypes;
    }
    
    public Vector<Product> fetchProductList(ProductType productType) {
        return mProductsFetcher.fetchProductList(productType, mDeviceDensity);
    }
    
    public Vector<ProductGroup> fetchPreviousPurchasesList() {
        return mProductsFetcher.fetchPreviousPurchasesList();
    }
       
    public Product fetchProduct(ProductType productType, int productId) {
        return mProductsFetcher.fetchProduct(productType, productId, mDeviceDensity);
    }
    
    public Product findProductFromCache(ProductType productType, int productId) {
        return mProductsFetcher.findProductFromCache(productType, productId);
    }
    
    public PurchaseReceipt purchase(PurchaseOrder purchaseOrder) {
        // The refresh below runs whatever the receipt says, even when the purchase did not
        // succeed, and the receipt is returned unchanged.
        PurchaseReceipt receipt = mPurchaseManager.purchase(purchaseOrder);
        
        if (purchaseOrder.getProduct().getProductTypeId() == ProductType.ProductTypeId.MESSAGE_PACK) {
            // Clearing first stops the fetch from answering with the stale cached list; the new
            // list is not used here, and a null result is only logged.
            clearCache();
            final Vector<Product> newList = fetchProductList(ProductType.MESSAGE_PACK);
            if (newList == null) {
                Log.w(TAG, "failed to refresh message pack list");
            }
        }
        
        return receipt;
    }
    
    /**
     * Forwards the pack id together with the stored device density.
     */
    public Vector<MessagePackMessage> fetchMessagePackContents(int mMessagePackId) {
        return mProductsFetcher.fetchMessagePackContents(mMessagePackId, mDeviceDensity);
    }
    
    public void clearCache() {
        mProductsFetcher.clearCache();
    }
    
    public boolean setProductAutoRenew(final Product product, GroupData groupData, boolean isEnabled) {
        return mPurchaseManager.setProductAutoRenew(product, groupData, isEnabled);
    }
    
}
