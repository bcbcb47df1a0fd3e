/*
 * Blocking GET of a URL with the given connect and read timeout: the body as UTF-8 text on a 2xx
 * answer, null on any other status or failure.
 */
package ar.belnoren.lavitrola.mobile

import java.net.HttpURLConnection
import java.net.URL

internal fun httpGet(url: String, timeoutMs: Int): String? {
    var conn: HttpURLConnection? = null
    return try {
        conn = URL(url).openConnection() as HttpURLConnection
        conn.connectTimeout = timeoutMs
        conn.readTimeout = timeoutMs
        if (conn.responseCode in 200..299) conn.inputStream.bufferedReader(Charsets.UTF_8).use { it.readText() } else null
    } catch (e: Exception) {
        null
    } finally {
        conn?.disconnect()
    }
}
