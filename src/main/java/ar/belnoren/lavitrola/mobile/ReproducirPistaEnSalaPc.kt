/*
 * Tells the PC to play one library track (by idx and database id) through /api/comando.
 */
package ar.belnoren.lavitrola.mobile

import androidx.compose.runtime.MutableState
import androidx.compose.ui.hapticfeedback.HapticFeedback
import kotlinx.coroutines.CoroutineScope

internal fun reproducirPistaEnSalaPc(haptic: HapticFeedback, scope: CoroutineScope, hostPc: MutableState<String>, pista: PistaRemotaMobile) {
    enviarComandoJsonPc(haptic, scope, hostPc, "{\"accion\":\"reproducir_pista\",\"idx\":${pista.idx},\"id\":${pista.dbId}}")
}
