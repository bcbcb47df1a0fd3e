/*
 * Posts a canal command naming the given channel's id to the host PC.
 */
package ar.belnoren.lavitrola.mobile

suspend fun enviarCanal(hostPc: String, c: CanalTuboMobile) {
    httpPostJson("http://$hostPc:8443/api/tubo/comando",
        """{"accion":"canal","id":"${c.id}"}""", 1500)
}
