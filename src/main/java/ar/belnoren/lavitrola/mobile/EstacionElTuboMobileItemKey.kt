/*
 * Turns an item-key function into an index lookup by keying items[index].
 */
package ar.belnoren.lavitrola.mobile

internal class EstacionElTuboMobileItemKey(val key: (Any) -> Any, val items: List<Any>) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
