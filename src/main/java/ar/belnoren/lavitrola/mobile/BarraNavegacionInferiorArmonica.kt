/*
 * Bottom bar with one entry per station, by its etiqueta; the current station is marked.
 */
package ar.belnoren.lavitrola.mobile

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Cells follow EstacionMobile's declaration order; tapping any cell, including the current one,
 * calls onNavegar, and the caller decides what changes.
 */
@Composable
internal fun BarraNavegacionInferiorArmonica(
    pal: PaletaVitrolaArmonica,
    estacionActual: EstacionMobile,
    onNavegar: (EstacionMobile) -> Unit
) {
    Row(Modifier.fillMaxWidth().background(pal.bgCard)) {
        // The current station gets a vinotinto cell with white bold text; the others blend into
        // the bar's bgCard background.
        EstacionMobile.entries.forEach { estacion ->
            val actual = estacion == estacionActual
            // weight(1f) gives every station the same width, and padding comes after clickable, so
            // the whole padded cell responds to taps.
            Text(
                text = estacion.etiqueta,
                color = if (actual) Color.White else pal.textMain,
                fontSize = 13.sp,
                fontWeight = if (actual) FontWeight.Bold else FontWeight.Normal,
                textAlign = TextAlign.Center,
                modifier = Modifier.weight(1f).background(if (actual) pal.vinotinto else pal.bgCard)
                    .clickable { onNavegar(estacion) }.padding(vertical = 12.dp)
            )
        }
    }
}
