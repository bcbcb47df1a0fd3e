/*
 * The guitar station (songbook, chords, scales): a restartable entry that captures its arguments in
 * EstacionCancioneroGuitarraPcParityContent, whose body
 * (ContenidoEstacionesMobile.cuerpoEstacionCancioneroGuitarraPcParity) draws the station.
 */
package ar.belnoren.lavitrola.mobile

import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer

/**
 * selectedSong, selectedChord and selectedScale are non-nullable, so the caller must supply a
 * current song, chord and scale before the station can be shown. Index values such as chordRootIdx
 * and scaleRootIdx are forwarded as given, with no range check at this level.
 */
@Composable
internal fun EstacionCancioneroGuitarraPcParity(
    pal: PaletaVitrolaArmonica,
    subTabGuitarra: Int,
    alCambiarSubTab: (Int) -> Unit,
    songsLibrary: List<CancionGuitarraMobile>,
    selectedSong: CancionGuitarraMobile,
    alSeleccionarCancion: (CancionGuitarraMobile) -> Unit,
    transposeOffset: Int,
    alCambiarTransposicion: (Int) -> Unit,
    showEditor: Boolean,
    alToggleEditor: (Boolean) -> Unit,
    alGuardarCancionMarkdown: (String, String, String, String, String) -> Unit,
    chordRootIdx: Int,
    chordFamSufijo: String,
    selectedChord: AcordeGuitarraMobile,
    alCambiarRaizFamilia: (Int, String) -> Unit,
    alSeleccionarAcordeNombre: (String) -> Unit,
    alReproducirAcorde: (AcordeGuitarraMobile) -> Unit,
    scaleRootIdx: Int,
    selectedScale: EscalaGuitarraMobile,
    showScaleNotes: Boolean,
    alCambiarNotasEscala: () -> Unit,
    alSeleccionarFamiliaEscala: (Int, EscalaGuitarraMobile) -> Unit,
    alReproducirEscala: () -> Unit
) {
    // The twenty-three arguments go into the wrapper, followed by three zero change masks. The
    // wrapper is invoked immediately with the current Composer and changed 0, so this function
    // does nothing beyond that hand-off.
    EstacionCancioneroGuitarraPcParityContent(
        pal, subTabGuitarra, alCambiarSubTab, songsLibrary, selectedSong, alSeleccionarCancion,
        transposeOffset, alCambiarTransposicion, showEditor, alToggleEditor, alGuardarCancionMarkdown,
        chordRootIdx, chordFamSufijo, selectedChord, alCambiarRaizFamilia, alSeleccionarAcordeNombre,
        alReproducirAcorde, scaleRootIdx, selectedScale, showScaleNotes, alCambiarNotasEscala,
        alSeleccionarFamiliaEscala, alReproducirEscala, 0, 0, 0
    )(currentComposer, 0)
}
