/*
 * Inflates a zlib-compressed packet body in place when the os header declares its uncompressed
 * size, and leaves other packets untouched. The declared size caps the output. The inflated bytes
 * replace the body even when inflation stops early or fails.
 */
package com.norverex.android.integration;

import com.norverex.core.Log;
import com.norverex.core.integration.jswitch.interfaces.CompressionHandler;
import com.norverex.core.integration.jswitch.packet.Packet;

import java.io.ByteArrayOutputStream;
import java.util.zip.Inflater;

public class ZlibCompressionHandler implements CompressionHandler {

    private static final String TAG = ZlibCompressionHandler.class.getSimpleName();
    
    @Override
    public void decompress(Packet packet) {
        // "os" header holds the uncompressed size, -1 when absent.
        int serverGivenSize = packet.getHeaderInt("os");
        if (serverGivenSize != -1) {
        
            byte[] compressedBytes = packet.getBody().toByteArray();
            ByteArrayOutputStream decompressedStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            
            Log.d(TAG, "Decompressing packet @ " + compressedBytes.length + " with original size of " + serverGivenSize);
            
            
            Inflater inflater = new Inflater();
            inflater.setInput(compressedBytes, 0, compressedBytes.length);
            try {
                int actualSize = 0;
                while (actualSize < serverGivenSize && !inflater.finished()) {
                    // Each pass asks for at most the bytes still expected, so output never exceeds
                    // the declared size: with os 10000 and a 4096-byte buffer the passes return
                    // 4096, 4096 and 1808.
                    int count = inflater.inflate(buffer, 0, Math.min(buffer.length, serverGivenSize - actualSize));
                    // Zero output means the inflater needs more input or a dictionary, neither of
                    // which will arrive, so looping further would never end.
                    if (count == 0) {
                        break;
                    }
                    decompressedStream.write(buffer, 0, count);
                    actualSize += count;
                }
                if (actualSize != serverGivenSize) {
                    Log.e(TAG, "Server gave us size: " + serverGivenSize + " our size was " + actualSize + ".");
                }
            } catch (Exception e) {
                Log.e(TAG, "Failed to decompress packet.", e);
            }
            // Releases the inflater's native memory; this runs even after an exception because the
            // catch swallows it.
            inflater.end();
            
            packet.setBody(decompressedStream.toByteArray());
        }
    }

}
