/*
 * Returns a null content type for every index after reading the item at that index.
 */
package ar.belnoren.lavitrola.mobile

internal class EstacionBibliotecaPistasLimpiaContentType(
    private val items: List<Any?>
) : (Int) -> Any? {
   override fun invoke(index: Int): Any? {
            items[index]
            return null
        }
}
