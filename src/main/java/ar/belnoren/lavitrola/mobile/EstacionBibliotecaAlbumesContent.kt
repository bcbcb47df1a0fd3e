/*
 * Content block of the library's album list: when the list runs it with its LazyListScope, it
 * passes the albums, palette, connected flag, open-album callback, search text, open-menu holder,
 * play-on-PC callback, last opened album title, the PC's current track and the notice holder to
 * ContenidoEstacionesMobile.filasAlbumesBiblioteca, which emits the album rows.
 */
package ar.belnoren.lavitrola.mobile

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState

internal class EstacionBibliotecaAlbumesContent(
    val albums: List<AlbumRemotoMobile>,
    val palette: PaletaVitrolaArmonica,
    val conectado: Boolean,
    val alAbrirAlbum: (AlbumRemotoMobile) -> Unit,
    val filtro: String,
    val menuAlbumId: MutableState<String?>,
    val alReproducirEnPc: (PistaRemotaMobile) -> Unit,
    val ultimoAlbumTitulo: String,
    val pistaActual: PistaRemotaMobile?,
    val aviso: MutableState<String>
) : Function1<LazyListScope, Unit> {
    /**
     * The MutableState objects are shared with the caller, so any write through them reaches the
     * same holders the caller reads.
     */
    override fun invoke(listScope: LazyListScope): Unit = ContenidoEstacionesMobile.filasAlbumesBiblioteca(this.albums, this.palette, this.conectado, this.alAbrirAlbum, this.filtro, this.menuAlbumId, this.alReproducirEnPc, this.ultimoAlbumTitulo, this.pistaActual, this.aviso, listScope)
}
