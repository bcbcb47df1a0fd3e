/*
 * Single shared one-argument function that returns null for any argument.
 */
package ar.belnoren.lavitrola.mobile

import kotlin.jvm.internal.Lambda

object NullContentType : Lambda<Void?>(1), Function1<Any?, Void?> {
    override fun invoke(it: Any?): Void? = null
}
