/*
 * Captures three integers, two flags, an integer set and a scale, and acts as a drawing block that
 * hands them, with the current DrawScope, to MainActivityKt's lambda-47 drawing routine.
 */
package ar.belnoren.lavitrola.mobile

import androidx.compose.ui.graphics.drawscope.DrawScope

/* synthetic lambda */
internal class MainActivityKtExternalSyntheticLambda47(
    val number1: Int,
    val number2: Int,
    val flag1: Boolean,
    val values: Set<Int>,
    val number3: Int,
    val scale: EscalaGuitarraMobile,
    val flag2: Boolean
) : Function1<DrawScope, Unit> {
    /**
     * Runs on each draw pass with the DrawScope that is current for that pass, so size-dependent
     * work inside the target always uses the current canvas bounds.
     */
    override fun invoke(drawScope: DrawScope): Unit = MainActivityKt.`DrawLambda$lambda$47`(this.number1, this.number2, this.flag1, this.values, this.number3, this.scale, this.flag2, drawScope)
}
