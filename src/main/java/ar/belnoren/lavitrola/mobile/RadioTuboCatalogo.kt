/*
 * Converts an optional hex color string into a Compose Color, returning the caller's fallback when
 * the text is missing or malformed.
 */
package ar.belnoren.lavitrola.mobile

import androidx.compose.ui.graphics.Color

fun parsearColorHexMobile(hex: String?, fallback: Color): Color {
    val normalized = hex.orEmpty().trim()
    // Only 7 or 9 characters starting with "#" reach the parser; "#FFF" (length 4) returns the
    // fallback.
    if (!normalized.startsWith("#") || (normalized.length != 7 && normalized.length != 9)) {
        return fallback
    }

    // Right-length strings with non-hex digits, such as "#GGGGGG", make parseColor throw, and the
    // catch turns that into the fallback.
    return try {
        Color(android.graphics.Color.parseColor(normalized))
    } catch (e: Exception) {
        fallback
    }
}
