/*
 * Streams a PC track (/api/stream_flac?idx=) to the phone: the player is prepared off the main
 * thread, then streamFlacDesdePcBlock makes it the phone's active player and it starts.
 */
package ar.belnoren.lavitrola.mobile

import android.media.MediaPlayer
import android.media.audiofx.Equalizer
import android.media.audiofx.Visualizer
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Reads the host once and checks it and the index. The blocking setDataSource and prepare run on
 * the IO dispatcher, so the network wait does not hold the main thread. Only after a successful
 * prepare does it switch to Main, where the old player is released, streamFlacDesdePcBlock wires
 * in the new one and it starts. A failed prepare releases only the new player and leaves the
 * current one playing.
 */
internal fun iniciarStreamFlacDesdePc(
    haptic: HapticFeedback,
    scope: CoroutineScope,
    mediaPlayerLocal: MutableState<MediaPlayer?>,
    hostPc: MutableState<String>,
    equalizerHardware: MutableState<Equalizer?>,
    gananciasEqDb: MutableState<FloatArray>,
    visualizerHardware: MutableState<Visualizer?>,
    reproduciendoPc: MutableState<Boolean>,
    ondaOsciloscopio: MutableState<FloatArray>,
    tituloMovilActivo: MutableState<String>,
    subtituloMovilActivo: MutableState<String>,
    duracionMovilSeg: MutableFloatState,
    reproduciendoEnMovil: MutableState<Boolean>,
    idx: Int,
    tituloPista: String,
    artistaPista: String
) {
    val host = hostPc.value
    // A blank host or a negative index ends the call before any haptic or network work.
    if (host.isBlank() || idx < 0) return
    haptic.performHapticFeedback(HapticFeedbackType.LongPress)
    scope.launch(Dispatchers.IO) {
        val mp = MediaPlayer()
        try {
            mp.setDataSource("http://$host:8443/api/stream_flac?idx=$idx")
            mp.prepare()
        } catch (e: Exception) {
            // The half-built player is released on failure, so nothing leaks and no state changes.
            mp.release()
            return@launch
        }
        withContext(Dispatchers.Main) {
            // The release happens here, on Main and after prepare succeeded, so the old track
            // keeps playing until the new one is ready.
            mediaPlayerLocal.value?.release()
            streamFlacDesdePcBlock(mp, tituloPista, artistaPista, equalizerHardware, gananciasEqDb, visualizerHardware, reproduciendoPc, ondaOsciloscopio, mediaPlayerLocal, tituloMovilActivo, subtituloMovilActivo, duracionMovilSeg, reproduciendoEnMovil)
            mp.start()
        }
    }
}
