/*
 * Captures, in order, the parameters of EstacionBibliotecaPistasLimpia (tracks, albums, sub-view,
 * album selection, filter, totals and the track callbacks) and forwards them with the Composer and
 * change mask to ContenidoEstacionesMobile.cuerpoEstacionBibliotecaPistasLimpia whenever Compose
 * runs this content.
 */
package ar.belnoren.lavitrola.mobile

import androidx.compose.runtime.Composer

internal class EstacionBibliotecaPistasLimpiaContent(
    val palette: PaletaVitrolaArmonica,
    val conectado: Boolean,
    val pistas: List<PistaRemotaMobile>,
    val albumes: List<AlbumRemotoMobile>,
    val subVista: Int,
    val alCambiarSubVista: (Int) -> Unit,
    val albumSeleccionadoId: String?,
    val albumSeleccionadoTitulo: String,
    val alSeleccionarAlbum: (AlbumRemotoMobile) -> Unit,
    val alLimpiarAlbumSeleccionado: () -> Unit,
    val totalPistasBiblioteca: Int,
    val buscandoPistas: Boolean,
    val pistaIdProximo: Long,
    val pistaIdxActual: Int,
    val filtroBusqueda: String,
    val alCambiarFiltro: (String) -> Unit,
    val alCargarMasPistas: () -> Unit,
    val alMostrarAyuda: () -> Unit,
    val alReproducirPistaRemota: (PistaRemotaMobile) -> Unit,
    val alReproducirPistaRemotaEnLocal: (PistaRemotaMobile) -> Unit,
    val alAbrirGuitarraParaPista: (PistaRemotaMobile) -> Unit,
    val mascaraCambios1: Int,
    val mascaraCambios2: Int,
    val mascaraCambios3: Int
) : Function2<Composer, Int, Unit> {
    /**
     * alReproducirPistaRemota to alAbrirGuitarraParaPista share one type and several fields are
     * Int, so the compiler cannot catch a swap here; match parameter positions by hand.
     */
    override fun invoke(composer: Composer, changed: Int): Unit = ContenidoEstacionesMobile.cuerpoEstacionBibliotecaPistasLimpia(this.palette, this.conectado, this.pistas, this.albumes, this.subVista, this.alCambiarSubVista, this.albumSeleccionadoId, this.albumSeleccionadoTitulo, this.alSeleccionarAlbum, this.alLimpiarAlbumSeleccionado, this.totalPistasBiblioteca, this.buscandoPistas, this.pistaIdProximo, this.pistaIdxActual, this.filtroBusqueda, this.alCambiarFiltro, this.alCargarMasPistas, this.alMostrarAyuda, this.alReproducirPistaRemota, this.alReproducirPistaRemotaEnLocal, this.alAbrirGuitarraParaPista, this.mascaraCambios1, this.mascaraCambios2, this.mascaraCambios3, composer, changed)
}
