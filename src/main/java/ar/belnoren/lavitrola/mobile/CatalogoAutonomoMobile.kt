/*
 * Holds a fixed catalog of TV streams and radio stations, plus two blocking network helpers that
 * run on the caller's thread. One posts a JSON report naming the theme a client synced, and
 * swallows every error. The other downloads a remote M3U music playlist, pairs each #EXTINF title
 * with the HLS URL that follows it, and adds up to 25 new channels after the curated ones. On any
 * HTTP or I/O failure the sync returns just the curated list, so callers always get a usable list.
 */
package ar.belnoren.lavitrola.mobile

import java.net.HttpURLConnection
import java.net.URL

import org.json.JSONObject

object CatalogoAutonomoMobile {
    /**
     * Curated channels always come first in the sync result, and their ids block playlist entries
     * whose generated id would repeat one of them.
     */
    val canalesElTuboCurados = listOf(
        CanalTuboMobile("30a-music", "30A Music Live", "US", "Música", "https://30a-tv.com/music.m3u8", "Sesiones Acústicas, Rock & Indie"),
        CanalTuboMobile("70-80-clasicos", "70-80 TV Clásicos", "IT", "Música", "https://585b674743bbb.streamlock.net/9050/9050/playlist.m3u8", "Videoclips Clásicos 70s & 80s"),
        CanalTuboMobile("argentinisima", "Argentinísima Satelital", "AR", "Música", "https://stream1.sersat.com.ar/hls/argentinisima.m3u8", "Folklore, Tango & Cultura Argentina"),
        CanalTuboMobile("quiero-musica", "Quiero Música", "AR", "Música", "https://live-01-02-quiero.vodgc.net/quiero/index.m3u8", "Música Argentina & Latina 24h"),
        CanalTuboMobile("cm-musica", "CM El Canal de la Música", "AR", "Música", "https://stream.arcast.com.ar/cmmusica/cmmusica/playlist.m3u8", "Recitales, Rock Nacional & Cumbia"),
        CanalTuboMobile("beats-radio", "Beats Radio Visual", "AR", "Música", "https://stream.arcast.com.ar/beats/beats/playlist.m3u8", "Música Electrónica & Hits 24h"),
        CanalTuboMobile("13-festival", "13 Festival Música", "CL", "Música", "https://origin.dpsgo.com/ssai/event/Nft2C2G2R6yC2G2/master.m3u8", "Recitales & Festivales en Vivo"),
        CanalTuboMobile("13c-cultura", "13C Cultura & Arte", "CL", "Cultura", "https://origin.dpsgo.com/ssai/event/c3C2G2R6yC2G2/master.m3u8", "Cultura, Gastronomía y Documentales"),
        CanalTuboMobile("aire-santafe", "Aire de Santa Fe", "AR", "Provincias", "https://stream.arcast.com.ar/airedesantafe/airedesantafe/playlist.m3u8", "Santa Fe • Actualidad & Radio Visual"),
        CanalTuboMobile("canal10-cba", "Canal 10 Córdoba", "AR", "Provincias", "https://stream.arcast.com.ar/canal10cba/canal10cba/playlist.m3u8", "Córdoba • Señal Provincial en Vivo"),
        CanalTuboMobile("canal9-litoral", "Canal 9 Litoral", "AR", "Provincias", "https://stream.arcast.com.ar/canal9litoral/canal9litoral/playlist.m3u8", "Entre Ríos & Santa Fe en Vivo"),
        CanalTuboMobile("canal12-misiones", "Canal 12 Misiones", "AR", "Provincias", "https://stream.arcast.com.ar/canal12misiones/canal12misiones/playlist.m3u8", "Posadas, Misiones en Vivo"),
        CanalTuboMobile("dw-espanol", "DW Español", "DE", "Noticias", "https://dwamdstream104.akamaized.net/hls/live/2015530/dwstream104/index.m3u8", "Documentales y Noticias Internacionales"),
        CanalTuboMobile("france24-es", "France 24 Español", "FR", "Noticias", "https://amg00106-france24-france24es-samsungfr.amagi.tv/playlist.m3u8", "Noticias Internacionales 24h"),
        CanalTuboMobile("canal-26", "Canal 26", "AR", "Noticias", "https://stream.arcast.com.ar/canal26/canal26/playlist.m3u8", "Noticias Argentina 24h")
    )

    /**
     * Each entry follows the EmisoraRadioMobile order: id, name, frequency label, genre, country
     * code, stream URL. "WEB" stands in the frequency slot for stations that have no dial
     * position.
     */
    val radiosCuradas = listOf(
        EmisoraRadioMobile("mitre", "Radio Mitre", "AM 790", "Noticias & Talk", "AR", "https://playerservices.streamtheworld.com/api/livestream-redirect/AM790_56AAC.aac"),
        EmisoraRadioMobile("la100", "La 100 FM", "FM 99.9", "Pop & Rock", "AR", "https://playerservices.streamtheworld.com/api/livestream-redirect/FM999_56AAC.aac"),
        EmisoraRadioMobile("rockandpop", "Rock & Pop", "FM 95.9", "Rock", "AR", "https://playerservices.streamtheworld.com/api/livestream-redirect/ROCKANDPOPAAC.aac"),
        EmisoraRadioMobile("aspen", "Aspen", "FM 102.3", "Clásicos 80s/90s", "AR", "https://playerservices.streamtheworld.com/api/livestream-redirect/ASPENAAC.aac"),
        EmisoraRadioMobile("vorterix", "Vorterix", "FM 92.1", "Rock & Alternativo", "AR", "https://stream.vorterix.com/vorterix.mp3"),
        EmisoraRadioMobile("blue", "Blue", "FM 100.7", "Indie & Adulto", "AR", "https://playerservices.streamtheworld.com/api/livestream-redirect/BLUEAAC.aac"),
        EmisoraRadioMobile("metro", "Metro", "FM 95.1", "Electrónica & Pop", "AR", "https://playerservices.streamtheworld.com/api/livestream-redirect/METROAAC.aac"),
        EmisoraRadioMobile("urbanaplay", "Urbana Play", "FM 104.3", "Magazine & Música", "AR", "https://playerservices.streamtheworld.com/api/livestream-redirect/URBANAPLAYAAC.aac"),
        EmisoraRadioMobile("la2x4", "La 2x4 Tango", "FM 92.7", "Tango", "AR", "https://stream.buenosaires.gob.ar/la2x4"),
        EmisoraRadioMobile("folclorica", "Nacional Folklórica", "FM 98.7", "Folklore", "AR", "https://sa.mp3.icecast.magma.edge-access.net:7200/sc_rad37"),
        EmisoraRadioMobile("cadena3", "Cadena 3 Córdoba", "AM 700", "Federal & Música", "AR", "https://playerservices.streamtheworld.com/api/livestream-redirect/CADENA3AAC.aac"),
        EmisoraRadioMobile("fip", "FIP Radio Paris", "WEB", "Jazz & Eclectic", "FR", "https://icecast.radiofrance.fr/fip-hifi.aac"),
        EmisoraRadioMobile("swissjazz", "Radio Swiss Jazz", "WEB", "Jazz Lounge", "CH", "https://stream.srg-ssr.ch/m/rsj/mp3_128"),
        EmisoraRadioMobile("somafm", "SomaFM Groove Salad", "WEB", "Ambient Lounge", "US", "https://ice1.somafm.com/groovesalad-128-aac")
    )

    /**
     * Sends a single POST and returns nothing; it may block for up to the two timeouts. Any
     * exception is caught and dropped, including network failures and a call from a thread where
     * network access is refused, so callers never learn whether the report was delivered.
     */
    fun reportarTemaColmena(clienteId: String, temaId: String, temaNombre: String) {
        // A blank theme id skips the network call entirely.
        if (temaId.isBlank()) return
        try {
            val connection = URL("https://telemetria-app.example/api/colmena/telemetria").openConnection() as HttpURLConnection
            connection.requestMethod = "POST"
            connection.connectTimeout = 2500
            connection.readTimeout = 2500
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8")
            // Only the three arguments vary; the platform, the success flag and the status text
            // are the same in every report.
            val payload = JSONObject().apply {
                put("cliente_id", clienteId)
                put("sistema_operativo", "Android Mobile")
                put("plataforma", "android_mobile")
                put("tema_id", temaId)
                put("tema_nombre", temaNombre)
                put("pudo_usar", true)
                put("estado", "tema_sincronizado")
            }
            // use closes the stream after writing, and the bytes are UTF-8 to match the charset
            // declared in the header.
            connection.outputStream.use { output -> output.write(payload.toString().toByteArray(Charsets.UTF_8)) }
            // Reading the response code makes the request complete and waits for the server's
            // reply; the value itself is discarded.
            connection.responseCode
            connection.disconnect()
        } catch (_: Exception) {
        }
    }

    /**
     * Blocks the calling thread for up to the connect and read timeouts, and then for as long as
     * it takes to read the whole body.
     */
    fun sincronizarIptvMusicaOnline(): List<CanalTuboMobile> {
        return try {
            val connection = URL("https://iptv-org.github.io/iptv/categories/music.m3u").openConnection() as HttpURLConnection
            connection.connectTimeout = 4000
            connection.readTimeout = 5000
            val code = connection.responseCode
            // Any non-2xx status, such as 404, returns only the curated channels.
            if (code !in 200..299) {
                connection.disconnect()
                return canalesElTuboCurados
            }
            // Reads the entire playlist into memory before parsing it.
            val texto = connection.inputStream.bufferedReader().use { it.readText() }
            connection.disconnect()
            val externos = mutableListOf<CanalTuboMobile>()
            var nombrePendiente = ""
            for (line in texto.lines()) {
                val actual = line.trim()
                // The title is the text after the last comma. If there is no comma,
                // substringAfterLast returns the whole line, which still includes the #EXTINF:
                // prefix.
                if (actual.startsWith("#EXTINF:")) {
                    nombrePendiente = actual.substringAfterLast(",").trim()
                } else if (actual.startsWith("http") && nombrePendiente.isNotBlank() && actual.contains(".m3u8")) {
                    // Example: "Music Box TV!" lowercases to "music box tv!", and each run of
                    // characters outside a-z and 0-9 becomes a dash, giving "iptv-music-box-tv-".
                    // Accented letters also become dashes, and only the first 24 characters of the
                    // slug are kept.
                    val id = "iptv-${nombrePendiente.lowercase().replace(Regex("[^a-z0-9]+"), "-").take(24)}"
                    // When two titles share the same first 24 slug characters, or match a curated
                    // id, the later entry is dropped, but its name is still consumed below.
                    if (canalesElTuboCurados.none { it.id == id } && externos.none { it.id == id }) {
                        externos.add(CanalTuboMobile(id, nombrePendiente.take(36), "INT", "Música", actual, "IPTV-org • Señal Musical Libre"))
                    }
                    // Each stream URL consumes the pending #EXTINF name
                    nombrePendiente = ""
                    // The check runs only after a stream line, so the list stops at exactly 25
                    // additions and the rest of the file is never scanned.
                    if (externos.size >= 25) break
                }
            }
            // Order is curated first, then playlist entries in the order they appear in the file.
            canalesElTuboCurados + externos
        } catch (_: Exception) {
            // A malformed URL, a timeout or a read error all end here with the curated list.
            canalesElTuboCurados
        }
    }
}
