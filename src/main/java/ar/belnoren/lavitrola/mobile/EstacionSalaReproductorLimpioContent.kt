/*
 * Captures thirty-one values: palette, a nullable ImageBitmap, a float array, several floats,
 * texts, flags, float and text callbacks, plain actions, a (String, String) handler and integers. As Compose
 * content it forwards all of them, with the Composer and change mask, to
 * ContenidoEstacionesMobile.cuerpoEstacionSalaReproductorLimpio. Because the bitmap and array are
 * held by reference, the target draws from the caller's live objects.
 */
package ar.belnoren.lavitrola.mobile

import androidx.compose.runtime.Composer
import androidx.compose.ui.graphics.ImageBitmap

internal class EstacionSalaReproductorLimpioContent(
    val palette: PaletaVitrolaArmonica,
    val conectado: Boolean,
    val nombrePc: String,
    val reproduciendoPc: Boolean,
    val tituloPc: String,
    val artistaPc: String,
    val bitmap: ImageBitmap?,
    val tiempoSeg: Float,
    val duracionSeg: Float,
    val ondaOsciloscopio: FloatArray,
    val volumenPc: Float,
    val alCambiarVolumen: (Float) -> Unit,
    val crossfaderPos: Float,
    val alCambiarCrossfader: (Float) -> Unit,
    val alAccionMedia: (String) -> Unit,
    val alSeek: (Float) -> Unit,
    val reproduciendoAudioPhoneLocal: Boolean,
    val tituloLocalMovil: String,
    val artistaLocalMovil: String,
    val tiempoLocalSeg: Float,
    val duracionLocalSeg: Float,
    val alAlternarPlayPauseMovilLocal: () -> Unit,
    val alReproducirAudioDesdeGridMovil: () -> Unit,
    val alReproducirPcEnAudioPhoneLocal: () -> Unit,
    val alMostrarAyuda: () -> Unit,
    val estadoOrdenRemota: String,
    val alEnviarOrdenRemota: (String, String) -> Unit,
    val mascaraCambios1: Int,
    val mascaraCambios2: Int,
    val mascaraCambios3: Int,
    val mascaraCambios4: Int
) : Function2<Composer, Int, Unit> {
    /**
     * Six Float fields and four actions share types, so this positional call is the only thing
     * binding each one to its parameter; keep both in step when either changes.
     */
    override fun invoke(composer: Composer, changed: Int): Unit = ContenidoEstacionesMobile.cuerpoEstacionSalaReproductorLimpio(this.palette, this.conectado, this.nombrePc, this.reproduciendoPc, this.tituloPc, this.artistaPc, this.bitmap, this.tiempoSeg, this.duracionSeg, this.ondaOsciloscopio, this.volumenPc, this.alCambiarVolumen, this.crossfaderPos, this.alCambiarCrossfader, this.alAccionMedia, this.alSeek, this.reproduciendoAudioPhoneLocal, this.tituloLocalMovil, this.artistaLocalMovil, this.tiempoLocalSeg, this.duracionLocalSeg, this.alAlternarPlayPauseMovilLocal, this.alReproducirAudioDesdeGridMovil, this.alReproducirPcEnAudioPhoneLocal, this.alMostrarAyuda, this.estadoOrdenRemota, this.alEnviarOrdenRemota, this.mascaraCambios1, this.mascaraCambios2, this.mascaraCambios3, this.mascaraCambios4, composer, changed)
}
