/*
 * Sends the mode number m to /api/inmersivo as a GET query parameter and ignores the response.
 */
package ar.belnoren.lavitrola.mobile

import androidx.compose.runtime.MutableState

internal suspend fun sendInmersivo(m: Int, hostPcDelegate: MutableState<String>) {
    val hostPc = hostPcDelegate.value
    httpGet("http://$hostPc:8443/api/inmersivo?modo=$m", 1200)
}
