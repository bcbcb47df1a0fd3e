/*
 * Action sending the captured track to onVerAcordesEnCancionero.
 */
package ar.belnoren.lavitrola.mobile

internal class EstacionBibliotecaVerAcordesPista(
    val onVerAcordesEnCancionero: (PistaRemotaMobile) -> Unit,
    val p: PistaRemotaMobile
) : () -> Unit {
    override fun invoke() {
        onVerAcordesEnCancionero(p)
    }
}
