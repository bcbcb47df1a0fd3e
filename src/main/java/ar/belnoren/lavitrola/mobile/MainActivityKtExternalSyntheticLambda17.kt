/*
 * Captures the palette, flags, texts, handlers and integers and, when invoked with a Composer and
 * change mask, hands them unchanged to MainActivityKt's lambda-17 composable body, so that body
 * can be stored and re-run on recomposition.
 */
package ar.belnoren.lavitrola.mobile

import androidx.compose.runtime.Composer

/* synthetic lambda */
internal class MainActivityKtExternalSyntheticLambda17(
    val palette: PaletaVitrolaArmonica,
    val flag1: Boolean,
    val text1: String,
    val text2: String,
    val handler1: (String) -> Unit,
    val flag2: Boolean,
    val text3: String?,
    val flag3: Boolean,
    val action1: () -> Unit,
    val action2: () -> Unit,
    val action3: () -> Unit,
    val action4: () -> Unit,
    val number1: Int,
    val number2: Int
) : Function2<Composer, Int, Unit> {
    /**
     * Argument order must match the target exactly, because several fields share a type (three
     * Strings, four actions) and a swap would compile yet misroute values.
     */
    override fun invoke(composer: Composer, changed: Int): Unit = MainActivityKt.`ComposableLambda$lambda$17`(this.palette, this.flag1, this.text1, this.text2, this.handler1, this.flag2, this.text3, this.flag3, this.action1, this.action2, this.action3, this.action4, this.number1, this.number2, composer, changed)
}
