/*
 * En Vivo station: the curated and the PC's Tubo channels with category chips, the curated radios,
 * online sync, the salon FLAC switch and the phone's own ExoPlayer for the chosen stream.
 */
package ar.belnoren.lavitrola.mobile

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * All state lives in remembered holders local to this call, so leaving composition drops the
 * chosen channel, radio, filter and playback flag. hostPc and conectado only gate the PC requests
 * and the FLAC send.
 */
@Composable
internal fun EstacionElTuboMobile(pal: PaletaVitrolaArmonica, hostPc: String, conectado: Boolean) {
    // Starts with the curated channels; this same holder is handed to the recargar helpers after a
    // PC load or an online sync.
    val canales = remember { mutableStateOf(CatalogoAutonomoMobile.canalesElTuboCurados) }
    val canalActivoId = remember { mutableStateOf("") }
    val canalActivoNombre = remember { mutableStateOf("EL TUBO") }
    val epgActual = remember { mutableStateOf("En Vivo") }
    val audioSalonFlac = remember { mutableStateOf(true) }
    val filtroCat = remember { mutableStateOf("") }
    val streamUrlLocal = remember { mutableStateOf("") }
    val reproduciendoLocal = remember { mutableStateOf(false) }
    val radioActivaId = remember { mutableStateOf("") }
    val radioActivaNombre = remember { mutableStateOf("") }
    val radioActivaSub = remember { mutableStateOf("") }
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    // remember keeps one player instance across recompositions. The DisposableEffect keyed on it
    // uses ExoPlayerDisposableEffect's result for what runs when the station leaves composition.
    val exoPlayer = remember { ExoPlayer.Builder(context).build() }
    DisposableEffect(exoPlayer) { ExoPlayerDisposableEffect(exoPlayer) }
    // Keyed on both the URL and the flag, so any change cancels the previous run and re-evaluates.
    // A new URL while playing is loaded and started, while a false flag or a blank URL stops the
    // player; stopping leaves streamUrlLocal set.
    LaunchedEffect(streamUrlLocal.value, reproduciendoLocal.value) {
        if (reproduciendoLocal.value && streamUrlLocal.value.isNotBlank()) {
            exoPlayer.setMediaItem(MediaItem.fromUri(streamUrlLocal.value))
            exoPlayer.prepare()
            exoPlayer.playWhenReady = true
        } else {
            exoPlayer.stop()
        }
    }

    // Fetches the channel list and then the estado on the IO dispatcher, and hands both to
    // recargarTuboCanales back on the calling context.
    suspend fun cargarDesdePc(host: String) {
        val (lista, respEst) = withContext(Dispatchers.IO) {
            val lista = try {
                // A null response becomes an empty object, so optJSONArray gives null and the list
                // is empty; malformed JSON throws and is caught below. Missing fields read as
                // empty strings through optString.
                val arr = JSONObject(httpGet("http://$host:8443/api/tubo/canales", 2500) ?: "{}").optJSONArray("canales")
                // arr!! is reached only when the length is above zero, which means arr is
                // non-null.
                List(arr?.length() ?: 0) { i ->
                    val o = arr!!.getJSONObject(i)
                    CanalTuboMobile(o.optString("id"), o.optString("nombre"), o.optString("pais"),
                        o.optString("categoria"), o.optString("stream_url"), o.optString("epg_ahora"))
                }
            } catch (e: Exception) {
                emptyList()
            }
            // The estado request runs even when the channel list failed; its response may be null
            // and is passed on as is.
            lista to httpGet("http://$host:8443/api/tubo/estado", 2500)
        }
        recargarTuboCanales(lista, respEst, canales, canalActivoId, canalActivoNombre, epgActual, audioSalonFlac)
    }
    // Reloads whenever the host or the connection flag changes; while disconnected nothing is
    // requested and the current list stays.
    LaunchedEffect(hostPc, conectado) {
        if (conectado) cargarDesdePc(hostPc)
    }

    // The ("", "Todas") entry has an empty key, matching the isEmpty check below that means no
    // filter. Blank categories are dropped and duplicates removed, so chip keys stay unique:
    // categories Música, Noticias, Música and blank give Todas, Música, Noticias.
    val categorias = listOf("" to "Todas") + canales.value.map { it.categoria }.filter { it.isNotBlank() }.distinct().map { it to it }
    val filtrados = canales.value.filter { filtroCat.value.isEmpty() || it.categoria == filtroCat.value }
    val radios = CatalogoAutonomoMobile.radiosCuradas
    // These content objects are rebuilt on each composition and receive the same state holders, so
    // writes from a chip or row land in the holders this function reads.
    val chip = EstacionElTuboMobileItem(categorias, pal, filtroCat)
    val filaCanal = EstacionElTuboMobileItemContent(filtrados, pal, conectado, scope, hostPc, canalActivoId,
        canalActivoNombre, epgActual, streamUrlLocal, reproduciendoLocal)
    val filaRadio = EstacionElTuboMobileRadioItem(radios, pal, radioActivaId, radioActivaNombre, radioActivaSub,
        streamUrlLocal, reproduciendoLocal)
    val colores = ButtonDefaults.buttonColors(containerColor = pal.vinotinto, contentColor = pal.textMain)

    LazyColumn(
        modifier = Modifier.fillMaxSize().background(pal.bgRoot),
        contentPadding = PaddingValues(12.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        item {
            // Sync runs on IO: the PC's own sync only when connected, then the online IPTV fetch
            // regardless. The online result is applied first and the PC list is reloaded
            // afterwards, so when connected the PC load runs last.
            Button(colors = colores, onClick = {
                scope.launch {
                    val online = withContext(Dispatchers.IO) {
                        if (conectado) sincronizarTubo(hostPc)
                        CatalogoAutonomoMobile.sincronizarIptvMusicaOnline()
                    }
                    recargarTuboCanalesOnline(online, canales)
                    if (conectado) cargarDesdePc(hostPc)
                }
            }) { Text("Sincronizar") }
        }
        if (reproduciendoLocal.value) item {
            // Radio labels show only when the active radio id exists and its URL equals the
            // playing URL. Once a channel's URL is playing, the URLs differ, so the channel name
            // and EPG show even if radioActivaId still holds a radio.
            val esRadio = radios.any { it.id == radioActivaId.value && it.streamUrl == streamUrlLocal.value }
            Row(
                modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp)).background(pal.bgElevated)
                    .padding(12.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Column(modifier = Modifier.weight(1f)) {
                    Text(if (esRadio) radioActivaNombre.value else canalActivoNombre.value, color = pal.textMain,
                        fontSize = 15.sp, fontWeight = FontWeight.Bold)
                    Text(if (esRadio) radioActivaSub.value else epgActual.value, color = pal.textMuted, fontSize = 13.sp)
                }
                // Clearing the flag reruns the LaunchedEffect above, which stops the player.
                Button(colors = colores, onClick = { reproduciendoLocal.value = false }) { Text("Detener") }
            }
        }
        item {
            // The local switch changes at once; the PC is told only when connected, on IO, without
            // waiting for the result.
            val cambiarFlac = { nuevo: Boolean ->
                audioSalonFlac.value = nuevo
                if (conectado) scope.launch(Dispatchers.IO) { enviarAudioSalon(hostPc, nuevo) }
                Unit
            }
            // The whole row is the toggle target with the switch role. The Switch gets a null
            // onCheckedChange, so each tap is handled once, by the row.
            Row(
                modifier = Modifier.fillMaxWidth()
                    .toggleable(value = audioSalonFlac.value, role = Role.Switch, onValueChange = cambiarFlac),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text("Audio del salón en FLAC", color = pal.textMain, modifier = Modifier.weight(1f))
                Switch(checked = audioSalonFlac.value, onCheckedChange = null)
            }
        }
        item { Text("Canales", color = pal.oro, fontSize = 18.sp, fontWeight = FontWeight.Bold) }
        item {
            LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                items(
                    categorias.size,
                    key = EstacionElTuboMobileKey({ it.first }, categorias),
                    contentType = EstacionElTuboMobileContentType(EstacionElTuboMobileNoContentType, categorias)
                ) { i -> chip(this, i) }
            }
        }
        // The "canal:" and "radio:" prefixes keep channel and radio keys apart in the same list.
        // Channel ids must still be unique within filtrados, since lazy lists reject duplicate
        // keys.
        items(
            filtrados.size,
            key = EstacionElTuboMobileItemKey({ "canal:" + (it as CanalTuboMobile).id }, filtrados),
            contentType = EstacionElTuboMobileItemContentType(EstacionElTuboMobileItemContentTypeDefault, filtrados)
        ) { i -> filaCanal(this, i) }
        item { Text("Radios", color = pal.oro, fontSize = 18.sp, fontWeight = FontWeight.Bold) }
        // ItemsKeyAt's result is cast to the (Int) -> Any that items expects, hence the
        // unchecked-cast suppression.
        @Suppress("UNCHECKED_CAST")
        items(
            radios.size,
            key = ItemsKeyAt({ "radio:" + (it as EmisoraRadioMobile).id }, radios) as (Int) -> Any,
            contentType = ItemsContentTypeAt(NullContentType, radios)
        ) { i -> filaRadio(this, i) }
    }
}
