/*
 * Creates PacketData instances and can stamp each one with a MESG-ID taken from a counter. The
 * counter is incremented under the factory lock before it is used, so the first id issued is 2.
 */
package com.norverex.core.integration.jswitch.packet;

public class PacketDataFactory implements PacketFactory {

    private Long mPacketId = new Long(1);

    public PacketDataFactory() {
    }

    /**
     * returns a new packet
     */
    public Packet getNewPacketInstance(boolean withMesgId) {
        PacketData pd = new PacketData();
        if (withMesgId) {
            synchronized (this) {
                mPacketId++;
                pd.setMesgId(mPacketId);
            }
        }
        return pd;
    }
}
