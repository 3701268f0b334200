package com.norverex.core.controller.message;

import com.norverex.core.model.Contactable;
import com.norverex.core.model.message.MessageData;

/**
 * Callback interface for incoming messages and for read-state sync across clients.
 */
public interface MessageListener {

	/**
	 * This is called when a message arrives.
	 * 
	 * @return True if the message was wanted by the listener,
	 *         false if listener did not understand it.
	 */
	boolean messageReceived(int aSourceType, int aSourceID, MessageData aMessage);

	/**
	 * Indicates the end of a batch of stored messages from the server.
	 */
	void endOfMessageStored();

	/**
	 * Indicates that messages have been read on another client.
	 */
	void messagesRead(int aSourceType, int aSourceID, Contactable aContact);

}
