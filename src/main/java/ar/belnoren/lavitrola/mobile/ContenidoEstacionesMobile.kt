/*
 * Holds the composable bodies that the stations' Content wrappers call: each
 * station's body as a composable lambda instance invoked with the wrapper's Composer, plus the
 * CAGED box drawing and the album rows of the library.
 */
package ar.belnoren.lavitrola.mobile

import android.graphics.Paint
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Slider
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Stateless holder of station bodies: each cuerpo function builds its UI as a composable lambda
 * and invokes it at once with the Composer and changed bits it was given, so remembered state and
 * effects inside belong to the caller's composition. dibujarCajaCagedEscala is the drawing routine
 * reached through CajaCagedEscalaDraw, and filasAlbumesBiblioteca adds album rows to a
 * LazyListScope.
 */
@OptIn(ExperimentalLayoutApi::class)
object ContenidoEstacionesMobile {

    /**
     * Formats seconds as m:ss by truncation, with negatives clamped to 0: 125.7 becomes 125 and
     * "2:05"; hours are not split off, so 3725 gives "62:05". String.format uses the default
     * locale.
     */
    private fun minSeg(seg: Float): String {
        val s = seg.toInt().coerceAtLeast(0)
        return "%d:%02d".format(s / 60, s % 60)
    }

    // Sala: the PC's now-playing and remote control, then the phone's own player.
    fun cuerpoEstacionSalaReproductorLimpio(
        pal: PaletaVitrolaArmonica, conectado: Boolean, nombrePc: String, reproduciendoPc: Boolean, tituloPc: String,
        artistaPc: String, caratulaBitmap: androidx.compose.ui.graphics.ImageBitmap?, tiempoSeg: Float, duracionSeg: Float,
        ondaOsciloscopio: FloatArray, volumenPc: Float, alCambiarVolumen: (Float) -> Unit, crossfaderPos: Float,
        alCambiarCrossfader: (Float) -> Unit, alAccionMedia: (String) -> Unit, alSeek: (Float) -> Unit,
        reproduciendoAudioPhoneLocal: Boolean, tituloLocalMovil: String, artistaLocalMovil: String, tiempoLocalSeg: Float,
        duracionLocalSeg: Float, alAlternarPlayPauseMovilLocal: () -> Unit, alReproducirAudioDesdeGridMovil: () -> Unit,
        alReproducirPcEnAudioPhoneLocal: () -> Unit, alMostrarAyuda: () -> Unit, estadoOrdenRemota: String,
        alEnviarOrdenRemota: (String, String) -> Unit, mascaraCambios1: Int, mascaraCambios2: Int, mascaraCambios3: Int, mascaraCambios4: Int,
        composer: Composer, changed: Int
    ) {
        // The integer key identifies this lambda's group, and the invoke call at the end runs the
        // body immediately.
        composableLambdaInstance(-1042160705, false, @Composable {
            Column(
                Modifier.fillMaxSize().background(pal.bgRoot).verticalScroll(rememberScrollState()).padding(14.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // When offline, a prompt to connect replaces the PC controls, but the oscilloscope
                // and the phone's own player below still show.
                if (!conectado) {
                    Text("Sin conexión con la PC", color = pal.textMain, fontSize = 16.sp, fontWeight = FontWeight.Bold)
                    Text("Guardá la IP de la PC o buscala en la red para manejar su reproductor.", color = pal.textMuted, fontSize = 13.sp)
                    Button(onClick = alMostrarAyuda) { Text("Conectar con la PC") }
                } else {
                    Text("Sonando en $nombrePc", color = pal.textMuted, fontSize = 12.sp)
                    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                        // Without a cover, a plain vinotinto square of the same 72 dp keeps the
                        // layout from shifting when a cover arrives.
                        if (caratulaBitmap != null) {
                            Image(caratulaBitmap, contentDescription = "Carátula", modifier = Modifier.size(72.dp))
                        } else {
                            Box(Modifier.size(72.dp).background(pal.vinotinto))
                        }
                        Column {
                            Text(tituloPc.ifBlank { "Nada sonando" }, color = pal.textMain, fontSize = 17.sp, fontWeight = FontWeight.Bold)
                            Text(artistaPc, color = pal.textMuted, fontSize = 14.sp)
                            Text("${minSeg(tiempoSeg)} / ${minSeg(duracionSeg)}", color = pal.oro, fontSize = 13.sp)
                        }
                    }
                    // Both ends are guarded: a duration of 0 becomes a range of 0..1, so the
                    // slider never gets an empty range, and the value is clamped into it, e.g.
                    // time 250 with duration 240 is shown at 240.
                    Slider(
                        value = tiempoSeg.coerceIn(0f, duracionSeg.coerceAtLeast(1f)), onValueChange = alSeek,
                        valueRange = 0f..duracionSeg.coerceAtLeast(1f), modifier = Modifier.semantics { contentDescription = "Posición" }
                    )
                    FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                        OutlinedButton(onClick = { alAccionMedia("anterior") }) { Text("Anterior", color = pal.textMain) }
                        // All four transport buttons pass a fixed action name to alAccionMedia;
                        // the middle label only reflects reproduciendoPc as passed in.
                        Button(onClick = { alAccionMedia("play_pause") }) { Text(if (reproduciendoPc) "Pausa" else "Reproducir") }
                        OutlinedButton(onClick = { alAccionMedia("siguiente") }) { Text("Siguiente", color = pal.textMain) }
                        OutlinedButton(onClick = { alAccionMedia("detener") }) { Text("Detener", color = pal.textMain) }
                    }
                    // Volume and crossfader are 0..1 values shown as truncated percentages, e.g.
                    // 0.876 shows as 87 %; both sliders use the default 0..1 range.
                    Text("Volumen ${(volumenPc * 100).toInt()} %", color = pal.textMain, fontSize = 13.sp)
                    Slider(value = volumenPc, onValueChange = alCambiarVolumen, modifier = Modifier.semantics { contentDescription = "Volumen" })
                    Text("Crossfader ${(crossfaderPos * 100).toInt()} %", color = pal.textMain, fontSize = 13.sp)
                    Slider(value = crossfaderPos, onValueChange = alCambiarCrossfader, modifier = Modifier.semantics { contentDescription = "Crossfader" })
                    FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                        // Each button sends a one-key JSON object built from a fixed literal, e.g.
                        // {"accion":"repetir"}, together with its label.
                        listOf("aleatorio" to "Aleatorio", "repetir" to "Repetir", "modo_fiesta" to "Modo fiesta").forEach { (accion, etiqueta) ->
                            OutlinedButton(onClick = { alEnviarOrdenRemota("{\"accion\":\"$accion\"}", etiqueta) }) { Text(etiqueta, color = pal.textMain) }
                        }
                    }
                    // Shows whatever status text the caller last stored; a blank string hides the
                    // line.
                    if (estadoOrdenRemota.isNotBlank()) Text(estadoOrdenRemota, color = pal.estadoOk, fontSize = 13.sp)
                }
                // Draws the samples as a polyline across the full width; fewer than two samples
                // draw nothing because the loop never runs.
                Canvas(Modifier.fillMaxWidth().height(70.dp).background(pal.bgCard)) {
                    val n = ondaOsciloscopio.size
                    for (i in 1 until n) {
                        // Point i sits at width · i / (n − 1), so the first point is at x = 0 and
                        // the last at the right edge; with n = 64 and a width of 630 px, point 1
                        // is at 10 px.
                        val x0 = size.width * (i - 1) / (n - 1)
                        val x1 = size.width * i / (n - 1)
                        // Maps a sample to height as y = h/2 · (1 − v), so v = 1 is the top edge,
                        // 0 the middle and −1 the bottom; e.g. h = 140 px and v = 0.5 give y = 35.
                        // Values beyond ±1 fall outside the canvas.
                        val y0 = size.height / 2 * (1 - ondaOsciloscopio[i - 1])
                        val y1 = size.height / 2 * (1 - ondaOsciloscopio[i])
                        drawLine(pal.oro, Offset(x0, y0), Offset(x1, y1), strokeWidth = 2f)
                    }
                }
                Text("En el móvil", color = pal.vinotinto, fontSize = 16.sp, fontWeight = FontWeight.Bold)
                Text(tituloLocalMovil.ifBlank { "Nada sonando en el móvil" }, color = pal.textMain, fontSize = 15.sp)
                if (artistaLocalMovil.isNotBlank()) Text(artistaLocalMovil, color = pal.textMuted, fontSize = 13.sp)
                Text("${minSeg(tiempoLocalSeg)} / ${minSeg(duracionLocalSeg)}", color = pal.oro, fontSize = 13.sp)
                FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    // The phone controls work with or without a PC connection; only the option to
                    // listen to the PC needs conectado.
                    Button(onClick = alAlternarPlayPauseMovilLocal) { Text(if (reproduciendoAudioPhoneLocal) "Pausar móvil" else "Reproducir móvil") }
                    OutlinedButton(onClick = alReproducirAudioDesdeGridMovil) { Text("FLAC local", color = pal.textMain) }
                    if (conectado) OutlinedButton(onClick = alReproducirPcEnAudioPhoneLocal) { Text("Escuchar la PC en el móvil", color = pal.textMain) }
                }
            }
        }).invoke(composer, changed)
    }

    // Connection panel: host, address field, save, scan, update check and status.
    fun cuerpoPanelConexionLegible(
        pal: PaletaVitrolaArmonica, conectado: Boolean, ipActual: String, ipInput: String, alCambiarIpInput: (String) -> Unit,
        escaneando: Boolean, mensajeEstado: String?, verificandoOta: Boolean, alBuscarActualizacion: () -> Unit,
        alGuardarManual: () -> Unit, alEscanearAuto: () -> Unit, alCerrar: () -> Unit, mascaraCambios1: Int, mascaraCambios2: Int,
        composer: Composer, changed: Int
    ) {
        // Same immediate-invoke pattern as the Sala body, with its own fixed key.
        composableLambdaInstance(1377207466, false, @Composable {
            Column(Modifier.fillMaxWidth().background(pal.bgElevated).padding(14.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                Text("Conexión con la PC", color = pal.vinotinto, fontSize = 16.sp, fontWeight = FontWeight.Bold)
                // Priority order: scanning beats connected, and the empty-prompt text appears only
                // when both the saved host and the typed field are blank.
                Text(
                    text = when {
                        escaneando -> "Buscando la PC en el puerto 8443…"
                        conectado -> "Conectado a $ipActual"
                        ipActual.isBlank() && ipInput.isBlank() -> "No conectado: escribí la IP de la PC para buscarla"
                        else -> "No conectado: la PC no respondió"
                    },
                    color = if (conectado) pal.estadoOk else pal.textMain,
                    fontSize = 13.sp
                )
                TextField(value = ipInput, onValueChange = alCambiarIpInput, label = { Text("IP de la PC") }, singleLine = true, modifier = Modifier.fillMaxWidth())
                FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    // Save and scan are both disabled during a scan, so neither can start while
                    // one is running.
                    Button(onClick = alGuardarManual, enabled = !escaneando) { Text("Guardar") }
                    OutlinedButton(onClick = alEscanearAuto, enabled = !escaneando) { Text(if (escaneando) "Buscando…" else "Buscar en la red", color = pal.textMain) }
                    // Disabled while verificandoOta is true, and the label shows that a check is
                    // running.
                    OutlinedButton(onClick = alBuscarActualizacion, enabled = !verificandoOta) {
                        Text(if (verificandoOta) "Verificando…" else "Buscar actualización", color = pal.textMain)
                    }
                    OutlinedButton(onClick = alCerrar) { Text("Cerrar", color = pal.textMain) }
                }
                // Reads the installed version through LocalContext on every recomposition of the
                // panel.
                Text("Versión instalada ${ActualizadorOtaMobile.obtenerVersionNameInstalada(LocalContext.current)}", color = pal.textMuted, fontSize = 12.sp)
                // Any non-null message is shown, including an empty string; null hides the line.
                if (mensajeEstado != null) Text(mensajeEstado, color = pal.oro, fontSize = 13.sp)
            }
        }).invoke(composer, changed)
    }

    // EQ: ten bands, presets, subsonic filter, dither and immersive modes.
    fun cuerpoEstacionEcualizadorArmonico(
        pal: PaletaVitrolaArmonica, conectado: Boolean, frecuenciasIsoLabels: List<String>, gananciasEqDb: FloatArray,
        presetActivo: String, alCambiarGanancia: (Int, Float) -> Unit, alAplicarPresetArmonico: (String, FloatArray) -> Unit,
        filtroSubsonico18Hz: Boolean, alToggleSubsonico18Hz: (Boolean) -> Unit, ditherTpdf64Bit: Boolean,
        alToggleDither64Bit: (Boolean) -> Unit, modoInmersivoBacch: Int, alCambiarModoInmersivo: (Int) -> Unit,
        mascaraCambios1: Int, mascaraCambios2: Int, composer: Composer, changed: Int
    ) {
        // Same immediate-invoke pattern; every control reports through callbacks and holds no
        // state of its own.
        composableLambdaInstance(-629416023, false, @Composable {
            Column(
                Modifier.fillMaxSize().background(pal.bgRoot).verticalScroll(rememberScrollState()).padding(14.dp),
                verticalArrangement = Arrangement.spacedBy(4.dp)
            ) {
                Text("Ecualizador de 10 bandas", color = pal.vinotinto, fontSize = 17.sp, fontWeight = FontWeight.Bold)
                Text("Preset: $presetActivo", color = pal.oro, fontSize = 13.sp)
                // This is only a note: the sliders stay enabled, and the callbacks decide where a
                // change goes.
                if (!conectado) Text("Sin PC: los cambios se aplican solo al móvil", color = pal.textMuted, fontSize = 12.sp)
                // One row per label; the gain index is the label's index, and getOrElse reads 0 dB
                // when gananciasEqDb is shorter than the label list.
                frecuenciasIsoLabels.forEachIndexed { i, etiqueta ->
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(etiqueta, color = pal.textMain, fontSize = 12.sp, modifier = Modifier.width(40.dp))
                        // Each drag reports the band index and the new dB value within −12..12;
                        // the slider moves only when the caller writes the value back into
                        // gananciasEqDb.
                        Slider(
                            value = gananciasEqDb.getOrElse(i) { 0f }, onValueChange = { alCambiarGanancia(i, it) }, valueRange = -12f..12f,
                            modifier = Modifier.weight(1f).semantics { contentDescription = "Banda $etiqueta" }
                        )
                        // Signed, with one decimal: 3f gives "+3.0 dB" and −4.25f gives "-4.3 dB"
                        // (half-up rounding). The default locale applies, so a comma-decimal
                        // locale shows "+3,0 dB".
                        Text("%+.1f dB".format(gananciasEqDb.getOrElse(i) { 0f }), color = pal.textMuted, fontSize = 12.sp, modifier = Modifier.width(64.dp))
                    }
                }
                FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    // Four fixed ten-value curves in the same band order as the labels, e.g.
                    // Graves lifts 31 Hz by 6 dB and tapers to 0 by 500 Hz; a press passes both
                    // the name and the curve.
                    listOf(
                        "Plano" to floatArrayOf(0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f),
                        "Graves" to floatArrayOf(6f, 5f, 4f, 2f, 0f, 0f, 0f, 0f, 0f, 0f),
                        "Voces" to floatArrayOf(-2f, -1f, 0f, 2f, 4f, 4f, 3f, 1f, 0f, -1f),
                        "Brillo" to floatArrayOf(0f, 0f, 0f, 0f, 0f, 1f, 2f, 4f, 5f, 6f)
                    ).forEach { (nombre, curva) ->
                        OutlinedButton(onClick = { alAplicarPresetArmonico(nombre, curva) }) { Text(nombre, color = pal.textMain) }
                    }
                }
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text("Filtro subsónico 18 Hz", color = pal.textMain, fontSize = 13.sp, modifier = Modifier.weight(1f))
                    Switch(checked = filtroSubsonico18Hz, onCheckedChange = alToggleSubsonico18Hz, modifier = Modifier.semantics { contentDescription = "Filtro subsónico 18 Hz" })
                }
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text("Dither TPDF 64 bit", color = pal.textMain, fontSize = 13.sp, modifier = Modifier.weight(1f))
                    Switch(checked = ditherTpdf64Bit, onCheckedChange = alToggleDither64Bit, modifier = Modifier.semantics { contentDescription = "Dither TPDF 64 bit" })
                }
                Text("Modo inmersivo", color = pal.textMain, fontSize = 13.sp)
                FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    // The list index is the mode number passed to alCambiarModoInmersivo (0
                    // Estéreo, 1 Inmersivo, 2 Crosstalk); the one equal to modoInmersivoBacch is
                    // drawn bold in oro.
                    listOf("Estéreo", "Inmersivo", "Crosstalk").forEachIndexed { modo, etiqueta ->
                        val activo = modo == modoInmersivoBacch
                        OutlinedButton(onClick = { alCambiarModoInmersivo(modo) }) {
                            Text(etiqueta, color = if (activo) pal.oro else pal.textMain, fontWeight = if (activo) FontWeight.Bold else FontWeight.Normal)
                        }
                    }
                }
            }
        }).invoke(composer, changed)
    }


    @OptIn(ExperimentalLayoutApi::class)
    fun cuerpoEstacionCancioneroGuitarraPcParity(
        pal: PaletaVitrolaArmonica, subTabGuitarra: Int, alCambiarSubTab: (Int) -> Unit, songs: List<CancionGuitarraMobile>,
        song: CancionGuitarraMobile, alSeleccionarCancion: (CancionGuitarraMobile) -> Unit, transposeOffset: Int, alCambiarTransposicion: (Int) -> Unit,
        showEditor: Boolean, alToggleEditor: (Boolean) -> Unit, alGuardarCancionMarkdown: (String, String, String, String, String) -> Unit,
        chordRootIdx: Int, chordFamSufijo: String, chord: AcordeGuitarraMobile, alCambiarRaizFamilia: (Int, String) -> Unit,
        alSeleccionarAcordeNombre: (String) -> Unit, alReproducirAcorde: (AcordeGuitarraMobile) -> Unit, scaleRootIdx: Int,
        scale: EscalaGuitarraMobile, showScaleNotes: Boolean, alCambiarNotasEscala: () -> Unit, alSeleccionarFamiliaEscala: (Int, EscalaGuitarraMobile) -> Unit,
        alReproducirEscala: () -> Unit, mascaraCambios1: Int, mascaraCambios2: Int, mascaraCambios3: Int, composer: Composer, changed: Int
    ) {
        // Guitar station with three sub-tabs chosen by subTabGuitarra: 0 is the songbook, 1 the
        // chord explorer, and any other value the scales.
        composableLambdaInstance(-1_046_460_046, false, @Composable {
            val cm = CatalogoMusicalMobile
            val mono = TextStyle(fontFamily = FontFamily.Monospace, fontSize = 12.sp, color = pal.textMain)
            // Toggle-style chip: active ones get vinotinto with white text; it is used for tabs,
            // songs, roots, families and scales.
            val chip: @Composable (String, Boolean, () -> Unit) -> Unit = { texto, activo, accion ->
                Button(
                    onClick = accion,
                    colors = ButtonDefaults.buttonColors(
                        containerColor = if (activo) pal.vinotinto else pal.bgElevated,
                        contentColor = if (activo) Color.White else pal.textMain
                    ),
                    contentPadding = PaddingValues(horizontal = 10.dp, vertical = 2.dp)
                ) { Text(texto, fontSize = 13.sp) }
            }
            // Action button in oro, used for the editor toggle, saving and the play actions.
            val accionBtn: @Composable (String, () -> Unit) -> Unit = { texto, accion ->
                Button(onClick = accion, colors = ButtonDefaults.buttonColors(containerColor = pal.oro, contentColor = pal.bgRoot)) { Text(texto) }
            }
            // The editor fields are remembered above the tab switch, so half-typed text survives a
            // change of sub-tab or closing the editor, and is cleared only after a save.
            var titulo by remember { mutableStateOf("") }
            var artista by remember { mutableStateOf("") }
            var tono by remember { mutableStateOf("") }
            var tablatura by remember { mutableStateOf("") }
            var letra by remember { mutableStateOf("") }
            Column(Modifier.fillMaxSize().background(pal.bgRoot).padding(12.dp)) {
                Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    listOf("Cancionero", "Acordes", "Escalas").forEachIndexed { i, t -> chip(t, subTabGuitarra == i) { alCambiarSubTab(i) } }
                }
                // The scroll state is keyed on the sub-tab, so each tab switch gets a fresh state
                // at the top instead of keeping the old offset.
                Column(
                    Modifier.weight(1f).fillMaxWidth().verticalScroll(remember(subTabGuitarra) { ScrollState(0) }),
                    verticalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    when (subTabGuitarra) {
                        0 -> {
                            accionBtn(if (showEditor) "Cerrar editor" else "Nueva canción") { alToggleEditor(!showEditor) }
                            if (showEditor) {
                                TextField(titulo, { titulo = it }, Modifier.fillMaxWidth(), label = { Text("Título") }, singleLine = true)
                                TextField(artista, { artista = it }, Modifier.fillMaxWidth(), label = { Text("Artista") }, singleLine = true)
                                TextField(tono, { tono = it }, Modifier.fillMaxWidth(), label = { Text("Tono") }, singleLine = true)
                                TextField(tablatura, { tablatura = it }, Modifier.fillMaxWidth(), textStyle = mono, label = { Text("Tablatura") }, minLines = 3)
                                TextField(letra, { letra = it }, Modifier.fillMaxWidth(), textStyle = mono, label = { Text("Letra con acordes") }, minLines = 4)
                                // Passes the five raw fields to the callback and then empties
                                // them; blank fields are not checked here.
                                accionBtn("Guardar .md") {
                                    alGuardarCancionMarkdown(titulo, artista, tono, tablatura, letra)
                                    titulo = ""; artista = ""; tono = ""; tablatura = ""; letra = ""
                                }
                            }
                            FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                                // The selected song is matched by id, not by object identity.
                                songs.forEach { c -> chip(c.titulo, c.id == song.id) { alSeleccionarCancion(c) } }
                            }
                            Text("${song.titulo} — ${song.artista}", color = pal.textMain, fontSize = 18.sp, fontWeight = FontWeight.Bold)
                            Row(horizontalArrangement = Arrangement.spacedBy(16.dp)) {
                                // The key is shown transposed by the current offset; the BPM is
                                // shown as stored.
                                Text("Tono: " + cm.transponerAcorde(song.tonalidad, transposeOffset), color = pal.oro, fontWeight = FontWeight.Bold)
                                Text("${song.bpm} BPM", color = pal.textMuted)
                            }
                            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                                chip("-", false) { alCambiarTransposicion(transposeOffset - 1) }
                                // Positive offsets get an explicit plus: 2 shows "+2", −1 shows
                                // "-1" and 0 shows "0". The buttons send the offset ± 1, with no
                                // bound applied here.
                                Text("Transposición: " + if (transposeOffset > 0) "+$transposeOffset" else "$transposeOffset", color = pal.textMain)
                                chip("+", false) { alCambiarTransposicion(transposeOffset + 1) }
                            }
                            FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                                // Each base chord chip shows the transposed name and passes that
                                // transposed name to alSeleccionarAcordeNombre.
                                song.acordesBase.forEach { a ->
                                    val t = cm.transponerAcorde(a, transposeOffset)
                                    chip(t, false) { alSeleccionarAcordeNombre(t) }
                                }
                            }
                            Column(Modifier.fillMaxWidth().background(pal.bgCard).horizontalScroll(rememberScrollState()).padding(8.dp)) {
                                // Rebuilds a chord line with each chord transposed, keeping each
                                // chord at its original column unless the previous chord has grown
                                // past it, and then leaving exactly one space. E.g. "A G" has G at
                                // column 2; if A becomes two characters long, linea is already 2
                                // long, so G moves to max(2, 3) = 3. Leading spaces before the
                                // first chord are kept; trailing spaces are dropped.
                                val transponerLinea: (String) -> String = { acordes ->
                                    val linea = StringBuilder()
                                    Regex("\\S+").findAll(acordes).forEach { m ->
                                        val pos = if (linea.isEmpty()) m.range.first else maxOf(m.range.first, linea.length + 1)
                                        while (linea.length < pos) linea.append(' ')
                                        linea.append(cm.transponerAcorde(m.value, transposeOffset))
                                    }
                                    linea.toString()
                                }
                                // Intro lines that contain '|' are treated as tab staff lines and
                                // left untouched; any other intro line is transposed as a chord
                                // line.
                                Text(song.tablaturaIntro.lines().joinToString("\n") { if ('|' in it) it else transponerLinea(it) }, style = mono, softWrap = false)
                                // Each pair draws its chord line bold in oro above its verse; a
                                // pair whose chord line comes out empty shows only the verse.
                                song.letraCifrada.forEach { (acordes, verso) ->
                                    val linea = transponerLinea(acordes)
                                    if (linea.isNotEmpty()) Text(linea, style = mono.copy(color = pal.oro, fontWeight = FontWeight.Bold), softWrap = false)
                                    Text(verso, style = mono, softWrap = false)
                                }
                            }
                        }
                        1 -> {
                            FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                                // Root chips show the anglo and latino names at the same index;
                                // choosing a root keeps the current chord family, and choosing a
                                // family keeps the root.
                                cm.NOTAS_ANGLO.forEachIndexed { i, n -> chip(n + "/" + cm.NOTAS_LATINO[i], chordRootIdx == i) { alCambiarRaizFamilia(i, chordFamSufijo) } }
                            }
                            FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                                cm.FAMILIAS_ACORDE.forEach { (suf, etiqueta) -> chip(etiqueta, chordFamSufijo == suf) { alCambiarRaizFamilia(chordRootIdx, suf) } }
                            }
                            Text(chord.name, color = pal.textMain, fontSize = 24.sp, fontWeight = FontWeight.Bold)
                            Text(chord.lat, color = pal.oro)
                            Text(chord.notes, color = pal.textMuted)
                            Canvas(Modifier.size(200.dp, 230.dp)) {
                                // Chord box with the six strings as columns and at least five
                                // frets as rows; in frets a negative value is a muted string, 0 an
                                // open string and a positive number a fretted note.
                                val frets = chord.frets
                                val pulsados = frets.filter { it > 0 }
                                val maximo = pulsados.maxOrNull() ?: 0
                                // The window starts at fret 1 while the highest fretted note is 5
                                // or lower; otherwise it starts at the lower of baseFret and the
                                // lowest fretted note, but not below 1. pulsados.min() cannot fail
                                // here, because maximo > 5 means at least one fretted note exists.
                                val inicio = if (maximo <= 5) 1 else minOf(chord.baseFret, pulsados.min()).coerceAtLeast(1)
                                // At least five rows; e.g. frets reaching 10 from inicio 5 need 10
                                // − 5 + 1 = 6 rows.
                                val filas = maxOf(5, maximo - inicio + 1)
                                // An 18% margin on each side leaves room for the fret label; the
                                // six strings span five gaps of dx.
                                val mx = size.width * 0.18f
                                val top = size.height * 0.14f
                                val dx = (size.width - 2 * mx) / 5
                                val dy = (size.height * 0.82f) / filas
                                val paint = Paint().apply {
                                    isAntiAlias = true; textAlign = Paint.Align.CENTER; textSize = dy * 0.45f; color = pal.textMain.toArgb()
                                }
                                for (i in 0..5) drawLine(pal.textMuted, Offset(mx + i * dx, top), Offset(mx + i * dx, top + filas * dy), 2f)
                                for (f in 0..filas) {
                                    // The top line is drawn 8 px thick as a nut only when the
                                    // window starts at fret 1.
                                    drawLine(pal.textMuted, Offset(mx, top + f * dy), Offset(mx + 5 * dx, top + f * dy), if (f == 0 && inicio == 1) 8f else 2f)
                                }
                                // When the window starts away from the nut, the first fret number
                                // is written to the left, e.g. "5fr".
                                if (inicio > 1) drawContext.canvas.nativeCanvas.drawText("${inicio}fr", mx / 2, top + dy * 0.65f, paint)
                                // Barre strings are those whose fret equals chord.barre, and only
                                // when barre > 0; the bar is drawn only across two or more of
                                // them, from the lowest to the highest such string index, passing
                                // over any strings in between.
                                val cejilla = frets.indices.filter { chord.barre > 0 && frets[it] == chord.barre }
                                if (cejilla.size > 1) {
                                    // Rows are centred at (fret − inicio + 0.5) · dy below top;
                                    // e.g. fret 7 with inicio 5 sits 2.5 rows down.
                                    val y = top + (chord.barre - inicio + 0.5f) * dy
                                    drawLine(pal.vinotinto, Offset(mx + cejilla.min() * dx, y), Offset(mx + cejilla.max() * dx, y), dx * 0.5f, StrokeCap.Round)
                                }
                                frets.forEachIndexed { i, f ->
                                    val x = mx + i * dx
                                    when {
                                        // Muted strings get an X above the top line and open
                                        // strings a hollow ring; fretted notes get a filled dot.
                                        f < 0 -> drawContext.canvas.nativeCanvas.drawText("X", x, top - dy * 0.2f, paint)
                                        f == 0 -> drawCircle(pal.textMain, dx * 0.16f, Offset(x, top - dy * 0.35f), style = Stroke(3f))
                                        else -> {
                                            val y = top + (f - inicio + 0.5f) * dy
                                            drawCircle(pal.vinotinto, minOf(dx, dy) * 0.32f, Offset(x, y))
                                            // Finger numbers come from chord.fingers at the same
                                            // string index, where 0 or a missing entry means none;
                                            // the paint turns white for the label and then back to
                                            // textMain, so later X marks keep their colour.
                                            val dedo = chord.fingers.getOrElse(i) { 0 }
                                            if (dedo > 0) {
                                                paint.color = android.graphics.Color.WHITE
                                                drawContext.canvas.nativeCanvas.drawText("$dedo", x, y + paint.textSize / 3, paint)
                                                paint.color = pal.textMain.toArgb()
                                            }
                                        }
                                    }
                                }
                            }
                            Text("Código: " + chord.codigoTrastes6(), color = pal.textMain, fontWeight = FontWeight.Bold)
                            Text(chord.generarTablaturaArpegio(), style = mono, softWrap = false, modifier = Modifier.horizontalScroll(rememberScrollState()))
                            accionBtn("Tocar acorde") { alReproducirAcorde(chord) }
                        }
                        else -> {
                            FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                                // Choosing a root keeps the current scale, and choosing a scale
                                // keeps the current root.
                                cm.NOTAS_ANGLO.forEachIndexed { i, n -> chip(n + "/" + cm.NOTAS_LATINO[i], scaleRootIdx == i) { alSeleccionarFamiliaEscala(i, scale) } }
                            }
                            FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                                cm.CATALOGO_ESCALAS.forEach { e -> chip(e.titulo, e.id == scale.id) { alSeleccionarFamiliaEscala(scaleRootIdx, e) } }
                            }
                            Text(cm.NOTAS_ANGLO[scaleRootIdx] + "/" + cm.NOTAS_LATINO[scaleRootIdx] + " · " + scale.titulo, color = pal.textMain, fontSize = 18.sp, fontWeight = FontWeight.Bold)
                            Text("Fórmula: " + scale.formula, style = mono)
                            Text("Grados: " + scale.grados.joinToString(" - "), color = pal.textMain)
                            // Note names wrap around the 12 pitch classes: root 9 plus interval 3
                            // gives (9 + 3) % 12 = 0, the first entry of NOTAS_ANGLO.
                            Text("Notas: " + scale.semitonos.joinToString(" - ") { cm.NOTAS_ANGLO[(scaleRootIdx + it) % 12] }, color = pal.oro)
                            Text("Acordes: " + scale.acordesCompatibles, color = pal.textMain)
                            Text(scale.descripcion, color = pal.textMuted)
                            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                                accionBtn(if (showScaleNotes) "Ocultar notas" else "Mostrar notas", alCambiarNotasEscala)
                                accionBtn("Tocar escala", alReproducirEscala)
                            }
                            // Pitch classes of the scale on this root; every CAGED box below uses
                            // them to decide which positions get dots.
                            val clases = scale.semitonos.map { (scaleRootIdx + it) % 12 }.toSet()
                            cm.obtenerCajasCaged(scaleRootIdx).forEach { caja ->
                                Text(caja.titulo, color = pal.oro, fontWeight = FontWeight.Bold)
                                // onDraw gets a CajaCagedEscalaDraw object, so each box draws with
                                // its own fret window and the current scale settings.
                                Canvas(
                                    Modifier.fillMaxWidth().height(140.dp).background(pal.bgCard),
                                    onDraw = CajaCagedEscalaDraw(caja.fretMin, caja.fretMax, caja.mostrarCejuela, clases, scaleRootIdx, scale, showScaleNotes)
                                )
                            }
                        }
                    }
                }
            }
        }).invoke(composer, changed)
    }

    /**
     * Draws one fretboard window from fretMin to fretMax inclusive, with six horizontal strings,
     * fret numbers underneath and a dot on every position whose pitch class is in clases; the root
     * gets a larger dark dot.
     */
    fun dibujarCajaCagedEscala(
        fretMin: Int, fretMax: Int, mostrarCejuela: Boolean, clases: Set<Int>, raizIdx: Int,
        scale: EscalaGuitarraMobile, mostrarNotas: Boolean, drawScope: DrawScope
    ) = with(drawScope) {
        val cm = CatalogoMusicalMobile
        val gris = Color(0xFF9A9A9A)
        // Inclusive count: fretMin 5 and fretMax 8 give 4 columns.
        val columnas = fretMax - fretMin + 1
        // 10% of the width on the left holds the nut and open-string dots and 3% is left on the
        // right; the strings fill 76% of the height in five gaps.
        val izq = size.width * 0.1f
        val top = size.height * 0.08f
        val colW = (size.width - izq - size.width * 0.03f) / columnas
        val rowH = (size.height * 0.76f) / 5
        val radio = minOf(colW, rowH) * 0.4f
        val paint = Paint().apply { isAntiAlias = true; textAlign = Paint.Align.CENTER; color = gris.toArgb(); textSize = rowH * 0.55f }
        // String thickness grows with the index, from 1 px for string 0 to 3.5 px for string 5, in
        // the same order as CUERDAS_AFINACION_1RA_A_6TA used for the dots below.
        for (s in 0..5) drawLine(gris, Offset(izq, top + s * rowH), Offset(izq + columnas * colW, top + s * rowH), 1f + s * 0.5f)
        for (k in 0..columnas) {
            val x = izq + k * colW
            // The left edge becomes a thick light nut only when mostrarCejuela is set; otherwise
            // it is a plain fret line.
            drawLine(if (k == 0 && mostrarCejuela) Color(0xFFE0D6C0) else gris, Offset(x, top), Offset(x, top + 5 * rowH), if (k == 0 && mostrarCejuela) 10f else 2f)
        }
        for (f in fretMin..fretMax) {
            // Fret numbers are centred under their column near the bottom edge.
            drawContext.canvas.nativeCanvas.drawText("$f", izq + (f - fretMin + 0.5f) * colW, size.height - rowH * 0.25f, paint)
        }
        // The same Paint is reused for the dot labels: its size follows the dot radius and its
        // colour switches to white.
        paint.textSize = radio
        paint.color = android.graphics.Color.WHITE
        cm.CUERDAS_AFINACION_1RA_A_6TA.forEachIndexed { s, aire ->
            val y = top + s * rowH
            // Open strings (fret 0) are scanned only when the nut is shown; otherwise the scan
            // starts at fretMin.
            for (f in (if (mostrarCejuela) 0 else fretMin)..fretMax) {
                // Pitch class of string s at fret f: e.g. an open-string value of 4 at fret 5
                // gives 9.
                val clase = (aire + f) % 12
                if (clase !in clases) continue
                // Fret 0 dots sit in the middle of the left margin, off the fretboard; the others
                // sit mid-column.
                val x = if (f == 0) izq * 0.5f else izq + (f - fretMin + 0.5f) * colW
                val raiz = clase == raizIdx
                drawCircle(if (raiz) Color(0xFF8E1B3A) else Color(0xFFC79A2E), if (raiz) radio * 1.1f else radio, Offset(x, y))
                // The label is either the note name or the scale degree. For the degree, the
                // interval above the root, (clase − raizIdx + 12) % 12, is looked up in
                // scale.semitonos and its index picks from scale.grados; e.g. clase 2 and raiz 9
                // give interval 5. An interval not in the list gives index −1 and an empty label.
                val etiqueta = if (mostrarNotas) cm.NOTAS_ANGLO[clase]
                else scale.grados.getOrElse(scale.semitonos.indexOf((clase - raizIdx + 12) % 12)) { "" }
                drawContext.canvas.nativeCanvas.drawText(etiqueta, x, y + radio / 3, paint)
            }
        }
    }

    // Discos station body, one LazyColumn: sub-view switch, search, then the PC's tracks (album
    // filter, "load more" row, per-track menu) or its albums (filasAlbumesBiblioteca).
    fun cuerpoEstacionBibliotecaPistasLimpia(
        pal: PaletaVitrolaArmonica, conectado: Boolean, pistas: List<PistaRemotaMobile>, albumes: List<AlbumRemotoMobile>,
        subVista: Int, alCambiarSubVista: (Int) -> Unit, albumSeleccionadoId: String?, albumSeleccionadoTitulo: String,
        alSeleccionarAlbum: (AlbumRemotoMobile) -> Unit, alLimpiarAlbumSeleccionado: () -> Unit,
        totalPistasBiblioteca: Int, buscandoPistas: Boolean, pistaIdProximo: Long, pistaIdxActual: Int,
        filtroBusqueda: String, alCambiarFiltro: (String) -> Unit, alCargarMasPistas: () -> Unit, alMostrarAyuda: () -> Unit,
        alReproducirPistaRemota: (PistaRemotaMobile) -> Unit, alReproducirPistaRemotaEnLocal: (PistaRemotaMobile) -> Unit,
        alAbrirGuitarraParaPista: (PistaRemotaMobile) -> Unit, mascaraCambios1: Int, mascaraCambios2: Int, mascaraCambios3: Int,
        composer: Composer, changed: Int
    ) {
        // Same immediate-invoke pattern; the open menu and the notice text are remembered inside
        // the body, so they reset only when it leaves the composition.
        composableLambdaInstance(1_080_080, false, @Composable {
            // Only one track menu and one album menu can be open at a time, identified by the
            // track's idx and the album's id.
            val menuPistaIdx = remember { mutableStateOf<Int?>(null) }
            val menuAlbumId = remember { mutableStateOf<String?>(null) }
            val aviso = remember { mutableStateOf("") }
            // The search text is trimmed once and used for both tracks and albums.
            val filtro = filtroBusqueda.trim()
            // If the selected id is not in albumes, album is null and tracks match by
            // albumSeleccionadoTitulo alone; with a known album both title and artist must match,
            // so same-named albums by different artists stay apart.
            val album = albumSeleccionadoId?.let { id -> albumes.firstOrNull { it.id == id } }
            val enAlbum = { p: PistaRemotaMobile ->
                if (album != null) p.album == album.titulo && p.artista == album.artista else p.album == albumSeleccionadoTitulo
            }
            // A track is visible when it passes the album filter (if any) and the search text
            // occurs, ignoring case, in its title, artist or album.
            val visibles = pistas.filter { p ->
                (albumSeleccionadoId == null || enAlbum(p)) &&
                    (filtro.isEmpty() || listOf(p.titulo, p.artista, p.album).any { it.contains(filtro, ignoreCase = true) })
            }
            // The current track needs the same idx, and also the same dbId when pistaIdProximo is
            // positive; with 0 or −1 the idx alone decides.
            val pistaActual = pistas.firstOrNull { it.idx == pistaIdxActual && (pistaIdProximo <= 0L || it.dbId == pistaIdProximo) }
            val delAlbum = if (album == null) 0 else pistas.count(enAlbum)
            // Paging for an open album: while fewer of its tracks are loaded than its totalPistas
            // and the library is not fully loaded, it asks for more. Each growth of pistas.size
            // relaunches the effect, so pages keep coming until one of the conditions fails; e.g.
            // an album of 12 with 5 loaded, and 250 of 900 library tracks loaded, asks for more.
            LaunchedEffect(albumSeleccionadoId, pistas.size, totalPistasBiblioteca) {
                if (album != null && delAlbum < album.totalPistas && pistas.size < totalPistasBiblioteca) alCargarMasPistas()
            }
            // Sending a track to the PC also sets the notice line shown near the top of the list.
            val enviarAPc = { p: PistaRemotaMobile ->
                alReproducirPistaRemota(p)
                aviso.value = "Enviado a la PC: ${p.titulo}"
            }
            // Wraps an action so the open track menu closes before the action runs.
            val cerrandoMenu = { accion: (PistaRemotaMobile) -> Unit ->
                { p: PistaRemotaMobile -> menuPistaIdx.value = null; accion(p) }
            }
            LazyColumn(
                Modifier.fillMaxSize().background(pal.bgRoot).padding(horizontal = 12.dp),
                contentPadding = PaddingValues(vertical = 8.dp),
                verticalArrangement = Arrangement.spacedBy(6.dp)
            ) {
                // When offline, a prompt appears first, but the tabs, the search and the already
                // loaded lists stay visible.
                if (!conectado) item(key = "sin_conexion") {
                    Column(Modifier.fillMaxWidth().background(pal.bgCard, RoundedCornerShape(10.dp)).padding(12.dp)) {
                        Text("Sin conexión con la PC: la biblioteca se carga desde ella.", color = pal.textMuted, fontSize = 13.sp)
                        Button(onClick = alMostrarAyuda, colors = ButtonDefaults.buttonColors(containerColor = pal.vinotinto, contentColor = Color.White)) {
                            Text("Conectar con la PC")
                        }
                    }
                }
                item(key = "subvista") {
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        listOf("Pistas", "Álbumes").forEachIndexed { i, etiqueta ->
                            Button(
                                onClick = { alCambiarSubVista(i) },
                                colors = ButtonDefaults.buttonColors(
                                    containerColor = if (subVista == i) pal.vinotinto else pal.bgElevated,
                                    contentColor = if (subVista == i) Color.White else pal.textMain
                                )
                            ) { Text(etiqueta) }
                        }
                    }
                }
                item(key = "buscar") {
                    TextField(
                        value = filtroBusqueda, onValueChange = alCambiarFiltro, label = { Text("Buscar") },
                        singleLine = true, modifier = Modifier.fillMaxWidth()
                    )
                }
                // The notice stays until a later send replaces it.
                if (aviso.value.isNotEmpty()) item(key = "aviso") { Text(aviso.value, color = pal.estadoOk, fontSize = 12.sp) }
                // Sub-view 1 shows the albums and any other value the track list; the album
                // content is applied to this LazyListScope.
                if (subVista == 1) {
                    EstacionBibliotecaAlbumesContent(
                        albumes, pal, conectado, alSeleccionarAlbum, filtro, menuAlbumId,
                        alReproducirPistaRemota, albumSeleccionadoTitulo, pistaActual, aviso
                    ).invoke(this)
                } else {
                    if (albumSeleccionadoId != null) item {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Text("Álbum: $albumSeleccionadoTitulo", color = pal.oro, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
                            TextButton(onClick = alLimpiarAlbumSeleccionado) { Text("Quitar filtro de álbum", color = pal.vinotinto) }
                        }
                    }
                    item {
                        // Counts the visible tracks against the album's total when an album is
                        // open, otherwise against the larger of the library total and the loaded
                        // count, e.g. "30 de 900 pistas".
                        Text(
                            "${visibles.size} de ${album?.totalPistas ?: maxOf(totalPistasBiblioteca, pistas.size)} pistas",
                            color = pal.textMuted, fontSize = 12.sp
                        )
                    }
                    // Keys are "pista:<idx>", so the list must not hold two tracks with the same
                    // idx, or the LazyColumn throws on the duplicate key.
                    items(
                        visibles.size,
                        key = EstacionBibliotecaPistasLimpiaItemKey({ _, p -> "pista:" + (p as PistaRemotaMobile).idx }, visibles),
                        contentType = EstacionBibliotecaPistasLimpiaContentType(visibles)
                    ) { i ->
                        val p = visibles[i]
                        // The playing row is found by comparing idx with pistaActual, and gets a
                        // raised background and a ▶ marker.
                        val sonando = p.idx == pistaActual?.idx
                        Row(
                            Modifier.fillMaxWidth()
                                .background(if (sonando) pal.bgElevated else pal.bgCard, RoundedCornerShape(8.dp)),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            if (sonando) Text("▶", color = pal.oro, modifier = Modifier.padding(start = 10.dp))
                            // Tapping the row sends the track to the PC, but only while connected.
                            Column(
                                Modifier.weight(1f).clickable(enabled = conectado, onClick = EstacionBibliotecaReproducirPistaFila(enviarAPc, p))
                                    .padding(10.dp)
                            ) {
                                Text(p.titulo, color = if (sonando) pal.oro else pal.textMain, fontWeight = FontWeight.Bold,
                                    fontSize = 14.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
                                Text(listOf(p.artista, p.album, p.duracion, p.formato).filter { it.isNotBlank() }.joinToString(" · "),
                                    color = pal.textMuted, fontSize = 12.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
                            }
                            Box {
                                // Opening a menu stores this track's idx, which closes any other
                                // open track menu.
                                TextButton(onClick = { menuPistaIdx.value = p.idx }) { Text("Opciones", color = pal.textMuted, fontSize = 12.sp) }
                                DropdownMenu(expanded = menuPistaIdx.value == p.idx, onDismissRequest = { menuPistaIdx.value = null }) {
                                    // All three menu items need a connection, and each closes the
                                    // menu before acting.
                                    DropdownMenuItem(text = { Text("Reproducir en la PC") }, enabled = conectado,
                                        onClick = EstacionBibliotecaReproducirPistaMenu(cerrandoMenu(enviarAPc), p))
                                    DropdownMenuItem(text = { Text("Escuchar en el móvil") }, enabled = conectado,
                                        onClick = EstacionBibliotecaEscucharPistaMovil(cerrandoMenu(alReproducirPistaRemotaEnLocal), p))
                                    DropdownMenuItem(text = { Text("Ver acordes") }, enabled = conectado,
                                        onClick = EstacionBibliotecaVerAcordesPista(cerrandoMenu(alAbrirGuitarraParaPista), p))
                                }
                            }
                        }
                    }
                    // The manual load-more row appears only without an album filter (album paging
                    // is automatic above), while connected, and while the library is empty or not
                    // fully loaded.
                    if (albumSeleccionadoId == null && conectado && (pistas.isEmpty() || pistas.size < totalPistasBiblioteca)) {
                        item(key = "cargar_mas") {
                            EstacionBibliotecaPistasLimpiaItem(pal, alCargarMasPistas, buscandoPistas, pistas, totalPistasBiblioteca)
                        }
                    }
                }
            }
        }).invoke(composer, changed)
    }

    // Album rows of the Discos station: count, then each album (tap opens it; menu opens it or plays
    // its first track on the PC). The search text filters by title or artist; the album holding the
    // PC's current track gets "▶" and the last opened one is drawn in oro.
    fun filasAlbumesBiblioteca(
        albums: List<AlbumRemotoMobile>, pal: PaletaVitrolaArmonica, conectado: Boolean,
        alAbrirAlbum: (AlbumRemotoMobile) -> Unit, filtro: String, menuAlbumId: MutableState<String?>,
        alReproducirEnPc: (PistaRemotaMobile) -> Unit, ultimoAlbumTitulo: String, pistaActual: PistaRemotaMobile?,
        aviso: MutableState<String>, listScope: LazyListScope
    ) {
        // Filters by title or artist only, ignoring case; the caller passes text that is already
        // trimmed.
        val filtrados = if (filtro.isBlank()) albums
            else albums.filter { it.titulo.contains(filtro, ignoreCase = true) || it.artista.contains(filtro, ignoreCase = true) }
        listScope.item {
            // The empty message checks the unfiltered list, so a search with no hits shows "0
            // álbumes", and exactly one hit uses the singular.
            Text(
                if (albums.isEmpty()) "Sin álbumes cargados" else if (filtrados.size == 1) "1 álbum" else "${filtrados.size} álbumes",
                color = pal.textMuted, fontSize = 12.sp
            )
        }
        listScope.items(filtrados.size) { i ->
            val alb = filtrados[i]
            // An album is marked as playing when both the album title and the artist of the PC's
            // current track match it.
            val sonando = pistaActual != null && pistaActual.album == alb.titulo && pistaActual.artista == alb.artista
            // Wraps an album action so the menu closes first.
            val cerrando = { accion: (AlbumRemotoMobile) -> Unit -> { a: AlbumRemotoMobile -> menuAlbumId.value = null; accion(a) } }
            Row(
                Modifier.fillMaxWidth().background(pal.bgCard, RoundedCornerShape(8.dp)),
                verticalAlignment = Alignment.CenterVertically
            ) {
                if (sonando) Text("▶", color = pal.oro, modifier = Modifier.padding(start = 10.dp))
                Column(Modifier.weight(1f).clickable(onClick = EstacionBibliotecaAbrirAlbumDesdeFila(alAbrirAlbum, alb)).padding(10.dp)) {
                    // The highlight compares titles only, so every album that shares the last
                    // opened title is drawn in oro.
                    Text(alb.titulo, color = if (alb.titulo == ultimoAlbumTitulo) pal.oro else pal.textMain,
                        fontWeight = FontWeight.Bold, fontSize = 14.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
                    // A blank artist and a year of 0 or less are left out: e.g. a blank artist,
                    // year 0 and 9 tracks give just "9 pistas".
                    Text(listOfNotNull(alb.artista.ifBlank { null }, alb.anio.takeIf { it > 0 }?.toString(), "${alb.totalPistas} pistas")
                        .joinToString(" · "), color = pal.textMuted, fontSize = 12.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
                }
                Box {
                    TextButton(onClick = { menuAlbumId.value = alb.id }) { Text("Opciones", color = pal.textMuted, fontSize = 12.sp) }
                    DropdownMenu(expanded = menuAlbumId.value == alb.id, onDismissRequest = { menuAlbumId.value = null }) {
                        DropdownMenuItem(text = { Text("Abrir álbum") }, onClick = EstacionBibliotecaAbrirAlbumDesdeMenu(cerrando(alAbrirAlbum), alb))
                        // Enabled only with a connection and a known first track; a press closes
                        // the menu, sends that track to the PC and sets the notice.
                        DropdownMenuItem(
                            text = { Text("Reproducir primera pista") }, enabled = conectado && alb.primeraPista != null,
                            onClick = EstacionBibliotecaReproducirPrimeraPista({ p ->
                                menuAlbumId.value = null
                                alReproducirEnPc(p)
                                aviso.value = "Enviado a la PC: ${p.titulo}"
                            }, alb)
                        )
                    }
                }
            }
        }
    }
}
