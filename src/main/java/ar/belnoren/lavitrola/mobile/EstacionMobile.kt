/*
 * Lists the app's stations, each paired with a short display label.
 */
package ar.belnoren.lavitrola.mobile

enum class EstacionMobile(val etiqueta: String) {
    SALA("Sala"),
    PISTAS("Discos"),
    EL_TUBO("En Vivo"),
    ECUALIZADOR("EQ"),
    GUITARRA("Guitarra"),
    REVISTA("Revista")
}
