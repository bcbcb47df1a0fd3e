/*
 * Turns a content-type function over pairs into one over indices; each call reads items[index] and
 * passes it on.
 */
package ar.belnoren.lavitrola.mobile

internal class EstacionElTuboMobileContentType(private val contentType: (Pair<String, String>) -> Any?,
		private val items: List<Pair<String, String>>) : (Int) -> Any? {

	override fun invoke(index: Int): Any? {
		return contentType.invoke(
				items[index]
		)
	}

}
