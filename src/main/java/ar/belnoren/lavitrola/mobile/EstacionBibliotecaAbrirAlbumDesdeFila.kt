/*
 * Click action that passes the captured album row to onAbrirAlbum.
 */
package ar.belnoren.lavitrola.mobile

internal class EstacionBibliotecaAbrirAlbumDesdeFila(
    val onAbrirAlbum: (AlbumRemotoMobile) -> Unit,
    val alb: AlbumRemotoMobile
) : () -> Unit {
    override fun invoke() {
        onAbrirAlbum(alb)
    }
}
