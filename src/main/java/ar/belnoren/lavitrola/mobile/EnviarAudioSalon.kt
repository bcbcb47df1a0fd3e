/*
 * Sends the PC host an audio_salon command whose flac field carries nuevo as a raw JSON boolean.
 */
package ar.belnoren.lavitrola.mobile

suspend fun enviarAudioSalon(hostPc: String, nuevo: Boolean) {
    httpPostJson("http://$hostPc:8443/api/tubo/comando",
        """{"accion":"audio_salon","flac":$nuevo}""", 1500)
}
