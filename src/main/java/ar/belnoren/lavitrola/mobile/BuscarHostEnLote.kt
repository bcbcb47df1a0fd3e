/*
 * Probes port 8443 on every pref.i in the batch at once; after all probes finish, it returns the
 * first responding host in batch order, or null if none respond.
 */
package ar.belnoren.lavitrola.mobile

import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

internal suspend fun buscarHostEnLote(lote: List<Int>, pref: String): String? {
        return coroutineScope {
            lote.map { i ->
                async {
                    val host = "$pref.$i"
                    if (probarPuerto(host, 8443, 180)) host else null
                }
            }.awaitAll().firstOrNull { it != null }
        }
    }
