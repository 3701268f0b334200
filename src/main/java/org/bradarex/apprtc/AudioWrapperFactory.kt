/*
 * Builds an AudioWrapper, passing the application as its Context.
 */
package org.bradarex.apprtc

import com.norverex.android.NorverexApplication

class AudioWrapperFactory {
    fun createAudioWrapper(application: NorverexApplication) = AudioWrapper(application)
}
