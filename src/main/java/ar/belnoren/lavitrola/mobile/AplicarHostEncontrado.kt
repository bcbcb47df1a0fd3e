/*
 * Applies a host search result: a found host becomes the current and manual address, is saved
 * under "host_pc" and closes the help dialog, while null marks the app disconnected.
 */
package ar.belnoren.lavitrola.mobile

import android.content.SharedPreferences

import androidx.compose.runtime.MutableState

internal fun aplicarHostEncontrado(
    hallada: String?,
    prefs: SharedPreferences,
    escaneandoRed: MutableState<Boolean>,
    hostPc: MutableState<String>,
    ipInputManual: MutableState<String>,
    conectado: MutableState<Boolean>,
    modalAyudaConexionAbierto: MutableState<Boolean>
) {
    // The scanning flag clears in both cases.
    escaneandoRed.value = false
    if (hallada != null) {
        hostPc.value = hallada
        ipInputManual.value = hallada
        conectado.value = true
        prefs.edit().putString("host_pc", hallada).apply()
        modalAyudaConexionAbierto.value = false
    } else {
        conectado.value = false
    }
}
