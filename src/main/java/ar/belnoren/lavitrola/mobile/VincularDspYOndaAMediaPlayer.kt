/*
 * Attaches the phone's Equalizer (with the current gains) and a Visualizer to a player's audio
 * session, releasing the previous effects first. The Visualizer's waveform feeds the oscilloscope
 * while the PC is not playing.
 */
package ar.belnoren.lavitrola.mobile

import android.media.MediaPlayer
import android.media.audiofx.Equalizer
import android.media.audiofx.Visualizer
import androidx.compose.runtime.MutableState

/**
 * Called with a new player before it becomes the active one, as the bundled FLAC path does. Each
 * effect is built inside its own try, so a device that refuses one leaves null in that state while
 * the other can still be created.
 */
fun vincularDspYOndaAMediaPlayer(
    equalizerHardware: MutableState<Equalizer?>,
    gananciasEqDb: MutableState<FloatArray>,
    visualizerHardware: MutableState<Visualizer?>,
    reproduciendoPc: MutableState<Boolean>,
    ondaOsciloscopio: MutableState<FloatArray>,
    mp: MediaPlayer
) {
    // The old effects are released first; errors on release are ignored so the rebinding always
    // goes on.
    try { visualizerHardware.value?.release() } catch (e: Exception) {}
    try { equalizerHardware.value?.release() } catch (e: Exception) {}
    equalizerHardware.value = try {
        Equalizer(0, mp.audioSessionId).apply { enabled = true }
    } catch (e: Exception) {
        null
    }
    // Passes the current gains together with the state that now holds the new Equalizer or null.
    aplicarEqHardwareLocal(equalizerHardware, gananciasEqDb.value)
    visualizerHardware.value = try {
        Visualizer(mp.audioSessionId).apply {
            // Uses the smallest capture size the device allows, which keeps each waveform array
            // short.
            captureSize = Visualizer.getCaptureSizeRange()[0]
            setDataCaptureListener(object : Visualizer.OnDataCaptureListener {
                override fun onWaveFormDataCapture(v: Visualizer?, onda: ByteArray?, muestreo: Int) {
                    // While the PC is playing, the phone's capture is dropped and the oscilloscope
                    // keeps its other source.
                    if (onda == null || reproduciendoPc.value) return
                    // Samples are unsigned 8-bit values centred on 128: 0 maps to -1.0, 128 to 0.0
                    // and 255 to about 0.99.
                    ondaOsciloscopio.value = FloatArray(onda.size) { ((onda[it].toInt() and 0xFF) - 128) / 128f }
                }

                override fun onFftDataCapture(v: Visualizer?, fft: ByteArray?, muestreo: Int) {}
            }, Visualizer.getMaxCaptureRate() / 2, true, false)
            enabled = true
        }
    } catch (e: Exception) {
        null
    }
}
