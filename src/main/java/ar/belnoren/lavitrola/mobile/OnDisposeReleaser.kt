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
            val visualizer = visualizerHardware.value
            if (visualizer != null) {
                visualizer.release()
            }
        } catch (ignored: Exception) {
        }
        try {
            val equalizer = equalizerHardware.value
            if (equalizer != null) {
                equalizer.release()
            }
        } catch (ignored2: Exception) {
        }
        try {
            val player = mediaPlayerLocal.value
            if (player != null) {
                player.release()
            }
        } catch (ignored3: Exception) {
        }
    }
}
