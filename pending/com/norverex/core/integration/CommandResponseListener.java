/*
 * Keeps the last command response packet and passes its body bytes, or null when there is no body,
 * to the superclass dataReceived.
 */
package com.norverex.core.integration;

import com.norverex.core.integration.jswitch.packet.Packet;
import com.norverex.core.util.ByteBufferArray;

/**
 * A listener for command response packets.
 */
public class CommandResponseListener extends CustomResponseListener {

	private Packet mPacket;

	public CommandResponseListener(Object aLock) {
		super(aLock);
	}

	public void onCommandResponse(Packet aPacket) {
		// The packet is stored before dataReceived runs, so getPacket already returns it while the
		// data is being handled.
		mPacket = aPacket;
		byte[] data = null;
		ByteBufferArray body = aPacket.getBody();
		if (body != null) {
			data = body.getOriginalBytes();
		}
		dataReceived(data);
	}

	public Packet getPacket() {
		return mPacket;
	}
}
