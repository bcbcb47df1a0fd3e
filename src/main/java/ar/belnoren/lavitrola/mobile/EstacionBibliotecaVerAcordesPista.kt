/*
 * Action sending the captured track to onVerAcordesEnCancionero.
 */
package ar.belnoren.lavitrola.mobile

/* synthetic lambda */
internal class EstacionBibliotecaVerAcordesPista(
    val onVerAcordesEnCancionero: (PistaRemotaMobile) -> Unit,
    val p: PistaRemotaMobile
) : () -> Unit {
    override fun invoke() {
        onVerAcordesEnCancionero(p)
    }
}
