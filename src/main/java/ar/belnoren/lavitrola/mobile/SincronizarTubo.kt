/*
 * Issues a GET to the host PC's tubo sincronizar endpoint and discards whatever httpGet returns.
 */
package ar.belnoren.lavitrola.mobile

suspend fun sincronizarTubo(hostPc: String) {
    httpGet("http://$hostPc:8443/api/tubo/sincronizar", 2000)
}
