/*
 * Holds a text list, a float array, gain, preset, switch and mode handlers and integers, and replays them into
 * MainActivityKt's lambda-43 composable body each time Compose invokes this content with a
 * Composer and change mask.
 */
package ar.belnoren.lavitrola.mobile

import androidx.compose.runtime.Composer

/* synthetic lambda */
internal class MainActivityKtExternalSyntheticLambda43(
    val palette: PaletaVitrolaArmonica,
    val flag1: Boolean,
    val texts: List<String>,
    val floats: FloatArray,
    val text: String,
    val handler1: (Int, Float) -> Unit,
    val handler2: (String, FloatArray) -> Unit,
    val flag2: Boolean,
    val handler3: (Boolean) -> Unit,
    val flag3: Boolean,
    val handler4: (Boolean) -> Unit,
    val number1: Int,
    val handler5: (Int) -> Unit,
    val number2: Int,
    val number3: Int
) : Function2<Composer, Int, Unit> {
    /**
     * Fields are passed by reference, so the list and FloatArray the target sees are the caller's
     * own objects and not copies; handler2 and handler3 have different signatures, which keeps
     * them from being swapped silently.
     */
    override fun invoke(composer: Composer, changed: Int): Unit = MainActivityKt.`ComposableLambda$lambda$43`(this.palette, this.flag1, this.texts, this.floats, this.text, this.handler1, this.handler2, this.flag2, this.handler3, this.flag3, this.handler4, this.number1, this.handler5, this.number2, this.number3, composer, changed)
}
