/*
 * Sends one JSON order to the PC's /api/comando off the main thread, with a light haptic tick.
 * Nothing is sent while no host is known.
 */
package ar.belnoren.lavitrola.mobile

import androidx.compose.runtime.MutableState
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal fun enviarComandoJsonPc(haptic: HapticFeedback, scope: CoroutineScope, hostPc: MutableState<String>, json: String) {
    haptic.performHapticFeedback(HapticFeedbackType.TextHandleMove)
    val host = hostPc.value
    if (host.isBlank()) return
    scope.launch(Dispatchers.IO) { httpPostJson("http://$host:8443/api/comando", json, 1500) }
}
