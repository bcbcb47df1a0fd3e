/*
 * Turns a per-item content-type function into an index-based one, returning
 * contentType(items[index]) for each index.
 */
package ar.belnoren.lavitrola.mobile

class ItemsContentTypeAt(private val contentType: (Any?) -> Any?, private val items: List<Any?>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
