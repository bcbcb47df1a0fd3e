/*
 * Maps a list index to its item's content type by applying contentType to items[index]; an index
 * outside the list throws.
 */
package ar.belnoren.lavitrola.mobile

internal class EstacionElTuboMobileItemContentType(val contentType: (Any) -> Any?, val items: List<Any>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
