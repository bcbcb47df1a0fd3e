/*
 * Carries OTA update details: version, APK URL, notes, date and mandatory flag.
 */
package ar.belnoren.lavitrola.mobile

data class InfoActualizacionOta(
    val versionCode: Int,
    val versionName: String,
    val urlApk: String,
    val notas: String,
    val fecha: String,
    val obligatorio: Boolean
)
