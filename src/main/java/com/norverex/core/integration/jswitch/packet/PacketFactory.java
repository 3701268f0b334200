package com.norverex.core.integration.jswitch.packet;

/**
 * With withMesgId false no MESG-ID is set, so PacketData reports -1 from getMesgId.
 */
public interface PacketFactory {

    /**
     * returns a new packet
     */
    public Packet getNewPacketInstance(boolean withMesgId);
}
