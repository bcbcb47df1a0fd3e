/*
 * The README's start command (not part of the test suite): launches MainActivity in Robolectric
 * against the host given by -Dvitrola.host (saved as "host_pc"), lets it run a few seconds and
 * saves a PNG of each station under target/capturas/.
 */
package ar.belnoren.lavitrola.mobile

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class ArranqueVitrolaConCapturas {
    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun arrancarYCapturarCadaEstacion() {
        guardarHostPc(System.getProperty("vitrola.host", "127.0.0.1"))
        ActivityScenario.launch(MainActivity::class.java).use { escenario ->
            esperarSegundos(compose, 4)
            val carpeta = File("target/capturas").apply { mkdirs() }
            EstacionMobile.entries.forEach { estacion ->
                compose.onNodeWithText(estacion.etiqueta).performClick()
                esperarSegundos(compose, 2)
                escenario.onActivity { actividad ->
                    val vista = actividad.window.decorView
                    val bitmap = Bitmap.createBitmap(vista.width, vista.height, Bitmap.Config.ARGB_8888)
                    vista.draw(Canvas(bitmap))
                    File(carpeta, "${estacion.name.lowercase()}.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
                }
            }
        }
    }
}
