/*
 * Turns a per-item content-type function into an index-based one, returning
 * contentType(items[index]) for each index.
 */
package ar.belnoren.lavitrola.mobile

import kotlin.jvm.internal.Lambda

class ItemsContentTypeAt(private val contentType: Function1<Any?, Any?>, private val items: List<Any?>) : Lambda<Any?>(1), Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
