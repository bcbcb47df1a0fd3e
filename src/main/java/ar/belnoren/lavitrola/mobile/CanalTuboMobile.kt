package ar.belnoren.lavitrola.mobile

// ---- Data Models ----
data class CanalTuboMobile(
    val id: String,
    val nombre: String,
    val pais: String,
    val categoria: String,
    val streamUrl: String,
    val epgAhora: String
)
