/*
 * Returns null for every pair, so all items share one content type.
 */
package ar.belnoren.lavitrola.mobile

internal object EstacionElTuboMobileNoContentType :
		kotlin.Function1<kotlin.Pair<kotlin.String, kotlin.String>, kotlin.Nothing?> {

	override fun invoke(item: kotlin.Pair<kotlin.String, kotlin.String>): kotlin.Nothing? {
		return null
	}

}
