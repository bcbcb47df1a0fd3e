/*
 * Lists the user's theme modes, each with a code and a display label.
 */
package ar.belnoren.lavitrola.mobile

enum class ModoTemaUsuario(val codigo: String, val etiqueta: String) {
    SISTEMA("SISTEMA", "Sistema"),
    CLARO("CLARO", "Blanco"),
    OSCURO("OSCURO", "Negro")
}
