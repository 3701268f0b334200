/*
 * Gives the mediator's logging tag, built from its simple class name.
 */
package com.norverex.android.base.model.message.network

internal object MessageRemoteMediatorTag {
    val tag: String = MessageRemoteMediator::class.java.simpleName
}
