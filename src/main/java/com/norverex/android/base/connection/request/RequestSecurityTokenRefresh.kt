/*
 * Names a security token refresh request sent with an empty JSON body at version 1.
 */
package com.norverex.android.base.connection.request

class RequestSecurityTokenRefresh : EmptyBodyRequest("security token refresh", 1)
