/*
 * Asks for a refresh of the library: the host is taken from the typed address when none is set
 * (and saved), a drag in progress is dropped, shuffle is forced and the refresh trigger advances.
 */
package ar.belnoren.lavitrola.mobile

import android.content.SharedPreferences
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Suppress("UNCHECKED_CAST")
internal fun startRefresh(
    scope: CoroutineScope,
    triggerActualizacion: MutableState<*>,
    forzarShuffle: MutableState<*>,
    prefs: SharedPreferences,
    usuarioArrastrando: MutableState<*>,
    hostPc: MutableState<String>,
    ip: MutableState<String>
) {
    if (hostPc.value.isBlank() && ip.value.isNotBlank()) {
        hostPc.value = ip.value.trim()
        prefs.edit().putString("host_pc", hostPc.value).apply()
    }
    if (hostPc.value.isBlank()) return
    scope.launch {
        (usuarioArrastrando as MutableState<Boolean>).value = false
        (forzarShuffle as MutableState<Boolean>).value = true
        (triggerActualizacion as MutableState<Int>).value = (triggerActualizacion.value as Int) + 1
    }
}
