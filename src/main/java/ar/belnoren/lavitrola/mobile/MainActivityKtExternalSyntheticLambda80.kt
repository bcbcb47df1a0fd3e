/*
 * Captures, in order, the parameters of EstacionBibliotecaPistasLimpia (tracks, albums, sub-view,
 * album selection, filter, totals and the track callbacks) and forwards them with the Composer and
 * change mask to MainActivityKt's lambda-80 composable body whenever Compose runs this content.
 */
package ar.belnoren.lavitrola.mobile

import androidx.compose.runtime.Composer

/* synthetic lambda */
internal class MainActivityKtExternalSyntheticLambda80(
    val palette: PaletaVitrolaArmonica,
    val flag1: Boolean,
    val albums: List<PistaRemotaMobile>,
    val groups: List<AlbumRemotoMobile>,
    val number1: Int,
    val handler1: (Int) -> Unit,
    val text1: String?,
    val text2: String,
    val handler2: (AlbumRemotoMobile) -> Unit,
    val action1: () -> Unit,
    val number2: Int,
    val flag2: Boolean,
    val longValue: Long,
    val number3: Int,
    val text3: String,
    val handler3: (String) -> Unit,
    val action2: () -> Unit,
    val action3: () -> Unit,
    val handler4: (PistaRemotaMobile) -> Unit,
    val handler5: (PistaRemotaMobile) -> Unit,
    val handler6: (PistaRemotaMobile) -> Unit,
    val number4: Int,
    val number5: Int,
    val number6: Int
) : Function2<Composer, Int, Unit> {
    /**
     * handler4 to handler6 share one type and number1 through number6 are all Int, so the
     * compiler cannot catch a swap here; match parameter positions by hand.
     */
    override fun invoke(composer: Composer, changed: Int): Unit = MainActivityKt.`ComposableLambda$lambda$80`(this.palette, this.flag1, this.albums, this.groups, this.number1, this.handler1, this.text1, this.text2, this.handler2, this.action1, this.number2, this.flag2, this.longValue, this.number3, this.text3, this.handler3, this.action2, this.action3, this.handler4, this.handler5, this.handler6, this.number4, this.number5, this.number6, composer, changed)
}
