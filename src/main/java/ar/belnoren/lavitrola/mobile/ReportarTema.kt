/*
 * Forwards the client id, the track id and the track name unchanged to
 * CatalogoAutonomoMobile.reportarTemaColmena.
 */
package ar.belnoren.lavitrola.mobile

internal fun reportarTema(mobileClientId: String, tId: String, tNom: String) {
    CatalogoAutonomoMobile.reportarTemaColmena(mobileClientId, tId, tNom)
}
