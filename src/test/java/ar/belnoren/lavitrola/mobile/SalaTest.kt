/*
 * Sala (JOBS.md 9-11), against the PC stand-in: the telemetry fills the PC's title and artist;
 * volume, seek and a media action change what the stand-in reports; a remote order shows
 * "Enviado: <etiqueta>"; the phone plays the bundled FLAC (play/pause toggles it) and streams the
 * PC's track with its title, "<artista> • Stream FLAC Red" and a 1 s duration floor.
 */
package ar.belnoren.lavitrola.mobile

import android.os.Looper
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performSemanticsAction
import androidx.test.core.app.ActivityScenario
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import java.time.Duration
import kotlin.math.abs

@RunWith(RobolectricTestRunner::class)
class SalaTest {
    @get:Rule val compose = createEmptyComposeRule()

    /**
     * True when any node matches. Passing parte allows a substring match, which is how part of a
     * time label is found.
     */
    private fun hay(texto: String, parte: Boolean = false) =
        compose.onAllNodesWithText(texto, substring = parte).fetchSemanticsNodes().isNotEmpty()

    /**
     * Scrolls first so that a button below the visible part of the Sala can be clicked.
     */
    private fun pulsar(texto: String) = compose.onNodeWithText(texto).performScrollTo().performClick()

    /**
     * Drives a slider through its SetProgress semantics action. The value is in the slider's own
     * units: 0.37 for Volumen and 42 for Posición, matching the volumen and tiempo the PC reports
     * back.
     */
    private fun deslizar(descripcion: String, valor: Float) =
        compose.onNodeWithContentDescription(descripcion).performScrollTo().performSemanticsAction(SemanticsActions.SetProgress) { it(valor) }

    private fun telemetriaEnPantalla(): Boolean {
        val t = pcGet("/api/telemetria")
        val d = t.getInt("duracion")
        // Compares the screen with the PC's live telemetry: title, artist and the duration shown
        // as "/ m:ss". For example, duracion 245 gives "/ 4:05".
        return hay(t.getString("titulo")) && hay(t.getString("artista")) && hay("/ %d:%02d".format(d / 60, d % 60), true)
    }

    @Test
    fun controlaElPcYMuestraSuTelemetria() {
        // A snapshot of the PC taken before any change, so the finally block can restore volume,
        // track and play state.
        val antes = pcGet("/api/telemetria")
        guardarHostPc("127.0.0.1")
        try {
            ActivityScenario.launch(MainActivity::class.java).use {
                esperarHasta(compose) { telemetriaEnPantalla() }
                deslizar("Volumen", 0.37f)
                esperarHasta(compose) { abs(pcGet("/api/telemetria").getDouble("volumen") - 0.37) < 1e-4 }
                deslizar("Posición", 42f)
                // The upper bound of 50 allows for playback moving on while the test waits.
                esperarHasta(compose) { pcGet("/api/telemetria").getDouble("tiempo") in 42.0..50.0 }
                val idx = pcGet("/api/telemetria").getInt("pista_idx")
                pulsar("Siguiente")
                // Siguiente wraps around the library: with idx 9 and total_biblioteca 10, the
                // expected index is 0.
                esperarHasta(compose) { pcGet("/api/telemetria").getInt("pista_idx") == (idx + 1) % antes.getInt("total_biblioteca") }
                esperarHasta(compose) { telemetriaEnPantalla() }
                pulsar("Modo fiesta")
                esperarTexto(compose, "Enviado: Modo fiesta")
                assertEquals("modo_fiesta", pcGet("/api/telemetria").getString("ultima_orden"))
            }
        } finally {
            pcPost("/api/comando", """{"accion":"volumen","volumen":${antes.getDouble("volumen")}}""")
            pcPost("/api/comando", """{"accion":"reproducir_pista","idx":${antes.getInt("pista_idx")}}""")
            // Pause is sent only when the PC was not playing before the test.
            if (!antes.getBoolean("reproduciendo")) pcPost("/api/comando", """{"accion":"pausa"}""")
        }
    }

    @Test
    fun elMovilAlternaSuFlacYEscuchaLaPistaDelPc() {
        // Every MediaPlayer source reports a duration of 600000 ms, which is the "10:00" expected
        // below.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(600_000, 0) }
        guardarHostPc("127.0.0.1")
        ActivityScenario.launch(MainActivity::class.java).use {
            esperarTexto(compose, "Escuchar la PC en el móvil")
            // The update banner (the stand-in offers a newer version) comes in above the Sala just
            // after connecting; a click taken while it pushes the buttons down is lost.
            esperarTexto(compose, "Nueva versión", true)
            pulsar("Reproducir móvil")
            esperarTexto(compose, "Sinfónico FLAC")
            esperarTexto(compose, "Pausar móvil")
            // Advances the main looper's clock by 2 s, so the player's position reads 0:02.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
            esperarTexto(compose, "0:02 / 10:00")
            pulsar("Pausar móvil")
            esperarTexto(compose, "Reproducir móvil")
            pulsar("Reproducir móvil")
            esperarTexto(compose, "Pausar móvil")
            // Sources prepared from here on last 400 ms. The stream's label must still read 0:01,
            // because the duration is raised to at least 1 s.
            ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(400, 0) }
            val t = pcGet("/api/telemetria")
            // The PC's title must be on screen from telemetry before the phone starts listening.
            esperarHasta(compose) { hay(t.getString("titulo")) }
            pulsar("Escuchar la PC en el móvil")
            esperarTexto(compose, t.getString("artista") + " • Stream FLAC Red")
            // Exactly two nodes show the title: the PC's telemetry and the phone's player
            // streaming that track.
            assertEquals(2, compose.onAllNodesWithText(t.getString("titulo")).fetchSemanticsNodes().size)
            esperarTexto(compose, "0:00 / 0:01")
        }
    }
}
