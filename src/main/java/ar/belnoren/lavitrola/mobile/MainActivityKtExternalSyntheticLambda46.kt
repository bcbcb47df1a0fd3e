/*
 * Captures the twenty-six arguments of EstacionCancioneroGuitarraPcParity, in its parameter order
 * (songs, chord and scale state, their callbacks, then three change masks). Calling it with a
 * Composer forwards all of them to MainActivityKt's lambda-46 composable body. The object is rebuilt
 * whenever the caller builds new content, so each invocation sees the values captured at that
 * moment.
 */
package ar.belnoren.lavitrola.mobile

import androidx.compose.runtime.Composer

/* synthetic lambda */
internal class MainActivityKtExternalSyntheticLambda46(
    val palette: PaletaVitrolaArmonica,
    val number1: Int,
    val handler1: (Int) -> Unit,
    val songs: List<CancionGuitarraMobile>,
    val song: CancionGuitarraMobile,
    val handler2: (CancionGuitarraMobile) -> Unit,
    val number2: Int,
    val handler3: (Int) -> Unit,
    val flag1: Boolean,
    val handler4: (Boolean) -> Unit,
    val handler5: (String, String, String, String, String) -> Unit,
    val number3: Int,
    val text: String,
    val chord: AcordeGuitarraMobile,
    val handler6: (Int, String) -> Unit,
    val handler7: (String) -> Unit,
    val handler8: (AcordeGuitarraMobile) -> Unit,
    val number4: Int,
    val scale: EscalaGuitarraMobile,
    val flag2: Boolean,
    val action1: () -> Unit,
    val handler9: (Int, EscalaGuitarraMobile) -> Unit,
    val action2: () -> Unit,
    val number5: Int,
    val number6: Int,
    val number7: Int
) : Function2<Composer, Int, Unit> {
    /**
     * Order is load-bearing: number1 through number7 and handler1 and handler3 share
     * types, so any reordering between the constructor and this call compiles but routes wrong
     * values.
     */
    override fun invoke(composer: Composer, changed: Int): Unit = MainActivityKt.`ComposableLambda$lambda$46`(this.palette, this.number1, this.handler1, this.songs, this.song, this.handler2, this.number2, this.handler3, this.flag1, this.handler4, this.handler5, this.number3, this.text, this.chord, this.handler6, this.handler7, this.handler8, this.number4, this.scale, this.flag2, this.action1, this.handler9, this.action2, this.number5, this.number6, this.number7, composer, changed)
}
