/*
 * Names a message setting request sent with an empty JSON body at protocol version 1.
 */
package com.norverex.android.base.connection.request

class RequestMessageSetting : EmptyBodyRequest("message setting", 1)
