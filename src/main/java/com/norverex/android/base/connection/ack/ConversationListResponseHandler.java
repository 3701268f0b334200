/*
 * Parses the reply to a conversation list request into ConversationData through an injected
 * ConversationListDataFactory. It logs every reply, including its full body, to the debug log and
 * to Crashlytics before checking the code.
 */
package com.norverex.android.base.connection.ack;

import callback.ResponseCallback;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.norverex.android.base.connection.ServerResponse;
import com.norverex.android.base.connection.request.MessageConversationListRequest;
import com.norverex.android.base.model.message.ConversationData;
import com.norverex.android.base.model.message.ConversationListDataFactory;
import com.norverex.common.Logger;
import org.json.JSONArray;

import java.util.List;

public class ConversationListResponseHandler extends ResponseAck<List<ConversationData>, MessageConversationListRequest> {

    private static final String TAG = "p1";

    /**
     * Does the actual array-to-model conversion, and must be non-null whenever a success reply
     * arrives.
     */
    private ConversationListDataFactory conversationStore;

    public ConversationListResponseHandler(MessageConversationListRequest request, ResponseCallback<List<ConversationData>, MessageConversationListRequest> callback, ConversationListDataFactory conversationStore) {
        super(request, callback);
        this.conversationStore = conversationStore;
    }

    @Override
    protected List parseBody(int code, Integer subCode, String message, Object body) {
        // Both log lines run before the code check, so failed replies and their bodies are
        // recorded too.
        Logger.debug(TAG + "_CONVLISTSUBSCRIBE", "Response: ConversationList code '" + code + "',\n\tbody: " + body);
        FirebaseCrashlytics.getInstance().log("Response: ConversationList code '" + code + "',\n\tbody: " + body);
        List conversations = null;
        // The body is checked as a JSONArray and passed to parseConversations. Any code that
        // isSuccessCode rejects is logged and yields null.
        if (ServerResponse.isSuccessCode(code)) {
            requireInstance(body, JSONArray.class);
            conversations = conversationStore.parseConversations((JSONArray) body);
        } else {
            Logger.info(TAG, String.format("Code: %s, Subcode: %s, Message: %s", String.valueOf(code), String.valueOf(subCode), message));
        }
        return conversations;
    }
}
