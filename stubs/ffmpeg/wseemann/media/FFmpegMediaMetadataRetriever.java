/*
 * Stand-in for FFmpegMediaMetadataRetriever (wseemann's FFmpeg wrapper; not served, and its native FFmpeg library can't load
 * in the JVM): the members the chat presenter calls, handed on to the platform's MediaMetadataRetriever.
 */
package wseemann.media;

import android.media.MediaMetadataRetriever;

import java.util.HashMap;

public class FFmpegMediaMetadataRetriever {
    private final MediaMetadataRetriever retriever = new MediaMetadataRetriever();

    /** A media file or http(s) URL. */
    public void setDataSource(String path) {
        if (path.startsWith("http://") || path.startsWith("https://")) {
            retriever.setDataSource(path, new HashMap<>());
        } else {
            retriever.setDataSource(path);
        }
    }

    /** The value under FFmpeg's key ("duration", in milliseconds), or null. */
    public String extractMetadata(String key) {
        return "duration".equals(key) ? retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION) : null;
    }

    public void release() {
        try {
            retriever.release();
        } catch (java.io.IOException ignored) {
            // Nothing is held after a failed release.
        }
    }
}
