/*
 * Discos (JOBS.md 12-14) against the PC stand-in: first page and "load more" up to the library total,
 * the search filter, an album opened shows only its tracks and plays its first one, a track played on
 * the PC and its chords opened in the guitar station; then the rules under them: an album without a
 * first track does nothing, and a page load runs once at a time, survives a dead host and repeats no idx.
 */
package ar.belnoren.lavitrola.mobile

import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1000dp")
class DiscosTest {
    @get:Rule val compose = createEmptyComposeRule()

    private fun enDiscos(cuerpo: () -> Unit) {
        guardarHostPc("127.0.0.1")
        ActivityScenario.launch(MainActivity::class.java).use {
            esperarTexto(compose, "Conectado · 127.0.0.1")
            esperarTexto(compose, "Nueva versión", true) // banner in: the content below stops moving
            compose.onNodeWithText("Discos").performClick()
            // The first page holds 250 of the 270 tracks the host reports, and the tests below
            // count on these two numbers.
            esperarTexto(compose, "250 de 270 pistas")
            cuerpo()
        }
    }

    /**
     * The list is the single node on screen that can scroll to a child, and onNode fails if more
     * than one node matches.
     */
    private fun lista() = compose.onNode(hasScrollToNodeAction())

    /**
     * performTextInput adds to what the field already holds, so a second search without clearing
     * would join the two texts.
     */
    private fun buscar(texto: String) = compose.onNodeWithText("Buscar").performTextInput(texto)

    /**
     * The "Opciones" menu has to be open first, because its entries are not in the tree until
     * then.
     */
    private fun opcion(nombre: String) {
        compose.onNodeWithText("Opciones").performClick()
        compose.onNodeWithText(nombre).performClick()
    }

    @Test
    fun primeraPaginaCargarMasYFiltro() = enDiscos {
        // The load-more button sits below the 250 loaded rows, so it has to be scrolled into view
        // before it can be clicked.
        lista().performScrollToNode(hasText("Cargar más pistas (250 de 270)"))
        compose.onNodeWithText("Cargar más pistas (250 de 270)").performClick()
        esperarTexto(compose, "Puerto del Norte")
        lista().performScrollToNode(hasText("Campana sin Nombre"))
        // With 270 of 270 loaded, no button with "más pistas" may remain.
        compose.onNodeWithText("más pistas", substring = true).assertDoesNotExist()
        lista().performScrollToNode(hasText("Buscar"))
        compose.onNodeWithText("270 de 270 pistas").assertExists()
        // The expected count comes from the host's own list: tracks whose title, artist or album
        // contain "cristal", ignoring case. The number is not written into the test.
        val todas = pcGet("/api/pistas?limite=300").getJSONArray("pistas")
        val conCristal = (0 until todas.length()).map { todas.getJSONObject(it) }
            .count { p -> listOf("titulo", "artista", "album").any { p.getString(it).contains("cristal", ignoreCase = true) } }
        buscar("Cristal")
        esperarTexto(compose, "$conCristal de 270 pistas")
        compose.onNodeWithText("Sombra Morena").assertDoesNotExist()
        compose.onNodeWithText("Puerto de Cristal").assertExists()
    }

    @Test
    fun albumMuestraSoloSusPistasYReproduceLaPrimera() {
        // The PC is first set to idx 0, id 1001, so a later change of pista_id can only come from
        // the phone's command.
        pcPost("/api/comando", """{"accion":"reproducir_pista","idx":0,"id":1001}""")
        enDiscos {
            compose.onNodeWithText("Álbumes").performClick()
            buscar("Olivo")
            esperarTexto(compose, "1 álbum")
            compose.onNodeWithText("Las Hermanas Ceiba · 1978 · 10 pistas").assertExists()
            opcion("Reproducir primera pista")
            esperarHasta(compose) { pcGet("/api/telemetria").getLong("pista_id") == 1451L }
            esperarTexto(compose, "Enviado a la PC: Puerto del Norte")
            opcion("Abrir álbum")
            esperarTexto(compose, "Álbum: Canciones para Olivo")
            // Clearing the "Olivo" search leaves only the album filter, which shows the album's 10
            // tracks.
            compose.onNodeWithText("Buscar").performTextClearance()
            esperarTexto(compose, "10 de 10 pistas")
            compose.onNodeWithText("Puerto del Norte").assertExists()
            compose.onNodeWithText("Sombra Morena").assertDoesNotExist()
            compose.onNodeWithText("Quitar filtro de álbum").performClick()
            esperarTexto(compose, "270 de 270 pistas")
            compose.onNodeWithText("Sombra Morena").assertExists()
        }
    }

    @Test
    fun pistaSuenaEnLaPcYAbreSusAcordesEnGuitarra() {
        // A chord chart saved in the PC's songbook gives "Ver acordes" something to open for this
        // title.
        pcPost("/api/cancionero/guardar", """{"titulo":"Bolero del Alba","artista":"Los Faroles del Sur","tonalidad":"Dm",
            "formato":"lacuerda_txt","contenido_cifrado":"Dm      A7\nBolero que despierta\nGm      Dm\nal alba del puerto"}""")
        pcPost("/api/comando", """{"accion":"reproducir_pista","idx":0,"id":1001}""")
        enDiscos {
            buscar("Bolero del Alba")
            esperarTexto(compose, "1 de 270 pistas")
            opcion("Reproducir en la PC")
            // Both the id and the idx are polled, so a track with the same id at another index
            // would not pass.
            esperarHasta(compose) { pcGet("/api/telemetria").let { it.getLong("pista_id") == 1002L && it.getInt("pista_idx") == 1 } }
            esperarTexto(compose, "Enviado a la PC: Bolero del Alba")
            opcion("Ver acordes")
            esperarTexto(compose, "Bolero del Alba — Los Faroles del Sur")
            compose.onNodeWithText("Tono: Dm").assertExists()
            compose.onNodeWithText("A7").assertExists()
            compose.onNodeWithText("Bolero que despierta").assertExists()
        }
    }

    @Test
    fun albumSinPrimeraPistaNoHaceNadaYCargarMasRespetaSusReglas() {
        // First block: EstacionBibliotecaReproducirPrimeraPista is built and invoked at once, with
        // a list that records every track handed to the play callback.
        val llamadas = mutableListOf<PistaRemotaMobile>()
        val pista = PistaRemotaMobile(5, 1006, "Uno", "Artista", "Disco", "3:00", "FLAC")
        // An album with count 0 and a null first track must not call the callback.
        EstacionBibliotecaReproducirPrimeraPista({ llamadas += it }, AlbumRemotoMobile("a", "Disco", "Artista", 1970, 0, null))()
        assertTrue(llamadas.isEmpty())
        EstacionBibliotecaReproducirPrimeraPista({ llamadas += it }, AlbumRemotoMobile("a", "Disco", "Artista", 1970, 1, pista))()
        assertEquals(listOf(pista), llamadas)

        val conectado = mutableStateOf(true)
        val buscando = mutableStateOf(false)
        val pistas = mutableStateOf(listOf<PistaRemotaMobile>())
        val total = mutableIntStateOf(0)
        // cargar runs cargarMasPistasPc inside runBlocking, so each load has ended before the
        // asserts, and it passes the given host in a new state.
        val cargar = { host: String -> runBlocking { cargarMasPistasPc(this, conectado, buscando, mutableStateOf(""), pistas, mutableStateOf(host), total) } }
        // With no PC answering, the list and the total stay at zero and buscando is back to false.
        cargar("127.0.0.253")
        assertEquals(0, pistas.value.size + total.intValue)
        assertFalse(buscando.value)
        // While buscando is true, a load does nothing.
        buscando.value = true
        cargar("127.0.0.1")
        assertEquals(0, pistas.value.size)
        buscando.value = false
        conectado.value = false
        cargar("127.0.0.1")
        assertEquals(0, pistas.value.size)
        conectado.value = true
        // The first load that goes through brings page one: 250 of 270.
        cargar("127.0.0.1")
        assertEquals(250 to 270, pistas.value.size to total.intValue)
        // The first five tracks are dropped, leaving 245. The next load adds the remaining 20, for
        // 245 + 20 = 265. The size then equals the count of distinct idx, so no idx is repeated.
        pistas.value = pistas.value.drop(5)
        cargar("127.0.0.1")
        assertEquals(265, pistas.value.map { it.idx }.toSet().size)
        assertEquals(265, pistas.value.size)
    }
}
