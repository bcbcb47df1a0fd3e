/*
 * Draws a full-width card with rounded corners and a border that calls onCargarMas on every tap.
 * Its label shows either a loading message or how many tracks are loaded out of the total. The
 * caller passes in the colours, the loading flag and both counts, and the card keeps no state of
 * its own.
 */
package ar.belnoren.lavitrola.mobile

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Botón al pie de la lista que pide la siguiente tanda de pistas.
@Composable
internal fun LazyItemScope.EstacionBibliotecaPistasLimpiaItem(
    pal: PaletaVitrolaArmonica,
    onCargarMas: () -> Unit,
    buscando: Boolean,
    pistas: List<PistaRemotaMobile>,
    totalReal: Int
) {
        // The vertical padding sits outside the clip, so it spaces cards apart. The 14dp padding
        // comes after clickable, so the whole card responds to taps.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 8.dp)
                .clip(RoundedCornerShape(10.dp))
                .background(pal.bgCard)
                .border(1.dp, pal.vinotinto, RoundedCornerShape(10.dp))
                .clickable { onCargarMas() }
                .padding(14.dp),
            contentAlignment = Alignment.Center
        ) {
            // For example, with buscando false, 40 pistas and totalReal 120, the label reads
            // "Cargar más pistas (40 de 120)".
            Text(
                text = if (buscando) "Cargando más pistas..."
                       else "Cargar más pistas (${pistas.size} de $totalReal)",
                color = pal.vinotinto,
                fontSize = 13.5.sp,
                fontWeight = FontWeight.Bold
            )
        }
}
