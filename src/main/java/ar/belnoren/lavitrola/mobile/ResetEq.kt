/*
 * Resets the EQ: a flat curve and the default headroom, both stored in prefs, and track following
 * turned back on at the track that is really playing.
 */
package ar.belnoren.lavitrola.mobile

import android.content.SharedPreferences
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@Suppress("UNCHECKED_CAST")
internal fun resetEq(
    prefs: SharedPreferences,
    curvaEq: MutableState<*>,
    headroom: MutableState<*>,
    scope: CoroutineScope,
    seguimientoActivo: MutableState<*>,
    indicePistaReal: MutableState<*>,
    pistaSeleccionada: MutableState<*>
) {
    val plana = FloatArray((curvaEq.value as? FloatArray)?.size ?: 10)
    (curvaEq as MutableState<FloatArray>).value = plana
    (headroom as MutableState<Float>).value = HEADROOM_EQ_DEFECTO_DB
    (seguimientoActivo as MutableState<Boolean>).value = true
    (pistaSeleccionada as MutableState<Any?>).value = indicePistaReal.value
    scope.launch(Dispatchers.IO) {
        prefs.edit()
            .putString("eq_curva", plana.joinToString(","))
            .putFloat("eq_headroom", HEADROOM_EQ_DEFECTO_DB)
            .apply()
    }
}

private const val HEADROOM_EQ_DEFECTO_DB = -3f
