/*
 * Entry activity whose only job is to show the AppVitrolaMobile Compose UI.
 */
package ar.belnoren.lavitrola.mobile

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        // The base onCreate must run first so the activity is initialized before content is set.
        super.onCreate(savedInstanceState)
        setContent {
            AppVitrolaMobile()
        }
    }
}
