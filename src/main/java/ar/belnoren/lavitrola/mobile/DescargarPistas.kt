/*
 * Requests one page of tracks from the PC, at most 250 of them, starting at offset off.
 */
package ar.belnoren.lavitrola.mobile

import androidx.compose.runtime.MutableState

internal fun descargarPistas(off: Int, hostPc: MutableState<String>): String? {
    val url = "http://${hostPc.value}:8443/api/pistas?limite=250&offset=$off"
    return httpGet(url, 4000)
}
