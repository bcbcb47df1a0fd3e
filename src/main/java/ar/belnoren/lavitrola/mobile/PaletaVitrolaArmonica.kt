/*
 * Groups one theme's colors (backgrounds, text, border, accents, ok status) together with a flag
 * marking it dark.
 */
package ar.belnoren.lavitrola.mobile

import androidx.compose.ui.graphics.Color

data class PaletaVitrolaArmonica(
    val esOscuro: Boolean,
    val bgRoot: Color,
    val bgCard: Color,
    val bgElevated: Color,
    val textMain: Color,
    val textMuted: Color,
    val border: Color,
    val vinotinto: Color,
    val oro: Color,
    val estadoOk: Color
)
