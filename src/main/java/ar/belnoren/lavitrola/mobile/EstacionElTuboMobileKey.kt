/*
 * Turns a key function over pairs into one over indices by reading items[index], which must lie
 * within items.
 */
package ar.belnoren.lavitrola.mobile

internal class EstacionElTuboMobileKey(private val key: (Pair<String, String>) -> Any,
		private val items: List<Pair<String, String>>) : (Int) -> Any {

	override fun invoke(index: Int): Any {
		return key.invoke(
				items[index]
		)
	}

}
