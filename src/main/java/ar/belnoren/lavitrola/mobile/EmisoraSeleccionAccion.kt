/*
 * Action run when a radio station is chosen: it fills the active-radio states and always starts
 * local playback of the station's stream, without contacting the host PC.
 */
package ar.belnoren.lavitrola.mobile

import androidx.compose.runtime.MutableState

class EmisoraSeleccionAccion(private val em: EmisoraRadioMobile, private val radioActivaId: MutableState<String>, private val radioActivaNombre: MutableState<String>, private val radioActivaSub: MutableState<String>, private val streamUrlLocal: MutableState<String>, private val reproduciendoLocal: MutableState<Boolean>) : Function0<Unit> {
    override fun invoke() {
        radioActivaId.value = em.id
        // The title joins name and frequency with a middle dot.
        radioActivaNombre.value = "${em.nombre} · ${em.frecuencia}"
        radioActivaSub.value = "${em.genero} · ${em.pais}"
        streamUrlLocal.value = em.streamUrl
        reproduciendoLocal.value = true
    }
}
