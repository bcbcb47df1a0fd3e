/*
 * Serves as the content block of a lazy list: when the list runs it with its LazyListScope, it
 * passes the albums, palette, flag, coroutine scope, text and five MutableState holders to
 * MainActivityKt's lambda-65 routine.
 */
package ar.belnoren.lavitrola.mobile

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

/* synthetic lambda */
internal class MainActivityKtExternalSyntheticLambda65(
    val albums: List<AlbumRemotoMobile>,
    val palette: PaletaVitrolaArmonica,
    val flag: Boolean,
    val scope: CoroutineScope,
    val text: String,
    val state1: MutableState<String?>,
    val state2: MutableState<Boolean>,
    val state3: MutableState<Boolean>,
    val state4: MutableState<Boolean>,
    val state5: MutableState<Boolean>
) : Function1<LazyListScope, Unit> {
    /**
     * The MutableState objects are shared with the caller, so any write through them reaches the
     * same holders the caller reads.
     */
    override fun invoke(listScope: LazyListScope): Unit = MainActivityKt.`lazyListLambda$lambda$65`(this.albums, this.palette, this.flag, this.scope, this.text, this.state1, this.state2, this.state3, this.state4, this.state5, listScope)
}
