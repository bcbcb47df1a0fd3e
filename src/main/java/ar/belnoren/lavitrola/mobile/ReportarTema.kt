/*
 * Forwards the client id, the theme id and the theme name unchanged to
 * CatalogoAutonomoMobile.reportarTemaColmena.
 */
package ar.belnoren.lavitrola.mobile

internal fun reportarTema(mobileClientId: String, temaId: String, temaNombre: String) {
    CatalogoAutonomoMobile.reportarTemaColmena(mobileClientId, temaId, temaNombre)
}
