package com.norverex.core.model.notifications;

/**
 * An abstraction for a notification retrieved from the server.
 */
public class ServerNotification {

    /**
     * Exclusive upper bound for categories. Anything outside 1 to 9 is stored as TYPE_ID_GENERIC,
     * so a new category needs this raised.
     */
    public final static int TYPE_ID_MAXIMUM = 10;

    /**
     * Type, private or global, is separate from category and decides which id field the parser
     * reads.
     */
    public final static int ID_GLOBAL = 0;
    public final static int ID_PRIVATE = 1;

    public final static int TYPE_ID_NEW_PRODUCT = 1;
    public final static int TYPE_ID_GENERIC = 2;
    public final static int TYPE_ID_REPUTATION = 3;
    public final static int TYPE_ID_SERVICE = 4;
    public final static int TYPE_ID_CONTACTS = 5;
    public final static int TYPE_ID_GROUPS = 6;
    public final static int TYPE_ID_ACHIEVEMENT = 7;
    public final static int TYPE_ID_GIFT = 8;
    public final static int TYPE_ID_GIFT_FORCE_CACHE_CLEAR = 9;

    private final int mType;
    /**
     * Held as long, though the parser supplies an int.
     */
    private final long mId;
    /** @see com.norverex.core.model.notifications.ServerNotification.TYPE_ID_ */
    private final int mCategory;
    private final long mTimestamp;
    private final String mTitle;
    private final String mMessage;
    private final String mLink;

    public ServerNotification(final int type, final long id, final int category, final long timestamp,
            final String title, final String message, final String link) {

        this.mType = type;
        this.mId = id;
        this.mTimestamp = timestamp;

        this.mTitle = title;
        this.mMessage = message;
        this.mLink = link;

        // Example: category 0, 10 or 42 is stored as 2; category 7 is kept.
        if (category >= TYPE_ID_MAXIMUM || category < TYPE_ID_NEW_PRODUCT) {
            this.mCategory = TYPE_ID_GENERIC;
        } else {
            this.mCategory = category;
        }
    }

    public int getCategory() {
        return mCategory;
    }

    public long getId() {
        return mId;
    }

    public String getLink() {
        return mLink;
    }

    public String getMessage() {
        return mMessage;
    }

    public long getTimeStamp() {
        return mTimestamp;
    }

    public String getTitle() {
        return mTitle;
    }

    public int getType() {
        return mType;
    }

    /**
     * Any type other than ID_PRIVATE counts as global here and in toString.
     */
    public boolean isPrivate() {
        if (mType == ID_PRIVATE) {
            return true;
        }
        return false;
    }

    @Override
    public String toString() {
        return new StringBuilder().append("[ ServerNotification(")
                .append(isPrivate() ? "PRIVATE" : "GLOBAL").append(") - Id: ")
                .append(mId).append(", Title: ").append(mTitle).append(", Msg: ")
                .append(mMessage).append(", Cat: ").append(mCategory).append(", Time: ")
                .append(mTimestamp).append(" ]").toString();
    }

}
