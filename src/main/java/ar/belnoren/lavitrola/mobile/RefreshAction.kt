/*
 * Wraps startRefresh as a no-argument function object that UI callbacks can hold, capturing the
 * scope, preferences and state holders it needs.
 */
package ar.belnoren.lavitrola.mobile

import android.content.SharedPreferences
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

class RefreshAction(
    private val scope: CoroutineScope, private val triggerActualizacionDelegate: MutableState<*>, private val forzarShuffleDelegate: MutableState<*>,
    private val preferences: SharedPreferences, private val usuarioArrastrandoDelegate: MutableState<*>, private val hostPcDelegate: MutableState<String>,
    private val ipDelegate: MutableState<String>
) : () -> Unit {
    /**
     * The holders themselves are passed, not their values, so startRefresh works with the live
     * host and ip state rather than copies.
     */
    override fun invoke() = startRefresh(scope, triggerActualizacionDelegate, forzarShuffleDelegate, preferences, usuarioArrastrandoDelegate, hostPcDelegate, ipDelegate)
}
