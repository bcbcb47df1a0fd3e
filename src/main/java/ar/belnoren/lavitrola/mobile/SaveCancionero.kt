/*
 * Saves a song sheet to the host by posting a JSON body to /api/cancionero/guardar on port 8443.
 */
package ar.belnoren.lavitrola.mobile

import androidx.compose.runtime.MutableState
import org.json.JSONObject

internal suspend fun saveCancionero(
    tit: String,
    art: String,
    ton: String,
    tab: String,
    letraCif: String,
    hostPcDelegate: MutableState<String>
) {
    // JSONObject escapes the values, so quotes or newlines in the title, artist or content still
    // give valid JSON.
    val json = JSONObject().apply {
        put("titulo", tit)
        put("artista", art)
        put("tonalidad", ton)
        put("formato", "lacuerda_txt")
        // tab and letraCif are joined by one blank line into a single field.
        put("contenido_cifrado", "$tab\n\n$letraCif")
    }
    val hostPc = hostPcDelegate.value
    httpPostJson("http://$hostPc:8443/api/cancionero/guardar", json.toString(), 2500)
}
