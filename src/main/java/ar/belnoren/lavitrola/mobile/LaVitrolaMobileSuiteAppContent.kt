/*
 * Builds the main phone screen for the app and routes every user action back into state holders
 * that the caller creates and owns. The layout is a fixed column: a header, an optional update
 * banner, an optional connection panel, a body that switches on the current station, and a bottom
 * navigation bar. Every value is read from the injected MutableState holders while invoke runs, so
 * Compose recomposes whenever any of them changes. Every callback writes back into those same
 * holders first and then hands the work to top-level helpers, such as command senders, playback
 * starters and network scans, passing the holders they need to update. As a result, this class
 * keeps no state of its own beyond its constructor references.
 */
package ar.belnoren.lavitrola.mobile

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.media.MediaPlayer
import android.media.audiofx.Equalizer
import android.media.audiofx.Visualizer
import android.net.Uri
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Implements a composable function type, so an instance can be passed wherever a composable lambda
 * is expected. All of its fields are references to state the caller created. Reassigning a field's
 * value here is visible to every other reader of that holder. Arrays such as gananciasEqDb and
 * ondaOsciloscopio must be replaced with a new array rather than changed in place, because
 * mutableStateOf compares arrays by reference. indicesBandaRust24 must have at least as many
 * entries as the equalizer sliders can report, because it is indexed by the slider's band index.
 */
internal class LaVitrolaMobileSuiteAppContent(
    private val pal: PaletaVitrolaArmonica,
    private val prefs: SharedPreferences,
    private val scope: CoroutineScope,
    private val context: Context,
    private val haptic: HapticFeedback,
    private val conectado: MutableState<Boolean>,
    private val hostPc: MutableState<String>,
    private val modoTema: MutableState<ModoTemaUsuario>,
    private val actualizacionOta: MutableState<InfoActualizacionOta?>,
    private val modalAyudaConexionAbierto: MutableState<Boolean>,
    private val descargandoOta: MutableState<Boolean>,
    private val progresoOta: MutableIntState,
    private val mensajeOta: MutableState<String?>,
    private val ipInputManual: MutableState<String>,
    private val escaneandoRed: MutableState<Boolean>,
    private val verificandoOta: MutableState<Boolean>,
    private val frecuenciasIsoLabels: List<String>,
    private val indicesBandaRust24: IntArray,
    private val estacionActual: MutableState<EstacionMobile>,
    private val reproduciendoPc: MutableState<Boolean>,
    private val tituloActualPc: MutableState<String>,
    private val artistaActualPc: MutableState<String>,
    private val caratulaPcBitmap: MutableState<ImageBitmap?>,
    private val tiempoSegPc: MutableFloatState,
    private val duracionSegPc: MutableFloatState,
    private val ondaOsciloscopio: MutableState<FloatArray>,
    private val volumenMasterPc: MutableFloatState,
    private val crossfaderPos: MutableFloatState,
    private val reproduciendoEnMovil: MutableState<Boolean>,
    private val tituloMovilActivo: MutableState<String>,
    private val subtituloMovilActivo: MutableState<String>,
    private val tiempoMovilSeg: MutableFloatState,
    private val duracionMovilSeg: MutableFloatState,
    private val mediaPlayerLocal: MutableState<MediaPlayer?>,
    private val equalizerHardware: MutableState<Equalizer?>,
    private val gananciasEqDb: MutableState<FloatArray>,
    private val visualizerHardware: MutableState<Visualizer?>,
    private val pistaIdxPc: MutableIntState,
    private val estadoOrdenRemota: MutableState<String>,
    private val pistasPc: MutableState<List<PistaRemotaMobile>>,
    private val albumesPc: MutableState<List<AlbumRemotoMobile>>,
    private val subVistaBiblioteca: MutableIntState,
    private val albumSeleccionadoId: MutableState<String?>,
    private val albumSeleccionadoTitulo: MutableState<String>,
    private val totalBibliotecaPc: MutableIntState,
    private val buscandoPistasPc: MutableState<Boolean>,
    private val pistaIdPc: MutableLongState,
    private val filtroBusquedaPistas: MutableState<String>,
    private val cancionesDisponibles: MutableState<List<CancionGuitarraMobile>>,
    private val cancionSeleccionada: MutableState<CancionGuitarraMobile>,
    private val semitonosTransposicion: MutableIntState,
    private val subTabGuitarra: MutableIntState,
    private val presetEqActivo: MutableState<String>,
    private val filtroSubsonico18Hz: MutableState<Boolean>,
    private val ditherTpdf64Bit: MutableState<Boolean>,
    private val modoInmersivoBacch: MutableIntState,
    private val mostrarEditorCancionMd: MutableState<Boolean>,
    private val raizAcordeIdx: MutableIntState,
    private val familiaAcordeSufijo: MutableState<String>,
    private val acordeSeleccionado: MutableState<AcordeGuitarraMobile>,
    private val raizEscalaIdx: MutableIntState,
    private val escalaSeleccionada: MutableState<EscalaGuitarraMobile>,
    private val mostrarNotasEnEscala: MutableState<Boolean>,
) : @Composable () -> Unit {

    // Every read of a holder's value happens inside this call, which is what subscribes this
    // content to recomposition. Reading the values inside plain lambdas instead would only take
    // effect when the lambda runs.
    @Composable
    override fun invoke() {
        // Children are stacked in order. Only the body Box takes weight, so the header, the
        // banner, the panel and the navigation bar keep their natural heights, and the body fills
        // whatever height is left.
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The theme callback updates the state first, so the UI reacts at once. It then saves
            // the theme's codigo under the "modo_tema" key using apply(), which writes to disk
            // asynchronously. The update flag here is derived from the same actualizacionOta
            // holder that controls the banner below, so dismissing the banner also clears it.
            CabeceraEditorialVitrola(
                pal = pal,
                conectado = conectado.value,
                hostPc = hostPc.value,
                modoTema = modoTema.value,
                onCambiarTema = { nuevo ->
                    modoTema.value = nuevo
                    prefs.edit().putString("modo_tema", nuevo.codigo).apply()
                },
                hayActualizacionDisponible = actualizacionOta.value != null,
                alToggleAyuda = { modalAyudaConexionAbierto.value = !modalAyudaConexionAbierto.value }
            )

            // The banner exists only while an update description is present. Omitting it sets the
            // holder to null, which hides the banner on the next recomposition. Starting the
            // update passes the progress and message holders so the download can report back
            // through them while the banner reads them.
            actualizacionOta.value?.let { ota ->
                BannerActualizacionOtaNoble(
                    pal = pal,
                    info = ota,
                    descargando = descargandoOta.value,
                    progreso = progresoOta.intValue,
                    alActualizar = {
                        iniciarDescargaOta(scope, descargandoOta, progresoOta, context, mensajeOta, ota)
                    },
                    alOmitir = { actualizacionOta.value = null }
                )
            }

            // The connection panel is toggled from the header, opened by the stations' help
            // callbacks, and closed by its own alCerrar. The same flag is also handed to the
            // network scan, so the scan can change it as well.
            if (modalAyudaConexionAbierto.value) {
                PanelConexionLegible(
                    pal = pal,
                    conectado = conectado.value,
                    ipActual = hostPc.value,
                    ipInput = ipInputManual.value,
                    alCambiarIpInput = { ipInputManual.value = it },
                    escaneando = escaneandoRed.value,
                    mensajeEstado = mensajeOta.value,
                    verificandoOta = verificandoOta.value,
                    alBuscarActualizacion = {
                        buscarActualizacionAhora(scope, verificandoOta, context, hostPc, actualizacionOta, mensajeOta, false)
                    },
                    alGuardarManual = {
                        hostPc.value = ipInputManual.value.trim()
                        prefs.edit().putString("host_pc", hostPc.value).apply()
                        ejecutarEscaneoInteligenteRed(scope, escaneandoRed, hostPc, prefs, ipInputManual, conectado, modalAyudaConexionAbierto, hostPc.value)
                    },
                    alEscanearAuto = {
                        ejecutarEscaneoInteligenteRed(scope, escaneandoRed, hostPc, prefs, ipInputManual, conectado, modalAyudaConexionAbierto)
                    },
                    alCerrar = { modalAyudaConexionAbierto.value = false }
                )
            }

            // weight(1f) is available because this Box is inside the Column. It keeps the
            // navigation bar pinned to the bottom however tall the station content is.
            Box(modifier = Modifier.fillMaxWidth().weight(1f), contentAlignment = Alignment.TopStart) {
                // Only the branch for the current station is composed. Switching stations removes
                // the previous station's composables, and any remember state inside them is lost.
                when (estacionActual.value) {
                    EstacionMobile.SALA -> {
                        // Volume and seek set the local holder before sending the command, so the
                        // slider and the position move without waiting for the PC. Numbers are put
                        // straight into the JSON text using Kotlin's Float formatting. For
                        // example, a volume of 0.75 is sent as "volumen":0.75. The three local
                        // playback callbacks share the same set of player, equalizer, visualizer
                        // and display holders. Only the stream-from-PC variant also takes the PC's
                        // current track index, title and artist, read when the lambda runs.
                        EstacionSalaReproductorLimpio(
                            pal = pal,
                            conectado = conectado.value,
                            nombrePc = hostPc.value,
                            reproduciendoPc = reproduciendoPc.value,
                            tituloPc = tituloActualPc.value,
                            artistaPc = artistaActualPc.value,
                            caratulaBitmap = caratulaPcBitmap.value,
                            tiempoSeg = tiempoSegPc.floatValue,
                            duracionSeg = duracionSegPc.floatValue,
                            ondaOsciloscopio = ondaOsciloscopio.value,
                            volumenPc = volumenMasterPc.floatValue,
                            alCambiarVolumen = { v ->
                                volumenMasterPc.floatValue = v
                                enviarComandoJsonPc(haptic, scope, hostPc, "{\"accion\":\"volumen\",\"volumen\":$v}")
                            },
                            crossfaderPos = crossfaderPos.floatValue,
                            alCambiarCrossfader = { pct ->
                                val cruzoMedio = (crossfaderPos.floatValue < 0.5f && pct >= 0.5f) || (crossfaderPos.floatValue > 0.5f && pct <= 0.5f)
                                crossfaderPos.floatValue = pct
                                if (cruzoMedio) haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                                enviarComandoJsonPc(haptic, scope, hostPc, "{\"accion\":\"regular_crossfader_lounge\",\"posicion\":$pct}")
                            },
                            alAccionMedia = { acc -> enviarComandoJsonPc(haptic, scope, hostPc, "{\"accion\":\"$acc\"}") },
                            alSeek = { s ->
                                tiempoSegPc.floatValue = s
                                enviarComandoJsonPc(haptic, scope, hostPc, "{\"accion\":\"seek\",\"segundos\":$s}")
                            },
                            reproduciendoAudioPhoneLocal = reproduciendoEnMovil.value,
                            tituloLocalMovil = tituloMovilActivo.value,
                            artistaLocalMovil = subtituloMovilActivo.value,
                            tiempoLocalSeg = tiempoMovilSeg.floatValue,
                            duracionLocalSeg = duracionMovilSeg.floatValue,
                            alAlternarPlayPauseMovilLocal = {
                                alternarPlayPauseMovilLocal(haptic, mediaPlayerLocal, context, equalizerHardware, gananciasEqDb, visualizerHardware, reproduciendoPc, ondaOsciloscopio, tituloMovilActivo, subtituloMovilActivo, duracionMovilSeg, reproduciendoEnMovil)
                            },
                            alReproducirAudioDesdeGridMovil = {
                                iniciarReproduccionFlacSinfonicoLocal(haptic, context, mediaPlayerLocal, equalizerHardware, gananciasEqDb, visualizerHardware, reproduciendoPc, ondaOsciloscopio, tituloMovilActivo, subtituloMovilActivo, duracionMovilSeg, reproduciendoEnMovil)
                            },
                            alReproducirPcEnAudioPhoneLocal = {
                                iniciarStreamFlacDesdePc(haptic, scope, mediaPlayerLocal, hostPc, equalizerHardware, gananciasEqDb, visualizerHardware, reproduciendoPc, ondaOsciloscopio, tituloMovilActivo, subtituloMovilActivo, duracionMovilSeg, reproduciendoEnMovil, pistaIdxPc.intValue, tituloActualPc.value, artistaActualPc.value)
                            },
                            alMostrarAyuda = { modalAyudaConexionAbierto.value = true },
                            estadoOrdenRemota = estadoOrdenRemota.value,
                            alEnviarOrdenRemota = { jsonOrden, etiqueta ->
                                enviarComandoJsonPc(haptic, scope, hostPc, jsonOrden)
                                estadoOrdenRemota.value = "Enviado: $etiqueta"
                            }
                        )
                    }
                    // Library station. It shows the PC's tracks and albums, keeps the album filter
                    // state, and offers three ways to play a track: on the PC, streamed to the
                    // phone, or opened in the guitar songbook.
                    EstacionMobile.PISTAS -> {
                        // Choosing an album stores its id and title and then forces sub-view 0.
                        // Clearing the album resets both the id and the title. Loading more tracks
                        // receives the filter, the busy flag and the total holders, so the helper
                        // can update the count and the list itself. A remote track streamed to the
                        // phone passes that track's own idx, title and artist, not the PC's
                        // current ones.
                        EstacionBibliotecaPistasLimpia(
                            pal = pal,
                            conectado = conectado.value,
                            pistas = pistasPc.value,
                            albumes = albumesPc.value,
                            subVista = subVistaBiblioteca.intValue,
                            alCambiarSubVista = { idx ->
                                subVistaBiblioteca.intValue = idx
                                if (idx == 1) {
                                    // Moving to sub-view 1 drops only the selected id and leaves
                                    // albumSeleccionadoTitulo as it was. Any other index leaves
                                    // both unchanged.
                                    albumSeleccionadoId.value = null
                                }
                            },
                            albumSeleccionadoId = albumSeleccionadoId.value,
                            albumSeleccionadoTitulo = albumSeleccionadoTitulo.value,
                            alSeleccionarAlbum = { album ->
                                albumSeleccionadoId.value = album.id
                                albumSeleccionadoTitulo.value = album.titulo
                                subVistaBiblioteca.intValue = 0
                            },
                            alLimpiarAlbumSeleccionado = {
                                albumSeleccionadoId.value = null
                                albumSeleccionadoTitulo.value = ""
                            },
                            totalPistasBiblioteca = totalBibliotecaPc.intValue,
                            buscandoPistas = buscandoPistasPc.value,
                            pistaIdProximo = pistaIdPc.longValue,
                            pistaIdxActual = pistaIdxPc.intValue,
                            filtroBusqueda = filtroBusquedaPistas.value,
                            alCambiarFiltro = { filtroBusquedaPistas.value = it },
                            alCargarMasPistas = { cargarMasPistasPc(scope, conectado, buscandoPistasPc, filtroBusquedaPistas, pistasPc, hostPc, totalBibliotecaPc) },
                            alMostrarAyuda = { modalAyudaConexionAbierto.value = true },
                            alReproducirPistaRemota = { pista -> reproducirPistaEnSalaPc(haptic, scope, hostPc, pista) },
                            alReproducirPistaRemotaEnLocal = { pista ->
                                iniciarStreamFlacDesdePc(haptic, scope, mediaPlayerLocal, hostPc, equalizerHardware, gananciasEqDb, visualizerHardware, reproduciendoPc, ondaOsciloscopio, tituloMovilActivo, subtituloMovilActivo, duracionMovilSeg, reproduciendoEnMovil, pista.idx, pista.titulo, pista.artista)
                            },
                            alAbrirGuitarraParaPista = { pista ->
                                cargarLetraYAcordesDePistaPc(scope, hostPc, cancionesDisponibles, cancionSeleccionada, semitonosTransposicion, pista.artista, pista.titulo, pista.dbId)
                                subTabGuitarra.intValue = 0
                                estacionActual.value = EstacionMobile.GUITARRA
                            }
                        )
                    }
                    // Equalizer station. Changes apply both to the phone's hardware Equalizer
                    // holder and to the PC, using the same gain array.
                    EstacionMobile.ECUALIZADOR -> {
                        // A single band change copies the gain array, sets the slot, and stores
                        // the copy, so the state sees a new reference. It then marks the preset as
                        // "Personalizado". The PC is told the band number found at
                        // indicesBandaRust24[iso], not iso itself. For example, moving slider 3
                        // sends whatever number that table holds at index 3. A preset stores a
                        // copy of the curve but applies and uploads the caller's curve array. The
                        // preset upload and the immersive mode change run on Dispatchers.IO. The
                        // subsonic and dither toggles go through enviarComandoJsonPc instead.
                        EstacionEcualizadorArmonico(
                            pal = pal,
                            conectado = conectado.value,
                            frecuenciasIsoLabels = frecuenciasIsoLabels,
                            gananciasEqDb = gananciasEqDb.value,
                            presetActivo = presetEqActivo.value,
                            alCambiarGanancia = { iso, db ->
                                val n = gananciasEqDb.value.copyOf()
                                n[iso] = db
                                gananciasEqDb.value = n
                                presetEqActivo.value = "Personalizado"
                                aplicarEqHardwareLocal(equalizerHardware, n)
                                enviarComandoJsonPc(haptic, scope, hostPc, "{\"accion\":\"eq_banda\",\"banda\":${indicesBandaRust24[iso]},\"ganancia\":$db}")
                            },
                            alAplicarPresetArmonico = { nombre, curva ->
                                haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                                val n = curva.copyOf()
                                gananciasEqDb.value = n
                                presetEqActivo.value = nombre
                                aplicarEqHardwareLocal(equalizerHardware, curva)
                                scope.launch(Dispatchers.IO) { sendEqBands(indicesBandaRust24, curva, hostPc) }
                            },
                            filtroSubsonico18Hz = filtroSubsonico18Hz.value,
                            alToggleSubsonico18Hz = {
                                filtroSubsonico18Hz.value = it
                                enviarComandoJsonPc(haptic, scope, hostPc, "{\"accion\":\"subsonico\",\"subsonico\":$it}")
                            },
                            ditherTpdf64Bit = ditherTpdf64Bit.value,
                            alToggleDither64Bit = {
                                ditherTpdf64Bit.value = it
                                enviarComandoJsonPc(haptic, scope, hostPc, "{\"accion\":\"dither\",\"dither\":$it}")
                            },
                            modoInmersivoBacch = modoInmersivoBacch.intValue,
                            alCambiarModoInmersivo = { modo ->
                                modoInmersivoBacch.intValue = modo
                                scope.launch(Dispatchers.IO) { sendInmersivo(modo, hostPc) }
                            }
                        )
                    }
                    // Guitar station. It handles songbook, chord and scale tools, and it is also
                    // reached from the library through alAbrirGuitarraParaPista.
                    EstacionMobile.GUITARRA -> {
                        // Selecting a song resets transposition to 0. Transposition is clamped to
                        // the range -11 to 11, so a request of 12 becomes 11 and -15 becomes -11.
                        // Saving a song puts the saved entry first and removes any older entry
                        // with the same id. For example, saving B' over B in [A, B, C] gives [B',
                        // A, C]. It then selects the saved song and closes the editor. A chord
                        // name is built from the note character at NOTAS_ANGLO[r] followed by the
                        // family suffix. If index r held C and the suffix were "m7", the name
                        // looked up would be "Cm7". Picking a chord by name also switches to
                        // sub-tab 1 and plays it.
                        EstacionCancioneroGuitarraPcParity(
                            pal = pal,
                            subTabGuitarra = subTabGuitarra.intValue,
                            alCambiarSubTab = { subTabGuitarra.intValue = it },
                            songsLibrary = cancionesDisponibles.value,
                            selectedSong = cancionSeleccionada.value,
                            alSeleccionarCancion = {
                                cancionSeleccionada.value = it
                                semitonosTransposicion.intValue = 0
                            },
                            transposeOffset = semitonosTransposicion.intValue,
                            alCambiarTransposicion = { semitonosTransposicion.intValue = it.coerceIn(-11, 11) },
                            showEditor = mostrarEditorCancionMd.value,
                            alToggleEditor = { mostrarEditorCancionMd.value = it },
                            alGuardarCancionMarkdown = { tit, art, ton, acor, letraCif ->
                                val nueva = CatalogoMusicalMobile.guardarCancionEnDiscoMd(context, tit, art, ton, acor, letraCif)
                                cancionesDisponibles.value = listOf(nueva) + cancionesDisponibles.value.filter { c -> c.id != nueva.id }
                                cancionSeleccionada.value = nueva
                                mostrarEditorCancionMd.value = false

                                if (conectado.value) {
                                    // The upload only starts if the phone is connected at save
                                    // time. The song stays saved on disk and listed either way.
                                    scope.launch(Dispatchers.IO) { saveCancionero(tit, art, ton, acor, letraCif, hostPc) }
                                }
                            },
                            chordRootIdx = raizAcordeIdx.intValue,
                            chordFamSufijo = familiaAcordeSufijo.value,
                            selectedChord = acordeSeleccionado.value,
                            alCambiarRaizFamilia = { r, f ->
                                raizAcordeIdx.intValue = r
                                familiaAcordeSufijo.value = f
                                val nombre = CatalogoMusicalMobile.NOTAS_ANGLO[r].toString() + f
                                acordeSeleccionado.value = CatalogoMusicalMobile.obtenerAcorde(nombre)
                            },
                            alSeleccionarAcordeNombre = { nombre ->
                                val ac = CatalogoMusicalMobile.obtenerAcorde(nombre)
                                acordeSeleccionado.value = ac
                                subTabGuitarra.intValue = 1
                                CatalogoMusicalMobile.rasguearAcordeKarplusStrong(ac)
                            },
                            alReproducirAcorde = { ac ->
                                haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                                CatalogoMusicalMobile.rasguearAcordeKarplusStrong(ac)
                                if (conectado.value) {
                                    // Local playback and the haptic pulse happen whether or not
                                    // the phone is connected. Only the PC copy of the chord
                                    // depends on conectado.
                                    scope.launch(Dispatchers.IO) { enviarSonarAcorde(ac, hostPc) }
                                }
                            },
                            scaleRootIdx = raizEscalaIdx.intValue,
                            selectedScale = escalaSeleccionada.value,
                            showScaleNotes = mostrarNotasEnEscala.value,
                            alCambiarNotasEscala = { mostrarNotasEnEscala.value = !mostrarNotasEnEscala.value },
                            alSeleccionarFamiliaEscala = { r, e ->
                                raizEscalaIdx.intValue = r
                                escalaSeleccionada.value = e
                            },
                            alReproducirEscala = {
                                haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                                CatalogoMusicalMobile.reproducirEscalaKarplusStrong(raizEscalaIdx.intValue, escalaSeleccionada.value)
                            }
                        )
                    }
                    // This station gets only the palette, the host and the connection flag, with
                    // no callbacks, so nothing it does writes back into this class's holders.
                    EstacionMobile.EL_TUBO -> {
                        EstacionElTuboMobile(pal, hostPc.value, conectado.value)
                    }
                    // Magazine station. Its only action opens a fixed web address outside the app.
                    EstacionMobile.REVISTA -> {
                        // Any exception thrown while starting the activity is caught and ignored,
                        // so the tap simply does nothing. One example is Android's
                        // ActivityNotFoundException, thrown when no app can handle the view
                        // intent.
                        EstacionRevistaWebReal(
                            pal = pal,
                            alAbrirEnNavegador = {
                                try {
                                    // ACTION_VIEW with a web URI lets Android choose the handling
                                    // app, usually a browser.
                                    val intentWeb = Intent(Intent.ACTION_VIEW, Uri.parse(URL_REVISTA_EDITORIAL))
                                    // This is started from the injected Context rather than from
                                    // an activity held by this class.
                                    context.startActivity(intentWeb)
                                } catch (_: Exception) {
                                }
                            }
                        )
                    }
                }
            }

            // Each navigation tap gives a long-press haptic pulse before changing estacionActual.
            // The body's when block then composes the new station on the next recomposition. Other
            // code, such as alAbrirGuitarraParaPista, changes the same holder without going
            // through this bar.
            BarraNavegacionInferiorArmonica(
                pal = pal,
                estacionActual = estacionActual.value,
                onNavegar = { nueva ->
                    haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                    estacionActual.value = nueva
                }
            )
        }
    }
}
