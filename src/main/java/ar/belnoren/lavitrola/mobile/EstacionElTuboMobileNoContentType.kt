/*
 * Returns null for every pair, so all items share one content type.
 */
package ar.belnoren.lavitrola.mobile

internal object EstacionElTuboMobileNoContentType :
		(Pair<String, String>) -> Nothing? {

	override fun invoke(item: Pair<String, String>): Nothing? {
		return null
	}

}
