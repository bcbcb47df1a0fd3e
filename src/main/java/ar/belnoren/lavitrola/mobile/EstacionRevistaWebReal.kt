/*
 * Revista station: the editorial magazine in a WebView (RevistaWebViewClient trims the site for the
 * app) under a button that opens it in the browser. URL_REVISTA_EDITORIAL is its one address.
 */
package ar.belnoren.lavitrola.mobile

import android.webkit.WebView
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView

/**
 * Lays out a full-screen column with the root background: the browser button on top and a WebView
 * under it. The AndroidView factory builds the WebView when the view is created, not on each
 * recomposition, and sets it up before pointing it at the constant. The button only calls the
 * caller's lambda, so opening the browser is up to the caller.
 */
internal const val URL_REVISTA_EDITORIAL = "https://editorial.example/revista"

@Composable
internal fun EstacionRevistaWebReal(pal: PaletaVitrolaArmonica, alAbrirEnNavegador: () -> Unit) {
    Column(
        modifier = Modifier.fillMaxSize().background(pal.bgRoot).padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        Button(
            onClick = alAbrirEnNavegador,
            colors = ButtonDefaults.buttonColors(containerColor = pal.vinotinto, contentColor = pal.textMain)
        ) { Text("Abrir en el navegador") }
        // weight(1f) gives the WebView whatever height is left under the button and the 8 dp gap.
        AndroidView(
            factory = { ctx ->
                WebView(ctx).apply {
                    settings.javaScriptEnabled = true
                    // The client is set before loadUrl, so the first page load already passes
                    // through it.
                    webViewClient = RevistaWebViewClient()
                    loadUrl(URL_REVISTA_EDITORIAL)
                }
            },
            modifier = Modifier.fillMaxWidth().weight(1f)
        )
    }
}
