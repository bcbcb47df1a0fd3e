/*
 * Downloads an image through a blocking GET and decodes it into an ImageBitmap; null when the
 * download or the decoding fails.
 */
package ar.belnoren.lavitrola.mobile

import android.graphics.BitmapFactory
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import java.net.HttpURLConnection
import java.net.URL

internal fun descargarBitmapMobile(url: String, timeoutMs: Int): ImageBitmap? {
    var conn: HttpURLConnection? = null
    return try {
        conn = URL(url).openConnection() as HttpURLConnection
        conn.connectTimeout = timeoutMs
        conn.readTimeout = timeoutMs
        if (conn.responseCode !in 200..299) return null
        conn.inputStream.use { BitmapFactory.decodeStream(it) }?.asImageBitmap()
    } catch (e: Exception) {
        null
    } finally {
        conn?.disconnect()
    }
}
