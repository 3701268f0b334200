/*
 * Carries the outcome of one purchase as a credit cost and a success flag, both final and set once
 * in the constructor.
 */
package com.norverex.core.model.store;

/**
 * Represents the result of a purchase.
 *
 */
public class PurchaseReceipt {
    private final boolean mSuccessfull;
    private final int mCreditCost;
    
    public PurchaseReceipt(int creditCost, boolean successfull) {
        super();
        mCreditCost = creditCost;
        mSuccessfull = successfull;
    }
    
    public int getCreditCost() {
        return mCreditCost;
    }
    
    public boolean wasSuccessful() {
        return mSuccessfull;
    }
    
}
