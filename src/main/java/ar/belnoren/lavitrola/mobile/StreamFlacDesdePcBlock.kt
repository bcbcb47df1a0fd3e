/*
 * Makes a network FLAC player the phone's active player by first binding the equalizer and
 * oscilloscope to it, then filling the shared Compose states that describe the current phone
 * playback.
 */
package ar.belnoren.lavitrola.mobile

import android.media.MediaPlayer
import android.media.audiofx.Equalizer
import android.media.audiofx.Visualizer

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState

/**
 * Conecta el MediaPlayer del stream FLAC recibido desde la PC al ecualizador y al
 * osciloscopio, y lo deja como reproductor activo del móvil con su título,
 * subtítulo y duración (mínimo 1 s).
 */
fun streamFlacDesdePcBlock(mp: MediaPlayer, tituloPista: String, artistaPista: String, equalizerHardware: MutableState<Equalizer?>, gananciasEqDb: MutableState<FloatArray>, visualizerHardware: MutableState<Visualizer?>, reproduciendoPc: MutableState<Boolean>, ondaOsciloscopio: MutableState<FloatArray>, mediaPlayerLocal: MutableState<MediaPlayer?>, tituloMovilActivo: MutableState<String>, subtituloMovilActivo: MutableState<String>, duracionMovilSeg: MutableFloatState, reproduciendoEnMovil: MutableState<Boolean>) {
    // Runs before the player is published, so observers of mediaPlayerLocal never see it without
    // its effects attached.
    vincularDspYOndaAMediaPlayer(equalizerHardware, gananciasEqDb, visualizerHardware, reproduciendoPc, ondaOsciloscopio, mp)
    mediaPlayerLocal.value = mp
    tituloMovilActivo.value = tituloPista
    subtituloMovilActivo.value = artistaPista + " • Stream FLAC Red"
    // Converts milliseconds to seconds with a 1 s floor: 185000 ms gives 185.0, while 400 ms or a
    // negative duration gives 1.0.
    duracionMovilSeg.floatValue = (mp.duration / 1000.0f).coerceAtLeast(1.0f)
    reproduciendoEnMovil.value = true
}
