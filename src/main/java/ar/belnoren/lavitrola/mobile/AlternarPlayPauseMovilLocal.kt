/*
 * Pauses or resumes the phone's player; with no player yet it starts the bundled FLAC.
 */
package ar.belnoren.lavitrola.mobile

import android.content.Context
import android.media.MediaPlayer
import android.media.audiofx.Equalizer
import android.media.audiofx.Visualizer
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType

/**
 * Toggles the phone-side MediaPlayer; apart from haptic, mediaPlayerLocal and
 * reproduciendoEnMovil, every argument is only handed on to iniciarReproduccionFlacSinfonicoLocal
 * when no player exists yet.
 */
internal fun alternarPlayPauseMovilLocal(
    haptic: HapticFeedback,
    mediaPlayerLocal: MutableState<MediaPlayer?>,
    context: Context,
    equalizerHardware: MutableState<Equalizer?>,
    gananciasEqDb: MutableState<FloatArray>,
    visualizerHardware: MutableState<Visualizer?>,
    reproduciendoPc: MutableState<Boolean>,
    ondaOsciloscopio: MutableState<FloatArray>,
    tituloMovilActivo: MutableState<String>,
    subtituloMovilActivo: MutableState<String>,
    duracionMovilSeg: MutableFloatState,
    reproduciendoEnMovil: MutableState<Boolean>
) {
    val mp = mediaPlayerLocal.value
    // Nothing has been started on the phone yet, so the start routine takes over and the early
    // return skips the toggle below.
    if (mp == null) {
        iniciarReproduccionFlacSinfonicoLocal(haptic, context, mediaPlayerLocal, equalizerHardware, gananciasEqDb, visualizerHardware, reproduciendoPc, ondaOsciloscopio, tituloMovilActivo, subtituloMovilActivo, duracionMovilSeg, reproduciendoEnMovil)
        return
    }
    haptic.performHapticFeedback(HapticFeedbackType.TextHandleMove)
    if (mp.isPlaying) mp.pause() else mp.start()
    // Reads isPlaying after the call instead of negating the old flag, so the state always matches
    // what the player reports.
    reproduciendoEnMovil.value = mp.isPlaying
}
