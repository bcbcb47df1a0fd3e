/*
 * Draws one chip of a lazy list from the (category, label) pair at the given index. Its fill,
 * border and text colour depend on whether the shared filter state holds that category. Clicking
 * writes the category into that state, so every chip reading it recomposes and only the matching
 * one looks selected.
 */
package ar.belnoren.lavitrola.mobile

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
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
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Category chip of the filter row; clicking it selects its category.
internal class EstacionElTuboMobileItem(private val items: List<Pair<String, String>>,
		private val pal: PaletaVitrolaArmonica,
		private val filtroCatDelegate: MutableState<String>) {

	@Composable
	operator fun invoke(
			scope: LazyItemScope, index: Int
	) {

		// The index must lie within items, or this lookup throws.
		val (cat, label) = items[index]
		val isSelected =
				filtroCatDelegate.value == cat

		// Clip comes before the background so the fill keeps the rounded corners, and padding
		// comes after clickable so the click area takes in the padding.
		val modifier = Modifier
				.clip(RoundedCornerShape(10.dp))
				.background(if (isSelected) {
					pal.oro
				} else {
					pal.bgCard
				})
				.border(
						1.dp, if (isSelected) {
					pal.oro
				} else {
					pal.border
				}, RoundedCornerShape(10.dp)
				)
				.clickable(
						onClick = remember(cat) { FiltroCategoriaAccion(cat, filtroCatDelegate) }
				)
				.padding(horizontal = 14.dp, vertical = 8.dp)

		Box(
				contentAlignment = Alignment.TopStart,
				modifier = modifier
		) {

			Text(
					text = label,
					color = if (isSelected) {
						pal.bgRoot
					} else {
						pal.textMain
					},
					fontSize = 13.sp,
					fontWeight = FontWeight.Bold
			)

		}

	}

}

/*
 * Draws one row of a lazy list of radio stations. invoke takes the station at the given index and
 * compares its id with the shared active-station id to decide the colours, the border and the
 * status label. A tap passes the station and every shared state holder to an
 * EmisoraSeleccionAccion and runs it. The caller creates and owns those holders, so the row
 * recomposes whenever another part of the screen changes them.
 */
/**
 * The MutableState holders are read through .value inside invoke, so Compose redraws this row when
 * the active station or the playing flag changes anywhere else.
 */
internal class EstacionElTuboMobileRadioItem(
    private val items: List<EmisoraRadioMobile>,
    private val pal: PaletaVitrolaArmonica,
    private val radioActivaId: MutableState<String>,
    private val radioActivaNombre: MutableState<String>,
    private val radioActivaSub: MutableState<String>,
    private val streamUrlLocal: MutableState<String>,
    private val reproduciendoLocal: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        // index must lie within items, because items[index] throws for an index outside the list.
        val em = items[index]
        // Selection matches on id alone, so any station whose id equals the active id is drawn as
        // selected.
        val isSel = em.id == radioActivaId.value
        // The clip comes before background and clickable, so both the fill and the touch ripple
        // keep the 12dp rounded corners.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(12.dp))
                .background(if (isSel) pal.vinotinto else pal.bgCard)
                .border(
                    1.dp,
                    if (isSel) pal.oro else pal.border,
                    RoundedCornerShape(12.dp)
                )
                .clickable(
                    onClick = {
                        EmisoraSeleccionAccion(
                            em,
                            radioActivaId,
                            radioActivaNombre,
                            radioActivaSub,
                            streamUrlLocal,
                            reproduciendoLocal
                        )()
                    }
                )
                .padding(
                    horizontal = 14.dp,
                    vertical = 12.dp
                ),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) gives the text column all the width left over, which keeps the status
            // label against the right edge.
            Column(
                modifier = Modifier
                    .weight(1f)
            ) {
                // String concatenation calls toString on each part, so a station with frecuencia
                // 101.5 is shown as "nombre (101.5)".
                Text(
                    text = em.nombre + " (" + em.frecuencia + ")",
                    color = pal.textMain,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Bold
                )
                Text(
                    text = em.genero + " · " + em.pais,
                    color = pal.textMuted,
                    fontSize = 13.sp
                )
            }
            // Both conditions are required: a selected but paused station still shows "ESCUCHAR",
            // and only a selected station that is playing shows "AL AIRE".
            val estado = if (isSel &&
                reproduciendoLocal.value
            ) {
                "AL AIRE"
            } else {
                "ESCUCHAR"
            }
            Text(
                text = estado,
                color = pal.oro,
                fontSize = 13.sp,
                fontWeight = FontWeight.Black
            )
        }
    }
}
