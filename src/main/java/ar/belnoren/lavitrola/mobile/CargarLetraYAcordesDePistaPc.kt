/*
 * Fetches a track's chord sheet from the PC (/api/cancionero/letra) and, when there is one, makes it
 * the selected song of the guitar station as "pc-live-<id>": tab lines as intro, chords and
 * chord/lyric pairs from the rest. Nothing changes when the PC has no sheet.
 */
package ar.belnoren.lavitrola.mobile

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.net.URLEncoder

internal fun cargarLetraYAcordesDePistaPc(
    scope: CoroutineScope,
    hostPc: MutableState<String>,
    cancionesDisponibles: MutableState<List<CancionGuitarraMobile>>,
    cancionSeleccionada: MutableState<CancionGuitarraMobile>,
    semitonosTransposicion: MutableIntState,
    artista: String,
    titulo: String,
    dbId: Long
) {
    val host = hostPc.value
    if (host.isBlank()) return
    scope.launch(Dispatchers.IO) {
        val url = "http://$host:8443/api/cancionero/letra?id=$dbId&artista=${URLEncoder.encode(artista, "UTF-8")}" +
            "&titulo=${URLEncoder.encode(titulo, "UTF-8")}"
        val texto = fetchText(url)
        if (texto.isNullOrBlank()) return@launch
        val (tabs, resto) = texto.lines().partition { CatalogoMusicalMobile.REGEX_LINEA_TAB.containsMatchIn(it) }
        val cuerpo = resto.joinToString("\n")
        val acordes = CatalogoMusicalMobile.REGEX_ACORDES.findAll(cuerpo).map { it.value }.distinct().toList()
        val tonalidad = acordes.firstOrNull() ?: "Am"
        val cancion = CancionGuitarraMobile(
            "pc-live-$dbId", titulo, artista, tonalidad, 90, acordes.ifEmpty { listOf(tonalidad) },
            tabs.joinToString("\n"), CatalogoMusicalMobile.parsearTextoLaCuerdaEnPares(cuerpo)
        )
        withContext(Dispatchers.Main) {
            seleccionarCancionEnVivo(cancion, cancionesDisponibles, cancionSeleccionada, semitonosTransposicion)
        }
    }
}
