/*
 * Carries one entry's payload bytes, MIME type, timestamp, originator and recipient profiles,
 * group flag, missed count, metadata, edit event and updated time ranges. Everything is read
 * through getters; only the payload can be replaced afterwards, and the two id getters fall back
 * to -1 when a profile is absent.
 */
package com.norverex.android.base.model.message;

import com.norverex.android.base.model.message2.MimeType;
import com.norverex.android.base.profiles.ProfileIdentifier;

import java.util.Arrays;

public class ConversationData {
    /**
     * The -1 defaults give unset numbers a value that differs from a real zero.
     */
    private static final int DEFAULT_MISSED_COUNT = -1;

    private static final int DEFAULT_ORIGINATOR = -1;

    private static final int DEFAULT_RECIPIENT = -1;

    private static final int DEFAULT_TIMESTAMP = -1;

    private byte[] data;
    private MessageEditEvent edited;
    private boolean isGroup;
    private MessageMetadata metadata;
    private int missedCount;
    private String mimeType;
    private ProfileIdentifier originator;
    private ProfileIdentifier recipient;
    private long timestamp;
    private TimestampRange[] updatedTimeRanges;

    /**
     * Private, so no outside code can call new on it; sets timestamp and missed count to -1 and
     * the MIME type to the unknown type's value, leaving the other fields null or false.
     */
    private ConversationData() {
        timestamp = DEFAULT_TIMESTAMP;
        mimeType = DEFAULT_MIME_TYPE;
        missedCount = DEFAULT_MISSED_COUNT;
    }

    public byte[] getData() {
        return data;
    }

    public MessageEditEvent getEdited() {
        return edited;
    }

    public MessageMetadata getMetadata() {
        return metadata;
    }

    public String getMimeType() {
        return mimeType;
    }

    public int getMissedCount() {
        return missedCount;
    }

    public ProfileIdentifier getOriginator() {
        return originator;
    }

    public long getOriginatorId() {
        // The int -1 default widens to long, so a missing originator yields -1L.
        return originator == null ? DEFAULT_ORIGINATOR : originator.getId();
    }

    public ProfileIdentifier getRecipient() {
        return recipient;
    }

    public long getRecipientId() {
        return recipient == null ? DEFAULT_RECIPIENT : recipient.getId();
    }

    public long getTimestamp() {
        return timestamp;
    }

    public TimestampRange[] getUpdatedTimeRanges() {
        // Returns the array itself, so changes a caller makes to it show up in this object.
        return updatedTimeRanges;
    }

    public boolean isGroup() {
        return isGroup;
    }

    public void setData(byte[] data) {
        // The only mutator; it stores the reference as given.
        this.data = data;
    }

    @Override
    public String toString() {
        // Prints the payload's length rather than its bytes.
        return "ConversationData{" +
                "recipient=" + recipient +
                ", originator=" + originator +
                ", timestamp=" + timestamp +
                ", mimeType='" + mimeType + '\'' +
                ", data=" + '[' + data.length + " bytes]" +
                ", isGroup=" + isGroup +
                ", missedCount=" + missedCount +
                ", metadata=" + metadata +
                ", edited=" + edited +
                ", updatedTimeRanges=" + Arrays.toString(updatedTimeRanges) +
                '}';
    }

    /**
     * Declared last, but static initializers finish before any constructor runs, so the
     * constructor always sees it set.
     */
    private static final String DEFAULT_MIME_TYPE = MimeType.UNKNOWN.getValue();
}
