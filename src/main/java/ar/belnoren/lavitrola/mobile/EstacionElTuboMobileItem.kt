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
import androidx.compose.foundation.layout.Box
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
private class EstacionElTuboMobileItem(private val items: List<Pair<String, String>>,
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
						onClick = remember(cat) {
							{ filtroCatDelegate.value = cat }
						}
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
