/*
 * Declares a body-less request sent under the name "message private subscribe".
 */
package com.norverex.android.base.connection.request

class MessagePrivateSubscribeRequest: EmptyBodyRequest(name = "message private subscribe")
