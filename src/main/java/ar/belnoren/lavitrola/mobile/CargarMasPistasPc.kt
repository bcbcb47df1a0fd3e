/*
 * Loads the next page of the PC's library (250 tracks from the current count) off the main thread,
 * appends the new tracks (no repeated idx) and keeps the library total; one load at a time.
 */
package ar.belnoren.lavitrola.mobile

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

internal fun cargarMasPistasPc(
    scope: CoroutineScope,
    conectado: MutableState<Boolean>,
    buscandoPistasPc: MutableState<Boolean>,
    filtroBusquedaPistas: MutableState<String>,
    pistasPc: MutableState<List<PistaRemotaMobile>>,
    hostPc: MutableState<String>,
    totalBibliotecaPc: MutableIntState
) {
    if (buscandoPistasPc.value || !conectado.value || hostPc.value.isBlank()) return
    buscandoPistasPc.value = true
    val desde = pistasPc.value.size
    scope.launch {
        try {
            val pagina = withContext(Dispatchers.IO) {
                val texto = descargarPistas(desde, hostPc) ?: return@withContext null
                try {
                    val o = JSONObject(texto)
                    val arr = o.optJSONArray("pistas")
                    o.optInt("total", -1) to List(arr?.length() ?: 0) { pistaRemotaDesdeJson(arr!!.getJSONObject(it)) }
                } catch (e: Exception) {
                    null
                }
            } ?: return@launch
            val actuales = pistasPc.value
            val vistos = actuales.mapTo(HashSet()) { it.idx }
            pistasPc.value = actuales + pagina.second.filter { vistos.add(it.idx) }
            if (pagina.first >= 0) totalBibliotecaPc.intValue = pagina.first
        } finally {
            buscandoPistasPc.value = false
        }
    }
}
