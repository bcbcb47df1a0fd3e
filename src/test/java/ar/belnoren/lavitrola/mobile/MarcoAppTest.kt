/*
 * Start and frame (JOBS.md 1-3): MainActivity shows the header and the bottom bar, every station
 * is reached, the theme mode is saved and restored, and the PC's theme recolours the palette.
 */
package ar.belnoren.lavitrola.mobile

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * Runs under Robolectric with native graphics so that drawing the decor view into a bitmap yields
 * real pixels that colorJuntoA can read.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MarcoAppTest {
    /**
     * An empty compose rule, because each test launches MainActivity itself through
     * ActivityScenario and the rule is only used to find nodes and wait on them.
     */
    @get:Rule val compose = createEmptyComposeRule()

    /**
     * Returns the ARGB pixel dx pixels from the left edge of a text node and one pixel below its
     * top. With the default dx of -3 it samples the background just left of the text, not the
     * glyphs. The whole decor view is redrawn on every call, so the result follows the current
     * theme.
     */
    private fun colorJuntoA(escenario: ActivityScenario<MainActivity>, texto: String, dx: Int = -3): Int {
        val nodo: SemanticsNode = compose.onNodeWithText(texto).fetchSemanticsNode()
        var color = 0
        escenario.onActivity { actividad ->
            val vista = actividad.window.decorView
            val bitmap = Bitmap.createBitmap(vista.width, vista.height, Bitmap.Config.ARGB_8888)
            vista.draw(Canvas(bitmap))
            // getPixel throws if the point falls outside the bitmap, so dx must keep the sample
            // inside the window.
            color = bitmap.getPixel(nodo.boundsInWindow.left.toInt() + dx, nodo.boundsInWindow.top.toInt() + 1)
        }
        return color
    }

    @Test
    fun arrancaConCabeceraBarraYCadaEstacion() {
        // use closes the scenario when the block ends, so each test gets its own activity.
        ActivityScenario.launch(MainActivity::class.java).use {
            esperarTexto(compose, "La Vitrola")
            compose.onNodeWithText("Sin conectar").assertExists()
            // Each station is paired with a text that only its own screen shows, so finding that
            // text proves the bottom bar switched to it. This test saves no PC host, so the Sala
            // shows its disconnected text.
            val marcas = mapOf(
                EstacionMobile.PISTAS to "Álbumes", EstacionMobile.EL_TUBO to "Canales",
                EstacionMobile.ECUALIZADOR to "Ecualizador de 10 bandas", EstacionMobile.GUITARRA to "Cancionero",
                EstacionMobile.REVISTA to "Abrir en el navegador", EstacionMobile.SALA to "Sin conexión con la PC"
            )
            // mapOf keeps insertion order, so stations are visited from PISTAS to SALA, and each
            // click waits for the previous marker to appear.
            marcas.forEach { (estacion, marca) ->
                compose.onNodeWithText(estacion.etiqueta).performClick()
                esperarTexto(compose, marca)
            }
        }
    }

    @Test
    fun modoTemaSeGuardaCambiaLaPaletaYSeRestaura() {
        ActivityScenario.launch(MainActivity::class.java).use { escenario ->
            esperarTexto(compose, "La Vitrola")
            // Before any choice is made, the header background is sampled as opaque white.
            assertEquals(0xFFFFFFFF.toInt(), colorJuntoA(escenario, "La Vitrola"))
            compose.onNodeWithText("Negro").performClick()
            // waitForIdle lets the click's recomposition and the preference write finish before
            // either is checked.
            compose.waitForIdle()
            assertEquals("OSCURO", prefsVitrola().getString("modo_tema", null))
            assertEquals(0xFF221A19.toInt(), colorJuntoA(escenario, "La Vitrola"))
            // recreate rebuilds the activity. Seeing the same dark pixel afterwards shows the mode
            // is read back from preferences and not only held by the old activity.
            escenario.recreate()
            esperarTexto(compose, "La Vitrola")
            assertEquals(0xFF221A19.toInt(), colorJuntoA(escenario, "La Vitrola"))
        }
    }

    @Test
    fun temaDelPcAplicaColoresValidosYConservaLosMalformados() {
        // The PC's current theme is read first so the finally block can post it back, whatever the
        // outcome.
        val original = pcGet("/api/telemetria").getJSONObject("tema").toString()
        // The posted theme has one valid colour (bgCard) and one that is not valid hex (vinotinto,
        // "#GGGGGG").
        pcPost("/api/tema", """{"id":"prueba-verde","nombre":"Prueba","colores":{"bgCard":"#123456","vinotinto":"#GGGGGG"}}""")
        try {
            // The host is saved before launch so the app connects to the PC on start.
            guardarHostPc("127.0.0.1")
            ActivityScenario.launch(MainActivity::class.java).use { escenario ->
                esperarTexto(compose, "Conectado · 127.0.0.1")
                // The theme arrives after the connection, so the header background is polled until
                // it becomes the posted bgCard, 0xFF123456.
                esperarHasta(compose) { colorJuntoA(escenario, "La Vitrola") == 0xFF123456.toInt() }
                // Sampling two pixels right of the Sala label's left edge shows that colour is
                // unchanged, so the malformed vinotinto was ignored and did not stop bgCard from
                // applying.
                assertEquals(0xFF7A1C2E.toInt(), colorJuntoA(escenario, "Sala", dx = 2))
                // Connecting also leaves a cliente_id in the app's preferences.
                assertNotNull(prefsVitrola().getString("cliente_id", null))
            }
        } finally {
            pcPost("/api/tema", original)
        }
    }
}
