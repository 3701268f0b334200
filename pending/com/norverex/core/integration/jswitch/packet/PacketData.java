/*
 * Holds one switch packet as a command line, a header map and an optional body held as a byte
 * range. Callers set the command, headers and body, then writeTo emits the command, a CRLF, one
 * "key: value" CRLF line per header, a blank CRLF line and finally the body bytes. Header keys are
 * lowercased on store and on lookup, so any spelling of a name reaches the same entry. setBody
 * keeps the CONTENT-LENGTH header in step with the body range. Most methods synchronize on the
 * instance, so concurrent setters and writeTo do not interleave.
 */
package com.norverex.core.integration.jswitch.packet;

import com.norverex.core.Log;
import com.norverex.core.debug.Debug;
import com.norverex.core.util.ByteBufferArray;
import com.norverex.core.util.IDUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * this class represents a standard packet - MESG-ID is repsonsible for matching
 * up responces with requests
 */
public class PacketData implements Packet {

    private static final String CARRIGE_RETURN_NEWLINE = "\r\n";
    private static final String COLON_SPACE = ": ";
    /**
     * Keys are always lowercase. Hashtable enumeration order is unspecified, so writeTo and
     * toString emit headers in no particular order, not in insertion order.
     */
    private final Hashtable<String, String> headers; // standard fields
    /**
     * Only changes how toString labels the packet; once set there is no way to clear it.
     */
    private boolean isOutBound;
    private String command;
    private String charEncoding;
    /**
     * The caller's array is kept by reference, not copied, so changing it before writeTo changes
     * the bytes sent.
     */
    private byte body[];
    private int bodyStart;
    private int bodyLength;
    /**
     * Only stored and returned here; nothing in this class acts on it.
     */
    private boolean closeStreamOnceSent;

    private static final String TAG = "PacketData";

    PacketData() {
        // Applies only to the command and header text in writeTo; body bytes are written as they
        // are.
        charEncoding = "UTF-8";
        headers = new Hashtable<String, String>();
    }

    public synchronized void setIsOutbound() {
        isOutBound = true;
    }

    /**
     * Gives -1 when the header is absent; a non-numeric value makes Long.parseLong throw
     * NumberFormatException.
     */
    public long getMesgId() {
        return getHeaderLong("MESG-ID");
    }

    public void setMesgId(final long aMesgID) {
        setHeader("MESG-ID", String.valueOf(aMesgID));
    }

    public synchronized void setCloseConnectionAfterSend(boolean b) {
        closeStreamOnceSent = b;
    }

    public synchronized boolean isCloseConnectionPacket() {
        return closeStreamOnceSent;
    }

    public synchronized void setCharacterEncoding(String s) {
        charEncoding = s;
    }

    public synchronized void setHeader(String theKey, long theValue) {
        setHeader(theKey, String.valueOf(theValue));
    }

    public synchronized void setHeader(String theKey, boolean theValue) {
        setHeader(theKey, String.valueOf(theValue));
    }

    /**
     * A null key is silently ignored. Only '\n' is removed and '\r' is kept. The i-- re-examines
     * the character that slid into the deleted slot, so "a\n\nb" becomes "ab". The value is not
     * lowercased.
     */
    public synchronized void setHeader(String theKey, String theValue) {
        if (theKey != null) {
            char c;
            // strip newlines so a value cannot break the header block
            final StringBuffer sb = new StringBuffer(theValue);
            for (int i = 0; i < sb.length(); i++) {
                c = sb.charAt(i);

                if (c == '\n') {
                    sb.deleteCharAt(i);
                    i--;
                }
            }
            headers.put(theKey.toLowerCase(), sb.toString());
        }
    }

    public synchronized void setCommand(final String theString) {
        command = theString;
    }

    /**
     * The range is not checked against the array. CONTENT-LENGTH is set to the range length, not
     * the array length: setBody(buf, 10, 20) gives CONTENT-LENGTH 20, and writeTo sends buf[10]
     * through buf[29].
     */
    public synchronized void setBody(byte theByte[], int from, int howMuchToRead) {
        bodyStart = from;
        bodyLength = howMuchToRead;
        body = theByte;
        setContentLength(howMuchToRead);
    }

    public synchronized void setBody(byte theByte[]) {
        setBody(theByte, 0, theByte.length);
    }

    public synchronized ByteBufferArray getBody() {
        // Returns null only when there is no array and the length is zero. Otherwise each call
        // builds a new ByteBufferArray from the stored array, start and length.
        if (body == null && bodyLength == 0) {
            return null;
        }
        ByteBufferArray ba = new ByteBufferArray(body, bodyStart, bodyLength);
        return ba;
    }

    /**
     * The numeric getters all return -1 for an absent header, so a header holding "-1" looks the
     * same as a missing one. Parse errors are not caught.
     */
    public synchronized double getHeaderDouble(String theString) {
        final String value = getHeader(theString);
        return value == null ? -1 : Double.parseDouble(value);
    }

    public synchronized long getHeaderLong(String theString) {
        final String value = getHeader(theString);
        return value == null ? -1 : Long.parseLong(value);
    }

    public synchronized int getHeaderInt(String key) {
        final String headerData = getHeader(key);
        return headerData == null ? -1 : Integer.parseInt(headerData);

    }

    /**
     * Beyond the cases in the existing comment, any other present value, such as "1" or "yes",
     * counts as true.
     */
    public synchronized boolean getHeaderBool(String theString) {
        final String value = getHeader(theString);
        // For example "T" gives true, "0" false, "false" false, and no header false.
        return value != null ? (value.toLowerCase().equals("t") ? true : !value.toLowerCase().equals("0") && !value.toLowerCase().equals("false")) : false;
    }

    /**
     * Absent gives -1; otherwise the text is handed to IDUtil.parseId.
     */
    public synchronized long parseHeaderID(String theString) {
        final String value = getHeader(theString);
        return value == null ? -1 : IDUtil.parseId(value);
    }

    public synchronized String getHeader(String theString) {
        return headers.get(theString.toLowerCase());

    }

    public synchronized String getCommand() {
        return command;
    }

    private synchronized void setContentLength(final int i) {
        setHeader("CONTENT-LENGTH", String.valueOf(i));
    }

    /**
     * Unlike the other numeric getters, a missing header gives 0 rather than -1.
     */
    public synchronized int getContentLength() {
        int aResult = 0;

        final String aSRC = getHeader("CONTENT-LENGTH");

        if (aSRC != null) {
            aResult = Integer.parseInt(aSRC);
        }

        return aResult;
    }

    /**
     * The whole header block is encoded with charEncoding in a single write. The body is written
     * only when an array is set, using its stored start and length, and the stream is flushed at
     * the end.
     */
    public synchronized void writeTo(OutputStream theOutputStream) throws IOException, UnsupportedEncodingException {
        final StringBuffer finalData = new StringBuffer(command);
        finalData.append(CARRIGE_RETURN_NEWLINE);

        // ADD Headers
        final Enumeration keys = headers.keys();
        while (keys.hasMoreElements()) {
            String key = (String) keys.nextElement();
            String val = headers.get(key);
            finalData.append(key).append(COLON_SPACE).append(val).append(CARRIGE_RETURN_NEWLINE);
        }
        finalData.append(CARRIGE_RETURN_NEWLINE);

        theOutputStream.write(finalData.toString().getBytes(charEncoding));
        if (body != null) {
            theOutputStream.write(body, bodyStart, bodyLength);
        }
        theOutputStream.flush();
    }

    /**
     * When Debug.printDataPackets is set, this gives a multi-line dump headed by the current date,
     * with inbound packets indented by two tabs. Otherwise it gives a single line such as "[OUT]
     * command" or "[IN] command".
     */
    public synchronized String toString() {
        String datePrepend = "";
        final StringBuffer finalData = new StringBuffer();
        if (Debug.printDataPackets) {
            if (!isOutBound) {
                datePrepend = "\t\t";
            }
            finalData.append(datePrepend + "======================" + new Date());
            finalData.append('\n');
            finalData.append(datePrepend + command);
            finalData.append('\n');

            // ADD Headers
            final Enumeration enumeration = headers.keys();
            while (enumeration.hasMoreElements()) {
                String key = (String) enumeration.nextElement();
                String val = headers.get(key);
                finalData.append(datePrepend + key);
                finalData.append(COLON_SPACE);
                finalData.append(val);
                finalData.append('\n');
            }
            finalData.append('\n');

            if (body != null) {
                StringBuffer byteArray = new StringBuffer();
                for (int i = 0; i < body.length; i++) {
                    byteArray.append("0x" + Integer.toHexString(body[i]) + ", ");
                }
            }

            finalData.append('\n' + datePrepend + "----------------------");
        } else {
            finalData.append(isOutBound ? "[OUT]" : "[IN]");
            finalData.append(" " + command);

        }

        return finalData.toString();
    }

    /**
     * Expects "seconds.fraction" and returns seconds times 1,000,000 plus the fraction parsed as a
     * plain integer. For example, "3.000250" gives 3,000,000 + 250 = 3000250. Text without a dot,
     * or with non-numeric parts, gives -1, and the parse failure is logged.
     */
    public long getHeaderTimestamp(String key) {
        final String data = getHeader(key);
        if (data == null) {
            return -1;
        }
        long retVal;
        int dot = data.indexOf('.');
        if (dot == -1) {
            // wrong timestamp format?
            retVal = -1;
        } else {
            String binaryTime = data.substring(0, dot);
            String microTime = data.substring(dot + 1, data.length());
            try {
                retVal = Long.parseLong(binaryTime);
                retVal *= 1000000;
                retVal += Integer.parseInt(microTime);
            } catch (NumberFormatException ex) {
                Log.e(TAG, "Error parsing timestamp.");
                retVal = -1;
            }

        }
        return retVal;
    }

    /**
     * True when a header is stored under any case spelling of the key.
     */
    public boolean hasHeader(String key) {
        boolean header = true;
        if (getHeader(key) == null) {
            header = false;
        }
        return header;

    }
}
