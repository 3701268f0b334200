/*
 * Manages five sound buttons: it loads each user's button-to-sound configuration from a
 * repository, publishes it, and plays the chosen asset through one cached MediaPlayer per button.
 * Data flows from soundConfigRepo through ConfigCollector into two StateFlows: a map from button
 * number to identifier, and display items whose names are localised for Arabic. setButtonIndex
 * reads that map to start playback, and the prepared, completion and error listeners write the
 * per-button playing flags back into soundConfigState. soundPlayers is shared by every playback
 * path and is emptied only by the error path, a failed playSound or onClearSoundPressed.
 */
package com.norverex.android.gui.dj

import android.app.Application
import android.media.MediaPlayer
import androidx.lifecycle.MutableLiveData
import com.norverex.android.base.sounds.SoundConfigurationEntity
import com.norverex.android.base.sounds.SoundEffect
import com.norverex.android.base.profiles.ProfileStateSource
import com.norverex.android.base.repos.audiostage.SoundConfigurationRepoImpl
import com.norverex.android.base.repos.audiostage.SoundEffectsRepoImpl
import com.norverex.android.base.util.LanguageRegistry
import com.norverex.android.gui.chat.audiostage.preferences.StageAudioPreferences
import com.norverex.android.gui.util.extractDigits
import com.norverex.android.gui.util.mvvm.SingleEvent
import com.norverex.common.Logger
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class SharedSoundConfigManagerImpl(

    private val application: Application,
    private val preference: StageAudioPreferences,
    private val soundConfigRepo: SoundConfigurationRepoImpl,
    private val soundPickerRepo: SoundEffectsRepoImpl,
    private val loggedInUser: ProfileStateSource,
    private val ioDispatcher: CoroutineDispatcher,

    ) : SoundEffectsViewModel {

    companion object

    /**
     * Holds one MediaPlayer per button number, created on first play and reused on later plays of
     * the same button.
     */
    private val soundPlayers = hashMapOf<Int,MediaPlayer>()

    /**
     * Default sound asset for each button; buildButtons turns these into the per-user entities
     * written by loadSoundEffects and updateSoundEffects.
     */
    enum class SoundButton(val buttonIndex: String, val soundName: String) {
        BUTTON_1("1", "applause_01.m4a"),
        BUTTON_2("2", "rewind.m4a"),
        BUTTON_3("3", "fabio_no.mp3"),
        BUTTON_4("4", "flunk_01.m4a"),
        BUTTON_5("5", "rimshot_01.m4a")
        ;
    }

    /**
     * Resets before releasing so the player leaves any playing or prepared state first; after this
     * the instance must not be used again.
     */
    private fun releasePlayer(player: MediaPlayer) {
        player.reset()
        player.release()
    }
    /**
     * Clears the button's playing flag; plus returns a new map, so LiveData observers see a new
     * value rather than a mutated one.
     */
    private fun updatePlayingState(buttonIndex: Int) {
        soundConfigState.value = soundConfigState.value?.plus(buttonIndex to false)
    }

    /**
     * Only a player that is actually playing is stopped, which leaves it cached and ready for
     * prepareAsync on the next play.
     */
    private fun stopPlayer(buttonIndex: Int) {
        val soundPlayer = soundPlayers[buttonIndex]
        if (soundPlayer?.isPlaying == true) {
            soundPlayer.stop()
            updatePlayingState(buttonIndex)
        }
    }


    private val mutableSounds = MutableStateFlow<List<SoundConfigurationDisplayItem>>(emptyList())
    override val loadingFlow: StateFlow<List<SoundConfigurationDisplayItem>> = mutableSounds.asStateFlow()
    private val mutableSoundConfigs = MutableStateFlow<Map<Int, String>>(emptyMap())
    override val soundEffectsFlow: StateFlow<Map<Int, String>> = mutableSoundConfigs.asStateFlow()
    /**
     * Starts with keys 1 to 5 all false, so every button has a flag before any sound plays.
     */
    private val soundConfigState = MutableLiveData<Map<Int, Boolean>>(
        mapOf(
            1 to false,
            2 to false,
            3 to false,
            4 to false,
            5 to false,
        )
    )
    override val soundData: MutableLiveData<Map<Int, Boolean>> get() = soundConfigState
    private val soundPickerEvents = MutableLiveData<SingleEvent<Pair<String, String>>>()
    override val errorData: MutableLiveData<SingleEvent<Pair<String, String>>> get() = soundPickerEvents


    /**
     * Receives each repository emission and rebuilds both flows from it. Keys become button
     * numbers through extractDigits and toInt, which throws if that gives no number. The arabic
     * flag picks the Ar name fields for display items.
     */
    private inner class ConfigCollector(val arabic: Boolean) : FlowCollector<Map<String, SoundEffect>> {

        override suspend fun emit(value: Map<String, SoundEffect>) {
            mutableSoundConfigs.value = value.map {
                it.key.extractDigits().toInt() to it.value.identifier
            }.toMap()

            mutableSounds.value = value.map {
                SoundConfigurationDisplayItem(
                    id = it.key.extractDigits().toInt(),
                    title = it.key,
                    identifier = it.value.identifier,
                    soundFullName = if (arabic) it.value.longNameAr else it.value.longName,
                    soundDisplayName = if (arabic) it.value.shortNameAr else it.value.shortName,
                )
            }
        }
    }

    private fun buildButtons(userId: Long) = listOf(
        SoundConfigurationEntity(
            userId = userId,
            buttonIndex = SoundButton.BUTTON_1.buttonIndex,
            soundName = SoundButton.BUTTON_1.soundName
        ),
        SoundConfigurationEntity(
            userId = userId,
            buttonIndex = SoundButton.BUTTON_2.buttonIndex,
            soundName = SoundButton.BUTTON_2.soundName
        ),
        SoundConfigurationEntity(
            userId = userId,
            buttonIndex = SoundButton.BUTTON_3.buttonIndex,
            soundName = SoundButton.BUTTON_3.soundName
        ),
        SoundConfigurationEntity(
            userId = userId,
            buttonIndex = SoundButton.BUTTON_4.buttonIndex,
            soundName = SoundButton.BUTTON_4.soundName
        ),
        SoundConfigurationEntity(
            userId = userId,
            buttonIndex = SoundButton.BUTTON_5.buttonIndex,
            soundName = SoundButton.BUTTON_5.soundName
        ),
    )

    /**
     * Reads the user id once from the profile's current state, then suspends in collect for as
     * long as the repository flow keeps emitting.
     */
    private suspend fun initSounds() {
        val arabic = LanguageRegistry.getDefaultLanguage() == LanguageRegistry.Language.ARABIC
        val userId = loggedInUser.observeUpdates().value.id
        soundConfigRepo.getSoundConfiguration(
            userId = userId,
            isRtl = arabic,
        )
            .collect(ConfigCollector(arabic))
    }


    private fun startOnPrepared(mp: MediaPlayer) {
        mp.start()
    }

    /**
     * Finds the button by comparing hash codes with the cached players. stop leaves the player in
     * the Stopped state, where a later prepareAsync from playSound is allowed.
     */
    private fun onPlayerCompletion(mp: MediaPlayer) {
        for ((buttonIndex, player) in soundPlayers) {
            if(mp.hashCode() == player.hashCode()) {
                mp.stop()
                updatePlayingState(buttonIndex)
                break
            }
        }
    }

    /**
     * A failed player is released and dropped from the cache, so the next play of that button
     * builds a new one. Returning true marks the error handled, so the completion listener is not
     * also called.
     */
    private fun onPlayerError(mp: MediaPlayer, what: Int, extra: Int): Boolean {
        for ((buttonIndex, player) in soundPlayers) {
            if(mp.hashCode() == player.hashCode()) {
                releasePlayer(mp)
                soundPlayers.remove(buttonIndex)
                updatePlayingState(buttonIndex)
                break
            }
        }
        return true
    }

    private fun setPlayerListeners(player: MediaPlayer?) {
        player?.setOnPreparedListener(MediaPlayer.OnPreparedListener
        {
            startOnPrepared(it)
        })
        player?.setOnCompletionListener(MediaPlayer.OnCompletionListener
        {
            onPlayerCompletion(it)
        })
        player?.setOnErrorListener(MediaPlayer.OnErrorListener
        { mp, what, extra ->
            onPlayerError(mp, what, extra)
        })
    }

    /**
     * Clears the flag first, then stops playback, so the flag ends up false even when nothing was
     * playing.
     */
    override fun selectButton(buttonIndex: Int) {
        updatePlayingState(buttonIndex)
        stopPlayer(buttonIndex)
    }

    override fun onPositionChanged(position: Int) {
        // Suppress
    }

    /**
     * Positions count from 0 and buttons from 1; for example, position 2 gives button 3 and emits
     * ("3", identifier), but only if button 3 has a configured sound.
     */
    override fun onPositionSelected(position: Int) {
        val buttonIndex = position+1
        soundEffectsFlow.value[buttonIndex]?.let { identifier ->
            soundPickerEvents.value = SingleEvent(
                Pair(
                    buttonIndex.toString(),
                    identifier
                )
            )
        }
    }

    /**
     * coroutineScope waits for the launched IO job, so this returns only after the repository
     * update finishes.
     */
    override suspend fun saveSoundEffect(buttonIndex: String, identifier: String) {
        coroutineScope {
            launch(ioDispatcher) {
                val userId = loggedInUser.observeUpdates().value.id
                soundConfigRepo.updateSoundIdentifier(userId, buttonIndex, identifier)
            }
        }
    }

    /**
     * Marks the button as playing before playback begins. If no identifier is mapped for it, the
     * flag stays true and nothing plays.
     */
    override fun setButtonIndex(buttonIndex: Int) {
        soundConfigState.value = soundConfigState.value?.plus(buttonIndex to true)
        soundEffectsFlow.value[buttonIndex]?.let { identifier ->
            playSound(buttonIndex,identifier)
        }
    }

    /**
     * Despite its name, this writes the five default entities for the current user through
     * resetToDefaultConfig on the IO dispatcher.
     */
    override suspend fun loadSoundEffects() {
        coroutineScope {
            launch(ioDispatcher) {
                val userId = loggedInUser.observeUpdates().value.id
                soundConfigRepo.resetToDefaultConfig(buildButtons(userId))
            }
        }
    }

    /**
     * An empty identifier does nothing. Otherwise the cached player is reused as it is, or a new
     * one is built from the asset file with listeners attached. prepareAsync then leads to start
     * through the prepared listener.
     */
    fun playSound(buttonIndex: Int, soundIdentifier: String) {
        var player : MediaPlayer? = null
        try {
            if (soundIdentifier.isNotEmpty()) {
                player = soundPlayers.computeIfAbsent(buttonIndex) {
                    val soundPlayer = MediaPlayer().apply {
                        setDataSource(
                            application.assets.openFd(
                                soundIdentifier
                            )
                        )
                    }
                    setPlayerListeners(soundPlayer)
                    soundPlayer
                }
                player?.prepareAsync()
            }
        }catch (e : Exception) {
            Logger.error(
                "SharedSoundViewModelImpl",
                "Exception while playSound",
                e
            )
            player?.let {
                releasePlayer(it)
                soundPlayers.remove(buttonIndex)
                updatePlayingState(buttonIndex)
            }
        }
    }

    /**
     * Inserts the effects, writes the default configuration, then starts collection. Because
     * coroutineScope waits for its child, this suspends until initSounds' collection ends.
     */
    override suspend fun updateSoundEffects(soundEffects: List<SoundEffect>) {
        coroutineScope {
            launch(ioDispatcher) {
                soundPickerRepo.insertSoundEffects(soundEffects)
                val userId = loggedInUser.observeUpdates().value.id
                soundConfigRepo.insertDefaultConfiguration(userId, buildButtons(loggedInUser.observeUpdates().value.id))
                initSounds()
            }
        }
    }

    /**
     * Releases every cached player and empties the cache, then sets all flags false; mapValues
     * keeps the existing button keys.
     */
    override fun onClearSoundPressed() {
        soundPlayers.forEach { (buttonIndex, player) ->
            updatePlayingState(buttonIndex)
            releasePlayer(player)
        }

        soundPlayers.clear()

        soundConfigState.value = soundConfigState.value?.mapValues { false }
    }

}
