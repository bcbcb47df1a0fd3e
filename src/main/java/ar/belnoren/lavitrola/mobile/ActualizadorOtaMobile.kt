/*
 * Checks a JSON version manifest, from a fixed cloud URL and optionally a host on the local
 * network, against the installed versionCode, then downloads and installs a newer APK.
 * verificarActualizacionDisponible reads the installed code through obtenerVersionCodeInstalada
 * and fetches each manifest through descargarJson, returning the first newer entry as
 * InfoActualizacionOta. descargarEInstalarApk takes that urlApk and streams the file into the
 * cache. It checks the package name and signing certificates with firmaCoincideConInstalada, and
 * only then hands the file to lanzarInstaladorApk. Network and file work runs on Dispatchers.IO,
 * while callbacks and activity starts switch to Dispatchers.Main; the only shared resource is one
 * fixed cache file name, which each download replaces.
 */
package ar.belnoren.lavitrola.mobile

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.core.content.FileProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.io.BufferedReader
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL

object ActualizadorOtaMobile {

    /**
     * verificarActualizacionDisponible always queries this first, before any local network source.
     */
    private const val URL_MANIFIESTO_CLOUD = "https://descargas-ota.example/descargas/versiones.json"

    /**
     * Obtiene el versionCode numérico de la versión actual instalada en el dispositivo Android.
     */
    fun obtenerVersionCodeInstalada(context: Context): Int {
        return try {
            val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            // On API 28 and later, longVersionCode is read, and toInt keeps only its low 32 bits,
            // which hold the plain versionCode.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                packageInfo.longVersionCode.toInt()
            } else {
                @Suppress("DEPRECATION")
                packageInfo.versionCode
            }
        } catch (e: Exception) {
            // Any lookup failure returns a fixed code instead of throwing, so the comparison still
            // runs, and a manifest must report a higher code to count as newer.
            210 // Fallback a v2.1.0 build 210
        }
    }

    /**
     * Obtiene el nombre comercial (versionName) de la versión actual (ej: "2.1.0").
     */
    fun obtenerVersionNameInstalada(context: Context): String {
        return try {
            val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            // A null versionName and a failed lookup both produce the same fixed name.
            packageInfo.versionName ?: "2.1.0"
        } catch (e: Exception) {
            "2.1.0"
        }
    }

    /**
     * Verifica por conexión Cloud y, si se indica, por la PC de la red local
     * si el dispositivo está desactualizado frente al manifiesto activo del ecosistema.
     */
    suspend fun verificarActualizacionDisponible(
        context: Context,
        hostPcOpcional: String? = null
    ): InfoActualizacionOta? = withContext(Dispatchers.IO) {
        // Read once, so every source is compared against this same value.
        val versionCodeLocal = obtenerVersionCodeInstalada(context)

        // Fuentes de verificación en orden de consulta
        val fuentes = mutableListOf<String>()
        
        // 1. Fuente Cloud directa
        fuentes.add(URL_MANIFIESTO_CLOUD)

        // 2. Si tenemos una IP conocida/configurada de la PC, probar también la LAN
        if (!hostPcOpcional.isNullOrBlank()) {
            // The local source uses plain HTTP on port 8443 and is only reached when the cloud
            // source yields nothing newer.
            fuentes.add("http://$hostPcOpcional:8443/api/version_ecosistema")
        }

        for (url in fuentes) {
            // A null result (non-200 status, timeout or any exception) moves on to the next source
            // instead of ending the search.
            val json = descargarJson(url, timeoutMs = 3500) ?: continue
            try {
                val root = JSONObject(json)
                // A manifest without an "android_mobile" object is skipped.
                val mobileNode = root.optJSONObject("android_mobile") ?: continue
                
                // A missing versionCode becomes 0, which never beats an installed code; for
                // example, local 210 against 0 moves on to the next source.
                val remoteVersionCode = mobileNode.optInt("versionCode", 0)
                val remoteVersionName = mobileNode.optString("versionName", "2.1.0")
                val urlApk = mobileNode.optString("urlApk", "https://descargas-ota.example/descargas/App_v2.0.0_AndroidMobile.apk")
                val notas = mobileNode.optString("notas", "Suite Audiófila de 5 estaciones (Sala, Pistas, Ecualizador 10 Bandas, Guitarra & Tablaturas, Revista Cultural) + FLAC integrado.")
                // The release date comes from the manifest root, not from the android_mobile node.
                val ultimaActualizacion = root.optString("ultima_actualizacion", "2026-11-20")
                val obligatorio = mobileNode.optBoolean("obligatorio", false)

                // The check is strictly greater, so an equal code counts as up to date; for
                // example, local 215, cloud 215 and LAN 220 skips the cloud and returns the LAN
                // entry.
                if (remoteVersionCode > versionCodeLocal) {
                    return@withContext InfoActualizacionOta(
                        versionCode = remoteVersionCode,
                        versionName = remoteVersionName,
                        urlApk = urlApk,
                        notas = notas,
                        fecha = ultimaActualizacion,
                        obligatorio = obligatorio
                    )
                }
            } catch (e: Exception) {
                // Malformed JSON is treated like an unreachable source.
                continue
            }
        }
        // Null stands for both "up to date everywhere" and "nothing reachable", and callers cannot
        // tell these apart.
        null // No hay actualizaciones o servidores inalcanzables
    }

    /**
     * Descarga en puro Kotlin el archivo APK binario a la caché privada,
     * informa el porcentaje mediante callback y lanza el intent de instalación.
     */
    suspend fun descargarEInstalarApk(
        context: Context,
        urlApk: String,
        alProgreso: (Int) -> Unit,
        alError: (String) -> Unit
    ) = withContext(Dispatchers.IO) {
        // La edición publicada en Play Store se actualiza desde la tienda
        if (context.packageName == "lavitrola.miapp") {
            // Activities start on the main thread; in this branch neither alProgreso nor alError
            // is ever called, even if both intents fail.
            withContext(Dispatchers.Main) {
                try {
                    // Redirigir a Play Store
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=lavitrola.miapp"))
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    context.startActivity(intent)
                } catch (e: Exception) {
                    try {
                        // A web store link is the fallback when no app handles the market scheme.
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=lavitrola.miapp"))
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        context.startActivity(intent)
                    } catch (fallback: Exception) {}
                }
            }
            return@withContext
        }

        var connection: HttpURLConnection? = null
        try {
            // Any file left from an earlier run is removed before a new download is written.
            val destinoCache = File(context.cacheDir, "LaVitrola_Mobile_Update.apk")
            if (destinoCache.exists()) destinoCache.delete()

            val url = URL(urlApk)
            connection = url.openConnection() as HttpURLConnection
            connection.requestMethod = "GET"
            connection.connectTimeout = 10000
            connection.readTimeout = 20000
            connection.instanceFollowRedirects = true

            // A non-2xx status is reported through alError and returns before the cache file is
            // created.
            if (connection.responseCode !in 200..299) {
                withContext(Dispatchers.Main) {
                    alError("No se pudo descargar el paquete (HTTP ${connection.responseCode})")
                }
                return@withContext
            }

            // Tamaño total del archivo (puede ser -1 si no lo envía)
            val totalBytes = connection.contentLength.coerceAtLeast(1).toLong()
            val input: InputStream = connection.inputStream

            // Reads use a 32 KiB buffer, and each chunk produces one progress callback.
            val buffer = ByteArray(32768)
            var leidos: Int
            var totalLeidos = 0L

            input.use { streamIn ->
                FileOutputStream(destinoCache).use { streamOut ->
                    while (streamIn.read(buffer).also { leidos = it } != -1) {
                        streamOut.write(buffer, 0, leidos)
                        totalLeidos += leidos
                        // The percentage is totalLeidos times 100 divided by totalBytes, clamped
                        // to 0..100; for example, 1,250,000 of 5,000,000 bytes gives 25.
                        // totalBytes was forced to at least 1, so the division never hits zero.
                        val porcentaje = ((totalLeidos * 100) / totalBytes).toInt().coerceIn(0, 100)
                        // Each progress report switches to the main thread before calling
                        // alProgreso.
                        withContext(Dispatchers.Main) {
                            alProgreso(porcentaje)
                        }
                    }
                    streamOut.flush()
                }
            }

            // Verification runs after both streams are closed, so the archive is complete on disk;
            // on a mismatch the file is deleted so it is never installed.
            if (!firmaCoincideConInstalada(context, destinoCache)) {
                destinoCache.delete()
                withContext(Dispatchers.Main) {
                    alError("El paquete descargado no está firmado como la aplicación instalada")
                }
                return@withContext
            }

            withContext(Dispatchers.Main) {
                // A final 100 is sent before installing, even if the loop already reported it.
                alProgreso(100)
                lanzarInstaladorApk(context, destinoCache, urlApk)
            }
        } catch (e: Exception) {
            // Any exception, such as a malformed URL, an I/O error or a timeout, ends up here; a
            // null localizedMessage is replaced by fixed text.
            withContext(Dispatchers.Main) {
                alError("Error de red al descargar: ${e.localizedMessage ?: "Conexión interrumpida"}")
            }
        } finally {
            // The finally block disconnects on every path, including the early returns above.
            try { connection?.disconnect() } catch (e: Exception) {}
        }
    }

    /**
     * Lanza la actividad de instalación del paquete Android de forma forzosa.
     */
    private fun lanzarInstaladorApk(context: Context, archivoApk: File, urlRespaldo: String) {
        // FileProvider.getUriForFile throws when no provider is registered under the given
        // authority, which sends control to the browser fallback below.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Android 8.0+ requiere explícitamente permiso de instalación de fuentes desconocidas
                if (!context.packageManager.canRequestPackageInstalls()) {
                    // When the app may not yet install packages, this opens this package's
                    // unknown-sources settings screen and returns; this call does not retry the
                    // install afterwards.
                    val intent = Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES)
                    intent.data = Uri.parse("package:${context.packageName}")
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    context.startActivity(intent)
                    return
                }
            }

            // Usar FileProvider puro para compartir la URI segura permitiendo abrir el PackageInstaller
            val uri = FileProvider.getUriForFile(
                context,
                "${context.packageName}.fileprovider",
                archivoApk
            )

            // The APK MIME type routes the intent to the package installer, and the read grant
            // lets it open the content URI.
            val intent = Intent(Intent.ACTION_VIEW)
            intent.setDataAndType(uri, "application/vnd.android.package-archive")
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        } catch (e: Exception) {
            // Fallback al navegador en caso de error de FileProvider
            try {
                // The fallback opens the APK URL itself, so the user can fetch it outside the app.
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(urlRespaldo))
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            } catch (fallback: Exception) {}
        }
    }

    /**
     * Comprueba que el APK descargado sea del mismo paquete y esté firmado con el
     * mismo certificado que la aplicación instalada.
     */
    @Suppress("DEPRECATION")
    private fun firmaCoincideConInstalada(context: Context, archivoApk: File): Boolean {
        return try {
            val pm = context.packageManager
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                val flags = PackageManager.GET_SIGNING_CERTIFICATES
                val archivo = pm.getPackageArchiveInfo(archivoApk.absolutePath, flags) ?: return false
                if (archivo.packageName != context.packageName) return false
                val infoArchivo = archivo.signingInfo ?: return false
                // With several signers, the archive's current signers are used; otherwise its
                // certificate history is used, so a package signed with a rotated key still lists
                // earlier certificates.
                val firmasArchivo = (if (infoArchivo.hasMultipleSigners()) infoArchivo.apkContentsSigners else infoArchivo.signingCertificateHistory) ?: return false
                val infoInstalada = pm.getPackageInfo(context.packageName, flags).signingInfo ?: return false
                val firmasInstaladas = infoInstalada.apkContentsSigners ?: return false
                // Every certificate of the installed app must appear in the archive's list, and an
                // empty installed list fails.
                firmasInstaladas.isNotEmpty() && firmasInstaladas.all { it in firmasArchivo }
            } else {
                val flags = PackageManager.GET_SIGNATURES
                val archivo = pm.getPackageArchiveInfo(archivoApk.absolutePath, flags) ?: return false
                if (archivo.packageName != context.packageName) return false
                val firmasArchivo = archivo.signatures ?: return false
                val firmasInstaladas = pm.getPackageInfo(context.packageName, flags).signatures ?: return false
                // Before API 28, the two signature sets must be exactly equal.
                firmasInstaladas.isNotEmpty() && firmasInstaladas.toSet() == firmasArchivo.toSet()
            }
        } catch (e: Exception) {
            // Any exception, including an unreadable archive, returns false, which blocks the
            // install.
            false
        }
    }

    private fun descargarJson(urlStr: String, timeoutMs: Int): String? {
        var conn: HttpURLConnection? = null
        return try {
            val url = URL(urlStr)
            conn = url.openConnection() as HttpURLConnection
            conn.requestMethod = "GET"
            conn.connectTimeout = timeoutMs
            conn.readTimeout = timeoutMs
            // Asks intermediaries for a fresh manifest rather than a cached copy.
            conn.setRequestProperty("Cache-Control", "no-cache")
            
            // Only exactly 200 is accepted here, while the APK download accepts any 2xx status.
            if (conn.responseCode == 200) {
                BufferedReader(InputStreamReader(conn.inputStream, Charsets.UTF_8)).use { it.readText() }
            } else {
                null
            }
        } catch (e: Exception) {
            null
        } finally {
            // The connection is released whether reading succeeded, failed or returned null.
            try { conn?.disconnect() } catch (e: Exception) {}
        }
    }
}
