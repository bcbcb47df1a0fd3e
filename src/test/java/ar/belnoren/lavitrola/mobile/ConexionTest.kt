/*
 * Connection (JOBS.md 4-6): a saved host that answers or not (and an empty field), the network
 * scan finding the PC stand-in on loopback, and the live link: telemetry fills the Sala, a PC that
 * stops answering turns the app not connected and it reconnects when the PC is back.
 */
package ar.belnoren.lavitrola.mobile

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class ConexionTest {
    @get:Rule val compose = createEmptyComposeRule()

    /**
     * The field is cleared first so typed text replaces the old value. An empty ip skips the input
     * and saves an empty field.
     */
    private fun guardarEnPanel(ip: String) {
        compose.onNodeWithText("IP de la PC").performTextClearance()
        if (ip.isNotEmpty()) compose.onNodeWithText("IP de la PC").performTextInput(ip)
        compose.onNodeWithText("Guardar").performClick()
    }

    @Test
    fun guardarHostQueRespondeConectaYCierraElPanel() {
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.onNodeWithText("Conexión").performClick()
            guardarEnPanel("127.0.0.1")
            esperarTexto(compose, "Conectado · 127.0.0.1")
            compose.onNodeWithText("Conexión con la PC").assertDoesNotExist()
            assertEquals("127.0.0.1", prefsVitrola().getString("host_pc", null))
        }
    }

    @Test
    fun hostQueNoRespondeYCampoVacioQuedanSinConexion() {
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.onNodeWithText("Conexión").performClick()
            guardarEnPanel("127.0.1.5")
            esperarTexto(compose, "No conectado: la PC no respondió")
            compose.onNodeWithText("Desconectado · 127.0.1.5").assertExists()
            // An empty field is its own case: saving it must store an empty host instead of
            // keeping 127.0.1.5.
            guardarEnPanel("")
            esperarTexto(compose, "No conectado: escribí la IP de la PC para buscarla")
            compose.onNodeWithText("Sin conectar").assertExists()
            assertEquals("", prefsVitrola().getString("host_pc", null))
        }
    }

    @Test
    fun escaneoEncuentraLaPcEnLaSubredDeLaDireccionConocida() {
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.onNodeWithText("Conexión").performClick()
            // The typed .9 address only gives the subnet. The scan must find the host that answers
            // at .1 and save that one.
            compose.onNodeWithText("IP de la PC").performTextInput("127.0.0.9")
            compose.onNodeWithText("Buscar en la red").performClick()
            esperarTexto(compose, "Conectado · 127.0.0.1")
            assertEquals("127.0.0.1", prefsVitrola().getString("host_pc", null))
        }
    }

    @Test
    fun telemetriaLlenaLaSalaYLaCaidaDelPcDesconecta() {
        // A lambda, so the same command can start the PC again after it is killed; stderr is
        // merged into stdout.
        val arrancarPc = { ProcessBuilder("python3", "stubs/pc_vitrola.py", "--host", "127.0.0.3").redirectErrorStream(true).start() }
        var pc = arrancarPc()
        try {
            guardarHostPc("127.0.0.3")
            ActivityScenario.launch(MainActivity::class.java).use {
                esperarTexto(compose, "Conectado · 127.0.0.3")
                // Reads telemetry straight from the server, so the expected title and artist are
                // whatever it reports at that moment.
                val t = JSONObject(URL("http://127.0.0.3:8443/api/telemetria").readText())
                esperarTexto(compose, t.getString("titulo"))
                compose.onNodeWithText(t.getString("artista")).assertExists()
                pc.destroy()
                // waitFor returns only after the process has exited, so the wait below starts with
                // the PC gone.
                pc.waitFor()
                esperarTexto(compose, "Desconectado · 127.0.0.3")
                pc = arrancarPc()
                esperarTexto(compose, "Conectado · 127.0.0.3")
            }
        } finally {
            // Runs on every exit path, so neither the restarted process nor the first one is left
            // running when a step fails.
            pc.destroy()
        }
    }
}
