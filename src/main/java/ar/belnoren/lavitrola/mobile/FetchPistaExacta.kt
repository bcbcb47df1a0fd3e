/*
 * Requests a single entry from /api/pistas by paging with limite=1 and using the shared track
 * index as the offset.
 */
package ar.belnoren.lavitrola.mobile

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

internal suspend fun fetchPistaExacta(
    hostPcDelegate: MutableState<String>,
    pistaIdxPcDelegate: MutableIntState
): String? {
    val hostPc = hostPcDelegate.value
    val idx = pistaIdxPcDelegate.intValue
    // With index 4 the query becomes limite=1&offset=4, so one entry at offset 4 is requested.
    return httpGet("http://$hostPc:8443/api/pistas?limite=1&offset=$idx", 2000)
}
