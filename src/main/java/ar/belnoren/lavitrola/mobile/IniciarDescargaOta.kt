/*
 * Downloads and installs an update through ActualizadorOtaMobile.descargarEInstalarApk, with its
 * progress in progresoOta and its error text in mensajeOta; descargandoOta is set meanwhile.
 */
package ar.belnoren.lavitrola.mobile

import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal fun iniciarDescargaOta(
    scope: CoroutineScope,
    descargandoOta: MutableState<Boolean>,
    progresoOta: MutableIntState,
    context: Context,
    mensajeOta: MutableState<String?>,
    ota: InfoActualizacionOta
) {
    if (descargandoOta.value) return
    descargandoOta.value = true
    progresoOta.intValue = 0
    mensajeOta.value = null
    scope.launch {
        ActualizadorOtaMobile.descargarEInstalarApk(context, ota.urlApk, { progresoOta.intValue = it }, { mensajeOta.value = it })
        descargandoOta.value = false
    }
}
