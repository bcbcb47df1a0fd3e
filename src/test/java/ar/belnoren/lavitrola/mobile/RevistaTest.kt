/*
 * Revista (JOBS.md 23): the station's WebView loads the magazine with RevistaWebViewClient, whose
 * page-finished script marks the page "en-app-movil", and "Abrir en el navegador" starts ACTION_VIEW.
 */
package ar.belnoren.lavitrola.mobile

import android.app.Application
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RevistaTest {
    @get:Rule val compose = createEmptyComposeRule()

    /**
     * Depth-first search of the view tree for the first WebView. Each view is checked itself
     * before its children, and the search returns null when no WebView exists.
     */
    private fun webView(v: View): WebView? = v as? WebView
        ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { webView(g.getChildAt(it)) } }

    @Test
    fun revistaEnWebViewConSuClienteYEnElNavegador() {
        ActivityScenario.launch(MainActivity::class.java).use { escenario ->
            esperarTexto(compose, "La Vitrola")
            compose.onNodeWithText("Revista").performClick()
            esperarTexto(compose, "Abrir en el navegador")
            escenario.onActivity { actividad ->
                val web = webView(actividad.window.decorView)!!
                val sombra = shadowOf(web)
                // The shadow records the last URL passed to loadUrl, which must be the editorial
                // magazine address.
                assertEquals(URL_REVISTA_EDITORIAL, sombra.lastLoadedUrl)
                val cliente = sombra.webViewClient
                assertTrue(cliente is RevistaWebViewClient)
                // Robolectric does not load pages, so onPageFinished is called by hand to run the
                // client's script. The shadow then records the evaluated JavaScript, which must
                // contain the en-app-movil marker.
                cliente.onPageFinished(web, URL_REVISTA_EDITORIAL)
                assertTrue(sombra.lastEvaluatedJavascript.contains("en-app-movil"))
            }
            compose.onNodeWithText("Abrir en el navegador").performClick()
            // Robolectric records started activities instead of launching them, and
            // nextStartedActivity takes the one the button started.
            val intent = shadowOf(ApplicationProvider.getApplicationContext<Application>()).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, intent.action)
            assertEquals(URL_REVISTA_EDITORIAL, intent.dataString)
        }
    }
}
