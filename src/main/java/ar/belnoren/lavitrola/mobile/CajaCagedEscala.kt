/*
 * One CAGED scale box: its title, its fret span, and whether the nut is drawn.
 */
package ar.belnoren.lavitrola.mobile

data class CajaCagedEscala(
    val titulo: String,
    val fretMin: Int,
    val fretMax: Int,
    val mostrarCejuela: Boolean
)
