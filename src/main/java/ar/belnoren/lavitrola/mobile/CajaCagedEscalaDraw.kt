/*
 * Captures three integers, two flags, an integer set and a scale, and acts as a drawing block that
 * hands them, with the current DrawScope, to ContenidoEstacionesMobile.dibujarCajaCagedEscala.
 */
package ar.belnoren.lavitrola.mobile

import androidx.compose.ui.graphics.drawscope.DrawScope

internal class CajaCagedEscalaDraw(
    val fretMin: Int,
    val fretMax: Int,
    val mostrarCejuela: Boolean,
    val clases: Set<Int>,
    val raizIdx: Int,
    val scale: EscalaGuitarraMobile,
    val mostrarNotas: Boolean
) : Function1<DrawScope, Unit> {
    /**
     * Runs on each draw pass with the DrawScope that is current for that pass, so size-dependent
     * work inside the target always uses the current canvas bounds.
     */
    override fun invoke(drawScope: DrawScope): Unit = ContenidoEstacionesMobile.dibujarCajaCagedEscala(this.fretMin, this.fretMax, this.mostrarCejuela, this.clases, this.raizIdx, this.scale, this.mostrarNotas, drawScope)
}
