/*
 * Supplies an instance id derived from the Firebase instance id, hashed with MD5 into hex and
 * prefixed with "AD". The value is computed on the first call and kept in companion state that
 * every DeviceIdProvider instance shares.
 */
package com.norverex.android.util

import com.google.firebase.iid.FirebaseInstanceId
import com.norverex.common.Logger
import com.norverex.core.security.protocols.ByteEncoder
import deviceinfo.Clock2
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

class DeviceIdProvider : Clock2 {
    private companion object {
        /**
         * Empty means not yet computed.
         */
        private var cachedId: String = ""
    }

    object ByteToHex {
        private fun byteToHex(num: Int): CharSequence {
            // Masking with 0xFF maps negative bytes to 0..255. There is no zero padding, so a byte
            // of 10 becomes "a" and the hex string can be shorter than 32 characters.
            return Integer.toHexString(num and 0xFF)
        }

        fun toHex(byte: Byte): CharSequence {
            return byteToHex(byte.toInt())
        }
    }

    private fun computeHashedId(): String {
        val instanceIdTag = "FirebaseUniqueDeviceId"
        val fullInstanceId = FirebaseInstanceId.getInstance().id
        var hashedId: String
        try {
            val instance = MessageDigest.getInstance("MD5")
            instance.update(fullInstanceId.toByteArray())
            hashedId = instance.digest().joinToString("") { ByteToHex.toHex(it) }
        } catch (e: NoSuchAlgorithmException) {
            Logger.error(instanceIdTag, "No MD5 algorithm could be found!", e)

            // Used only when MD5 is unavailable. It encodes the raw instance id instead of a hash,
            // but still gets the "AD" prefix.
            hashedId = ByteEncoder.encode(fullInstanceId.toByteArray())
        }
        return "AD$hashedId"
    }

    override fun getInstanceId(): String {
        // Only the first call reaches Firebase; later calls return the cached string.
        if (cachedId.isEmpty()) {
            cachedId = computeHashedId()
            Logger.debug("FirebaseUniqueDeviceId", "Created encrypted instance id: $cachedId")
        }

        return cachedId
    }
}
