/*
 * Holds one entry of a message pack: the pack and entry ids are fixed at construction with no
 * setters, while the text is set afterwards, so getContent returns null until setContent is
 * called.
 */
package com.norverex.core.model.store;

/**
 * This class represents the individual entry of a message pack.
 *
 */
public class MessagePackMessage {
    private String mContent;
    private int mMessagePackId;
    private int mMessagePackEntryId;
    
    public MessagePackMessage(int messagePackId, int messagePackEntryId) {
        mMessagePackId = messagePackId;
        mMessagePackEntryId = messagePackEntryId;
    }
    
    public void setContent(String content) {
        mContent = content;
    }
    
    public String getContent() {
        return mContent;
    }
    
    public int getMessagePackId() {
        return mMessagePackId;
    }
    
    public int getMessagePackEntryId() {
        return mMessagePackEntryId;
    }
}
