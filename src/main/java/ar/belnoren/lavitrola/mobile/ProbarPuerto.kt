/*
 * Tells whether a TCP connection to host:port opens within the timeout.
 */
package ar.belnoren.lavitrola.mobile

import java.net.InetSocketAddress
import java.net.Socket

internal fun probarPuerto(host: String, port: Int, timeoutMs: Int): Boolean {
    return try {
        Socket().use { it.connect(InetSocketAddress(host, port), timeoutMs) }
        true
    } catch (e: Exception) {
        false
    }
}
