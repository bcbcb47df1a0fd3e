/*
 * Spreads the ten slider gains (dB) over the bands of the phone's Equalizer, in millibels within
 * the device's level range. Does nothing while no Equalizer is attached.
 */
package ar.belnoren.lavitrola.mobile

import android.media.audiofx.Equalizer
import androidx.compose.runtime.MutableState

internal fun aplicarEqHardwareLocal(equalizerHardware: MutableState<Equalizer?>, ganancias: FloatArray) {
    val eq = equalizerHardware.value ?: return
    try {
        val bandas = eq.numberOfBands.toInt()
        val rango = eq.bandLevelRange
        for (b in 0 until bandas) {
            val db = ganancias[(b * ganancias.size / bandas).coerceIn(0, ganancias.lastIndex)]
            eq.setBandLevel(b.toShort(), (db * 100).toInt().coerceIn(rango[0].toInt(), rango[1].toInt()).toShort())
        }
    } catch (e: Exception) {
    }
}
