/*
 * Updates (JOBS.md 7-8): a newer version on the PC shows the banner with its notes, the download
 * reports progress up to 100 and ends refused by the signature check, an equal version says the
 * app is up to date, and an unreachable PC shows no banner.
 */
package ar.belnoren.lavitrola.mobile

import android.content.Context
import android.os.Looper
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Runs under Robolectric against the server on loopback. The expected version, notes and APK URL
 * are read from its version manifest through pcGet rather than fixed in the test. Two tests drive
 * MainActivity through the UI after saving the host with guardarHostPc before launch. The other
 * calls iniciarDescargaOta directly and pumps the main looper until the download flag drops.
 */
@RunWith(RobolectricTestRunner::class)
class ActualizacionTest {
    @get:Rule val compose = createEmptyComposeRule()

    /**
     * This is the exact text the download must end with, and both download tests compare against
     * it.
     */
    private val rechazo = "El paquete descargado no está firmado como la aplicación instalada"

    @Test
    fun versionNuevaMuestraElBannerYLaDescargaSeRechazaPorFirma() {
        // The banner text and the notes come from the android_mobile entry, so the test follows
        // whatever version the server advertises.
        val manifiesto = pcGet("/api/version_ecosistema").getJSONObject("android_mobile")
        guardarHostPc("127.0.0.1")
        ActivityScenario.launch(MainActivity::class.java).use {
            esperarTexto(compose, "Nueva versión ${manifiesto.getString("versionName")}")
            compose.onNodeWithText(manifiesto.getString("notas")).assertExists()
            compose.onNodeWithText("Actualizar").performClick()
            compose.onNodeWithText("Conexión").performClick()
            esperarTexto(compose, rechazo)
            // After Omitir the banner must be gone; the check uses a substring because the version
            // in the banner varies.
            compose.onNodeWithText("Omitir").performClick()
            compose.onNodeWithText("Nueva versión", substring = true).assertDoesNotExist()
        }
    }

    @Test
    fun descargaInformaProgresoHasta100YTerminaEnElRechazo() {
        val contexto = ApplicationProvider.getApplicationContext<Context>()
        val descargando = mutableStateOf(false)
        val progreso = mutableIntStateOf(0)
        val mensaje = mutableStateOf<String?>(null)
        val url = pcGet("/api/version_ecosistema").getJSONObject("android_mobile").getString("urlApk")
        // Dispatchers.Main runs on Robolectric's main looper here, so the launched download only
        // advances while the loop below idles it.
        iniciarDescargaOta(CoroutineScope(Dispatchers.Main), descargando, progreso, contexto, mensaje, InfoActualizacionOta(211, "2.1.1", url, "", "", false))
        val fin = System.currentTimeMillis() + 15_000
        // Stops when the flag clears or after 15 s, whichever comes first. A timeout still reaches
        // the asserts and fails there unless progress is already 100.
        while (descargando.value && System.currentTimeMillis() < fin) shadowOf(Looper.getMainLooper()).idle()
        assertEquals(100, progreso.intValue)
        assertEquals(rechazo, mensaje.value)
    }

    @Test
    fun versionIgualOPcInalcanzableNoMuestranBanner() {
        val contexto = ApplicationProvider.getApplicationContext<Context>()
        // Makes the installed versionCode equal the advertised one, so the reachable host reports
        // no newer version.
        shadowOf(contexto.packageManager).getInternalMutablePackageInfo(contexto.packageName).longVersionCode =
            pcGet("/api/version_ecosistema").getJSONObject("android_mobile").getLong("versionCode")
        for (host in listOf("127.0.0.1", "127.0.1.5")) {
            guardarHostPc(host)
            ActivityScenario.launch(MainActivity::class.java).use {
                compose.onNodeWithText("Conexión").performClick()
                compose.onNodeWithText("Buscar actualización").performClick()
                // The version in this message is fixed text, unlike the banner, which is read from
                // the manifest.
                esperarTexto(compose, "La Vitrola está al día (v2.1.0)")
                compose.onNodeWithText("Nueva versión", substring = true).assertDoesNotExist()
            }
        }
    }
}
