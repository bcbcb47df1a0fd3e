/*
 * Blocking POST of a JSON text with the given timeout; returns whether the PC answered 2xx.
 */
package ar.belnoren.lavitrola.mobile

import java.net.HttpURLConnection
import java.net.URL

internal fun httpPostJson(url: String, json: String, timeoutMs: Int): Boolean {
    var conn: HttpURLConnection? = null
    return try {
        conn = URL(url).openConnection() as HttpURLConnection
        conn.requestMethod = "POST"
        conn.connectTimeout = timeoutMs
        conn.readTimeout = timeoutMs
        conn.doOutput = true
        conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8")
        conn.outputStream.use { it.write(json.toByteArray(Charsets.UTF_8)) }
        conn.responseCode in 200..299
    } catch (e: Exception) {
        false
    } finally {
        conn?.disconnect()
    }
}
