/*
 * Draws one tappable channel card for a lazy list, reading the channel at the given index and
 * highlighting it when its id equals the shared active-channel state. Clicks go to a
 * CanalSeleccionAccion built from this row's channel, the connection flag and host, and the
 * same shared MutableState objects: active id and name, EPG, local stream URL and the playing
 * flag. The right-hand label depends on both selection and local playback.
 */
package ar.belnoren.lavitrola.mobile

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.CoroutineScope

// One row of the channel list; the active channel is highlighted.
internal class EstacionElTuboMobileItemContent(
    val items: List<CanalTuboMobile>,
    val pal: PaletaVitrolaArmonica,
    val conectado: Boolean,
    val scope: CoroutineScope,
    val hostPc: String,
    val canalActivoId: MutableState<String>,
    val canalActivoNombre: MutableState<String>,
    val epgActual: MutableState<String>,
    val streamUrlLocal: MutableState<String>,
    val reproduciendoLocal: MutableState<Boolean>
) {
    /**
     * The scope parameter is the lazy item scope and shadows the coroutine-scope property, which
     * is why the property is reached as this.scope below.
     */
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        // index must be within items, or the list access throws IndexOutOfBoundsException.
        val item = items[index]
        // Reading canalActivoId.value during composition subscribes this row, so a change of
        // active channel recomposes it and moves the highlight.
        val isSel = item.id == canalActivoId.value

        val clipShape = RoundedCornerShape(12.dp)
        // The handler survives recompositions and is rebuilt only when item, conectado, the
        // coroutine scope or hostPc change. The MutableState holders are passed as references
        // rather than keys, so changes to their values never recreate it.
        val clickHandler = remember(item, conectado, this.scope, hostPc) {
            CanalSeleccionAccion(
                item, conectado, this.scope, canalActivoId, canalActivoNombre, epgActual,
                streamUrlLocal, reproduciendoLocal, hostPc
            )
        }
        // Order matters: clip comes before background so the fill is rounded. clickable comes
        // before padding so the padded edge is tappable too.
        val modifier = Modifier
            .fillMaxWidth()
            .clip(clipShape)
            .background(if (isSel) pal.vinotinto else pal.bgCard)
            .border(1.dp, if (isSel) pal.oro else pal.border, clipShape)
            .clickable(onClick = clickHandler)
            .padding(horizontal = 14.dp, vertical = 12.dp)
        Row(
            modifier = modifier,
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) gives the text column the leftover width, so the status label on the
            // right always keeps its space.
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = item.nombre + " [" + item.pais + "]",
                    color = pal.textMain,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Bold
                )
                // One line with an ellipsis keeps every row the same height when the EPG text is
                // long.
                Text(
                    text = item.epgAhora,
                    color = pal.textMuted,
                    fontSize = 13.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            }
            Spacer(modifier = Modifier.width(8.dp))
            // A selected row with reproduciendoLocal false still shows "VER"; only selected and
            // playing shows "EN VIVO".
            Text(
                text = if (isSel && reproduciendoLocal.value) "EN VIVO" else "VER",
                color = pal.oro,
                fontSize = 13.sp,
                fontWeight = FontWeight.Black
            )
        }
    }
}
