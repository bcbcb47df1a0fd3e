/*
 * The app's header: title, connection state with the host, the three theme modes, an update
 * marker while an update is known, and the toggle of the connection panel.
 */
package ar.belnoren.lavitrola.mobile

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * FlowRow is experimental in the layout library and needs this opt-in; the theme, update and
 * connection chips wrap onto more lines on narrow screens.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
internal fun CabeceraEditorialVitrola(
    pal: PaletaVitrolaArmonica,
    conectado: Boolean,
    hostPc: String,
    modoTema: ModoTemaUsuario,
    onCambiarTema: (ModoTemaUsuario) -> Unit,
    hayActualizacionDisponible: Boolean,
    alToggleAyuda: () -> Unit
) {
    Column(Modifier.fillMaxWidth().background(pal.bgCard).padding(horizontal = 14.dp, vertical = 10.dp)) {
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
            Text("La Vitrola", color = pal.vinotinto, fontSize = 22.sp, fontWeight = FontWeight.Black)
            // Order matters: a blank host shows "Sin conectar" even if conectado is true, while
            // the colour depends only on conectado.
            Text(
                text = when {
                    hostPc.isBlank() -> "Sin conectar"
                    conectado -> "Conectado · $hostPc"
                    else -> "Desconectado · $hostPc"
                },
                color = if (conectado) pal.estadoOk else pal.textMuted,
                fontSize = 13.sp
            )
        }
        FlowRow(Modifier.fillMaxWidth().padding(top = 6.dp), horizontalArrangement = Arrangement.spacedBy(6.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            // One chip per ModoTemaUsuario entry, in declaration order; tapping any chip, even the
            // active one, calls onCambiarTema.
            ModoTemaUsuario.entries.forEach { modo ->
                val activo = modo == modoTema
                // The active chip is inverted to oro with bgRoot text; clip comes before
                // background and clickable, so both the fill and the press ripple get rounded
                // corners, and padding after clickable makes the padded area tappable.
                Text(
                    text = modo.etiqueta,
                    color = if (activo) pal.bgRoot else pal.textMain,
                    fontSize = 13.sp,
                    modifier = Modifier.clip(RoundedCornerShape(8.dp)).background(if (activo) pal.oro else pal.bgElevated)
                        .clickable { onCambiarTema(modo) }.padding(horizontal = 10.dp, vertical = 5.dp)
                )
            }
            // A passive marker only; it has no click handler.
            if (hayActualizacionDisponible) Text("Actualización disponible", color = pal.oro, fontSize = 12.sp, fontWeight = FontWeight.Bold)
            // Each tap calls alToggleAyuda; whether the panel opens or closes is up to the caller.
            Text(
                text = "Conexión",
                color = pal.textMain,
                fontSize = 13.sp,
                modifier = Modifier.clip(RoundedCornerShape(8.dp)).background(pal.bgElevated).clickable { alToggleAyuda() }
                    .padding(horizontal = 10.dp, vertical = 5.dp)
            )
        }
    }
}
