/*
 * Holds a text list, a float array, gain, preset, switch and mode handlers and integers, and replays
 * them into ContenidoEstacionesMobile.cuerpoEstacionEcualizadorArmonico each time Compose invokes
 * this content with a Composer and change mask.
 */
package ar.belnoren.lavitrola.mobile

import androidx.compose.runtime.Composer

internal class EstacionEcualizadorArmonicoContent(
    val palette: PaletaVitrolaArmonica,
    val conectado: Boolean,
    val frecuenciasIsoLabels: List<String>,
    val gananciasEqDb: FloatArray,
    val presetActivo: String,
    val alCambiarGanancia: (Int, Float) -> Unit,
    val alAplicarPresetArmonico: (String, FloatArray) -> Unit,
    val filtroSubsonico18Hz: Boolean,
    val alToggleSubsonico18Hz: (Boolean) -> Unit,
    val ditherTpdf64Bit: Boolean,
    val alToggleDither64Bit: (Boolean) -> Unit,
    val modoInmersivoBacch: Int,
    val alCambiarModoInmersivo: (Int) -> Unit,
    val mascaraCambios1: Int,
    val mascaraCambios2: Int
) : Function2<Composer, Int, Unit> {
    /**
     * Fields are passed by reference, so the list and FloatArray the target sees are the caller's
     * own objects and not copies; alAplicarPresetArmonico and alToggleSubsonico18Hz have different
     * signatures, which keeps them from being swapped silently.
     */
    override fun invoke(composer: Composer, changed: Int): Unit = ContenidoEstacionesMobile.cuerpoEstacionEcualizadorArmonico(this.palette, this.conectado, this.frecuenciasIsoLabels, this.gananciasEqDb, this.presetActivo, this.alCambiarGanancia, this.alAplicarPresetArmonico, this.filtroSubsonico18Hz, this.alToggleSubsonico18Hz, this.ditherTpdf64Bit, this.alToggleDither64Bit, this.modoInmersivoBacch, this.alCambiarModoInmersivo, this.mascaraCambios1, this.mascaraCambios2, composer, changed)
}
