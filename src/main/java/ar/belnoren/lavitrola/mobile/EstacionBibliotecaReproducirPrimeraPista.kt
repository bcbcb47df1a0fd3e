/*
 * Plays the album's first track via onReproducirEnPc, reading primeraPista at click time; an
 * album without one does nothing.
 */
package ar.belnoren.lavitrola.mobile

internal class EstacionBibliotecaReproducirPrimeraPista(
    val onReproducirEnPc: (PistaRemotaMobile) -> Unit,
    val alb: AlbumRemotoMobile
) : () -> Unit {
    override fun invoke() {
        alb.primeraPista?.let { onReproducirEnPc(it) }
    }
}
