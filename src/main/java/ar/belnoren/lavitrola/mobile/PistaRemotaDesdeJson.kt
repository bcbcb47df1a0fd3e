/*
 * Reads one track object of the PC's /api/pistas and /api/albumes answers.
 */
package ar.belnoren.lavitrola.mobile

import org.json.JSONObject

internal fun pistaRemotaDesdeJson(o: JSONObject): PistaRemotaMobile = PistaRemotaMobile(
    idx = o.optInt("idx"),
    dbId = o.optLong("id"),
    titulo = o.optString("titulo"),
    artista = o.optString("artista"),
    album = o.optString("album"),
    duracion = o.optString("duracion"),
    formato = o.optString("formato"),
    rutaArchivo = o.optString("archivo")
)
