/*
 * Adapts a per-item key function to index lookup: index i yields key(items[i]), and an
 * out-of-range index throws.
 */
package ar.belnoren.lavitrola.mobile

import kotlin.jvm.internal.Lambda

class ItemsKeyAt(private val key: Function1<Any?, Any?>, private val items: List<Any?>) : Lambda<Any?>(1), Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = key(items[index])
}
