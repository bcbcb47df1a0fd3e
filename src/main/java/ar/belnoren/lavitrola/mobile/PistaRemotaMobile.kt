/*
 * Describes one remote track with index, database id and metadata; rutaArchivo defaults to empty
 * when omitted.
 */
package ar.belnoren.lavitrola.mobile

data class PistaRemotaMobile(
    val idx: Int,
    val dbId: Long,
    val titulo: String,
    val artista: String,
    val album: String,
    val duracion: String,
    val formato: String,
    val rutaArchivo: String = ""
)
