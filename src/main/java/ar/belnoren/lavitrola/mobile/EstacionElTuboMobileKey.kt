/*
 * Turns a key function over pairs into one over indices by reading items[index], which must lie
 * within items.
 */
package ar.belnoren.lavitrola.mobile

internal class EstacionElTuboMobileKey(private val key: kotlin.Function1<kotlin.Pair<kotlin.String, kotlin.String>, kotlin.Any>,
		private val items: List<kotlin.Pair<String, String>>) : kotlin.Function1<kotlin.Int, kotlin.Any> {

	override fun invoke(index: kotlin.Int): kotlin.Any {
		return key.invoke(
				items[index]
		)
	}

}
