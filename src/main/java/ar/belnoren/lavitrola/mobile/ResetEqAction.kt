/*
 * Wraps resetEq as a no-argument function object; the preferences, scope and state holders are
 * captured at construction and passed to every call in the same order.
 */
package ar.belnoren.lavitrola.mobile

import android.content.SharedPreferences
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

class ResetEqAction(
    private val preferences: SharedPreferences, private val curvaEqDelegate: MutableState<*>, private val headroomDelegate: MutableState<*>,
    private val scope: CoroutineScope, private val seguimientoActivoDelegate: MutableState<*>, private val indicePistaRealDelegate: MutableState<*>,
    private val pistaSeleccionadaDelegate: MutableState<*>
) : () -> Unit {
    /**
     * Nothing is computed here, so whatever happens on invoke, including which state gets reset,
     * comes from resetEq.
     */
    override fun invoke() = resetEq(preferences, curvaEqDelegate, headroomDelegate, scope, seguimientoActivoDelegate, indicePistaRealDelegate, pistaSeleccionadaDelegate)
}
