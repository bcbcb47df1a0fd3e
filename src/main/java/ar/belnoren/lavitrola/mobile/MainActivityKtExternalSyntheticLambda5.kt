/*
 * Captures thirty-one values: palette, a nullable ImageBitmap, a float array, several floats,
 * texts, flags, float and text callbacks, plain actions, a (String, String) handler and integers. As Compose
 * content it forwards all of them, with the Composer and change mask, to MainActivityKt's lambda-5
 * composable body. Because the bitmap and array are held by reference, the target draws from the
 * caller's live objects.
 */
package ar.belnoren.lavitrola.mobile

import androidx.compose.runtime.Composer
import androidx.compose.ui.graphics.ImageBitmap

/* synthetic lambda */
internal class MainActivityKtExternalSyntheticLambda5(
    val palette: PaletaVitrolaArmonica,
    val flag1: Boolean,
    val text1: String,
    val flag2: Boolean,
    val text2: String,
    val text3: String,
    val bitmap: ImageBitmap?,
    val decimal1: Float,
    val decimal2: Float,
    val floats: FloatArray,
    val decimal3: Float,
    val handler1: (Float) -> Unit,
    val decimal4: Float,
    val handler2: (Float) -> Unit,
    val handler3: (String) -> Unit,
    val handler4: (Float) -> Unit,
    val flag3: Boolean,
    val text4: String,
    val text5: String,
    val decimal5: Float,
    val decimal6: Float,
    val action1: () -> Unit,
    val action2: () -> Unit,
    val action3: () -> Unit,
    val action4: () -> Unit,
    val text6: String,
    val handler5: (String, String) -> Unit,
    val number1: Int,
    val number2: Int,
    val number3: Int,
    val number4: Int
) : Function2<Composer, Int, Unit> {
    /**
     * Six Float fields and four actions share types, so this positional call is the only thing
     * binding each one to its parameter; keep both in step when either changes.
     */
    override fun invoke(composer: Composer, changed: Int): Unit = MainActivityKt.`ComposableLambda$lambda$5`(this.palette, this.flag1, this.text1, this.flag2, this.text2, this.text3, this.bitmap, this.decimal1, this.decimal2, this.floats, this.decimal3, this.handler1, this.decimal4, this.handler2, this.handler3, this.handler4, this.flag3, this.text4, this.text5, this.decimal5, this.decimal6, this.action1, this.action2, this.action3, this.action4, this.text6, this.handler5, this.number1, this.number2, this.number3, this.number4, composer, changed)
}
