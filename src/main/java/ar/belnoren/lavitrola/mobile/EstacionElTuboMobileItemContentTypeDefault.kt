/*
 * Content-type function returning null for any item, so every row shares one type.
 */
package ar.belnoren.lavitrola.mobile

internal object EstacionElTuboMobileItemContentTypeDefault : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
