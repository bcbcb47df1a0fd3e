/*
 * Compose dispose hook that releases the visualizer, the equalizer and the phone's media player
 * held in shared states, in that order, each guarded separately.
 */
package ar.belnoren.lavitrola.mobile

import android.media.MediaPlayer
import android.media.audiofx.Equalizer
import android.media.audiofx.Visualizer

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState

class OnDisposeReleaser(private val visualizerHardware: MutableState<Visualizer?>, private val equalizerHardware: MutableState<Equalizer?>, private val mediaPlayerLocal: MutableState<MediaPlayer?>) : DisposableEffectResult {
    /**
     * Effects are released before the player they are attached to, and each release has its own
     * try, so an exception from one never stops the others.
     */
    override fun dispose() {
        try {
            visualizerHardware.value?.release()
        } catch (_: Exception) {
        }
        try {
            equalizerHardware.value?.release()
        } catch (_: Exception) {
        }
        try {
            mediaPlayerLocal.value?.release()
        } catch (_: Exception) {
        }
    }
}
