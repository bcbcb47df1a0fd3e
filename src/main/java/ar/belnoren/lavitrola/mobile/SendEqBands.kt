/*
 * Pushes ten EQ slider gains to the host as one POST each, in order, mapping each slider to its
 * band number through indicesBandaRust24.
 */
package ar.belnoren.lavitrola.mobile

import androidx.compose.runtime.MutableState

internal suspend fun sendEqBands(
    indicesBandaRust24: IntArray,
    curva: FloatArray,
    hostPcDelegate: MutableState<String>
) {
    // Only the first ten slots of the index table and of the curve are read, so both must hold at
    // least ten entries.
    for (sliderIndex in 0 until 10) {
        val bandaRust = indicesBandaRust24[sliderIndex]
        // The host is re-read on every iteration, so a host change mid-loop redirects the
        // remaining posts.
        val hostPc = hostPcDelegate.value
        httpPostJson(
            "http://$hostPc:8443/api/comando", "{\"accion\":\"eq_banda\",\"banda\":$bandaRust,\"ganancia\":${curva[sliderIndex]}}", 900
        )
    }
}
