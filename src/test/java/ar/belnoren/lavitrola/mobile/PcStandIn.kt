/*
 * Test helpers: the host saved before the app starts, real-time waits for the app, and direct
 * reads of the PC stand-in (stubs/pc_vitrola.py on 127.0.0.1:8443) to see what reached it.
 */
package ar.belnoren.lavitrola.mobile

import android.content.Context
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.test.core.app.ApplicationProvider
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL

/**
 * Opens the same preferences file in the same mode the app uses, so values written here are what
 * MainActivity reads at launch.
 */
internal fun prefsVitrola() = ApplicationProvider.getApplicationContext<Context>().getSharedPreferences("lavitrola_mobile", Context.MODE_PRIVATE)

/**
 * commit writes synchronously, so the host is stored before the activity that reads it is
 * launched.
 */
internal fun guardarHostPc(host: String) = prefsVitrola().edit().putString("host_pc", host).commit()

/**
 * A plain HTTP GET on the local PC server on port 8443. The body must be a JSON object, or the
 * JSONObject constructor throws.
 */
internal fun pcGet(ruta: String): JSONObject = JSONObject(URL("http://127.0.0.1:8443$ruta").readText())

/**
 * Sends json as the POST body and returns the HTTP status. Reading responseCode is what completes
 * the exchange before the connection is dropped.
 */
internal fun pcPost(ruta: String, json: String): Int {
    val conn = URL("http://127.0.0.1:8443$ruta").openConnection() as HttpURLConnection
    conn.requestMethod = "POST"
    conn.doOutput = true
    conn.outputStream.use { it.write(json.toByteArray()) }
    return conn.responseCode.also { conn.disconnect() }
}

/**
 * Polls until at least one node carries the text, and fails after ms milliseconds. substring lets
 * part of a node's text match.
 */
internal fun esperarTexto(compose: ComposeTestRule, texto: String, substring: Boolean = false, ms: Long = 15_000) =
    compose.waitUntil(ms) { compose.onAllNodesWithText(texto, substring = substring).fetchSemanticsNodes().isNotEmpty() }

internal fun esperarHasta(compose: ComposeTestRule, ms: Long = 15_000, condicion: () -> Boolean) = compose.waitUntil(ms) { condicion() }

/**
 * Lets real time pass while Compose keeps running. The timeout is 5 s longer than the wait, so the
 * wait ends on the clock condition instead of timing out.
 */
internal fun esperarSegundos(compose: ComposeTestRule, segundos: Long) {
    val fin = System.currentTimeMillis() + segundos * 1000
    compose.waitUntil(segundos * 1000 + 5000) { System.currentTimeMillis() >= fin }
}
