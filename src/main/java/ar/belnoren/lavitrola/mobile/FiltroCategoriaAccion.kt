/*
 * Reusable no-argument action that, when invoked, writes its fixed category value into the shared
 * filter state.
 */
package ar.belnoren.lavitrola.mobile

import androidx.compose.runtime.MutableState

class FiltroCategoriaAccion(private val catVal: String, private val filtroCat: MutableState<String>) : Function0<Unit> {
    override fun invoke() { filtroCat.value = catVal }
}
