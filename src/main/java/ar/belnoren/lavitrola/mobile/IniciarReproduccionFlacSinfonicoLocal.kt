/*
 * Plays the FLAC bundled with the app (raw resource) on the phone, replacing the previous player,
 * with the Equalizer and the oscilloscope attached.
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
 * Replaces the phone's active player with a new one made from the bundled resource, then sets the
 * shared title, subtitle, duration and playing states. The effects are bound to the new player's
 * session before it is stored in mediaPlayerLocal. Playback starts only after all of that is done.
 */
internal fun iniciarReproduccionFlacSinfonicoLocal(
    haptic: HapticFeedback,
    context: Context,
    mediaPlayerLocal: MutableState<MediaPlayer?>,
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
    haptic.performHapticFeedback(HapticFeedbackType.LongPress)
    // create returns null on failure and the function leaves here, so the old player is neither
    // released nor replaced.
    val mp = MediaPlayer.create(context, R.raw.sinfonico_local) ?: return
    mediaPlayerLocal.value?.release()
    vincularDspYOndaAMediaPlayer(equalizerHardware, gananciasEqDb, visualizerHardware, reproduciendoPc, ondaOsciloscopio, mp)
    mediaPlayerLocal.value = mp
    tituloMovilActivo.value = "Sinfónico FLAC"
    subtituloMovilActivo.value = "Muestra local • FLAC del móvil"
    // The duration is in milliseconds: 95400 ms gives 95.4 s, and a zero or negative duration
    // becomes 1 s.
    duracionMovilSeg.floatValue = (mp.duration / 1000.0f).coerceAtLeast(1.0f)
    mp.start()
    reproduciendoEnMovil.value = true
}
