package ar.belnoren.lavitrola.mobile

data class AlbumRemotoMobile(
    val id: String,
    val titulo: String,
    val artista: String,
    val anio: Int,
    val totalPistas: Int,
    val primeraPista: PistaRemotaMobile?
)
