/*
 * Replaces the channel list only when the online list has entries, so an empty fetch keeps the
 * channels that are already shown.
 */
package ar.belnoren.lavitrola.mobile

import androidx.compose.runtime.MutableState

internal fun recargarTuboCanalesOnline(online: List<CanalTuboMobile>, canales: MutableState<List<CanalTuboMobile>>) {
    if (online.isNotEmpty()) canales.value = online
}
