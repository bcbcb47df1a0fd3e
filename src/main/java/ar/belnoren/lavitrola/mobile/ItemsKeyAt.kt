/*
 * Adapts a per-item key function to index lookup: index i yields key(items[i]), and an
 * out-of-range index throws.
 */
package ar.belnoren.lavitrola.mobile

class ItemsKeyAt(private val key: (Any?) -> Any?, private val items: List<Any?>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
