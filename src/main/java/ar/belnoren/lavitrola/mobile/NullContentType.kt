/*
 * Single shared one-argument function that returns null for any argument.
 */
package ar.belnoren.lavitrola.mobile

object NullContentType : (Any?) -> Nothing? {
    override fun invoke(it: Any?): Nothing? = null
}
