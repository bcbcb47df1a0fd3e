/*
 * Builds the /api/telemetria URL on port 8443 from the host held in shared state and returns
 * httpGet's text, which may be null.
 */
package ar.belnoren.lavitrola.mobile

import androidx.compose.runtime.MutableState

internal suspend fun fetchTelemetria(hostPcDelegate: MutableState<String>): String? {
    val hostPc = hostPcDelegate.value
    return httpGet("http://$hostPc:8443/api/telemetria", 850)
}
