/*
 * Action run when a channel is chosen: it updates the shared active-channel, EPG and local-player
 * states on the calling thread, then, only if connected, tells the host PC about the choice on an
 * IO coroutine.
 */
package ar.belnoren.lavitrola.mobile

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CanalSeleccionAccion(private val c: CanalTuboMobile, private val conectado: Boolean, private val scope: CoroutineScope, private val canalActivoId: MutableState<String>, private val canalActivoNombre: MutableState<String>, private val epgActual: MutableState<String>, private val streamUrlLocal: MutableState<String>, private val reproduciendoLocal: MutableState<Boolean>, private val hostPc: String) : Function0<Unit> {
    override fun invoke() {
        canalActivoId.value = c.id
        canalActivoNombre.value = c.nombre
        epgActual.value = c.epgAhora
        // A channel with a blank stream URL leaves local playback as it was.
        if (c.streamUrl.isNotBlank()) {
            streamUrlLocal.value = c.streamUrl
            reproduciendoLocal.value = true
        }
        if (conectado) scope.launch(Dispatchers.IO) {
            enviarCanal(hostPc, c)
        }
    }
}
