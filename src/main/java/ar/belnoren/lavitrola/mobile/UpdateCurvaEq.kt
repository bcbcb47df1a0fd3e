/*
 * Applies the slider values to the 24-band EQ curve (slider i sets band indicesBandaRust24[i])
 * unless the levers are locked, and marks the movement as local for a moment.
 */
package ar.belnoren.lavitrola.mobile

import androidx.compose.runtime.MutableState
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Suppress("UNCHECKED_CAST")
internal fun updateCurvaEq(
    feedback: HapticFeedback,
    scope: CoroutineScope,
    palancasBloqueadas: MutableState<Boolean?>,
    usuarioArrastrando: MutableState<Boolean?>,
    moviendoLocalmente: MutableState<*>,
    indicesBandaRust24: IntArray,
    curvaEq: MutableState<FloatArray?>,
    banda: String,
    sliders: FloatArray
) {
    if (palancasBloqueadas.value == true) return
    val curva = (curvaEq.value ?: FloatArray(24)).copyOf()
    for (i in sliders.indices) {
        val b = indicesBandaRust24.getOrNull(i) ?: continue
        if (b in curva.indices) curva[b] = sliders[i]
    }
    curvaEq.value = curva
    if (usuarioArrastrando.value != true) feedback.performHapticFeedback(HapticFeedbackType.TextHandleMove)
    val movimiento = moviendoLocalmente as MutableState<Boolean>
    movimiento.value = true
    scope.launch {
        delay(600)
        movimiento.value = false
    }
}
