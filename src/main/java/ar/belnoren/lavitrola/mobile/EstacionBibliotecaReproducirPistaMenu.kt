/*
 * Menu action sending the captured track to onReproducirEnPc.
 */
package ar.belnoren.lavitrola.mobile

internal class EstacionBibliotecaReproducirPistaMenu(
    val onReproducirEnPc: (PistaRemotaMobile) -> Unit,
    val p: PistaRemotaMobile
) : () -> Unit {
    override fun invoke() {
        onReproducirEnPc(p)
    }
}
