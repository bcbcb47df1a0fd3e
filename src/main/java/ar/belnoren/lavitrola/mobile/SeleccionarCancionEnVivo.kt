/*
 * Makes a song that is live on the PC the selected one and puts it first in the shared song list.
 */
package ar.belnoren.lavitrola.mobile

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

// Pone la canción en vivo de la PC primera en la lista (quitando las "pc-live-" anteriores),
// la selecciona y reinicia la transposición.
internal fun seleccionarCancionEnVivo(
    cancionEnVivo: CancionGuitarraMobile,
    cancionesDisponibles: MutableState<List<CancionGuitarraMobile>>,
    cancionSeleccionada: MutableState<CancionGuitarraMobile>,
    semitonosTransposicion: MutableIntState
) {
    // Example: a list [pc-live-a, x] with live song b becomes [b, x].
    val lista = listOf(cancionEnVivo) + cancionesDisponibles.value.filter { !it.id.startsWith("pc-live-") }
    cancionesDisponibles.value = lista
    cancionSeleccionada.value = cancionEnVivo
    semitonosTransposicion.intValue = 0
}
