/*
 * Turns a key function that takes an index and an item into a lookup by index alone.
 */
package ar.belnoren.lavitrola.mobile

internal class EstacionBibliotecaPistasLimpiaItemKey(
    private val key: (Int, Any?) -> Any,
    private val items: List<Any?>
) : (Int) -> Any {
   /**
    * The item is read fresh from items on each call.
    */
   override fun invoke(index: Int): Any = key(index, items[index])
}
