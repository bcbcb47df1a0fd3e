/*
 * Holds a guitar chord's fingering and renders it as text, either as a compact fret code or as a
 * six-line arpeggio tab. Both read frets from index 0 (sixth string) to index 5 (first string),
 * and the tab indexes all six, so frets needs six entries.
 */
package ar.belnoren.lavitrola.mobile

data class AcordeGuitarraMobile(
    val name: String,
    val lat: String,
    val frets: IntArray, // trastes de la 6a a la 1a cuerda; negativo = cuerda que no se toca
    val fingers: IntArray,
    val baseFret: Int = 1,
    val barre: Int = 0,
    val notes: String
) {
    fun codigoTrastes6(): String {
        return frets.joinToString(separator = "") { fret ->
            when {
                fret < 0 -> "X"
                // Two-digit frets get parentheses so the code stays unambiguous: [-1,3,2,0,1,0]
                // gives "X32010", and a 10 gives "(10)".
                fret > 9 -> "($fret)"
                else -> fret.toString()
            }
        }
    }

    /**
     * Tablatura de texto del acorde arpegiado: una línea por cuerda (1a arriba) y, al final,
     * el acorde completo.
     */
    fun generarTablaturaArpegio(): String {
        val cuerdas6a = arrayOf("e", "B", "G", "D", "A", "E")
        val builder = StringBuilder()

        for (i in 0 until 6) {
            // Rows run from the first string down to the sixth, so row 0 reads frets[5].
            val iInvertido = 5 - i
            val trasteCuerda = frets[iInvertido]

            val lineaBuilder = StringBuilder("${cuerdas6a[i]}|")

            // Una columna por cuerda, en orden de arpegio desde la 6a
            for (t in 0 until 6) {
                // Column t plays frets index t, which gives a bass-up arpeggio; a one-digit fret
                // pads to four characters, as in "-3--".
                if (t == iInvertido && trasteCuerda >= 0) {
                    val strTraste = trasteCuerda.toString()
                    if (strTraste.length == 1) lineaBuilder.append("-$strTraste--")
                    else lineaBuilder.append("-$strTraste-")
                } else {
                    lineaBuilder.append("----")
                }
            }

            if (trasteCuerda >= 0) {
                val strTraste = trasteCuerda.toString()
                if (strTraste.length == 1) lineaBuilder.append("--$strTraste-|")
                else lineaBuilder.append("-$strTraste-|")
            } else {
                lineaBuilder.append("--x-|")
            }

            builder.append(lineaBuilder.toString())
            if (i < 5) builder.append("\n")
        }
        return builder.toString()
    }
}
