/*
 * Sizes of an experience's uploadable files, computed by calculate, plus the number of chunks
 * uploaded per file type. Both maps are keyed by FileType.name(), which keeps them readable as
 * JSON object keys.
 */
package io.lookback.sdk.experience;

import com.google.gson.annotations.SerializedName;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class FileSizes {
    /**
     * 104,857,600 bytes (100 MiB); the product fits in int before it is widened to long.
     */
    private static final long DEFAULT_CHUNK_SIZE = 100 * 1024 * 1024;

    public static FileSizes calculate(Experience experience) {
        FileSizes fileSizes = new FileSizes();

        // Longest chunk count gives us the total chunk count for this experience.
        long maxFileSize = 0;

        long totalSize = 0;
        // A missing file counts as 0 bytes, so it adds nothing to the total and cannot raise the
        // maximum.
        for (FileType fileType : FileType.UPLOADABLE_FILES) {
            long fileSize = getFileSize(experience, fileType);
            maxFileSize = Math.max(fileSize, maxFileSize);
            fileSizes.sizes.put(fileType.name(), fileSize);
            totalSize += fileSize;
        }

        fileSizes.totalSize = totalSize;
        fileSizes.chunkSize = DEFAULT_CHUNK_SIZE;
        // One chunk count is shared by all files and is taken from the largest one.
        fileSizes.chunkCount = calculateChunkCount(maxFileSize, fileSizes.chunkSize);

        return fileSizes;
    }

    /**
     * Ceiling division with at least one chunk: 0 bytes gives 1, exactly 104,857,600 gives 1, and
     * 262,144,000 leaves a remainder after 2 chunks, so it gives 3.
     */
    static long calculateChunkCount(long maxFileSize, long chunkSize) {
        long chunkCount;
        if (maxFileSize == 0) {
            // Empty files have 1 chunk.
            chunkCount = 1;
        } else {
            // Extra chunk if any bytes left that needs to be written.
            boolean extraChunk = (maxFileSize % chunkSize) != 0;
            if (extraChunk) {
                chunkCount = maxFileSize / chunkSize + 1;
            } else {
                chunkCount = maxFileSize / chunkSize;
            }
        }

        return chunkCount;
    }

    private static long getFileSize(Experience experience, FileType fileType) {
        File file = experience.getFile(fileType);
        return file.exists() ? file.length() : 0;
    }

    @SerializedName("chunkCount")
    public long chunkCount;
    @SerializedName("chunkSize")
    public long chunkSize;
    @SerializedName("totalSize")
    public long totalSize;

    @SerializedName("sizes")
    public Map<String, Long> sizes = new HashMap<>();
    @SerializedName("uploadedChunksCount")
    public Map<String, Integer> uploadedChunksCount = new HashMap<>();

    public int getUploadedChunksCount(FileType fileType) {
        // Null if no count was stored for this file type.
        Integer count = uploadedChunksCount.get(fileType.name());
        return count == null ? 0 : count;
    }

    public void setUploadedChunksCount(FileType fileType, int uploadedChunksCount) {
        this.uploadedChunksCount.put(fileType.name(), uploadedChunksCount);
    }
}
