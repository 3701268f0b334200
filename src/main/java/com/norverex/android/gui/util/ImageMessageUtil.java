/*
 * Turns an image chat message into a local File through Glide, and carries the message's image
 * data between components as a Parcelable. ImageMessage copies a Message2, or raw local bytes,
 * into plain fields. loadImageFile then reads the mime type to decide whether the bytes are the
 * image itself or the text of a link to download. The call blocks until Glide finishes, and it
 * yields null when loading fails or the mime type is neither kind.
 */
package com.norverex.android.gui.util;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norverex.android.base.model.message2.Message2;
import com.norverex.android.base.model.message2.MimeType;
import com.norverex.android.util.GlideHelper;
import com.norverex.common.Logger;

import java.io.File;
import java.util.Arrays;
import java.util.Objects;
import java.util.concurrent.ExecutionException;

public final class ImageMessageUtil {

    private static final String TAG = ImageMessageUtil.class.getSimpleName();

    @Nullable
    public static File loadImageFile(@NonNull final Context context, @NonNull final ImageMessage imageMessage) {
        final String mimeType = imageMessage.mimeType;
        if (MimeType.JPEG.represents(mimeType)) {
            final byte[] data = imageMessage.dataBytes;
            try {
                // For JPEG the bytes are the image itself, so Glide turns them into a File.
                return (File) GlideHelper.getGlideForContext(context).asFile().load(data).submit().get();
            } catch (InterruptedException | ExecutionException e) {
                Logger.error(TAG, "Failed loading bytes into File: " + imageMessage.uuid, e);
            }
        } else if (MimeType.NORVEREX_IMAGE_LINK.represents(mimeType)) {
            // For image links the bytes hold the URL text, decoded by getLocation, and
            // downloadOnly fetches that URL into a file.
            final String url = imageMessage.getLocation();
            try {
                return GlideHelper.getGlideForContext(context).downloadOnly().load(url).submit().get();
            } catch (InterruptedException | ExecutionException e) {
                Logger.error(TAG, "Failed loading url into File: " + url, e);
            }
        } else {
            // Any other mime type is logged as fatal and falls through to the null return.
            Logger.fatal(TAG, "ImageMessage with mimeType not handled: " + mimeType);
        }
        return null;
    }

    public static class ImageMessage implements Parcelable {
        private static final String TAG = ImageMessage.class.getSimpleName();
        public final String mimeType;
        public final byte[] dataBytes;
        public final String uuid;
        /**
         * Holds the message timestamp in epoch milliseconds; it takes no part in equals or
         * hashCode.
         */
        public final long serverTimestamp;

        public ImageMessage(@NonNull final Message2 message) {
            this.mimeType = message.getMimeType().getValue();
            this.dataBytes = message.getData();
            this.uuid = message.getUuid();
            this.serverTimestamp = message.getTimestamp().toEpochMilli();
        }

        /**
         * For locally created images the one timestamp fills both uuid and serverTimestamp; for
         * example, 1234 gives uuid "1234".
         */
        public ImageMessage(final String mimeType, final byte[] dataBytes, final long localImageTimestamp) {
            this.mimeType = mimeType;
            this.dataBytes = dataBytes;
            uuid = String.valueOf(localImageTimestamp);
            serverTimestamp = localImageTimestamp;
        }

        /**
         * Reads the fields in exactly the order writeToParcel writes them. The length int comes
         * first, so the array has the size readByteArray expects.
         */
        private ImageMessage(Parcel in) {
            mimeType = in.readString();
            dataBytes = new byte[in.readInt()];
            in.readByteArray(dataBytes);
            uuid = in.readString();
            serverTimestamp = in.readLong();
        }

        public String getLocation() {
            // Decodes the bytes with the platform default charset; null bytes give a null
            // location.
            if (dataBytes != null) {
                try {
                    return new String(dataBytes);
                } catch (Exception e) {
                    Logger.error(TAG, "getLocation()", e);
                }
            }
            return null;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            ImageMessage that = (ImageMessage) o;
            // Equality uses mimeType, uuid and the array contents, so two messages that differ
            // only in serverTimestamp are equal.
            return Objects.equals(mimeType, that.mimeType) && Objects.equals(uuid, that.uuid) &&
                    Arrays.equals(dataBytes, that.dataBytes);
        }

        @Override
        public int hashCode() {
            // Hashes the same three fields as equals, using Arrays.hashCode for the array
            // contents, so equal objects get equal hashes.
            int result = mimeType != null ? mimeType.hashCode() : 0;
            result = 31 * result + Arrays.hashCode(dataBytes);
            result = 31 * result + (uuid != null ? uuid.hashCode() : 0);
            return result;
        }

        @Override
        public String toString() {
            return "ImageMessage{" +
                    "mimeType='" + mimeType + '\'' +
                    ", dataBytes=" + Arrays.toString(dataBytes) +
                    ", uuid='" + uuid + '\'' +
                    ", serverTimestamp=" + serverTimestamp +
                    '}';
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(mimeType);
            // The length is written before the bytes so the Parcel constructor can allocate a
            // matching array.
            dest.writeInt(dataBytes.length);
            dest.writeByteArray(dataBytes);
            dest.writeString(uuid);
            dest.writeLong(serverTimestamp);
        }

        public static final Creator<ImageMessage> CREATOR = new Creator<ImageMessage>() {
            @Override
            public ImageMessage createFromParcel(Parcel in) {
                return new ImageMessage(in);
            }

            @Override
            public ImageMessage[] newArray(int size) {
                return new ImageMessage[size];
            }
        };
    }
}
