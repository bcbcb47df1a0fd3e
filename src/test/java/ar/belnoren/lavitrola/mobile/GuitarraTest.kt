/*
 * Guitarra (JOBS.md 16-18): transposing shifts the key, the chord chips and the chord lines; a song
 * saved from the editor is written as .md, comes back after a restart with its tab, chords and lines,
 * and saving it again leaves one entry; root + family show the fret code and "Tocar acorde" reaches
 * the PC stand-in; a scale draws its CAGED boxes with its notes, names on and off. Then the notes of
 * the movable shapes, the rules of transponerAcorde and the fundamental CAGED box position.
 */
package ar.belnoren.lavitrola.mobile

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1200dp")
class GuitarraTest {
    @get:Rule val compose = createEmptyComposeRule()
    /**
     * cm is a shorter name for CatalogoMusicalMobile.
     */
    private val cm = CatalogoMusicalMobile

    /**
     * abrirGuitarra waits for the app title, opens Guitarra and then the given tab.
     */
    private fun abrirGuitarra(pestana: String = "Cancionero") {
        esperarTexto(compose, "La Vitrola")
        compose.onNodeWithText("Guitarra").performClick()
        compose.onNodeWithText(pestana).performClick()
    }

    /**
     * hay is true when at least one node has exactly this text. Unlike onNodeWithText, it does not
     * fail on zero or many matches.
     */
    private fun hay(texto: String) = compose.onAllNodesWithText(texto).fetchSemanticsNodes().isNotEmpty()

    private fun clic(vararg textos: String) = textos.forEach { compose.onNodeWithText(it).performClick() }

    /**
     * guardarZamba fills the five fields by their labels, saves, and waits for the "title —
     * artist" header.
     */
    private fun guardarZamba() {
        clic("Nueva canción")
        mapOf("Título" to "Zamba de Prueba", "Artista" to "Dúo Sur", "Tono" to "Em", "Tablatura" to "e|-0-|\nB|-1-|", "Letra con acordes" to "Em      F#\nLa luna sobre el cerro")
            .forEach { (campo, texto) -> compose.onNodeWithText(campo).performTextInput(texto) }
        clic("Guardar .md")
        esperarTexto(compose, "Zamba de Prueba — Dúo Sur")
    }

    @Test
    fun transponerCorreTonoAcordesYLineas() {
        ActivityScenario.launch(MainActivity::class.java).use {
            abrirGuitarra()
            esperarTexto(compose, "Tono: Bm")
            // Two presses of + take Bm to C#m, G to A, D to E and A to B. Three presses of - then
            // leave -1: A#m, F#, C# and G#.
            clic("+", "+")
            esperarTexto(compose, "Transposición: +2")
            // The chord line keeps each chord's column. "Bm" plus six spaces and "C#m" plus five
            // spaces are both 8 characters wide.
            assertTrue(listOf("Tono: C#m", "C#m", "A", "E", "B", "C#m     A          E         B").all(::hay))
            assertFalse(hay("Bm") || hay("Bm      G          D         A"))
            clic("-", "-", "-")
            esperarTexto(compose, "Transposición: -1")
            assertTrue(listOf("Tono: A#m", "A#m", "F#", "C#", "G#", "A#m     F#         C#        G#").all(::hay))
        }
    }

    @Test
    fun cancionGuardadaSobreviveReinicioSinDuplicarse() {
        ActivityScenario.launch(MainActivity::class.java).use { escenario ->
            abrirGuitarra()
            guardarZamba()
            // The file is named "Artist - Title.md" under filesDir/cancionero_md, and its text
            // holds a quoted title line.
            val md = File(ApplicationProvider.getApplicationContext<Context>().filesDir, "cancionero_md/Dúo Sur - Zamba de Prueba.md")
            assertTrue("title: \"Zamba de Prueba\"" in md.readText())
            // recreate destroys and rebuilds the activity, so the song list has to come back from
            // storage.
            escenario.recreate()
            abrirGuitarra()
            esperarTexto(compose, "Zamba de Prueba")
            // Saving the same title and artist a second time must leave a single entry, both now
            // and after another restart.
            guardarZamba()
            assertEquals(1, compose.onAllNodesWithText("Zamba de Prueba").fetchSemanticsNodes().size)
            escenario.recreate()
            abrirGuitarra()
            esperarTexto(compose, "Zamba de Prueba")
            assertEquals(1, compose.onAllNodesWithText("Zamba de Prueba").fetchSemanticsNodes().size)
            clic("Zamba de Prueba")
            esperarTexto(compose, "Zamba de Prueba — Dúo Sur")
            assertTrue(listOf("e|-0-|\nB|-1-|", "F#", "Em      F#", "La luna sobre el cerro").all(::hay))
            // These are exact-text checks: no node reads just "F" or just "B".
            assertFalse(hay("F") || hay("B"))
        }
    }

    @Test
    fun acordeMuestraSuCodigoYSuenaEnLaPc() {
        // A chord named "ninguno" is sounded first, so the wait below needs a new "Dm" to pass.
        pcGet("/api/sonar_acorde?acorde=ninguno")
        guardarHostPc("127.0.0.1")
        ActivityScenario.launch(MainActivity::class.java).use {
            esperarTexto(compose, "Conectado · 127.0.0.1")
            esperarTexto(compose, "Nueva versión", true) // banner in: the content below stops moving
            abrirGuitarra("Acordes")
            clic("D/Re", "Menor")
            // The code gives one place per string, from the 6th to the 1st, with X for a muted
            // string.
            esperarTexto(compose, "Código: XX0231")
            clic("Tocar acorde")
            esperarHasta(compose) { pcGet("/api/telemetria").getString("ultimo_acorde") == "Dm" }
        }
    }

    /**
     * franjaEntre draws the decor view into an ARGB bitmap and returns the pixel rows from the
     * bottom of one text to the top of the other. abajo must lie below arriba, or the height is
     * negative.
     */
    private fun franjaEntre(escenario: ActivityScenario<MainActivity>, arriba: String, abajo: String): IntArray {
        val y0 = compose.onNodeWithText(arriba).fetchSemanticsNode().boundsInWindow.bottom.toInt()
        val y1 = compose.onNodeWithText(abajo).fetchSemanticsNode().boundsInWindow.top.toInt()
        var pixeles = IntArray(0)
        escenario.onActivity { a ->
            val v = a.window.decorView
            val bitmap = Bitmap.createBitmap(v.width, v.height, Bitmap.Config.ARGB_8888).also { v.draw(Canvas(it)) }
            pixeles = IntArray(v.width * (y1 - y0)).also { bitmap.getPixels(it, 0, v.width, 0, y0, v.width, y1 - y0) }
        }
        return pixeles
    }

    @Test
    fun escalaDibujaSusCajasCagedYAlternaNombres() {
        ActivityScenario.launch(MainActivity::class.java).use { escenario ->
            abrirGuitarra("Escalas")
            clic("C/Do", "IV. Escala Mayor Natural (Jónica)")
            esperarTexto(compose, "Notas: C - D - E - F - G - A - B")
            // Every box title for root 0, which is C, must be on screen.
            cm.obtenerCajasCaged(0).forEach { compose.onNodeWithText(it.titulo).assertExists() }
            compose.onNodeWithText("2ª Posición").performScrollTo()
            val conNombres = franjaEntre(escenario, "1ª Posición (Fundamental)", "2ª Posición")
            // The strip between the first and second box titles is counted for two colors, each
            // above a loose minimum.
            assertTrue(conNombres.count { it == 0xFF8E1B3A.toInt() } > 20)
            assertTrue(conNombres.count { it == 0xFFC79A2E.toInt() } > 100)
            clic("Ocultar notas")
            esperarTexto(compose, "Mostrar notas")
            val conGrados = franjaEntre(escenario, "1ª Posición (Fundamental)", "2ª Posición")
            assertTrue(conGrados.count { it == 0xFF8E1B3A.toInt() } > 20)
            // Hiding the names changes the pixels, yet the first color is still drawn.
            assertFalse(conNombres.contentEquals(conGrados))
        }
    }

    @Test
    fun formasMoviblesSuenanSoloNotasDelAcorde() {
        // The tuning is reversed so that it reads from the 6th string to the 1st, the order the
        // test pairs with acorde.frets.
        val afinacion = cm.CUERDAS_AFINACION_1RA_A_6TA.reversedArray()
        listOf("C#", "D#", "F#", "G#", "A#").forEach { raiz ->
            cm.FAMILIAS_ACORDE.forEach { (sufijo, _) ->
                val acorde = cm.obtenerAcorde(raiz + sufijo)
                val notas = acorde.notes.split(" - ")
                // Each string that is not muted sounds (open note + fret) mod 12. For example,
                // open 4 with fret 3 gives 7, which then indexes NOTAS_LATINO.
                val suenan = acorde.frets.indices.filter { acorde.frets[it] >= 0 }.map { cm.NOTAS_LATINO[(afinacion[it] + acorde.frets[it]) % 12] }.toSet()
                // Every sounding note must belong to the chord, and the chord's first two notes
                // must both sound.
                assertTrue(acorde.name + " " + acorde.codigoTrastes6(), notas.containsAll(suenan) && suenan.containsAll(notas.take(2)))
            }
        }
    }

    @Test
    fun transponerAcordeReglas() {
        // For Bbm7 + 3, Bb becomes C# and the m7 suffix is kept. Db - 2 gives B.
        assertEquals("C#m7", cm.transponerAcorde("Bbm7", 3))
        assertEquals("B", cm.transponerAcorde("Db", -2))
        assertEquals("B", cm.transponerAcorde("C", -1))
        // A shift of -13 lands where -1 does, so shifts wrap by 12.
        assertEquals("B", cm.transponerAcorde("C", -13))
        // Spaces around the chord are trimmed before it is read.
        assertEquals("Bm", cm.transponerAcorde(" Am ", 2))
        // Spellings that are not recognised, including empty input, come back unchanged.
        listOf("H7", "Cb", "E#m", "", "x").forEach { assertEquals(it, cm.transponerAcorde(it, 2)) }
        assertEquals("Am", cm.transponerAcorde("Am", 0))
    }

    @Test
    fun cajaFundamentalSigueLaRaiz() {
        // inicio returns the fret range of the box whose title contains "Fundamental".
        val inicio = { raiz: Int -> cm.obtenerCajasCaged(raiz).first { "Fundamental" in it.titulo }.let { it.fretMin to it.fretMax } }
        assertEquals(2 to 6, inicio(9))
        assertEquals(1 to 5, inicio(7))
        assertEquals(5 to 9, inicio(0))
        // For root 9, the 2ª Posición runs from fret 4 to fret 8.
        assertEquals(4 to 8, cm.obtenerCajasCaged(9).first { it.titulo == "2ª Posición" }.let { it.fretMin to it.fretMax })
    }
}
