/*
 * Banner of a newer version: name, date, notes, whether it is mandatory, Update and Omit, and the
 * download progress while it runs.
 */
package ar.belnoren.lavitrola.mobile

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * The caller decides when to show it; progreso is a percent from 0 to 100, and the download row
 * appears only while descargando is true.
 */
@Composable
internal fun BannerActualizacionOtaNoble(
    pal: PaletaVitrolaArmonica,
    info: InfoActualizacionOta,
    descargando: Boolean,
    progreso: Int,
    alActualizar: () -> Unit,
    alOmitir: () -> Unit
) {
    Column(Modifier.fillMaxWidth().background(pal.bgElevated).padding(14.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
        Text("Nueva versión ${info.versionName}", color = pal.oro, fontSize = 16.sp, fontWeight = FontWeight.Bold)
        Text("Publicada: ${info.fecha}", color = pal.textMuted, fontSize = 12.sp)
        Text(info.notas, color = pal.textMain, fontSize = 13.sp)
        // The mandatory line appears only when info.obligatorio is true; nothing else in the
        // banner changes for mandatory updates.
        if (info.obligatorio) Text("Actualización obligatoria", color = pal.vinotinto, fontSize = 13.sp, fontWeight = FontWeight.Bold)
        if (descargando) {
            // Percent to fraction for the indicator, e.g. 45 gives 0.45; the lambda form lets the
            // indicator read the value at draw time.
            LinearProgressIndicator(progress = { progreso / 100f }, modifier = Modifier.fillMaxWidth())
            Text("Descargando $progreso %", color = pal.textMuted, fontSize = 12.sp)
        }
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Disabled during a download, so a second press cannot start another one.
            Button(onClick = alActualizar, enabled = !descargando) { Text("Actualizar") }
            // Omit stays enabled at all times, also for a mandatory update and during a download;
            // what omitting does is up to alOmitir.
            OutlinedButton(onClick = alOmitir) { Text("Omitir", color = pal.textMain) }
        }
    }
}
