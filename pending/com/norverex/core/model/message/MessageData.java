/*
 * Holds one message's identity, its two contacts, its payload bytes and its status flags, and
 * moves it across process boundaries through Parcel and JSON. The private long-based constructor
 * is the hub: the contact-based and package constructors and every static factory funnel into it.
 * It derives the initial state code and, for types 1 and 2, a random flight id. After creation,
 * setters and updatePending change the delivery state, while equals and hashCode rest only on
 * uuid, flight id, recipient and originator.
 */
package com.norverex.core.model.message;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.norverex.android.base.model.ContactableIdentifier;
import com.norverex.android.base.model.message.MessageMetadata;
import com.norverex.android.domain.session.UserSession;
import com.norverex.core.controller.SingletonProvider;
import com.norverex.core.util.TimeUtils;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

import lib.core.common.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageData implements Parcelable {
    public static final Creator<MessageData> CREATOR = new MessageDataCreator();

    private String uuid;
    private byte[] data;
    private final ContactableIdentifier recipient;
    private final ContactableIdentifier originator;
    private final short type;
    private final long size;
    private long timestamp;
    private int sequence = -1;
    private boolean incoming;
    private boolean outgoing;
    private boolean delivered;
    private int state;
    private String mimeType = "";
    private long serverId = -1;
    private boolean flagged;
    protected String flightId;
    private long readTimestamp = -1;
    protected MessageMetadata metadata = MessageMetadata.UNINITIALIZED;
    private boolean pending;

    /**
     * Create a message data item.
     *
     * @param uuid       The uuid of the message
     * @param originator The originator of the message
     * @param recipient  The intended recipient of the message
     * @param data       The byte data, null if no data
     * @param type       The type of message
     */
    protected MessageData(String uuid, ContactableIdentifier originator, ContactableIdentifier recipient, byte[] data, short type, boolean incoming, boolean delivered, long timestamp, String mimeType, long size) {
        // Reduces both contacts to their b() values, or to -1 when a contact is null, and takes
        // the group flag from recipient.c(). The private constructor rebuilds identifiers only for
        // values above 0, so a null contact stays null, and the rebuilt originator always gets
        // false as its group flag.
        this(uuid, originator != null ? originator.b() : -1, recipient != null ? recipient.b() : -1, recipient != null && recipient.c(), data, type, incoming, delivered, timestamp, mimeType, size);
    }

    /**
     * The argument roles shift here. The originator becomes the sender id, the sender becomes the
     * target that the private constructor stores as recipient, and the conversation id is encoded
     * into the payload.
     */
    @Deprecated
    public static final MessageData createMessage(int type, ContactableIdentifier conversationContact, ContactableIdentifier originator, ContactableIdentifier sender, long timestamp) {
        long senderId = sender != null ? sender.b() : -1L;
        long originatorId = originator != null ? originator.b() : -1L;
        long conversationId = conversationContact != null ? conversationContact.b() : -1L;

        return createGroupActionMessage2(conversationId, originatorId, senderId, type, timestamp);
    }

    public void setOutgoing(boolean outgoing) {
        this.outgoing = outgoing;
    }

    public boolean isOutgoing() {
        return outgoing;
    }

    public long getTimestampSeconds() {
        return TimeUtils.toSeconds(timestamp);
    }

    public byte[] getData() {
        return data;
    }

    public MessageMetadata getMetadata() {
        return metadata;
    }

    public String getMimeType() {
        return mimeType;
    }

    public int getSequence() {
        return sequence;
    }

    public ContactableIdentifier getOriginator() {
        return originator;
    }

    public ContactableIdentifier getConversationContact() {
        // Passes the stored recipient as the conversation contact, so the result follows
        // resolveContact's rules for this message's type.
        return resolveContact(originator, recipient, type);
    }

    public long getTimestamp() {
        // A zero timestamp is only logged, never replaced, so callers still receive 0.
        if (timestamp == 0) {
            Logger.warn(MessageData.class.getSimpleName(), "0 timestamp for message " + uuid);
        }

        return timestamp;
    }

    public short getType() {
        return type;
    }

    public int getState() {
        return state;
    }

    public ContactableIdentifier getRecipient() {
        return recipient;
    }

    public long getSize() {
        // Prefers an explicit positive size, then the payload length, then the stored value. For
        // example, a gap message built with size -1 and a 12-byte payload reports 12; with no
        // payload it reports -1.
        return size > 0 ? size : data != null ? data.length : size;
    }

    public String getUuid() {
        return uuid;
    }

    public boolean isPending() {
        return pending;
    }

    public boolean isDelivered() {
        return delivered;
    }

    public boolean isIncoming() {
        return incoming;
    }

    public boolean isDirect() {
        return type == 1;
    }

    public boolean isFlagged() {
        return flagged;
    }

    public long getReadTimestamp() {
        return readTimestamp;
    }

    public String getFlightId() {
        return flightId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MessageData that = (MessageData) o;

        // Payload, timestamps, state and flags play no part in equality, and hashCode combines the
        // same four fields in the same order.
        if (uuid != null ? !uuid.equals(that.uuid) : that.uuid != null) {
            return false;
        }
        if (flightId != null ? !flightId.equals(that.flightId) : that.flightId != null) {
            return false;
        }
        if (recipient != null ? !recipient.equals(that.recipient) : that.recipient != null) {
            return false;
        }
        return originator != null ? originator.equals(that.originator) : that.originator == null;

    }

    @Override
    public int hashCode() {
        int result = uuid != null ? uuid.hashCode() : 0;
        result = 31 * result + (flightId != null ? flightId.hashCode() : 0);
        result = 31 * result + (recipient != null ? recipient.hashCode() : 0);
        result = 31 * result + (originator != null ? originator.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int arg1) {
        // Each nullable field is preceded by a presence byte of 1 or 0. The Parcel constructor
        // reads the fields back in exactly this order, so any change here must be mirrored there.
        dest.writeByte((byte) (uuid != null ? 1 : 0));
        if (uuid != null) {
            dest.writeString(this.uuid);
        }

        dest.writeByte((byte) (flightId != null ? 1 : 0));
        if (flightId != null) {
            dest.writeString(this.flightId);
        }

        dest.writeByte((byte) (recipient != null ? 1 : 0));
        if (recipient != null) {
            dest.writeParcelable(this.recipient, arg1);
        }

        dest.writeByte((byte) (originator != null ? 1 : 0));
        if (originator != null) {
            dest.writeParcelable(this.originator, arg1);
        }

        // The short type is widened to an int here and cast back to a short when read.
        dest.writeInt(this.type);
        dest.writeLong(this.size);
        dest.writeInt(this.sequence);
        dest.writeLong(this.timestamp);
        dest.writeLong(this.serverId);
        // A length of -1 marks a null payload, which lets the reader tell null apart from an empty
        // array.
        dest.writeInt(this.data != null ? this.data.length : -1);
        if (data != null) {
            dest.writeByteArray(this.data);
        }
        dest.writeInt(this.state);
        dest.writeLong(this.readTimestamp);

        // The reader relies on the order of this array: incoming, outgoing, pending, delivered,
        // flagged.
        boolean[] flags = {this.incoming, this.outgoing, this.pending, this.delivered, this.flagged};
        dest.writeBooleanArray(flags);

        dest.writeByte((byte) (mimeType == null ? 0 : 1));
        if (mimeType != null) {
            dest.writeString(this.mimeType);
        }

        // Metadata is written without a presence byte, unlike the fields above.
        dest.writeParcelable(metadata, arg1);
    }

    public boolean markPending() {
        // Returns true only when the message was not already pending, and in that case moves it to
        // state 4.
        return updatePending(true, false);
    }

    public void stampNow() {
        setTimestamp(TimeUtils.now());
    }

    public void reset() {
        data = new byte[0];
        state = 6;
    }

    public void setDelivered(boolean delivered) {
        this.delivered = delivered;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setUuid(String uuid) {
        // Each call logs the new value and the caller's stack trace to Crashlytics before the
        // check runs, including calls that then throw.
        Crashlytics.log("MessageDatasetting MessageData.UUID: " + uuid + "\n called from: " + Log.getStackTraceString(new Exception()));
        // The uuid can be assigned only once. Factories that pass null, such as
        // createGroupActionMessage2 and createDataMessage, leave it open for this setter.
        if (this.uuid != null) {
            throw new IllegalStateException("uuid is not null");
        }
        this.uuid = uuid;
    }

    public void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void appendData(byte[] additionalData) {
        // Null or empty input changes nothing. The result is always a fresh array, so later
        // changes to the caller's array do not reach this message. For example, 3 stored bytes
        // plus 2 appended bytes give a 5-byte array with the stored bytes first.
        if (additionalData != null && additionalData.length != 0) {
            if (this.data == null || this.data.length == 0) {
                byte[] newData = new byte[additionalData.length];
                System.arraycopy(additionalData, 0, newData, 0, additionalData.length);
                this.data = newData;
            } else {
                byte[] newData = new byte[this.data.length + additionalData.length];
                System.arraycopy(this.data, 0, newData, 0, this.data.length);
                System.arraycopy(additionalData, 0, newData, this.data.length, additionalData.length);
                this.data = newData;
            }
        }
    }

    public void setDataText(String dataText) throws UnsupportedEncodingException {
        // Encodes the text as UTF-8; a null argument throws NullPointerException.
        data = dataText.getBytes("UTF-8");
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setIncoming(boolean incoming) {
        this.incoming = incoming;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public boolean updatePending(boolean pending, boolean isTyping) {
        // Returns true only on a transition into pending, which sets state 7 when typing and 4
        // otherwise. A repeated pending call changes nothing. Leaving pending sets state 0 but
        // still returns false.
        if (pending) {
            if (!this.pending) {
                this.pending = true;
                if (isTyping) {
                    state = 7;
                } else {
                    state = 4;
                }
                return true;
            }
        } else if (this.pending) {
            this.pending = false;
            state = 0;
        }

        return false;
    }

    protected MessageData(MessageData data) {
        uuid = data.uuid;
        // The payload array reference is shared with the source, not cloned. Sequence and metadata
        // are not copied here, so they keep their field defaults of -1 and UNINITIALIZED.
        this.data = data.data;
        timestamp = data.timestamp;
        originator = data.originator;
        recipient = data.recipient;
        type = data.type;
        size = data.size;
        state = data.state;
        incoming = data.incoming;
        outgoing = data.outgoing;
        pending = data.pending;
        delivered = data.delivered;
        mimeType = data.mimeType;
        readTimestamp = data.readTimestamp;
        flagged = data.flagged;
        serverId = data.serverId;
        flightId = data.flightId;
    }

    /**
     * Determine the contact a message belongs to: the originator, unless the conversation
     * contact is a group, the message type is 1, or the originator is the current user, in
     * which case the conversation contact.
     * @param originator    The originator of the message
     * @param conversationContact
     *                      The conversation contact of the message
     * @param messageType   The type of message
     * @return The resolved contact for the specified parameters
     */
    public static ContactableIdentifier resolveContact(ContactableIdentifier originator, ContactableIdentifier conversationContact, short messageType) {
        // The session is looked up only in this branch, which covers a non-group conversation with
        // a type other than 1; a null originator is then returned as null. For example, an
        // originator whose b() equals the session user id falls through, so it resolves to the
        // conversation contact.
        if ((conversationContact == null || !conversationContact.c()) && messageType != 1) {
            UserSession session = SingletonProvider.get(UserSession.class);
            long userId = session.getUserId();
            if (originator == null || userId != originator.b()) {
                return originator;
            }
        }

        return conversationContact;
    }

    protected MessageData(Parcel in) {
        // Reads the fields in the order writeToParcel writes them; any mismatch shifts every later
        // read.
        if (in.readByte() == 1) {
            uuid = in.readString();
        }

        if (in.readByte() == 1) {
            flightId = in.readString();
        }

        recipient = in.readByte() == 1 ? in.readParcelable(ContactableIdentifier.class.getClassLoader()) : null;
        originator = in.readByte() == 1 ? in.readParcelable(ContactableIdentifier.class.getClassLoader()) : null;
        type = (short) in.readInt();
        size = in.readLong();
        sequence = in.readInt();
        timestamp = in.readLong();
        serverId = in.readLong();
        int arraySize = in.readInt();
        // A stored length of -1 leaves data null, while 0 gives an empty array.
        if (arraySize >= 0) {
            data = new byte[arraySize];
            in.readByteArray(data);
        }
        state = in.readInt();
        readTimestamp = in.readLong();

        boolean[] flags = new boolean[5];
        in.readBooleanArray(flags);
        this.incoming = flags[0];
        this.outgoing = flags[1];
        this.pending = flags[2];
        this.delivered = flags[3];
        flagged = flags[4];

        // An absent mime type comes back as null, not as the empty default the field otherwise
        // has.
        mimeType = in.readByte() == 1 ? in.readString() : null;

        metadata = in.readParcelable(MessageMetadata.class.getClassLoader());
    }

    /**
     * Create a JSON representation of this message data.
     */
    public JSONObject toJson() {
        JSONObject result = new JSONObject();

        try {
            // org.json's put removes the key when the value is null, so a null uuid, mime type or
            // flight id is left out of the output. fromJson reads a missing id or flight id back
            // as null.
            result.put("id", uuid);

            JSONObject originator = new JSONObject();
            // Both contacts must be non-null. Only JSONException is caught, so a missing contact
            // throws NullPointerException out of this method.
            originator.put("id", this.originator.b());
            result.put("originator", originator);

            JSONObject recipient = new JSONObject();
            recipient.put("id", this.recipient.b());
            result.put("recipient", recipient);

            result.put("isGroup", this.recipient.c());
            result.put("mimeType", mimeType);
            result.put("timestamp", timestamp);
            // A null payload becomes an empty string; bytes are decoded with the platform default
            // charset.
            result.put("data", data == null ? "" : new String(data));
            result.put("flightId", flightId);
        } catch (JSONException e) {
            Logger.log("MessageData", "error creating json", e);
        }

        return result;
    }

    public static MessageData fromJson(JSONObject json) throws JSONException {
        // Only id is optional here. The contacts, isGroup, mimeType, timestamp and data are
        // required, and the getters throw JSONException when one of them is absent.
        String uuid = json.has("id") ? json.getString("id") : null;

        JSONObject originator = json.getJSONObject("originator");
        long originatorId = originator.getLong("id");

        JSONObject recipient = json.getJSONObject("recipient");
        long recipientId = recipient.getLong("id");

        boolean isGroup = json.getBoolean("isGroup");
        String mimeType = json.getString("mimeType");
        long timestamp = json.getLong("timestamp");
        // the 'data' value may be a String or a byte[]
        byte[] data;
        Object dataValue = json.get("data");
        if (dataValue instanceof String) {
            data = json.getString("data").getBytes();
        } else {
            // Any value other than a String or a byte[] makes this cast throw ClassCastException.
            data = (byte[])dataValue;
        }
        String flightId = json.has("flightId") && !json.isNull("flightId")
                ? json.optString("flightId", null)
                : null;

        // The package constructor makes this message type 0 and incoming, so its state is 2 and no
        // flight id is generated. The flight id read from JSON is assigned afterwards.
        MessageData messageData = new MessageData(uuid, originatorId, recipientId, isGroup, mimeType, timestamp, data);
        messageData.flightId = flightId;
        return messageData;
    }

    /**
     * Main message data constructor.
     *
     * @param uuid       The uuid of the message
     * @param senderId   The user id of the sender
     * @param recipientId The recipient id for the message
     * @param isGroup    Whether the recipient id represents a group or not
     * @param mimeType   The mime type of the content
     * @param timestamp  The time the message was created
     * @param data       The message data
     */
    MessageData(String uuid, long senderId, long recipientId, boolean isGroup, String mimeType, long timestamp, byte[] data) {
        // Fixes type 0, incoming and undelivered, and takes the size from the payload length, or 0
        // when data is null.
        this(uuid, senderId, recipientId, isGroup, data, (short) 0, true, false, timestamp, mimeType, data != null ? data.length : 0L);
    }

    private MessageData(String uuid,
                        long sender,
                        long recipient,
                        boolean isGroup,
                        byte[] data,
                        short type,
                        boolean incoming,
                        boolean delivered,
                        long timestamp,
                        String mimeType,
                        long size) {
        this.uuid = uuid;
        this.data = data;
        this.incoming = incoming;
        this.delivered = delivered;
        this.timestamp = timestamp;
        this.mimeType = mimeType;
        // Only positive ids produce identifiers, so -1 or 0 leaves a contact null.
        originator = sender > 0 ? new ContactableIdentifier(sender, false) : null;
        this.recipient = recipient > 0 ? new ContactableIdentifier(recipient, isGroup) : null;
        this.type = type;
        this.size = size;

        // Incoming type 1 starts at state 0 and other incoming types at 2; outgoing type 1 starts
        // at 3 and other outgoing types at 1. For example, createDataMessage, which is type 1 and
        // outgoing, starts at 3.
        if (incoming) {
            this.state = type == 1 ? 0 : 2;
        } else {
            this.state = type == 1 ? 3 : 1;
        }

        // Other types keep a null flight id until one is assigned.
        if (type == 1 || type == 2) {
            this.flightId = UUID.randomUUID().toString();
        }
    }

    public static final MessageData createGroupActionMessage2(long groupId, long senderId, long targetId, int actionType, long timestamp) {
        Logger.log("MessageData", "createGroupActionMessage()");
        // The payload is the group id and the action type joined by a colon. For example, group 42
        // with action 3 gives the 4 bytes of "42:3", which also become the size. The target id is
        // stored as the recipient with the group flag set.
        byte[] data = (groupId + ":" + actionType).getBytes();
        MessageData messageData = new MessageData(null, senderId, targetId, true, data, (short) 2, true, false, timestamp, "norverex/x-group", data.length);
        return messageData;
    }

    public static final MessageData createDataMessage(ContactableIdentifier recipient, byte[] data, boolean isGroup, String mimeType, ContactableIdentifier originatingUser) {
        long size = data != null ? data.length : 0;

        // Uses the contact-based constructor, so the group flag comes from recipient.c(). The
        // timestamp is the current time and the uuid is left null.
        return new MessageData(null, originatingUser, recipient, data, (short) 1, false, false, TimeUtils.now(), mimeType, size);
    }

    public static final MessageData createGapMessage(long sender, long receiverId, boolean isGroup, long timestamp, int state, long eventId) {
        // The uuid gets a gap- prefix and the timestamp is moved one past the given value. The -1
        // size makes getSize fall back to the length of the payload built by MessageUpdate.create.
        String uuid = "gap-" + UUID.randomUUID().toString();
        byte[] data = MessageUpdate.create(state, eventId);
        return new MessageData(uuid, sender, receiverId, isGroup, data, (short) 2, true, false, timestamp + 1, "norverex/gap", -1);
    }

    public static final MessageData createHtmlMessage(String uuid, long sender, long receiverId, boolean isGroup, long timestamp, byte[] data) {
        // Uses the package constructor, so the message is type 0 and incoming, with its size taken
        // from the payload.
        MessageData m = new MessageData(uuid, sender, receiverId, isGroup, "text/html", timestamp, data);
        return m;
    }

    public static final MessageData createWithMetadata(String uuid, ContactableIdentifier originator, ContactableIdentifier recipient, byte[] data, short type, boolean incoming, boolean delivered, long timestamp, String mimeType, long size, MessageMetadata metadata) {
        MessageData messageData = new MessageData(uuid, originator, recipient, data, type, incoming, delivered, timestamp, mimeType, size);
        // Replaces the UNINITIALIZED default that the constructor leaves in place.
        messageData.metadata = metadata;
        return messageData;
    }
}
