/*
 * Packages everything an EQ curve update needs into a (String, FloatArray) -> Unit object, so
 * callers can pass it wherever a plain two-argument function is expected.
 */
package ar.belnoren.lavitrola.mobile

import androidx.compose.runtime.MutableState
import androidx.compose.ui.hapticfeedback.HapticFeedback
import kotlinx.coroutines.CoroutineScope

class CurvaEqCallback(
    private val feedback: HapticFeedback, private val scope: CoroutineScope,
    private val palancasBloqueadasDelegate: MutableState<Boolean?>, private val usuarioArrastrandoDelegate: MutableState<Boolean?>, private val moviendoLocalmenteDelegate: MutableState<*>,
    private val indicesBandaRust24: IntArray, private val curvaEqDelegate: MutableState<FloatArray?>
) : (String, FloatArray) -> Unit {
    /**
     * Each call adds only the band name and slider values, and forwards them to updateCurvaEq
     * together with the captured haptics, scope, state holders and band index table, all
     * unchanged.
     */
    override fun invoke(banda: String, sliders: FloatArray) = updateCurvaEq(feedback, scope, palancasBloqueadasDelegate, usuarioArrastrandoDelegate, moviendoLocalmenteDelegate, indicesBandaRust24, curvaEqDelegate, banda, sliders)
}
