/*
 * Copies a fetched channel list and a status JSON string into the shared screen state. Any key
 * missing from the "estado" object takes the default value written inline.
 */
package ar.belnoren.lavitrola.mobile

import androidx.compose.runtime.MutableState

import org.json.JSONObject

internal fun recargarTuboCanales(
    lista: List<CanalTuboMobile>,
    respEst: String?,
    canales: MutableState<List<CanalTuboMobile>>,
    canalActivoId: MutableState<String>,
    canalActivoNombre: MutableState<String>,
    epgActual: MutableState<String>,
    audioSalonFlac: MutableState<Boolean>,
) {
    // An empty list leaves the channels already on screen unchanged.
    if (lista.isNotEmpty()) canales.value = lista
    // Malformed JSON makes the JSONObject constructor throw before any field is assigned, so the
    // catch leaves every value unchanged.
    try {
        respEst?.let { r ->
            val st = JSONObject(r).optJSONObject("estado")
            if (st != null) {
                canalActivoId.value = st.optString("canal_actual_id", "")
                canalActivoNombre.value = st.optString("canal_actual_nombre", "EL TUBO")
                epgActual.value = st.optString("epg_actual", "En Vivo")
                audioSalonFlac.value = st.optBoolean("audio_salon_flac", true)
            }
        }
    } catch (e: Exception) {}
}
