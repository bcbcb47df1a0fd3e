/*
 * En Vivo (JOBS.md 19-22): the PC's channels and state, category chips, "Sincronizar", choosing a
 * channel (EN VIVO, the phone's ExoPlayer item, the PC's current channel), a radio AL AIRE, the salon
 * FLAC switch, and the rules under them (blank stream keeps playback, bad PC answers keep the list).
 * The station's ExoPlayer is found in the composition through Compose's inspection slot tables.
 */
package ar.belnoren.lavitrola.mobile

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.view.ViewGroup
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.runtime.tooling.CompositionData
import androidx.compose.runtime.tooling.CompositionGroup
import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.media3.exoplayer.ExoPlayer
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.test.StandardTestDispatcher
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h4000dp") // every row of the station is composed: no scrolling
class EnVivoTest {
    // Queued dispatcher: after withContext(IO) the app's coroutines go on in the main thread (the
    // default unconfined one ran frames in IO threads, racing the test's own measure passes).
    @get:Rule val compose = createEmptyComposeRule(StandardTestDispatcher())
    /**
     * The Compose view records its composition data into this set once it carries the
     * inspection_slot_table_set tag. uriDelReproductor searches it.
     */
    private val tablas: MutableSet<CompositionData> = mutableSetOf()

    private fun enVivo(conectado: Boolean, cuerpo: () -> Unit) {
        // The callback is registered before the launch so that it sees MainActivity being created.
        // After onCreate, it tags the content view's first child with tablas.
        ApplicationProvider.getApplicationContext<Application>().registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityPostCreated(a: Activity, b: Bundle?) = a.findViewById<ViewGroup>(android.R.id.content)!!
                .getChildAt(0).setTag(androidx.compose.ui.R.id.inspection_slot_table_set, tablas)
            override fun onActivityCreated(a: Activity, b: Bundle?) {}
            override fun onActivityStarted(a: Activity) {}; override fun onActivityResumed(a: Activity) {}
            override fun onActivityPaused(a: Activity) {}; override fun onActivityStopped(a: Activity) {}
            override fun onActivitySaveInstanceState(a: Activity, b: Bundle) {}; override fun onActivityDestroyed(a: Activity) {}
        })
        // Without conectado, no host is saved and the station starts with no PC.
        if (conectado) guardarHostPc("127.0.0.1")
        ActivityScenario.launch(MainActivity::class.java).use {
            if (conectado) esperarTexto(compose, "Conectado · 127.0.0.1")
            tocar("En Vivo")
            esperarTexto(compose, "Sincronizar")
            if (conectado) esperarTexto(compose, "Ondas del Valle TV [ES]") // the PC's list and state are in
            cuerpo()
        }
    }

    /**
     * uriDelReproductor walks every group of every recorded composition, depth first, to the first
     * ExoPlayer kept in slot data. It returns that player's current item URI, or null.
     */
    private fun uriDelReproductor(): String? {
        fun buscar(g: CompositionGroup): ExoPlayer? =
            g.data.firstOrNull { it is ExoPlayer } as ExoPlayer? ?: g.compositionGroups.firstNotNullOfOrNull { buscar(it) }
        val exo = tablas.toList().firstNotNullOfOrNull { t -> t.compositionGroups.firstNotNullOfOrNull { buscar(it) } }
        return exo?.currentMediaItem?.localConfiguration?.uri?.toString()
    }

    private fun tocar(texto: String) = compose.onNodeWithText(texto).performClick()

    private fun estadoTubo() = pcGet("/api/tubo/estado").getJSONObject("estado")

    @Test
    fun canalesDelPcChipsYSincronizar() = enVivo(conectado = true) {
        compose.onNodeWithText("30A Music Live [US]").assertDoesNotExist()
        // The Jazz chip leaves only jazz channels, and "Todas" brings back the whole list.
        tocar("Jazz")
        esperarTexto(compose, "Club Azul Jazz [AR]")
        compose.onNodeWithText("Ondas del Valle TV [ES]").assertDoesNotExist()
        compose.onNodeWithText("Canal Guitarra [MX]").assertDoesNotExist()
        tocar("Todas")
        esperarTexto(compose, "Ondas del Valle TV [ES]")
        // The sync counter is read before the tap, so any rise proves that the tap reached the PC.
        val antes = estadoTubo().getInt("sincronizaciones")
        tocar("Sincronizar")
        esperarHasta(compose) { estadoTubo().getInt("sincronizaciones") > antes }
        // After the sync, the first channel's epg_ahora text has to be on screen.
        esperarTexto(compose, pcGet("/api/tubo/canales").getJSONArray("canales").getJSONObject(0).getString("epg_ahora"))
        compose.onNodeWithText("30A Music Live [US]").assertDoesNotExist()
    }

    @Test
    fun elegirCanalLoReproduceYAvisaAlPc() {
        // The PC first points at ondas-del-valle, so a switch to club-azul can only come from the
        // phone.
        pcPost("/api/tubo/comando", """{"accion":"canal","id":"ondas-del-valle"}""")
        // The channel at index 2 is read from the PC before the launch, and its stream_url is the
        // URI the player must hold.
        val club = pcGet("/api/tubo/canales").getJSONArray("canales").getJSONObject(2)
        enVivo(conectado = true) {
            tocar("Club Azul Jazz [AR]")
            esperarHasta(compose) { estadoTubo().getString("canal_actual_id") == "club-azul" }
            // The name and "EN VIVO" must be on the same merged node.
            compose.onNode(hasText("Club Azul Jazz [AR]") and hasText("EN VIVO")).assertExists()
            compose.onNodeWithText("Club Azul Jazz").assertExists()
            assertEquals(club.getString("stream_url"), uriDelReproductor())
        }
    }

    @Test
    fun radioQuedaAlAireEnElTelefono() = enVivo(conectado = false) {
        tocar("Radio Swiss Jazz (WEB)")
        compose.onNode(hasText("Radio Swiss Jazz (WEB)") and hasText("AL AIRE")).assertExists()
        compose.onNodeWithText("Radio Swiss Jazz · WEB").assertExists()
        assertEquals("https://stream.srg-ssr.ch/m/rsj/mp3_128", uriDelReproductor())
    }

    @Test
    fun audioDelSalonLlegaAlPcEnAmbosSentidos() = enVivo(conectado = true) {
        // The flag is flipped to the opposite of its start and then back, which leaves the PC as
        // it was found.
        val antes = estadoTubo().getBoolean("audio_salon_flac")
        for (esperado in listOf(!antes, antes)) {
            tocar("Audio del salón en FLAC")
            esperarHasta(compose) { estadoTubo().getBoolean("audio_salon_flac") == esperado }
            // The switch's on/off semantics must match the value the PC reports.
            compose.onNode(hasText("Audio del salón en FLAC") and if (esperado) isOn() else isOff()).assertExists()
        }
    }

    // In a snapshot of its own: these writes, left in the global snapshot, made later tests never idle.
    @Test
    fun canalSinStreamYRespuestasMalasConservanElEstado() = Snapshot.withMutableSnapshot {
        val url = mutableStateOf("http://127.0.0.1:8443/api/stream_flac?idx=0")
        val sonando = mutableStateOf(true)
        val (id, nombre, epg) = listOf("ondas-del-valle", "Ondas del Valle TV", "").map { mutableStateOf(it) }
        // This channel has a blank stream field. It is chosen with a scope that runs right away.
        CanalSeleccionAccion(CanalTuboMobile("sotano-jazz", "Sótano Jazz", "CL", "Jazz", " ", "Jam session"), false,
            CoroutineScope(Dispatchers.Unconfined), id, nombre, epg, url, sonando, "127.0.0.1")()
        val elegido = listOf("sotano-jazz", "Sótano Jazz", "Jam session")
        assertEquals(elegido, listOf(id.value, nombre.value, epg.value))
        // A blank stream changes the channel fields only: the url and sonando stay as they were.
        assertEquals("http://127.0.0.1:8443/api/stream_flac?idx=0" to true, url.value to sonando.value)

        val canales = mutableStateOf(CatalogoAutonomoMobile.canalesElTuboCurados)
        val flac = mutableStateOf(false)
        // A body that is not JSON keeps the curated list and the channel fields, and flac stays
        // false. An empty online list also keeps the curated list.
        recargarTuboCanales(emptyList(), "{no es json", canales, id, nombre, epg, flac)
        recargarTuboCanalesOnline(emptyList(), canales)
        assertEquals(CatalogoAutonomoMobile.canalesElTuboCurados, canales.value)
        assertEquals(elegido + false, listOf(id.value, nombre.value, epg.value, flac.value))
    }
}
