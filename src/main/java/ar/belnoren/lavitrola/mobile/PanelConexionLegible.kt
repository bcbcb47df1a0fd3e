/*
 * Connection panel: its body is ContenidoEstacionesMobile.cuerpoPanelConexionLegible, reached
 * through its wrapper.
 */
package ar.belnoren.lavitrola.mobile

import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer

/**
 * Composable entry for the connection panel. It packs the panel's values and callbacks into a
 * PanelConexionLegibleContent and runs it at once with the current Composer, keeping no state
 * itself.
 */
@Composable
internal fun PanelConexionLegible(
    pal: PaletaVitrolaArmonica,
    conectado: Boolean,
    ipActual: String,
    ipInput: String,
    alCambiarIpInput: (String) -> Unit,
    escaneando: Boolean,
    mensajeEstado: String?,
    verificandoOta: Boolean,
    alBuscarActualizacion: () -> Unit,
    alGuardarManual: () -> Unit,
    alEscanearAuto: () -> Unit,
    alCerrar: () -> Unit
) {
    // Zero goes to both mask fields and to changed.
    PanelConexionLegibleContent(pal, conectado, ipActual, ipInput, alCambiarIpInput, escaneando, mensajeEstado, verificandoOta, alBuscarActualizacion, alGuardarManual, alEscanearAuto, alCerrar, 0, 0)(currentComposer, 0)
}
