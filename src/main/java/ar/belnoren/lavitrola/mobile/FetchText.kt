/*
 * Passes any URL straight to httpGet with a fixed second argument of 4000, returning its nullable
 * text.
 */
package ar.belnoren.lavitrola.mobile

internal suspend fun fetchText(url: String): String? = httpGet(url, 4000)
