/*
 * Content block of the library's album list: when the list runs it with its LazyListScope, it
 * passes the albums, palette, connected flag, open-album callback, search text, open-menu holder,
 * play-on-PC callback, last opened album title, the PC's current track and the notice holder to
 * MainActivityKt's lambda-65 routine, which emits the album rows.
 */
package ar.belnoren.lavitrola.mobile

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState

/* synthetic lambda */
internal class MainActivityKtExternalSyntheticLambda65(
    val albums: List<AlbumRemotoMobile>,
    val palette: PaletaVitrolaArmonica,
    val flag: Boolean,
    val scope: (AlbumRemotoMobile) -> Unit,
    val text: String,
    val state1: MutableState<String?>,
    val state2: (PistaRemotaMobile) -> Unit,
    val state3: String,
    val state4: PistaRemotaMobile?,
    val state5: MutableState<String>
) : Function1<LazyListScope, Unit> {
    /**
     * The MutableState objects are shared with the caller, so any write through them reaches the
     * same holders the caller reads.
     */
    override fun invoke(listScope: LazyListScope): Unit = MainActivityKt.`lazyListLambda$lambda$65`(this.albums, this.palette, this.flag, this.scope, this.text, this.state1, this.state2, this.state3, this.state4, this.state5, listScope)
}
