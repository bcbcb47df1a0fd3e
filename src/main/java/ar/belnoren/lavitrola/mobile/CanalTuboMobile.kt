package ar.belnoren.lavitrola.mobile

data class CanalTuboMobile(
    val id: String,
    val nombre: String,
    val pais: String,
    val categoria: String,
    val streamUrl: String,
    val epgAhora: String
)
