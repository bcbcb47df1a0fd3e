/*
 * The app's root composable: creates every state holder that LaVitrolaMobileSuiteAppContent takes,
 * restores "host_pc" and "modo_tema", picks the palette for the theme mode (recoloured by the PC's
 * theme), keeps the live link with the PC (telemetry poll, current track and cover, library once
 * connected, a silent update check), advances the phone's playback time, and releases the
 * phone's player and effects when the composition ends.
 */
package ar.belnoren.lavitrola.mobile

import android.content.Context
import android.media.MediaPlayer
import android.media.audiofx.Equalizer
import android.media.audiofx.Visualizer
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalHapticFeedback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.util.UUID

/**
 * Every state holder is remembered without keys, so each one survives recomposition and lives as
 * long as this composable. The three LaunchedEffects below are keyed on hostPc, conectado and
 * reproduciendoEnMovil, and a change of any key cancels that effect's running loop and starts it
 * again.
 */
@Composable
fun AppVitrolaMobile() {
    val context = LocalContext.current
    // Private preferences file; the code here reads host_pc and modo_tema, and reads or creates
    // cliente_id.
    val prefs = remember { context.getSharedPreferences("lavitrola_mobile", Context.MODE_PRIVATE) }
    val scope = rememberCoroutineScope()
    val haptic = LocalHapticFeedback.current

    val conectado = remember { mutableStateOf(false) }
    // A blank host means no saved PC; the telemetry effect then returns at once and no polling
    // happens.
    val hostPc = remember { mutableStateOf(prefs.getString("host_pc", "") ?: "") }
    // Stored modes are matched by codigo; a missing or unknown code falls back to SISTEMA.
    val modoTema = remember { mutableStateOf(ModoTemaUsuario.entries.firstOrNull { it.codigo == prefs.getString("modo_tema", null) } ?: ModoTemaUsuario.SISTEMA) }
    val actualizacionOta = remember { mutableStateOf<InfoActualizacionOta?>(null) }
    val modalAyudaConexionAbierto = remember { mutableStateOf(false) }
    val descargandoOta = remember { mutableStateOf(false) }
    val progresoOta = remember { mutableIntStateOf(0) }
    val mensajeOta = remember { mutableStateOf<String?>(null) }
    // Seeded once from the saved host; with no remember key, later changes to hostPc do not
    // rewrite what the user is typing.
    val ipInputManual = remember { mutableStateOf(hostPc.value) }
    val escaneandoRed = remember { mutableStateOf(false) }
    val verificandoOta = remember { mutableStateOf(false) }
    val frecuenciasIsoLabels = remember { listOf("31", "62", "125", "250", "500", "1k", "2k", "4k", "8k", "16k") }
    // Nearest of the PC engine's 24 log-spaced bands (20 Hz to 20 kHz) to each ISO centre.
    val indicesBandaRust24 = remember { intArrayOf(1, 4, 6, 8, 11, 13, 15, 18, 20, 22) }
    val estacionActual = remember { mutableStateOf(EstacionMobile.SALA) }
    val reproduciendoPc = remember { mutableStateOf(false) }
    val tituloActualPc = remember { mutableStateOf("") }
    val artistaActualPc = remember { mutableStateOf("") }
    val caratulaPcBitmap = remember { mutableStateOf<ImageBitmap?>(null) }
    val tiempoSegPc = remember { mutableFloatStateOf(0f) }
    val duracionSegPc = remember { mutableFloatStateOf(0f) }
    // 64 zero samples draw a flat line until telemetry sends a waveform while the PC is playing.
    val ondaOsciloscopio = remember { mutableStateOf(FloatArray(64)) }
    val volumenMasterPc = remember { mutableFloatStateOf(0.8f) }
    val crossfaderPos = remember { mutableFloatStateOf(0.5f) }
    val reproduciendoEnMovil = remember { mutableStateOf(false) }
    val tituloMovilActivo = remember { mutableStateOf("") }
    val subtituloMovilActivo = remember { mutableStateOf("") }
    val tiempoMovilSeg = remember { mutableFloatStateOf(0f) }
    val duracionMovilSeg = remember { mutableFloatStateOf(0f) }
    val mediaPlayerLocal = remember { mutableStateOf<MediaPlayer?>(null) }
    val equalizerHardware = remember { mutableStateOf<Equalizer?>(null) }
    // One dB gain per entry of frecuenciasIsoLabels, in the same index order; all start at 0.
    val gananciasEqDb = remember { mutableStateOf(FloatArray(10)) }
    val visualizerHardware = remember { mutableStateOf<Visualizer?>(null) }
    // -1 means no PC track seen yet; the poll compares each pista_idx with this value, so the
    // first report of any other index triggers a cover download.
    val pistaIdxPc = remember { mutableIntStateOf(-1) }
    val estadoOrdenRemota = remember { mutableStateOf("") }
    val pistasPc = remember { mutableStateOf<List<PistaRemotaMobile>>(emptyList()) }
    val albumesPc = remember { mutableStateOf<List<AlbumRemotoMobile>>(emptyList()) }
    val subVistaBiblioteca = remember { mutableIntStateOf(0) }
    val albumSeleccionadoId = remember { mutableStateOf<String?>(null) }
    val albumSeleccionadoTitulo = remember { mutableStateOf("") }
    val totalBibliotecaPc = remember { mutableIntStateOf(0) }
    val buscandoPistasPc = remember { mutableStateOf(false) }
    val pistaIdPc = remember { mutableLongStateOf(-1L) }
    val filtroBusquedaPistas = remember { mutableStateOf("") }
    val cancionesDisponibles = remember { mutableStateOf(CatalogoMusicalMobile.REPERTORIO_CANCIONERO_EMBEBIDO + CatalogoMusicalMobile.cargarCancionesMdLocales(context)) }
    // first() needs cancionesDisponibles to be non-empty and throws NoSuchElementException
    // otherwise.
    val cancionSeleccionada = remember { mutableStateOf(cancionesDisponibles.value.first()) }
    val semitonosTransposicion = remember { mutableIntStateOf(0) }
    val subTabGuitarra = remember { mutableIntStateOf(0) }
    val presetEqActivo = remember { mutableStateOf("Plano") }
    val filtroSubsonico18Hz = remember { mutableStateOf(false) }
    val ditherTpdf64Bit = remember { mutableStateOf(false) }
    val modoInmersivoBacch = remember { mutableIntStateOf(0) }
    val mostrarEditorCancionMd = remember { mutableStateOf(false) }
    val raizAcordeIdx = remember { mutableIntStateOf(0) }
    val familiaAcordeSufijo = remember { mutableStateOf("") }
    val acordeSeleccionado = remember { mutableStateOf(CatalogoMusicalMobile.obtenerAcorde("C")) }
    val raizEscalaIdx = remember { mutableIntStateOf(9) }
    val escalaSeleccionada = remember { mutableStateOf(CatalogoMusicalMobile.CATALOGO_ESCALAS[1]) }
    val mostrarNotasEnEscala = remember { mutableStateOf(true) }
    val temaPc = remember { mutableStateOf<JSONObject?>(null) }

    // SISTEMA follows the device's dark setting; CLARO and OSCURO ignore it.
    val oscuro = when (modoTema.value) {
        ModoTemaUsuario.SISTEMA -> isSystemInDarkTheme()
        ModoTemaUsuario.CLARO -> false
        ModoTemaUsuario.OSCURO -> true
    }
    // Two fixed palettes whose leading Boolean matches oscuro; the PC's theme below can only
    // recolour them, never switch between them.
    val base = if (oscuro) {
        PaletaVitrolaArmonica(true, Color(0xFF14100F), Color(0xFF221A19), Color(0xFF2E2322), Color(0xFFF3EAE0), Color(0xFFB8A99C), Color(0xFF4A3A38), Color(0xFFB0263F), Color(0xFFD8A441), Color(0xFF5FB878))
    } else {
        PaletaVitrolaArmonica(false, Color(0xFFFBF7F2), Color(0xFFFFFFFF), Color(0xFFF1E8DE), Color(0xFF231A17), Color(0xFF6E625A), Color(0xFFD9CCBF), Color(0xFF7A1C2E), Color(0xFF9C6B12), Color(0xFF2E7D4F))
    }
    // With no tema or no colores object from the PC, the fixed palette is used as is.
    val colores = temaPc.value?.optJSONObject("colores")
    // optString(key, null) gives null for a missing key, and parsearColorHexMobile receives the
    // base colour as its fallback, so the PC can override any subset of the nine colours.
    val pal = if (colores == null) base else base.copy(
        bgRoot = parsearColorHexMobile(colores.optString("bgRoot", null), base.bgRoot),
        bgCard = parsearColorHexMobile(colores.optString("bgCard", null), base.bgCard),
        bgElevated = parsearColorHexMobile(colores.optString("bgElevated", null), base.bgElevated),
        textMain = parsearColorHexMobile(colores.optString("textMain", null), base.textMain),
        textMuted = parsearColorHexMobile(colores.optString("textMuted", null), base.textMuted),
        border = parsearColorHexMobile(colores.optString("border", null), base.border),
        vinotinto = parsearColorHexMobile(colores.optString("vinotinto", null), base.vinotinto),
        oro = parsearColorHexMobile(colores.optString("oro", null), base.oro),
        estadoOk = parsearColorHexMobile(colores.optString("estadoOk", null), base.estadoOk)
    )

    // Live link: one telemetry poll a second while a host is set.
    LaunchedEffect(hostPc.value) {
        // hostPc.value is the key: saving another host cancels the loop for the old one and starts
        // a new one.
        if (hostPc.value.isBlank()) return@LaunchedEffect
        // Kept per loop run, so a new host resets it and the current theme is reported again.
        var temaReportado = ""
        while (true) {
            // The request runs on IO, while the loop itself stays on the composition's dispatcher,
            // so the state writes below happen there.
            val texto = withContext(Dispatchers.IO) { fetchTelemetria(hostPc) }
            val t = try { texto?.let { JSONObject(it) } } catch (e: Exception) { null }
            // No reply and unparsable JSON both count as disconnected; the last track, time and
            // cover stay as they were.
            if (t == null) {
                conectado.value = false
            } else {
                conectado.value = true
                reproduciendoPc.value = t.optBoolean("reproduciendo")
                tituloActualPc.value = t.optString("titulo")
                artistaActualPc.value = t.optString("artista")
                tiempoSegPc.floatValue = t.optDouble("tiempo", 0.0).toFloat()
                duracionSegPc.floatValue = t.optDouble("duracion", 0.0).toFloat()
                volumenMasterPc.floatValue = t.optDouble("volumen", 0.0).toFloat()
                // Missing numeric fields read as 0, except crossfader, which defaults to the
                // centre, 0.5.
                crossfaderPos.floatValue = t.optDouble("crossfader", 0.5).toFloat()
                // An absent total_biblioteca keeps the previous count instead of resetting it.
                totalBibliotecaPc.intValue = t.optInt("total_biblioteca", totalBibliotecaPc.intValue)
                // The waveform is replaced only while playing (reproduciendoPc was set a few lines
                // above in this same pass), so a paused PC leaves the last frame frozen.
                t.optJSONArray("osciloscopio")?.let { o ->
                    if (reproduciendoPc.value) ondaOsciloscopio.value = FloatArray(o.length()) { o.optDouble(it, 0.0).toFloat() }
                }
                val idx = t.optInt("pista_idx", -1)
                // Only a change of pista_idx fetches track data: idx staying 7 across polls sends
                // no request, while 7 becoming 8 sends one lookup and one cover download.
                if (idx != pistaIdxPc.intValue) {
                    pistaIdxPc.intValue = idx
                    pistaIdPc.longValue = t.optLong("pista_id", -1L)
                    // A child coroutine, so the poll keeps its one-second pace while the lookup
                    // runs; as a child of this effect it is cancelled with it when the host
                    // changes.
                    launch {
                        val pista = withContext(Dispatchers.IO) { fetchPistaExacta(hostPc, pistaIdxPc) }
                        // When the exact lookup yields a first track, its id replaces the pista_id
                        // from telemetry before the cover is requested with it.
                        val id = try { pista?.let { JSONObject(it).optJSONArray("pistas")?.optJSONObject(0)?.optLong("id") } } catch (e: Exception) { null }
                        if (id != null) pistaIdPc.longValue = id
                        caratulaPcBitmap.value = withContext(Dispatchers.IO) { downloadCaratula(pistaIdPc.longValue, hostPc, pistaIdxPc) }
                    }
                }
                val tema = t.optJSONObject("tema")
                // Set on every poll, so if the PC stops sending tema the palette falls back to the
                // fixed one.
                temaPc.value = tema
                val temaId = tema?.optString("id").orEmpty()
                // Each distinct theme id is reported once per loop run; later polls with the same
                // id are ignored.
                if (temaId.isNotBlank() && temaId != temaReportado) {
                    temaReportado = temaId
                    // A random UUID is created and saved the first time it is needed, so later
                    // reports reuse the same client id.
                    val clienteId = prefs.getString("cliente_id", null) ?: UUID.randomUUID().toString().also { prefs.edit().putString("cliente_id", it).apply() }
                    // Fire-and-forget on IO; the poll does not wait for the report.
                    launch(Dispatchers.IO) { reportarTema(clienteId, temaId, tema?.optString("nombre").orEmpty()) }
                }
            }
            // The pause follows each poll, so one cycle takes one second plus the request time.
            delay(1000)
        }
    }

    // Once connected: the albums, the first page of tracks and a silent update check.
    LaunchedEffect(conectado.value) {
        // Runs on each change to true, so every reconnection refreshes the albums and checks for
        // updates again.
        if (!conectado.value) return@LaunchedEffect
        // Only the first page is fetched here, and only when no tracks are loaded yet.
        if (pistasPc.value.isEmpty()) cargarMasPistasPc(scope, conectado, buscandoPistasPc, filtroBusquedaPistas, pistasPc, hostPc, totalBibliotecaPc)
        // true makes the check silent, so no message appears when the app is already up to date.
        buscarActualizacionAhora(scope, verificandoOta, context, hostPc, actualizacionOta, mensajeOta, true)
        val albumes = withContext(Dispatchers.IO) { fetchAlbumes(hostPc) }
        // A failed request or bad JSON leaves the previous album list untouched.
        val lista = try { albumes?.let { JSONObject(it).optJSONArray("albumes") } } catch (e: Exception) { null }
        if (lista != null) albumesPc.value = (0 until lista.length()).map { i ->
            val a = lista.getJSONObject(i)
            AlbumRemotoMobile(a.optString("id"), a.optString("titulo"), a.optString("artista"), a.optInt("anio"), a.optInt("total_pistas"), a.optJSONObject("primera_pista")?.let { pistaRemotaDesdeJson(it) })
        }
    }

    // The phone's playback time advances while it plays; a finished player stops the state.
    LaunchedEffect(reproduciendoEnMovil.value) {
        // Keyed on the playing flag: the loop runs only while the flag is true and starts again
        // when playback resumes.
        while (reproduciendoEnMovil.value) {
            // A released or absent player ends the loop without changing the flag.
            val mp = mediaPlayerLocal.value ?: break
            // Milliseconds to seconds, e.g. 83500 ms gives 83.5 s.
            tiempoMovilSeg.floatValue = mp.currentPosition / 1000f
            // Detects completion or an outside pause; setting the flag to false also changes this
            // effect's key, which ends the loop.
            if (!mp.isPlaying) reproduciendoEnMovil.value = false
            delay(250)
        }
    }

    // Unit key, so this is set up once; the DisposableEffectResult built by OnDisposeReleaser from
    // the three holders runs when this composable leaves the composition.
    DisposableEffect(Unit) { OnDisposeReleaser(visualizerHardware, equalizerHardware, mediaPlayerLocal) }

    // Arguments are positional and must stay in the exact order of
    // LaVitrolaMobileSuiteAppContent's parameters; it returns a composable function that is called
    // just below.
    val content = LaVitrolaMobileSuiteAppContent(
        pal, prefs, scope, context, haptic, conectado, hostPc, modoTema, actualizacionOta, modalAyudaConexionAbierto,
        descargandoOta, progresoOta, mensajeOta, ipInputManual, escaneandoRed, verificandoOta, frecuenciasIsoLabels,
        indicesBandaRust24, estacionActual, reproduciendoPc, tituloActualPc, artistaActualPc, caratulaPcBitmap, tiempoSegPc,
        duracionSegPc, ondaOsciloscopio, volumenMasterPc, crossfaderPos, reproduciendoEnMovil, tituloMovilActivo,
        subtituloMovilActivo, tiempoMovilSeg, duracionMovilSeg, mediaPlayerLocal, equalizerHardware, gananciasEqDb,
        visualizerHardware, pistaIdxPc, estadoOrdenRemota, pistasPc, albumesPc, subVistaBiblioteca, albumSeleccionadoId,
        albumSeleccionadoTitulo, totalBibliotecaPc, buscandoPistasPc, pistaIdPc, filtroBusquedaPistas, cancionesDisponibles,
        cancionSeleccionada, semitonosTransposicion, subTabGuitarra, presetEqActivo, filtroSubsonico18Hz, ditherTpdf64Bit,
        modoInmersivoBacch, mostrarEditorCancionMd, raizAcordeIdx, familiaAcordeSufijo, acordeSeleccionado, raizEscalaIdx,
        escalaSeleccionada, mostrarNotasEnEscala
    )
    content()
}
