/*
 * Contract for a switch packet: a command line, named headers with typed readers, an optional body
 * given as a byte range, and serialization through writeTo. PacketData is the implementation
 * created by PacketDataFactory.
 */
package com.norverex.core.integration.jswitch.packet;

import com.norverex.core.util.ByteBufferArray;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

/**
 * Defines an interface for a JSwitch packet
 *
 */
public interface Packet {

    /**
     * Max bytes to send for a packet is 512
     */
    public static final int MAX_BYTES_PER_PACKET = 512;

    void setMesgId(long aMesgId);

    void setIsOutbound();

    long getMesgId();

    String getHeader(String theHeader);

    String getCommand();

    void setCloseConnectionAfterSend(boolean b);

    boolean isCloseConnectionPacket();

    void setCharacterEncoding(String string);

    void setHeader(String key, long value);

    void setHeader(String key, boolean value);

    void setHeader(String theKey, String theValue);

    void setCommand(String theCommand);

    void setBody(byte[] theBytes, int start, int length);

    void setBody(byte[] theBytes);

    ByteBufferArray getBody();

    double getHeaderDouble(String key);

    /**
     * In PacketData, the numeric header readers return -1 when the header is absent, while
     * getContentLength returns 0.
     */
    long getHeaderLong(String key);

    int getHeaderInt(String key);

    public long getHeaderTimestamp(String key);

    long parseHeaderID(java.lang.String theKey);

    public int getContentLength();

    void writeTo(OutputStream theOutputStream) throws IOException, UnsupportedEncodingException;

    boolean hasHeader(String key);

    boolean getHeaderBool(String theKey);
}
