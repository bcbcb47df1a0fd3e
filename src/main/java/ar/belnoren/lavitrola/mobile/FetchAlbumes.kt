/*
 * Fetches /api/albumes on port 8443 from the host currently held in shared state, returning
 * httpGet's nullable text.
 */
package ar.belnoren.lavitrola.mobile

import androidx.compose.runtime.MutableState

internal suspend fun fetchAlbumes(hostPcDelegate: MutableState<String>): String? {
    val hostPc = hostPcDelegate.value
    return httpGet("http://$hostPc:8443/api/albumes", 5000)
}
