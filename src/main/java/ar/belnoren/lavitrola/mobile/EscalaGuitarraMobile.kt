/*
 * Holds one guitar scale: formula, semitone offsets, degree names, compatible chords and
 * description.
 */
package ar.belnoren.lavitrola.mobile

data class EscalaGuitarraMobile(
    val id: String,
    val titulo: String,
    val formula: String,
    val semitonos: IntArray,
    val grados: List<String>,
    val acordesCompatibles: String,
    val descripcion: String
)
