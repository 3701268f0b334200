/*
 * Builds the socket path and authority strings by filling string resource templates with the app
 * version, the token store's name, an instance id, the network operator name and the build. Both
 * methods pass the same five arguments in the same order, so each template's placeholders have to
 * follow that order.
 */
package com.norverex.android.base.connection

import android.content.Context
import android.net.Uri
import com.norverex.android.base.R
import com.norverex.connection.SocketPathProvider
import deviceinfo.Clock2
import deviceinfo.ContextServices
import deviceinfo.FileStore

class ConnectionUrlBuilder(
    private val context: Context,
    private val tokenRepo: TokenStore,
    private val uniqueDeviceId: Clock2,
    private val operatorInformation: FileStore,
    private val versionInfo: ContextServices
) : SocketPathProvider {

    override fun getSocketPath(): String {
        val path = context.getString(R.string.socketPath)

        // All arguments except tokenRepo.name are URI-encoded first, so a space in an operator
        // name becomes %20 in the path.
        return String.format(
            path,
            Uri.encode(versionInfo.getVersion()),
            tokenRepo.name,
            Uri.encode(uniqueDeviceId.getInstanceId()),
            Uri.encode(operatorInformation.getNetworkOperatorName()),
            Uri.encode(versionInfo.getBuild())
        )
    }

    override fun getAuthority(): String {
        val path = context.getString(R.string.authority)

        // Same argument list as getSocketPath; only the template resource differs.
        return String.format(
            path,
            Uri.encode(versionInfo.getVersion()),
            tokenRepo.name,
            Uri.encode(uniqueDeviceId.getInstanceId()),
            Uri.encode(operatorInformation.getNetworkOperatorName()),
            Uri.encode(versionInfo.getBuild())
        )
    }
}
