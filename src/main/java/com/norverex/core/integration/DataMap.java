package com.norverex.core.integration;

import com.norverex.core.Log;
import com.norverex.core.util.ByteBufferArray;
import com.norverex.core.util.DirectAccessByteArrayOutputStream;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

/***
 * ^[Then a series of zero or more of these 3-packet groups...] 
 * BYTE KEY...
 * BYTE 0x00 
 * BYTE DATA-LENGTH-HI 
 * BYTE DATA-LENGTH-LO 
 * BYTE DATA...
 * >
 * DATA-LENGTH is an unsigned short (max 65535). If a data packet is 65535 long and another with the same key
 * follows it, then the second packet is a continuation of the first. This process may repeat to large numbers of
 * packets in the series. In all cases, only the final packet in the series may have a DATA-LENGTH less than 65535.
 * There is a small chance of a false positive where a value of exactly 65535 is stored, and the following data
 * mistaken for a continuation.
 * 
 */
public class DataMap {

    /**
     * Largest value one length field can hold. A chunk of exactly this length starts a
     * continuation check.
     */
    private static final int MAX_LENGTH = 65535;
    
    private static final String TAG = "DataMap";
    
    /**
     * One empty value shared by every zero-length entry parsed.
     */
    private static final ByteBufferArray ZERO_LENGTH_BYTE = new ByteBufferArray(new byte[] {});
    
    /**
     * Scratch buffer shared by all instances. convertKeyBytes synchronizes on it for that reason.
     */
    private static final StringBuffer STRING_BUFF = new StringBuffer(32);

    private Vector<MapValue> mMapValues = new Vector<MapValue>(16);

    public DataMap() {
    }

    /**
     * Usually the body of a server packet.
     * 
     * @param aBody
     * @throws OutOfMemoryError
     */
    public DataMap(ByteBufferArray aBody) throws OutOfMemoryError {
        parseMapPackets(aBody);
    }

    public void add(String aName, String aVal) {
        // Values are stored as UTF-8 bytes. The platform default charset is used only if UTF-8 is
        // unavailable.
        try {
            add(aName, new ByteBufferArray(aVal.getBytes("UTF-8")));
        } catch (UnsupportedEncodingException e) {
            add(aName, new ByteBufferArray(aVal.getBytes()));
        }
    }

    /**
     * Adds a nested DataMap.
     * 
     * @param aName
     * @param aMap
     *            Data to store under aName
     */
    public void add(String aName, DataMap aMap) {
        add(aName, new ByteBufferArray(aMap.toByteData()));
    }

    public void add(String aName, ByteBufferArray aVal) {
        // Null values are ignored, so a key never maps to null.
        if (aVal != null) {
            try {
                mMapValues.addElement(new MapValue(aName, aVal));
            } catch (Exception e) {
                Log.e(TAG, "addHeader", e);
            }
        }
    }

    public int size() {
        return mMapValues.size();
    }

    public String getKeyAt(int i) {
        return mMapValues.elementAt(i).mKey;
    }

    public ByteBufferArray getValueAt(int i) {
        return mMapValues.elementAt(i).mVal;
    }

    public boolean isEmpty() {
        return (mMapValues.size() == 0);
    }

    /**
     * Returns binary blob called aName
     * 
     * @param aName
     * @return
     */
    private ByteBufferArray get(String aName) {
        ByteBufferArray ret = null;
        for (int i = 0; i < mMapValues.size(); ++i) {
            MapValue tmp = mMapValues.elementAt(i);
            if (tmp.matchesKey(aName)) {
                ret = tmp.mVal;
                break;
            }
        }
        return ret;
    }

    /**
     * A missing key or unparsable text returns aDefault. The int and double getters follow the
     * same rule.
     */
    public long getValueLong(String aName, long aDefault) {
        long ret = aDefault;
        String get = getValueString(aName);
        if (get != null) {
            try {
                ret = Long.parseLong(get);
            } catch (Exception ex) {
            }

        }
        return ret;
    }

    public int getValueInt(String aName, int aDefault) {
        int ret = aDefault;
        String get = getValueString(aName);
        if (get != null) {
            try {
                ret = Integer.parseInt(get);
            } catch (Exception e) {
            }

        }
        return ret;
    }

    public double getValueDouble(String aName, double aDefault) {
        double ret = aDefault;
        String get = getValueString(aName);
        if (get != null) {
            try {
                ret = Double.parseDouble(get);
            } catch (Exception e) {
            }
        }
        return ret;
    }

    public String getValueString(String aName) {
        String ret;
        ByteBufferArray get = get(aName);
        if (get == null) {
            ret = null;
        } else {
            try {
                // If toString() throws, the raw bytes are decoded with the platform charset
                // instead.
                ret = get.toString();
            } catch (Exception e) {
                ret = new String(get.toByteArray());
            }
        }
        return ret;
    }

    /***
     * Reads ith key-value pair from byte data as nested Datamap.
     * 
     * @param aIndex The index of the DataMap
     * @return nested DataMap
     */
    public DataMap getValueDataMapAt(int aIndex) {
        ByteBufferArray val = getValueAt(aIndex);
        return new DataMap(val);
    }

    /**
     * Gets a data map with the key provided
     * 
     * @param aName
     * @return data map with that key
     */
    public DataMap getValueDataMap(String aName) {
        // An exact key match wins. Only if none exists is aName read as a dotted path, e.g.
        // "a.b.c" finds "a", then "b" inside it, then "c".
        ByteBufferArray val = get(aName);
        if (val == null) {
            DataMap ret = this;
            int start = 0;
            while (true) {
                int index = aName.indexOf('.', start);
                if (index == -1 || start >= aName.length()) {
                    // Last path segment
                    return ret.getValueDataMapAux(aName.substring(start));
                }
                String key = aName.substring(start, index);
                ret = ret.getValueDataMapAux(key);
                // A path segment with no entry ends the walk with null.
                if (ret == null) {
                    // Can't get a DataMap from this...
                    return null;
                }
                start = index + 1;
            }
        }
        return new DataMap(val);
    }

    /**
     * Returns data map under aName
     * 
     * @param aName
     * @return
     */
    private DataMap getValueDataMapAux(String aName) {
        ByteBufferArray val = get(aName);
        DataMap ret = null;
        if (val != null) {
            ret = new DataMap(val);
        }
        return ret;
    }

    /**
     * Encode the packet data for send.
     * 
     * @return the byte data representing the packets data
     */
    public byte[] toByteData() {
        byte[] bout = new byte[0];
        DirectAccessByteArrayOutputStream daos = new DirectAccessByteArrayOutputStream();
        try {
            for (int i = 0; i < mMapValues.size(); i++) {
                MapValue kvp = mMapValues.elementAt(i);
                String key = kvp.mKey;
                byte[] val = kvp.mVal.toByteArray();
                if (val != null && key != null) {
                    byte[] keyBytes = key.getBytes("ISO-8859-1");
                    int off = 0;
                    do {
                        daos.write(keyBytes);
                        daos.write(0); // null terminator
                        int len = Math.min(val.length - off, MAX_LENGTH);
                        // Length is written big-endian, e.g. 300 gives bytes 0x01 0x2C.
                        daos.write((byte) ((len >>> 8) & 0xFF)); // hi
                        daos.write((byte) ((len >>> 0) & 0xFF)); // lo
                        daos.write(val, off, len);
                        off += len;
                    } while (off < val.length);
                    // Updated after each written entry, so an IOException returns the entries
                    // written before it.
                    bout = daos.toByteArray();
                }
            }
        } catch (IOException e) {
            Log.e(TAG, "toByteData", e);
        } finally {
            try {
                daos.close();
            } catch (IOException e) {
                Log.e(TAG, "toByteData", e);
            }
        }
        return bout;
    }

    /**
     * Parses the key-value pairs of the given body into this map.
     * 
     */
    private void parseMapPackets(ByteBufferArray aBody) {
        if (aBody != null) {
            int start; 
            int end;
            int stringIndex;
            // i stays relative to the body, while start becomes absolute into the original bytes
            // once the offset is added.
            for (int i = 0; i < aBody.size();) {
                // 1st get the key
                start = i;
                end = -1;
                for (stringIndex = i; stringIndex < aBody.size(); stringIndex++) {
                    if (aBody.at(stringIndex) == 0) {
                        end = stringIndex;
                        break;
                    }
                }
                if (end == -1) {
                    Log.e(TAG, "Never found data map terminator for key - invalid data?");
                    return;
                } else if (start == end) {
                    // I guess zero length key.
                    Log.e(TAG, "Given terminator implies 0 length key - invalid data?");
                    return;
                }
                ByteBufferArray tmp = new ByteBufferArray(aBody.getOriginalBytes(), aBody.getOffset() + start, aBody
                        .getOffset()
                        + end);
                String currKey = convertKeyBytes(tmp);
                start = end + 1;
                if (start + 2 > aBody.size()) {
                    Log.e(TAG, "Data map length bytes missing for key - invalid data?");
                    return;
                }
                byte b1 = aBody.at(start);
                byte b2 = aBody.at(start + 1);
                // Big-endian unsigned 16-bit length, e.g. 0x01 0x2C gives 300.
                int length = ((b1 & 0xFF) << 8) + (b2 & 0xFF); // hi + lo
                start += 2;
                // Checked before any copy, so a value never reads past the body.
                if (start + length > aBody.size()) {
                    Log.e(TAG, "Data map value length exceeds body size - invalid data?");
                    return;
                }
                start += aBody.getOffset();
                end = start + length;
                // A full-size chunk may be followed by more chunks under the same key. They are
                // merged into one value, and length becomes the whole span used.
                if (length == MAX_LENGTH) {
                    LargeData ld = getLargeDataWithLookahead(aBody.getOriginalBytes(), currKey, start);
                    add(currKey, ld.mBytes);
                    length = ld.mSize;
                } else {
                    if (length > 0) {
                        add(currKey,
                                new ByteBufferArray(aBody.getOriginalBytes(), start, end));
                    } else {
                        add(currKey, ZERO_LENGTH_BYTE);
                    }
                }
                // Index relative to the body
                i = start - aBody.getOffset() + length;
            }
        } else {
            Log.e(TAG, "Null body was passed to parse.");
        }
    }

    /**
     * Result of merging continuation chunks.
     */
    private class LargeData {

        /** Includes BYTE KEY...BYTE 0x00 BYTE LENGTH-HI BYTE LENGTH-LO */
        int mSize;

        /** Only includes payload data. */
        ByteBufferArray mBytes;
    }

    /**
     * Checks whether the rest of the data can be gobbled up into the same map key.
     * 
     * @param aBytes
     * @param aKey
     * @param aStart should be past null and length.
     * @return mBytes contains only nuggets of data in large series, and mSize includes all jumping and re-jumping
     */
    private LargeData getLargeDataWithLookahead(byte[] aBytes, String aKey, int aStart) {

        int totalDataLength = MAX_LENGTH;
        int oldEnd = aStart + MAX_LENGTH;
        int start;
        int end = -1;
        int stringIndex;
        for (start = oldEnd; oldEnd < aBytes.length; start = oldEnd) {

            // 1st get the key.
            end = -1;
            for (stringIndex = start; stringIndex < aBytes.length; stringIndex++) {
                if (aBytes[stringIndex] == 0) {
                    end = stringIndex;
                    break;
                }
            }
            if (end == -1) {
                // Should not happen.
                break;
            } else if (start == end) {
                // I guess zero length key. We never need this.
                break;
            }
            ByteBufferArray tmp = new ByteBufferArray(aBytes, start, end);
            String nextKey = convertKeyBytes(tmp);
            // Continuation keys match without regard to case, as lookups do.
            if (nextKey.equalsIgnoreCase(aKey)) {
                start = end + 1;
                if (start + 2 > aBytes.length) {
                    break;
                }
                byte b1 = aBytes[start];
                byte b2 = aBytes[start + 1];
                int length = ((b1 & 0xFF) << 8) + (b2 & 0xFF); // hi + lo
                start += 2;
                if (start + length > aBytes.length) {
                    break;
                }
                totalDataLength += length;
                oldEnd = start + length;
                // Only a shorter chunk can be last. A full chunk keeps the scan going.
                if (length != MAX_LENGTH) {
                    break;
                }
            } else {
                break;
            }
        }

        // Copies chunk payloads back to back. Each chunk's data starts MAX_LENGTH + 3 + key length
        // bytes after the last: the null, two length bytes and the key. With key "img" that stride
        // is 65541.
        byte[] wholeData = new byte[totalDataLength];
        int tilNextKey = aStart;
        for (int i = 0; i < totalDataLength;) {
            // Only the final chunk is shorter. E.g. chunks of 65535 and 100 give a total of 65635:
            // one full copy, then 100 bytes from aStart + 65541.
            if (MAX_LENGTH + i > totalDataLength) {
                System.arraycopy(aBytes, tilNextKey, wholeData, i, totalDataLength - i);
            } else {
                System.arraycopy(aBytes, tilNextKey, wholeData, i, MAX_LENGTH);
            }
            i += MAX_LENGTH;
            // Assumes one byte per key char, which holds because convertKeyBytes maps each byte to
            // one char.
            tilNextKey += (MAX_LENGTH + 3 + aKey.length());
        }
        LargeData ld = new LargeData();
        ld.mBytes = new ByteBufferArray(wholeData, 0, wholeData.length);
        // Bytes used from aStart, headers included: for the 65535 + 100 example with key "img",
        // 65535 + 6 + 100 = 65641.
        ld.mSize = oldEnd - aStart;
        return ld;
    }

    /**
     * Maps each byte to the char 0-255 with the same value, so key bytes are not read as UTF-8.
     */
    private final static String convertKeyBytes(ByteBufferArray aKeyBytes) {
        synchronized (STRING_BUFF) {
            STRING_BUFF.setLength(aKeyBytes.size());
            for (int i = 0; i < aKeyBytes.size(); ++i) {
                STRING_BUFF.setCharAt(i, (char) (aKeyBytes.at(i) & 0xFF));
            }
            return STRING_BUFF.toString();
        }
    }

    @Override
    public String toString() {
        // Decodes the encoded form with the platform charset. Length bytes and separators appear
        // as raw chars.
        return new String(toByteData());
    }

    /**
     * One key/value entry. Keys are compared ignoring case.
     */
    private static class MapValue {
        public MapValue(String aKey, ByteBufferArray aVal) {
            mKey = aKey;
            mVal = aVal;
        }

        boolean matchesKey(String aKey) {
            return aKey.equalsIgnoreCase(mKey);
        }

        private String mKey;

        private ByteBufferArray mVal;
    }
}
