/*
 * Creates the default receiver and sender, passing the socket handler, connection manager and, for
 * the receiver, the packet factory and listener to their package-private constructors. Each call
 * returns a new instance, and neither starts a thread until its start method is called.
 */
package com.norverex.core.integration.connector;

import com.norverex.core.integration.jswitch.interfaces.ConnectionManager;
import com.norverex.core.integration.jswitch.interfaces.Receiver;
import com.norverex.core.integration.jswitch.interfaces.SendReceiverFactory;
import com.norverex.core.integration.jswitch.interfaces.Sender;
import com.norverex.core.integration.jswitch.interfaces.SocketHandler;
import com.norverex.core.integration.jswitch.packet.PacketFactory;

public class DefaultSendReceiverFactory implements SendReceiverFactory {
    @Override
    public Receiver createReceiver(SocketHandler socketHandler,
                                   PacketFactory packetFactory,
                                   ConnectionManager connectionManager,
                                   PacketListener packetListener) {
        return new DefaultReceiver(socketHandler, packetFactory,
                connectionManager, packetListener);
    }

    @Override
    public Sender createSender(SocketHandler socketHandler, ConnectionManager connectionManager) {
        return new DefaultSender(socketHandler, connectionManager);
    }
}
