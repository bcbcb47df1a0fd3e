/*
 * Song data for guitar: key, tempo, base chords, intro tab, and lyric lines paired with chords.
 */
package ar.belnoren.lavitrola.mobile

data class CancionGuitarraMobile(
    val id: String, val titulo: String, val artista: String,
    val tonalidad: String, val bpm: Int,
    val acordesBase: List<String>, val tablaturaIntro: String,
    val letraCifrada: List<Pair<String, String>>
)
