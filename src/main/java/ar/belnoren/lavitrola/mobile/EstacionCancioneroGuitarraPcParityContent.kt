/*
 * Captures the twenty-six arguments of EstacionCancioneroGuitarraPcParity, in its parameter order
 * (songs, chord and scale state, their callbacks, then three change masks). Calling it with a
 * Composer forwards all of them to ContenidoEstacionesMobile.cuerpoEstacionCancioneroGuitarraPcParity.
 * The object is rebuilt whenever the caller builds new content, so each invocation sees the values
 * captured at that moment.
 */
package ar.belnoren.lavitrola.mobile

import androidx.compose.runtime.Composer

internal class EstacionCancioneroGuitarraPcParityContent(
    val palette: PaletaVitrolaArmonica,
    val subTabGuitarra: Int,
    val alCambiarSubTab: (Int) -> Unit,
    val songs: List<CancionGuitarraMobile>,
    val song: CancionGuitarraMobile,
    val alSeleccionarCancion: (CancionGuitarraMobile) -> Unit,
    val transposeOffset: Int,
    val alCambiarTransposicion: (Int) -> Unit,
    val showEditor: Boolean,
    val alToggleEditor: (Boolean) -> Unit,
    val alGuardarCancionMarkdown: (String, String, String, String, String) -> Unit,
    val chordRootIdx: Int,
    val chordFamSufijo: String,
    val chord: AcordeGuitarraMobile,
    val alCambiarRaizFamilia: (Int, String) -> Unit,
    val alSeleccionarAcordeNombre: (String) -> Unit,
    val alReproducirAcorde: (AcordeGuitarraMobile) -> Unit,
    val scaleRootIdx: Int,
    val scale: EscalaGuitarraMobile,
    val showScaleNotes: Boolean,
    val alCambiarNotasEscala: () -> Unit,
    val alSeleccionarFamiliaEscala: (Int, EscalaGuitarraMobile) -> Unit,
    val alReproducirEscala: () -> Unit,
    val mascaraCambios1: Int,
    val mascaraCambios2: Int,
    val mascaraCambios3: Int
) : Function2<Composer, Int, Unit> {
    /**
     * Order is load-bearing: the Int fields, and alCambiarSubTab and alCambiarTransposicion, share
     * types, so any reordering between the constructor and this call compiles but routes wrong
     * values.
     */
    override fun invoke(composer: Composer, changed: Int): Unit = ContenidoEstacionesMobile.cuerpoEstacionCancioneroGuitarraPcParity(this.palette, this.subTabGuitarra, this.alCambiarSubTab, this.songs, this.song, this.alSeleccionarCancion, this.transposeOffset, this.alCambiarTransposicion, this.showEditor, this.alToggleEditor, this.alGuardarCancionMarkdown, this.chordRootIdx, this.chordFamSufijo, this.chord, this.alCambiarRaizFamilia, this.alSeleccionarAcordeNombre, this.alReproducirAcorde, this.scaleRootIdx, this.scale, this.showScaleNotes, this.alCambiarNotasEscala, this.alSeleccionarFamiliaEscala, this.alReproducirEscala, this.mascaraCambios1, this.mascaraCambios2, this.mascaraCambios3, composer, changed)
}
