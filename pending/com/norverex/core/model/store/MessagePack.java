package com.norverex.core.model.store;

/**
 * Message packs are products that the user can buy to easily send a number of
 * pre defined messages by just clicking on their names.
 * This information are delivered through a 2 step process:
 * 1) The product list contains a list of Message Packs available. It has only
 * limited information about what is in the message pack. In particular, it contains
 * the friendly name of the pack (that would be the message displayed by the button
 * inside the Message Pack tab) and the cost.
 *   At this stage only the task to buy them is included. In this case only the MessagePack id
 *   is included.
 * 2) When the user activates the "message pack", the full list of the content of the pack
 * is downloaded and "executed". In this case only the message pack with the MessagePack id
 * requested will be returned.
 *
 */
public class MessagePack extends Product {
    /**
     * Kept apart from the inherited product id; both ids exist on every message pack.
     */
    private int messagePackId;
    private int messagePackTypeId;
    /**
     * -1 means the server never supplied the value; unlike Product's flags these have no boolean
     * accessor, so callers compare the raw int themselves.
     */
    private int purchased = -1;
    private int expired = -1;
    /**
     * Kept apart from the inherited name; this is the label shown on the pack's button.
     */
    private String friendlyName;
    
    public int getMessagePackId() {
        return messagePackId;
    }
    public void setMessagePackId(int messagePackId) {
        this.messagePackId = messagePackId;
    }
    public int getMessagePackTypeId() {
        return messagePackTypeId;
    }
    public void setMessagePackTypeId(int messagePackTypeId) {
        this.messagePackTypeId = messagePackTypeId;
    }
    public int getPurchased() {
        return purchased;
    }
    public void setPurchased(int purchased) {
        this.purchased = purchased;
    }
    public int getExpired() {
        return expired;
    }
    public void setExpired(int expired) {
        this.expired = expired;
    }
    public void setFriendlyName(String name) {
        friendlyName = name;
    }
    public String getFriendlyName() {
        return friendlyName;
    }
}
