/*
 * Sala station: its body is ContenidoEstacionesMobile.cuerpoEstacionSalaReproductorLimpio, reached
 * through its wrapper.
 */
package ar.belnoren.lavitrola.mobile

import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.graphics.ImageBitmap

/**
 * Gives the Sala station a composable entry with named parameters. It builds an
 * EstacionSalaReproductorLimpioContent from them and invokes it at once with the current Composer.
 * PC playback, the phone's own player, volume, crossfader and the remote-order status arrive as
 * plain values. Every user action goes back to the caller through the callbacks, and this wrapper
 * keeps no state of its own.
 */
@Composable
internal fun EstacionSalaReproductorLimpio(
    pal: PaletaVitrolaArmonica,
    conectado: Boolean,
    nombrePc: String,
    reproduciendoPc: Boolean,
    tituloPc: String,
    artistaPc: String,
    caratulaBitmap: ImageBitmap?,
    tiempoSeg: Float,
    duracionSeg: Float,
    ondaOsciloscopio: FloatArray,
    volumenPc: Float,
    alCambiarVolumen: (Float) -> Unit,
    crossfaderPos: Float,
    alCambiarCrossfader: (Float) -> Unit,
    alAccionMedia: (String) -> Unit,
    alSeek: (Float) -> Unit,
    reproduciendoAudioPhoneLocal: Boolean,
    tituloLocalMovil: String,
    artistaLocalMovil: String,
    tiempoLocalSeg: Float,
    duracionLocalSeg: Float,
    alAlternarPlayPauseMovilLocal: () -> Unit,
    alReproducirAudioDesdeGridMovil: () -> Unit,
    alReproducirPcEnAudioPhoneLocal: () -> Unit,
    alMostrarAyuda: () -> Unit,
    estadoOrdenRemota: String,
    alEnviarOrdenRemota: (String, String) -> Unit
) {
    // Zero is passed to all four mask fields and to changed. The values follow the parameter order
    // above, which the content class's positional call depends on, since several Floats and
    // actions share a type.
    EstacionSalaReproductorLimpioContent(
        pal, conectado, nombrePc, reproduciendoPc, tituloPc, artistaPc, caratulaBitmap, tiempoSeg, duracionSeg, ondaOsciloscopio,
        volumenPc, alCambiarVolumen, crossfaderPos, alCambiarCrossfader, alAccionMedia, alSeek, reproduciendoAudioPhoneLocal,
        tituloLocalMovil, artistaLocalMovil, tiempoLocalSeg, duracionLocalSeg, alAlternarPlayPauseMovilLocal,
        alReproducirAudioDesdeGridMovil, alReproducirPcEnAudioPhoneLocal, alMostrarAyuda, estadoOrdenRemota, alEnviarOrdenRemota, 0, 0, 0, 0
    )(currentComposer, 0)
}
