/*
 * Immutable radio station record; data class equality compares all six fields.
 */
package ar.belnoren.lavitrola.mobile

data class EmisoraRadioMobile(
    val id: String,
    val nombre: String,
    val frecuencia: String,
    val genero: String,
    val pais: String,
    val streamUrl: String
)
