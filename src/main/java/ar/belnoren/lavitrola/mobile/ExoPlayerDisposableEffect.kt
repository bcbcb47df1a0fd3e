/*
 * Disposal result for a Compose effect that releases the wrapped ExoPlayer when the effect is
 * disposed.
 */
package ar.belnoren.lavitrola.mobile

import androidx.compose.runtime.DisposableEffectResult
import androidx.media3.exoplayer.ExoPlayer

class ExoPlayerDisposableEffect(private val exoPlayer: ExoPlayer) : DisposableEffectResult {
    override fun dispose() { exoPlayer.release() }
}
