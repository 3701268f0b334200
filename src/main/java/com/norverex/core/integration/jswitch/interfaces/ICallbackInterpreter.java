package com.norverex.core.integration.jswitch.interfaces;

import com.norverex.core.integration.jswitch.packet.Packet;

/**
 * Returning true marks the callback as handled and finished.
 */
public interface ICallbackInterpreter {

    /**
     * handle callback packet
     *
     * @param aPacket the callback packet
     * @return true when action has been fulfilled
     */
    public boolean handleCallbackPacket(Packet aPacket);
}
