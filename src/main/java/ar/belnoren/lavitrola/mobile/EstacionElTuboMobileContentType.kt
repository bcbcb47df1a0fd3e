/*
 * Turns a content-type function over pairs into one over indices; each call reads items[index] and
 * passes it on.
 */
package ar.belnoren.lavitrola.mobile

internal class EstacionElTuboMobileContentType(private val contentType: Function1<Pair<String, String>, Any?>,
		private val items: List<Pair<String, String>>) : kotlin.Function1<kotlin.Int, kotlin.Any?> {

	override fun invoke(index: kotlin.Int): kotlin.Any? {
		return contentType.invoke(
				items[index]
		)
	}

}
