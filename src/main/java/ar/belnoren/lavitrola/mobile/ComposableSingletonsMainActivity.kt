/*
 * Holds twelve composable lambdas, each built once when the object is first touched and then
 * shared as the same instance on every use. Each field wraps a block object in a ComposableLambda
 * through composableLambdaInstance and then casts it to the arity callers expect. The two-argument
 * form takes a Composer and an Int of change flags, and the three-argument form adds a RowScope
 * receiver for content placed in a row.
 */
package ar.belnoren.lavitrola.mobile

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

//region ComposableSingletonsMainActivity

// Shared composable lambda instances used by MainActivity's UI.
@Suppress("UNCHECKED_CAST")
object `ComposableSingletons$MainActivityKt` {

    /**
     * The integer is this lambda's fixed group key in the composition, and false creates the
     * lambda as untracked.
     */
    internal val lambda_1: Function2<Composer, Int, Unit> =
        composableLambdaInstance(638162304, false, `ComposableSingletons$MainActivityKt$1`.INSTANCE)
            as Function2<Composer, Int, Unit>

    /**
     * The unchecked cast works because ComposableLambda implements several function arities, and
     * the cast picks the RowScope one.
     */
    internal val lambda_2: Function3<RowScope, Composer, Int, Unit> =
        composableLambdaInstance(-385645783, false, `ComposableSingletons$MainActivityKt$5`.INSTANCE)
            as Function3<RowScope, Composer, Int, Unit>

    internal val lambda_3: Function3<RowScope, Composer, Int, Unit> =
        composableLambdaInstance(-1370235642, false, `ComposableSingletons$MainActivityKt$6`.INSTANCE)
            as Function3<RowScope, Composer, Int, Unit>

    internal val lambda_4: Function3<RowScope, Composer, Int, Unit> =
        composableLambdaInstance(-180158862, false, `ComposableSingletons$MainActivityKt$7`.INSTANCE)
            as Function3<RowScope, Composer, Int, Unit>

    /**
     * lambda_5 through lambda_9 use the plain Composer-and-Int form, with no receiver.
     */
    internal val lambda_5: Function2<Composer, Int, Unit> =
        composableLambdaInstance(254941566, false, `ComposableSingletons$MainActivityKt$8`.INSTANCE)
            as Function2<Composer, Int, Unit>

    internal val lambda_6: Function2<Composer, Int, Unit> =
        composableLambdaInstance(-589824139, false, `ComposableSingletons$MainActivityKt$9`.INSTANCE)
            as Function2<Composer, Int, Unit>

    internal val lambda_7: Function2<Composer, Int, Unit> =
        composableLambdaInstance(243106422, false, `ComposableSingletons$MainActivityKt$10`.INSTANCE)
            as Function2<Composer, Int, Unit>

    internal val lambda_8: Function2<Composer, Int, Unit> =
        composableLambdaInstance(-828006758, false, `ComposableSingletons$MainActivityKt$11`.INSTANCE)
            as Function2<Composer, Int, Unit>

    internal val lambda_9: Function2<Composer, Int, Unit> =
        composableLambdaInstance(1512950993, false, `ComposableSingletons$MainActivityKt$12`.INSTANCE)
            as Function2<Composer, Int, Unit>

    /**
     * Field indices do not follow the block class suffixes: lambda_10 to lambda_12 wrap blocks 2
     * to 4, and lambda_2 to lambda_4 wrap blocks 5 to 7, so match fields by class name.
     */
    internal val lambda_10: Function3<RowScope, Composer, Int, Unit> =
        composableLambdaInstance(880542832, false, `ComposableSingletons$MainActivityKt$2`.INSTANCE)
            as Function3<RowScope, Composer, Int, Unit>

    internal val lambda_11: Function3<RowScope, Composer, Int, Unit> =
        composableLambdaInstance(1645822430, false, `ComposableSingletons$MainActivityKt$3`.INSTANCE)
            as Function3<RowScope, Composer, Int, Unit>

    internal val lambda_12: Function3<RowScope, Composer, Int, Unit> =
        composableLambdaInstance(1356024977, false, `ComposableSingletons$MainActivityKt$4`.INSTANCE)
            as Function3<RowScope, Composer, Int, Unit>
}
//endregion
