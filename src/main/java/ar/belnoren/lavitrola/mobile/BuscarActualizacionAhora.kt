/*
 * Checks for a newer version (ActualizadorOtaMobile) off the main thread while verificandoOta is
 * set. A newer one fills actualizacionOta; none leaves it empty and, unless the check is silent,
 * says so in mensajeOta with the installed version.
 */
package ar.belnoren.lavitrola.mobile

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal fun buscarActualizacionAhora(
    scope: CoroutineScope,
    verificandoOta: MutableState<Boolean>,
    context: Context,
    hostPc: MutableState<String>,
    actualizacionOta: MutableState<InfoActualizacionOta?>,
    mensajeOta: MutableState<String?>,
    silencioso: Boolean
) {
    if (verificandoOta.value) return
    verificandoOta.value = true
    scope.launch {
        val info = ActualizadorOtaMobile.verificarActualizacionDisponible(context, hostPc.value)
        verificandoOta.value = false
        if (info != null) {
            actualizacionOta.value = info
        } else if (!silencioso) {
            mensajeOta.value = "La Vitrola está al día (v${ActualizadorOtaMobile.obtenerVersionNameInstalada(context)})"
        }
    }
}
