/*
 * Menu action that passes the captured album to onAbrirAlbum.
 */
package ar.belnoren.lavitrola.mobile

internal class EstacionBibliotecaAbrirAlbumDesdeMenu(
    val onAbrirAlbum: (AlbumRemotoMobile) -> Unit,
    val alb: AlbumRemotoMobile
) : () -> Unit {
    override fun invoke() {
        onAbrirAlbum(alb)
    }
}
