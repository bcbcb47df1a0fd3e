/*
 * EQ (JOBS.md 15) against the PC stand-in: a band reaches it as eq_banda (indicesBandaRust24) and
 * marks "Personalizado", a preset sends ten bands, subsonic, dither and immersive modes reach it;
 * aplicarEqHardwareLocal fills the phone's Equalizer. Handlers (JOBS.md 24): ResetEqAction,
 * RefreshAction and CurvaEqCallback change their holders as their names say.
 */
package ar.belnoren.lavitrola.mobile

import android.media.audiofx.AudioEffect
import android.media.audiofx.Equalizer
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performSemanticsAction
import androidx.test.core.app.ActivityScenario
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.job
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.TestScope
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EcualizadorTest {
    @get:Rule val compose = createEmptyComposeRule()
    /**
     * These are the ten curve bands the sliders drive, out of 24. The same array goes to
     * CurvaEqCallback, and eq_bandas is read with these numbers as keys.
     */
    private val bandas = intArrayOf(1, 4, 6, 8, 11, 13, 15, 18, 20, 22)
    /**
     * This counts the calls made to the fake HapticFeedback below.
     */
    private var vibraciones = 0
    private val haptic = object : HapticFeedback {
        override fun performHapticFeedback(hapticFeedbackType: HapticFeedbackType) { vibraciones++ }
    }

    private fun eqPc() = pcGet("/api/telemetria")
    /**
     * interruptor finds a switch by its content description, scrolls to it and clicks it. It then
     * polls telemetry until the field equals valor.
     */
    private fun interruptor(nombre: String, campo: String, valor: Boolean) {
        compose.onNodeWithContentDescription(nombre).performScrollTo().performClick()
        esperarHasta(compose) { eqPc().getBoolean(campo) == valor }
    }

    @Test
    fun bandasPresetsEInterruptoresLleganAlPc() {
        // The PC starts at gain 9 on every slider band, with subsonic and dither off and immersive
        // mode 1, so each change the UI sends can be told apart from this start.
        bandas.forEach { pcPost("/api/comando", """{"accion":"eq_banda","banda":$it,"ganancia":9}""") }
        listOf("subsonico", "dither").forEach { pcPost("/api/comando", """{"accion":"$it","$it":false}""") }
        pcGet("/api/inmersivo?modo=1")
        guardarHostPc("127.0.0.1")
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.onNodeWithText("EQ").performClick()
            esperarTexto(compose, "Preset: Plano")
            // SetProgress moves the "Banda 1k" slider to -7.5. Its value is read back under key
            // "13", which is bandas[5].
            compose.onNodeWithContentDescription("Banda 1k").performSemanticsAction(SemanticsActions.SetProgress) { it(-7.5f) }
            esperarHasta(compose) { eqPc().getJSONObject("eq_bandas").optDouble("13") == -7.5 }
            esperarTexto(compose, "Preset: Personalizado")
            // voces[i] is the gain expected under key bandas[i] once the preset is chosen.
            val voces = doubleArrayOf(-2.0, -1.0, 0.0, 2.0, 4.0, 4.0, 3.0, 1.0, 0.0, -1.0)
            compose.onNodeWithText("Voces").performScrollTo().performClick()
            esperarTexto(compose, "Preset: Voces")
            esperarHasta(compose) { eqPc().getJSONObject("eq_bandas").let { b -> bandas.indices.all { b.optDouble("${bandas[it]}") == voces[it] } } }
            // Each switch is toggled on and then off, so both directions are seen at the PC.
            interruptor("Filtro subsónico 18 Hz", "subsonico", true)
            interruptor("Filtro subsónico 18 Hz", "subsonico", false)
            interruptor("Dither TPDF 64 bit", "dither", true)
            interruptor("Dither TPDF 64 bit", "dither", false)
            compose.onNodeWithText("Crosstalk").performScrollTo().performClick()
            // In telemetry, "Crosstalk" reads as inmersivo 2 and "Estéreo" as 0.
            esperarHasta(compose) { eqPc().getInt("inmersivo") == 2 }
            compose.onNodeWithText("Estéreo").performScrollTo().performClick()
            esperarHasta(compose) { eqPc().getInt("inmersivo") == 0 }
        }
    }

    @Test
    fun eqLocalRepartelasGananciasEnMilibelesDentroDelRango() {
        // With a null Equalizer in the holder, the call has to return without throwing.
        aplicarEqHardwareLocal(mutableStateOf(null), FloatArray(10) { 1f })
        val eq = Equalizer(0, 1)
        // Reflection calls AudioEffect.setParameter(int[], short[]) to give this equalizer a level
        // range of -1500 to 1500 millibels.
        AudioEffect::class.java.getMethod("setParameter", IntArray::class.java, ShortArray::class.java)
            .invoke(eq, intArrayOf(Equalizer.PARAM_LEVEL_RANGE), shortArrayOf(-1500, 1500))
        aplicarEqHardwareLocal(mutableStateOf(eq), floatArrayOf(-20f, 0f, 2.5f, 0f, 0f, 0f, 12f, 0f, 30f, 0f))
        // The asserted levels are gains in millibels held inside the range. For example, 12 dB
        // gives 1200, 30 dB is held at 1500, and -20 dB is held at -1500.
        assertEquals(listOf(-1500, 250, 0, 1200, 1500), (0 until eq.numberOfBands).map { eq.getBandLevel(it.toShort()).toInt() })
    }

    @Test
    fun resetEqActionDejaLaCurvaPlanaYVuelveALaPistaReal() {
        val curva = mutableStateOf(FloatArray(24) { 2f })
        val headroom = mutableStateOf(0f)
        val seguimiento = mutableStateOf(false)
        val seleccionada = mutableStateOf(3)
        val scope = CoroutineScope(Job())
        // ResetEqAction is built and invoked at once, and it launches work in scope.
        ResetEqAction(prefsVitrola(), curva, headroom, scope, seguimiento, mutableStateOf(7), seleccionada)()
        // This joins every child of the scope's job, so the work launched by the action has
        // finished before the asserts.
        runBlocking { scope.coroutineContext.job.children.forEach { it.join() } }
        assertArrayEquals(FloatArray(24), curva.value, 0f)
        // The selection takes the 7 from the holder that was passed in. Headroom becomes -3 and
        // seguimiento becomes true.
        assertEquals(listOf(-3f, true, 7), listOf(headroom.value, seguimiento.value, seleccionada.value))
        val p = prefsVitrola()
        // The curve is stored as 24 "0.0" values joined by commas, and the headroom as -3.
        assertEquals(listOf(List(24) { "0.0" }.joinToString(","), -3f), listOf(p.getString("eq_curva", null), p.getFloat("eq_headroom", 0f)))
    }

    @Test
    fun refreshActionTomaLaIpSiFaltaHostYSinNingunoNoHaceNada() {
        // With Unconfined, launched work starts right away in the caller, so the state is settled
        // when the action returns.
        val scope = CoroutineScope(Dispatchers.Unconfined)
        val arrastrando = mutableStateOf(true)
        val shuffle = mutableStateOf(false)
        val disparo = mutableStateOf(4)
        val host = mutableStateOf("")
        // With both host and IP blank, no holder changes and no host_pc is written.
        RefreshAction(scope, disparo, shuffle, prefsVitrola(), arrastrando, host, mutableStateOf(" "))()
        assertEquals(listOf(true, false, 4), listOf(arrastrando.value, shuffle.value, disparo.value))
        assertFalse(prefsVitrola().contains("host_pc"))
        // The IP is trimmed before it becomes the host and is stored. Then arrastrando turns
        // false, shuffle turns true and disparo goes from 4 to 5.
        RefreshAction(scope, disparo, shuffle, prefsVitrola(), arrastrando, host, mutableStateOf(" 127.0.0.1 "))()
        assertEquals(listOf("127.0.0.1", "127.0.0.1"), listOf(host.value, prefsVitrola().getString("host_pc", null)))
        assertEquals(listOf(false, true, 5), listOf(arrastrando.value, shuffle.value, disparo.value))
    }

    @Test
    fun curvaEqCallbackLlevaCadaSliderASuBandaSalvoConPalancasBloqueadas() {
        // TestScope lets advanceUntilIdle run the work the callback schedules.
        val scope = TestScope()
        val original = FloatArray(24) { -1f }
        val curva = mutableStateOf<FloatArray?>(original)
        val bloqueadas = mutableStateOf<Boolean?>(true)
        val moviendo = mutableStateOf(false)
        val callback = CurvaEqCallback(haptic, scope, bloqueadas, mutableStateOf(false), moviendo, bandas, curva)
        // The sliders hold 0.5 to 9.5. The first call comes while bloqueadas is true.
        val sliders = FloatArray(10) { it + 0.5f }.also { callback("1k", it) }
        // While locked, the holder keeps the very same array.
        assertSame(original, curva.value)
        assertEquals(listOf(false, 0), listOf(moviendo.value, vibraciones))
        bloqueadas.value = false
        callback("1k", sliders)
        // Every band keeps -1 except the listed ones, which take their slider's value. For
        // example, band 13 is bandas[5] and gets 5.5.
        assertArrayEquals(FloatArray(24) { b -> bandas.indexOf(b).let { i -> if (i < 0) -1f else sliders[i] } }, curva.value, 0f)
        assertEquals(listOf(true, 1), listOf(moviendo.value, vibraciones))
        // moviendo stays true until the callback's scheduled work has run.
        scope.testScheduler.advanceUntilIdle()
        assertFalse(moviendo.value)
        // The old array is left untouched, because the callback stores a new one.
        assertTrue(original.all { it == -1f })
    }
}
