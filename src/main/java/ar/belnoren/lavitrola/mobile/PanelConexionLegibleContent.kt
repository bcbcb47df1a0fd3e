/*
 * Captures the palette, flags, texts, handlers and integers and, when invoked with a Composer and
 * change mask, hands them unchanged to ContenidoEstacionesMobile.cuerpoPanelConexionLegible, so that
 * body can be stored and re-run on recomposition.
 */
package ar.belnoren.lavitrola.mobile

import androidx.compose.runtime.Composer

internal class PanelConexionLegibleContent(
    val palette: PaletaVitrolaArmonica,
    val conectado: Boolean,
    val ipActual: String,
    val ipInput: String,
    val alCambiarIpInput: (String) -> Unit,
    val escaneando: Boolean,
    val mensajeEstado: String?,
    val verificandoOta: Boolean,
    val alBuscarActualizacion: () -> Unit,
    val alGuardarManual: () -> Unit,
    val alEscanearAuto: () -> Unit,
    val alCerrar: () -> Unit,
    val mascaraCambios1: Int,
    val mascaraCambios2: Int
) : Function2<Composer, Int, Unit> {
    /**
     * Argument order must match the target exactly, because several fields share a type (three
     * Strings, four actions) and a swap would compile yet misroute values.
     */
    override fun invoke(composer: Composer, changed: Int): Unit = ContenidoEstacionesMobile.cuerpoPanelConexionLegible(this.palette, this.conectado, this.ipActual, this.ipInput, this.alCambiarIpInput, this.escaneando, this.mensajeEstado, this.verificandoOta, this.alBuscarActualizacion, this.alGuardarManual, this.alEscanearAuto, this.alCerrar, this.mascaraCambios1, this.mascaraCambios2, composer, changed)
}
