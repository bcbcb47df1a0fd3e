/*
 * EQ station: its body is ContenidoEstacionesMobile.cuerpoEstacionEcualizadorArmonico, reached
 * through its wrapper.
 */
package ar.belnoren.lavitrola.mobile

import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer

/**
 * gananciasEqDb is a mutable FloatArray handed on by reference, so the body and the caller work on
 * the same array. frecuenciasIsoLabels and gananciasEqDb arrive as separate parameters, with no
 * size check between them here.
 */
@Composable
internal fun EstacionEcualizadorArmonico(
    pal: PaletaVitrolaArmonica,
    conectado: Boolean,
    frecuenciasIsoLabels: List<String>,
    gananciasEqDb: FloatArray,
    presetActivo: String,
    alCambiarGanancia: (Int, Float) -> Unit,
    alAplicarPresetArmonico: (String, FloatArray) -> Unit,
    filtroSubsonico18Hz: Boolean,
    alToggleSubsonico18Hz: (Boolean) -> Unit,
    ditherTpdf64Bit: Boolean,
    alToggleDither64Bit: (Boolean) -> Unit,
    modoInmersivoBacch: Int,
    alCambiarModoInmersivo: (Int) -> Unit
) {
    // Thirteen arguments plus two zero change masks build the wrapper, which is run right away
    // with the current Composer and changed 0.
    EstacionEcualizadorArmonicoContent(
        pal, conectado, frecuenciasIsoLabels, gananciasEqDb, presetActivo, alCambiarGanancia, alAplicarPresetArmonico,
        filtroSubsonico18Hz, alToggleSubsonico18Hz, ditherTpdf64Bit, alToggleDither64Bit, modoInmersivoBacch, alCambiarModoInmersivo, 0, 0
    )(currentComposer, 0)
}
