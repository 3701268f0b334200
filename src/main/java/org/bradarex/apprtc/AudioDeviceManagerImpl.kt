/*
 * Keeps a list of output devices current from the platform's add and remove callbacks, and picks a
 * communication route for calls. It prefers the user's choice while that device is still
 * available, and otherwise takes the first match in a fixed type priority. Add and remove events
 * rebuild availableDevicesFlow and rerun selection, but only the platform's communication-device
 * listener writes selectedDeviceFlow and tells the callback. The paused flag gates all routing, so
 * nothing is routed until start or resume. start also saves the current audio mode and switches to
 * communication mode, and stop restores that mode and clears the route.
 */
package org.bradarex.apprtc

import android.media.AudioDeviceCallback
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.media.AudioManager.OnCommunicationDeviceChangedListener
import com.norverex.common.Logger
import java.util.concurrent.Executors
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class AudioDeviceManagerImpl(private val audioManager: AudioManager) : AudioDeviceManager {
    /**
     * findPreferredDevice scans this list in order. For example, with both a wired headset and the
     * built-in speaker present, the wired headset is chosen.
     */
    private val preferredDeviceTypes = listOf(
        // Order matters here, the earlier devices take precedence over the later ones
        AudioDeviceInfo.TYPE_WIRED_HEADSET,
        AudioDeviceInfo.TYPE_USB_HEADSET,
        AudioDeviceInfo.TYPE_BLE_HEADSET,
        AudioDeviceInfo.TYPE_BLUETOOTH_SCO,
        AudioDeviceInfo.TYPE_BUILTIN_SPEAKER,
        AudioDeviceInfo.TYPE_BUILTIN_EARPIECE
    )

    private val availableDevicesFlow = MutableStateFlow(emptyList<AudioDeviceInfo>())
    private val selectedDeviceFlow = MutableStateFlow<AudioDeviceInfo?>(null)
    override val selectedDevice: StateFlow<AudioDeviceInfo?> = selectedDeviceFlow
    override val availableDevices: StateFlow<List<AudioDeviceInfo>>
        get() = availableDevicesFlow
    /**
     * Set only by selectDevice and never cleared. It is used only while it is still in the
     * available list.
     */
    private var userSelectedDevice: AudioDeviceInfo? = null
    /**
     * Captured by start so that stop can put the mode back. While it is null, stop leaves the mode
     * alone.
     */
    private var savedMode: Int? = null
    private var callback: AudioRouteListener? = null
    /**
     * Starts true, so the device collection done in init fills the list without changing the
     * route.
     */
    private var paused = true

    /**
     * Runs on the single-thread executor given in init. It is the only writer of
     * selectedDeviceFlow.
     */
    private val communicationDeviceListener = OnCommunicationDeviceChangedListener {
        onAudioDeviceChanged(it)
    }

    private val deviceCallback = object : AudioDeviceCallback() {
        override fun onAudioDevicesAdded(addedDevices: Array<out AudioDeviceInfo>?) {
            addSinkDevices(addedDevices?.toList().orEmpty())
        }

        override fun onAudioDevicesRemoved(removedDevices: Array<out AudioDeviceInfo>?) {
            // Going through a LinkedHashSet removes each reported device by equality and keeps the
            // remaining devices in insertion order.
            availableDevicesFlow.value = availableDevicesFlow.value.toMutableSet().apply {
                removedDevices?.forEach(::remove)
            }.toList()
            updateSelectedAudioDevice()
        }
    }

    /**
     * Both listeners are registered before the list is seeded from the platform's current devices,
     * and the seed passes through the same output-only filter as later additions.
     */
    init {
        audioManager.addOnCommunicationDeviceChangedListener(
            Executors.newSingleThreadExecutor(),
            communicationDeviceListener
        )
        audioManager.registerAudioDeviceCallback(deviceCallback, null)
        addSinkDevices(audioManager.availableCommunicationDevices)
    }

    /**
     * Keeps only sink (output) devices, and merging through a set stops a device reported twice
     * from appearing twice.
     */
    private fun addSinkDevices(list: List<AudioDeviceInfo>) {
        availableDevicesFlow.value = availableDevicesFlow.value.toMutableSet().apply {
            addAll(list.filter(AudioDeviceInfo::isSink))
        }.toList()
        updateSelectedAudioDevice()
    }

    private fun onAudioDeviceChanged(audioDevice: AudioDeviceInfo?) {
        Logger.debug(
            TAG,
            "Audio device changed to ${audioDevice?.let { AudioDeviceManager.getDisplayName(it) }}"
        )

        selectedDeviceFlow.value = audioDevice
        callback?.onDeviceChanged(
            AudioDeviceManager.toAudioDeviceType(selectedDeviceFlow.value),
            AudioDeviceManager.toAudioDeviceTypes(availableDevicesFlow.value)
        )
    }

    /**
     * Reads the platform's current communication devices directly rather than
     * availableDevicesFlow. It returns null when none of the preferred types is present.
     */
    private fun findPreferredDevice(): AudioDeviceInfo? {
        val availableDevices = audioManager.availableCommunicationDevices

        preferredDeviceTypes.firstNotNullOfOrNull { type ->
            availableDevices.firstOrNull { device -> device.type == type }
        }?.let { return it }

        return null
    }

    /**
     * Returns the earliest available device whose coarse type matches. Asking for NONE matches the
     * first device with an unmapped type.
     */
    fun findDeviceByType(device: AudioDeviceType): AudioDeviceInfo? {
        return availableDevicesFlow.value.firstOrNull { AudioDeviceManager.toAudioDeviceType(it) == device }
    }

    /**
     * Only requests a route. selectedDeviceFlow changes later, when the communication-device
     * listener fires.
     */
    private fun updateSelectedAudioDevice() {
        if (paused) {
            Logger.debug(TAG, "updateSelectedAudioDevice - paused so skipping")
            return
        }

        // A user choice that has gone away falls back to the priority list without being cleared,
        // so if it reconnects it wins again.
        val device =
            userSelectedDevice?.takeIf { availableDevicesFlow.value.contains(it) } ?: findPreferredDevice()

        if (device == null) {
            Logger.info(
                TAG,
                "No supported audio devices available (audio manager has ${audioManager.availableCommunicationDevices.size} available otherwise)"
            )
            return
        }

        // On failure the callback receives the attempted type, the type still held in
        // selectedDeviceFlow, and all available types.
        val success = audioManager.setCommunicationDevice(device)
        if (!success) {
            Logger.info(TAG, "Failed to set ${AudioDeviceManager.getDisplayName(device)} as audio device")
            callback?.onDeviceSwitchFailed(
                AudioDeviceManager.toAudioDeviceType(device), AudioDeviceManager.toAudioDeviceType(selectedDeviceFlow.value), AudioDeviceManager.toAudioDeviceTypes(
                    availableDevicesFlow.value
                )
            )
        }
    }

    override fun pause() {
        paused = true
    }

    override fun setCallback(callback: AudioRouteListener?) {
        this.callback = callback
    }

    fun getCallback(): AudioRouteListener? = callback

    override fun selectDevice(device: AudioDeviceInfo) {
        Logger.debug(TAG, "${AudioDeviceManager.getDisplayName(device)} selected by user")
        userSelectedDevice = device
        updateSelectedAudioDevice()
    }

    override fun resume() {
        paused = false
        updateSelectedAudioDevice()
    }

    /**
     * paused is cleared before selection so that updateSelectedAudioDevice actually routes. The
     * onDeviceChanged call reports selectedDeviceFlow as it stands; the route change requested
     * here may arrive afterwards through the listener.
     */
    override fun start() {
        paused = false
        savedMode = audioManager.mode
        audioManager.mode = AudioManager.MODE_IN_COMMUNICATION
        updateSelectedAudioDevice()

        callback?.onDeviceChanged(
            AudioDeviceManager.toAudioDeviceType(selectedDeviceFlow.value),
            AudioDeviceManager.toAudioDeviceTypes(availableDevicesFlow.value)
        )
    }

    /**
     * Setting paused first keeps later device events from routing again after the route is
     * cleared.
     */
    override fun stop() {
        paused = true
        savedMode?.let { audioManager.mode = it }
        audioManager.clearCommunicationDevice()
    }

    companion object {
        private const val TAG = "AudioDeviceManager"
    }
}
