/*
 * Downloads a cover image as an ImageBitmap from /api/caratula on port 8443, combining the given
 * id with the track index kept in shared state.
 */
package ar.belnoren.lavitrola.mobile

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.ImageBitmap

internal suspend fun downloadCaratula(
    idCar: Long,
    hostPcDelegate: MutableState<String>,
    pistaIdxPcDelegate: MutableIntState
): ImageBitmap? {
    val hostPc = hostPcDelegate.value
    // The index is read at call time, so the query uses whatever the state holds then; for
    // example, id 7 with index 3 gives id=7&idx=3.
    val idx = pistaIdxPcDelegate.intValue
    return descargarBitmapMobile("http://$hostPc:8443/api/caratula?id=$idCar&idx=$idx", 2500)
}
