package com.norverex.android.storage;

import android.os.Parcel;
import android.os.Parcelable;

import core.common.base.Logger;

import com.norverex.android.base.model.ContactableIdentifier;
import com.norverex.core.model.message.MessageData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Message data tied to a database row ID. The payload is held either in memory or in the file at
 * filePath, and the object tracks whether its data changed since the last clearDirty().
 */
public class DBMessageData extends MessageData implements Parcelable {

    private static final String TAG = DBMessageData.class.getSimpleName();

    private final long messageId;
    private String filePath = null;
    private boolean dirty = false;

    private byte[] readFile2(final String path){
        FileInputStream fis = null;
        try {
            File f = new File(path);
            long length = f.length();

            // File.length() gives 0 for a missing file as well as an empty one, so both cases
            // return null and callers see no data.
            if(length <= 0) return null;

            byte[] data = new byte[(int)length];
            fis = new FileInputStream(f);
            fis.read(data);

            return data;
        } catch (java.io.FileNotFoundException e) {
            Logger.log(TAG, "readFile()", e);
            return null;
        } catch (IOException e) {
            Logger.log(TAG, "readFile()", e);
            return null;
        } finally {
            if(fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    Logger.log(TAG, "readFile()", e);
                }
            }
        }
    }

    /**
     * Indicates the dirty status of the state of the object.
     * @return true if the object's state has been changed since the last clearDirty. false if not.
     */
    protected boolean isDirty(){
        return dirty;
    }

    /**
     * Clears the dirty status. Indicating that the object is no longer considered dirty
     */
    protected void clearDirty(){
        dirty = false;
    }

    @Override
    public void appendData(byte[] data) {
        byte[] old = super.getData();
        super.appendData(data);

        // Only a change of array reference marks the object dirty; contents are not compared. Once
        // set, dirty stays true until clearDirty().
        dirty = old != super.getData() || dirty;
    }

    @Override
    public void setData(byte[] data) {
        byte[] old = super.getData();
        super.setData(data);

        // Same reference test as appendData: re-setting the array already held does not mark the
        // object dirty.
        dirty = old != super.getData() || dirty;
    }

    public void setFilePath(String filePath){
        this.filePath = filePath;
    }

    /**
     * @return The data of the MessageData instance, read from the file path if it is not held in memory.
     * Will return null if the object has no data.
     */
    @Override
    public byte[] getData() {
        byte[] data = super.getData();

        // In-memory data takes precedence. The file is read on every call, and the bytes are not
        // kept.
        if(data == null && filePath != null)
            data = readFile2(filePath);

        return data;
    }

    /**
     * Read order must mirror writeToParcel: parent fields, messageId, file-path flag byte,
     * optional path, dirty byte.
     */
    DBMessageData(final Parcel p){
        super(p);

        messageId = p.readLong();

        boolean hasFilePath = p.readByte() == 1;
        if(hasFilePath)
            filePath = p.readString();

        dirty = (p.readByte() == 1);
    }

    @Override
    public void writeToParcel(final android.os.Parcel out, final int flags){
        super.writeToParcel(out, flags);

        out.writeLong(messageId);

        // The flag byte comes first because the path is optional; the reader only reads a string
        // when the flag is 1.
        out.writeByte((byte)(filePath == null ? 0 : 1));
        if(filePath != null)
            out.writeString(filePath);

        out.writeByte((byte)(dirty ? 1 : 0));
    }

    /**
     * Returns the database ID corresponding the item in the database which backs this object
     *
     * @return The database ID for this message data object in the database
     */
    public long getMessageId(){
        return messageId;
    }

    /**
     * Builds a message data instance
     */
    protected DBMessageData(final long messageId,
                            final String messageId1,
                            final ContactableIdentifier originator,
                            final ContactableIdentifier target,
                            final byte[] data,
                            final short encoding,
                            final boolean invisible,
                            final boolean isReceived,
                            final long timestamp,
                            final String fileName,
                            final long readTimestamp,
                            final String flightId){
        super(messageId1, originator, target, data, encoding, invisible, isReceived, timestamp, fileName, readTimestamp);
        this.flightId = flightId;

        this.messageId = messageId;
    }

    public DBMessageData(final long messageId, final MessageData msg){
        super(msg);

        this.messageId = messageId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<DBMessageData> CREATOR = new DBMessageDataCreator();
}
