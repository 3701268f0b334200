/*
 * Deprecated concrete message controller that adds no behaviour of its own; all subscription, tip
 * and group-request logic comes from MessageControllerBase.
 */
package com.norverex.core.controller.message;

import app.analytics.InfoSheetCallbacks;
import com.norverex.android.base.connection.ServerEventController;
import com.norverex.android.base.connection.ack.AckRequestFactory;
import com.norverex.android.base.login.LoginController;
import com.norverex.android.base.model.message2.MessageStore;
import com.norverex.android.base.profiles.ProfileStateSource;
import com.norverex.android.base.tip.TipService;
import com.norverex.android.base.util.ConnectionStateHolder;
import com.norverex.connection.SocketClient;

@Deprecated
public class LegacyMessageController extends MessageControllerBase {

    /**
     * Package-private, so it is built from within this package, as
     * MessageControllerFactory.newInstance does. The base constructor registers listeners and the
     * SingletonProvider entry.
     */
    LegacyMessageController(SocketClient socketClient,
                            AckRequestFactory ackManager,
                            ProfileStateSource profileManager,
                            LoginController loginController,
                            MessageStore messageStore,
                            TipService tipService,
                            InfoSheetCallbacks tipRepository,
                            ConversationListResponseHandler.ConversationListResponseHandlerFactory conversationListProvider,
                            ServerEventController serverEventController,
                            ConnectionStateHolder connectionStateHolder) {
        // The arguments pass through in the same order; tipRepository fills the base's
        // profilesController parameter, which the base stores as its tipRepository field.
        super(socketClient, ackManager, profileManager, loginController, messageStore, tipService,
                tipRepository, conversationListProvider, serverEventController, connectionStateHolder);
    }

}
