/*
 * Looks for the PC on port 8443: the preferred host first, then the /24 of the address the app
 * knows (preferred, typed or saved host) in batches through buscarHostEnLote. The result goes
 * through aplicarHostEncontrado. No address known: nothing is probed.
 */
package ar.belnoren.lavitrola.mobile

import android.content.SharedPreferences
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal fun ejecutarEscaneoInteligenteRed(
    scope: CoroutineScope,
    escaneandoRed: MutableState<Boolean>,
    hostPc: MutableState<String>,
    prefs: SharedPreferences,
    ipInputManual: MutableState<String>,
    conectado: MutableState<Boolean>,
    modalAyudaConexionAbierto: MutableState<Boolean>,
    hostPreferido: String? = null
) {
    if (escaneandoRed.value) return
    val ipv4 = Regex("^\\d{1,3}(\\.\\d{1,3}){3}$")
    val conocida = listOf(hostPreferido, ipInputManual.value, hostPc.value, prefs.getString("host_pc", null))
        .map { it.orEmpty().trim() }
        .firstOrNull { ipv4.matches(it) }
    escaneandoRed.value = true
    scope.launch(Dispatchers.IO) {
        var hallada: String? = hostPreferido?.trim()?.takeIf { it.isNotEmpty() && probarPuerto(it, 8443, 700) }
        if (hallada == null && conocida != null) {
            val prefijo = conocida.substringBeforeLast('.')
            for (lote in (1..254).chunked(32)) {
                hallada = buscarHostEnLote(lote, prefijo)
                if (hallada != null) break
            }
        }
        withContext(Dispatchers.Main) {
            aplicarHostEncontrado(hallada, prefs, escaneandoRed, hostPc, ipInputManual, conectado, modalAyudaConexionAbierto)
        }
    }
}
