package com.norverex.core.model.store;

/**
 * Represents a generic Credit Account.
 *
 */
public interface CreditAccount {
    /** Returns the current credit balance. */
    public long getCreditBalance();
    
    /** Returns true if the credit system is supported. */
    public boolean isCreditSupported();

    /**
     * Returns the account id associated to this credit account. 
     * In some cases it will be the same as the current logged in account, in others it
     * may be other (i.e. the group's account). 
     */
    public long getCreditAccountId();
    
    /** Adds an observer to account balance updates. */
    public void addCreditBalanceObserver(CreditBalanceObserver observer);
    
    /** Removes an observer. */
    public void removeCreditBalanceObserver(CreditBalanceObserver observer);
    
    /** To be called only from MyAccount in order to update the credit of my account. */
    public void setCreditBalance(long newBalance);
    
    /** Returns true if the account has a premium account active. */
    public boolean isPremiumAccount();
    
    /** Represents an observer for credit balance. */
    public interface CreditBalanceObserver {
        /**
         * Receives the full balance after the change, as a long like getCreditBalance, not the
         * difference from the previous value.
         */
        public void onCreditBalanceChanged(long newBalance);
    }
}
