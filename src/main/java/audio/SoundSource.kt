package audio

/** The message a sound plays for, as playback listeners are told: its uuid and timestamp. */
data class SoundSource(val uuid: String?, val timestamp: Long)
