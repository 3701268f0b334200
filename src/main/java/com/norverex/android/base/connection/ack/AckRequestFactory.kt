/*
 * Builds response handlers for two request types and adds the dependency each one needs, so
 * callers supply only the request and its listener. The conversation list handler gets the
 * ConversationListDataFactory and the login handler gets the CognitoSessionManager. Both are held
 * for the factory's lifetime and shared by every handler it creates.
 */
package com.norverex.android.base.connection.ack

import app.auth.cognito.CognitoSessionManager
import com.norverex.android.base.connection.request.MessageConversationListRequest
import com.norverex.android.base.login.LoginResult
import com.norverex.android.base.login.SecurityLoginRequest
import com.norverex.android.base.model.message.ConversationData
import com.norverex.android.base.model.message.ConversationListDataFactory
import callback.ResponseCallback

class AckRequestFactory(
    private val conversationListDataFactory: ConversationListDataFactory,
    private val cognitoCredentialsHelper: CognitoSessionManager
) {

    /**
     * Each call returns a new handler, and every one of them receives the same
     * conversationListDataFactory instance.
     */
    fun createConversationListRequest(
        request: MessageConversationListRequest,
        listener: ResponseCallback<List<ConversationData>, MessageConversationListRequest>
    ): ConversationListResponseHandler {
        return ConversationListResponseHandler(
            request,
            listener,
            conversationListDataFactory
        )
    }

    /**
     * Passes the stored CognitoSessionManager in, so every login handler built by this factory
     * shares one session manager.
     */
    fun createLoginRequest(request: SecurityLoginRequest, listener: ResponseCallback<LoginResult, SecurityLoginRequest>): SecurityLoginResponseHandler {
        return SecurityLoginResponseHandler(
            request,
            listener,
            cognitoCredentialsHelper
        )
    }
}
