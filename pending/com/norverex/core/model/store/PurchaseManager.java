/*
 * Declares the two operations ProductStore hands off, buying an order and switching auto-renew.
 */
package com.norverex.core.model.store;

import com.norverex.core.model.group.GroupData;

/**
 * Responsible for issuing purchase commands.
 *
 */
public interface PurchaseManager {
    public PurchaseReceipt purchase(PurchaseOrder order);
    public boolean setProductAutoRenew(Product product, GroupData groupData, boolean isEnabled);
}
