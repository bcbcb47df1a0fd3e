/*
 * Asks the PC at hostPc, port 8443, to sound a chord, sending its name URL-encoded.
 */
package ar.belnoren.lavitrola.mobile

import android.net.Uri

import androidx.compose.runtime.MutableState

internal fun enviarSonarAcorde(ac: AcordeGuitarraMobile, hostPc: MutableState<String>) {
    val url = "http://${hostPc.value}:8443/api/sonar_acorde?acorde=${Uri.encode(ac.name)}"
    httpGet(url, 1200)
}
