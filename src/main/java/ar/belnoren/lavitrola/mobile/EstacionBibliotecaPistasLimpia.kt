/*
 * Discos station: the restartable entry that builds its wrapper
 * (EstacionBibliotecaPistasLimpiaContent) from its arguments and runs it; the body is
 * ContenidoEstacionesMobile.cuerpoEstacionBibliotecaPistasLimpia.
 */
package ar.belnoren.lavitrola.mobile

import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer

/**
 * Takes the Discos station's state and callbacks as plain values and lambdas. It keeps no state of
 * its own, so everything the body shows or changes comes in through, and goes back out through,
 * these arguments.
 */
@Composable
internal fun EstacionBibliotecaPistasLimpia(
    pal: PaletaVitrolaArmonica,
    conectado: Boolean,
    pistas: List<PistaRemotaMobile>,
    albumes: List<AlbumRemotoMobile>,
    subVista: Int,
    alCambiarSubVista: (Int) -> Unit,
    albumSeleccionadoId: String?,
    albumSeleccionadoTitulo: String,
    alSeleccionarAlbum: (AlbumRemotoMobile) -> Unit,
    alLimpiarAlbumSeleccionado: () -> Unit,
    totalPistasBiblioteca: Int,
    buscandoPistas: Boolean,
    pistaIdProximo: Long,
    pistaIdxActual: Int,
    filtroBusqueda: String,
    alCambiarFiltro: (String) -> Unit,
    alCargarMasPistas: () -> Unit,
    alMostrarAyuda: () -> Unit,
    alReproducirPistaRemota: (PistaRemotaMobile) -> Unit,
    alReproducirPistaRemotaEnLocal: (PistaRemotaMobile) -> Unit,
    alAbrirGuitarraParaPista: (PistaRemotaMobile) -> Unit
) {
    // A new wrapper is built on each run, taking the twenty-one arguments followed by three zero
    // change masks. It is then invoked at once with the current Composer and a changed value of 0.
    // Argument order must match the wrapper's constructor exactly, since many neighbours share a
    // type.
    EstacionBibliotecaPistasLimpiaContent(
        pal, conectado, pistas, albumes, subVista, alCambiarSubVista, albumSeleccionadoId, albumSeleccionadoTitulo,
        alSeleccionarAlbum, alLimpiarAlbumSeleccionado, totalPistasBiblioteca, buscandoPistas, pistaIdProximo,
        pistaIdxActual, filtroBusqueda, alCambiarFiltro, alCargarMasPistas, alMostrarAyuda, alReproducirPistaRemota,
        alReproducirPistaRemotaEnLocal, alAbrirGuitarraParaPista, 0, 0, 0
    )(currentComposer, 0)
}
