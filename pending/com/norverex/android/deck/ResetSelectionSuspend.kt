package com.norverex.android.deck

/**
 * This class provides suspending method `invoke` bound to a [MusicRowViewModelImpl] instance.
 * @param musicRow the row model to reset.
 * @property invoke Suspending method accepting two parameters. If the first parameter is `true`, or
 * [MusicRowViewModelImpl.isSameGroup] is `true` and the second parameter is `false`, every `decodeStatus` entry is
 * set to `false`.
 */
internal class ResetSelectionSuspend(private val musicRow: MusicRowViewModelImpl) {
    /**
     * @param disableAll resets unconditionally when `true`.
     * @param slotTaken prevents the [MusicRowViewModelImpl.isSameGroup] based reset when `true`.
     */
    suspend operator fun invoke(disableAll: Boolean, slotTaken: Boolean) {
        // Resets when disableAll is set, or when isSameGroup holds and slotTaken is false;
        // otherwise nothing changes.
        if (disableAll || (musicRow.isSameGroup && !slotTaken)) {
            // Every key keeps its place but maps to false; a null map stays null.
            musicRow.decodeStatus.value = musicRow.decodeStatus.value?.mapValues { _ -> false }
            musicRow.codecs.replaceAll { _, _ -> null }
        }
    }
}
