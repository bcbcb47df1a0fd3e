/*
 * Action sending the captured track to onEscucharEnMovil.
 */
package ar.belnoren.lavitrola.mobile

internal class EstacionBibliotecaEscucharPistaMovil(
    val onEscucharEnMovil: (PistaRemotaMobile) -> Unit,
    val p: PistaRemotaMobile
) : () -> Unit {
    override fun invoke() {
        onEscucharEnMovil(p)
    }
}
